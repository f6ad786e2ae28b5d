/*
 * Shows a paged, pull-to-refresh list of messages for either the signed-in user or the current
 * device, chosen by the "ExcdeptionListWhitoutCodeFromMark" preference. onCreate fills one request
 * model from the "globalvariable" preferences, sets up the views and starts the first load under a
 * loading dialog. Every load, whether the first one or one started by a pull, runs a new
 * AsyncTaskExcdeptionListWhitoutCode that sends that shared model to the DAL. Its onPostExecute
 * appends the returned items to the list the adapter displays and moves the model's PageNo
 * forward. Pulling down resets PageNo to 1 so the list is replaced, while pulling up requests the
 * next page.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.peltera.CaringStar.Adapter.ExcdeptionListWhitoutCodeAdapter;
import com.peltera.CaringStar.Logic.ExcdeptionListWhitoutCodeDAL;
import com.peltera.CaringStar.Model.ExcdeptionListWhitoutCodeModel;
import com.peltera.CaringStar.Model.ExcdeptionListWhitoutCodeRequestModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ExcdeptionListWhitoutCodeActivity extends SwipeBackActivity {

	private Context context;
	private SharedPreferences globalVariablesp;
	
	private TextView TitleText;
	private ImageView BackImageView;
	private PullToRefreshListView mPullRefreshListView;
	
	/**
	 * The adapter holds this same list instance; it is cleared and appended in place, then
	 * notifyDataSetChanged redraws it.
	 */
	private ArrayList<ExcdeptionListWhitoutCodeModel> excdeptionListWhitoutCodeModelList;
	
	/**
	 * Shared by all loads; its PageNo is the paging cursor, set by pull-down and advanced by
	 * successful results.
	 */
	private ExcdeptionListWhitoutCodeRequestModel excdeptionListWhitoutCodeRequestModel;
	
	private Dialog progressDialog;
	
	private AsyncTaskExcdeptionListWhitoutCode asyncTaskExcdeptionListWhitoutCode;
	
	private ExcdeptionListWhitoutCodeDAL excdeptionListWhitoutCodeDAL;
	
	private ExcdeptionListWhitoutCodeAdapter excdeptionListWhitoutCodeAdapter;
	
	/**
	 * Stays true until the first successful load; while true, onResume shows the loading dialog
	 * again.
	 */
	private boolean IsFirst = true;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.excdeption_list_whitout_code_view);
		ToolsClass.changeFonts(  (ViewGroup)getWindow().getDecorView(), this );
		
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		
		context = this;
		excdeptionListWhitoutCodeModelList = new ArrayList<ExcdeptionListWhitoutCodeModel>();
		asyncTaskExcdeptionListWhitoutCode = new AsyncTaskExcdeptionListWhitoutCode();
		excdeptionListWhitoutCodeRequestModel = new ExcdeptionListWhitoutCodeRequestModel();
		
		// If the mark matches neither value, Id and TypeID keep the model's initial values.
		if(globalVariablesp.getString("ExcdeptionListWhitoutCodeFromMark", "").equals("UserMessage")){
			excdeptionListWhitoutCodeRequestModel.Id = globalVariablesp.getInt("UserID", -1);
			excdeptionListWhitoutCodeRequestModel.TypeID = Constant.LoginType_User;
		}
		else if(globalVariablesp.getString("ExcdeptionListWhitoutCodeFromMark", "").equals("DeviceMessage")){
			excdeptionListWhitoutCodeRequestModel.Id = globalVariablesp.getInt("DeviceID", -1);
			excdeptionListWhitoutCodeRequestModel.TypeID = Constant.LoginType_Device;
		}
		
		// UserID is sent in both cases; in the user case it equals Id.
		excdeptionListWhitoutCodeRequestModel.UserID = globalVariablesp.getInt("UserID", -1);
		excdeptionListWhitoutCodeRequestModel.DataCode = globalVariablesp.getString("DataCode", "");
		excdeptionListWhitoutCodeRequestModel.Token = globalVariablesp.getString("Access_Token", "");
		
		excdeptionListWhitoutCodeDAL = new ExcdeptionListWhitoutCodeDAL();
		
		// getView creates progressDialog, so it must run before the show call below.
		getView();
		
		asyncTaskExcdeptionListWhitoutCode = new AsyncTaskExcdeptionListWhitoutCode();
		asyncTaskExcdeptionListWhitoutCode.executeOnExecutor(Executors.newCachedThreadPool());
	    progressDialog.show();
	}
	
	public void getView(){
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));//加载进度条
		progressDialog.setCancelable(true);//按返回键是否取消   
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskExcdeptionListWhitoutCode.cancel(true);
			}
		});
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Flips whatever the library's current setting is instead of setting a fixed value.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(
				!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
		// BOTH enables pull-down and pull-up, and the refresh listener tells them apart by the
		// current mode.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
        excdeptionListWhitoutCodeAdapter = new ExcdeptionListWhitoutCodeAdapter(context, excdeptionListWhitoutCodeModelList);
		mPullRefreshListView.setAdapter(excdeptionListWhitoutCodeAdapter);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Formats the current time as an abbreviated date and time for the "last updated"
				// label.
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// Pull-down sets PageNo to 1 so the result clears the list. Pull-up leaves PageNo
				// as it is, which is the page after the last page that returned items.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH) {					
					excdeptionListWhitoutCodeRequestModel.PageNo = 1;
					
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_UP_TO_REFRESH) {
					
				}
				try{
					// Stops any load still running so two tasks cannot both write the list and
					// PageNo; any exception from cancel is ignored.
					asyncTaskExcdeptionListWhitoutCode.cancel(true);
				}
				catch(Exception e){
					
				}			
				// A new instance is needed because an AsyncTask can run only once.
				asyncTaskExcdeptionListWhitoutCode = new AsyncTaskExcdeptionListWhitoutCode();
				asyncTaskExcdeptionListWhitoutCode.executeOnExecutor(Executors.newCachedThreadPool());
			}
		});
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, final View arg1, final int arg2,
					long arg3) {
			}
		});
		
	    
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		if(globalVariablesp.getString("ExcdeptionListWhitoutCodeFromMark", "").equals("UserMessage")){
			TitleText.setText(context.getResources().getString(R.string.LeftMenu_Message));	
		}
		else if(globalVariablesp.getString("ExcdeptionListWhitoutCodeFromMark", "").equals("DeviceMessage")){
			TitleText.setText(context.getResources().getString(R.string.Product_AlarmInformation));	
		}
	}
	
	@Override  
	protected void onPause(){
		super.onPause();
	}
	
	
	@Override
	protected void onResume(){
		// Runs after onCreate as well, and keeps the dialog up when the user returns to the screen
		// until a load has succeeded.
		if( IsFirst ){
			progressDialog.show();
		}
		super.onResume();		   
	}
		
	class AsyncTaskExcdeptionListWhitoutCode extends AsyncTask<Integer, String, String>{
		@Override
		protected String doInBackground(Integer... arg0) {
			try { 
				// Waits 300 ms before sending the request.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				// Only a cancel interrupts the wait; the cancelled task sends nothing.
				return "NetworkError";
			}
			excdeptionListWhitoutCodeDAL = new ExcdeptionListWhitoutCodeDAL();
			return excdeptionListWhitoutCodeDAL.ExcdeptionListWhitoutCode(excdeptionListWhitoutCodeRequestModel);
		}
		
		@Override
		protected void onPostExecute(String Result) {
			if( !Result.equals("NetworkError") ){			
				// Example: PageNo 1 returns 20 items, so the list is cleared, 20 items are added
				// and PageNo becomes 2. If a pull-up then gets 0 items, nothing is added and
				// PageNo stays 2, so the next pull-up asks for page 2 again.
				if( excdeptionListWhitoutCodeDAL.returnState() == Constant.State_0.intValue() ){
					IsFirst = false;
					if( excdeptionListWhitoutCodeRequestModel.PageNo == 1 ){
						excdeptionListWhitoutCodeModelList.clear();
					}
					excdeptionListWhitoutCodeModelList.addAll(excdeptionListWhitoutCodeDAL.returnExcdeptionListWhitoutCodeReturnModel().Items);
					if( excdeptionListWhitoutCodeDAL.returnExcdeptionListWhitoutCodeReturnModel().Items.size() > 0 ){
						excdeptionListWhitoutCodeRequestModel.PageNo++;					
					}
				}			
				else if( excdeptionListWhitoutCodeDAL.returnState() == Constant.State_100.intValue() ){
					excdeptionListWhitoutCodeModelList.clear();
					excdeptionListWhitoutCodeRequestModel.PageNo = 1;	
					Toast.makeText(context, context.getResources().getString(R.string.app_Data_Empty), Toast.LENGTH_SHORT).show();
				}
				
				// Runs for every non-network result, including states that left the list
				// unchanged.
				excdeptionListWhitoutCodeAdapter.notifyDataSetChanged();
			}
			else{
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			try{
				// Ends the pull animation; any exception thrown here is ignored so the dialog
				// below is still dismissed.
				mPullRefreshListView.onRefreshComplete();
			}
			catch(Exception e){
				
			}
			// Reached on every path, so the loading dialog closes after each result.
			progressDialog.dismiss();
		}
	}
}
