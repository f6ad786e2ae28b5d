/*
 * Shows the commands available for the device whose id and token are stored in the
 * "globalvariable" preferences, and lets the user edit and send one command at a time. A
 * background task loads the list into orderSetModelList. Tapping a row uses SMSType and Code to
 * choose between opening another screen, showing a toast, or opening a popup built by AlertDialog
 * or SMSAlertDialog. Those popups pre-fill from the command's current value and keep the user's
 * choices in the OrderSet_* fields. On Confirm they either start the send task, which posts to the
 * server, or send an SMS to the device SIM.
 */
package com.peltera.CaringStar.Activity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.CaringStar.Adapter.CommandListAdapter;
import com.peltera.CaringStar.Logic.CommandListDAL;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.CommandListModel;
import com.peltera.CaringStar.Model.CommandListRequestModel;
import com.peltera.CaringStar.Model.DeviceDetailInfoModel;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The tap handler, the popup builders and the two AsyncTasks share the popup field, the choice
 * fields, CommandCode and the preferences. The tasks' onPostExecute and every listener run on the
 * main thread; only each task's doInBackground runs on a pool thread.
 */
public class CommandListActivity extends SwipeBackActivity{
    /**
     * Holds whichever popup was shown last; SMSAlertDialog, showDialogPopupWindow and AlertDialog
     * each replace it. The send task and the SMS receiver dismiss it after a success, so their
     * dismiss calls act on the most recent popup, which is not necessarily the one whose Confirm
     * started the send.
     */
    private PopupWindow DialogPopupWindow;
    private TextView TitleText;
    /**
     * The four period views are fields, not locals, because their click listeners and the 8014
     * Confirm handler read them after SMSAlertDialog returns. Each holds empty text, "HH:mm"
     * written by TimePickerFragment, or a time restored from the saved value.
     */
    private TextView Period1StarTime_TextView;
    private TextView Period1EndTime_TextView;
    private TextView Period2StarTime_TextView;
    private TextView Period2EndTime_TextView;
    private ImageView BackBtn;
    private Context context;
    /**
     * Loading dialog created in getView. It is shown whenever a list or send task starts and
     * dismissed in that task's onPostExecute. Cancelling it with back cancels both tasks, and a
     * cancelled AsyncTask never reaches onPostExecute, so the list and any open popup are left as
     * they were.
     */
    private Dialog progressDialog;
    //列表数据
    private CommandListDAL commandListDAL;
	/**
	 * Pull-to-refresh wrapper around the command ListView. Its refresh header takes position 0 of
	 * the inner list, which is why the click handler subtracts one from each position.
	 */
	private PullToRefreshListView mPullRefreshListView;
    private CommandListAdapter orderSetListAdapter;
    /**
     * Backing list of the adapter, shared by reference. AsyncCommandList clears and refills it,
     * and the send task rewrites CmdValue on rows whose Code matches. Each change is followed by
     * notifyDataSetChanged on the main thread, so the adapter never sees a half-filled list.
     */
    private List<CommandListModel> orderSetModelList;
    /**
     * List task currently running. A pull-to-refresh cancels it and stores a new one, because an
     * AsyncTask instance can be executed only once.
     */
    private AsyncCommandList asyncCommandList;
    /**
     * Request sent by AsyncCommandList. Its DeviceId (-1 if the preference is missing) and Token
     * are read once in onCreate and reused for every refresh.
     */
    private CommandListRequestModel commandListRequestModel;
    /**
     * Guard for the hand-made exclusive radio buttons of codes 1008 and 1012, also used by 8015.
     * The listener of the button being checked sets it to false while it unchecks the other
     * buttons, so their listeners skip their own logic, and then sets it back to true. If it
     * stayed false, every later click on these buttons would be ignored.
     */
    private Boolean checkChange = true;
    /**
     * Only deviceSIM is used. It is read from the "SIM" preference once in onCreate and is the
     * destination number for the 8001 to 8008 SMS commands sent from AlertDialog.
     */
    private DeviceDetailInfoModel deviceInfoModel;

    /**
     * Recreated in each send task's doInBackground. onPostExecute reads returnState from this
     * field to choose the toast.
     */
    private SendCommandDAL sendCommandDAL;
    /**
     * One request object reused by every send. DeviceId, DeviceModel and Token are set in
     * onCreate. CmdCode and Params are overwritten by each send task and read back in
     * onPostExecute to update the matching row.
     */
    private SendCommandModel sendCommandModel;
    /**
     * Current send task, replaced on every Confirm that sends to the server.
     */
    private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;
    /**
     * Preferences file "globalvariable", shared with other screens. Keys used here: DeviceID,
     * Access_Token, TypeValue, SIM, CmdCode and CommandName; "<code>CmdValue" for a command's last
     * value; "<deviceId><code>" for saved SMS inputs; "<deviceId>CommandListString" for the raw
     * list response.
     */
    private SharedPreferences globalVariablesp;

    /**
     * Code of the last tapped row, set in onItemClick. SMSAlertDialog branches on it, and the send
     * task compares it with "0048" to choose its toast.
     */
    private String CommandCode = "";
    /**
     * Maps indexes 0 to 5 to the six 0053 ringtone buttons and is rebuilt in every AlertDialog
     * call. The click handler walks it by index to check one button and uncheck the rest.
     */
    private Map<Integer,RadioButton> radioButtonsMap;
    private RadioButton[] radioButtons;
    /**
     * SMS template of the tapped row. SMSAlertDialog formats it with the user's inputs for 8012 to
     * 8015 and sends it unchanged for the other SMS codes.
     */
    private String SMSContent = "";

