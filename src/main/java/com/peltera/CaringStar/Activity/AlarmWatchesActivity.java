/*
 * Shows three alarm slots for a device, lets the user switch each on or off or edit it, and sends
 * the combined setting as one command. Each slot is a string "time-state-repeat[-days]" held in
 * cmdvalue1..3. The three are joined with commas and saved in SharedPreferences under the current
 * CmdCode plus "CmdValue". A switch toggle builds the new combined string in content and runs
 * AsyncSetAlarmWatch. Only on success is the slot field updated and the string saved. Any failure
 * or cancel redraws the slot from its unchanged field, which reverts the switch.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

public class AlarmWatchesActivity extends SwipeBackActivity {

	private TextView textview_title;
	private ImageView button_Back;
	private Context context;
	private Dialog progressDialog;

	/**
	 * Shared store read for the device id, model, token, the current CmdCode and the saved alarm
	 * string.
	 */
	private SharedPreferences globalVariablesp;
	private RelativeLayout alarmWatchRelative1,alarmWatchRelative2,alarmWatchRelative3;
	private TextView AlarmWatchTime1,AlarmWatchNum1,AlarmWatchTime2,AlarmWatchNum2,AlarmWatchTime3,AlarmWatchNum3;
	private CheckBox AlarmWatch_CheckSwitchButton1,AlarmWatch_CheckSwitchButton2,AlarmWatch_CheckSwitchButton3;
	
	/**
	 * Default slot value: time 00:00, state "0" (switch off), repeat "1" (shown as once); kept
	 * when nothing is saved for that slot.
	 */
	private String cmdvalue1="00:00-0-1";
	private String cmdvalue2="00:00-0-1";
	private String cmdvalue3="00:00-0-1";
	
	/**
	 * Slot number "1".."3" of the toggle now being sent; empty before any toggle, so
	 * OrderSetFailure then redraws nothing.
	 */
	private String whichCheckChange="";
	private String content;
	private SendCommandDAL sendCommandDAL;
	private SendCommandModel sendCommandModel;
	private AsyncSetAlarmWatch asyncSetAlarmWatch;
	/**
	 * Cleared by setRepeatNum while it sets a switch from code, so the listener does not treat
	 * that as a user toggle and send a command.
	 */
	private boolean ischeckchange=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_watches_layout);
		// 改变字体
		ToolsClass.changeFonts((ViewGroup) this.getWindow().getDecorView(), this);
		globalVariablesp=getSharedPreferences("globalvariable", 
				Context.MODE_PRIVATE);
		context = this;
		// Created here so the dialog's cancel handler has a task to cancel even before any toggle.
		asyncSetAlarmWatch = new AsyncSetAlarmWatch();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// DeviceId falls back to -1 and DeviceModel and Token to "" when missing; CmdCode and
		// Params are filled per send in doInBackground.
		sendCommandModel.DeviceId=globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel=globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token=globalVariablesp.getString("Access_Token", "");
		

		initViews();
		initAlarmWatch();
	}

	private void initViews() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_left);
		textview_title.setText(context.getResources().getString(R.string.OrderSet_Alarm_watch));
		textview_title.setVisibility(View.VISIBLE);

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.app_back);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Loading dialog shown for each send; dismissed in onPostExecute, or in onActivityResult
		// when that returns normally.
		progressDialog = new ToolsClass().createLoadingDialog(context,
				this.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);// 可以用后退键取消
		progressDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Backing out of the dialog cancels the current task. A cancelled AsyncTask skips
				// onPostExecute; its onCancelled puts the switch back to the stored value.
				asyncSetAlarmWatch.cancel(true);
			}
		});			
		alarmWatchRelative1 = (RelativeLayout)findViewById(R.id.AlarmWatch_RelativeLayout1);
		alarmWatchRelative2 = (RelativeLayout)findViewById(R.id.AlarmWatch_RelativeLayout2);
		alarmWatchRelative3 = (RelativeLayout)findViewById(R.id.AlarmWatch_RelativeLayout3);
		AlarmWatch_CheckSwitchButton1 = (CheckBox)findViewById(R.id.AlarmWatch_CheckSwitchButton1);
		AlarmWatchTime1 = (TextView)findViewById(R.id.AlarmWatch_time1);
		AlarmWatchNum1 = (TextView)findViewById(R.id.AlarmWatch_num1);
		
		
		AlarmWatch_CheckSwitchButton2 = (CheckBox)findViewById(R.id.AlarmWatch_CheckSwitchButton2);
		AlarmWatchTime2 = (TextView)findViewById(R.id.AlarmWatch_time2);
		AlarmWatchNum2= (TextView)findViewById(R.id.AlarmWatch_num2);
		
		AlarmWatch_CheckSwitchButton3 =(CheckBox)findViewById(R.id.AlarmWatch_CheckSwitchButton3);
		AlarmWatchTime3 = (TextView)findViewById(R.id.AlarmWatch_time3);
		AlarmWatchNum3= (TextView)findViewById(R.id.AlarmWatch_num3);
		
		AlarmWatch_CheckSwitchButton1.setOnCheckedChangeListener(onCheckedChangeListener);
		AlarmWatch_CheckSwitchButton2.setOnCheckedChangeListener(onCheckedChangeListener);
		AlarmWatch_CheckSwitchButton3.setOnCheckedChangeListener(onCheckedChangeListener);

		alarmWatchRelative1.setOnClickListener(onClickListener);
		alarmWatchRelative2.setOnClickListener(onClickListener);
		alarmWatchRelative3.setOnClickListener(onClickListener);
	}
	/**
	 * Handles user toggles only (see ischeckchange). Each branch replaces just the toggled slot in
	 * content and leaves the cmdvalue fields unchanged until the device accepts.
	 */
	private OnCheckedChangeListener onCheckedChangeListener=new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(ischeckchange){
			switch (buttonView.getId()) {
			case R.id.AlarmWatch_CheckSwitchButton1:
				// An AsyncTask can execute only once, so every toggle needs a fresh task.
				asyncSetAlarmWatch = new AsyncSetAlarmWatch();
				progressDialog.show();
				whichCheckChange="1";
				if (isChecked) {
					// Example: switching slot 1 on with cmdvalue1 "07:30-0-2" gives content
					// "07:30-1-2,00:00-0-1,00:00-0-1" when slots 2 and 3 hold the default.
					content = getOpenString(cmdvalue1)+","+cmdvalue2+","+cmdvalue3;
					// Each send runs on its own new cached thread pool.
					asyncSetAlarmWatch
							.executeOnExecutor(Executors.newCachedThreadPool());
				} else {
					content = getCloseString(cmdvalue1)+","+cmdvalue2+","+cmdvalue3;
					asyncSetAlarmWatch
							.executeOnExecutor(Executors.newCachedThreadPool());
				}
				break;
			case R.id.AlarmWatch_CheckSwitchButton2:
				asyncSetAlarmWatch = new AsyncSetAlarmWatch();
				progressDialog.show();
				whichCheckChange="2";
				if (isChecked) {
					content = cmdvalue1+","+getOpenString(cmdvalue2)+","+cmdvalue3;
					asyncSetAlarmWatch
							.executeOnExecutor(Executors.newCachedThreadPool());
				} else {
					content = cmdvalue1+","+getCloseString(cmdvalue2)+","+cmdvalue3;
					asyncSetAlarmWatch
							.executeOnExecutor(Executors.newCachedThreadPool());
				}
				break;
			case R.id.AlarmWatch_CheckSwitchButton3:
				asyncSetAlarmWatch = new AsyncSetAlarmWatch();
				progressDialog.show();
				whichCheckChange="3";
				if (isChecked) {
					content = cmdvalue1+","+cmdvalue2+","+getOpenString(cmdvalue3);
					asyncSetAlarmWatch
							.executeOnExecutor(Executors.newCachedThreadPool());
				} else {
					content = cmdvalue1+","+cmdvalue2+","+getCloseString(cmdvalue3);
					asyncSetAlarmWatch
							.executeOnExecutor(Executors.newCachedThreadPool());
				}
				break;
			default:
				break;
			}
		}
		}
	};
	/**
	 * Opens the settings screen for the tapped slot, with request code 200. It passes the slot's
	 * value, the other two slots joined by a comma, and the slot number; the reply is handled in
	 * onActivityResult.
	 */
	private OnClickListener onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.AlarmWatch_RelativeLayout1:
				intent = new Intent(context,AlarmWatchSettingActivity.class);
				intent.putExtra("cmdvalue", cmdvalue1);
				System.out.println("--->"+cmdvalue1);
				intent.putExtra("otherValue", cmdvalue2+","+cmdvalue3);
				intent.putExtra("whichAlarmWatch", "1");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 200);
				break;
			case R.id.AlarmWatch_RelativeLayout2:
				intent = new Intent(context,AlarmWatchSettingActivity.class);
				intent.putExtra("cmdvalue", cmdvalue2);
				intent.putExtra("otherValue", cmdvalue1+","+cmdvalue3);
				intent.putExtra("whichAlarmWatch", "2");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 200);
				break;
			case R.id.AlarmWatch_RelativeLayout3:
				intent = new Intent(context,AlarmWatchSettingActivity.class);
				intent.putExtra("cmdvalue", cmdvalue3);
				intent.putExtra("otherValue", cmdvalue1+","+cmdvalue2);
				intent.putExtra("whichAlarmWatch", "3");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 200);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Turns a slot value off. State "1" becomes "0", keeping the day mask when a fourth non-empty
	 * part exists. State "0" is returned as is, and any other state gives "". Example:
	 * "07:30-1-3-0111110" becomes "07:30-0-3-0111110". The input needs at least three
	 * dash-separated parts.
	 */
	private String getCloseString(String cmdvalue) {
		String[] value=cmdvalue.split("-");
		if(value[1].equals("1")){
			String daySuffix="";
			// A value with only three parts throws here on value[3]; the catch leaves the suffix
			// empty, so "07:30-1-1" becomes "07:30-0-1".
			try {
				if(!value[3].equals("")){
					daySuffix="-"+value[3];
				}
			} catch (Exception e) {
			}
			cmdvalue=value[0]+"-0-"+value[2]+daySuffix;
		}else if(!value[1].equals("0")){
			cmdvalue="";
		}
		return cmdvalue;
	};
	
	/**
	 * Mirror of getCloseString: state "0" becomes "1", state "1" is kept, and any other state
	 * gives "". Example: "06:00-0-2" becomes "06:00-1-2".
	 */
	private String getOpenString(String cmdvalue) {
		String[] value=cmdvalue.split("-");
		if(value[1].equals("0")){
			String daySuffix="";
			try {
				if(!value[3].equals("")){
					daySuffix="-"+value[3];
				}
			} catch (Exception e) {
			}
			cmdvalue=value[0]+"-1-"+value[2]+daySuffix;
		}else if(!value[1].equals("1")){
			cmdvalue="";
		}
		return cmdvalue;
	};
	
	
	/**
	 * Loads the saved combined string and fills each slot that has a non-empty entry. Nothing
	 * saved gives [""], so slot 1 is skipped and reading alarmValues[1] throws. The catch stops
	 * processing there, and the remaining slots keep their defaults without being drawn.
	 */
	public void initAlarmWatch() {
		String cmd =globalVariablesp.getString(globalVariablesp.getString("CmdCode", "")+"CmdValue", "");
		String[] alarmValues=cmd.split(",");
		try {
			if (!alarmValues[0].equals("")) {
				cmdvalue1= alarmValues[0];
				setAlarmWatchState("1", cmdvalue1);
			}
			if (!alarmValues[1].equals("") ) {
				cmdvalue2= alarmValues[1];
				setAlarmWatchState("2", cmdvalue2);
			}
			if (!alarmValues[2].equals("") ) {
				cmdvalue3= alarmValues[2];
				setAlarmWatchState("3", cmdvalue3);
			}
		} catch (Exception e) {
		}
		
	}
	/**
	 * Takes the edited slot from the settings screen. The new value always arrives under the extra
	 * "cmdvalue1", whichever slot was edited; resultCode is not checked. Anything thrown, such as
	 * from a null data intent, is swallowed and skips the remaining steps, including the dismiss.
	 */
	public void onActivityResult(int requestCode,int resultCode,Intent data) {

		try {
			if (requestCode == 200) {
				String backWhichAralmWatch = data.getExtras().getString("backWhichAralmWatch");
				String content = data.getExtras().getString("cmdvalue1");
				if(backWhichAralmWatch.equals("1")){
					cmdvalue1 = content;
				}else if (backWhichAralmWatch.equals("2")){
					cmdvalue2 = content;
				}else if (backWhichAralmWatch.equals("3")){
					cmdvalue3 = content;
				}
				System.out.println("----backWhichAralmWatch"+backWhichAralmWatch);
				setAlarmWatchState(backWhichAralmWatch,content);
				// Saves all three slots, so an edit made on the settings screen is stored without
				// sending a command from this screen.
				globalVariablesp
				.edit()
				.putString(globalVariablesp.getString("CmdCode", "")+"CmdValue",
						cmdvalue1+","+cmdvalue2+","+cmdvalue3).commit();
			}
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}
	/**
	 * Splits a slot value and draws it into the views of slot "1", "2" or "3"; any other slot
	 * string draws nothing. The value must have at least three dash-separated parts, or the index
	 * reads throw.
	 */
	private void setAlarmWatchState(String backWhichAralmWatch,
			String cmdvalue) {
			String[] str = cmdvalue.split("-");
			String AlarmTimeNum = str[0];
			String AlarmState	= str[1];
			String AlarmRepeatNum = str[2];
			System.out.println("------"+AlarmTimeNum
					+" "+AlarmState+"  "+AlarmRepeatNum);
			System.out.println("----backWhichAralmWatch  "+backWhichAralmWatch);
			if(backWhichAralmWatch.equals("1")){
				setRepeatNum(str,AlarmWatchTime1,AlarmWatchNum1,AlarmWatch_CheckSwitchButton1);
			}else if (backWhichAralmWatch.equals("2")){
				setRepeatNum(str,AlarmWatchTime2,AlarmWatchNum2,AlarmWatch_CheckSwitchButton2);
			}else if (backWhichAralmWatch.equals("3")){
				setRepeatNum(str,AlarmWatchTime3,AlarmWatchNum3,AlarmWatch_CheckSwitchButton3);
			}
	}
	/**
	 * Sets the time text and the switch from state "1" (on) or anything else (off), then the
	 * repeat label. Repeat "1" gives once and "2" gives every day. Repeat "3" reads a
	 * seven-character day mask from str[3]. Any other repeat value leaves the label unchanged.
	 */
	private void setRepeatNum(String[] str,TextView AlarmWatchTime,TextView AlarmWatchNum,CheckBox AlarmWatch_CheckSwitchButton) {
		String AlarmTimeNum = str[0];
		String AlarmState	= str[1];
		String AlarmRepeatNum = str[2];
		AlarmWatchTime.setText(AlarmTimeNum);
		if(AlarmState.equals("1")){
			// Without clearing the flag, setChecked would fire the listener and send a new command
			// for a value that is only being displayed.
			ischeckchange=false;
			AlarmWatch_CheckSwitchButton.setChecked(true);
			ischeckchange=true;
		}else{
			ischeckchange=false;
			AlarmWatch_CheckSwitchButton.setChecked(false);
			ischeckchange=true;
		}
		if(AlarmRepeatNum.equals("1")){
			AlarmWatchNum.setText(context.getString(R.string.OrderSet_Alarm_watch_setting_Once));
		}else if(AlarmRepeatNum.equals("2")){
			AlarmWatchNum.setText(context.getString(R.string.OrderSet_Alarm_watch_setting_EveryDay));
		}else if(AlarmRepeatNum.equals("3")){
			// Mask positions 0..6 map to Sunday..Saturday, where "1" means the day is selected.
			// "1111111" shows every day, and all zeros leave the label empty.
			String number = str[3];
			System.out.println("---"+number);
			String mNum = "";
			if (number.equals("1111111")) {
				AlarmWatchNum.setText(context.getString(R.string.OrderSet_Alarm_watch_setting_EveryDay));
			}else{
				if (number.substring(0, 1).equals("1")) {
					mNum = mNum+ context.getString(R.string.OrderSet_Alarm_watch_setting_sunday);
				}else{
					mNum = ""+mNum;
				}
				if (number.substring(1, 2).equals("1")) {
					mNum = mNum+","+ context.getString(R.string.OrderSet_Alarm_watch_setting_Monday);
				}else{
					mNum = ""+mNum;
				}
				if (number.substring(2, 3).equals("1")) {
					mNum = mNum+","+ context.getString(R.string.OrderSet_Alarm_watch_setting_Tuesday);
				}else{
					mNum = ""+mNum;
				}
				if (number.substring(3, 4).equals("1")) {
					mNum = mNum+","+ context.getString(R.string.OrderSet_Alarm_watch_setting_wednesday);
				}else{
					mNum = ""+mNum;
				}
				if (number.substring(4, 5).equals("1")) {
					mNum = mNum+","+ context.getString(R.string.OrderSet_Alarm_watch_setting_Thursday);
				}else{
					mNum = ""+mNum;
				}
				if (number.substring(5, 6).equals("1")) {
					mNum = mNum+","+ context.getString(R.string.OrderSet_Alarm_watch_setting_friday);
				}else{
					mNum = ""+mNum;
				}
				if (number.substring(6, 7).equals("1")) {
					mNum = mNum+","+ context.getString(R.string.OrderSet_Alarm_watch_setting_Saturday);
				}else{
					mNum = ""+mNum;
				}
				// Every day after Sunday is appended with a leading comma, so with Sunday off the
				// list starts with one. Example: "0100010" builds ",Monday,Friday", shown as
				// "Monday,Friday".
				if (mNum.startsWith(",")) {
					mNum=mNum.substring(1, mNum.length());
					AlarmWatchNum.setText(mNum);
				}else {
					AlarmWatchNum.setText(mNum);
				}
				
			}
		}
	}
	/**
	 * Rolls back the slot that was toggled. Its cmdvalue field still holds the pre-toggle value,
	 * so redrawing it resets the switch without firing a send.
	 */
	public void OrderSetFailure() {
		if (whichCheckChange.equals("1")){
		setAlarmWatchState("1", cmdvalue1);
	}else if (whichCheckChange.equals("2")){
		setAlarmWatchState("2", cmdvalue2);
	}else if (whichCheckChange.equals("3")){
		setAlarmWatchState("3", cmdvalue3);
	}
	}

		@Override
		protected void onPause() {
			super.onPause();
		}

		@Override
		protected void onResume() {
			super.onResume();

		}

		/**
		 * Sends content as Params with the current CmdCode, using the device fields set in
		 * onCreate. It reads content and whichCheckChange from the activity, so these must stay as
		 * the listener set them until the result arrives.
		 */
		class AsyncSetAlarmWatch extends AsyncTask<String, Integer, String> {
			@Override
			protected String doInBackground(String... params) {
				sendCommandModel.CmdCode=globalVariablesp.getString("CmdCode", "");
				sendCommandModel.Params=content;
				// The field is replaced with the instance that sends, so returnState in
				// onPostExecute reads the state of this same request.
				sendCommandDAL = new SendCommandDAL();

				return sendCommandDAL.SendCommand(sendCommandModel);
			}

			protected void onPostExecute(String result) {
				// A result of "NetworkError" means no state was received. The switch is rolled
				// back to the stored value, as the device value was not changed.
				if (result.equals("NetworkError")) {
					OrderSetFailure();
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_NetworkError),
							Toast.LENGTH_SHORT).show();
				} else {
					// Only reached for a result other than "NetworkError"; the outcome is the
					// state code, not the returned string.
					int state = sendCommandDAL.returnState();
					if (state == Constant.State_0) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.OrderSet_SendSuccess),
								Toast.LENGTH_SHORT).show();
						// Only the string the device accepted is stored.
						globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "")+"CmdValue", content)
						.commit();

						// After the save, the slot field gets the same open or close transform
						// used to build content, so the field matches the stored string. The
						// switch's current check state picks which transform applies. The redraw
						// goes through setRepeatNum, so no new send is fired.
						if (whichCheckChange.equals("1")){
							if (AlarmWatch_CheckSwitchButton1.isChecked()) {
								cmdvalue1 = getOpenString(cmdvalue1);
								setAlarmWatchState("1", cmdvalue1);
							} else {
								cmdvalue1= getCloseString(cmdvalue1);
								setAlarmWatchState("1", cmdvalue1);
							}
						}else if (whichCheckChange.equals("2")){
							if (AlarmWatch_CheckSwitchButton2.isChecked()) {
								cmdvalue2 = getOpenString(cmdvalue2);
								setAlarmWatchState("2", cmdvalue2);
							} else {
								cmdvalue2= getCloseString(cmdvalue2);
								setAlarmWatchState("2", cmdvalue2);
							}
						}else if (whichCheckChange.equals("3")){
							if (AlarmWatch_CheckSwitchButton3.isChecked()) {
								cmdvalue3 = getOpenString(cmdvalue3);
								setAlarmWatchState("3", cmdvalue3);
							} else {
								cmdvalue3= getCloseString(cmdvalue3);
								setAlarmWatchState("3", cmdvalue3);
							}
						}
					} else if (state == Constant.State_1800) {
						// Codes 1800, 1801 and 1802 each show their own message; like any other
						// non-success code, they roll the switch back.
						OrderSetFailure();
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.app_State_1800),
								Toast.LENGTH_SHORT).show();
					} else if (state == Constant.State_1801) {
						OrderSetFailure();
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.app_State_1801),
								Toast.LENGTH_SHORT).show();
					} else if (state == Constant.State_1802) {
						OrderSetFailure();
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.app_State_1802),
								Toast.LENGTH_SHORT).show();
					} else {
						// command rejected: restore the switch to the stored state
						OrderSetFailure();
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.OrderSet_SendFailure),
								Toast.LENGTH_SHORT).show();
					}
				}
				// Dismissed on every path through onPostExecute, success or failure.
				progressDialog.dismiss();
			}

			/**
			 * Runs instead of onPostExecute after cancel(true). The dialog was already closed by
			 * its own cancel, so only the rollback is needed here.
			 */
			@Override
			protected void onCancelled() {
				OrderSetFailure();
			}
		}
}
