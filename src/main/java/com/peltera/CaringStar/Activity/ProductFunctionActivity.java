/*
 * Shows a device's function menu: a header with avatar, nickname, IMEI, battery, signal and
 * satellite count read from the "globalvariable" shared preferences, plus rows that open other
 * screens. onCreate builds request models from the stored device ID, user IDs and token, wires
 * every view in getView, clears the cached command list and starts AsyncCommandList, which writes
 * the server's command list back to preferences under a device-keyed name. onResume redraws the
 * header through setView. The unbind button opens a confirmation popup whose confirm runs
 * AsyncTaskRemoveShare behind a loading dialog and closes the screen on success. Both popup
 * builders store their window in one shared field, so the popup built last is the one later
 * dismissed.
 */
package com.peltera.CaringStar.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.CommandListDAL;
import com.peltera.CaringStar.Logic.RemoveShareDAL;
import com.peltera.CaringStar.Model.CommandListRequestModel;
import com.peltera.CaringStar.Model.ShareListModel;
import com.peltera.CaringStar.Util.CircularImage;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class ProductFunctionActivity extends SwipeBackActivity 
{
	
	/**
	 * Set to this activity in onCreate; used as the context for toasts, resources, screen launches
	 * and image loading, including from the background tasks' UI-thread callbacks.
	 */
	private Context context;
	
	/**
	 * Preferences store that supplies every ID, token and header value shown here and receives the
	 * screen-origin marks and the cached command list.
	 */
	private SharedPreferences globalVariablesp;
	
	private TextView TitleText, NickName_TextView, ID_TextView, Battery_TextView, Signal_TextView, Satellite_TextView, NickName_label, ID_label;
	private LinearLayout Footprints_RelativeLayout, SecurityZone_RelativeLayout, AlarmInformation_RelativeLayout, QRcode_RelativeLayout, WatchSettings_RelativeLayout, GuardianList_RelativeLayout, Call_RelativeLayout, DeviceInfo_RelativeLayout, ServiceInformation_RelativeLayout;
	
	private RelativeLayout UserInfo_RelativeLayout;
	
	
	/**
	 * Holds whichever confirmation popup was built most recently by either showDialogPopupWindow
	 * overload; Cancel handlers and the unbind success path dismiss this reference.
	 */
	private PopupWindow DialogPopupWindow;
	
	/**
	 * Request for removing the share or binding; filled once in onCreate, so later preference
	 * changes are not picked up while this activity lives.
	 */
	private ShareListModel shareListModel;
	private AsyncTaskRemoveShare asyncTaskRemoveShare;
	private RemoveShareDAL removeShareDAL;
	
	/**
	 * Fetches the device's command list in the background; only its successful result is cached,
	 * in preferences.
	 */
	private AsyncCommandList asyncCommandList;
	private CommandListRequestModel commandListRequestModel;
	private CommandListDAL commandListDAL;
	
	private Button Unbind_Button;
	
	private FinalBitmap finalBitmap;
	
	private ImageView BackImageView;
	private CircularImage Head_ImageView;

	private TextView footprintsTV,securityzoneTV,alarminfoTV,qrcodeTV,watchsettingsTV,serviceinformationTV,guardianTV,callTV,deviceInfoTV;
	
	/**
	 * Loading dialog shown while an unbind request runs; cancelling it cancels the current
	 * remove-share task.
	 */
	private Dialog progressDialog; 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_function_view);
		ToolsClass.changeFonts((ViewGroup)getWindow().getDecorView(), ProductFunctionActivity.this);
		context = this; 
		// Missing keys fall back to -1 for IDs and an empty string for the token, and those values
		// are sent to the server unchanged.
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
		
		asyncTaskRemoveShare = new AsyncTaskRemoveShare();
		shareListModel = new ShareListModel();
		shareListModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		shareListModel.UserId = globalVariablesp.getInt("UserID", -1);
		shareListModel.UserGroupId = globalVariablesp.getInt("UserGroupId", -1);
		shareListModel.Token = globalVariablesp.getString("Access_Token", "");
		removeShareDAL = new RemoveShareDAL();
		
		asyncCommandList = new AsyncCommandList();
		commandListRequestModel = new CommandListRequestModel();
		commandListRequestModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		commandListRequestModel.Token = globalVariablesp.getString("Access_Token", "");
		commandListDAL = new CommandListDAL();
		
		// Must run before the task starts and before onResume, because setView and both popup
		// methods use the views and the progress dialog created there.
		getView();
		
		// Blanks the cached list before fetching; the key is the device ID followed by
		// "CommandListString", for example ID 42 gives "42CommandListString", and a missing ID
		// gives "-1CommandListString". If the fetch fails, the empty value stays.
		globalVariablesp.edit().putString(globalVariablesp.getInt("DeviceID", -1) +"CommandListString", "").commit(); 
		asyncCommandList = new AsyncCommandList();
		// A new cached thread pool lets the fetch run at once instead of queuing behind other
		// AsyncTasks on the default serial executor.
		asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{});
	}

	public void getView()
	{
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// Cancel only stops the remove-share task; a cancelled AsyncTask gets onCancelled instead
		// of onPostExecute, so no result toast appears and the popup stays open.
		progressDialog.setOnCancelListener(new OnCancelListener() 
		{
			public void onCancel(DialogInterface arg0) 
			{
				asyncTaskRemoveShare.cancel(true);				
			}
		});
		
		Head_ImageView = (CircularImage)findViewById(R.id.Head_ImageView);
		NickName_TextView = (TextView)findViewById(R.id.NickName_TextView);
		ID_TextView = (TextView)findViewById(R.id.ID_TextView);
		NickName_label = (TextView)findViewById(R.id.NickName_label);
		ID_label = (TextView)findViewById(R.id.ID_label);
		
		NickName_TextView.setTypeface(ToolsClass.getRalewayLight(context));
		ID_TextView.setTypeface(ToolsClass.getRalewayLight(context));
		NickName_label.setTypeface(ToolsClass.getRalewayLight(context));
		ID_label.setTypeface(ToolsClass.getRalewayLight(context));
		
		Battery_TextView = (TextView)findViewById(R.id.Battery_TextView);
		Signal_TextView = (TextView)findViewById(R.id.Signal_TextView);
		Satellite_TextView = (TextView)findViewById(R.id.Satellite_TextView);
		
		BackImageView = (ImageView)findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		TitleText = (TextView)findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setTypeface(ToolsClass.getRalewayMedium(context));
		TitleText.setText(context.getResources().getString(R.string.Product_Title));
		
		UserInfo_RelativeLayout = (RelativeLayout)findViewById(R.id.UserInfo_RelativeLayout);
		UserInfo_RelativeLayout.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				// The mark tells DeviceInformationActivity which screen opened it; the device-info
				// row below and the SIM popup write the same value.
				globalVariablesp.edit().putString("DeviceInformationFormMark", "ProductFunction").commit();	
				ToolsClass.startNewAcyivity(context, DeviceInformationActivity.class); 
			}
		});
		
		Footprints_RelativeLayout = (LinearLayout)findViewById(R.id.Footprints_RelativeLayout);
		Footprints_RelativeLayout.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent(context,DevicesHistory_GoogleMapActivity.class);
				startActivity(intent);
			}
		});
		
		SecurityZone_RelativeLayout = (LinearLayout)findViewById(R.id.SecurityZone_RelativeLayout);
		SecurityZone_RelativeLayout.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				ToolsClass.startNewAcyivity(context, GeoFenceListActivity.class);				
			}
		});
		
		AlarmInformation_RelativeLayout = (LinearLayout)findViewById(R.id.AlarmInformation_RelativeLayout);
		AlarmInformation_RelativeLayout.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				globalVariablesp.edit().putString("ExcdeptionListWhitoutCodeFromMark", "DeviceMessage").commit(); 
				ToolsClass.startNewAcyivity(context, ExcdeptionListWhitoutCodeActivity.class);				
			}
		});
		
		QRcode_RelativeLayout = (LinearLayout)findViewById(R.id.QRcode_RelativeLayout);
		QRcode_RelativeLayout.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				ToolsClass.startNewAcyivity(context, QRcodeActivity.class);					
			}
		});
		
		WatchSettings_RelativeLayout = (LinearLayout)findViewById(R.id.WatchSettings_RelativeLayout);
		WatchSettings_RelativeLayout.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				// A shared user is blocked from the command list only while QuickListen is true;
				// with QuickListen false, every user reaches CommandListActivity.
				if(globalVariablesp.getBoolean("QuickListen", false))//处于监听状态
				{
					if(globalVariablesp.getBoolean("IsShared", false))//被共享用户
					{
						Toast.makeText(context, R.string.HomeMainFragment_MasterFunction, Toast.LENGTH_SHORT).show();
					}
					else
					{
						ToolsClass.startNewAcyivity(context, CommandListActivity.class);
					}
				}
				else
				{
					ToolsClass.startNewAcyivity(context, CommandListActivity.class);
				}
			}
		});
		
		GuardianList_RelativeLayout = (LinearLayout)findViewById(R.id.GuardianList_RelativeLayout);
		GuardianList_RelativeLayout.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				ToolsClass.startNewAcyivity(context, ShareListActivity.class);
				
			}
		});
		
		Call_RelativeLayout = (LinearLayout)findViewById(R.id.call_relativeLayout);
		Call_RelativeLayout.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				// No stored SIM number means there is nothing to dial, so the user is offered the
				// device information screen through a popup tagged "SIM".
				if(globalVariablesp.getString("SIM", "").equals(""))
				{
					showDialogPopupWindow(getResources().getString(R.string.HomeMainFragment_SIM_Null), "SIM");
				}
				else
				{
					// ACTION_CALL dials immediately instead of opening the dialer; if starting it
					// throws, for example a SecurityException without call permission, the
					// exception is caught and only printed.
					try 
					{
						Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+globalVariablesp.getString("SIM", "")));
						startActivity(intent);
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		
		DeviceInfo_RelativeLayout = (LinearLayout)findViewById(R.id.DeviceInfo_RelativeLayout);
		DeviceInfo_RelativeLayout.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				globalVariablesp.edit().putString("DeviceInformationFormMark", "ProductFunction").commit();	
				ToolsClass.startNewAcyivity(context, DeviceInformationActivity.class);
			}
		});
		
		ServiceInformation_RelativeLayout = (LinearLayout)findViewById(R.id.ServiceInformation_RelativeLayout);
		ServiceInformation_RelativeLayout.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				ToolsClass.startNewAcyivity(context, ServiceProviderInformationActivity.class);
			}
		});
		
		// The service row is hidden only when name, info and phone are all empty; any one
		// non-empty value keeps it visible.
		if(globalVariablesp.getString("SaleServiceName", "").equals("") && globalVariablesp.getString("SaleServiceInfo", "").equals("") && globalVariablesp.getString("SaleServicePhone", "").equals(""))
		{
			ServiceInformation_RelativeLayout.setVisibility(View.GONE);
		}
	
		Unbind_Button = (Button)findViewById(R.id.Unbind_Button);
		Unbind_Button.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				showDialogPopupWindow();				
			}
		});
		
		footprintsTV=(TextView) findViewById(R.id.Footprints_tv);
		securityzoneTV=(TextView) findViewById(R.id.SecurityZone_tv);
		alarminfoTV=(TextView) findViewById(R.id.AlarmInformation_tv);
		qrcodeTV=(TextView) findViewById(R.id.QRcode_tv);
		watchsettingsTV=(TextView) findViewById(R.id.WatchSettings_tv);
		serviceinformationTV=(TextView) findViewById(R.id.ServiceInformation_tv);
		guardianTV=(TextView) findViewById(R.id.GuardianList_tv);
		callTV=(TextView) findViewById(R.id.call_tv);
		deviceInfoTV=(TextView) findViewById(R.id.device_info_tv);
		
		footprintsTV.setTypeface(ToolsClass.getRalewayMedium(context));
		securityzoneTV.setTypeface(ToolsClass.getRalewayMedium(context));
		alarminfoTV.setTypeface(ToolsClass.getRalewayMedium(context));
		qrcodeTV.setTypeface(ToolsClass.getRalewayMedium(context));
		watchsettingsTV.setTypeface(ToolsClass.getRalewayMedium(context));
		serviceinformationTV.setTypeface(ToolsClass.getRalewayMedium(context));
		guardianTV.setTypeface(ToolsClass.getRalewayMedium(context));
		callTV.setTypeface(ToolsClass.getRalewayMedium(context));
		deviceInfoTV.setTypeface(ToolsClass.getRalewayMedium(context));
	}
	
	/**
	 * Called on every resume, so header values changed in preferences while another screen was in
	 * front show again on return.
	 */
	public void setView()
	{
		// FinalBitmap loads the head image URL into the circular view and shows the default head
		// image while loading and on failure.
		finalBitmap.display(Head_ImageView, globalVariablesp.getString("HeadImage", ""));
		NickName_TextView.setText(globalVariablesp.getString("NickName", ""));
			
		// With no IMEI stored, the ID text is left as it was and not replaced.
		if(!globalVariablesp.getString("IMEI", "").equals(""))
		{
			ID_TextView.setText("ID:"+globalVariablesp.getString("IMEI", ""));
		}
		
		// A stored "85" shows as "85%"; an empty value would show "%", so the next check replaces
		// it with "0%". Signal and satellite follow the same pattern, satellites without a percent
		// sign.
		Battery_TextView.setText(globalVariablesp.getString("Battery", "") + "%");
		if(globalVariablesp.getString("Battery", "").equals(""))
		{
			Battery_TextView.setText("0%");
		}
		
		Signal_TextView.setText(globalVariablesp.getString("Signal", "")+ "%");
		if(globalVariablesp.getString("Signal", "").equals(""))
		{
			Signal_TextView.setText("0%");
		}
		
		Satellite_TextView.setText("" + globalVariablesp.getString("Satellite", "")); 
		if(globalVariablesp.getString("Satellite", "").equals(""))
		{
			Satellite_TextView.setText("0");
		}
		
	}
	
	/**
	 * Builds the unbind confirmation. The title joins the first tip string, the nickname in double
	 * quotes and the second tip string.
	 */
	public void showDialogPopupWindow()
	{
		LayoutInflater inflater = (LayoutInflater) ProductFunctionActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		final View DialogView = inflater.inflate(R.layout.dialog_popuwindow_view, null, true); 
		
		TextView DialogTitle_TextView = (TextView)DialogView.findViewById(R.id.DialogTitle_TextView);
		
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		DialogTitle_TextView.setText(context.getString(R.string.Product_Unbind_Tips1)+"\""+globalVariablesp.getString("NickName", "")+"\""+context.getString(R.string.Product_Unbind_Tips2));
		
		TextView Cancel_TextView = (TextView)DialogView.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				DialogPopupWindow.dismiss();
			}
		});
		
		TextView Confirm_TextView = (TextView)DialogView.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				// A fresh task object is needed on each confirm because an AsyncTask instance can
				// execute only once; reassigning the field also points the progress dialog's
				// cancel handler at this run.
				asyncTaskRemoveShare = new AsyncTaskRemoveShare();
				asyncTaskRemoveShare.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{});
				// The popup stays open during the request; it closes only on success in
				// onPostExecute, and on failure the user can confirm again.
				progressDialog.show();			
			}
		});
		
		DialogPopupWindow = new PopupWindow(DialogView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets the outside-touch setting take effect, so tapping outside
		// closes the popup.
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED); 
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The anchor view only supplies the window token; the popup is centred in the window with
		// no offset.
		DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
		DialogPopupWindow.update();	
	}
	
	/**
	 * Generic confirmation popup; mark decides what confirm does. Only "SIM" and "MainPhone" have
	 * actions, and any other mark leaves the popup open on confirm. This activity passes only
	 * "SIM".
	 */
	public void showDialogPopupWindow(String TitleString, final String mark)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		final View DialogView = inflater.inflate(R.layout.dialog_popuwindow_view, null, true); 
		
		TextView DialogTitle_TextView = (TextView)DialogView.findViewById(R.id.DialogTitle_TextView);
		
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		DialogTitle_TextView.setText(TitleString);
		
		TextView Cancel_TextView = (TextView)DialogView.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				DialogPopupWindow.dismiss();
			}
		});
		
		TextView Confirm_TextView = (TextView)DialogView.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				if(mark.equals("SIM"))
				{
					// Same origin mark as the header and device-info rows, so the information
					// screen behaves the same whichever way it was opened.
					globalVariablesp.edit().putString("DeviceInformationFormMark", "ProductFunction").commit();	
					ToolsClass.startNewAcyivity(context, DeviceInformationActivity.class);
					DialogPopupWindow.dismiss();
				}
				else if(mark.equals("MainPhone"))
				{
					ToolsClass.startNewAcyivity(context, CommandListActivity.class);
					DialogPopupWindow.dismiss();
				}		
			}
		});
		
		DialogPopupWindow = new PopupWindow(DialogView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED); 
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		DialogPopupWindow.showAtLocation(Unbind_Button, Gravity.CENTER, 0, 0);
		DialogPopupWindow.update();	
	}
	
	@Override
	protected void onPause() 
	{
		// The button is hidden while paused and shown again in onResume.
		Unbind_Button.setVisibility(View.INVISIBLE);
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{		
		setView();
		Unbind_Button.setVisibility(View.VISIBLE);
		super.onResume();
	}
	
	/**
	 * Sends the remove-share request. The network call runs in doInBackground and the result is
	 * judged on the UI thread in onPostExecute.
	 */
	class AsyncTaskRemoveShare extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... arg0) 
		{
			// A new DAL each run, assigned to the shared field before the call, so returnState in
			// onPostExecute reads the state of this request.
			removeShareDAL = new RemoveShareDAL();
			String resultString = removeShareDAL.RemoveShare(shareListModel);
			return resultString;
		}
		
		@Override
		protected void onPostExecute(String resultString) 
		{	
			// "NetworkError" is the DAL's marker for a failed connection; any other string means
			// the server answered and its state code decides the outcome.
			if(!resultString.equals("NetworkError"))
			{
				// State_0 counts as success: the popup closes and the activity finishes, returning
				// the user to the previous screen.
				if(removeShareDAL.returnState() == Constant.State_0)
				{
					Toast.makeText(context,context.getResources().getString(R.string.Product_Unbind_Success), Toast.LENGTH_SHORT).show();
					DialogPopupWindow.dismiss();
					finish();
				}
				else
				{
					Toast.makeText(context,context.getResources().getString(R.string.app_OperationFailed), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Runs on every outcome, so the loading dialog never outlives a finished request.
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Fetches and caches the device's command list. Its result is not shown on this screen; it is
	 * stored only in preferences.
	 */
	class AsyncCommandList extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... params) 
		{
			try 
			{
				// Waits 300 ms before the request; an interrupt only shortens the wait, and the
				// fetch still runs.
				Thread.sleep(300);
			} 
			catch (InterruptedException e) 
			{
			}
			
			commandListDAL = new CommandListDAL();
			return commandListDAL.CommandList(commandListRequestModel);
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			if(!result.equals("NetworkError"))
			{
				// Both state 0 and state 100 count as usable results; any other state leaves the
				// cached list as the empty string written in onCreate.
				if(commandListDAL.returnState() == Constant.State_0.intValue() || commandListDAL.returnState() == Constant.State_100.intValue())
				{
					// Re-reads DeviceID for the key, so it matches the key cleared in onCreate as
					// long as the stored ID has not changed meanwhile.
					globalVariablesp.edit().putString(globalVariablesp.getInt("DeviceID", -1) +"CommandListString", commandListDAL.returnGettingString()).commit(); 
				}
			}
		}	
	}
}
