/*
 * Shows and edits push-notification settings: a news switch, a sound switch, and a quiet-hours
 * switch with start and end times. onCreate reads the login type, id and token from the
 * "globalvariable" preferences and builds the views in getView. It then starts
 * AsyncGetPushSettingDAL, whose result replaces savePushSettingModel and sets the switches to
 * match. The switch listeners and the two time-picker fragments write the user's changes into that
 * same savePushSettingModel. AsyncSavePushSettingDAL sends it when the tick icon or confirm button
 * is pressed, and both tasks dismiss the shared progressDialog when they finish.
 */
package com.peltera.CaringStar.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.peltera.CaringStar.Logic.GetPushSettingDAL;
import com.peltera.CaringStar.Logic.SavePushSettingDAL;
import com.peltera.CaringStar.Model.GetPushSettingModel;
import com.peltera.CaringStar.Model.ReturnSavePushSettingModel;
import com.peltera.CaringStar.Model.SavePushSettingModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

public class NotificationCenterActivity extends SwipeBackActivity {
	
	private ImageView BackImageView;
	private ImageView RightImageView;
	private TextView TitleText;
	private TextView newsTV;
	private TextView soundTV;
	private TextView noDisturbTV;
	private CheckBox NewsCheckSwitchButton;//消息推送
	private CheckBox SoundCheckSwitchButton;//声音
	private CheckBox NoDisturbCheckSwitchButton;//勿扰模式
	private RelativeLayout StarTime_RelativeLayout;//开始时间RelativeLayout
	private RelativeLayout EndTime_RelativeLayout;//结束时间RelativeLayout
	private TextView StarTime_TextView;//开始时间
	private TextView EndTime_TextView;//结束时间
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView;
	private Dialog progressDialog;
	/**
	 * These seed the time pickers; they are overwritten by the loaded StartTime/EndTime, by each
	 * picker choice, or reset to 22:00 and 08:00 when a load reports quiet hours off.
	 */
	private int startHour = 22,startMinute = 0;//初始化开始时间类的变量
	private int endHour = 8,endMinute = 0;//初始化结束时间类的变量
	private EndTimePickerFragment endTimePickerFragment;
	private StartTimePickerFragment startTimePickerFragment;

	/**
	 * Each background run builds a fresh instance here, and onPostExecute reads returnState from
	 * whatever instance the field holds at that moment.
	 */
	private GetPushSettingDAL getPushSettingDAL;
	private GetPushSettingModel getPushSettingModel;
	private AsyncGetPushSettingDAL asyncGetPushSettingDAL;
	
	private SavePushSettingDAL savePushSettingDAL;
	/**
	 * A successful load replaces this whole object with the server's Item, so listeners and
	 * pickers reach it through the field rather than keeping their own reference.
	 */
	private SavePushSettingModel savePushSettingModel;
	private AsyncSavePushSettingDAL asyncSavePushSettingDAL;
	
