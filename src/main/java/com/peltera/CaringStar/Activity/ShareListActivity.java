/*
 * Lists the guardians of the watch whose id is stored as DeviceID, loading them once on open and
 * again on each pull-down. Each load runs ShareListDAL.ShareList off the main thread with a
 * request model built once in onCreate. onPostExecute then copies the returned Items into the list
 * the adapter holds and ends the refresh animation.
 */
package com.peltera.CaringStar.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.CaringStar.Adapter.ShareListAdapter;
import com.peltera.CaringStar.Logic.ShareListDAL;
import com.peltera.CaringStar.Model.ShareListModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * The guardians of the current watch. Rename and removal live in ShareListAdapter, which shows
 * its menu only to a user the watch is not shared with (pref IsShared false), i.e. its owner.
 */
public class ShareListActivity extends SwipeBackActivity {

	private Context context;
	private SharedPreferences globalVariablesp;
	private ImageView BackImageView;
	private TextView TitleText;

	private PullToRefreshListView mPullRefreshListView;
	private ShareListAdapter shareListAdapter;
	private ArrayList<ShareListModel> shareListModelList;

	private ShareListDAL shareListDAL;
	private ShareListModel shareListRequestModel;
	private AsyncTaskShareList asyncTaskShareList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_list_view);
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		shareListModelList = new ArrayList<ShareListModel>();
		shareListRequestModel = new ShareListModel();
		// DeviceID defaults to -1 and Access_Token to an empty string when absent; both are read
		// only here, so the same values serve every later refresh.
		shareListRequestModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		shareListRequestModel.Token = globalVariablesp.getString("Access_Token", "");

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
		TitleText.setText(context.getResources().getString(R.string.ShareList_Title));

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling down triggers a refresh; there is no pull-up load of further rows.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// The adapter gets this activity's list object itself, which onPostExecute refills in
		// place.
		shareListAdapter = new ShareListAdapter(context, shareListModelList, mPullRefreshListView);
		mPullRefreshListView.setAdapter(shareListAdapter);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				asyncTaskShareList = new AsyncTaskShareList();
				asyncTaskShareList.executeOnExecutor(Executors.newCachedThreadPool());
			}
		});

		// The first load starts without a pull, so the list fills when the screen opens.
		asyncTaskShareList = new AsyncTaskShareList();
		asyncTaskShareList.executeOnExecutor(Executors.newCachedThreadPool());
	}

	class AsyncTaskShareList extends AsyncTask<Integer, String, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// The DAL is kept in a field so onPostExecute can read the state and items of this
			// same request.
			shareListDAL = new ShareListDAL();
			return shareListDAL.ShareList(shareListRequestModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			if (!resultString.equals("NetworkError")) {
				// States 0 and 100 both count as success: state 100 still replaces the rows. Any
				// other state keeps the old rows and shows the loading-failure message.
				if (shareListDAL.returnState() == Constant.State_0 || shareListDAL.returnState() == Constant.State_100) {
					// Clearing before addAll makes the result replace the rows instead of
					// appending to them.
					shareListModelList.clear();
					shareListModelList.addAll(shareListDAL.returnShareListReturnModel().Items);
					shareListAdapter.updateListView(shareListModelList);
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.app_LoadingFailure), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Runs on every outcome (success, failure or network error), so the pull-down header
			// never stays spinning.
			mPullRefreshListView.onRefreshComplete();
		}
	}
}
