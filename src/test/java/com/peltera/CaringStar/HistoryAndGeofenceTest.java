/*
 * Drives the history playback and geofence screens through the UI against the local servers,
 * reaching both from the hub that the main screen's function bar opens. hub creates an account
 * with WATCH and signs in. It then starts, by hand, the service the login asked for, and waits
 * until that service has stored a device id in preferences. Dialogs and popups are read through
 * Robolectric shadows: tip returns a visible non-progress alert's message, and popup finds views
 * in the newest popup window. Map assertions go through the map the screen's map fragment returns.
 * The service is destroyed after each test.
 */
package com.peltera.CaringStar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.familytracker.vonino.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.CaringStar.Activity.GeoFenceListActivity;
import com.peltera.CaringStar.Logic.CreateGeofenceDAL;
import com.peltera.CaringStar.Logic.DeleteGeofenceDAL;
import com.peltera.CaringStar.Model.GeofenceModel;
import com.peltera.CaringStar.Model.GeofenceRequestModel;
import com.peltera.CaringStar.Util.TimeIntervalService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** History playback and geofences, from the watch hub. */
public class HistoryAndGeofenceTest extends AppTestBase
{
	/**
	 * Set in hub and kept so stopTicks can destroy the service after the test.
	 */
	private ServiceController<TimeIntervalService> ticks;

	@After
	public void stopTicks()
	{
		// Null when the test failed before hub built the service.
		if (ticks != null)
		{
			ticks.destroy();
		}
	}

