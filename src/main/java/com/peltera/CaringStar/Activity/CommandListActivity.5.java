package com.peltera.CaringStar.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.CaringStar.Adapter.CommandListAdapter;
import com.peltera.CaringStar.Logic.CommandListDAL;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.CommandListModel;
import com.peltera.CaringStar.Model.CommandListRequestModel;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

public class CommandListActivity extends SwipeBackActivity {

	private PopupWindow DialogPopupWindow;
	private CommandListDAL commandListDAL;
	private CommandListRequestModel commandListRequestModel;
	private Context context;
	private List<CommandListModel> orderSetModelList;
	private CommandListAdapter orderSetListAdapter;
	private PullToRefreshListView mPullRefreshListView;

	private SendCommandModel sendCommandModel;
	private SendCommandDAL sendCommandDAL;

	private SharedPreferences globalVariablesp;
	private Dialog progressDialog;

	private String CommandCode = "";

	private void sendSMS(String phonenumber, String smsBody) {

		Log.i("HttpURLConnection", "SMS_Content=" + smsBody);

		SmsManager sms = SmsManager.getDefault();
		// 创建一个用来发送返回是否发送成功的广播
		Intent mIntent = new Intent("SENT_SMS_ACTION");
		// Each SMS part reports back through this broadcast with the action "SENT_SMS_ACTION". The
		// receiver is registered only between onResume and onPause, so results that arrive while
		// paused are not received.
		PendingIntent mPi = PendingIntent.getBroadcast(this, 0, mIntent, 0);

		// 指令过长时拆分成多条短信发送
		if (smsBody.length() > 70) {
			ArrayList<String> contents = sms.divideMessage(smsBody);
			for (String sms1 : contents) {
				sms.sendTextMessage(phonenumber, null, sms1, mPi, null);
			}
		}
		// 指令较短时直接发送
		else {
			sms.sendTextMessage(phonenumber, null, smsBody, mPi, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This is the counterpart of the registration in onResume. It keeps the receiver from
		// outliving the visible activity.
		unregisterReceiver(sendMessage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This must stay paired with the unregisterReceiver in onPause. Unregistering a receiver
		// that was never registered throws.
		registerReceiver(sendMessage, new IntentFilter("SENT_SMS_ACTION"));
	}

	class AsyncCommandList extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {

			try {
				// The request starts 300 ms late. An interrupt only cuts the wait short.
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}

			commandListDAL = new CommandListDAL();

			return commandListDAL.CommandList(commandListRequestModel);

		}

		@Override
		protected void onPostExecute(String result) {

			// The DAL signals a failed connection with the string "NetworkError". Any other result
			// is judged by returnState().
			if (!result.equals("NetworkError")) {
				// Both state 0 and state 100 count as a successful list load.
				if (commandListDAL.returnState() == Constant.State_0
						|| commandListDAL.returnState() == Constant.State_100) {
					orderSetModelList.clear();
					try {
						// If Items cannot be read, the exception is swallowed. The list stays
						// empty and the empty-list toast below is shown.
						orderSetModelList.addAll(commandListDAL.returnCommandListReturnModel().Items);
					} catch (Exception e) {
					}
					if (orderSetModelList.size() == 0) {
						Toast.makeText(context,
								context.getResources().getString(R.string.OrderSet_OrderListEmpty), Toast.LENGTH_SHORT)
								.show();
					}
					orderSetListAdapter.notifyDataSetChanged();

					// 清空每条指令保存的CmdValue
					for (int ii = 0; ii < orderSetModelList.size(); ii++) {
						// Saved values are keyed by command code plus "CmdValue". For example,
						// code "0048" uses "0048CmdValue". Every listed command is reset to "" on
						// each reload.
						globalVariablesp.edit().putString(orderSetModelList.get(ii).Code + "CmdValue", "").apply();
					}

					// The raw list response is cached per device. For example, DeviceID 42 gives
					// the key "42CommandListString", and a missing DeviceID gives
					// "-1CommandListString".
					globalVariablesp
							.edit()
							.putString(globalVariablesp.getInt("DeviceID", -1) + "CommandListString",
									commandListDAL.returnGettingString()).apply();

				} else {
					Toast.makeText(context, context.getResources().getString(R.string.app_LoadingFailure),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT)
						.show();
			}

			try {
				mPullRefreshListView.onRefreshComplete();
			} catch (Exception e) {
			}
			progressDialog.dismiss();
		}
	}

	class AsyncSendCommandToDevices_Peltera extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {

			// params[0] is the command code and params[1] is its parameter string. They are
			// written into the shared sendCommandModel, which onPostExecute reads back.
			sendCommandModel.CmdCode = params[0];
			sendCommandModel.Params = params[1];

			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {

			if (!result.equals("NetworkError")) {
				if (sendCommandDAL.returnState() == Constant.State_0) {
					// 将发送的参数写入对应指令的 CmdValue
					for (int i = 0; i < orderSetModelList.size(); i++) {
						if (sendCommandModel.CmdCode.equals(orderSetModelList.get(i).Code)) {
							orderSetModelList.get(i).CmdValue = sendCommandModel.Params;
							Log.i("Select", "i=" + i + ",CmdValue=" + sendCommandModel.Params);
						}
					}
					// The special case checks the CommandCode field, not sendCommandModel.CmdCode.
					// The two must be set to the same code before sending.
					if (CommandCode.equals("0048")) {
						Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Send),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
					}

					orderSetListAdapter.notifyDataSetChanged();
					// The popup closes only on success, or on the 1801 case for "0048". Other
					// failures leave it open so the user can retry.
					DialogPopupWindow.dismiss();

				} else if (sendCommandDAL.returnState() == Constant.State_1800) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1800),
							Toast.LENGTH_SHORT).show();
				} else if (sendCommandDAL.returnState() == Constant.State_1801) {
					// For command "0048", state 1801 is reported like a successful send and closes
					// the popup.
					if (CommandCode.equals("0048")) {
						Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Send),
								Toast.LENGTH_LONG).show();
						DialogPopupWindow.dismiss();
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.app_State_1801),
								Toast.LENGTH_SHORT).show();
					}
				} else if (sendCommandDAL.returnState() == Constant.State_1802) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1802),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			}

			// The progress dialog is dismissed on every path, including network errors.
			progressDialog.dismiss();
		}

	}

	/*-----------------------------------用于获取命令时间的dialog---------------------------------------*/

	// 下面是时间选择器的dialog显示
	@SuppressLint("ValidFragment")
	public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

		int thisHour = 0;
		int thisMinute = 0;
		TextView thisTextView;

		// 因为自定义对话框,所以要构造方法
		@SuppressLint("ValidFragment")
		public TimePickerFragment(int hour, int minute, TextView textview) {
			super();
			thisHour = hour;
			thisMinute = minute;
			thisTextView = textview;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The final true selects 24-hour mode, which matches the HH:mm text set in onTimeSet.
			return new TimePickerDialog(context, this, thisHour, thisMinute, true);

		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String thisHour = hourOfDay + "";
			String thisMin = minute + "";

			// Hours and minutes are zero-padded to two digits. For example, 9 and 5 become
			// "09:05".
			if (hourOfDay < 10) {
				thisHour = "0" + hourOfDay;
			}
			if (minute < 10) {
				thisMin = "0" + minute;
			}
			thisTextView.setText(thisHour + ":" + thisMin);
		}

	}
}