    //%%%%%%%%%%%%%%%%%%%%%%%%%%%%%各协议指令的选项状态值 Start%%%%%%%%%%%%%%%%%%%%%%%%%%%%
    private String OrderSet_1012_RadioGroupType ="-1";
    /**
     * In these choice fields "-1" means no option has been chosen yet; Confirm then shows the
     * OrderSet_null toast instead of sending. 1008 holds "1", "2" or "0" for its three buttons in
     * layout order.
     */
    private String OrderSet_1008_RadioGroupType ="-1";
    /**
     * Upload interval in seconds from the 0040 radio group: "60", "600" or "3600" for the first,
     * second and third button.
     */
    private String OrderSet_0040_RadioGroupType ="-1";
    /**
     * Work type for 0042: "0", "1" or "2" for its three buttons in order.
     */
    private String OrderSet_0042_WorkType ="-1";
    /**
     * Mode for 0043: "0", "1" or "2" for its three buttons. Sent after the switch value as
     * "switch,mode".
     */
    private String OrderSet_0043_ModeType ="-1";
    /**
     * Starts at "1" and becomes "0" while the 0043 checkbox is checked. Confirm demands a mode
     * only when it is "0".
     */
    private String OrderSet_0043_Vibrationalarmswitch ="1";
    /**
     * Rating for 0044: "1" to "4" for its four buttons in order.
     */
    private String OrderSet_0044_RatingType ="-1";
    /**
     * Message setting for 0046: "1" for the open button, "0" for the close button.
     */
    private String OrderSet_0046_MessageWarm ="-1";
    /**
     * Cut choice for 0049: "0" for the first button, "1" for the second. Sent with the interval as
     * "cut,interval".
     */
    private String OrderSet_0049_CutOil ="-1";
    /**
     * Switch for 0052: "1" for the first button, "0" for the second. 0055 and 0056 below use the
     * same mapping.
     */
    private String OrderSet_0052_switchType ="-1";
    private String OrderSet_0055_switchType ="-1";
    private String OrderSet_0056_switchType ="-1";
    /**
     * Vibration alarm for 0062: "1" for open, "0" for close. 0063 below does the same for the
     * power failure alarm.
     */
    private String OrderSet_0062_VibrationAlarm ="-1";
    private String OrderSet_0063_PowerFailureAlarm ="-1";
    /**
     * GPS setting for 0078: "600" for the first radio and "10" for the second.
     */
    private String OrderSet_0078_GPSType ="-1";
    /**
     * Work type for 0120: "1", "2" or "3" for its three buttons.
     */
    private String OrderSet_0120_WorkType ="-1";
    /**
     * The three 1208/1308 switches start at "0" rather than "-1" because Confirm sends them
     * without any check. They always go out as three comma-separated fields, such as "0,0,0" when
     * no switch is touched.
     */
    private String OrderSet_1208_LowBatteryType = "0";
    private String OrderSet_1208_OffType = "0";
    private String OrderSet_1208_BluetoothType = "0";
    /**
     * Option for 8001: "1" to "4" for its four buttons. While it is "-1", Confirm sends no SMS.
     */
    private String OrderSet_8001_switchType ="-1";
    /**
     * Choice for 8005 (and 8006 below): "0" for the first button and "1" for the second.
     */
    private String OrderSet_8005_switchType ="-1";
    private String OrderSet_8006_switchType ="-1";
    /**
     * Index 0 to 5 of the checked 0053 ringtone button in layout order, or -1 for none. It is an
     * index, not the value the device uses. AlertDialog converts between the two in its pre-fill
     * and Confirm code.
     */
    private int lingShengInt = -1;
    //%%%%%%%%%%%%%%%%%%%%%%%%%%%%%各协议指令的选项状态值 Stop%%%%%%%%%%%%%%%%%%%%%%%%%%%%


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.command_list_view);
        // Applies the font helper to the whole decor view just inflated by setContentView.
        ToolsClass.changeFonts((ViewGroup) this.getWindow().getDecorView(), this);
        globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        // Empties the cached value of the command chosen on an earlier visit. "CmdCode" still
        // holds that code, so for 0040 the key cleared is "0040CmdValue". The next tap on that row
        // then falls back to the value in the server list.
        globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode","")+"CmdValue","").apply();
        context = CommandListActivity.this;
        // Created up front so the progress dialog's cancel listener has a task to cancel even
        // before any command has been sent.
        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
        sendCommandDAL = new SendCommandDAL();
        sendCommandModel = new SendCommandModel();
        // A missing DeviceID preference gives -1, which is sent as is. TypeValue and Access_Token
        // default to empty strings.
        sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID",-1);
        sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue","");
        sendCommandModel.Token = globalVariablesp.getString("Access_Token","");

        commandListRequestModel = new CommandListRequestModel();
        commandListRequestModel.DeviceId = globalVariablesp.getInt("DeviceID",-1);
        commandListRequestModel.Token = globalVariablesp.getString("Access_Token","");
        orderSetModelList = new ArrayList<>();
        deviceInfoModel = new DeviceDetailInfoModel();
        // Read once here. The SMS-type tap check and the 8001 to 8008 sends use this copy, while
        // the SMSAlertDialog Confirm reads the "SIM" preference afresh each time.
        deviceInfoModel.deviceSIM = globalVariablesp.getString("SIM","");
        // getView must run before the task starts and before the show call. It creates
        // progressDialog and binds the adapter to orderSetModelList, both of which onPostExecute
        // uses.
        getView();
        asyncCommandList = new AsyncCommandList();
        // executeOnExecutor with a new cached thread pool runs the task at once on its own thread.
        // Without it, the task would queue behind other AsyncTasks on the default serial executor.
        asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool());
        // Shown after the task starts. AsyncCommandList.onPostExecute dismisses it whatever the
        // outcome, unless the task was cancelled.
        progressDialog.show();
    }

    //发短信广播
    private BroadcastReceiver sendMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getResultCode carries the radio's send result. On RESULT_OK the current popup is
            // closed and a success toast shows. Any other code shows only the failure toast and
            // leaves the popup open for another try. A split message fires the same intent once
            // per part, so this runs once per part.
            switch (this.getResultCode()) {
                case Activity.RESULT_OK:
                    DialogPopupWindow.dismiss();
                    Toast.makeText(context, R.string.SendSuccess, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(context, R.string.SendFailed, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

	/**
	 * Builds the loading dialog, title bar and list, and installs the tap handler that routes each
	 * command. Called once from onCreate, before any task starts.
	 */
	private void getView() {

		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources()
				.getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// Back on the loading dialog cancels both tasks with interruption. A cancelled task skips
		// onPostExecute, so nothing afterwards updates the list, dismisses a popup or reports a
		// result.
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
		// Sets scrolling-while-refreshing to the opposite of its current setting, so the result
		// depends on the library's default.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView
				.isScrollingWhileRefreshingEnabled());
		// Only pull-down refresh is enabled; pulling up at the end of the list loads nothing.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		// The adapter keeps the same list instance that the tasks clear, refill and update.
		// orderSetModelList must never be replaced by a new list, or the adapter would keep
		// showing the old one.
		orderSetListAdapter = new CommandListAdapter(context, orderSetModelList);
		mPullRefreshListView.setAdapter(orderSetListAdapter);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Shows the time of this refresh as the last-updated label in the refresh header.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// The previous task is cancelled so its onPostExecute cannot overwrite the list
				// after the new one. A fresh instance is needed because an AsyncTask runs only
				// once. cancel(true) also interrupts the old task's 300 ms sleep.
				try {
					asyncCommandList.cancel(true);
				} catch (Exception e) {
				}
				asyncCommandList = new AsyncCommandList();
				asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool());
			}
		});

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int Position, long arg3) {
				// The refresh header occupies position 0, so tapping the first command gives
				// Position 1 and index 0 in orderSetModelList.
				int position = Position - 1;
				// Code and template go into fields because the popup builders, their Confirm
				// handlers and the send task read them after this handler returns.
				CommandCode = orderSetModelList.get(position).Code;
				SMSContent = orderSetModelList.get(position).SMSContent;
				String CmdValue;
				// A non-empty value cached under "<code>CmdValue" takes precedence over the row's
				// CmdValue. Either way, the chosen value is written back to the cache below.
				if (globalVariablesp.getString(CommandCode + "CmdValue", "").equals("")) {
					CmdValue = orderSetModelList.get(position).CmdValue;
				} else {
					CmdValue = globalVariablesp.getString(CommandCode + "CmdValue", "");
				}

				// The CmdCode stored here is what the send task sends as the command code, so this
				// write must happen before any popup's Confirm. apply updates the in-memory
				// preferences at once, so an immediate read sees the new code. CommandName is
				// stored alongside it.
				globalVariablesp.edit().putString(CommandCode + "CmdValue", CmdValue).putString("CmdCode", orderSetModelList.get(position).Code)
				.putString("CommandName", orderSetModelList.get(position).Name).apply();
				// SMSType "0" is a server command. A code outside this list only gets the
				// not-integrated toast. A listed code then either opens a dedicated screen, does
				// nothing, or gets the AlertDialog popup, checked in that order. For example,
				// "0114" is listed and opens LanguageAndTimeZoneActivity, while an unlisted code
				// such as "0005" shows the toast.
				if (orderSetModelList.get(position).SMSType.equals("0")) {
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
						// Codes 0114 and 0124 both open the language and time zone screen.
						ToolsClass.startNewAcyivity(context, LanguageAndTimeZoneActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1006")
							|| orderSetModelList.get(position).Code.equals("0117")
							|| orderSetModelList.get(position).Code.equals("1107")
							|| orderSetModelList.get(position).Code.equals("0121")
							|| orderSetModelList.get(position).Code.equals("0127")
							|| orderSetModelList.get(position).Code.equals("0129")
							|| orderSetModelList.get(position).Code.equals("1203")
							|| orderSetModelList.get(position).Code.equals("1209")) {
						// All of these codes open the same period list screen.
						ToolsClass.startNewAcyivity(context, StealthPeriodListActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1010")) {
						ToolsClass.startNewAcyivity(context, FamilyMemberListActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1501")
							|| orderSetModelList.get(position).Code.equals("1309")) {
						// 1501 and 1309 both open the SOS and family number screen.
						ToolsClass.startNewAcyivity(context, SOS_Family_NumberActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("0125")) {
						ToolsClass.startNewAcyivity(context, RewardSafflowerActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("0116")
							|| orderSetModelList.get(position).Code.equals("0057")
							|| orderSetModelList.get(position).Code.equals("1011")
							|| orderSetModelList.get(position).Code.equals("0126")
							|| orderSetModelList.get(position).Code.equals("1307")
							|| orderSetModelList.get(position).Code.equals("1310")) {
						// All of these codes open the alarm list screen.
						ToolsClass.startNewAcyivity(context, AlarmWatchesListActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1013")
							|| orderSetModelList.get(position).Code.equals("1101")
							|| orderSetModelList.get(position).Code.equals("1102")
							|| orderSetModelList.get(position).Code.equals("0113")
							|| orderSetModelList.get(position).Code.equals("1106")
							|| orderSetModelList.get(position).Code.equals("0128")
							|| orderSetModelList.get(position).Code.equals("1212")) {
						// All of these codes open the phone book list screen.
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
						// Every remaining listed code, such as "0040", opens the generic popup
						// with the row's CmdValue. The send task updates that CmdValue after a
						// successful send, so the next popup shows it.
						AlertDialog(orderSetModelList.get(position).Name, orderSetModelList.get(
								position).Code, orderSetModelList.get(position).CmdValue);
					}
				} else if (orderSetModelList.get(position).SMSType.equals("2")) {
					// SMSType "2" commands go out as SMS from this phone. Codes 8001 to 8008 use
					// the AlertDialog popup, 8009 to 8018 use SMSAlertDialog, and any other code
					// only gets the SMS-not-integrated toast.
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
						// AlertDialog sends these commands to deviceInfoModel.deviceSIM. Without a
						// SIM number, the user is offered the device information screen instead.
						// That dialog has a confirm button only and can otherwise be left with
						// back.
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
													// Passes the device id as the "DeviceID" extra, or 0
													// if the preference is missing.
													intent.putExtra("DeviceID", globalVariablesp.getInt("DeviceID", 0));
													startActivity(intent);
												}
									}).show();
						}
					} else {
						// The title is the string resource named "command_" plus the code, e.g.
						// "command_8013", if it exists. getIdentifier returns 0 for a missing
						// name, and getString(0) throws NotFoundException; the catch then leaves
						// the row's Name as the title.
						String title = orderSetModelList.get(position).Name;
						try {
							title = getString(getResources().getIdentifier(
									"command_"+ orderSetModelList.get(position).Code,
									"string", getPackageName()));
						} catch (Resources.NotFoundException e) {
						}
						SMSAlertDialog(title);
					}

				} else if (orderSetModelList.get(position).SMSType.equals("1")) {
					// SMSType "1" only shows a toast; any SMSType other than "0", "1" or "2" makes
					// the tap do nothing.
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.OrderSet_NetSMSOrderWriteIntegrated),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

    /**
     * Builds the popup for SMS codes 8009 to 8018. For 8012 to 8015 it shows an input section
     * pre-filled from the inputs saved on the last send. On Confirm it saves the new inputs,
     * formats SMSContent with them and sends the result to the "SIM" number. Other codes show only
     * the title and send the template unchanged.
     */
    private void SMSAlertDialog(String title) {
        // Cleared so that 8015 only sends an interval chosen or restored in this popup. The
        // pre-fill below sets it again through the button listeners.
        OrderSet_1012_RadioGroupType = "-1";
        // Saved inputs are keyed by device id and code joined as text: device 57 and code 8014
        // give the key "578014". The value is empty when nothing has been saved yet for this
        // device and code.
        String OrderString = globalVariablesp.getString(
                globalVariablesp.getInt("DeviceID", -1) + CommandCode, "");
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // All popups share one layout; only the section for the current code is made visible
        // below.
        View view = mLayoutInflater.inflate(R.layout.dialog_popuwindow_view,
                null, true);
        TextView DialogTitle_TextView = (TextView) view
                .findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(title);
        LinearLayout OrderSet_0002_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0002_LinearLayout);
        EditText QinQingOne = (EditText) view
                .findViewById(R.id.QinQingOne); // 亲情联系人1
        EditText QinQingTwo = (EditText) view
                .findViewById(R.id.QinQingTwo); // 亲情联系人2
        EditText QinQingThree = (EditText) view
                .findViewById(R.id.QinQingThree); // 亲情联系人3
        LinearLayout OrderSet_8013_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_8013_LinearLayout);
        EditText OrderSet_8013_Number1 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number1);
        EditText OrderSet_8013_Number2 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number2);
        EditText OrderSet_8013_Number3 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number3);
        EditText OrderSet_8013_Number4 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number4);
        EditText OrderSet_8013_Number5 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number5);
        EditText OrderSet_8013_Number6 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number6);
        EditText OrderSet_8013_Number7 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number7);
        EditText OrderSet_8013_Number8 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number8);
        EditText OrderSet_8013_Number9 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number9);
        EditText OrderSet_8013_Number10 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number10);
        EditText OrderSet_8013_Number11 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number11);
        EditText OrderSet_8013_Number12 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number12);
        EditText OrderSet_8013_Number13 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number13);
        EditText OrderSet_8013_Number14 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number14);
        EditText OrderSet_8013_Number15 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number15);
        EditText OrderSet_8013_Number16 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number16);
        EditText OrderSet_8013_Number17 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number17);
        EditText OrderSet_8013_Number18 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number18);
        EditText OrderSet_8013_Number19 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number19);
        EditText OrderSet_8013_Number20 = (EditText) view
                .findViewById(R.id.OrderSet_8013_Number20);
        LinearLayout OrderSet_8014_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_8014_LinearLayout);

        Period1StarTime_TextView = (TextView) view
                .findViewById(R.id.Period1StarTime_TextView);
        // Tapping a period opens a 24-hour picker seeded from the current text. onTimeSet then
        // replaces the text with the chosen "HH:mm".
        Period1StarTime_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerFragment(Period1StarTime_TextView
                        .getText()
                        .toString(), Period1StarTime_TextView);
            }
        });
        Period1EndTime_TextView = (TextView) view
                .findViewById(R.id.Period1EndTime_TextView);
        Period1EndTime_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerFragment(Period1EndTime_TextView
                        .getText()
                        .toString(), Period1EndTime_TextView);
            }
        });
        Period2StarTime_TextView = (TextView) view
                .findViewById(R.id.Period2StarTime_TextView);
        Period2StarTime_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerFragment(Period2StarTime_TextView
                        .getText()
                        .toString(), Period2StarTime_TextView);
            }
        });
        Period2EndTime_TextView = (TextView) view
                .findViewById(R.id.Period2EndTime_TextView);
        Period2EndTime_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerFragment(Period2EndTime_TextView
                        .getText()
                        .toString(), Period2EndTime_TextView);
            }
        });
        LinearLayout OrderSet_1012_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_1012_LinearLayout);
        final RadioButton OrderSet_1012_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_1012_RadioButton1);
        final RadioButton OrderSet_1012_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_1012_RadioButton2);
        final RadioButton OrderSet_1012_RadioButton3 = (RadioButton) view
                .findViewById(R.id.OrderSet_1012_RadioButton3);

        // These three buttons are kept exclusive by hand through checkChange. Example: with button
        // 1 checked, tapping button 2 sets "3600", then unchecks buttons 1 and 3 while checkChange
        // is false so their listeners skip, then restores the flag. The else branch re-checks a
        // button that gets unchecked while the flag is true.
        OrderSet_1012_RadioButton1
                .setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (checkChange) {
                            if (isChecked) {
                                // Values are seconds: button 1 is 600, button 2 is 3600, button 3
                                // is 60. The 8015 Confirm divides by 60 before formatting.
                                OrderSet_1012_RadioGroupType = "600";
                                checkChange = false;
                                OrderSet_1012_RadioButton2.setChecked(false);
                                OrderSet_1012_RadioButton3.setChecked(false);
                                checkChange = true;
                                Log.i("HttpURLConnection",
                                        "OrderSet_1012_RadioGroupType="
                                                + OrderSet_1012_RadioGroupType);
                            } else {
                                OrderSet_1012_RadioButton1.setChecked(true);
                            }
                        }
                    }
                });
        OrderSet_1012_RadioButton2
                .setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (checkChange) {
                            if (isChecked) {
                                OrderSet_1012_RadioGroupType = "3600";
                                checkChange = false;
                                OrderSet_1012_RadioButton1.setChecked(false);
                                OrderSet_1012_RadioButton3.setChecked(false);
                                checkChange = true;
                                Log.i("HttpURLConnection",
                                        "OrderSet_1012_RadioGroupType="
                                                + OrderSet_1012_RadioGroupType);
                            } else {
                                OrderSet_1012_RadioButton2.setChecked(true);
                            }
                        }
                    }
                });
        OrderSet_1012_RadioButton3
                .setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (checkChange) {
                            if (isChecked) {
                                OrderSet_1012_RadioGroupType = "60";
                                checkChange = false;
                                OrderSet_1012_RadioButton1.setChecked(false);
                                OrderSet_1012_RadioButton2.setChecked(false);
                                checkChange = true;
                                Log.i("HttpURLConnection",
                                        "OrderSet_1012_RadioGroupType="
                                                + OrderSet_1012_RadioGroupType);
                            } else {
                                OrderSet_1012_RadioButton3.setChecked(true);
                            }
                        }
                    }
                });

        if ("8012".equals(CommandCode)) {
            // 8012 uses the family-number section with only two fields; the third is hidden. The
            // saved value has the form "first,second".
            OrderSet_0002_LinearLayout.setVisibility(View.VISIBLE);
            QinQingThree.setVisibility(View.GONE);
            if (!OrderString.equals("")) {
                // split drops trailing empty fields, so a saved "123," gives one element.
                // strings[1] then throws and is caught, leaving the second field empty.
                String[] strings = OrderString.split(",");
                QinQingOne.setText(strings[0]);
                try {
                    QinQingTwo.setText(strings[1]);
                } catch (Exception e) {
                }
            }
        } else if ("8013".equals(CommandCode)) {
            // 8013 shows twenty number fields. Confirm saves all twenty, even empty ones, joined
            // by commas, so a saved value always has the twenty fields the indexing below reads.
            OrderSet_8013_LinearLayout.setVisibility(View.VISIBLE);
            if (!OrderString.equals("")) {
                // keep trailing empty fields so all 20 entries are present
                String[] strings = OrderString.split(",", -1);
                OrderSet_8013_Number1.setText(strings[0]);
                OrderSet_8013_Number2.setText(strings[1]);
                OrderSet_8013_Number3.setText(strings[2]);
                OrderSet_8013_Number4.setText(strings[3]);
                OrderSet_8013_Number5.setText(strings[4]);
                OrderSet_8013_Number6.setText(strings[5]);
                OrderSet_8013_Number7.setText(strings[6]);
                OrderSet_8013_Number8.setText(strings[7]);
                OrderSet_8013_Number9.setText(strings[8]);
                OrderSet_8013_Number10.setText(strings[9]);
                OrderSet_8013_Number11.setText(strings[10]);
                OrderSet_8013_Number12.setText(strings[11]);
                OrderSet_8013_Number13.setText(strings[12]);
                OrderSet_8013_Number14.setText(strings[13]);
                OrderSet_8013_Number15.setText(strings[14]);
                OrderSet_8013_Number16.setText(strings[15]);
                OrderSet_8013_Number17.setText(strings[16]);
                OrderSet_8013_Number18.setText(strings[17]);
                OrderSet_8013_Number19.setText(strings[18]);
                OrderSet_8013_Number20.setText(strings[19]);
            }

        } else if ("8014".equals(CommandCode)) {
            // 8014 values are four "HH:mm" times in the order period 1 start, period 1 end, period
            // 2 start, period 2 end. Confirm saves them only when all four are non-empty, so a
            // saved value always has four fields.
            OrderSet_8014_LinearLayout.setVisibility(View.VISIBLE);
            if (!OrderString.equals("")) {
                String[] strings = OrderString.split(",");
                Period1StarTime_TextView.setText(strings[0]);
                Period1EndTime_TextView.setText(strings[1]);
                Period2StarTime_TextView.setText(strings[2]);
                Period2EndTime_TextView.setText(strings[3]);
            }
        } else if ("8015".equals(CommandCode)) {
            // 8015 reuses the 1012 interval section. Checking the restored button runs its
            // listener, which sets OrderSet_1012_RadioGroupType, so Confirm can resend without
            // another tap. A saved value other than the three shown leaves nothing checked.
            OrderSet_1012_LinearLayout.setVisibility(View.VISIBLE);
            if (!OrderString.equals("")) {
                if ("600".equals(OrderString)) {
                    OrderSet_1012_RadioButton1.setChecked(true);
                } else if ("3600".equals(OrderString)) {
                    OrderSet_1012_RadioButton2.setChecked(true);
                } else if ("60".equals(OrderString)) {
                    OrderSet_1012_RadioButton3.setChecked(true);
                }
            }
        }

        TextView Confirm_TextView = (TextView) view
                .findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SIM number is read from the preferences at Confirm time. When it is empty, a
                // second popup asks the user to set it. That popup replaces DialogPopupWindow,
                // while this one stays on screen.
                if (globalVariablesp.getString("SIM", "").equals("")) {
                    showDialogPopupWindow(
                            getResources().getString(
                                    R.string.HomeMainFragment_SIM_Null),
                            "SIM");
                } else {
                    if ("8012".equals(CommandCode)) {
                        // commit writes synchronously before the SMS goes out, so the inputs are
                        // kept and restored next time even if sending then fails.
                        globalVariablesp.edit()
                                .putString(
                                        globalVariablesp.getInt("DeviceID", -1)
                                                + CommandCode,
                                        QinQingOne.getText().toString()
                                                + ","
                                                + QinQingTwo.getText()
                                                .toString()).commit();
                        // String.format fills the template's format specifiers in order. With two
                        // "%s" slots and the inputs 111 and 222, the body gets 111 in the first
                        // slot and 222 in the second. A template with more specifiers than
                        // arguments would throw.
                        String CuttentSMSContent = String.format(SMSContent,
                                (QinQingOne.getText().toString()),
                                (QinQingTwo.getText().toString()));
                        sendSMS(
                                globalVariablesp.getString("SIM", ""),
                                CuttentSMSContent);
                    } else if ("8013".equals(CommandCode)) {
                        // Saves all twenty fields joined by commas, keeping empty ones, in the
                        // form the pre-fill's split with limit -1 reads back.
                        globalVariablesp
                                .edit()
                                .putString(
                                        globalVariablesp.getInt("DeviceID",
                                                -1) + CommandCode,
                                        OrderSet_8013_Number1.getText()
                                                .toString()
                                                + ","
                                                + OrderSet_8013_Number2
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number3
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number4
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number5
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number6
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number7
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number8
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number9
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number10
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number11
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number12
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number13
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number14
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number15
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number16
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number17
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number18
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number19
                                                .getText().toString()
                                                + ","
                                                + OrderSet_8013_Number20
                                                .getText().toString()
                                )
                                .commit();

                        // The twenty numbers are passed in field order; empty fields become empty
                        // strings in the body.
                        String CuttentSMSContent = String.format(
                                SMSContent,
                                OrderSet_8013_Number1.getText()
                                        .toString(),
                                OrderSet_8013_Number2.getText().toString(),
                                OrderSet_8013_Number3.getText()
                                        .toString(),
                                OrderSet_8013_Number4.getText()
                                        .toString(),
                                OrderSet_8013_Number5.getText()
                                        .toString(),
                                OrderSet_8013_Number6.getText()
                                        .toString(),
                                OrderSet_8013_Number7.getText()
                                        .toString(),
                                OrderSet_8013_Number8.getText()
                                        .toString(),
                                OrderSet_8013_Number9.getText()
                                        .toString(),
                                OrderSet_8013_Number10.getText()
                                        .toString(),
                                OrderSet_8013_Number11.getText()
                                        .toString(),
                                OrderSet_8013_Number12.getText()
                                        .toString(),
                                OrderSet_8013_Number13.getText()
                                        .toString(),
                                OrderSet_8013_Number14.getText()
                                        .toString(),
                                OrderSet_8013_Number15.getText()
                                        .toString(),
                                OrderSet_8013_Number16.getText()
                                        .toString(),
                                OrderSet_8013_Number17.getText()
                                        .toString(),
                                OrderSet_8013_Number18.getText()
                                        .toString(),
                                OrderSet_8013_Number19.getText()
                                        .toString(),
                                OrderSet_8013_Number20.getText()
                                        .toString());
                        sendSMS(
                                globalVariablesp.getString("SIM", ""),
                                CuttentSMSContent);

                    } else if ("8014".equals(CommandCode)) {
                        // All four times are required. Otherwise a tip toast shows and nothing is
                        // saved or sent.
                        if (!Period1StarTime_TextView
                                .getText()
                                .toString()
                                .equals("")
                                && !Period1EndTime_TextView.getText()
                                .toString().equals("")
                                && !Period2StarTime_TextView
                                .getText().toString()
                                .equals("")
                                && !Period2EndTime_TextView.getText()
                                .toString().equals("")) {
                            globalVariablesp
                                    .edit()
                                    .putString(
                                            globalVariablesp
                                                    .getInt(
                                                            "DeviceID",-1)
                                                    + CommandCode,
                                            Period1StarTime_TextView
                                                    .getText()
                                                    .toString()
                                                    + ","
                                                    + Period1EndTime_TextView
                                                    .getText()
                                                    .toString()
                                                    + ","
                                                    + Period2StarTime_TextView
                                                    .getText()
                                                    .toString()
                                                    + ","
                                                    + Period2EndTime_TextView
                                                    .getText()
                                                    .toString())
                                    .commit();

                            String CuttentSMSContent = String
                                    .format(SMSContent, Period1StarTime_TextView
                                                    .getText()
                                                    .toString(),
                                            Period1EndTime_TextView
                                                    .getText()
                                                    .toString(),
                                            Period2StarTime_TextView
                                                    .getText()
                                                    .toString(),
                                            Period2EndTime_TextView
                                                    .getText()
                                                    .toString());
                            sendSMS(
                                    globalVariablesp
                                            .getString("SIM", ""),
                                    CuttentSMSContent);
                        } else {
                            Toast.makeText(context,
                                            R.string.OrderSet_8014_PeriodTips,
                                            Toast.LENGTH_SHORT).show();
                        }
                    } else if ("8015".equals(CommandCode)) {
                        // If no interval was chosen or restored in this popup, the OrderSet_null
                        // toast shows and nothing is sent.
                        if ("-1".equals(OrderSet_1012_RadioGroupType)) {
                            Toast.makeText(
                                    context,
                                    context.getResources().getString(
                                            R.string.OrderSet_null),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            globalVariablesp
                                    .edit()
                                    .putString(
                                            globalVariablesp
                                                    .getInt(
                                                            "DeviceID",
                                                            -1)
                                                    + CommandCode,
                                            OrderSet_1012_RadioGroupType)
                                    .commit();

                            // The saved value is in seconds, but the message gets minutes: "3600"
                            // gives "60", "600" gives "10" and "60" gives "1".
                            String CuttentSMSContent = String
                                    .format(SMSContent,
                                            Integer.valueOf(OrderSet_1012_RadioGroupType) / 60
                                                    + "");
                            sendSMS(
                                    globalVariablesp
                                            .getString("SIM", ""),
                                    CuttentSMSContent);
                        }
                    } else {
                        // Codes without inputs send the template unchanged and save nothing.
                        sendSMS(
                                globalVariablesp.getString(
                                        "SIM", ""),
                                SMSContent);
                    }
                }
            }
        });
        TextView Cancel_TextView = (TextView) view
                .findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPopupWindow.dismiss();
            }
        });
        // The popup is focusable so the edit fields can take the keyboard, and the background
        // drawable lets outside touches close it. Of the two setSoftInputMode calls, only the
        // second, adjust-resize, stays in effect.
        DialogPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        DialogPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // TitleText only supplies the window token; Gravity.CENTER with zero offsets places the
        // popup in the middle of that window.
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        DialogPopupWindow.update();
    }

    /**
     * Opens the time picker for one period view. timeStr must be empty or digits around a colon as
     * onTimeSet writes them: "07:30" seeds hour 7 and minute 30, while empty seeds the current
     * local time. Any other text makes Integer.valueOf throw.
     */
    public void showTimePickerFragment(String timeStr, TextView textView) {
        if (timeStr.equals("")) {
            Time t = new Time();
            t.setToNow();
            // Time.hour runs from 0 to 23, which matches the picker's 24-hour mode.
            int hour = t.hour; // 0-23
            int minute = t.minute;
            TimePickerFragment timePickerFragment = new TimePickerFragment(hour, minute, textView);
            // Both branches use the same fragment tag, and each call adds a new fragment.
            timePickerFragment.show(getFragmentManager(), "startTimePickerFragment");
        } else {
            int hour = Integer.valueOf(timeStr.split(":")[0]);
            int minute = Integer.valueOf(timeStr.split(":")[1]);
            TimePickerFragment timePickerFragment = new TimePickerFragment(hour, minute, textView);
            timePickerFragment.show(getFragmentManager(), "startTimePickerFragment");
        }
    }

    /**
     * Shows a confirm/cancel prompt with the given title; mark decides what Confirm does. In this
     * class it is only called with "SIM", from the SMS popup's Confirm.
     */
    public void showDialogPopupWindow(String titleText, final String mark) {
        View DialogView = ((LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_popuwindow_view, null, true);
        TextView DialogTitle_TextView = (TextView) DialogView
                .findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(titleText);
        TextView Cancel_TextView = (TextView) DialogView
                .findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPopupWindow.dismiss();
            }
        });
        TextView Confirm_TextView = (TextView) DialogView
                .findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For "SIM", "ProductFunction" is stored under DeviceInformationFormMark with
                // commit before the device information screen opens. "MainPhone" opens this screen
                // again. Any other mark makes Confirm do nothing.
                if (mark.equals("SIM")) {
                    globalVariablesp
                            .edit()
                            .putString("DeviceInformationFormMark",
                                    "ProductFunction").commit();
                    ToolsClass.startNewAcyivity(context,
                            DeviceInformationActivity.class);
                    DialogPopupWindow.dismiss();
                } else if (mark.equals("MainPhone")) {
                    ToolsClass.startNewAcyivity(context, CommandListActivity.class);
                    DialogPopupWindow.dismiss();
                }
            }
        });
        DialogPopupWindow = new PopupWindow(DialogView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        DialogPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        DialogPopupWindow.update();
    }

    /**
     * Builds the popup for server commands and for SMS codes 8001 to 8008. It resets the choice
     * fields, finds every section of the shared layout and wires its listeners. It then shows only
     * the section for CmdCode and pre-fills it from value, the row's CmdValue. Confirm checks the
     * inputs for that code and either starts a send task or sends an SMS to
     * deviceInfoModel.deviceSIM.
     */
    private void AlertDialog(String title, final String CmdCode, String value) {
        // Each field reset here starts the popup with no choice made. Confirm shows the
        // OrderSet_null toast for it until a button is checked by the user or by the pre-fill.
        OrderSet_1012_RadioGroupType = "-1";
        OrderSet_0040_RadioGroupType = "-1";
        OrderSet_0042_WorkType = "-1";
        OrderSet_0043_ModeType = "-1";
        OrderSet_0043_Vibrationalarmswitch = "1";
        OrderSet_0044_RatingType = "-1";
        OrderSet_0046_MessageWarm = "-1";
        OrderSet_0049_CutOil = "-1";
        OrderSet_0052_switchType = "-1";
        OrderSet_0062_VibrationAlarm = "-1";
        OrderSet_0063_PowerFailureAlarm = "-1";
        OrderSet_0120_WorkType = "-1";
        OrderSet_1208_LowBatteryType = "0";
        OrderSet_1208_OffType = "0";
        OrderSet_1208_BluetoothType = "0";
        OrderSet_8001_switchType = "-1";
        OrderSet_8005_switchType = "-1";
        OrderSet_8006_switchType = "-1";
        OrderSet_0078_GPSType = "-1";
        LayoutInflater mLayoutInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.dialog_popuwindow_view,
                null, true);

        TextView DialogTitle_TextView = (TextView) view
                .findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(title);

        // Shown only for codes that take no input, such as 0039, 0048 and 8002 to 8004.
        TextView Tips_TextView = (TextView) view.findViewById(R.id.Tips_TextView);

        LinearLayout OrderSet_0001_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0001_LinearLayout);
        EditText SOSOne = (EditText) view.findViewById(R.id.SOSOne);
        EditText SOSTwo = (EditText) view.findViewById(R.id.SOSTwo);
        EditText SOSThree = (EditText) view.findViewById(R.id.SOSThree);

        LinearLayout OrderSet_0002_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0002_LinearLayout);
        EditText QinQingOne = (EditText) view.findViewById(R.id.QinQingOne);
        EditText QinQingTwo = (EditText) view.findViewById(R.id.QinQingTwo);
        EditText QinQingThree = (EditText) view.findViewById(R.id.QinQingThree);
        EditText QinQingFour = (EditText) view.findViewById(R.id.QinQingFour);

        LinearLayout OrderSet_0003_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0003_LinearLayout);
        // Shared by 0003 and 1508; the 1508 branch gives it its own hint.
        final EditText OrderSet_Upload_interval_Time = (EditText) view
                .findViewById(R.id.OrderSet_Upload_interval_Time);

        LinearLayout OrderSet_0004_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0004_LinearLayout);
        RadioGroup OrderSet_0004_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0004_RadioGroup);
        RadioButton OrderSet_0004_Off_oil_and_electricity_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_0004_Off_oil_and_electricity_RadioButton);
        RadioButton OrderSet_0004_Restore_oil_and_electricity_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_0004_Restore_oil_and_electricity_RadioButton);

        LinearLayout OrderSet_0006_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0006_LinearLayout);
        RadioGroup OrderSet_0006_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0006_RadioGroup);
        RadioButton OrderSet_0006_Fortification_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_0006_Fortification_RadioButton);
        RadioButton OrderSet_0006_DisarmL_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_0006_DisarmL_RadioButton);

        LinearLayout OrderSet_0009_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0009_LinearLayout);
        final EditText OrderSet_0009_EditText = (EditText) view
                .findViewById(R.id.OrderSet_0009_EditText);

        LinearLayout OrderSet_0015_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0015_LinearLayout);
        final EditText OrderSet_0015_EditText = (EditText) view
                .findViewById(R.id.OrderSet_0015_EditText);

        LinearLayout OrderSet_0024_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0024_LinearLayout);
        final EditText OrderSet_Monitor_number = (EditText) view
                .findViewById(R.id.OrderSet_Monitor_number);

        LinearLayout OrderSet_0040_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0040_LinearLayout);
        RadioGroup OrderSet_Upload_Interval_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_Upload_Interval_RadioGroup);
        RadioButton OrderSet_Upload_Interval_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_Upload_Interval_RadioButton1);
        RadioButton OrderSet_Upload_Interval_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_Upload_Interval_RadioButton2);
        RadioButton OrderSet_Upload_Interval_RadioButton3 = (RadioButton) view
                .findViewById(R.id.OrderSet_Upload_Interval_RadioButton3);

        // Each group listener turns the checked button id into the value Confirm sends. Checking a
        // button from code, as the pre-fill does, also fires the listener, so a restored value
        // such as "600" is sent again without a new tap.
        OrderSet_Upload_Interval_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_Upload_Interval_RadioButton1:
                                // Button order here is 60, 600 and 3600 seconds, while the 1012
                                // section below is ordered 600, 3600 and 60.
                                OrderSet_0040_RadioGroupType = "60";
                                break;
                            case R.id.OrderSet_Upload_Interval_RadioButton2:
                                OrderSet_0040_RadioGroupType = "600";
                                break;
                            case R.id.OrderSet_Upload_Interval_RadioButton3:
                                OrderSet_0040_RadioGroupType = "3600";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_1008_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_1008_LinearLayout);
        final RadioButton OrderSet_1008_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_1008_RadioButton1);
        final RadioButton OrderSet_1008_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_1008_RadioButton2);
        final RadioButton OrderSet_1008_RadioButton3 = (RadioButton) view
                .findViewById(R.id.OrderSet_1008_RadioButton3);
        // 1008 uses separate buttons kept exclusive through checkChange, as in SMSAlertDialog:
        // button 1 gives "1", button 2 gives "2" and button 3 gives "0".
        OrderSet_1008_RadioButton1
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (checkChange == true) {
                            if (arg1) {
                                OrderSet_1008_RadioGroupType = "1";
                                checkChange = false;
                                OrderSet_1008_RadioButton2.setChecked(false);
                                OrderSet_1008_RadioButton3.setChecked(false);
                                checkChange = true;
                            } else {
                                OrderSet_1008_RadioButton1.setChecked(true);
                            }
                        }
                    }
                });

        OrderSet_1008_RadioButton2
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (checkChange == true) {
                            if (arg1) {
                                OrderSet_1008_RadioGroupType = "2";
                                checkChange = false;
                                OrderSet_1008_RadioButton1.setChecked(false);
                                OrderSet_1008_RadioButton3.setChecked(false);
                                checkChange = true;
                            } else {
                                OrderSet_1008_RadioButton2.setChecked(true);
                            }
                        }
                    }
                });

        OrderSet_1008_RadioButton3
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (checkChange == true) {
                            if (arg1) {
                                OrderSet_1008_RadioGroupType = "0";
                                checkChange = false;
                                OrderSet_1008_RadioButton1.setChecked(false);
                                OrderSet_1008_RadioButton2.setChecked(false);
                                checkChange = true;
                            } else {
                                OrderSet_1008_RadioButton3.setChecked(true);
                            }
                        }
                    }
                });

        LinearLayout OrderSet_1012_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_1012_LinearLayout);
        final RadioButton OrderSet_1012_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_1012_RadioButton1);
        final RadioButton OrderSet_1012_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_1012_RadioButton2);
        final RadioButton OrderSet_1012_RadioButton3 = (RadioButton) view
                .findViewById(R.id.OrderSet_1012_RadioButton3);
        // Same checkChange handling for the 1012 section as in SMSAlertDialog, on the button
        // objects inflated for this popup.
        OrderSet_1012_RadioButton1
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (checkChange == true) {
                            if (arg1) {
                                OrderSet_1012_RadioGroupType = "600";
                                checkChange = false;
                                OrderSet_1012_RadioButton2.setChecked(false);
                                OrderSet_1012_RadioButton3.setChecked(false);
                                checkChange = true;
                            } else {
                                OrderSet_1012_RadioButton1.setChecked(true);
                            }
                        }
                    }
                });
        OrderSet_1012_RadioButton2
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (checkChange == true) {
                            if (arg1) {
                                OrderSet_1012_RadioGroupType = "3600";
                                checkChange = false;
                                OrderSet_1012_RadioButton1.setChecked(false);
                                OrderSet_1012_RadioButton3.setChecked(false);
                                checkChange = true;
                            } else {
                                OrderSet_1012_RadioButton2.setChecked(true);
                            }
                        }
                    }
                });
        OrderSet_1012_RadioButton3
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (checkChange == true) {
                            if (arg1) {
                                OrderSet_1012_RadioGroupType = "60";
                                checkChange = false;
                                OrderSet_1012_RadioButton1.setChecked(false);
                                OrderSet_1012_RadioButton2.setChecked(false);
                                checkChange = true;
                            } else {
                                OrderSet_1012_RadioButton3.setChecked(true);
                            }
                        }
                    }
                });

        LinearLayout OrderSet_0041_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0041_LinearLayout);
        RadioGroup OrderSet_0041_CallMode_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0041_CallMode_RadioGroup);
        RadioButton OrderSet_0041_CallMode_Two_way_RadioGroup = (RadioButton) view
                .findViewById(R.id.OrderSet_0041_CallMode_Two_way_RadioGroup);
        RadioButton OrderSet_0041_CallMode_Unidirectional_RadioGroup = (RadioButton) view
                .findViewById(R.id.OrderSet_0041_CallMode_Unidirectional_RadioGroup);

        LinearLayout OrderSet_0042_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0042_LinearLayout);
        RadioGroup OrderSet_0042_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0042_RadioGroup);
        RadioButton OrderSet_0042_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_0042_RadioButton1);
        RadioButton OrderSet_0042_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_0042_RadioButton2);
        RadioButton OrderSet_0042_RadioButton3 = (RadioButton) view
                .findViewById(R.id.OrderSet_0042_RadioButton3);
        OrderSet_0042_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_0042_RadioButton1:
                                OrderSet_0042_WorkType = "0";
                                break;
                            case R.id.OrderSet_0042_RadioButton2:
                                OrderSet_0042_WorkType = "1";
                                break;
                            case R.id.OrderSet_0042_RadioButton3:
                                OrderSet_0042_WorkType = "2";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0043_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0043_LinearLayout);
        CheckBox OrderSet_0043_CheckBox = (CheckBox) view
                .findViewById(R.id.OrderSet_0043_CheckBox);
        RadioGroup OrderSet_0043_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0043_RadioGroup);
        RadioButton OrderSet_0043_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_0043_RadioButton1);
        RadioButton OrderSet_0043_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_0043_RadioButton2);
        RadioButton OrderSet_0043_RadioButton3 = (RadioButton) view
                .findViewById(R.id.OrderSet_0043_RadioButton3);
        // Checked means the switch value "0" and unchecked means "1". The pre-fill checks the box
        // for a saved "0", which runs this listener.
        OrderSet_0043_CheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                        if (arg1) {
                            OrderSet_0043_Vibrationalarmswitch = "0";
                        } else {
                            OrderSet_0043_Vibrationalarmswitch = "1";
                        }
                    }
                });
        OrderSet_0043_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_0043_RadioButton1:
                                OrderSet_0043_ModeType = "0";
                                break;
                            case R.id.OrderSet_0043_RadioButton2:
                                OrderSet_0043_ModeType = "1";
                                break;
                            case R.id.OrderSet_0043_RadioButton3:
                                OrderSet_0043_ModeType = "2";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0044_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0044_LinearLayout);
        RadioGroup OrderSet_0044_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0044_RadioGroup);
        RadioButton OrderSet_0044_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_0044_RadioButton1);
        RadioButton OrderSet_0044_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_0044_RadioButton2);
        RadioButton OrderSet_0044_RadioButton3 = (RadioButton) view
                .findViewById(R.id.OrderSet_0044_RadioButton3);
        RadioButton OrderSet_0044_RadioButton4 = (RadioButton) view
                .findViewById(R.id.OrderSet_0044_RadioButton4);
        OrderSet_0044_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_0044_RadioButton1:
                                OrderSet_0044_RatingType = "1";
                                break;
                            case R.id.OrderSet_0044_RadioButton2:
                                OrderSet_0044_RatingType = "2";
                                break;
                            case R.id.OrderSet_0044_RadioButton3:
                                OrderSet_0044_RatingType = "3";
                                break;
                            case R.id.OrderSet_0044_RadioButton4:
                                OrderSet_0044_RatingType = "4";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0045_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0045_LinearLayout);
        EditText OrderSet_0045_AutomaticFortificationTime_Edit = (EditText) view
                .findViewById(R.id.OrderSet_0045_AutomaticFortificationTime_Edit);

        LinearLayout OrderSet_0046_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0046_LinearLayout);
        RadioGroup OrderSet_0046_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0046_RadioGroup);
        RadioButton OrderSet_0046_Open_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_0046_Open_RadioButton);
        RadioButton OrderSet_0046_Close_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_0046_Close_RadioButton);
        OrderSet_0046_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_0046_Open_RadioButton:
                                OrderSet_0046_MessageWarm = "1";
                                break;
                            case R.id.OrderSet_0046_Close_RadioButton:
                                OrderSet_0046_MessageWarm = "0";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0047_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0047_LinearLayout);
        EditText OrderSet_0047_Duration = (EditText) view
                .findViewById(R.id.OrderSet_0047_Duration);
        EditText OrderSet_0047_Speed = (EditText) view
                .findViewById(R.id.OrderSet_0047_Speed);

        LinearLayout OrderSet_0049_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0049_LinearLayout);
        RadioGroup OrderSet_0049_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0049_RadioGroup);
        RadioButton OrderSet_0049_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_0049_RadioButton1);
        RadioButton OrderSet_0049_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_0049_RadioButton2);
        // Interval for 0049. Confirm requires a whole number from 1 to 30 and sends
        // "cut,interval", e.g. "1,15".
        final EditText OrderSet_0049_IntervalEdit = (EditText) view
                .findViewById(R.id.OrderSet_0049_IntervalEdit);
        OrderSet_0049_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_0049_RadioButton1:
                                OrderSet_0049_CutOil = "0";
                                break;
                            case R.id.OrderSet_0049_RadioButton2:
                                OrderSet_0049_CutOil = "1";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0052_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0052_LinearLayout);
        RadioGroup OrderSet_0052_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0052_RadioGroup);
        RadioButton OrderSet_0052_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_0052_RadioButton1);
        RadioButton OrderSet_0052_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_0052_RadioButton2);
        OrderSet_0052_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {

                        switch (arg1) {
                            case R.id.OrderSet_0052_RadioButton1:
                                OrderSet_0052_switchType = "1";
                                break;
                            case R.id.OrderSet_0052_RadioButton2:
                                OrderSet_0052_switchType = "0";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0053_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0053_LinearLayout);

        // The six 0053 ringtone buttons are looked up one by one and stored in layout order.
        radioButtons = new RadioButton[6];
        radioButtons[0] = (RadioButton) view
                .findViewById(R.id.OrderSet_0053_RadioButton1);
        radioButtons[1] = (RadioButton) view
                .findViewById(R.id.OrderSet_0053_RadioButton2);
        radioButtons[2] = (RadioButton) view
                .findViewById(R.id.OrderSet_0053_RadioButton3);
        radioButtons[3] = (RadioButton) view
                .findViewById(R.id.OrderSet_0053_RadioButton4);
        radioButtons[4] = (RadioButton) view
                .findViewById(R.id.OrderSet_0053_RadioButton5);
        radioButtons[5] = (RadioButton) view
                .findViewById(R.id.OrderSet_0053_RadioButton6);
        radioButtonsMap = new HashMap<Integer, RadioButton>();

        // The ringtone buttons are not in one RadioGroup, so exclusivity is handled by hand
        for (int i = 0; i < radioButtons.length; i++) {
            // Each click walks the map by index. The clicked button, matched by view id, is
            // checked and its index stored in lingShengInt; every other button is unchecked. The
            // inner loop variable shadows the outer one, which is no longer in use when a click
            // arrives.
            radioButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < radioButtonsMap.size(); i++) {
                        if (radioButtonsMap.get(i).getId() == v.getId()) {
                            radioButtonsMap.get(i).setChecked(true);
                            lingShengInt = i;
                        } else {
                            radioButtonsMap.get(i).setChecked(false);
                        }
                    }
                }
            });
            // Put into the map after its listener is set. Clicks can only happen once the popup is
            // shown, when all six buttons are in the map.
            radioButtonsMap.put(i, radioButtons[i]);
        }

        LinearLayout OrderSet_0054_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0054_LinearLayout);
        SeekBar OrderSet_0054_SeekBar = (SeekBar) view
                .findViewById(R.id.OrderSet_0054_SeekBar);
        final TextView OrderSet_0054_number = (TextView) view
                .findViewById(R.id.OrderSet_0054_number);
        // Starts at "0"; onProgressChanged keeps it in step with the bar, including when the
        // pre-fill calls setProgress.
        OrderSet_0054_number.setText("0");
        OrderSet_0054_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                OrderSet_0054_number.setText(progress + "");
            }
        });

        LinearLayout OrderSet_0055_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0055_LinearLayout);
        RadioGroup OrderSet_0055_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0055_RadioGroup);
        RadioButton OrderSet_0055_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_0055_RadioButton1);
        RadioButton OrderSet_0055_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_0055_RadioButton2);
        OrderSet_0055_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_0055_RadioButton1:
                                OrderSet_0055_switchType = "1";
                                break;
                            case R.id.OrderSet_0055_RadioButton2:
                                OrderSet_0055_switchType = "0";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0056_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0056_LinearLayout);
        RadioGroup OrderSet_0056_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0056_RadioGroup);
        RadioButton OrderSet_0056_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_0056_RadioButton1);
        RadioButton OrderSet_0056_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_0056_RadioButton2);
        OrderSet_0056_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_0056_RadioButton1:
                                OrderSet_0056_switchType = "1";
                                break;
                            case R.id.OrderSet_0056_RadioButton2:
                                OrderSet_0056_switchType = "0";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0062_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0062_LinearLayout);
        RadioGroup OrderSet_VibrationAlarm_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_VibrationAlarm_RadioGroup);
        RadioButton OrderSet_VibrationAlarmOpen_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_VibrationAlarmOpen_RadioButton);
        RadioButton OrderSet_VibrationAlarmClose_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_VibrationAlarmClose_RadioButton);
        OrderSet_VibrationAlarm_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_VibrationAlarmOpen_RadioButton:
                                OrderSet_0062_VibrationAlarm = "1";
                                break;
                            case R.id.OrderSet_VibrationAlarmClose_RadioButton:
                                OrderSet_0062_VibrationAlarm = "0";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0063_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0063_LinearLayout);
        RadioGroup OrderSet_PowerFailureAlarm_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_PowerFailureAlarm_RadioGroup);
        RadioButton OrderSet_PowerFailureAlarmOpen_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_PowerFailureAlarmOpen_RadioButton);
        RadioButton OrderSet_PowerFailureAlarmClose_RadioButton = (RadioButton) view
                .findViewById(R.id.OrderSet_PowerFailureAlarmClose_RadioButton);
        OrderSet_PowerFailureAlarm_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_PowerFailureAlarmOpen_RadioButton:
                                OrderSet_0063_PowerFailureAlarm = "1";
                                break;
                            case R.id.OrderSet_PowerFailureAlarmClose_RadioButton:
                                OrderSet_0063_PowerFailureAlarm = "0";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0078_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0078_LinearLayout);
        RadioGroup OrderSet_0078_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0078_RadioGroup);
        RadioButton OrderSet_0078_Radio1 = (RadioButton) view
                .findViewById(R.id.OrderSet_0078_Radio1);
        RadioButton OrderSet_0078_Radio2 = (RadioButton) view
                .findViewById(R.id.OrderSet_0078_Radio2);
        OrderSet_0078_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.OrderSet_0078_Radio1:
                                // First radio gives "600", second gives "10"; the pre-fill maps
                                // the same two values back to these buttons.
                                OrderSet_0078_GPSType = "600";
                                break;
                            case R.id.OrderSet_0078_Radio2:
                                OrderSet_0078_GPSType = "10";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_0120_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0120_LinearLayout);
        RadioGroup OrderSet_0120_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_0120_RadioGroup);
        RadioButton OrderSet_0120_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_0120_RadioButton1);
        RadioButton OrderSet_0120_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_0120_RadioButton2);
        RadioButton OrderSet_0120_RadioButton3 = (RadioButton) view
                .findViewById(R.id.OrderSet_0120_RadioButton3);
        OrderSet_0120_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        // No default case: an unknown id leaves the work type as it was.
                        switch (arg1) {
                            case R.id.OrderSet_0120_RadioButton1:
                                OrderSet_0120_WorkType = "1";
                                break;
                            case R.id.OrderSet_0120_RadioButton2:
                                OrderSet_0120_WorkType = "2";
                                break;
                            case R.id.OrderSet_0120_RadioButton3:
                                OrderSet_0120_WorkType = "3";
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_1208_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_1208_LinearLayout);
        CheckBox LowBatterySwitchButton = (CheckBox) view
                .findViewById(R.id.LowBatterySwitchButton);
        CheckBox OffSwitchButton = (CheckBox) view
                .findViewById(R.id.OffSwitchButton);
        RelativeLayout BluetoothSwitchRelativeLayout = (RelativeLayout) view
                .findViewById(R.id.BluetoothSwitchRelativeLayout);
        CheckBox BluetoothSwitchButton = (CheckBox) view
                .findViewById(R.id.BluetoothSwitchButton);
        // All three switches map checked to "1" and unchecked to "0". A switch left untouched
        // keeps the "0" set at the top of this method.
        LowBatterySwitchButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (arg1) {
                            OrderSet_1208_LowBatteryType = "1";
                        } else {
                            OrderSet_1208_LowBatteryType = "0";
                        }
                    }
                });
        OffSwitchButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (arg1) {
                            OrderSet_1208_OffType = "1";
                        } else {
                            OrderSet_1208_OffType = "0";
                        }
                    }
                });
        BluetoothSwitchButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        if (arg1) {
                            OrderSet_1208_BluetoothType = "1";
                        } else {
                            OrderSet_1208_BluetoothType = "0";
                        }
                    }
                });

        // Five numbers for 0080 and 0081, sent trimmed and joined as "a,b,c,d,e".
        LinearLayout OrderSet_008081_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_008081_LinearLayout);
        EditText OrderSet_008081_Number1 = (EditText) view
                .findViewById(R.id.OrderSet_008081_Number1);
        EditText OrderSet_008081_Number2 = (EditText) view
                .findViewById(R.id.OrderSet_008081_Number2);
        EditText OrderSet_008081_Number3 = (EditText) view
                .findViewById(R.id.OrderSet_008081_Number3);
        EditText OrderSet_008081_Number4 = (EditText) view
                .findViewById(R.id.OrderSet_008081_Number4);
        EditText OrderSet_008081_Number5 = (EditText) view
                .findViewById(R.id.OrderSet_008081_Number5);

        LinearLayout OrderSet_8001_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_8001_LinearLayout);
        RadioGroup OrderSet_8001_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_8001_RadioGroup);
        RadioButton OrderSet_8001_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_8001_RadioButton1);
        RadioButton OrderSet_8001_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_8001_RadioButton2);
        RadioButton OrderSet_8001_RadioButton3 = (RadioButton) view
                .findViewById(R.id.OrderSet_8001_RadioButton3);
        RadioButton OrderSet_8001_RadioButton4 = (RadioButton) view
                .findViewById(R.id.OrderSet_8001_RadioButton4);
        // Name and number for 8001. They are read at Confirm time, when an option has been chosen.
        final EditText OrderSet_8001_FriendsName = (EditText) view
                .findViewById(R.id.OrderSet_8001_FriendsName);
        final EditText OrderSet_8001_FriendsNumber = (EditText) view
                .findViewById(R.id.OrderSet_8001_FriendsNumber);
        OrderSet_8001_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {

                        switch (arg1) {
                            case R.id.OrderSet_8001_RadioButton1:
                                OrderSet_8001_switchType = "1";
                                break;
                            case R.id.OrderSet_8001_RadioButton2:
                                OrderSet_8001_switchType = "2";
                                break;
                            case R.id.OrderSet_8001_RadioButton3:
                                OrderSet_8001_switchType = "3";
                                break;
                            case R.id.OrderSet_8001_RadioButton4:
                                OrderSet_8001_switchType = "4";
                                break;
                            default:
                                break;
                        }

                    }
                });

        LinearLayout OrderSet_0084_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_0084_LinearLayout);
        final EditText OrderSet_0084_EditText = (EditText) view
                .findViewById(R.id.OrderSet_0084_EditText);

        LinearLayout OrderSet_8007_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_8007_LinearLayout);
        // 8007 takes a password and two numbers, and 8008 below takes an old and a new password.
        // Confirm joins the trimmed fields of each into one SMS body.
        final EditText OrderSet_8007_Password = (EditText) view
                .findViewById(R.id.OrderSet_8007_Password);
        final EditText OrderSet_8007_Number1 = (EditText) view
                .findViewById(R.id.OrderSet_8007_Number1);
        final EditText OrderSet_8007_Number2 = (EditText) view
                .findViewById(R.id.OrderSet_8007_Number2);

        LinearLayout OrderSet_8005_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_8005_LinearLayout);
        RadioGroup OrderSet_8005_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_8005_RadioGroup);
        RadioButton OrderSet_8005_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_8005_RadioButton1);
        RadioButton OrderSet_8005_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_8005_RadioButton2);
        OrderSet_8005_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {

                        switch (arg1) {
                            case R.id.OrderSet_8005_RadioButton1:
                                OrderSet_8005_switchType = "0";
                                break;
                            case R.id.OrderSet_8005_RadioButton2:
                                OrderSet_8005_switchType = "1";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_8006_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_8006_LinearLayout);
        RadioGroup OrderSet_8006_RadioGroup = (RadioGroup) view
                .findViewById(R.id.OrderSet_8006_RadioGroup);
        RadioButton OrderSet_8006_RadioButton1 = (RadioButton) view
                .findViewById(R.id.OrderSet_8006_RadioButton1);
        RadioButton OrderSet_8006_RadioButton2 = (RadioButton) view
                .findViewById(R.id.OrderSet_8006_RadioButton2);
        OrderSet_8006_RadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {

                        switch (arg1) {
                            case R.id.OrderSet_8006_RadioButton1:
                                OrderSet_8006_switchType = "0";
                                break;
                            case R.id.OrderSet_8006_RadioButton2:
                                OrderSet_8006_switchType = "1";
                                break;
                            default:
                                break;
                        }
                    }
                });

        LinearLayout OrderSet_8008_LinearLayout = (LinearLayout) view
                .findViewById(R.id.OrderSet_8008_LinearLayout);
        final EditText OrderSet_8008_Old_Password = (EditText) view
                .findViewById(R.id.OrderSet_8008_Old_Password);
        final EditText OrderSet_8008_New_Password = (EditText) view
                .findViewById(R.id.OrderSet_8008_New_Password);

        // From here on, only the section for CmdCode is made visible and pre-filled from value. An
        // empty value leaves the controls blank or unchecked.
        if ("0001".equals(CmdCode)) {
            OrderSet_0001_LinearLayout.setVisibility(View.VISIBLE);

            if ("".equals(value)) {
                SOSOne.setText("");
                SOSTwo.setText("");
                SOSThree.setText("");
            } else {
                try {
                    // Up to three SOS numbers are saved as "a,b,c". A shorter value fills what it
                    // has: "111,222" sets the first two fields, then array[2] throws and is
                    // caught, leaving the third field empty.
                    String[] array = value.split(",");
                    SOSOne.setText(array[0].trim());
                    SOSTwo.setText(array[1].trim());
                    SOSThree.setText(array[2].trim());
                } catch (Exception ex) {
                }
            }
        } else if ("0002".equals(CmdCode)) {
            // 0002 shows three family numbers with the same partial fill: missing fields stay
            // empty.
            OrderSet_0002_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                try {
                    String[] array = value.split(",");
                    QinQingOne.setText(array[0].trim());
                    QinQingTwo.setText(array[1].trim());
                    QinQingThree.setText(array[2].trim());
                } catch (Exception ex) {
                }
            }
        } else if ("0003".equals(CmdCode) || "1508".equals(CmdCode)) {
            if ("1508".equals(CmdCode)) {
                // 1508 shares the 0003 interval field but gets its own hint. Only 1508 is checked
                // against an upper limit on Confirm.
                OrderSet_Upload_interval_Time.setHint(context.getResources().getString(R.string.OrderSet_1508_InputHint));
            }
            OrderSet_0003_LinearLayout.setVisibility(View.VISIBLE);
            if ("".equals(value)) {
                OrderSet_Upload_interval_Time.setText("");
            } else {
                try {
                    OrderSet_Upload_interval_Time.setText(value.trim());
                } catch (Exception ex) {
                }
            }
        } else if ("0004".equals(CmdCode)) {
            // 0004 and 0006 have no choice field; Confirm reads which button is checked. A value
            // of "1" checks the first option and "0" checks the second.
            OrderSet_0004_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_0004_Off_oil_and_electricity_RadioButton.setChecked(true);
                } else if ("0".equals(value)) {
                    OrderSet_0004_Restore_oil_and_electricity_RadioButton.setChecked(true);
                }
            }
        } else if ("0006".equals(CmdCode)) {
            OrderSet_0006_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_0006_Fortification_RadioButton.setChecked(true);
                } else if ("0".equals(value)) {
                    OrderSet_0006_DisarmL_RadioButton.setChecked(true);
                }
            }
        } else if ("0009".equals(CmdCode)) {
            OrderSet_0009_LinearLayout.setVisibility(View.VISIBLE);
            // 0009 puts the value straight into its field, even when it is empty.
            OrderSet_0009_EditText.setText(value);
        } else if ("0015".equals(CmdCode)) {
            OrderSet_0015_LinearLayout.setVisibility(View.VISIBLE);
            OrderSet_0015_EditText.setText(value);
        } else if ("0024".equals(CmdCode)) {
            OrderSet_0024_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                OrderSet_Monitor_number.setText(value);
            }
        } else if ("0039".equals(CmdCode)) {
            // 0039 takes no input; the popup shows a tip and Confirm sends no parameter text.
            Tips_TextView.setVisibility(View.VISIBLE);
            Tips_TextView.setText(context.getResources().getString(R.string.OrderSet_Instant_Positioning));
        } else if ("0040".equals(CmdCode)) {
            OrderSet_0040_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("60".equals(value)) {
                    OrderSet_Upload_Interval_RadioButton1.setChecked(true);
                } else if ("600".equals(value)) {
                    OrderSet_Upload_Interval_RadioButton2.setChecked(true);
                } else if ("3600".equals(value)) {
                    OrderSet_Upload_Interval_RadioButton3.setChecked(true);
                }
            }
        } else if ("0041".equals(CmdCode)) {
            // For 0041, "1" checks the unidirectional button and "0" the two-way one, matching
            // what Confirm sends back.
            OrderSet_0041_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_0041_CallMode_Unidirectional_RadioGroup.setChecked(true);
                } else if ("0".equals(value)) {
                    OrderSet_0041_CallMode_Two_way_RadioGroup.setChecked(true);
                }
            }
        } else if ("0042".equals(CmdCode)) {
            OrderSet_0042_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("0".equals(value)) {
                    OrderSet_0042_RadioButton1.setChecked(true);
                } else if ("1".equals(value)) {
                    OrderSet_0042_RadioButton2.setChecked(true);
                } else if ("2".equals(value)) {
                    OrderSet_0042_RadioButton3.setChecked(true);
                }
            }
        } else if ("0043".equals(CmdCode)) {
            OrderSet_0043_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                // The saved form is "switch,mode". For example, "0,2" checks the box, which sets
                // the switch to "0", and checks the third mode button, which sets the mode to "2".
                String[] splitStrings = value.split(",");
                if ("0".equals(splitStrings[0])) {
                    OrderSet_0043_CheckBox.setChecked(true);
                }
                // A value with one field, such as "1", has no mode to show.
                if (splitStrings.length > 1) {
                    if ("0".equals(splitStrings[1])) {
                        OrderSet_0043_RadioButton1.setChecked(true);
                    } else if ("1".equals(splitStrings[1])) {
                        OrderSet_0043_RadioButton2.setChecked(true);
                    } else if ("2".equals(splitStrings[1])) {
                        OrderSet_0043_RadioButton3.setChecked(true);
                    }
                }
            }
        } else if ("0044".equals(CmdCode)) {
            OrderSet_0044_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_0044_RadioButton1.setChecked(true);
                } else if ("2".equals(value)) {
                    OrderSet_0044_RadioButton2.setChecked(true);
                } else if ("3".equals(value)) {
                    OrderSet_0044_RadioButton3.setChecked(true);
                } else if ("4".equals(value)) {
                    OrderSet_0044_RadioButton4.setChecked(true);
                }
            }
        } else if ("0045".equals(CmdCode)) {
            OrderSet_0045_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                OrderSet_0045_AutomaticFortificationTime_Edit.setText(value);
            }
        } else if ("0046".equals(CmdCode)) {
            OrderSet_0046_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("0".equals(value)) {
                    OrderSet_0046_Close_RadioButton.setChecked(true);
                } else if ("1".equals(value)) {
                    OrderSet_0046_Open_RadioButton.setChecked(true);
                }
            }
        } else if ("0047".equals(CmdCode)) {
            OrderSet_0047_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                try {
                    String[] array = value.split(",");
                    OrderSet_0047_Duration.setText(array[0].trim());
                    OrderSet_0047_Speed.setText(array[1].trim());
                } catch (Exception ex) {
                }
            }
        } else if ("0048".equals(CmdCode) || "1311".equals(CmdCode)) {
            // 0048 and 1311 take no input; the tip shows and Confirm sends no parameter text. For
            // 0048, the send task uses its own success message.
            Tips_TextView.setVisibility(View.VISIBLE);
            Tips_TextView.setText(context.getResources().getString(R.string.OrderSet_shut_down));

        } else if ("0049".equals(CmdCode)) {
            OrderSet_0049_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                // The saved form is "cut,interval". For example, "1,20" checks the second button
                // and puts 20 in the interval field.
                String[] splitStrings = value.split(",");
                if ("0".equals(splitStrings[0])) {
                    OrderSet_0049_RadioButton1.setChecked(true);
                } else if ("1".equals(splitStrings[0])) {
                    OrderSet_0049_RadioButton2.setChecked(true);
                }
                if (splitStrings.length > 1) {
                    OrderSet_0049_IntervalEdit.setText(splitStrings[1]);
                }
            }
        } else if ("0052".equals(CmdCode)) {
            OrderSet_0052_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_0052_RadioButton1.setChecked(true);
                } else if ("0".equals(value)) {
                    OrderSet_0052_RadioButton2.setChecked(true);
                }
            }
        } else if ("0053".equals(CmdCode)) {
            OrderSet_0053_LinearLayout.setVisibility(View.VISIBLE);

            // Device ringtone value -> index of the button in the layout
            if (!"".equals(value)) {
                // Device value to button index: 0→0, 1→3, 2→1, 3→4, 4→2 and 5→5. A value outside 0
                // to 5 leaves lingShengInt as it was. If that is -1, the map lookup returns null,
                // and the resulting exception is caught and printed.
                if ("0".equals(value)) {
                    lingShengInt = 0;
                } else if ("1".equals(value)) {
                    lingShengInt = 3;
                } else if ("2".equals(value)) {
                    lingShengInt = 1;
                } else if ("3".equals(value)) {
                    lingShengInt = 4;
                } else if ("4".equals(value)) {
                    lingShengInt = 2;
                } else if ("5".equals(value)) {
                    lingShengInt = 5;
                }
                try {
                    radioButtonsMap.get(lingShengInt).setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if ("0054".equals(CmdCode)) {
            OrderSet_0054_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                try {
                    // parseInt of a non-number is caught, leaving the bar and its label at their
                    // starting values.
                    OrderSet_0054_SeekBar.setProgress(Integer.parseInt(value));
                } catch (Exception ex) {
                }
            }
        } else if ("0055".equals(CmdCode)) {
            OrderSet_0055_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_0055_RadioButton1.setChecked(true);
                } else if ("0".equals(value)) {
                    OrderSet_0055_RadioButton2.setChecked(true);
                }
            }
        } else if ("0056".equals(CmdCode)) {
            OrderSet_0056_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_0056_RadioButton1.setChecked(true);
                } else if ("0".equals(value)) {
                    OrderSet_0056_RadioButton2.setChecked(true);
                }
            }
        } else if ("0062".equals(CmdCode)) {
            OrderSet_0062_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                if ("0".equals(value)) {
                    OrderSet_VibrationAlarmClose_RadioButton.setChecked(true);
                } else if ("1".equals(value)) {
                    OrderSet_VibrationAlarmOpen_RadioButton.setChecked(true);
                }
            }
        } else if ("0063".equals(CmdCode)) {
            OrderSet_0063_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                if ("0".equals(value)) {
                    OrderSet_PowerFailureAlarmClose_RadioButton.setChecked(true);
                } else if ("1".equals(value)) {
                    OrderSet_PowerFailureAlarmOpen_RadioButton.setChecked(true);
                }
            }
        } else if ("0066".equals(CmdCode)) {
            // 0066 reuses the 0009 text field with the title as its hint, and Confirm sends that
            // field's text.
            OrderSet_0009_LinearLayout.setVisibility(View.VISIBLE);
            OrderSet_0009_EditText.setHint(title);
            OrderSet_0009_EditText.setText(value);
        } else if ("0071".equals(CmdCode)) {
            // 0071 reuses the 0024 monitor number field, and Confirm sends its trimmed text.
            OrderSet_0024_LinearLayout.setVisibility(View.VISIBLE);

            if (!"".equals(value)) {
                OrderSet_Monitor_number.setText(value);
            }
        } else if ("0078".equals(CmdCode)) {
            OrderSet_0078_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("600".equals(value)) {
                    OrderSet_0078_Radio1.setChecked(true);
                } else if ("10".equals(value)) {
                    OrderSet_0078_Radio2.setChecked(true);
                }
            }
        } else if ("0080".equals(CmdCode) || "0081".equals(CmdCode)) {
            // 0080 and 0081 fill up to five numbers from "a,b,c,d,e". A shorter value stops at the
            // first missing field, and that field and the ones after it stay empty.
            OrderSet_008081_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                try {
                    String[] array = value.split(",");
                    OrderSet_008081_Number1.setText(array[0].trim());
                    OrderSet_008081_Number2.setText(array[1].trim());
                    OrderSet_008081_Number3.setText(array[2].trim());
                    OrderSet_008081_Number4.setText(array[3].trim());
                    OrderSet_008081_Number5.setText(array[4].trim());
                } catch (Exception ex) {
                }
            }
        } else if ("0084".equals(CmdCode)) {
            OrderSet_0084_LinearLayout.setVisibility(View.VISIBLE);
            OrderSet_0084_EditText.setText(value);
        } else if ("0112".equals(CmdCode)) {
            OrderSet_0002_LinearLayout.setVisibility(View.VISIBLE);
            // 0112 uses the 0002 section plus a fourth visible field, saved and sent as four
            // comma-separated numbers.
            QinQingFour.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                try {
                    String[] array = value.split(",");
                    QinQingOne.setText(array[0].trim());
                    QinQingTwo.setText(array[1].trim());
                    QinQingThree.setText(array[2].trim());
                    QinQingFour.setText(array[3].trim());
                } catch (Exception ex) {
                }
            }
        } else if ("0120".equals(CmdCode)) {
            OrderSet_0120_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_0120_RadioButton1.setChecked(true);
                } else if ("2".equals(value)) {
                    OrderSet_0120_RadioButton2.setChecked(true);
                } else if ("3".equals(value)) {
                    OrderSet_0120_RadioButton3.setChecked(true);
                }
            }
        } else if ("1008".equals(CmdCode)) {
            OrderSet_1008_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("1".equals(value)) {
                    OrderSet_1008_RadioButton1.setChecked(true);
                } else if ("2".equals(value)) {
                    OrderSet_1008_RadioButton2.setChecked(true);
                } else if ("0".equals(value)) {
                    OrderSet_1008_RadioButton3.setChecked(true);
                }
            }
        } else if ("1012".equals(CmdCode)) {
            OrderSet_1012_LinearLayout.setVisibility(View.VISIBLE);
            if (!"".equals(value)) {
                if ("600".equals(value)) {
                    OrderSet_1012_RadioButton1.setChecked(true);
                } else if ("3600".equals(value)) {
                    OrderSet_1012_RadioButton2.setChecked(true);
                } else if ("60".equals(value)) {
                    OrderSet_1012_RadioButton3.setChecked(true);
                }
            }
        } else if ("1208".equals(CmdCode) || "1308".equals(CmdCode)) {
            OrderSet_1208_LinearLayout.setVisibility(View.VISIBLE);
            if ("1308".equals(CmdCode)) {
                // 1308 hides the Bluetooth switch, but Confirm still sends three fields. The third
                // comes from the restored value or stays "0".
                BluetoothSwitchRelativeLayout.setVisibility(View.GONE);
            }

            if (!"".equals(value)) {
                String[] splitStrings = value.split(",");
                // Each field has its own try, so a short value such as "1" still sets the low
                // battery switch. The missing fields are skipped with a printed stack trace.
                try {
                    if ("0".equals(splitStrings[0])) {
                        LowBatterySwitchButton.setChecked(false);
                    } else if ("1".equals(splitStrings[0])) {
                        LowBatterySwitchButton.setChecked(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if ("0".equals(splitStrings[1])) {
                        OffSwitchButton.setChecked(false);
                    } else if ("1".equals(splitStrings[1])) {
                        OffSwitchButton.setChecked(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if ("0".equals(splitStrings[2])) {
                        BluetoothSwitchButton.setChecked(false);
                    } else if ("1".equals(splitStrings[2])) {
                        BluetoothSwitchButton.setChecked(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("8001".equals(CmdCode)) {
            // 8001 to 8008 are SMS commands. 8002 to 8004 show only a tip, and the others show
            // their input sections.
            OrderSet_8001_LinearLayout.setVisibility(View.VISIBLE);
        } else if ("8002".equals(CmdCode)) {
            Tips_TextView.setVisibility(View.VISIBLE);
            Tips_TextView.setText(context.getResources().getString(R.string.Send8002));
        } else if ("8003".equals(CmdCode)) {
            Tips_TextView.setVisibility(View.VISIBLE);
            Tips_TextView.setText(context.getResources().getString(R.string.Send8003));
        } else if ("8004".equals(CmdCode)) {
            Tips_TextView.setVisibility(View.VISIBLE);
            Tips_TextView.setText(context.getResources().getString(R.string.Send8004));
        } else if ("8005".equals(CmdCode)) {
            OrderSet_8005_LinearLayout.setVisibility(View.VISIBLE);
        } else if ("8006".equals(CmdCode)) {
            OrderSet_8006_LinearLayout.setVisibility(View.VISIBLE);
        } else if ("8007".equals(CmdCode)) {
            OrderSet_8007_LinearLayout.setVisibility(View.VISIBLE);
        } else if ("8008".equals(CmdCode)) {
            OrderSet_8008_LinearLayout.setVisibility(View.VISIBLE);
        }

        TextView Cancel_TextView = (TextView) view
                .findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPopupWindow.dismiss();
            }
        });
        TextView Confirm_TextView = (TextView) view
                .findViewById(R.id.Confirm_TextView);
        // Confirm dispatches on CmdCode. Server commands start a fresh send task with the code
        // stored under the CmdCode preference and a parameter string, then show the loading
        // dialog. The popup stays open until the task reports success. A failed check shows a
        // toast and sends nothing. Codes 8001 to 8008 go out as SMS instead.
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0001".equals(CmdCode)) {
                    // A new task is created each time because an AsyncTask can run only once.
                    // Replacing the field lets the loading dialog's cancel reach the latest task.
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    // Empty fields still keep their commas, so a single number gives "111,,".
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            SOSOne.getText().toString().trim() + ","
                                    + SOSTwo.getText().toString().trim() + ","
                                    + SOSThree.getText().toString().trim());
                    progressDialog.show();
                } else if ("0002".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            QinQingOne.getText().toString().trim() + ","
                                    + QinQingTwo.getText().toString().trim()
                                    + ","
                                    + QinQingThree.getText().toString().trim());
                    progressDialog.show();
                } else if ("0003".equals(CmdCode) || "1508".equals(CmdCode)) {
                    if ("1508".equals(CmdCode)) {
                        // 1508 needs a number no greater than 6000, so "6001" shows a tip. 0003
                        // sends whatever was typed, after trimming.
                        if (OrderSet_Upload_interval_Time.getText().toString().trim().equals("")) {
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1508_InputTips), Toast.LENGTH_SHORT).show();
                        } else {
                            if (Integer.valueOf(OrderSet_Upload_interval_Time.getText().toString().trim()) > 6000) {
                                Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1508_Tips), Toast.LENGTH_SHORT).show();
                            } else {
                                asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                                asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                        Executors.newCachedThreadPool(),
                                        globalVariablesp.getString("CmdCode", ""),
                                        OrderSet_Upload_interval_Time.getText().toString()
                                                .trim());
                                progressDialog.show();
                            }
                        }
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_Upload_interval_Time.getText().toString()
                                        .trim());
                        progressDialog.show();
                    }

                } else if ("0004".equals(CmdCode)) {
                    // If neither option is checked, the OrderSet_null toast shows. Otherwise the
                    // first button sends "1" and the second sends "0".
                    if (!OrderSet_0004_Off_oil_and_electricity_RadioButton
                            .isChecked()
                            && !OrderSet_0004_Restore_oil_and_electricity_RadioButton
                            .isChecked()) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (OrderSet_0004_Off_oil_and_electricity_RadioButton
                                .isChecked()) {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(Executors
                                                    .newCachedThreadPool(), globalVariablesp
                                                    .getString("CmdCode", ""),
                                            "1");
                            progressDialog.show();
                        } else {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(Executors
                                                    .newCachedThreadPool(), globalVariablesp
                                                    .getString("CmdCode", ""),
                                            "0");
                            progressDialog.show();
                        }
                    }
                } else if ("0006".equals(CmdCode)) {
                    // Same rule as 0004: Fortification sends "1", Disarm sends "0", and neither
                    // checked shows the toast.
                    if (!OrderSet_0006_Fortification_RadioButton.isChecked()
                            && !OrderSet_0006_DisarmL_RadioButton.isChecked()) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (OrderSet_0006_Fortification_RadioButton
                                .isChecked()) {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(Executors
                                                    .newCachedThreadPool(), globalVariablesp
                                                    .getString("CmdCode", ""),
                                            "1");
                            progressDialog.show();
                        } else {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(Executors
                                                    .newCachedThreadPool(), globalVariablesp
                                                    .getString("CmdCode", ""),
                                            "0");
                            progressDialog.show();
                        }
                    }
                } else if ("0009".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_0009_EditText.getText().toString().trim());
                    progressDialog.show();
                } else if ("0010".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    // 0010, 0011, 0021, 0022, 0039, 0048, 1311, 0050 and 0072 all send the code
                    // with no parameter text.
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""), "");
                    progressDialog.show();
                } else if ("0011".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""), "");
                    progressDialog.show();
                } else if ("0015".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_0015_EditText.getText().toString().trim());
                    progressDialog.show();
                } else if ("0021".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""), "");
                    progressDialog.show();
                } else if ("0022".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""), "");
                    progressDialog.show();
                } else if ("0024".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_Monitor_number.getText().toString().trim());
                    progressDialog.show();
                } else if ("0039".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""), "");
                    progressDialog.show();
                } else if ("0040".equals(CmdCode)) {
                    // A restored or chosen interval is sent as its number of seconds, e.g. "3600".
                    if ("-1".equals(OrderSet_0040_RadioGroupType)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0040_RadioGroupType);
                        progressDialog.show();
                    }
                } else if ("0041".equals(CmdCode)) {
                    if (!OrderSet_0041_CallMode_Unidirectional_RadioGroup
                            .isChecked()
                            && !OrderSet_0041_CallMode_Two_way_RadioGroup
                            .isChecked()) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The two-way button sends "0" and the unidirectional one sends "1", the
                        // reverse of the button order in the layout.
                        if (OrderSet_0041_CallMode_Two_way_RadioGroup
                                .isChecked()) {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(Executors
                                                    .newCachedThreadPool(), globalVariablesp
                                                    .getString("CmdCode", ""),
                                            "0");
                            progressDialog.show();
                        } else {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(Executors
                                                    .newCachedThreadPool(), globalVariablesp
                                                    .getString("CmdCode", ""),
                                            "1");
                            progressDialog.show();
                        }
                    }
                } else if ("0042".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0042_WorkType)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0042_WorkType);
                        progressDialog.show();
                    }
                } else if ("0043".equals(CmdCode)) {
                    // With the switch at "0", a mode is required. With it at "1", a missing mode
                    // is sent as "0", so a popup with nothing restored or touched sends "1,0".
                    if ("0".equals(OrderSet_0043_Vibrationalarmswitch)) {
                        if ("-1".equals(OrderSet_0043_ModeType)) {
                            Toast.makeText(
                                    context,
                                    context.getResources().getString(
                                            R.string.OrderSet_null),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(Executors
                                                    .newCachedThreadPool(), globalVariablesp
                                                    .getString("CmdCode", ""),
                                            OrderSet_0043_Vibrationalarmswitch
                                                    + "," + OrderSet_0043_ModeType);
                            progressDialog.show();
                        }
                    } else {
                        if ("-1".equals(OrderSet_0043_ModeType)) {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(Executors
                                                    .newCachedThreadPool(), globalVariablesp
                                                    .getString("CmdCode", ""),
                                            OrderSet_0043_Vibrationalarmswitch
                                                    + "," + "0");
                            progressDialog.show();
                        } else {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(Executors
                                                    .newCachedThreadPool(), globalVariablesp
                                                    .getString("CmdCode", ""),
                                            OrderSet_0043_Vibrationalarmswitch
                                                    + "," + OrderSet_0043_ModeType);
                            progressDialog.show();
                        }
                    }
                } else if ("0044".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0044_RatingType)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0044_RatingType);
                        progressDialog.show();
                    }
                } else if ("0045".equals(CmdCode)) {
                    if (OrderSet_0045_AutomaticFortificationTime_Edit.getText()
                            .toString().trim().equals("")) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.app_EnterEmpte),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Accepts 0 to 60 inclusive. A one-digit entry is padded because the int 0
                        // plus a String concatenates: "5" becomes "05", while "60" is sent as is.
                        // A typed "-3" fails the range check. Non-numeric text would make
                        // Integer.valueOf throw.
                        if (Integer.valueOf(
                                OrderSet_0045_AutomaticFortificationTime_Edit
                                        .getText().toString().trim())
                                <= 60
                                && Integer
                                .valueOf(OrderSet_0045_AutomaticFortificationTime_Edit
                                        .getText().toString().trim()) >= 0) {
                            String Time;
                            if (OrderSet_0045_AutomaticFortificationTime_Edit
                                    .getText().toString().trim().length() == 1) {
                                Time = 0
                                        + OrderSet_0045_AutomaticFortificationTime_Edit
                                        .getText().toString().trim();
                            } else {
                                Time = OrderSet_0045_AutomaticFortificationTime_Edit
                                        .getText().toString().trim();
                            }

                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(
                                            Executors.newCachedThreadPool(),
                                            globalVariablesp.getString(
                                                    "CmdCode", ""), Time);
                            progressDialog.show();
                        } else {
                            Toast.makeText(
                                    context,
                                    context.getResources()
                                            .getString(
                                                    R.string.OrderSet_0045_AutomaticFortificationTime_Tips),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if ("0046".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0046_MessageWarm)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0046_MessageWarm);
                        progressDialog.show();
                    }
                } else if ("0047".equals(CmdCode)) {
                    // Duration and speed are both required and are sent as "duration,speed" after
                    // trimming.
                    if ("".equals(OrderSet_0047_Duration.getText().toString()
                            .trim())
                            || "".equals(OrderSet_0047_Speed.getText()
                            .toString().trim())) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.app_EnterEmpte),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera
                                .executeOnExecutor(
                                        Executors.newCachedThreadPool(),
                                        globalVariablesp
                                                .getString("CmdCode", ""),
                                        OrderSet_0047_Duration.getText()
                                                .toString()
                                                .trim()
                                                + ","
                                                + OrderSet_0047_Speed
                                                .getText().toString()
                                                .trim());
                        progressDialog.show();
                    }
                } else if ("0048".equals(CmdCode) || "1311".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""), "");
                    progressDialog.show();
                } else if ("0049".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0049_CutOil)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The interval must be a whole number from 1 to 30. An empty or
                        // out-of-range entry shows the OrderSet_0049_Interval tip instead.
                        if (!"".equals(OrderSet_0049_IntervalEdit.getText().toString())
                                && Integer.valueOf(
                                OrderSet_0049_IntervalEdit.getText().toString())
                                >= 1
                                && Integer
                                .valueOf(OrderSet_0049_IntervalEdit
                                        .getText().toString()) <= 30) {
                            asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                            asyncSendCommandToDevices_Peltera
                                    .executeOnExecutor(
                                            Executors.newCachedThreadPool(),
                                            globalVariablesp.getString(
                                                    "CmdCode", ""),
                                            OrderSet_0049_CutOil
                                                    + ","
                                                    + OrderSet_0049_IntervalEdit
                                                    .getText()
                                                    .toString());
                            progressDialog.show();
                        } else {
                            Toast.makeText(
                                    context,
                                    context.getResources().getString(
                                            R.string.OrderSet_0049_Interval),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if ("0050".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""), "");
                    progressDialog.show();
                } else if ("0052".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0052_switchType)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0052_switchType);
                        progressDialog.show();
                    }
                } else if ("0053".equals(CmdCode)) {
                    if (lingShengInt == -1) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Button index -> device ringtone value; lingShengInt stays the index, so a
                        // second confirm sends the same value.
                        int lingSheng = lingShengInt;
                        // Button index to device value is the inverse of the pre-fill mapping:
                        // index 3 sends 1, and a saved 1 pre-fills index 3.
                        switch (lingShengInt) {
                            case 0:
                                lingSheng = 0;
                                break;
                            case 1:
                                lingSheng = 2;
                                break;
                            case 2:
                                lingSheng = 4;
                                break;
                            case 3:
                                lingSheng = 1;
                                break;
                            case 4:
                                lingSheng = 3;
                                break;
                            case 5:
                                lingSheng = 5;
                                break;
                        }
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                lingSheng + "");
                        progressDialog.show();
                    }
                } else if ("0054".equals(CmdCode)) {
                    // The bar's progress is sent as a decimal string, with no range check beyond
                    // the bar's own limits.
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_0054_SeekBar.getProgress() + "");
                    progressDialog.show();
                } else if ("0055".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0055_switchType)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0055_switchType);
                        progressDialog.show();
                    }
                } else if ("0056".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0056_switchType)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0056_switchType);
                        progressDialog.show();
                    }
                } else if ("0062".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0062_VibrationAlarm)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0062_VibrationAlarm);
                        progressDialog.show();
                    }
                } else if ("0063".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0063_PowerFailureAlarm)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0063_PowerFailureAlarm);
                        progressDialog.show();
                    }
                } else if ("0066".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_0009_EditText.getText().toString().trim());
                    progressDialog.show();
                } else if ("0071".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_Monitor_number.getText().toString().trim());
                    progressDialog.show();
                } else if ("0072".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""), "");
                    progressDialog.show();
                } else if ("0078".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0078_GPSType)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_0078_GPSType);
                        progressDialog.show();
                    }
                } else if ("0080".equals(CmdCode)) {
                    // 0080 and 0081 build the same five-field string; only the code taken from the
                    // preference differs.
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_008081_Number1.getText().toString().trim()
                                    + ","
                                    + OrderSet_008081_Number2.getText()
                                    .toString().trim()
                                    + ","
                                    + OrderSet_008081_Number3.getText()
                                    .toString().trim()
                                    + ","
                                    + OrderSet_008081_Number4.getText()
                                    .toString().trim()
                                    + ","
                                    + OrderSet_008081_Number5.getText()
                                    .toString().trim());
                    progressDialog.show();
                } else if ("0081".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_008081_Number1.getText().toString().trim()
                                    + ","
                                    + OrderSet_008081_Number2.getText()
                                    .toString().trim()
                                    + ","
                                    + OrderSet_008081_Number3.getText()
                                    .toString().trim()
                                    + ","
                                    + OrderSet_008081_Number4.getText()
                                    .toString().trim()
                                    + ","
                                    + OrderSet_008081_Number5.getText()
                                    .toString().trim());
                    progressDialog.show();
                } else if ("0084".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_0084_EditText.getText().toString());
                    // Unlike most branches, 0084 sends its text untrimmed.
                    progressDialog.show();
                } else if ("0120".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_0120_WorkType)) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_null), Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""), OrderSet_0120_WorkType);
                        progressDialog.show();
                    }
                } else if ("0112".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            QinQingOne.getText().toString().trim()
                                    + "," + QinQingTwo.getText().toString().trim()
                                    + "," + QinQingThree.getText().toString().trim()
                                    + "," + QinQingFour.getText().toString().trim());
                    progressDialog.show();
                } else if ("1012".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_1012_RadioGroupType)) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_null), Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""), OrderSet_1012_RadioGroupType);
                        progressDialog.show();
                    }
                } else if ("1008".equals(CmdCode)) {
                    if ("-1".equals(OrderSet_1008_RadioGroupType)) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.OrderSet_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                        asyncSendCommandToDevices_Peltera.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                globalVariablesp.getString("CmdCode", ""),
                                OrderSet_1008_RadioGroupType);
                        progressDialog.show();
                    }
                } else if ("1208".equals(CmdCode) || "1308".equals(CmdCode)) {
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    // Always three fields: low battery on with the others off gives "1,0,0".
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""),
                            OrderSet_1208_LowBatteryType + ","
                                    + OrderSet_1208_OffType + ","
                                    + OrderSet_1208_BluetoothType);
                    progressDialog.show();
                } else if ("8001".equals(CmdCode)) {
                    // SMS commands go to the SIM number read in onCreate. If no 8001 option is
                    // chosen, nothing is sent and no toast appears. The popup stays open until the
                    // SMS receiver reports success.
                    if ("1".equals(OrderSet_8001_switchType)) {
                        sendSMS(deviceInfoModel.deviceSIM,
                                "" + OrderSet_8001_FriendsName.getText().toString().trim() + ""
                                        + OrderSet_8001_FriendsNumber.getText().toString().trim());
                    } else if ("2".equals(OrderSet_8001_switchType)) {
                        sendSMS(deviceInfoModel.deviceSIM,
                                "" + OrderSet_8001_FriendsName.getText().toString().trim() + ""
                                        + OrderSet_8001_FriendsNumber.getText().toString().trim());
                    } else if ("3".equals(OrderSet_8001_switchType)) {
                        sendSMS(deviceInfoModel.deviceSIM,
                                "" + OrderSet_8001_FriendsName.getText().toString().trim() + ""
                                        + OrderSet_8001_FriendsNumber.getText().toString().trim());
                    } else if ("4".equals(OrderSet_8001_switchType)) {
                        sendSMS(deviceInfoModel.deviceSIM,
                                "" + OrderSet_8001_FriendsName.getText().toString().trim() + ""
                                        + OrderSet_8001_FriendsNumber.getText().toString().trim());
                    }
                } else if ("8002".equals(CmdCode)) {
                    sendSMS(deviceInfoModel.deviceSIM, "");
                } else if ("8003".equals(CmdCode)) {
                    sendSMS(deviceInfoModel.deviceSIM, "");
                } else if ("8004".equals(CmdCode)) {
                    sendSMS(deviceInfoModel.deviceSIM, "");
                } else if ("8005".equals(CmdCode)) {
                    // 8005 and 8006 send nothing while their choice is still "-1".
                    if ("0".equals(OrderSet_8005_switchType)) {
                        sendSMS(deviceInfoModel.deviceSIM, "");
                    } else if ("1".equals(OrderSet_8005_switchType)) {
                        sendSMS(deviceInfoModel.deviceSIM, "" + "");
                    }
                } else if ("8006".equals(CmdCode)) {
                    if ("0".equals(OrderSet_8006_switchType)) {
                        sendSMS(deviceInfoModel.deviceSIM, "");
                    } else if ("1".equals(OrderSet_8006_switchType)) {
                        sendSMS(deviceInfoModel.deviceSIM, "" + "");
                    }
                } else if ("8007".equals(CmdCode)) {
                    sendSMS(deviceInfoModel.deviceSIM,
                            "" + OrderSet_8007_Password.getText().toString().trim() + ""
                                    + OrderSet_8007_Number1.getText().toString().trim() + ""
                                    + OrderSet_8007_Number2.getText().toString().trim());
                } else if ("8008".equals(CmdCode)) {
                    sendSMS(deviceInfoModel.deviceSIM,
                            "" + OrderSet_8008_Old_Password.getText().toString().trim() + ""
                                    + OrderSet_8008_New_Password.getText().toString().trim());
                } else {
                    // Any other code, including a listed code without its own branch here, sends
                    // no parameter text.
                    asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
                    asyncSendCommandToDevices_Peltera.executeOnExecutor(
                            Executors.newCachedThreadPool(),
                            globalVariablesp.getString("CmdCode", ""), "");
                    progressDialog.show();
                }
            }
        });
        DialogPopupWindow = new PopupWindow(view,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        // As in SMSAlertDialog, only the last setSoftInputMode value, adjust-resize, stays in
        // effect.
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        DialogPopupWindow.update();

    }

	/**
	 * Sends smsBody to phonenumber through the default SmsManager. Every part carries the same
	 * sent PendingIntent, whose broadcast the sendMessage receiver handles. No delivery intent is
	 * requested.
	 */
	private void sendSMS(String phonenumber, String smsBody) {

		Log.i("HttpURLConnection", "SMS_Content=" + smsBody);

		SmsManager sms = SmsManager.getDefault();
		// 创建一个用来发送返回是否发送成功的广播
		Intent mIntent = new Intent("SENT_SMS_ACTION");
		// The same action with request code 0 and flags 0 yields one shared PendingIntent, so
		// results from different messages cannot be told apart.
		PendingIntent mPi = PendingIntent.getBroadcast(this, 0, mIntent, 0);

		// 指令过长时拆分成多条短信发送
		if (smsBody.length() > 70) {
			// divideMessage chooses the split from the text's encoding, so a body over 70
			// characters may still come back as one part if it fits a 7-bit message. Parts are
			// sent as separate texts rather than one multipart message, so the device receives
			// them one by one.
			ArrayList<String> contents = sms.divideMessage(smsBody);
			for (String part : contents) {
				sms.sendTextMessage(phonenumber, null, part, mPi, null);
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
		// Pairs with the register call in onResume, so every unregister matches an earlier
		// register and the receiver is bound only while the screen is in front.
		unregisterReceiver(sendMessage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(sendMessage, new IntentFilter("SENT_SMS_ACTION"));
	}

	/**
	 * Loads the command list for commandListRequestModel. doInBackground returns the DAL's raw
	 * result, with "NetworkError" marking a failed request. On success, onPostExecute refills the
	 * list, clears cached values and saves the raw response; it always ends the refresh and hides
	 * the loading dialog.
	 */
	class AsyncCommandList extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {

			try {
				// Waits 300 ms before the request. An interrupt from cancel(true) ends the wait
				// early and is swallowed, but a cancelled task still skips onPostExecute.
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}

			// Stored in a field so that onPostExecute can read its state, parsed model and raw
			// string.
			commandListDAL = new CommandListDAL();

			return commandListDAL.CommandList(commandListRequestModel);

		}

		@Override
		protected void onPostExecute(String result) {

			if (!result.equals("NetworkError")) {
				// Both State_0 and State_100 count as success; any other state shows the loading
				// failure toast and keeps the old list.
				if (commandListDAL.returnState() == Constant.State_0
						|| commandListDAL.returnState() == Constant.State_100) {
					orderSetModelList.clear();
					try {
						// A missing model or Items list throws and is ignored, which leaves the
						// list empty and triggers the empty-list toast.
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
						// Every listed code's cached "<code>CmdValue" is emptied, so the next tap
						// uses the fresh value from the server rather than a value cached earlier.
						globalVariablesp.edit().putString(orderSetModelList.get(ii).Code + "CmdValue", "").apply();
					}

					// The raw response is saved per device under "<deviceId>CommandListString",
					// e.g. "57CommandListString" for device 57.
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
				// onRefreshComplete ends the pull animation. Any exception here is ignored so that
				// the dialog below is still dismissed.
				mPullRefreshListView.onRefreshComplete();
			} catch (Exception e) {
			}
			progressDialog.dismiss();
		}
	}

	/**
	 * Sends one command to the server. executeOnExecutor must receive the code and the parameter
	 * string, in that order. Both are written into the shared sendCommandModel, which
	 * onPostExecute reads back to update the list.
	 */
	class AsyncSendCommandToDevices_Peltera extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {

			// params[0] is the code and params[1] the parameter text; fewer than two arguments
			// would throw here.
			sendCommandModel.CmdCode = params[0];
			sendCommandModel.Params = params[1];

			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {

			if (!result.equals("NetworkError")) {
				// On State_0, every row with the sent code gets the sent Params as its CmdValue,
				// so the list and the next popup show it. For example, sending 0040 with "600"
				// makes the next 0040 popup open with its second button checked.
				if (sendCommandDAL.returnState() == Constant.State_0) {
					// 将发送的参数写入对应指令的 CmdValue
					for (int i = 0; i < orderSetModelList.size(); i++) {
						if (sendCommandModel.CmdCode.equals(orderSetModelList.get(i).Code)) {
							orderSetModelList.get(i).CmdValue = sendCommandModel.Params;
							Log.i("Select", "i=" + i + ",CmdValue=" + sendCommandModel.Params);
						}
					}
					// 0048 gets its own message. The check uses CommandCode, the last tapped row's
					// code, rather than the code in sendCommandModel.
					if (CommandCode.equals("0048")) {
						Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Send),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
					}

					orderSetListAdapter.notifyDataSetChanged();
					// Only success, or State_1801 for 0048, closes the popup; every other outcome
					// leaves it open for another try.
					DialogPopupWindow.dismiss();

				} else if (sendCommandDAL.returnState() == Constant.State_1800) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1800),
							Toast.LENGTH_SHORT).show();
				} else if (sendCommandDAL.returnState() == Constant.State_1801) {
					// For 0048, State_1801 is treated as sent: the popup closes with the same
					// message as on success, but the row's CmdValue is not updated.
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

			// Dismissed on every outcome, because show was called right after the task started.
			progressDialog.dismiss();
		}

	}

	/*-----------------------------------用于获取命令时间的dialog---------------------------------------*/

	// 下面是时间选择器的dialog显示
	@SuppressLint("ValidFragment")
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

		/**
		 * Text view that receives the chosen time. Only the three-argument constructor sets it, so
		 * it stays null when the framework recreates the fragment.
		 */
		TextView thisTextView;

		/**
		 * The public no-argument constructor lets the framework recreate the fragment after a
		 * configuration change or a process restore; for that the nested class also has to be
		 * static.
		 */
		public TimePickerFragment() {
		}

		// 因为自定义对话框,所以要构造方法
		// The time is kept in the arguments, so the framework can recreate the picker after a
		// restore; the popup's text view is not restored with it.
		@SuppressLint("ValidFragment")
		public TimePickerFragment(int hour, int minute, TextView textview) {
			super();
			Bundle args = new Bundle();
			args.putInt("hour", hour);
			args.putInt("minute", minute);
			setArguments(args);
			thisTextView = textview;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Reads the hour and minute back from the arguments. The last argument makes the
			// picker 24-hour, matching the "HH:mm" text written back.
			return new TimePickerDialog(getActivity(), this, getArguments().getInt("hour"), getArguments().getInt("minute"), true);

		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Pads hour and minute to two digits: 7 and 5 give "07:05", and 13 and 30 give
			// "13:30". showTimePickerFragment parses this form back.
			String thisHour = hourOfDay + "";
			String thisMin = minute + "";

			if (hourOfDay < 10) {
				thisHour = "0" + hourOfDay;
			}
			if (minute < 10) {
				thisMin = "0" + minute;
			}
			// The view is null after the framework recreates the fragment, in which case the
			// chosen time is dropped.
			if (thisTextView != null) {
				thisTextView.setText(thisHour + ":" + thisMin);
			}
		}

	}

}
