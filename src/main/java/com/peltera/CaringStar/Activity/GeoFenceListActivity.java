/*
 * Lists the geofences of the device whose id is stored in preferences, in a pull-to-refresh list,
 * and opens GeoFenceEdit_GoogleMapActivity to add or edit one. A request model built once in
 * onCreate is reused by every AsyncTaskGetGeoFenceList run. onResume starts a run each time the
 * screen returns to the foreground, and a pull-down starts one on demand. Results are copied into
 * geoFenceModelList, the same list object the adapter holds, so rows change only through clear,
 * addAll and notifyDataSetChanged. onPause cancels the running task, and the loading dialog is
 * shown only until the first successful load.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.CaringStar.Adapter.GeoFenceListAdapter;
import com.peltera.CaringStar.Logic.GeofenceListDAL;
import com.peltera.CaringStar.Model.GeofenceListRequestModel;
import com.peltera.CaringStar.Model.GeofenceModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Executors;

public class GeoFenceListActivity extends SwipeBackActivity {
	private Context context;

	private SharedPreferences globalVariablesp;

	private ImageView BackImageView;
	private ImageView RightImageView;

	private TextView TitleText;

	private PullToRefreshListView mPullRefreshListView;

	private Dialog progressDialog;

	private GeoFenceListAdapter geoFenceListAdapter;

	private ArrayList<GeofenceModel> geoFenceModelList;

	private GeofenceListRequestModel geofenceListRequestModel;

	private GeofenceListDAL geofenceListDAL;

	/**
	 * Stays true until a load ends with State_0 or State_100. While it is true, each onResume
	 * shows the loading dialog.
	 */
	private boolean IsFirst = true;

	private AsyncTaskGetGeoFenceList asyncTaskGetGeoFenceList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.geofencelist_view);
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);
		globalVariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);

		context = this;

		geoFenceModelList = new ArrayList<GeofenceModel>();

		asyncTaskGetGeoFenceList = new AsyncTaskGetGeoFenceList();

		geofenceListDAL = new GeofenceListDAL();

		geofenceListRequestModel = new GeofenceListRequestModel();
		// DeviceID defaults to -1 and the token to an empty string when absent. Both are read only
		// here, so the values present at creation are used for every later refresh.
		geofenceListRequestModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		geofenceListRequestModel.MapType = Constant.MapType;
		geofenceListRequestModel.Token = globalVariablesp.getString(
				"Access_Token", "");

		getView();
	}

	public void getView() {

		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// The listener is empty, so cancelling the dialog leaves the request running; the list
		// still updates when that request ends.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}

		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Inverts the library's current setting instead of setting a fixed value.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView
				.isScrollingWhileRefreshingEnabled());
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// The adapter keeps a reference to geoFenceModelList. That list must be changed in place,
		// never reassigned, or the rows stop following the data.
		geoFenceListAdapter = new GeoFenceListAdapter(context,
				geoFenceModelList);

		mPullRefreshListView.setAdapter(geoFenceListAdapter);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Any earlier run is cancelled before a new one starts, so only the latest
						// fetch delivers its result. The try keeps an exception from cancel from
						// blocking the new fetch.
						try {
							asyncTaskGetGeoFenceList.cancel(true);
						} catch (Exception e) {
						}

						asyncTaskGetGeoFenceList = new AsyncTaskGetGeoFenceList();
						asyncTaskGetGeoFenceList
								.executeOnExecutor(Executors
										.newCachedThreadPool());
					}
				});

		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(context,
								GeoFenceEdit_GoogleMapActivity.class);
						intent.putExtra("FromMark", "Edit");

						// Positions reported by the pull-to-refresh list run one ahead of the data
						// list, so position 1 is the first geofence at index 0.
						intent.putExtra("GeoFenceModel", (Serializable)geoFenceModelList.get(position-1));

						startActivity(intent);
					}

				});

		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setTypeface(ToolsClass.getRalewayMedium(context));
		TitleText.setText(context.getResources().getString(
				R.string.Geofence_Title));

		RightImageView = (ImageView) findViewById(R.id.main_title_button_right);
		RightImageView.setImageResource(R.drawable.app_add);
		RightImageView.setVisibility(View.VISIBLE);
		RightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						GeoFenceEdit_GoogleMapActivity.class);
				intent.putExtra("FromMark", "Add");
				// Add mode passes an empty GeofenceModel, so the edit screen receives a
				// GeoFenceModel extra in both modes.
				intent.putExtra("GeoFenceModel",new GeofenceModel());
				startActivity(intent);
			}

		});

	}

	@Override
	protected void onPause() {
		// onResume always assigns a task before onPause can run, so this field is set by the time
		// it is used here.
		asyncTaskGetGeoFenceList.cancel(true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reloading on every resume refreshes the list after returning from the edit screen.
		asyncTaskGetGeoFenceList = new AsyncTaskGetGeoFenceList();
		asyncTaskGetGeoFenceList.executeOnExecutor(Executors
				.newCachedThreadPool());
		if (IsFirst) {
			progressDialog.show();
		}
		super.onResume();
	}

	class AsyncTaskGetGeoFenceList extends AsyncTask<Integer, String, String> {

		@Override
		protected String doInBackground(Integer... params) {

			try {
				// A fixed 300 ms pause comes before the request. If cancel(true) interrupts the
				// sleep, the exception is swallowed and the request still runs. AsyncTask then
				// routes the finished task to onCancelled instead of onPostExecute.
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			geofenceListDAL = new GeofenceListDAL();

			return geofenceListDAL
					.GeofenceList(geofenceListRequestModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			if (!resultString.equals("NetworkError")) {
				// Only State_0 and State_100 replace the rows; any other state keeps the old rows.
				// The adapter is notified either way.
				if (geofenceListDAL.returnState() == Constant.State_0 || geofenceListDAL.returnState() == Constant.State_100) {
					IsFirst = false;
					geoFenceModelList.clear();
					geoFenceModelList.addAll(geofenceListDAL
							.returnGeofenceListReturnModel().Items);

				}
				geoFenceListAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context,
								context.getResources().getString(
										R.string.app_NetworkError),
								Toast.LENGTH_SHORT).show();
			}

			// Called after onResume loads as well as after pulls. The try stops an exception here
			// from skipping the dialog dismiss below.
			try {
				mPullRefreshListView.onRefreshComplete();
			} catch (Exception e) {
			}
			progressDialog.dismiss();

		}

	}

}