	private SharedPreferences globalVariablesp;
	/**
	 * Stays 0, the int default, when the stored LoginType is neither the user nor the device
	 * constant; the same holds for LoginType itself.
	 */
	private int Id;
	private int LoginType;
	private String Token;
	private Context context;
	private Button Notificationcenter_Confirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.notificationcenter_view);
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(),
				this);
		globalVariablesp = this.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		context = this;
		
		savePushSettingDAL = new SavePushSettingDAL();
		savePushSettingModel = new SavePushSettingModel();
		asyncSavePushSettingDAL = new AsyncSavePushSettingDAL();
		
		getPushSettingDAL = new GetPushSettingDAL();
		asyncGetPushSettingDAL = new AsyncGetPushSettingDAL();
		getPushSettingModel = new GetPushSettingModel();
		
		// The user branch sends UserID and the device branch sends DeviceID, both defaulting to -1
		// when absent from preferences.
		if (globalVariablesp.getInt("LoginType", -1) == Constant.LoginType_User) {
			LoginType = Constant.LoginType_User;
			Id = globalVariablesp.getInt("UserID", -1);
		} else if (globalVariablesp.getInt("LoginType", -1) == Constant.LoginType_Device) {
			LoginType = Constant.LoginType_Device;
			Id = globalVariablesp.getInt("DeviceID", -1);
		}
		Token = globalVariablesp.getString("Access_Token", "");
		
		getPushSettingModel.Id = Id;
		getPushSettingModel.LoginType = LoginType;
		getPushSettingModel.Token = Token;
		
		// Must run before the load starts, because it creates progressDialog, which is shown two
		// lines below.
		getView();
		
		
		asyncGetPushSettingDAL = new AsyncGetPushSettingDAL();
		// Runs on its own cached pool rather than AsyncTask's default serial executor, so a load
		// and a save can run at the same time.
		asyncGetPushSettingDAL.executeOnExecutor(Executors
				.newCachedThreadPool());
		progressDialog.show();		
	}
	
	private void getView(){
		progressDialog = new ToolsClass().createLoadingDialog(context,
				context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) also interrupts the background thread, and a cancelled AsyncTask
				// does not run onPostExecute.
				asyncGetPushSettingDAL.cancel(true);
				asyncSavePushSettingDAL.cancel(true);
			}
		});
		
		newsTV = (TextView) findViewById(R.id.NotificationcenterNews_tv);
		soundTV = (TextView) findViewById(R.id.NotificationcenterSound_tv);
		noDisturbTV = (TextView) findViewById(R.id.NotificationcenterNoDisturb_tv);
		newsTV.setTypeface(ToolsClass.getRalewayMedium(context));
		soundTV.setTypeface(ToolsClass.getRalewayMedium(context));
		noDisturbTV.setTypeface(ToolsClass.getRalewayMedium(context));
		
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
				R.string.NotificationCenter_Title));
		
		RightImageView = (ImageView) findViewById(R.id.main_title_button_right);
		RightImageView.setImageResource(R.drawable.app_tick);
		RightImageView.setVisibility(View.VISIBLE);
		RightImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Id is set again before each save because a load may have replaced
				// savePushSettingModel with the server's Item.
				savePushSettingModel.Id = Id;
				asyncSavePushSettingDAL = new AsyncSavePushSettingDAL();
				asyncSavePushSettingDAL.executeOnExecutor(Executors
						.newCachedThreadPool());
				progressDialog.show();
			}
		});
		
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						try{
						// Stops any load still in flight so that only the newest result updates
						// the switches; the try guards the cancel call.
						asyncGetPushSettingDAL.cancel(true);
						}catch (Exception e) {
							e.printStackTrace();
						}
						asyncGetPushSettingDAL = new AsyncGetPushSettingDAL();
						asyncGetPushSettingDAL.executeOnExecutor(Executors
								.newCachedThreadPool());
					}
				});
		
		NewsCheckSwitchButton = (CheckBox) findViewById(R.id.NewsCheckSwitchButton);
		NewsCheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// CompoundButton only fires this listener when the checked state actually changes, so
			// a load that sets the same state leaves the model untouched.
			if(isChecked)
			{
				savePushSettingModel.IsPush = true;
			}
			else
			{
				savePushSettingModel.IsPush = false;
			}	
			}
		});
		
		SoundCheckSwitchButton = (CheckBox) findViewById(R.id.SoundCheckSwitchButton);
		SoundCheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked)
			{
				savePushSettingModel.Sound = true;
			}
			else
			{
				savePushSettingModel.Sound = false;
			}	
			}
		});
		
		NoDisturbCheckSwitchButton = (CheckBox) findViewById(R.id.NoDisturbCheckSwitchButton);
		NoDisturbCheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Turning quiet hours on copies the times currently shown into the model, so a save
			// carries them even if no picker was opened.
			if(isChecked)
			{
				savePushSettingModel.AllDayPush = true;
				savePushSettingModel.StartTime = StarTime_TextView.getText().toString().trim();
				savePushSettingModel.EndTime = EndTime_TextView.getText().toString().trim();
				StarTime_RelativeLayout.setVisibility(View.VISIBLE);
				EndTime_RelativeLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				// Turning quiet hours off leaves the StartTime and EndTime values already in the
				// model unchanged; only the flag and the row visibility change.
				savePushSettingModel.AllDayPush = false;
				 
				StarTime_RelativeLayout.setVisibility(View.GONE);
				EndTime_RelativeLayout.setVisibility(View.GONE);
			}	
			}
		});
		
		StarTime_RelativeLayout = (RelativeLayout) findViewById(R.id.StarTime_RelativeLayout);
		StarTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new fragment is created on each click, seeded from the current startHour and
				// startMinute.
				startTimePickerFragment = new StartTimePickerFragment(startHour,startMinute);
				startTimePickerFragment.show(getFragmentManager(), "startTimePickerFragment");
			}
		});
		
		EndTime_RelativeLayout = (RelativeLayout) findViewById(R.id.EndTime_RelativeLayout);
		EndTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				endTimePickerFragment = new EndTimePickerFragment(endHour,endMinute);
				endTimePickerFragment.show(getFragmentManager(), "endTimePickerFragment");
			}
		});
		
		StarTime_TextView = (TextView) findViewById(R.id.StarTime_TextView);
		EndTime_TextView = (TextView) findViewById(R.id.EndTime_TextView);
		
		Notificationcenter_Confirm = (Button) findViewById(R.id.Notificationcenter_Confirm);
		// Sends the same save as the tick icon, with Id refreshed first for the same reason.
		Notificationcenter_Confirm.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				savePushSettingModel.Id = Id;
				asyncSavePushSettingDAL = new AsyncSavePushSettingDAL();
				asyncSavePushSettingDAL.executeOnExecutor(Executors
						.newCachedThreadPool());
			}
			
		});
		
	}
	
	class AsyncGetPushSettingDAL extends AsyncTask<Integer, String, String> {

		@Override
		protected String doInBackground(Integer... params) {
			getPushSettingDAL = new GetPushSettingDAL();
			return getPushSettingDAL.GetPushSetting(getPushSettingModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// If the result is not "NetworkError" but the state is not State_0, the switches and
			// model are left as they were, and only the refresh indicator and dialog are reset
			// below.
			if (!result.equals("NetworkError")) {
				if (getPushSettingDAL.returnState() == Constant.State_0) {
					ReturnSavePushSettingModel returnSavePushSettingModel = getPushSettingDAL.returnSavePushSettingModel();
					// From here on, the save task and every listener work on the server's Item,
					// not the object built in onCreate.
					savePushSettingModel = returnSavePushSettingModel.Item;
					try{
					if(savePushSettingModel.IsPush)
					{
						NewsCheckSwitchButton.setChecked(true);
					}
					else{
						NewsCheckSwitchButton.setChecked(false);
					}
					}catch (Exception e) {
						e.printStackTrace();
					}
					try{
					if(savePushSettingModel.Sound)
					{
						SoundCheckSwitchButton.setChecked(true);
					}
					else{
						SoundCheckSwitchButton.setChecked(false);
					}
					}catch (Exception e) {
						e.printStackTrace();
					}
					try{
					// In this code AllDayPush is the flag behind the quiet-hours switch, and it
					// decides whether the time rows are shown.
					Log.i("AllDayPush", "AllDayPush="+savePushSettingModel.AllDayPush);
					if(savePushSettingModel.AllDayPush)
					{
						StarTime_TextView.setText(savePushSettingModel.StartTime);//22:00
						EndTime_TextView.setText(savePushSettingModel.EndTime);
						// Times are expected as "HH:mm"; malformed values keep the previous picker defaults
						try{
						// With StartTime "07:30", subSequence(0, 2) gives "07" and hour 7, and
						// subSequence(3, 5) gives "30" and minute 30.
						startHour = Integer.valueOf(savePushSettingModel.StartTime.subSequence(0, 2).toString());
						startMinute = Integer.valueOf(savePushSettingModel.StartTime.subSequence(3, 5).toString());
						}catch (Exception e) {
						}
						try{
						endHour = Integer.valueOf(savePushSettingModel.EndTime.subSequence(0, 2).toString());
						endMinute = Integer.valueOf(savePushSettingModel.EndTime.subSequence(3, 5).toString());
						}catch (Exception e) {
						}
						StarTime_RelativeLayout.setVisibility(View.VISIBLE);
						EndTime_RelativeLayout.setVisibility(View.VISIBLE);
						// The switch is set after the text views are filled, so if its listener
						// fires it copies the loaded times, not stale ones, into the model.
						NoDisturbCheckSwitchButton.setChecked(true);
					}
					else{
						NoDisturbCheckSwitchButton.setChecked(false);
						StarTime_RelativeLayout.setVisibility(View.GONE);
						EndTime_RelativeLayout.setVisibility(View.GONE);
						// These defaults match the field initializers, so pickers opened later
						// start at 22:00 and 08:00.
						startHour = 22;
						startMinute = 0;
						endHour = 8;
						endMinute = 0;
						StarTime_TextView.setText("22:00");
						EndTime_TextView.setText("08:00");
					}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			} else {
				Toast.makeText(context,
						context.getResources().getString(
								R.string.app_NetworkError), Toast.LENGTH_SHORT)
						.show();
			}
			try{
			// Called on every path, so a network error or a non-zero state also resets the pull
			// indicator.
			mPullRefreshScrollView.onRefreshComplete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The dialog is dismissed on every outcome, including a network error.
			progressDialog.dismiss();
		}
	}
	
	
	class AsyncSavePushSettingDAL extends AsyncTask<Integer, String, String> {

		@Override
		protected String doInBackground(Integer... params) {
			savePushSettingDAL = new SavePushSettingDAL();
			return savePushSettingDAL.SavePushSetting(savePushSettingModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// This method produces one of three toasts: success on State_0, failure on any other
			// state, and a network-error toast when the DAL returned "NetworkError".
			if (!result.equals("NetworkError")) {
				if (savePushSettingDAL.returnState() == Constant.State_0) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Notificationcenter_Success),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Notificationcenter_Failure),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context,
						context.getResources().getString(
								R.string.app_NetworkError), Toast.LENGTH_SHORT)
						.show();
			}
			// Dismissed on every outcome, like the load task.
			progressDialog.dismiss();
		}
	}
		
	/**
	 * Static fragment that keeps its time in its arguments and reaches the screen through
	 * getActivity(), so the framework can recreate it after a restore.
	 */
	@SuppressLint("ValidFragment")
	public static class StartTimePickerFragment extends DialogFragment implements
			TimePickerDialog.OnTimeSetListener {

		/**
		 * The framework uses this no-argument constructor when it recreates the fragment; the time
		 * then comes back from the saved arguments.
		 */
		public StartTimePickerFragment() {
		}

		/**
		 * Hour and minute go into the arguments bundle rather than fields, so they survive
		 * recreation.
		 */
		public StartTimePickerFragment(int hour,int minute) {
			Bundle args = new Bundle();
			args.putInt("hour", hour);
			args.putInt("minute", minute);
			setArguments(args);
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			NotificationCenterActivity a = (NotificationCenterActivity) getActivity();
			// Use the passed-in time as the default values for the picker
			a.startHour = getArguments().getInt("hour");
			a.startMinute = getArguments().getInt("minute");

			// Create a new instance of TimePickerDialog and return it
			return new TimePickerDialog(a, this, a.startHour, a.startMinute,
					true);
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			NotificationCenterActivity a = (NotificationCenterActivity) getActivity();
			// Store the chosen time and show it as "HH:mm"
			a.startHour = hourOfDay;
			a.startMinute = minute;
			String strHour;
			// Values below 10 get a leading zero; hourOfDay 7 and minute 5 become "07:05",
			// matching the two-digit slicing used when a load parses the times.
			if (a.startHour < 10) {
				strHour = "0" + a.startHour;
			} else {
				strHour = a.startHour + "";
			}
			String strMinute;
			if (a.startMinute < 10) {
				strMinute = "0" + a.startMinute;
			} else {
				strMinute = a.startMinute + "";
			}
			a.StarTime_TextView.setText(strHour + ":" + strMinute);
			// The model is updated directly, so the next save sends this time even though the
			// quiet-hours listener does not fire again.
			a.savePushSettingModel.StartTime = strHour + ":" + strMinute;
		}
	}
	
		/**
		 * Mirrors StartTimePickerFragment but reads and writes endHour, endMinute,
		 * EndTime_TextView and the model's EndTime.
		 */
		@SuppressLint("ValidFragment")
	public static class EndTimePickerFragment extends DialogFragment implements
				TimePickerDialog.OnTimeSetListener {

		public EndTimePickerFragment() {
		}

		/**
		 * Stores the seed time in arguments so a recreated fragment reopens at the same value.
		 */
		public EndTimePickerFragment(int hour,int minute) {
			Bundle args = new Bundle();
			args.putInt("hour", hour);
			args.putInt("minute", minute);
			setArguments(args);
		}
		
			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				NotificationCenterActivity a = (NotificationCenterActivity) getActivity();
				// Use the passed-in time as the default values for the picker
				a.endHour = getArguments().getInt("hour");
				a.endMinute = getArguments().getInt("minute");

				// Create a new instance of TimePickerDialog and return it
				return new TimePickerDialog(a, this, a.endHour, a.endMinute,
						true);
			}

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				NotificationCenterActivity a = (NotificationCenterActivity) getActivity();
				// Store the chosen time and show it as "HH:mm"
				a.endHour = hourOfDay;
				a.endMinute = minute;
				String strHour;
				// This pads the same way as the start picker; hourOfDay 8 and minute 0 become
				// "08:00".
				if (a.endHour < 10) {
					strHour = "0" + a.endHour;
				} else {
					strHour = a.endHour + "";
				}
				String strMinute;
				if (a.endMinute < 10) {
					strMinute = "0" + a.endMinute;
				} else {
					strMinute = a.endMinute + "";
				}
				a.EndTime_TextView.setText(strHour + ":" + strMinute);
				// The save sends this value as EndTime whether or not the quiet-hours switch is
				// later toggled.
				a.savePushSettingModel.EndTime = strHour + ":" + strMinute;
			}
		}
	
}
