/*
 * Main screen of the app: it hosts a map fragment under a full-width left drawer menu and keeps
 * the user's groups and devices updated while it is in the foreground. onResume registers a
 * broadcast receiver and starts TimeIntervalService, and onPause undoes both. Each matching
 * broadcast starts a background group-list or device-list request, depending on whether groups are
 * loaded and whether a resume has just happened. A successful group response chains into a
 * device-list request, whose result refills the static device list and tells the map fragment to
 * refresh. The title bar also opens a function popup that can send a location command to the
 * current device, and back pressed twice within two seconds closes the screen.
 */
package com.peltera.CaringStar.Activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Adapter.GroupListAdapter;
import com.peltera.CaringStar.Fragment.HomeMain_GoogleMapFragment;
import com.peltera.CaringStar.Logic.PersonDeviceListDAL;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Logic.UserGroupDAL;
import com.peltera.CaringStar.Model.DeviceListModel;
import com.peltera.CaringStar.Model.DeviceListRequestModel;
import com.peltera.CaringStar.Model.GroupListModel;
import com.peltera.CaringStar.Model.GroupModel;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.CircularImage;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.Util.TimeIntervalService;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

/**
 * Calls must come in lifecycle order: onCreate builds the request models and the receiver,
 * onResume registers the receiver and starts the service, and onPause unregisters the receiver and
 * stops the service.
 */
public class MainDrawerLayoutActivity extends FragmentActivity {

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private Fragment homeMain_GoogleMapFragment;

	/**
	 * Set in onCreate to the most recently created instance, so other classes can reach the
	 * running screen through it.
	 */
	public static MainDrawerLayoutActivity instance = null;
	private Context context;
	private SharedPreferences globalVariablesp;
	private ActionBar actionBar;
	private View actionBarCustomView;
	private ImageView MenuImageView;
	private TextView TitleText;
	private ImageView FunctionImageView;
	private RelativeLayout FunctionImageView_RelativeLayout;
	private PopupWindow GroupPopupWindow;
	private PopupWindow FunctionPopupWindow;
	private ImageView TitleNewVoiceCount_ImageView;

	private FinalBitmap finalBitmap;
	private CircularImage Head_ImageView;
	private TextView UserName_Text;
	private TextView LoginName_Text;
	private RelativeLayout Head_RelativeLayout;
	private LinearLayout AddDevice_RelativeLayout;
	private LinearLayout Map_RelativeLayout;
	private LinearLayout Message_RelativeLayout;
	private RelativeLayout Help_RelativeLayout;
	private LinearLayout About_RelativeLayout;
	private LinearLayout SystemSetting_RelativeLayout;
	private LinearLayout AccountSettingsLayout;
	private LinearLayout SystemMessage_RelativeLayout;
	private LinearLayout NotificationCenterLayout;
	private LinearLayout AlarmInfo_RelativeLayout;
	private LinearLayout SwitchingAccounts_Button;

	private IntentFilter intentFilter;
	private TimeIntervalReceiver timeIntervalReceiver;
	private Intent TimeIntervalIntent;
	/**
	 * True until the first device-list response with an accepted state; while true, the first
	 * group request shows the loading dialog and the launch-count disclaimer check runs.
	 */
	private Boolean isFirst = true;
	private UserGroupDAL userGroupDAL;
	private GroupModel userGroupModel;
	private GroupListAdapter groupListAdapter;
	private List<GroupListModel> groupListModelList;
	/**
	 * Static and shared with other classes; device responses clear and refill this same list
	 * object rather than replacing it, so holders of the reference see the new items.
	 */
	public static List<DeviceListModel> deviceListModelList;

	/**
	 * When true, a device-list response with a rejected state still clears the shown devices; it
	 * is reset after every response that is not a network error.
	 */
	private Boolean changeGroup = false;
	private AsyncTaskGetUserGroupList asyncTaskGetUserGroupList;
	private AsyncTaskPersonDeviceList asyncTaskPersonDeviceList;
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;
	/**
	 * Set by onResume and cleared by a successful group response, so the first broadcast after
	 * returning to the screen refetches groups and later broadcasts fetch devices.
	 */
	private Boolean isOnResume = false;

