/*
 * Loads one alarm string from the intent into a 24-hour time picker, an on/off box, a repeat
 * choice and seven day boxes, and rebuilds the string from those widgets on submit. The two other
 * alarms arrive as one comma-separated extra and are spliced around the edited one by its slot, so
 * the command carries all three. The send runs on a background task whose result picks a toast.
 * Only state 0 hands the slot and new value back to the caller and closes the screen. The command
 * model takes device id, model, token and command code from the shared "globalvariable"
 * preferences once, in onCreate.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

/**
 * Edits one of AlarmWatchesActivity's three alarms, "HH:mm-state-repeat[-mask]" (repeat 1 once,
 * 2 every day, 3 the days of a Sunday-first 7-character mask). Saving sends all three alarms,
 * this one in its slot, then returns the slot and the new value.
 */
@SuppressWarnings("deprecation")
public class AlarmWatchSettingActivity extends SwipeBackActivity {

	private Context context;
	private SharedPreferences globalVariablesp;
	private Dialog progressDialog;
	private ImageView BackImageView;
	private TextView TitleText;

	private TimePicker Alarm_TimePicker;
	private CheckBox AlarmSwitch_CheckBox;
	private RadioGroup Repeat_RadioGroup;
	private View Week_LinearLayout;
	/**
	 * Index i here is character i of the day mask, so the order of weekIds must match the order
	 * that setValue reads and getValue writes.
	 */
	private CheckBox[] Week_CheckBox = new CheckBox[7];
	private Button Submit_Button;

	/**
	 * Slot of the alarm being edited: "1", "2", or any other string for the third slot. It is
	 * passed back unchanged on success.
	 */
	private String whichAlarmWatch;
	/**
	 * The other two alarms joined by one comma, in slot order, with the edited alarm left out.
	 */
	private String otherValue;
	/**
	 * Set on submit and read again after a successful send, so the value returned to the caller is
	 * the one that was sent, even if the widgets change meanwhile.
	 */
	private String newValue = "";

