package com.peltera.CaringStar.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.CaringStar.Adapter.CommandListAdapter;
import com.peltera.CaringStar.Model.CommandListModel;
import com.peltera.CaringStar.Model.DeviceDetailInfoModel;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;
import java.util.List;
import java.util.concurrent.Executors;

public class CommandListActivity extends SwipeBackActivity {

	private TextView TitleText;
	private ImageView BackBtn;
	private PullToRefreshListView mPullRefreshListView;
	private CommandListAdapter orderSetListAdapter;
	private List<CommandListModel> orderSetModelList;
	private Dialog progressDialog;
	private AsyncCommandList asyncCommandList;
	private SharedPreferences globalVariablesp;
	private DeviceDetailInfoModel deviceInfoModel;
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;

	private Context context;
	private String CommandCode = "";
	private String SMSContent = "";

	/**
	 * Builds the title bar, the loading dialog and the pull-to-refresh command list. context and
	 * orderSetModelList must be set before this runs, since the dialog and the adapter use them.
	 */
	private void getView() {

		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources()
				.getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// Cancelling the loading dialog cancels both background tasks; each field must hold a task
		// by then, or the listener throws.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				asyncCommandList.cancel(true);
				asyncSendCommandToDevices_Peltera.cancel(true);
			}
		});

		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setTypeface(ToolsClass.getRalewayMedium(context));
		TitleText.setText(context.getResources().getString(R.string.Product_WatchSettings));

		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.app_back);
		BackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// This flips the library's current setting instead of setting a fixed value, so the result
		// depends on the default of PullToRefreshListView.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView
				.isScrollingWhileRefreshingEnabled());
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		// The adapter is given the same list object, so later changes to orderSetModelList show
		// after the adapter is notified.
		orderSetListAdapter = new CommandListAdapter(context, orderSetModelList);
		mPullRefreshListView.setAdapter(orderSetListAdapter);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The "last updated" label shows the time the pull started, not the time the data
				// arrived.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// The previous task may be null or already finished; any exception from cancelling
				// it is ignored so a new load always starts.
				try {
					asyncCommandList.cancel(true);
				} catch (Exception e) {
				}
				asyncCommandList = new AsyncCommandList();
				// Each refresh runs on a new cached thread pool, so it never waits behind tasks
				// queued on the shared AsyncTask executor.
				asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool());
			}
		});

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int Position, long arg3) {
				// The pull-to-refresh list inserts a header row, so the listener's position is one
				// higher than the index into orderSetModelList; tapping position 1 reads element
				// 0.
				int position = Position - 1;
				CommandCode = orderSetModelList.get(position).Code;
				SMSContent = orderSetModelList.get(position).SMSContent;
				String CmdValue;
				// A value saved earlier under "<Code>CmdValue" takes precedence over the server's
				// CmdValue; only an empty or absent saved value falls back to the list item.
				if (globalVariablesp.getString(CommandCode + "CmdValue", "").equals("")) {
					CmdValue = orderSetModelList.get(position).CmdValue;
				} else {
					CmdValue = globalVariablesp.getString(CommandCode + "CmdValue", "");
				}

				// This write always happens before the branch below, so the screen opened next can
				// read CmdCode, CommandName and the per-code CmdValue from shared preferences
				// instead of intent extras.
				globalVariablesp.edit().putString(CommandCode + "CmdValue", CmdValue).putString("CmdCode", orderSetModelList.get(position).Code)
				.putString("CommandName", orderSetModelList.get(position).Name).apply();
				if (orderSetModelList.get(position).SMSType.equals("0")) {
					// Any SMSType "0" code not in this list only shows a toast; a code must be
					// added here as well as to a branch below, or its branch is never reached.
					if (!orderSetModelList.get(position).Code.equals("0001")
							&& !orderSetModelList.get(position).Code.equals("0002")
							&& !orderSetModelList.get(position).Code.equals("0003")
							&& !orderSetModelList.get(position).Code.equals("0004")
							&& !orderSetModelList.get(position).Code.equals("0006")
							&& !orderSetModelList.get(position).Code.equals("0009")
							&& !orderSetModelList.get(position).Code.equals("0010")
							&& !orderSetModelList.get(position).Code.equals("0011")
							&& !orderSetModelList.get(position).Code.equals("0015")
							&& !orderSetModelList.get(position).Code.equals("0021")
							&& !orderSetModelList.get(position).Code.equals("0022")
							&& !orderSetModelList.get(position).Code.equals("0024")
							&& !orderSetModelList.get(position).Code.equals("0039")
							&& !orderSetModelList.get(position).Code.equals("0040")
							&& !orderSetModelList.get(position).Code.equals("0041")
							&& !orderSetModelList.get(position).Code.equals("0042")
							&& !orderSetModelList.get(position).Code.equals("0043")
							&& !orderSetModelList.get(position).Code.equals("0044")
							&& !orderSetModelList.get(position).Code.equals("0045")
							&& !orderSetModelList.get(position).Code.equals("0046")
							&& !orderSetModelList.get(position).Code.equals("0047")
							&& !orderSetModelList.get(position).Code.equals("0048")
							&& !orderSetModelList.get(position).Code.equals("0049")
							&& !orderSetModelList.get(position).Code.equals("0050")
							&& !orderSetModelList.get(position).Code.equals("0052")
							&& !orderSetModelList.get(position).Code.equals("0053")
							&& !orderSetModelList.get(position).Code.equals("0054")
							&& !orderSetModelList.get(position).Code.equals("0055")
							&& !orderSetModelList.get(position).Code.equals("0056")
							&& !orderSetModelList.get(position).Code.equals("0057")
							&& !orderSetModelList.get(position).Code.equals("0062")
							&& !orderSetModelList.get(position).Code.equals("0063")
							&& !orderSetModelList.get(position).Code.equals("0066")
							&& !orderSetModelList.get(position).Code.equals("0071")
							&& !orderSetModelList.get(position).Code.equals("0072")
							&& !orderSetModelList.get(position).Code.equals("0078")
							&& !orderSetModelList.get(position).Code.equals("0079")
							&& !orderSetModelList.get(position).Code.equals("0080")
							&& !orderSetModelList.get(position).Code.equals("0081")
							&& !orderSetModelList.get(position).Code.equals("0084")
							&& !orderSetModelList.get(position).Code.equals("0108")
							&& !orderSetModelList.get(position).Code.equals("0112")
							&& !orderSetModelList.get(position).Code.equals("0113")
							&& !orderSetModelList.get(position).Code.equals("0114")
							&& !orderSetModelList.get(position).Code.equals("0115")
							&& !orderSetModelList.get(position).Code.equals("0116")
							&& !orderSetModelList.get(position).Code.equals("0117")
							&& !orderSetModelList.get(position).Code.equals("0120")
							&& !orderSetModelList.get(position).Code.equals("0121")
							&& !orderSetModelList.get(position).Code.equals("0123")
							&& !orderSetModelList.get(position).Code.equals("0124")
							&& !orderSetModelList.get(position).Code.equals("0125")
							&& !orderSetModelList.get(position).Code.equals("0126")
							&& !orderSetModelList.get(position).Code.equals("0127")
							&& !orderSetModelList.get(position).Code.equals("0128")
							&& !orderSetModelList.get(position).Code.equals("0129")
							&& !orderSetModelList.get(position).Code.equals("1006")
							&& !orderSetModelList.get(position).Code.equals("1008")
							&& !orderSetModelList.get(position).Code.equals("1010")
							&& !orderSetModelList.get(position).Code.equals("1011")
							&& !orderSetModelList.get(position).Code.equals("1012")
							&& !orderSetModelList.get(position).Code.equals("1013")
							&& !orderSetModelList.get(position).Code.equals("1015")
							&& !orderSetModelList.get(position).Code.equals("1101")
							&& !orderSetModelList.get(position).Code.equals("1102")
							&& !orderSetModelList.get(position).Code.equals("1106")
							&& !orderSetModelList.get(position).Code.equals("1107")
							&& !orderSetModelList.get(position).Code.equals("1203")
							&& !orderSetModelList.get(position).Code.equals("1205")
							&& !orderSetModelList.get(position).Code.equals("1208")
							&& !orderSetModelList.get(position).Code.equals("1209")
							&& !orderSetModelList.get(position).Code.equals("1212")
							&& !orderSetModelList.get(position).Code.equals("1307")
							&& !orderSetModelList.get(position).Code.equals("1308")
							&& !orderSetModelList.get(position).Code.equals("1309")
							&& !orderSetModelList.get(position).Code.equals("1310")
							&& !orderSetModelList.get(position).Code.equals("1501")
							&& !orderSetModelList.get(position).Code.equals("1502")
							&& !orderSetModelList.get(position).Code.equals("1505")
							&& !orderSetModelList.get(position).Code.equals("1508")) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.OrderSet_OrderWriteIntegrated), Toast.LENGTH_SHORT).show();
					} else if (orderSetModelList.get(position).Code.equals("0114") || orderSetModelList.get(position).Code.equals("0124")) {
						ToolsClass.startNewAcyivity(context, LanguageAndTimeZoneActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1006")
							|| orderSetModelList.get(position).Code.equals("0117")
							|| orderSetModelList.get(position).Code.equals("1107")
							|| orderSetModelList.get(position).Code.equals("0121")
							|| orderSetModelList.get(position).Code.equals("0127")
							|| orderSetModelList.get(position).Code.equals("0129")
							|| orderSetModelList.get(position).Code.equals("1203")
							|| orderSetModelList.get(position).Code.equals("1209")) {
						ToolsClass.startNewAcyivity(context, StealthPeriodListActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1010")) {
						ToolsClass.startNewAcyivity(context, FamilyMemberListActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1501")
							|| orderSetModelList.get(position).Code.equals("1309")) {
						ToolsClass.startNewAcyivity(context, SOS_Family_NumberActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("0125")) {
						ToolsClass.startNewAcyivity(context, RewardSafflowerActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("0116")
							|| orderSetModelList.get(position).Code.equals("0057")
							|| orderSetModelList.get(position).Code.equals("1011")
							|| orderSetModelList.get(position).Code.equals("0126")
							|| orderSetModelList.get(position).Code.equals("1307")
							|| orderSetModelList.get(position).Code.equals("1310")) {
						ToolsClass.startNewAcyivity(context, AlarmWatchesListActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1013")
							|| orderSetModelList.get(position).Code.equals("1101")
							|| orderSetModelList.get(position).Code.equals("1102")
							|| orderSetModelList.get(position).Code.equals("0113")
							|| orderSetModelList.get(position).Code.equals("1106")
							|| orderSetModelList.get(position).Code.equals("0128")
							|| orderSetModelList.get(position).Code.equals("1212")) {
						ToolsClass.startNewAcyivity(context, PhoneBookListActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1205")) {
						ToolsClass.startNewAcyivity(context, TimerSwitchActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("0052")
							|| orderSetModelList.get(position).Code.equals("0056")
							|| orderSetModelList.get(position).Code.equals("0079")
							|| orderSetModelList.get(position).Code.equals("0123")
							|| orderSetModelList.get(position).Code.equals("0115")
							|| orderSetModelList.get(position).Code.equals("0108")
							|| orderSetModelList.get(position).Code.equals("1502")
							|| orderSetModelList.get(position).Code.equals("1505")
							|| orderSetModelList.get(position).Code.equals("0055")) {
						// These commands do nothing on tap
					} else {
						AlertDialog(orderSetModelList.get(position).Name, orderSetModelList.get(
								position).Code, orderSetModelList.get(position).CmdValue);
					}
				} else if (orderSetModelList.get(position).SMSType.equals("2")) {
					// For SMSType "2" only 8001 to 8018 are handled; every other code shows the
					// SMS toast.
					if (!orderSetModelList.get(position).Code.equals("8001")
							&& !orderSetModelList.get(position).Code.equals("8002")
							&& !orderSetModelList.get(position).Code.equals("8003")
							&& !orderSetModelList.get(position).Code.equals("8004")
							&& !orderSetModelList.get(position).Code.equals("8005")
							&& !orderSetModelList.get(position).Code.equals("8006")
							&& !orderSetModelList.get(position).Code.equals("8007")
							&& !orderSetModelList.get(position).Code.equals("8008")
							&& !orderSetModelList.get(position).Code.equals("8009")
							&& !orderSetModelList.get(position).Code.equals("8010")
							&& !orderSetModelList.get(position).Code.equals("8011")
							&& !orderSetModelList.get(position).Code.equals("8012")
							&& !orderSetModelList.get(position).Code.equals("8013")
							&& !orderSetModelList.get(position).Code.equals("8014")
							&& !orderSetModelList.get(position).Code.equals("8015")
							&& !orderSetModelList.get(position).Code.equals("8016")
							&& !orderSetModelList.get(position).Code.equals("8017")
							&& !orderSetModelList.get(position).Code.equals("8018")) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.OrderSet_SMSOrderWriteIntegrated),
								Toast.LENGTH_SHORT).show();
					} else if (orderSetModelList.get(position).Code.equals("8001")
							|| orderSetModelList.get(position).Code.equals("8002")
							|| orderSetModelList.get(position).Code.equals("8003")
							|| orderSetModelList.get(position).Code.equals("8004")
							|| orderSetModelList.get(position).Code.equals("8005")
							|| orderSetModelList.get(position).Code.equals("8006")
							|| orderSetModelList.get(position).Code.equals("8007")
							|| orderSetModelList.get(position).Code.equals("8008")) {
						// Codes 8001 to 8008 need the device SIM number; an empty SIM opens a
						// prompt that leads to the device information screen.
						if (!"".equals(deviceInfoModel.deviceSIM)) {
							AlertDialog(orderSetModelList.get(position).Name, orderSetModelList
									.get(position).Code, orderSetModelList.get(position).CmdValue);
						} else {
							new AlertDialog.Builder(context)
									.setTitle(R.string.app_Tips)
									.setMessage(R.string.DialogMessage)
									.setPositiveButton(R.string.app_Confirm,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													Intent intent = new Intent(context,
															DeviceInformationActivity.class);
													// A DeviceID of 0 is sent when none was ever stored
													// in preferences.
													intent.putExtra("DeviceID", globalVariablesp.getInt("DeviceID", 0));
													startActivity(intent);
												}
									}).show();
						}
					} else {
						// The item's Name is the fallback title; the localized "command_<Code>"
						// string replaces it only if that resource exists.
						String title = orderSetModelList.get(position).Name;
						try {
							// getIdentifier returns 0 for an unknown name, and getString(0) throws
							// NotFoundException, which is caught so the fallback title stays.
							title = getString(getResources().getIdentifier(
									"command_"+ orderSetModelList.get(position).Code,
									"string", getPackageName()));
						} catch (Resources.NotFoundException e) {
						}
						SMSAlertDialog(title);
					}

				} else if (orderSetModelList.get(position).SMSType.equals("1")) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.OrderSet_NetSMSOrderWriteIntegrated),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

}
