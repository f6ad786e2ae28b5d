/* Stand-in for Google Maps' GoogleMap (play-services-maps before 9.2; a renderer and a Google service), plain replacement:
   keeps the markers, polylines, circles, camera, map type and listeners the app sets and calls its listeners
   (camera changes are reported through the main looper, as the real map does after a move). Its view is plain:
   a light background, a line with the camera, and one clickable row per marker (a click is a marker click,
   a click elsewhere a map click at the camera target); a shown info window sits in the middle.
   Tests may call clickMarker(Marker) and clickMap(LatLng) and read markers, polylines and circles. */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	public final List<CircleOptions> circles = new ArrayList<CircleOptions>();
	private final UiSettings mUiSettings = new UiSettings();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final FrameLayout mView, mInfo;
	private final LinearLayout mList;
	private final TextView mHead;
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2);
	private int mMapType = MAP_TYPE_NORMAL;
	private OnMapClickListener mMapClick;
	private OnMarkerClickListener mMarkerClick;
	private OnCameraChangeListener mCameraChange;
	private InfoWindowAdapter mInfoAdapter;
	private Marker mInfoMarker;

	GoogleMap(Context context) {
		mView = new FrameLayout(context);
		mList = new LinearLayout(context);
		mList.setOrientation(LinearLayout.VERTICAL);
		mInfo = new FrameLayout(context);
		mHead = new TextView(context);
		mView.addView(mList);
		mView.addView(mInfo, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickMap(mCamera.target);
			}
		});
		refresh();
	}

	View view() {
		if (mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		return mView;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClick = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClick = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraChange = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoAdapter = adapter;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		circles.clear();
		mInfo.removeAllViews();
		mInfoMarker = null;
		refresh();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		mList.addView(row(marker));
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
		head();
	}

	public void addCircle(CircleOptions options) {
		circles.add(options);
		head();
	}

	public void moveCamera(CameraUpdate update) {
		CameraPosition p = update.apply(mCamera);
		final CameraPosition camera = new CameraPosition(p.target, Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), p.zoom)));
		mCamera = camera;
		head();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCameraChange != null) {
					mCameraChange.onCameraChange(camera);
				}
			}
		});
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	public float getMaxZoomLevel() {
		return 21f;
	}

	public float getMinZoomLevel() {
		return 2f;
	}

	public void setMapType(int type) {
		mMapType = type;
		refresh();
	}

	public int getMapType() {
		return mMapType;
	}

	/** A tap on a marker: the app's listener, then (unless it consumed the click) the info window and the camera on the marker. */
	public void clickMarker(Marker marker) {
		if (mMarkerClick != null && mMarkerClick.onMarkerClick(marker)) {
			return;
		}
		showInfoWindow(marker);
		moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(marker.getPosition(), mCamera.zoom)));
	}

	public void clickMap(LatLng point) {
		if (mMapClick != null) {
			mMapClick.onMapClick(point);
		}
	}

	/** Called by Marker.showInfoWindow(). */
	public void showInfoWindow(Marker marker) {
		View v = mInfoAdapter == null ? null : mInfoAdapter.getInfoWindow(marker);
		if (v == null && mInfoAdapter != null) {
			v = mInfoAdapter.getInfoContents(marker);
		}
		if (v == null && marker.getTitle() != null) {
			TextView t = new TextView(mView.getContext());
			t.setText(marker.getTitle());
			t.setBackgroundColor(Color.WHITE);
			v = t;
		}
		mInfo.removeAllViews();
		mInfoMarker = null;
		if (v != null) {
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			mInfo.addView(v);
			mInfoMarker = marker;
		}
	}

	/** Called by Marker.hideInfoWindow(). */
	public void hideInfoWindow(Marker marker) {
		if (mInfoMarker == marker) {
			mInfo.removeAllViews();
			mInfoMarker = null;
		}
	}

	/** Redraws the plain view. */
	public void refresh() {
		mView.setBackgroundColor(mMapType == MAP_TYPE_HYBRID ? 0xFFB9C4A6 : 0xFFEEEAE2);
		mList.removeAllViews();
		mList.addView(mHead);
		head();
		for (Marker m : markers) {
			mList.addView(row(m));
		}
	}

	private void head() {
		mHead.setText(String.format(Locale.US, "%.5f, %.5f  zoom %.0f  (%d lines, %d circles)", mCamera.target.latitude,
				mCamera.target.longitude, mCamera.zoom, polylines.size(), circles.size()));
	}

	private View row(final Marker m) {
		TextView row = new TextView(mView.getContext());
		row.setText(m.getTitle() != null ? m.getTitle() : m.getPosition() + "");
		row.setGravity(Gravity.CENTER_VERTICAL);
		if (m.getIcon() != null) {
			row.setCompoundDrawablesWithIntrinsicBounds(m.getIcon().toDrawable(mView.getResources()), null, null, null);
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickMarker(m);
			}
		});
		return row;
	}
}