	/** Signs in with the watch, lets the map's ticks load it, and opens the hub from the function bar. */
	private Activity hub() throws Exception
	{
		account("anna", WATCH);
		Activity main = login("anna", "secret1");
		// Robolectric does not run started services by itself, so the service is built from the
		// intent the app started after login. It is then taken through onCreate and
		// onStartCommand, with flags 0 and start id 1.
		ticks = Robolectric.buildService(TimeIntervalService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		// A positive DeviceID means the service's loads stored the watch; -1 is only the default
		// for a missing key.
		waitFor(() -> prefs().getInt("DeviceID", -1) > 0);
		click(main, R.id.Function_RelativeLayout);
		return next(main);
	}

	private Intent started(Activity from) throws Exception
	{
		// Polls like next in the base class, but returns the intent so the caller can build the
		// activity under its own controller.
		Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		return intent[0];
	}

	private GoogleMap map(Activity a, int id)
	{
		return ((MapFragment) a.getFragmentManager().findFragmentById(id)).getMap();
	}

	private View popup(int id)
	{
		// Always reads the newest popup window, so a call made after another popup opens looks in
		// that one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** The message of the tips dialog on screen, or null. */
	private String tip()
	{
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Progress dialogs are AlertDialogs too, so they are excluded, which keeps a loading
		// spinner from being read as a tip; a dialog no longer showing also counts as no tip.
		return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	private String waitForTip() throws Exception
	{
		waitFor(() -> tip() != null);
		String tip = tip();
		// Confirming closes the dialog, so the next waitForTip waits for a fresh tip rather than
		// returning this one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return tip;
	}

	private void touch(View v, int action, float y)
	{
		// A single-pointer event with down and event times 0 and x fixed at 10; only y varies
		// between calls.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}

	/** Picks a time in the history's date popup and confirms it. */
	private void pick(Activity history, int id, Calendar time)
	{
		// Clicking the time field opens the popup. The date and time are then set on its pickers
		// and confirmed, so the screen validates the choice as a user's pick.
		click(history, id);
		((DatePicker) popup(R.id.PopView_DatePicker)).updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
		((TimePicker) popup(R.id.PopView_TimePicker)).setHour(time.get(Calendar.HOUR_OF_DAY));
		((TimePicker) popup(R.id.PopView_TimePicker)).setMinute(time.get(Calendar.MINUTE));
		assertTrue(popup(R.id.PopView_Confirm_Button).performClick());
	}

	@Test
	public void playsTheLastHoursThenReplaysWithTheSettings() throws Exception
	{
		Activity hub = hub();
		click(hub, R.id.Footprints_RelativeLayout);
		Activity history = next(hub);
		GoogleMap map = map(history, R.id.deviceHistoryMapview_GoogleMap);
		// the untouched slider means the last hour; its one or two points are too few to play
		history.findViewById(R.id.play_CheckBox).performClick();
		SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Both texts are parsed to the minute, and the default range spans exactly one hour:
		// 3,600,000 ms between start and end.
		assertEquals(3600000, minutes.parse(text(history, R.id.endTimeText)).getTime() - minutes.parse(text(history, R.id.startTimeText)).getTime());
		// Even with too few points, playing ends with the PlayEnd tip, which waitForTip confirms.
		assertEquals(string(R.string.DevicesHistory_PlayEnd), waitForTip());
		((SeekBar) history.findViewById(R.id.Radius_SeekBar)).setProgress(4);
		// After the slider is moved, the vertical speed bar is pressed at y 0 before the replay.
		touch(history.findViewById(R.id.PlaySpeedVerticalSeekBar), MotionEvent.ACTION_DOWN, 0);
		history.findViewById(R.id.play_CheckBox).performClick();
		assertEquals(string(R.string.DevicesHistory_PlayEnd), waitForTip());
		// line mode keeps the newest point and the path to it; the batch plays to its last point, then the next page is empty
		assertEquals(1, map.markers.size());
		assertEquals(3, map.polylines.size());
		assertEquals(44.4268, map.markers.get(0).getPosition().latitude, 1e-9);

		// Opens the settings popup, picks dot mode, turns off the info window and LBS switches,
		// and confirms, which stores them and plays again.
		click(history, R.id.deviceHistorySetting_Btn);
		popup(R.id.PlayMode_Dot_RadioButton).performClick();
		popup(R.id.InfoWindowCheckSwitchButton).performClick();
		popup(R.id.ShowLBSCheckSwitchButton).performClick();
		popup(R.id.Confirm_Text).performClick();
		// The defaults passed to getInt and getBoolean differ from the expected values, so these
		// asserts pass only if the app wrote the keys.
		assertEquals(1, prefs().getInt("PlayModeInt", 0));
		assertFalse(prefs().getBoolean("InfoWindowCheck", true));
		assertFalse(prefs().getBoolean("ShowLBSCheck", true));
		assertEquals(string(R.string.DevicesHistory_PlayEnd), waitForTip());
		// dots stay, no lines; without LBS the track has three GPS points, all played
		assertEquals(3, map.markers.size());
		assertEquals(0, map.polylines.size());
		assertEquals(44.4268, map.markers.get(2).getPosition().latitude, 1e-9);
		// No info window is open yet, so its speed view is not in the layout.
		assertEquals(null, history.findViewById(R.id.history_speed));

		// Clicking the middle marker opens its info window, which shows that point's speed, 4,
		// between the label and unit strings.
		map.clickMarker(map.markers.get(1));
		assertEquals(string(R.string.DevicesHistory_PopuView_Speed) + "4" + string(R.string.DevicesHistory_PopuView_SpeedUnit), text(history, R.id.history_speed));
		click(history, R.id.stop_button);
		// Stop clears every played marker.
		assertEquals(0, map.markers.size());
	}

	@Test
	public void rangeTipsAnEmptyRangeAndNoNetwork() throws Exception
	{
		Activity hub = hub();
		click(hub, R.id.Footprints_RelativeLayout);
		Activity history = next(hub);
		// Kept to prove that a refused start time leaves the field unchanged.
		String start = text(history, R.id.startTimeText);
		Calendar time = Calendar.getInstance();
		// Tomorrow lies after the shown end time and in the future, so it is refused as a start
		// and, below, as an end.
		time.add(Calendar.DAY_OF_MONTH, 1);
		pick(history, R.id.startTimeText, time);
		assertEquals(string(R.string.DevicesHistory_Tips_StartTimeMoreThanEndTime), waitForTip());
		assertEquals(start, text(history, R.id.startTimeText));
		pick(history, R.id.endTimeText, time);
		assertEquals(string(R.string.DevicesHistory_Tips_EndTimeMoreThanCurrentTime), waitForTip());

		// Tomorrow minus three days is two days ago; the range 00:00 to 01:00 of that day is
		// accepted but yields no data, so the load ends with GetDataFailure.
		time.add(Calendar.DAY_OF_MONTH, -3);
		time.set(Calendar.HOUR_OF_DAY, 0);
		time.set(Calendar.MINUTE, 0);
		pick(history, R.id.startTimeText, time);
		time.set(Calendar.HOUR_OF_DAY, 1);
		pick(history, R.id.endTimeText, time);
		// The end field shows the picked 01:00 in minute format, which confirms the end time was
		// accepted.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time.getTime()), text(history, R.id.endTimeText));
		assertEquals(string(R.string.DevicesHistory_Tips_GetDataFailure), waitForTip());
		CheckBox play = (CheckBox) history.findViewById(R.id.play_CheckBox);
		// A failed load leaves the play box unchecked.
		assertFalse(play.isChecked());

		// With the tracker stopped, the next request fails; the play box unchecks itself and the
		// network-error toast appears.
		tracker.stop();
		play.performClick();
		waitFor(() -> !play.isChecked());
		assertEquals(string(R.string.app_NetworkError), toast());
	}

	private ActivityController<GeoFenceListActivity> fences(Activity hub) throws Exception
	{
		click(hub, R.id.SecurityZone_RelativeLayout);
		// The list is built with its own controller from the started intent, so tests can pause,
		// resume and read it later.
		return Robolectric.buildActivity(GeoFenceListActivity.class, started(hub)).setup();
	}

	private ListView rows(Activity list)
	{
		// The rows live in the inner ListView of the pull-to-refresh wrapper.
		return ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private void pull(Activity list) throws Exception
	{
		View v = list.findViewById(R.id.pull_refresh_list);
		// A downward drag from y 10 to y 400; callers follow it with waits for the refreshed rows.
		touch(v, MotionEvent.ACTION_DOWN, 10);
		touch(v, MotionEvent.ACTION_MOVE, 400);
		touch(v, MotionEvent.ACTION_UP, 400);
	}

	private void fence(String name)
	{
		// Creates a fence for the signed-in watch straight through CreateGeofenceDAL, with fixed
		// coordinates, radius 600 and alarm type 1; the result is not checked. DeviceID must
		// already be in preferences, so hub has to run first.
		GeofenceRequestModel request = new GeofenceRequestModel();
		request.Item = new GeofenceModel();
		request.Item.DeviceId = prefs().getInt("DeviceID", -1);
		request.Item.FenceName = name;
		request.Item.Latitude = "44.44";
		request.Item.Longitude = "26.09";
		request.Item.Radius = 600;
		request.Item.AlarmType = 1;
		new CreateGeofenceDAL().CreateGeofence(request);
	}

	@Test
	public void addsAFenceOnTheMapAndSwitchesItOnAndOff() throws Exception
	{
		ActivityController<GeoFenceListActivity> list = fences(hub());
		// The right title button opens an editor for a new fence.
		click(list.get(), R.id.main_title_button_right);
		Activity edit = next(list.get());
		// Waits for the first address lookup before moving the camera, so the next wait sees the
		// address for the new position.
		waitFor(() -> text(edit, R.id.Address_TextView).length() > 0);
		map(edit, R.id.gmapView).moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(44.43, 26.1), 14)));
		// The expected address text for 44.43, 26.1 from the geocode lookup.
		waitFor(() -> text(edit, R.id.Address_TextView).equals("44.43000\u00b0 N, 26.10000\u00b0 E"));
		((SeekBar) edit.findViewById(R.id.Radius_SeekBar)).setProgress(80);
		// Save opens the name popup; naming the fence, choosing the Out alarm and confirming
		// creates it, and the editor finishes with the success toast.
		click(edit, R.id.main_title_button_right);
		((TextView) popup(R.id.GeofenceName_EditText)).setText("School");
		popup(R.id.AlarmTypeOut_RadioButton).performClick();
		popup(R.id.Confirm_TextView).performClick();
		waitFor(edit::isFinishing);
		assertEquals(string(R.string.Geofence_AddGeofenceSuccess), toast());

		// Pausing and resuming the list makes it load again, which picks up the new fence.
		list.pause().resume();
		ListView rows = rows(list.get());
		// The list then has three child views, with the new fence's row at index 1.
		waitFor(() -> rows.getChildCount() == 3);
		View row = rows.getChildAt(1);
		assertEquals("School", ((TextView) row.findViewById(R.id.GeoFenceName)).getText().toString());
		// The seek bar progress of 80 shows as 800 metres in the row.
		assertEquals(string(R.string.Geofence_Radius) + "800" + string(R.string.Geofence_Meter), ((TextView) row.findViewById(R.id.GeoFenceRadius)).getText().toString());
		assertEquals("44.43000\u00b0 N, 26.10000\u00b0 E", ((TextView) row.findViewById(R.id.GeoFenceAddress)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.GeoFenceType)).getText().toString());
		// Switching the fence on toasts its name plus the Open string.
		row.findViewById(R.id.Switch_CheckBox).performClick();
		waitFor(() -> ("School" + string(R.string.Geofence_Open)).equals(toast()));
		// Pulls to refresh, then waits for the refreshed row to show the box checked before
		// switching it off again.
		pull(list.get());
		waitFor(() -> ((CheckBox) rows.getChildAt(1).findViewById(R.id.Switch_CheckBox)).isChecked());
		rows.getChildAt(1).findViewById(R.id.Switch_CheckBox).performClick();
		waitFor(() -> ("School" + string(R.string.Geofence_Close)).equals(toast()));
	}

	@Test
	public void editsAndDeletesAFenceFromTheList() throws Exception
	{
		Activity hub = hub();
		// Created after hub, so DeviceID is known, and before the list opens, so the list's first
		// load includes it.
		fence("Home");
		Activity list = fences(hub).get();
		ListView rows = rows(list);
		waitFor(() -> rows.getChildCount() == 3);
		// Clicking the fence row at position 1 opens its editor with the fence name as title.
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		Activity edit = next(list);
		assertEquals("Home", text(edit, R.id.main_title_textview_left));
		click(edit, R.id.main_title_button_right);
		// Alarm type 1 from fence shows as the In radio.
		assertTrue(((RadioButton) popup(R.id.AlarmTypeIn_RadioButton)).isChecked());
		((TextView) popup(R.id.GeofenceName_EditText)).setText("Grandma");
		popup(R.id.Confirm_TextView).performClick();
		waitFor(edit::isFinishing);
		assertEquals(string(R.string.Geofence_ModifyGeofenceSuccess), toast());

		pull(list);
		waitFor(() -> "Grandma".equals(((TextView) rows.getChildAt(1).findViewById(R.id.GeoFenceName)).getText().toString()));
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		Activity again = next(list);
		// The second title button asks to delete through a confirm popup showing the delete tip.
		click(again, R.id.main_title_button_right1);
		assertEquals(string(R.string.Geofence_DeleteGeofence_Tips), ((TextView) popup(R.id.DialogTitle_TextView)).getText().toString());
		popup(R.id.Confirm_TextView).performClick();
		waitFor(again::isFinishing);
		assertEquals(string(R.string.Geofence_DeleteGeofenceSuccess), toast());
		pull(list);
		// Two child views remain once the only fence is gone.
		waitFor(() -> rows.getChildCount() == 2);
	}

	@Test
	public void anEmptyNameIsRefusedAndAFailedSwitchRollsBack() throws Exception
	{
		Activity hub = hub();
		fence("Home");
		Activity list = fences(hub).get();
		ListView rows = rows(list);
		waitFor(() -> rows.getChildCount() == 3);
		// Deletes the fence on the server behind the list's back, so the switch request that
		// follows fails.
		new DeleteGeofenceDAL().DeleteGeofence((GeofenceModel) rows.getItemAtPosition(1));
		rows.getChildAt(1).findViewById(R.id.Switch_CheckBox).performClick();
		waitFor(() -> string(R.string.app_OperationFailed).equals(toast()));
		// After the failure, the row's model is set back to not in use and its box unchecks.
		assertFalse(((GeofenceModel) rows.getItemAtPosition(1)).InUse);
		waitFor(() -> !((CheckBox) rows.getChildAt(1).findViewById(R.id.Switch_CheckBox)).isChecked());

		click(list, R.id.main_title_button_right);
		Activity edit = next(list);
		waitFor(() -> text(edit, R.id.CurrentRadiusText).length() > 0);
		// A new fence starts with a 500-metre radius.
		assertEquals("500" + string(R.string.Geofence_Meter), text(edit, R.id.CurrentRadiusText));
		click(edit, R.id.main_title_button_right);
		// Kept to check that the name popup stays open after the refused confirm.
		PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup(R.id.Confirm_TextView).performClick();
		// Read without waiting, so the empty name is refused on the click itself and the editor
		// stays open.
		assertEquals(string(R.string.Geofence_Name_NULL), toast());
		assertTrue(dialog.isShowing());
		assertFalse(edit.isFinishing());
	}
}