	private SendCommandDAL sendCommandDAL;
	private SendCommandModel sendCommandModel;
	private AsyncSetAlarmWatch asyncSetAlarmWatch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_watch_setting_view);
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context = this;

		sendCommandModel = new SendCommandModel();
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
		sendCommandModel.CmdCode = globalVariablesp.getString("CmdCode", "");

		whichAlarmWatch = getIntent().getStringExtra("whichAlarmWatch");
		otherValue = getIntent().getStringExtra("otherValue");

		// Views must be looked up before setValue fills them.
		getView();
		setValue(getIntent().getStringExtra("cmdvalue"));
	}

	private void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(false);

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
		TitleText.setText(context.getResources().getString(R.string.OrderSet_Alarm_watch));

		Alarm_TimePicker = (TimePicker) findViewById(R.id.Alarm_TimePicker);
		// The 24-hour view keeps the picker's hour in 0..23, the same range as the HH part of the
		// value.
		Alarm_TimePicker.setIs24HourView(true);
		AlarmSwitch_CheckBox = (CheckBox) findViewById(R.id.AlarmSwitch_CheckBox);
		Week_LinearLayout = findViewById(R.id.Week_LinearLayout);
		int[] weekIds = {R.id.Week0_CheckBox, R.id.Week1_CheckBox, R.id.Week2_CheckBox, R.id.Week3_CheckBox,
				R.id.Week4_CheckBox, R.id.Week5_CheckBox, R.id.Week6_CheckBox};
		for (int i = 0; i < 7; i++) {
			Week_CheckBox[i] = (CheckBox) findViewById(weekIds[i]);
		}
		Repeat_RadioGroup = (RadioGroup) findViewById(R.id.Repeat_RadioGroup);
		Repeat_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The day choice is shown only for the custom repeat.
				Week_LinearLayout.setVisibility(checkedId == R.id.Custom_RadioButton ? View.VISIBLE : View.GONE);
			}
		});

		Submit_Button = (Button) findViewById(R.id.Submit_Button);
		Submit_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newValue = getValue();
				// The watch takes the three alarms in one string, in slot order.
				String[] other = otherValue.split(",", -1);
				// The limit of -1 above keeps a trailing empty field, so "A," splits into "A" and
				// "". Slot "1" puts the new value first, slot "2" puts it between the others, and
				// any other slot puts it last. For example, slot "2" with other values
				// "07:00-1-1,21:30-0-2" sends "07:00-1-1,<new>,21:30-0-2".
				if ("1".equals(whichAlarmWatch)) {
					sendCommandModel.Params = newValue + "," + other[0] + "," + other[1];
				} else if ("2".equals(whichAlarmWatch)) {
					sendCommandModel.Params = other[0] + "," + newValue + "," + other[1];
				} else {
					sendCommandModel.Params = other[0] + "," + other[1] + "," + newValue;
				}
				// A fresh task is made on each click because an AsyncTask instance runs only once.
				// The dialog is not cancelable, so the screen stays blocked until onPostExecute
				// dismisses it.
				asyncSetAlarmWatch = new AsyncSetAlarmWatch();
				asyncSetAlarmWatch.executeOnExecutor(Executors.newCachedThreadPool());
				progressDialog.show();
			}
		});
	}

	private void setValue(String cmdvalue) {
		// Once is the default, so a value whose repeat field is missing or is neither 2 nor 3
		// leaves Once selected.
		Repeat_RadioGroup.check(R.id.Once_RadioButton);
		// Malformed input throws here and stops filling at that point, keeping the widgets already
		// set. This covers a null value, missing fields, a non-numeric time and a mask shorter
		// than seven characters.
		try {
			// For example, "07:30-1-3-0111110" gives time 07:30, switch on, custom repeat, and day
			// boxes 1 to 5 checked.
			String[] value = cmdvalue.split("-");
			String[] time = value[0].split(":");
			Alarm_TimePicker.setCurrentHour(Integer.parseInt(time[0]));
			Alarm_TimePicker.setCurrentMinute(Integer.parseInt(time[1]));
			AlarmSwitch_CheckBox.setChecked(value[1].equals("1"));
			if (value[2].equals("2")) {
				Repeat_RadioGroup.check(R.id.EveryDay_RadioButton);
			} else if (value[2].equals("3")) {
				Repeat_RadioGroup.check(R.id.Custom_RadioButton);
				for (int i = 0; i < 7; i++) {
					// Any character other than '1' leaves that day unchecked.
					Week_CheckBox[i].setChecked(value[3].charAt(i) == '1');
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getValue() {
		int hour = Alarm_TimePicker.getCurrentHour();
		int minute = Alarm_TimePicker.getCurrentMinute();
		// Hour and minute are padded to two digits, so 7 and 5 give "07:05". A checked switch then
		// adds "-1".
		String value = (hour < 10 ? "0" + hour : "" + hour) + ":" + (minute < 10 ? "0" + minute : "" + minute)
				+ "-" + (AlarmSwitch_CheckBox.isChecked() ? "1" : "0");
		// With no button checked the id is -1, and the else branch writes repeat 1.
		int checkedId = Repeat_RadioGroup.getCheckedRadioButtonId();
		if (checkedId == R.id.EveryDay_RadioButton) {
			value = value + "-2";
		} else if (checkedId == R.id.Custom_RadioButton) {
			// The mask has one character per day box in array order. Custom repeat with only boxes
			// 0 and 6 checked gives the suffix "-3-1000001".
			String mask = "";
			for (int i = 0; i < 7; i++) {
				mask = mask + (Week_CheckBox[i].isChecked() ? "1" : "0");
			}
			value = value + "-3-" + mask;
		} else {
			value = value + "-1";
		}
		return value;
	}

	/**
	 * Sends the prepared command off the main thread, then maps the reply to a toast back on it.
	 */
	class AsyncSetAlarmWatch extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			sendCommandDAL = new SendCommandDAL();
			// The DAL is kept in a field so that onPostExecute can read the state parsed by this
			// same call.
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// A "NetworkError" result skips the state check entirely.
			if (result.equals("NetworkError")) {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
				return;
			}
			int state = sendCommandDAL.returnState();
			if (state == Constant.State_0) {
				Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("backWhichAralmWatch", whichAlarmWatch);
				intent.putExtra("cmdvalue1", newValue);
				// The caller receives the slot under backWhichAralmWatch and the sent value under
				// cmdvalue1.
				setResult(RESULT_OK, intent);
				finish();
			} else if (state == Constant.State_1800) {
				Toast.makeText(context, context.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
			} else if (state == Constant.State_1801) {
				Toast.makeText(context, context.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
			} else if (state == Constant.State_1802) {
				Toast.makeText(context, context.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
