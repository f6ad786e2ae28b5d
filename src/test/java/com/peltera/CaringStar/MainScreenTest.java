/*
 * Robolectric tests for the main drawer screen after a login, built on AppTestBase helpers such as
 * account, login, waitFor, click, toast, prefs and next. Most tests create an account with watch
 * serials and log in. They then take the TimeIntervalService intent that the screen started, build
 * that service by hand and wait until the map shows one marker per watch. Next they click markers,
 * map buttons, function-bar rows and drawer entries, and check texts, preferences, toasts, popups
 * and the next started activity. The ticks field carries the running service from tick to the
 * @After hook, which destroys it, and a system property set before each test changes how Gallery
 * selection is reported.
 */
package com.peltera.CaringStar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.peltera.CaringStar.Activity.CommandListActivity;
import com.peltera.CaringStar.Activity.DeviceInformationActivity;
import com.peltera.CaringStar.Activity.DeviceListActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Activity.ProductFunctionActivity;
import com.peltera.CaringStar.Activity.RecordingIntercomActivity;
import com.peltera.CaringStar.Activity.VoninoLoginActivity;
import com.peltera.CaringStar.Logic.EditUserInfoDAL;
import com.peltera.CaringStar.Logic.LoginDAL;
import com.peltera.CaringStar.Model.DeviceListModel;
import com.peltera.CaringStar.Model.UserInfoModel;
import com.peltera.CaringStar.Util.TimeIntervalService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the watches on the map, the device list and the map's commands. */
public class MainScreenTest extends AppTestBase
{
	/**
	 * Holds the controller built by tick or by the paused-load test. The next tick and stopTicks
	 * destroy it first, so at most one tick service runs at a time.
	 */
	private ServiceController<TimeIntervalService> ticks;

