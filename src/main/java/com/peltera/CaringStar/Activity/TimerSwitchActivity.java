/*
 * Android screen that switches a timed on/off setting for one device and picks its start and end
 * times, then sends the choice to the device as a command. onCreate loads the device id, model,
 * token and command code from the "globalvariable" preferences into a SendCommandModel, sets both
 * times to the current clock, wires the views and then restores the last saved value. Submit
 * builds Params as "switch,start,end" and runs an AsyncTask that sends it through SendCommandDAL
 * off the UI thread. onPostExecute shows a toast for the returned state, saves Params only on
 * success and closes the loading dialog. The two picker fragments write the chosen time back into
 * this activity's fields and text views.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.Calendar;
import java.util.concurrent.Executors;

public class TimerSwitchActivity extends SwipeBackActivity {
	// 控件变量
	private ImageView BackImageView;// 返回
	private TextView TitleText;// 标题
	private Dialog progressDialog;// dialog变量定义

	private Context context;// 上下文对象

	// 设备变量
	private SharedPreferences globalVariablesp;// 全局变量存储
	private SendCommandDAL sendCommandDAL;// 发送指令对象
	private SendCommandModel sendCommandModel;//发送命令类
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;//发送至设备线程
	
	
	//控件
	private Button Submit_Button;//提交
	private CheckBox CheckSwitchButton;//定时开关
	private RelativeLayout StarTime_RelativeLayout;//选择开始时间
	private TextView StarTime_TextView;//开始时间
	private StartTimePickerFragment startTimePickerFragment;//开始时间选择器
	private RelativeLayout EndTime_RelativeLayout;//选择结束时间
	private TextView EndTime_TextView;//结束时间
	private EndTimePickerFragment endTimePickerFragment;//结束时间选择器
	
	
	//变量
	private String switchType = "-1";//开关设置
	/**
	 * These defaults are replaced in onCreate by the current time, so the pickers never open at
	 * them.
	 */
	private int startHour = 22;//开始时间小时
	private int startMinute = 00;//开始时间分钟
	private int endHour = 8;//结束时间小时
	private int endMinute = 00;//结束时间分钟
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timerswitch_view);
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);// 更改字体
		globalVariablesp = getSharedPreferences("globalvariable",Context.MODE_PRIVATE);

		// 变量及对象初始化
		context = this;
		asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// Missing keys fall back to -1 or an empty string; nothing here checks them before
		// sending.
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue","");
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
		sendCommandModel.CmdCode = globalVariablesp.getString("CmdCode", "");
		
		
		//初始化时间
		Calendar c = Calendar.getInstance();
		// Start and end both begin at the current hour and minute, and each picker opens at its
		// pair until the user picks another time.
		startHour = c.get(Calendar.HOUR_OF_DAY);
		startMinute = c.get(Calendar.MINUTE);
		endHour = c.get(Calendar.HOUR_OF_DAY);
		endMinute = c.get(Calendar.MINUTE);
		// getView must run first, because getData writes into the checkbox and text views that
		// getView looks up.
		getView();
		getData();
	}


	/**
	 * 获取组件ID，和绑定事件
	 */
	private void getView() {
		// 初始化dialog界面
		progressDialog = new ToolsClass().createLoadingDialog(this, this.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		// "返回"按钮
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭界面，返回上一界面
				TimerSwitchActivity.this.finish();
			}
		});

		// 标题栏文字
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(globalVariablesp.getString("CommandName", ""));
		
		//初始化定时开关
		CheckSwitchButton = (CheckBox)findViewById(R.id.CheckSwitchButton);
		CheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					switchType = "1";
				}else{
					switchType = "0";
				}
			}
		});
		
		//初始化选择时间
		StarTime_TextView = (TextView)findViewById(R.id.StarTime_TextView);//初始化视图
		EndTime_TextView = (TextView)findViewById(R.id.EndTime_TextView);//初始化视图
		//选择开始时间
		StarTime_RelativeLayout = (RelativeLayout)findViewById(R.id.StarTime_RelativeLayout);
		StarTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new fragment is built on each click, carrying the current start time so the
				// dialog opens at the last picked value.
				startTimePickerFragment = new StartTimePickerFragment(startHour,startMinute);
				startTimePickerFragment.show(getFragmentManager(), "startTimePickerFragment");
			}
		});
		//选择结束时间
		EndTime_RelativeLayout = (RelativeLayout)findViewById(R.id.EndTime_RelativeLayout);
		EndTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				endTimePickerFragment = new EndTimePickerFragment(endHour,endMinute);
				endTimePickerFragment.show(getFragmentManager(), "endTimePickerFragment");
			}
		});
		//提交
		Submit_Button = (Button)findViewById(R.id.Submit_Button);
		Submit_Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Off sends no times, on needs both times, and an unset switch only shows a toast.
				if("-1".equals(switchType)){
					//开关为空
					Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1205_SwitchEmpty),Toast.LENGTH_SHORT).show();
				}else if("0".equals(switchType)){
					// The time fields stay empty but the commas are kept, so the command still has
					// three parts, for example "0,,".
					sendCommandModel.Params = switchType + "," + ",";
					// An AsyncTask instance can be executed only once, so each submit needs a
					// fresh one.
					asyncSendCommandToDevices_Peltera = new  AsyncSendCommandToDevices_Peltera();
					// A separate executor keeps this send from queuing behind other tasks on
					// AsyncTask's default serial executor.
					asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool());
					//显示对话框
					progressDialog.show();
				}else if("1".equals(switchType)){
					// The text views only get a value from getData or from a picker, so empty
					// means no time was ever picked or saved.
					if("".equals(StarTime_TextView.getText().toString().trim()) || ("".equals(EndTime_TextView.getText().toString().trim()))){
						//时间为空
						Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1205_TimeEmpty), Toast.LENGTH_SHORT).show();
					}else{
						//时间不为空
						sendCommandModel.Params = switchType + "," + StarTime_TextView.getText().toString().trim() +","
								+ EndTime_TextView.getText().toString().trim(); 
						asyncSendCommandToDevices_Peltera = new  AsyncSendCommandToDevices_Peltera();
						asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool());
						//显示对话框
						progressDialog.show();
					}
				}
			}
		});
	}

	/**
	 * 获取缓存数据
	 */
	private void getData() {
		// The saved value is kept under the command code followed by "CmdValue" and has the same
		// form as Params, for example "1,22:00,08:00".
		if (!globalVariablesp.getString(globalVariablesp.getString("CmdCode","") + "CmdValue", "").equals("")) {
			// split drops trailing empty strings, so a saved "0,," gives an array of length 1 and
			// str[1] throws; each field therefore has its own try so one missing part does not
			// stop the others.
			String[] str = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
			//设置开关值
			try {
				// setChecked fires the checkbox listener only when the state changes, which is how
				// switchType follows a saved "1".
				if("0".equals(str[0])){//开关为关闭
					CheckSwitchButton.setChecked(false);
				}else if("1".equals(str[0])){//开关为开启
					CheckSwitchButton.setChecked(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			//设置开始时间
			try {
				StarTime_TextView.setText(str[1]);
			}catch(Exception e){
				e.printStackTrace();
			}
			//设置结束时间
			try {
				EndTime_TextView.setText(str[2]);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * 发送至设备
	 */
	class AsyncSendCommandToDevices_Peltera extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// The DAL is kept in the shared field so onPostExecute can read the state from the
			// same instance that made the call.
			sendCommandDAL = new SendCommandDAL();
			//发送命令
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" is the result string that marks a failed request; any other result
			// goes on to the state check.
			if(!result.equals("NetworkError")) {
				// returnState reports the outcome of the SendCommand call just made in
				// doInBackground.
				int state = sendCommandDAL.returnState();
				if(state == Constant.State_0) {
					Toast.makeText(context,context.getResources().getString(R.string.OrderSet_SendSuccess),Toast.LENGTH_LONG).show();
					//保存该时间参数
					globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "")+"CmdValue", sendCommandModel.Params).commit();
				}else if(state == Constant.State_1800) {
					Toast.makeText(context,context.getResources().getString(R.string.app_State_1800),Toast.LENGTH_SHORT).show();
				}else if(state == Constant.State_1801) {
					Toast.makeText(context,context.getResources().getString(R.string.app_State_1801),Toast.LENGTH_SHORT).show();
				}else if (state == Constant.State_1802) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1802),Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(context,context.getResources().getString(R.string.OrderSet_SendFailure),Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError),Toast.LENGTH_SHORT).show();
			}
			// Runs on every branch, so the non-cancelable dialog shown on submit is always closed.
			progressDialog.dismiss();
		}
	}
	
	
	/**
	 * 开始时间选择器
	 */
	@SuppressLint("ValidFragment")
	public static class StartTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		/**
		 * The framework needs this no-argument constructor when it recreates the fragment; the
		 * time then comes from the saved arguments.
		 */
		public StartTimePickerFragment() {
		}

		// The time the picker opens at is kept in the arguments, so the framework can recreate
		// the picker after a restore.
		public StartTimePickerFragment(int hour, int minute) {
			Bundle args = new Bundle();
			args.putInt("hour", hour);
			args.putInt("minute", minute);
			setArguments(args);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			TimerSwitchActivity a = (TimerSwitchActivity) getActivity();
			// Copying the arguments back into the activity keeps its start fields matching the
			// dialog, also after the activity has been recreated.
			a.startHour = getArguments().getInt("hour");
			a.startMinute = getArguments().getInt("minute");
			// The last argument turns on the 24-hour view, which matches the HH:mm text written in
			// onTimeSet.
			return new TimePickerDialog(a, this, a.startHour, a.startMinute, true);
		}

		/**
		 * Stores the picked time in the activity and shows it zero-padded, for example 7 and 5
		 * become "07:05".
		 */
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			TimerSwitchActivity a = (TimerSwitchActivity) getActivity();
			a.startHour = hourOfDay;
			a.startMinute = minute;
			String strHour = "";
			String strMinute = "";
			// Pads single digits so the text always has two digits, which is the form that is sent
			// and saved.
			if (a.startHour < 10) {
				strHour = "0" + a.startHour;
			} else {
				strHour = a.startHour + "";
			}
			if (a.startMinute < 10) {
				strMinute = "0" + a.startMinute;
			} else {
				strMinute = a.startMinute + "";
			}
			a.StarTime_TextView.setText(strHour + ":" + strMinute);
		}
	}
	
	/**
	 * 结束时间选择器
	 */
	@SuppressLint("ValidFragment")
	public static class EndTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		/**
		 * Needed by the framework when it recreates the fragment; the time then comes from the
		 * saved arguments.
		 */
		public EndTimePickerFragment() {
		}

		// The time the picker opens at is kept in the arguments, so the framework can recreate
		// the picker after a restore.
		public EndTimePickerFragment(int hour, int minute) {
			Bundle args = new Bundle();
			args.putInt("hour", hour);
			args.putInt("minute", minute);
			setArguments(args);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			TimerSwitchActivity a = (TimerSwitchActivity) getActivity();
			// Copies the end time from the arguments into the activity, the same way the start
			// picker does.
			a.endHour = getArguments().getInt("hour");
			a.endMinute = getArguments().getInt("minute");
			return new TimePickerDialog(a, this, a.endHour, a.endMinute, true);
		}

		/**
		 * Works like the start picker but writes endHour, endMinute and the end text view, for
		 * example 23 and 0 become "23:00".
		 */
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			TimerSwitchActivity a = (TimerSwitchActivity) getActivity();
			a.endHour = hourOfDay;
			a.endMinute = minute;
			String strHour = "";
			String strMinute = "";
			if (a.endHour < 10) {
				strHour = "0" + a.endHour;
			} else {
				strHour = a.endHour + "";
			}
			if (a.endMinute < 10) {
				strMinute = "0" + a.endMinute;
			} else {
				strMinute = a.endMinute + "";
			}
			a.EndTime_TextView.setText(strHour + ":" + strMinute);
		}
	}

}