	/**
	 * True means no group-list request is running. It is cleared before a task starts and set
	 * again at the top of its onPostExecute, whatever the result, or in its onCancelled.
	 */
	private Boolean isGetUserGroupList = true;
	/**
	 * Same contract as isGetUserGroupList, for the device-list request: true means none is
	 * running.
	 */
	private Boolean isPersonDeviceList = true;

	/**
	 * Its GroupId holds the currently selected group; the group response handler keeps it matched
	 * to an entry of groupListModelList.
	 */
	private DeviceListRequestModel personDeviceListModel;
	private PersonDeviceListDAL personDeviceListDAL;

	private SendCommandDAL sendCommandDAL;
	private SendCommandModel sendCommandModel;

	/**
	 * Shared by all three background tasks, and each of their onPostExecute paths may dismiss it,
	 * whichever task showed it.
	 */
	private Dialog progressDialog;

	private TextView mapTV;
	private TextView deviceSettingTV;
	private TextView alarmInformationTV;
	private TextView appSettingTV;
	private TextView logoutTV;
	private TextView disclaimerTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_drawerlayout_view);
		ToolsClass.changeFonts((ViewGroup) this.getWindow().getDecorView(),
				this);

		// Make the left drawer span the full screen width
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		LinearLayout mLeftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
		DrawerLayout.LayoutParams dlp = (DrawerLayout.LayoutParams) mLeftDrawer
				.getLayoutParams();
		// For a display 1080 pixels wide, the drawer becomes 1080 pixels wide and covers the whole
		// map when open.
		dlp.width = size.x;
		mLeftDrawer.setLayoutParams(dlp);

		// context is this activity, so the listeners and inner tasks below use the activity for
		// resources, toasts and dialogs.
		instance = this;
		context = this;
		this.globalVariablesp = this.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		isFirst = true;
		intentFilter = new IntentFilter();
		// The action carries the package name, so the receiver only reacts to this app's timer
		// broadcasts; onReceive rebuilds the same string to compare.
		intentFilter.addAction("TimeIntervalService_Action"
				+ new ToolsClass().GetPackageName(context));
		timeIntervalReceiver = new TimeIntervalReceiver();
		TimeIntervalIntent = new Intent(context, TimeIntervalService.class);
		// The value 10000 is handed to the service as its TimeInterval extra; the service reads it
		// when started in onResume.
		TimeIntervalIntent.putExtra("TimeInterval", 10000);

		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);

		userGroupModel = new GroupModel();
		// Token and user id are read once here; a missing token gives "" and a missing id gives
		// -1, and these go into every request built by this screen.
		userGroupModel.Token = globalVariablesp.getString("Access_Token", "");
		userGroupModel.UserId = globalVariablesp.getInt("UserID", -1);
		userGroupDAL = new UserGroupDAL();
		asyncTaskGetUserGroupList = new AsyncTaskGetUserGroupList();

		groupListModelList = new ArrayList<GroupListModel>();
		deviceListModelList = new ArrayList<DeviceListModel>();
		asyncTaskPersonDeviceList = new AsyncTaskPersonDeviceList();

		personDeviceListModel = new DeviceListRequestModel();
		personDeviceListModel.UserId = globalVariablesp.getInt("UserID", -1);
		personDeviceListModel.Token = globalVariablesp.getString(
				"Access_Token", "");
		personDeviceListModel.MapType = Constant.MapType;
		personDeviceListDAL = new PersonDeviceListDAL();

		asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// Cancelling the dialog cancels only the group-list task; a running device-list or command
		// request goes on and dismisses the dialog when it finishes.
		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskGetUserGroupList.cancel(true);
			}
		});

		// getView needs the preferences and FinalBitmap set up above, because it ends by calling
		// setPersonInformation.
		getView();
	}

	/**
	 * Wires the custom action bar, the drawer toggle and every drawer menu entry, installs the map
	 * fragment, and fills in the user header.
	 */
	public void getView() {
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.main_title);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBarCustomView = actionBar.getCustomView();

		MenuImageView = (ImageView) actionBarCustomView
				.findViewById(R.id.main_title_button_left);
		MenuImageView.setImageResource(R.drawable.main_leftmenu);
		MenuImageView.setVisibility(View.VISIBLE);
		MenuImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				switchDrawer();
			}
		});

		TitleText = (TextView) actionBarCustomView
				.findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(
				R.string.LeftMenu_Map));

		FunctionImageView_RelativeLayout = (RelativeLayout) actionBarCustomView
				.findViewById(R.id.main_title_button_right_RelativeLayout);
		FunctionImageView_RelativeLayout.setVisibility(View.VISIBLE);
		FunctionImageView = (ImageView) actionBarCustomView
				.findViewById(R.id.main_title_button_right_function);
		FunctionImageView.setImageResource(R.drawable.main_function);
		// The function icon starts hidden inside a visible container; its click opens
		// showFunctionMenu, which anchors the popup under this icon.
		FunctionImageView.setVisibility(View.GONE);
		FunctionImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				showFunctionMenu();
			}
		});
		TitleNewVoiceCount_ImageView = (ImageView) actionBarCustomView
				.findViewById(R.id.main_title_button_right_NewVoiceCount);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// These callbacks keep the title and the right-hand button in step when the drawer is
		// opened or closed by swipe; switchDrawer does the same for the menu button.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.main_leftmenu, R.string.LeftMenu_Title,
				R.string.HomeMainFragment_Title) {
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				TitleText.setText(context.getResources().getString(
						R.string.LeftMenu_Title));
				FunctionImageView_RelativeLayout.setVisibility(View.INVISIBLE);
			}

			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				TitleText.setText(context.getResources().getString(
						R.string.LeftMenu_Map));
				FunctionImageView_RelativeLayout.setVisibility(View.VISIBLE);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		homeMain_GoogleMapFragment = new HomeMain_GoogleMapFragment();
		FragmentManager fm = getSupportFragmentManager();
		// replace leaves one map fragment in the content frame; the field keeps the reference so
		// the device-list task can call refreshDeviceList on it.
		fm.beginTransaction()
				.replace(R.id.content_frame, homeMain_GoogleMapFragment)
				.commit();

		Head_ImageView = (CircularImage) findViewById(R.id.Head_ImageView);
		UserName_Text = (TextView) findViewById(R.id.UserName_Text);
		LoginName_Text = (TextView) findViewById(R.id.LoginName_Text);
		Head_RelativeLayout = (RelativeLayout) findViewById(R.id.Head_RelativeLayout);
		Head_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,
						PersonalCenterActivity.class);
			}
		});

		AddDevice_RelativeLayout = (LinearLayout) findViewById(R.id.AddDevice_RelativeLayout);
		AddDevice_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two marks are passed through shared preferences and tell the opened activity
				// that it was started for adding a device.
				globalVariablesp.edit()
						.putString("RoleFormMark", "AddDevice")
						.putString("DeviceInformationFormMark", "AddDevice")
						.apply();
				ToolsClass.startNewAcyivity(context, AddDeviceActivity.class);
			}
		});
		Map_RelativeLayout = (LinearLayout) findViewById(R.id.Map_RelativeLayout);
		Map_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchDrawer();
			}
		});

		Message_RelativeLayout = (LinearLayout) findViewById(R.id.Message_RelativeLayout);
		Message_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, DeviceListActivity.class);
			}
		});

		Help_RelativeLayout = (RelativeLayout) findViewById(R.id.Help_RelativeLayout);
		Help_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, SupportActivity.class);
			}
		});

		About_RelativeLayout = (LinearLayout) findViewById(R.id.About_RelativeLayout);
		About_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				// A device locale with country "ro" gets the Romanian about page; every other
				// country gets the English one.
				if (getResources().getConfiguration().locale.getCountry()
						.equalsIgnoreCase("ro")) {
					intent.putExtra("EXTRA_URL",
							getString(R.string.ro_about_url));
				} else {
					intent.putExtra("EXTRA_URL",
							getString(R.string.en_about_url));
				}

				startActivity(intent);
			}
		});
		SystemSetting_RelativeLayout = (LinearLayout) findViewById(R.id.SystemSetting_RelativeLayout);
		SystemSetting_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,
						SystemSettingActivity.class);
			}
		});

		AccountSettingsLayout = (LinearLayout) findViewById(R.id.Account_Settings_LinearLayout);
		AccountSettingsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,
						PersonalCenterActivity.class);
			}
		});

		SystemMessage_RelativeLayout = (LinearLayout) findViewById(R.id.SystemMessage_RelativeLayout);
		SystemMessage_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, HowToActivity.class);
			}
		});

		NotificationCenterLayout = (LinearLayout) findViewById(R.id.Notification_Center_LinearLayout);
		NotificationCenterLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ToolsClass.startNewAcyivity(context,
						NotificationCenterActivity.class);
			}
		});

		AlarmInfo_RelativeLayout = (LinearLayout) findViewById(R.id.Alarm_Info_LinearLayout);
		AlarmInfo_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes the mark synchronously, so it is stored before the next activity
				// starts reading it.
				globalVariablesp
						.edit()
						.putString("ExcdeptionListWhitoutCodeFromMark",
								"DeviceMessage").commit();
				ToolsClass.startNewAcyivity(context,
						ExcdeptionListWhitoutCodeActivity.class);
			}
		});

		SwitchingAccounts_Button = (LinearLayout) findViewById(R.id.SwitchingAccounts_Button);
		SwitchingAccounts_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout order: clear the login flag, stop push, close this screen, then open the
				// login screen.
				globalVariablesp.edit().putBoolean("LoginSuccess", false)
						.apply();

				SysApplication.getInstance().stopJPush();

				finish();

				Intent intent = new Intent(context, VoninoLoginActivity.class);
				startActivity(intent);
			}
		});

		this.mapTV = (TextView) this.findViewById(R.id.main_layout_tv1);
		this.deviceSettingTV = (TextView) this.findViewById(R.id.main_layout_tv2);
		this.alarmInformationTV = (TextView) this.findViewById(R.id.main_layout_tv3);
		this.appSettingTV = (TextView) this.findViewById(R.id.main_layout_tv4);
		this.logoutTV = (TextView) this
				.findViewById(R.id.main_layout_logout_tv);
		this.disclaimerTV = (TextView) this
				.findViewById(R.id.main_layout_disclaimer_tv);
		mapTV.setTypeface(ToolsClass.getRalewayMedium(context));
		deviceSettingTV.setTypeface(ToolsClass.getRalewayMedium(context));
		alarmInformationTV.setTypeface(ToolsClass.getRalewayMedium(context));
		appSettingTV.setTypeface(ToolsClass.getRalewayMedium(context));
		logoutTV.setTypeface(ToolsClass.getRalewayMedium(context));
		disclaimerTV.setTypeface(ToolsClass.getRalewayMedium(context));

		// Called from here and again on every onResume, so header changes made on other screens
		// show up on return.
		setPersonInformation();
	}

	/**
	 * Any count above zero shows the new-voice badge; zero or negative hides it with INVISIBLE,
	 * which keeps the badge's space in the title layout.
	 */
	public void setNewVoiceCount(int NewVoiceCount) {
		Log.i("setNewVoiceCount", "NewVoiceCount=" + NewVoiceCount);
		if (NewVoiceCount > 0) {
			TitleNewVoiceCount_ImageView.setVisibility(View.VISIBLE);
		} else {
			TitleNewVoiceCount_ImageView.setVisibility(View.INVISIBLE);
		}
	}

	public void setPersonInformation() {
		// Clearing the disk cache first means the head image is loaded again rather than served
		// from a stored disk copy.
		finalBitmap.clearDiskCache();
		finalBitmap.display(Head_ImageView,
				globalVariablesp.getString("UserHeadImage", ""));
		UserName_Text.setText(globalVariablesp.getString("UserName", ""));
		LoginName_Text.setText(globalVariablesp.getString("LoginName", ""));
	}

	/**
	 * Must pair with stopTimeIntervalService; registering twice without unregistering, or
	 * unregistering twice, makes the receiver calls fail.
	 */
	public void startTimeIntervalService() {
		registerReceiver(timeIntervalReceiver, intentFilter);
		startService(TimeIntervalIntent);
	}

	public void stopTimeIntervalService() {
		unregisterReceiver(timeIntervalReceiver);
		stopService(TimeIntervalIntent);
		try {
			// Cancelling makes the task finish through onCancelled, which resets
			// isGetUserGroupList so a new request can start after the next resume.
			asyncTaskGetUserGroupList.cancel(true);
		} catch (Exception e) {
		}
	}

	/**
	 * Decides on each timer broadcast which request to start; a request starts only when its
	 * running flag is true, so at most one of each kind is in flight.
	 */
	public class TimeIntervalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("TimeIntervalService_Action"
					+ new ToolsClass().GetPackageName(context))) {
				// No groups loaded yet, for example right after onCreate, so fetch groups; only
				// the first attempt shows the loading dialog.
				if (groupListModelList.size() == 0) {
					if (isGetUserGroupList) {
						isGetUserGroupList = false;
						asyncTaskGetUserGroupList = new AsyncTaskGetUserGroupList();
						asyncTaskGetUserGroupList.executeOnExecutor(
								Executors.newCachedThreadPool(), new String[] {});
						if (isFirst) {
							progressDialog.show();
						}
					}
				} else {
					// Groups are loaded and the screen has just resumed, so groups are fetched
					// again to pick up changes made on other screens.
					if (isOnResume) {
						if (isGetUserGroupList) {
							isGetUserGroupList = false;
							asyncTaskGetUserGroupList = new AsyncTaskGetUserGroupList();
							asyncTaskGetUserGroupList.executeOnExecutor(
									Executors.newCachedThreadPool(),
									new String[] {});
						}
					} else {
						// Steady state: each broadcast refreshes the devices of the selected
						// group.
						if (isPersonDeviceList) {
							if (groupListModelList.size() > 0) {
								isPersonDeviceList = false;
								asyncTaskPersonDeviceList = new AsyncTaskPersonDeviceList();
								asyncTaskPersonDeviceList.executeOnExecutor(
										Executors.newCachedThreadPool(),
										new String[] {});
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Opens or closes the drawer and sets the title and right-hand button as the drawer toggle
	 * callbacks would.
	 */
	public void switchDrawer() {
		if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
			FunctionImageView_RelativeLayout.setVisibility(View.VISIBLE);
			TitleText.setText(context.getResources().getString(
					R.string.LeftMenu_Map));
		} else {
			mDrawerLayout.openDrawer(Gravity.START);
			FunctionImageView_RelativeLayout.setVisibility(View.INVISIBLE);
			TitleText.setText(context.getResources().getString(
					R.string.LeftMenu_Title));
		}
	}

	/**
	 * Builds a new popup on every call, so the new-voice badge below reflects the preference value
	 * at the time the menu is opened.
	 */
	public void showFunctionMenu() {
		View functionMenuView = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.function_menu_view, null, true);
		FunctionPopupWindow = new PopupWindow(functionMenuView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		LinearLayout Buttom_LinearLayout = (LinearLayout) functionMenuView
				.findViewById(R.id.Buttom_LinearLayout);
		// Alpha 200 of 255 makes the bottom strip partly see-through; tapping the strip closes the
		// menu.
		Buttom_LinearLayout.getBackground().setAlpha(200);
		Buttom_LinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FunctionPopupWindow.dismiss();
			}
		});

		RelativeLayout Location_RelativeLayout = (RelativeLayout) functionMenuView
				.findViewById(R.id.Location_RelativeLayout);
		Location_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FunctionPopupWindow.dismiss();

				// The command targets the device whose id, model and token are stored in
				// preferences; a missing id is sent as -1.
				sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID",
						-1);
				sendCommandModel.DeviceModel = globalVariablesp.getString(
						"TypeValue", "");
				sendCommandModel.Token = globalVariablesp.getString(
						"Access_Token", "");

				asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
				// Passes command code "0039" with empty parameters; doInBackground copies them
				// into sendCommandModel before sending.
				asyncSendCommandToDevices_Peltera.executeOnExecutor(
						Executors.newCachedThreadPool(), new String[] {
								"0039", "" });
				progressDialog.show();
			}
		});
		RelativeLayout Step_RelativeLayout = (RelativeLayout) functionMenuView
				.findViewById(R.id.Step_RelativeLayout);
		Step_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ToolsClass.startNewAcyivity(context, StepActivity.class);
			}
		});
		RelativeLayout Chat_RelativeLayout = (RelativeLayout) functionMenuView
				.findViewById(R.id.Chat_RelativeLayout);
		Chat_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing PushIMEI before opening the intercom screen means it does not start
				// from a device chosen by an earlier push.
				globalVariablesp.edit().putString("PushIMEI", "").commit();
				ToolsClass.startNewAcyivity(context,
						RecordingIntercomActivity.class);
			}
		});
		ImageView NewVoiceCount_ImageView = (ImageView) functionMenuView
				.findViewById(R.id.NewVoiceCount_ImageView);
		// Shows the badge only when the stored NewVoiceCount is above zero; GONE removes it from
		// the layout otherwise.
		if (globalVariablesp.getInt("NewVoiceCount", 0) > 0) {
			NewVoiceCount_ImageView.setVisibility(View.VISIBLE);
		} else {
			NewVoiceCount_ImageView.setVisibility(View.GONE);
		}
		RelativeLayout Health_RelativeLayout = (RelativeLayout) functionMenuView
				.findViewById(R.id.Health_RelativeLayout);
		Health_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(context, "Health", Toast.LENGTH_SHORT).show();
				FunctionPopupWindow.dismiss();
			}
		});
		RelativeLayout History_RelativeLayout = (RelativeLayout) functionMenuView
				.findViewById(R.id.History_RelativeLayout);
		History_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						DevicesHistory_GoogleMapActivity.class);
				startActivity(intent);
			}
		});
		RelativeLayout Geofence_RelativeLayout = (RelativeLayout) functionMenuView
				.findViewById(R.id.Geofence_RelativeLayout);
		Geofence_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ToolsClass.startNewAcyivity(context, GeoFenceListActivity.class);
			}
		});
		RelativeLayout SetUp_RelativeLayout = (RelativeLayout) functionMenuView
				.findViewById(R.id.SetUp_RelativeLayout);
		SetUp_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ToolsClass.startNewAcyivity(context, CommandListActivity.class);
			}
		});
		RelativeLayout Function_RelativeLayout = (RelativeLayout) functionMenuView
				.findViewById(R.id.Function_RelativeLayout);
		Function_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ToolsClass.startNewAcyivity(context,
						ProductFunctionActivity.class);
				FunctionPopupWindow.dismiss();
			}
		});
		// A background drawable together with outside touch lets taps outside the popup dismiss
		// it.
		FunctionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		FunctionPopupWindow.setFocusable(true);
		FunctionPopupWindow.setTouchable(true);
		FunctionPopupWindow.setOutsideTouchable(true);

		FunctionPopupWindow.showAsDropDown(FunctionImageView);
		FunctionPopupWindow.update();

	}

	/**
	 * Back with the drawer closed goes through exitBy2Click; the method returns false for every
	 * key and does not call super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& !mDrawerLayout.isDrawerVisible(Gravity.START)) {
			exitBy2Click();
		}
		return false;
	}

	/**
	 * Static so it is shared by every instance; the timer resets it two seconds after the first
	 * press.
	 */
	private static Boolean isExit = false;

	/**
	 * First press sets the flag, shows a hint and schedules the reset after 2000 ms; a second
	 * press before the reset finishes the activity.
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(MainDrawerLayoutActivity.this,
					R.string.app_DoubleClick, Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			this.finish();
		}
	}

	/**
	 * Setting isOnResume before starting the service makes the first broadcast refetch groups when
	 * groups are already loaded.
	 */
	public void onResume() {
		isOnResume = true;
		setPersonInformation();
		startTimeIntervalService();
		super.onResume();
	}

	/**
	 * Stops the polling and cancels a running group request, so no timer-driven requests start
	 * while the screen is in the background.
	 */
	public void onPause() {
		stopTimeIntervalService();
		super.onPause();
	}

	/**
	 * Fetches the user's groups for userGroupModel, picks the selected group and then starts the
	 * device-list request.
	 */
	class AsyncTaskGetUserGroupList extends
			AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// A new DAL is created per run and stored in the field, and onPostExecute reads its
			// state and parsed model from that field.
			userGroupDAL = new UserGroupDAL();
			return userGroupDAL.UserGroup(userGroupModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			isGetUserGroupList = true;
			// The DAL returns "NetworkError" on a failed connection; any other result is judged by
			// the state code it stored.
			if (!resultString.equals("NetworkError")) {
				if (userGroupDAL.returnState() == Constant.State_0
						|| userGroupDAL.returnState() == Constant.State_100) {
					// Clearing isOnResume here makes the following broadcasts fetch devices rather
					// than groups.
					isOnResume = false;
					// The list is replaced only when the number of groups differs, so a response
					// with the same count keeps the current list and selection.
					if (userGroupDAL.returnGroupListReturnModel().Items.size() != groupListModelList
							.size()) {
						groupListModelList = userGroupDAL
								.returnGroupListReturnModel().Items;
						if (groupListModelList.size() > 0) {
							// Selects the group whose Id equals the current GroupId; e.g. ids [5,
							// 7] with GroupId 7 mark index 1, and if no id matches, index 0 is
							// marked and GroupId becomes 5.
							int exist = -1;
							for (int i = 0; i < groupListModelList.size(); i++) {
								groupListModelList.get(i).Selected = false;
								if (personDeviceListModel.GroupId == groupListModelList
										.get(i).Id) {
									groupListModelList.get(i).Selected = true;
									exist = i;
								}
							}
							if (exist == -1) {
								groupListModelList.get(0).Selected = true;
								personDeviceListModel.GroupId = groupListModelList
										.get(0).Id;
							}
						}
					}
					// A successful group response chains straight into a device-list fetch for the
					// current GroupId, unless one is still running. It does not wait for the next
					// broadcast.
					if (isPersonDeviceList) {
						isPersonDeviceList = false;
						asyncTaskPersonDeviceList = new AsyncTaskPersonDeviceList();
						asyncTaskPersonDeviceList.executeOnExecutor(
								Executors.newCachedThreadPool(), new String[] {});
					}
				} else {
					// A rejected state does not start a device request, so the dialog is closed
					// here.
					progressDialog.dismiss();
				}
			} else {
				Toast.makeText(context,
						context.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled task never reaches onPostExecute, so the next broadcast may start
			// another request only if the flag is reset here.
			isGetUserGroupList = true;
		}
	}

	/**
	 * Fetches the devices of the selected group and hands them to the map fragment.
	 */
	class AsyncTaskPersonDeviceList extends
			AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			personDeviceListDAL = new PersonDeviceListDAL();
			return personDeviceListDAL.PersonDeviceList(personDeviceListModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			isPersonDeviceList = true;
			if (!resultString.equals("NetworkError")) {
				// States 0, 100 and 2001 are accepted; the returned items replace the shared
				// device list.
				if (personDeviceListDAL.returnState() == Constant.State_0
						|| personDeviceListDAL.returnState() == Constant.State_100
						|| personDeviceListDAL.returnState() == Constant.State_2001) {
					if (isFirst) {
						// Show the location disclaimer on the second launch
						int timesOpened = globalVariablesp.getInt("timesOpened",
								0);
						// The counter grows only on a first accepted response per activity
						// creation: stored 1 becomes 2 and shows the disclaimer, while stored 2
						// becomes 3 and does not.
						if (++timesOpened == 2) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							View promptsView = LayoutInflater.from(context).inflate(
									R.layout.main_lbs_disclaimer_dialog, null);
							builder.setView(promptsView).setPositiveButton(getString(R.string.i_agree), null);
							AlertDialog dialog = builder.show();
							Display display = getWindowManager()
									.getDefaultDisplay();
							Point size = new Point();
							display.getSize(size);
							// The dialog is set to three quarters of the screen width, e.g. 810
							// pixels on a display 1080 pixels wide.
							dialog.getWindow().setLayout(size.x * 3 / 4, LayoutParams.WRAP_CONTENT);
							Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
							pbutton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
							pbutton.setTextColor(getResources().getColor(R.color.Color_Blue_Shallow));
						}
						globalVariablesp.edit()
								.putInt("timesOpened", timesOpened).apply();
					}
					isFirst = false;
					// Clearing and refilling in place keeps the static list object the same before
					// the fragment is told to redraw.
					deviceListModelList.clear();
					deviceListModelList.addAll(personDeviceListDAL
							.returnDeviceListReturnModel().Items);
					((HomeMain_GoogleMapFragment) homeMain_GoogleMapFragment)
							.refreshDeviceList();
				} else {
					// A rejected state leaves the old devices on the map unless a group change is
					// pending.
					if (changeGroup) {
						deviceListModelList.clear();
						((HomeMain_GoogleMapFragment) homeMain_GoogleMapFragment)
								.refreshDeviceList();
					}
				}
				changeGroup = false;
			} else {
				Toast.makeText(context,
						context.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			}

			// Dismissed after every device response, including network errors, which also ends the
			// dialog shown for the first group request.
			progressDialog.dismiss();
		}
	}

	/**
	 * Sends one command to the device described by sendCommandModel; params[0] is the command code
	 * and params[1] its parameters.
	 */
	class AsyncSendCommandToDevices_Peltera extends
			AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Writes into the shared model from the background thread, so the caller must fill the
			// device fields before executing.
			sendCommandModel.CmdCode = params[0];
			sendCommandModel.Params = params[1];
			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {

			// Codes 0, 1800, 1801 and 1802 each get their own message; every other code gets the
			// generic send-failure toast.
			if (!result.equals("NetworkError")) {
				int state = sendCommandDAL.returnState();
				if (state == Constant.State_0) {
					Toast.makeText(context,
							context.getResources().getString(R.string.OrderSet_SendSuccess),
							Toast.LENGTH_LONG).show();
				} else {
					if (state == Constant.State_1800) {
						Toast.makeText(
								context,
								context.getResources().getString(R.string.app_State_1800),
								Toast.LENGTH_SHORT).show();
					} else if (state == Constant.State_1801) {
						Toast.makeText(
								context,
								context.getResources().getString(R.string.app_State_1801),
								Toast.LENGTH_SHORT).show();
					} else if (state == Constant.State_1802) {
						Toast.makeText(
								context,
								context.getResources().getString(R.string.app_State_1802),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context,
								context.getResources().getString(R.string.OrderSet_SendFailure),
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(context,
						context.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			}
			// Closes the loading dialog shown when the command was started, whatever the outcome.
			progressDialog.dismiss();
		}
	}

}