	/** Android tells a Gallery's selection at layout only; Robolectric's spinner shadow does it at once unless told. */
	@Before
	public void realSpinnerSelection()
	{
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void stopTicks()
	{
		// Cleared so the property does not carry over into test classes that run later in the same
		// JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		// Null when a test never started the tick service through this field, as in
		// aSecondStartOfTheTicksReplacesItsTimer, which destroys its own controller.
		if (ticks != null)
		{
			ticks.destroy();
		}
	}

	/** Starts the tick service the screen asked for (Android's part) and waits for the watches on the map. */
	private MainDrawerLayoutActivity tick(Activity screen, int watches) throws Exception
	{
		// The cast expects login to have ended on the drawer screen; any other activity throws
		// ClassCastException here.
		MainDrawerLayoutActivity main = (MainDrawerLayoutActivity) screen;
		Intent service;
		// Takes started-service intents in order and skips other services until the
		// TimeIntervalService one; the loop body is empty, so all the work happens in the
		// condition.
		while (!(service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName()
				.equals(TimeIntervalService.class.getName()));
		// A second login in the same test asks for the service again, so the old controller is
		// destroyed before the new one is built.
		if (ticks != null)
		{
			ticks.destroy();
		}
		// Builds the service from the screen's own intent, so extras such as the interval come
		// from the app; startCommand gets flags 0 and start id 1.
		ticks = Robolectric.buildService(TimeIntervalService.class, service).create().startCommand(0, 1);
		// A negative count means a failure is expected, so the wait is for any toast instead of
		// markers, as networkErrorWhileLoadingTheWatches does with -1.
		waitFor(() -> watches < 0 ? toast() != null : map(main).markers.size() == watches);
		return main;
	}

	/**
	 * Creates the account with the given serials, logs in, and returns once one marker per serial
	 * is drawn; for example, main(WATCH, WATCH_NO_SIM) returns when two markers are on the map.
	 */
	private MainDrawerLayoutActivity main(String... imeis) throws Exception
	{
		account("anna", imeis);
		return tick(login("anna", "secret1"), imeis.length);
	}

	private GoogleMap map(MainDrawerLayoutActivity main)
	{
		// The map sits in a child fragment of the fragment placed in content_frame, so two
		// fragment managers are walked.
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		return ((SupportMapFragment) home.getChildFragmentManager().findFragmentById(R.id.HomeMain_GoogleMap)).getMap();
	}

	private boolean shown(Activity activity, int id)
	{
		return shown(activity.getWindow().getDecorView(), id);
	}

	private boolean shown(View in, int id)
	{
		// If the id is not in the tree, findViewById returns null and this throws instead of
		// returning false.
		return in.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void idle()
	{
		// Runs the tasks queued on the main looper so UI work posted by a click has happened
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private PopupWindow popup()
	{
		// Only the most recent popup is visible to the tests; earlier ones are not checked.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void confirm(String title)
	{
		assertTrue(popup().isShowing());
		assertEquals(title, ((TextView) popup().getContentView().findViewById(R.id.DialogTitle_TextView)).getText().toString());
		// performClick returns true only when a click listener ran, so this also asserts that the
		// confirm view is wired.
		assertTrue(popup().getContentView().findViewById(R.id.Confirm_TextView).performClick());
	}

	private Intent started(Activity activity) throws Exception
	{
		// A one-element array lets the lambda hand back the intent it found, because locals
		// captured by a lambda must be effectively final.
		Intent[] next = new Intent[1];
		// Each poll removes an intent from the shadow's queue, so the first non-null one is kept
		// and returned.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	private void sendAndWaitForToast(Activity activity, int id) throws Exception
	{
		// Resetting first makes toast() report only the toast caused by this click.
		ShadowToast.reset();
		click(activity, id);
		waitForToast();
	}

	@Test
	public void watchesOnTheMapWithTheDrawerHeaderAndTheDisclaimerOnTheSecondLoad() throws Exception
	{
		account("anna", WATCH, WATCH_NO_SIM);
		// Signs in through the data layer, outside the UI, to save an email and avatar to the
		// profile before the first screen login, so the drawer header has them to show.
		LoginDAL signIn = signIn("anna", "secret1");
		UserInfoModel me = new UserInfoModel();
		me.UserId = signIn.returnLoginUserInfoModel().Item.UserId;
		me.Token = signIn.returnAccessToken();
		me.Username = me.LoginName = "anna";
		me.Email = "anna@example.com";
		me.Avatar = "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGP4z8AAQQxwFgBB0gX7h/C5SAAAAABJRU5ErkJggg==";
		new EditUserInfoDAL().EditUserInfo(me);

		MainDrawerLayoutActivity main = tick(login("anna", "secret1"), 2);
		GoogleMap map = map(main);
		// Markers follow the account's order: the first watch's latitude, then the second's.
		assertEquals(44.42680, map.markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(44.44870, map.markers.get(1).getPosition().latitude, 1e-9);
		Gallery gallery = (Gallery) main.findViewById(R.id.Device_Gallery);
		// The first gallery entry shows the online head with no cover; the second shows the
		// offline head under the cover view.
		assertTrue(shown(gallery.getChildAt(0), R.id.Device_OnlineHeadImageView) && !shown(gallery.getChildAt(0), R.id.Device_CoverImageView));
		assertTrue(shown(gallery.getChildAt(1), R.id.Device_OfflineHeadImageView) && shown(gallery.getChildAt(1), R.id.Device_CoverImageView));
		assertEquals("anna", text(main, R.id.UserName_Text));
		assertEquals("anna", text(main, R.id.LoginName_Text));
		ImageView head = (ImageView) main.findViewById(R.id.Head_ImageView);
		// The avatar reaches the header asynchronously, so this polls until the header holds a
		// bitmap that is 3 pixels wide.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 3);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// On the first opening no disclaimer dialog is shown and the timesOpened counter is 1.
		assertEquals(1, prefs().getInt("timesOpened", 0));

		// Logging in again opens the screen a second time; the counter reaches 2 and the
		// disclaimer dialog appears with the agree button.
		tick(login("anna", "secret1"), 2);
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(disclaimer.isShowing());
		assertEquals(string(R.string.i_agree), disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(2, prefs().getInt("timesOpened", 0));
	}

	@Test
	public void networkErrorWhileLoadingTheWatches() throws Exception
	{
		account("anna", WATCH);
		Activity main = login("anna", "secret1");
		// The login has already succeeded; stopping the tracker now makes the watch-list request
		// of the first tick fail.
		tracker.stop();
		ShadowToast.reset();
		tick(main, -1);
		assertEquals(string(R.string.app_NetworkError), toast());
		// After the error the watch list stays empty and the loading dialog is closed again.
		assertEquals(0, MainDrawerLayoutActivity.deviceListModelList.size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void selectAWatchByItsMarker() throws Exception
	{
		MainDrawerLayoutActivity main = main(WATCH, WATCH_NO_SIM);
		GoogleMap map = map(main);
		map.clickMarker(map.markers.get(1));
		// The position text uses five decimals, a degree sign and hemisphere letters, so waiting
		// for it confirms that the second watch's data is shown.
		waitFor(() -> text(main, R.id.DevicePosition_Text).equals("44.44870\u00b0 N, 26.08900\u00b0 E"));
		// Selecting a watch stores its serial under IMEI and its SIM, empty for this watch, under
		// SIM.
		assertEquals(WATCH_NO_SIM, prefs().getString("IMEI", ""));
		assertEquals("", prefs().getString("SIM", ""));
		assertEquals("Matei", text(main, R.id.DeviceName_Text));
		// The screen shows the last communication in local time to the minute. The model's UTC
		// string is parsed, and a 60000 ms tolerance covers the dropped seconds: 10:15:42 UTC
		// shown as the local 10:15 differs by 42 s.
		long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text(main, R.id.DeviceTime_Text)).getTime();
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		for (DeviceListModel watch : MainDrawerLayoutActivity.deviceListModelList)
		{
			if (watch.SerialNumber.equals(WATCH_NO_SIM))
			{
				assertEquals((double) utc.parse(watch.LastCommunication).getTime(), shown, 60000);
			}
		}
		// This watch shows battery and signal icons but no satellite icon, and its battery is
		// drawn with battery_level_1.
		assertTrue(shown(main, R.id.Battery_ImageView) && shown(main, R.id.Signal_ImageView) && shown(main, R.id.View1));
		assertFalse(shown(main, R.id.Satellite_ImageView) || shown(main, R.id.View2));
		assertEquals(R.drawable.battery_level_1, shadowOf(((ImageView) main.findViewById(R.id.Battery_ImageView)).getDrawable()).getCreatedFromResId());

		// A second click on the same marker fills the info window: nickname, GPS location type,
		// the same time as the status bar, and the coordinates as the address.
		map.clickMarker(map.markers.get(1));
		idle();
		assertEquals("Matei", text(main, R.id.NickName_TextView));
		assertEquals(string(R.string.LocationType_GPS), text(main, R.id.LocationType_TextView));
		assertEquals(text(main, R.id.DeviceTime_Text), text(main, R.id.LocationTime_TextView));
		assertEquals("44.44870\u00b0 N, 26.08900\u00b0 E", text(main, R.id.LocationAddress_TextView));
	}

	@Test
	public void mapControls() throws Exception
	{
		MainDrawerLayoutActivity main = main(WATCH_W5);
		GoogleMap map = map(main);
		// The camera opens at zoom 16.
		assertEquals(16f, map.getCameraPosition().zoom, 0);
		int clicks = 0;
		// Clicks enlarge until the max-zoom toast appears. Going from 16 to 21 one level per click
		// takes five clicks, and the sixth only shows the toast.
		for (ShadowToast.reset(); toast() == null; clicks++)
		{
			click(main, R.id.Map_Enlarge_Image);
			idle();
		}
		assertEquals(6, clicks);
		assertEquals(string(R.string.app_map_zoom_max), toast());
		assertEquals(21f, map.getCameraPosition().zoom, 0);
		// Narrows until the min-zoom toast appears; the count of clicks is not checked here, only
		// the final zoom of 2.
		for (ShadowToast.reset(); toast() == null; )
		{
			click(main, R.id.Map_Narrow_Image);
			idle();
		}
		assertEquals(string(R.string.app_map_zoom_min), toast());
		assertEquals(2f, map.getCameraPosition().zoom, 0);

		// The map-type checkbox switches between hybrid and normal on each click.
		main.findViewById(R.id.Map_Type_CheckBox).performClick();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
		main.findViewById(R.id.Map_Type_CheckBox).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

		// A last known network fix at 44.5, 26.0 is set before the phone-location box is checked;
		// checking it adds a second marker for the phone and moves the camera to the phone.
		Location phone = new Location(LocationManager.NETWORK_PROVIDER);
		phone.setLatitude(44.5);
		phone.setLongitude(26.0);
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, phone);
		main.findViewById(R.id.Location_Type_CheckBox).performClick();
		assertEquals(2, map.markers.size());
		assertEquals(44.5, map.getCameraPosition().target.latitude, 1e-9);
		main.findViewById(R.id.Location_Type_CheckBox).performClick();
		// Unchecking the box moves the camera back to the watch, at latitude 44.418.
		assertEquals(44.418, map.getCameraPosition().target.latitude, 1e-9);
		// unchecked, the phone's marker is gone and its next fix leaves the camera on the watch
		assertEquals(1, map.markers.size());
		phone.setLatitude(44.6);
		// simulateLocation delivers a new fix at 44.6 to the registered listeners, and idle lets
		// it be handled; the camera must stay on the watch.
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(phone);
		idle();
		assertEquals(44.418, map.getCameraPosition().target.latitude, 1e-9);

		assertTrue(shown(main, R.id.DeviceList_disclaimer_info));
		click(main, R.id.main_info_button);
		// The info button opens an alert dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void callTheWatchOrFillInItsSim() throws Exception
	{
		MainDrawerLayoutActivity main = main(WATCH, WATCH_NO_SIM);
		click(main, R.id.Call_Image);
		// The first watch has a SIM, so Call starts ACTION_CALL with its number.
		Intent dial = started(main);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:+40712345601", dial.getDataString());

		map(main).clickMarker(map(main).markers.get(1));
		idle();
		click(main, R.id.Call_Image);
		// The second watch has no SIM: a popup asks for it, and confirming opens
		// DeviceInformationActivity with the form mark set to ProductFunction.
		confirm(string(R.string.HomeMainFragment_SIM_Null));
		assertTrue(next(main) instanceof DeviceInformationActivity);
		assertEquals("ProductFunction", prefs().getString("DeviceInformationFormMark", ""));
	}

	@Test
	public void quickListenWithItsStates() throws Exception
	{
		MainDrawerLayoutActivity main = main(WATCH, WATCH_NO_SIM, WATCH_W5);
		// Quick listen on the first watch sends the command and shows the success toast.
		sendAndWaitForToast(main, R.id.CallOrder_Image);
		assertEquals(string(R.string.OrderSet_SendSuccess), toast());

		map(main).clickMarker(map(main).markers.get(1));
		idle();
		sendAndWaitForToast(main, R.id.CallOrder_Image);
		// For the second watch the reply is shown as the app_State_1800 toast.
		assertEquals(string(R.string.app_State_1800), toast());

		map(main).clickMarker(map(main).markers.get(2));
		idle();
		click(main, R.id.CallOrder_Image);
		// For the third watch the popup appears only after the check finishes, so the test waits
		// for it. It reports that no main phone is set, and confirming opens the command list.
		waitFor(() -> popup() != null && popup().isShowing());
		confirm(string(R.string.HomeMainFragment_MainPhone_Null));
		assertTrue(next(main) instanceof CommandListActivity);
	}

	@Test
	public void functionBarShowsTheWatchsHomeFxAndLocatesNow() throws Exception
	{
		main(WATCH);
		// The screen checked below comes from a second login of the same account; the first call
		// only creates the account and waits for its marker.
		MainDrawerLayoutActivity main = tick(login("anna", "secret1"), 1);
		// For this watch the function bar shows location, step and chat, and hides health, history
		// and setup.
		assertTrue(shown(main, R.id.Location_RelativeLayout) && shown(main, R.id.Step_RelativeLayout) && shown(main, R.id.Chat_RelativeLayout));
		assertFalse(shown(main, R.id.Health_RelativeLayout) || shown(main, R.id.History_RelativeLayout) || shown(main, R.id.SetUp_RelativeLayout));

		sendAndWaitForToast(main, R.id.Location_RelativeLayout);
		assertEquals(string(R.string.OrderSet_SendSuccess), toast());
		click(main, R.id.Step_RelativeLayout);
		// The step row dials the watch's number.
		assertEquals("tel:+40712345601", started(main).getDataString());
		// A pending PushIMEI is set before chat is opened, and opening chat clears it to an empty
		// string.
		prefs().edit().putString("PushIMEI", WATCH).apply();
		click(main, R.id.Chat_RelativeLayout);
		assertTrue(next(main) instanceof RecordingIntercomActivity);
		assertEquals("", prefs().getString("PushIMEI", null));
		click(main, R.id.Function_RelativeLayout);
		assertTrue(next(main) instanceof ProductFunctionActivity);
	}

	@Test
	public void deviceListOpensTheWatchSettings() throws Exception
	{
		MainDrawerLayoutActivity main = main(WATCH, WATCH_NO_SIM);
		// The left title button opens the drawer; the assertion also checks that a listener is
		// set.
		assertTrue(main.getActionBar().getCustomView().findViewById(R.id.main_title_button_left).performClick());
		click(main, R.id.Message_RelativeLayout);
		Activity list = next(main);
		assertTrue(list instanceof DeviceListActivity);
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.activity_device_list_root);
		// The last row of the root layout is the second watch, shown as its name followed by the
		// relation in parentheses.
		TextView second = (TextView) rows.getChildAt(rows.getChildCount() - 1);
		assertEquals("Matei (Father)", second.getText().toString());
		assertTrue(second.performClick());
		assertTrue(next(list) instanceof CommandListActivity);
		// Clicking that row stores the watch's serial under IMEI before the command list opens.
		assertEquals(WATCH_NO_SIM, prefs().getString("IMEI", ""));
	}

	@Test
	public void switchAccountGoesBackToTheLogin() throws Exception
	{
		MainDrawerLayoutActivity main = main(WATCH);
		click(main, R.id.SwitchingAccounts_Button);
		// Switching account finishes the screen, sets LoginSuccess to false and starts the login
		// activity.
		assertTrue(main.isFinishing());
		assertFalse(prefs().getBoolean("LoginSuccess", true));
		assertTrue(next(main) instanceof VoninoLoginActivity);
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception
	{
		MainDrawerLayoutActivity main = main(WATCH);
		// Only ACTION_DOWN events are sent, and each one counts as a press of back here.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		ShadowToast.reset();
		main.dispatchKeyEvent(back);
		assertEquals(string(R.string.app_DoubleClick), toast());
		// Waiting 2.2 s puts the next press outside the two-second window, so it counts as a first
		// press again and the screen stays open.
		Thread.sleep(2200);
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());
		// The third press comes right after the second, inside the window, so the screen finishes.
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aTapOnTheMapOrThePhoneBeforeAnyWatchIsDrawn() throws Exception
	{
		account("anna", WATCH);
		// No tick service is started here, so no watch markers are drawn.
		MainDrawerLayoutActivity main = (MainDrawerLayoutActivity) login("anna", "secret1");
		GoogleMap map = map(main);
		assertEquals(0, map.markers.size());
		map.clickMap(new LatLng(44.43, 26.1));
		// A tap on the empty map leaves the device list hidden.
		assertFalse(shown(main, R.id.DeviceList_LinearLayout));

		Location phone = new Location(LocationManager.NETWORK_PROVIDER);
		phone.setLatitude(44.5);
		phone.setLongitude(26.0);
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, phone);
		main.findViewById(R.id.Location_Type_CheckBox).performClick();
		// The phone marker is the only marker, at index 0, and clicking it centers the camera on
		// the phone.
		map.clickMarker(map.markers.get(0));
		assertEquals(44.5, map.getCameraPosition().target.latitude, 1e-9);
	}

	@Test
	public void pausedWhileTheGroupsLoadThenResumedLoadsTheWatches() throws Exception
	{
		account("anna", WATCH);
		// Logs in through the UI so started(login) yields the drawer's intent, which is then built
		// under a controller that can pause and resume it.
		Activity login = launch();
		type(login, R.id.Account_EditText, "anna");
		type(login, R.id.Password_EditText, "secret1");
		((CheckBox) login.findViewById(R.id.terms_register_Check)).setChecked(true);
		click(login, R.id.Login_Button);
		ActivityController<MainDrawerLayoutActivity> main = Robolectric.buildActivity(MainDrawerLayoutActivity.class, started(login)).setup();
		// Records the dialog that exists before the ticks, so the loop below can tell when a new
		// dialog is shown.
		Dialog before = ShadowDialog.getLatestDialog();
		Intent service;
		while (!(service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName()
				.equals(TimeIntervalService.class.getName()));
		ticks = Robolectric.buildService(TimeIntervalService.class, service).create().startCommand(0, 1);
		// one task at a time, up to the tick that starts the group request and shows the loading dialog
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// A 30 s deadline makes the test fail instead of hanging if the dialog never shows.
		long end = System.currentTimeMillis() + 30000;
		while (ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			// While the looper is idle, a short sleep lets background threads post their results.
			if (looper.isIdle())
			{
				Thread.sleep(5);
			}
			else
			{
				looper.runOneTask();
			}
		}
		main.pause().resume();
		// the cancelled request ends first, then the next tick
		Thread.sleep(300);
		// Runs what the cancelled request and the resumed screen posted.
		idle();
		// Sends the tick action by hand (its name ends with the package name) so the load runs
		// without waiting for the timer.
		context().sendBroadcast(new Intent("TimeIntervalService_Action" + context().getPackageName()));
		waitFor(() -> map(main.get()).markers.size() == 1);
	}

	@Test
	public void aSecondStartOfTheTicksReplacesItsTimer() throws Exception
	{
		// A short TimeInterval extra, so ticks would arrive within the sleeps below.
		Intent intent = new Intent(context(), TimeIntervalService.class).putExtra("TimeInterval", 50);
		// Two starts are followed by destroy. If the second start added a timer instead of
		// replacing the first, a timer would survive destroy and broadcasts would keep coming.
		Robolectric.buildService(TimeIntervalService.class, intent).create().startCommand(0, 1).startCommand(0, 2).destroy();
		Thread.sleep(100);
		idle();
		// Broadcasts already sent before destroy took effect are cleared, so only later ones are
		// counted.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		Thread.sleep(300);
		idle();
		// No broadcast during the next 300 ms shows that no timer outlived destroy.
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}
}
