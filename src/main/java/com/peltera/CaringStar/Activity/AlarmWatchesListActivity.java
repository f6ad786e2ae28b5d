/*
 * Lists a device's alarm entries for one command and lets the user add, edit or delete them. The
 * entries are kept in shared preferences as one comma-separated string under the current CmdCode
 * plus "CmdValue". getData parses that string into alarmWatchesListModelList, which backs the
 * adapter. Add and edit only record clickMark and selectPosition in preferences and open
 * AlarmWatchesListSettingActivity. Delete removes the entry locally, rebuilds the whole string in
 * AsyncSendCommandToDevices_Peltera and sends it; success stores the new string and reloads, and
 * any failure puts the entry back through setFailure.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.CaringStar.Adapter.AlarmWatchesListAdapter;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.AlarmWatchesListModel;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class AlarmWatchesListActivity extends SwipeBackActivity {
	/**
	 * Preferences file "globalvariable", holding the command code, command name, device data,
	 * token and the stored alarm strings this screen uses.
	 */
	private SharedPreferences globalVariablesp;

	private Context context;
	// 定义定时闹钟ListView;
	private PullToRefreshListView AlarmWatchesPullRefreshListView;
	private AlarmWatchesListAdapter alarmWatchesListAdapter;
	private ArrayList<AlarmWatchesListModel> alarmWatchesListModelList;
	// 返回;
	private ImageView BackImageView;
	// 右按钮
	private ImageView RightImageView;
	// 标题;
	private TextView TitleText;
	/**
	 * 1 means add, 2 edit and 3 delete, as set by the listeners below; only 1 and 2 are written to
	 * preferences.
	 */
	private int clickMark = -1;
	/**
	 * Index into alarmWatchesListModelList of the row last tapped or long-pressed, -1 until then;
	 * the delete confirm and setFailure both depend on it.
	 */
	private int selectPosition = -1;
	/**
	 * Holds the entry removed on delete confirm, so that setFailure can put it back at
	 * selectPosition.
	 */
	private AlarmWatchesListModel delectAlarmWatchesListModel;
	// 删除提示框;
	private PopupWindow DialogPopupWindow;
	// 方法成员;
	private SendCommandDAL sendCommandDAL;
	private SendCommandModel sendCommandModel;
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;
	// 加载提示框
	private Dialog progressDialog;
	/**
	 * Built in doInBackground and, after a successful send, saved by onPostExecute as the new
	 * stored value.
	 */
	private String ParamsStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_watches_list_view);
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context = this;
		// The list has to exist before getView hands it to the adapter, and getView has to run
		// before getData, which notifies that adapter.
		alarmWatchesListModelList = new ArrayList<AlarmWatchesListModel>();
		asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();// 发送指令类用于发送指令到设备
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// Device id, model and token are read once here; each send reuses this model and only
		// changes CmdCode and Params.
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue",
				"");
		sendCommandModel.Token = globalVariablesp
				.getString("Access_Token", "");
		delectAlarmWatchesListModel = new AlarmWatchesListModel();
		getView();
		getData();
	};

	public void getView() {
		// 实例化加载提示框
		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);// 是否可以按退出键取消
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		AlarmWatchesPullRefreshListView = (PullToRefreshListView) findViewById(R.id.newpull_refresh_list);
		// Flips whatever the current scrolling-while-refreshing setting is; with Mode.DISABLED
		// below, the pull gesture is switched off.
		AlarmWatchesPullRefreshListView
				.setScrollingWhileRefreshingEnabled(!AlarmWatchesPullRefreshListView
						.isScrollingWhileRefreshingEnabled());
		AlarmWatchesPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		alarmWatchesListAdapter = new AlarmWatchesListAdapter(context,
				alarmWatchesListModelList);
		AlarmWatchesPullRefreshListView.setAdapter(alarmWatchesListAdapter);

		// 点击设置单条闹钟;
		AlarmWatchesPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3)
				{
					// The row position is reduced by one to get the list index; the long-press
					// handler uses the same offset.
					selectPosition = position - 1;
					clickMark = 2;// 设置2为修改状态;
					// commit writes synchronously, so both values are stored before the setting
					// screen is started.
					globalVariablesp.edit()
							.putInt("clickMark", clickMark)
							.putInt("selectPosition", selectPosition).commit();
					ToolsClass.startNewAcyivity(context,
							AlarmWatchesListSettingActivity.class);
				}
			});

		// 长按删除闹钟;
		AlarmWatchesPullRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
											   int position, long arg3) {
					selectPosition = position - 1;
					clickMark = 3;// 设置3为删除状态
					showDialogPopupWindow(context.getResources().getString(
							R.string.OrderSet_Alarm_watch_setting_delectTips));
					return true;
				}
			});
		// 设置返回按钮;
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
		TitleText.setText(globalVariablesp.getString("CommandName", ""));
		// 右按钮,设置添加按钮;
		RightImageView = (ImageView) findViewById(R.id.main_title_button_right);
		RightImageView.setImageResource(R.drawable.app_add);
		RightImageView.setVisibility(View.VISIBLE);
		RightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit depends on CmdCode: "0057" and "1011" allow three alarms, "0126",
				// "1307" and "1310" allow five, and any other code has no limit here. With three
				// alarms under "1011", a tap shows the count toast instead of opening the setting
				// screen.
				if (globalVariablesp.getString("CmdCode", "").equals("0057")
						|| globalVariablesp.getString("CmdCode", "").equals(
								"1011")) {// 最多三个闹钟
					if (alarmWatchesListModelList.size() >= 3) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.OrderSet_1013_CountTips),
								Toast.LENGTH_SHORT).show();
					} else {
						clickMark = 1; // 设置1为添加状态
						globalVariablesp.edit().putInt("clickMark", clickMark)
								.commit();
						ToolsClass.startNewAcyivity(context,
								AlarmWatchesListSettingActivity.class);
					}
				} else if (globalVariablesp.getString("CmdCode", "")
						.equals("0126")
						|| globalVariablesp.getString("CmdCode", "").equals(
								"1307")
						|| globalVariablesp.getString("CmdCode", "").equals(
								"1310")) {
					Log.i("alarmWatchesListModelList",
							"0126=" + "" + alarmWatchesListModelList.size());
					if (alarmWatchesListModelList.size() >= 5) {// 最多五个
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.OrderSet_1013_CountTips),
								Toast.LENGTH_SHORT).show();
					} else {
						clickMark = 1; // 设置1为添加状态
						globalVariablesp.edit().putInt("clickMark", clickMark)
								.commit();
						ToolsClass.startNewAcyivity(context,
								AlarmWatchesListSettingActivity.class);
					}
				} else {// 适合全部设置;
					clickMark = 1; // 设置1为添加状态
					globalVariablesp.edit().putInt("clickMark", clickMark)
							.commit();
					ToolsClass.startNewAcyivity(context,
							AlarmWatchesListSettingActivity.class);
				}
			}
		});

	}

	public void getData() {
		try {
			alarmWatchesListModelList.clear();
		} catch (Exception e) {
		}
		// The key is the command code plus "CmdValue", for example "1307CmdValue"; an empty or
		// missing value leaves the list empty.
		if (!globalVariablesp.getString(
				globalVariablesp.getString("CmdCode", "") + "CmdValue", "")
				.equals("")) {
			String[] numberStr = globalVariablesp.getString(
					globalVariablesp.getString("CmdCode", "") + "CmdValue", "")
					.split(",");
			String[] contentStr;
			// Any exception, such as an entry with too few fields, ends parsing, and the entries
			// added before it stay in the list.
			try {
				for (int i = 0; i < numberStr.length; i++) {
					AlarmWatchesListModel alarmWatchesListModel = new AlarmWatchesListModel();
					if (!numberStr[i].equals("")) {
						// Each entry is split on dashes. For "1307", "07:30-1-0-3-1000001" gives
						// Time "07:30", Switch "1", TipsType "0", Type "3" and a week field. Other
						// codes have no tips field, as in "07:30-1-3-1000001". Week is only set
						// when Type is "3".
						contentStr = numberStr[i].split("-");
						alarmWatchesListModel.Time = contentStr[0];
						alarmWatchesListModel.Switch = contentStr[1];
						if (globalVariablesp.getString("CmdCode", "").equals(
								"1307")) {
							alarmWatchesListModel.TipsType = contentStr[2];
							alarmWatchesListModel.Type = contentStr[3];
							if (alarmWatchesListModel.Type.equals("3")) {
								String currentWeek = "";
								// Rotates the stored week string left by one character. For
								// example, "1000001" becomes "0000011". doInBackground rotates it
								// back before sending.
								for (int j = 1; j < contentStr[4].length(); j++) {
									currentWeek = currentWeek
											+ contentStr[4].substring(j, j + 1);
								}
								currentWeek = currentWeek
										+ contentStr[4].substring(0, 1);

								alarmWatchesListModel.Week = currentWeek;
							}
						} else {
							alarmWatchesListModel.Type = contentStr[2];
							if (alarmWatchesListModel.Type.equals("3")) {
								String currentWeek = "";
								for (int j = 1; j < contentStr[3].length(); j++) {
									currentWeek = currentWeek
											+ contentStr[3].substring(j, j + 1);
								}
								currentWeek = currentWeek
										+ contentStr[3].substring(0, 1);

								alarmWatchesListModel.Week = currentWeek;
							}
						}
						alarmWatchesListModelList.add(alarmWatchesListModel);
					}
				}
			} catch (Exception e) {
			}
		}
		Log.i("alarmWatchesListModelList",
				"getData=" + "" + alarmWatchesListModelList.size());
		alarmWatchesListAdapter.notifyDataSetChanged();
	}

	// 提示弹出框;
	public void showDialogPopupWindow(String titleText) {
		// 一个自定义的布局，作为显示的内容
		@SuppressWarnings("static-access")
		View DialogView = ((LayoutInflater) this
				.getSystemService(this.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_popuwindow_view, null, true);
		// 标题;
		TextView DialogTitle_TextView = (TextView) DialogView
				.findViewById(R.id.DialogTitle_TextView);
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		DialogTitle_TextView.setText(titleText);
		// 取消按钮;
		TextView Cancel_TextView = (TextView) DialogView
				.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
		});
		// 删除按钮;
		TextView Confirm_TextView = (TextView) DialogView
				.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The removed entry is remembered and the list shrinks, and the remaining entries
				// are then sent as the complete new value.
				delectAlarmWatchesListModel = alarmWatchesListModelList
						.get(selectPosition);
				alarmWatchesListModelList.remove(selectPosition);
				// 重新发送
				asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
				asyncSendCommandToDevices_Peltera.executeOnExecutor(
						Executors.newCachedThreadPool(),
						globalVariablesp.getString("CmdCode", ""));// 发送指令;
				progressDialog.show();
			}
		});
		DialogPopupWindow = new PopupWindow(DialogView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		DialogPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
		DialogPopupWindow.update();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 发送失败时，恢复被删除的闹钟;
	public void setFailure() {
		// Reinserts the removed entry at its old index, which undoes the removal made on confirm.
		alarmWatchesListModelList.add(selectPosition,
				delectAlarmWatchesListModel);
		alarmWatchesListAdapter.notifyDataSetChanged();
	}

	// 异步任务，用于发送指令控制设备状态

	class AsyncSendCommandToDevices_Peltera extends
			AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			sendCommandModel.CmdCode = params[0];
			ParamsStr = "";
			// Rebuilds the stored format from the list, with entries joined by commas. Each entry
			// is Time, Switch, then TipsType only for "1307", then Type, all joined by dashes.
			// When Type is "3", the week is added rotated right by one to undo getData, so
			// "0000011" becomes "1000001"; this expects Week to hold seven characters.
			for (int i = 0; i < alarmWatchesListModelList.size(); i++) {
				if (!ParamsStr.equals(""))
					ParamsStr = ParamsStr + ",";
				ParamsStr = ParamsStr + alarmWatchesListModelList.get(i).Time;
				ParamsStr = ParamsStr + "-"
						+ alarmWatchesListModelList.get(i).Switch;
				 if (globalVariablesp.getString("CmdCode", "").equals("1307")) {
				 ParamsStr = ParamsStr + "-"
				 + alarmWatchesListModelList.get(i).TipsType;
				 }
				ParamsStr = ParamsStr + "-"
						+ alarmWatchesListModelList.get(i).Type;
				if (alarmWatchesListModelList.get(i).Type.equals("3"))
					ParamsStr = ParamsStr + "-"
							+ alarmWatchesListModelList.get(i).Week.substring(6, 7)
							+ alarmWatchesListModelList.get(i).Week.substring(0, 6);
			}
			// For "1011" and "0057" the string is padded to three comma-separated slots. No alarms
			// gives ",,", one alarm "07:00-1-1" gives "07:00-1-1,,", two alarms get a single
			// trailing comma, and three are left as built.
			if (globalVariablesp.getString("CmdCode", "").equals("1011")
					|| globalVariablesp.getString("CmdCode", "").equals("0057")) {
				switch (alarmWatchesListModelList.size()) {
				case 0:
					ParamsStr = ",,";
					break;
				case 1:
					ParamsStr = ParamsStr + ",,";
					break;
				case 2:
					ParamsStr = ParamsStr + ",";
					break;
				default:
					break;
				}
			}
			sendCommandModel.Params = ParamsStr;
			sendCommandDAL = new SendCommandDAL();
			// sendCommandDAL is replaced here, so onPostExecute reads the state from the instance
			// that made this call.
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// Any result other than "NetworkError" is judged by returnState. Only Constant.State_0
			// counts as success; the three listed states get their own messages, and every outcome
			// except success calls setFailure.
			if (!result.equals("NetworkError")) {
				int state = sendCommandDAL.returnState();
				if (state == Constant.State_0) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.OrderSet_SendSuccess),
							Toast.LENGTH_LONG).show();
					// On success the sent string becomes the stored value, and getData rebuilds
					// the list from it before the popup is dismissed.
					globalVariablesp
							.edit()
							.putString(
									globalVariablesp.getString("CmdCode", "")
											+ "CmdValue", ParamsStr).commit();
					getData();
					DialogPopupWindow.dismiss();
				} else if (state == Constant.State_1800) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1800), Toast.LENGTH_SHORT)
							.show();
					setFailure();
				} else if (state == Constant.State_1801) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1801), Toast.LENGTH_SHORT)
							.show();
					setFailure();
				} else if (state == Constant.State_1802) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1802), Toast.LENGTH_SHORT)
							.show();
					setFailure();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.OrderSet_SendFailure),
							Toast.LENGTH_SHORT).show();
					setFailure();
				}
			} else {
				setFailure();
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// The loading dialog is closed on every outcome.
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		// Reloading on each resume shows whatever the preferences hold for this command when the
		// screen comes back into view.
		getData();
		super.onResume();
	};
}
