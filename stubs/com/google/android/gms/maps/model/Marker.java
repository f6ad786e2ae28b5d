/* Stand-in for Google Maps' Marker (play-services-maps), plain replacement: a marker kept and shown by the stand-in GoogleMap. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap mMap;
	private final String mTitle;
	private final BitmapDescriptor mIcon;
	private LatLng mPosition;

	public Marker(GoogleMap map, MarkerOptions options) {
		mMap = map;
		mTitle = options.title;
		mIcon = options.icon;
		mPosition = options.position;
	}

	public String getTitle() {
		return mTitle;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
		mMap.refresh();
	}

	public void showInfoWindow() {
		mMap.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		mMap.hideInfoWindow(this);
	}

	public void remove() {
		mMap.hideInfoWindow(this);
		mMap.markers.remove(this);
		mMap.refresh();
	}
}
