/*
 * Drives the watch settings list (CommandListActivity) and the editors it opens under Robolectric,
 * checking what each one sends to the TrackerServer and stores in preferences. devices() signs in,
 * runs the TimeIntervalService until MainDrawerLayoutActivity's static device list is filled, and
 * opens the device list. settings() then taps one watch's row and waits for its command list or a
 * toast. Rows are addressed by command code: row() finds the list position, item() the model and
 * tap() clicks the row. hold() and release() point the app at a socket that never replies, to test
 * sends interrupted by lifecycle changes, and Contacts serves a fixed contact to the phone-book
 * picker.
 */
package com.peltera.CaringStar;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.familytracker.vonino.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.CaringStar.Activity.AlarmWatchesActivity;
import com.peltera.CaringStar.Activity.AlarmWatchesListSettingActivity;
import com.peltera.CaringStar.Activity.CommandListActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Activity.TimerSwitchActivity;
import com.peltera.CaringStar.Activity.SOS_Family_NumberActivity;
import com.peltera.CaringStar.Activity.StealthPeriodListActivity;
import com.peltera.CaringStar.Activity.StealthPeriodSettingActivity;
import com.peltera.CaringStar.Model.CommandListModel;
import com.peltera.CaringStar.Model.LanguageanModel;
import com.peltera.CaringStar.Model.PhoneBookListModel;
import com.peltera.CaringStar.Model.TimeZoneModel;
import com.peltera.CaringStar.Util.TimeIntervalService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch settings list (CommandListActivity) from the start, on the stand-in server. */
public class WatchSettingsTest extends AppTestBase
{
	/**
	 * A watch whose command list the tests expect to be empty.
	 */
	static final String WATCH_NO_COMMANDS = "358688000000045";
	/**
	 * The ticker controller, destroyed after each test. The devices screen is reused by settings()
	 * across calls within one test.
	 */
	private ServiceController<TimeIntervalService> ticks;
	private Activity devices;

	@After
	public void stopTicks()
	{
		if (ticks != null)
		{
			ticks.destroy();
		}
	}

	/** Signs in and opens the device list from the drawer. */
	private void devices(String... imeis) throws Exception
	{
		account("anna", imeis);
		Activity main = login("anna", "secret1");
		// The login leaves the ticker's start intent queued, and running it here lets the device
		// list load.
		ticks = Robolectric.buildService(TimeIntervalService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		// The static deviceListModelList reaching the number of IMEIs marks that every watch has
		// loaded.
		waitFor(() -> MainDrawerLayoutActivity.deviceListModelList.size() == imeis.length);
		click(main, R.id.Message_RelativeLayout);
		devices = next(main);
	}

	/** Taps the watch in the device list and waits for its settings list. */
	private Activity settings(String imei) throws Exception
	{
		// If devices() has not run yet, the watch is set up on its own. Tests that need two
		// watches call devices() first with both IMEIs.
		if (devices == null)
		{
			devices(imei);
		}
		// The index in the static device list is used as the index of the child view under
		// activity_device_list_root.
		int row = 0;
		while (!MainDrawerLayoutActivity.deviceListModelList.get(row).SerialNumber.equals(imei))
		{
			row++;
		}
		// Toasts are reset so that the wait below sees only a toast from the opened screen.
		ShadowToast.reset();
		((ViewGroup) devices.findViewById(R.id.activity_device_list_root)).getChildAt(row).performClick();
		Activity a = next(devices);
		// A count above 2 means at least one command besides the header and footer entries.
		// Otherwise, a toast such as the empty-list message ends the wait.
		waitFor(() -> list(a).getCount() > 2 || toast() != null);
		return a;
	}

	private ListView list(Activity a)
	{
		View p = a.findViewById(R.id.pull_refresh_list);
		// Screens use one of two pull list ids: pull_refresh_list is tried first, then
		// newpull_refresh_list.
		return ((PullToRefreshListView) (p != null ? p : a.findViewById(R.id.newpull_refresh_list))).getRefreshableView();
	}

	private int count(Activity a)
	{
		// Removes the header at position 0 and the footer at the end, so a getCount of 6 gives 4
		// rows.
		return list(a).getCount() - 2;
	}

	private CommandListModel item(Activity a, String code)
	{
		return (CommandListModel) list(a).getItemAtPosition(row(a, code));
	}

	private int row(Activity a, String code)
	{
		ListView l = list(a);
		// Searches positions 1 to getCount - 2 for the code, and fails the test with the code as
		// its message if it is missing.
		for (int i = 1; i < l.getCount() - 1; i++)
		{
			if (((CommandListModel) l.getItemAtPosition(i)).Code.equals(code))
			{
				return i;
			}
		}
		throw new AssertionError(code);
	}

	/** Taps a command row. */
	private void tap(Activity a, String code)
	{
		ShadowToast.reset();
		// With a null view, performItemClick runs the item click listener at the code's position,
		// with the id equal to the position.
		list(a).performItemClick(null, row(a, code), row(a, code));
	}

	/** Taps a command row and starts the screen it opens. */
	private Activity open(Activity a, String code) throws Exception
	{
		tap(a, code);
		return next(a);
	}

	private View row(ListView l, int position)
	{
		// Builds a new row view from the adapter instead of using a laid-out child, so the
		// position need not be on screen.
		return l.getAdapter().getView(position, null, l);
	}

	/** The popup window shown last. */
	private View popup()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private void type(View v, int id, String text)
	{
		((TextView) v.findViewById(id)).setText(text);
	}

	private void press(Activity a, int id)
	{
		press(a.getWindow().getDecorView(), id);
	}

	private void press(View v, int id)
	{
		// Clears toasts before the click and idles the looper after it, so a toast the caller
		// checks comes from this press.
		ShadowToast.reset();
		v.findViewById(id).performClick();
		idle();
	}

	private void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the toast with the given text, then forgets it. */
	private void expect(int text) throws Exception
	{
		// Resetting after the match makes the next expect wait for a new toast rather than finding
		// this one again.
		waitFor(() -> string(text).equals(toast()));
		ShadowToast.reset();
	}

	private void okLatestDialog()
	{
		// Confirms the latest AlertDialog through its positive button, then runs what that click
		// posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Opens the time picker behind the view and sets the time. */
	private void pick(Activity a, int id, int hour, int minute)
	{
		a.findViewById(id).performClick();
		idle();
		// The latest dialog is taken as the TimePickerDialog. Its time is set and confirmed with
		// the positive button.
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void pull(View v)
	{
		// Down at y 0, then move and up at y 400, all at time 0 and x 10. The events go straight
		// to the view, and the looper is not idled here.
		for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
		{
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
	}

	@Test
	public void listLoadsRefreshesAndTellsEmptyAndFailure() throws Exception
	{
		// With two watches loaded, the one without commands shows the empty-list toast before that
		// screen is closed.
		devices(WATCH, WATCH_NO_COMMANDS);
		Activity empty = settings(WATCH_NO_COMMANDS);
		expect(R.string.OrderSet_OrderListEmpty);
		empty.finish();
		Activity a = settings(WATCH);
		// The real watch's list carries the stored 0116 value and shows the localized name for
		// 1501.
		assertEquals("07:00-1-1", item(a, "0116").CmdValue);
		assertEquals(string(R.string.command_1501), ((TextView) row(list(a), row(a, "1501")).findViewById(R.id.OrderName)).getText().toString());
		// With the tracker stopped, a pull refresh must end in the network error toast.
		tracker.stop();
		pull(a.findViewById(R.id.pull_refresh_list));
		expect(R.string.app_NetworkError);
	}

	@Test
	public void aTapRoutesByTypeAndCode() throws Exception
	{
		Activity a = settings(WATCH);
		// Each pair is a command code and the screen its tap must start, compared by full class
		// name.
		String[][] routes = {{"0114", "LanguageAndTimeZone"}, {"1006", "StealthPeriodList"}, {"1010", "FamilyMemberList"}, {"1501", "SOS_Family_Number"},
				{"0125", "RewardSafflower"}, {"0057", "AlarmWatchesList"}, {"1013", "PhoneBookList"}, {"1205", "TimerSwitch"}};
		for (String[] r : routes)
		{
			tap(a, r[0]);
			assertEquals("com.peltera.CaringStar.Activity." + r[1] + "Activity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// The CmdCode preference names a command code. The value stored under that code plus
		// CmdValue must read 0,,.
		assertEquals("0,,", prefs().getString(prefs().getString("CmdCode", "") + "CmdValue", ""));
		// 0052 starts no screen, 0070 only shows a toast, and 0009 opens a popup whose field is
		// filled with 10.
		tap(a, "0052");
		assertNull(shadowOf(a).getNextStartedActivity());
		tap(a, "0070");
		assertEquals(string(R.string.OrderSet_OrderWriteIntegrated), toast());
		tap(a, "0009");
		assertEquals("10", text(popup(), R.id.OrderSet_0009_EditText));
	}

	@Test
	public void switchRowsSendAndKeepTheirValue() throws Exception
	{
		Activity a = settings(WATCH);
		// Clicking the switch in a freshly built row view sends the command, after which the model
		// must hold 0.
		row(list(a), row(a, "0052")).findViewById(R.id.Switch_CheckBox).performClick();
		expect(R.string.OrderSet_SendSuccess);
		CommandListModel sent = item(a, "0052");
		assertEquals("0", sent.CmdValue);
		// After a pull refresh, the model is replaced by a new object, and the value 0 must
		// survive the reload.
		pull(a.findViewById(R.id.pull_refresh_list));
		waitFor(() -> item(a, "0052") != sent);
		assertEquals("0", item(a, "0052").CmdValue);
	}

	@Test
	public void parameterDialogsSendAndUpdateTheRow() throws Exception
	{
		devices(WATCH, WATCH_NO_SIM);
		Activity a = settings(WATCH);
		tap(a, "0001");
		View d = popup();
		// The two numbers are sent joined with commas, with a trailing comma for the empty third
		// field.
		type(d, R.id.SOSOne, "112");
		type(d, R.id.SOSTwo, "+40722000001");
		press(d, R.id.Confirm_TextView);
		expect(R.string.OrderSet_SendSuccess);
		assertEquals("112,+40722000001,", item(a, "0001").CmdValue);
		// A successful send closes the popup.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		tap(a, "1508");
		d = popup();
		// The 1508 field starts at 60. A value of 6001 is refused with the tips toast, while 6000
		// is accepted and stored.
		assertEquals("60", text(d, R.id.OrderSet_Upload_interval_Time));
		type(d, R.id.OrderSet_Upload_interval_Time, "6001");
		press(d, R.id.Confirm_TextView);
		assertEquals(string(R.string.OrderSet_1508_Tips), toast());
		type(d, R.id.OrderSet_Upload_interval_Time, "6000");
		press(d, R.id.Confirm_TextView);
		expect(R.string.OrderSet_SendSuccess);
		assertEquals("6000", item(a, "1508").CmdValue);

		tap(a, "0040");
		d = popup();
		// The 0040 popup opens with the second radio button checked. The third button sends 3600
		// and is checked again when the popup reopens.
		assertTrue(((CompoundButton) d.findViewById(R.id.OrderSet_Upload_Interval_RadioButton2)).isChecked());
		d.findViewById(R.id.OrderSet_Upload_Interval_RadioButton3).performClick();
		press(d, R.id.Confirm_TextView);
		expect(R.string.OrderSet_SendSuccess);
		assertEquals("3600", item(a, "0040").CmdValue);
		tap(a, "0040");
		assertTrue(((CompoundButton) popup().findViewById(R.id.OrderSet_Upload_Interval_RadioButton3)).isChecked());

		tap(a, "0053");
		d = popup();
		// The 0053 popup opens with the second button checked, and the fifth button sends 3.
		assertTrue(((CompoundButton) d.findViewById(R.id.OrderSet_0053_RadioButton2)).isChecked());
		d.findViewById(R.id.OrderSet_0053_RadioButton5).performClick();
		press(d, R.id.Confirm_TextView);
		expect(R.string.OrderSet_SendSuccess);
		assertEquals("3", item(a, "0053").CmdValue);

		a.finish();
		// For the watch without a SIM, the same 0001 send fails with app_State_1800 and the row's
		// value stays empty.
		Activity off = settings(WATCH_NO_SIM);
		tap(off, "0001");
		press(popup(), R.id.Confirm_TextView);
		expect(R.string.app_State_1800);
		assertEquals("", item(off, "0001").CmdValue);
	}

	@Test
	public void smsCommandsGoToTheWatchSim() throws Exception
	{
		devices(WATCH, WATCH_NO_SIM);
		Activity a = settings(WATCH);
		// 8012 sends an SMS to the watch's SIM number, with both numbers comma-joined in the text
		// and a trailing #.
		tap(a, "8012");
		type(popup(), R.id.QinQingOne, "+40722000001");
		type(popup(), R.id.QinQingTwo, "+40722000002");
		press(popup(), R.id.Confirm_TextView);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("+40712345601", sms.getDestinationAddress());
		assertEquals("SOS,+40722000001,+40722000002#", sms.getText());
		// Firing the sent PendingIntent with RESULT_OK shows SendSuccess. The popup then reopens
		// with the last numbers filled in.
		sms.getSentIntent().send(context(), Activity.RESULT_OK, null);
		expect(R.string.SendSuccess);
		tap(a, "8012");
		assertEquals("+40722000002", text(popup(), R.id.QinQingTwo));
		press(popup(), R.id.Confirm_TextView);
		// A generic-failure result code on the sent intent shows SendFailed.
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(context(), SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		expect(R.string.SendFailed);
		tap(a, "8002");
		assertEquals(string(R.string.Send8002), text(popup(), R.id.Tips_TextView));
		a.finish();

		// For the watch without a SIM, 8002 shows an alert. Confirming it opens
		// DeviceInformationActivity with the current DeviceID as an extra.
		Activity b = settings(WATCH_NO_SIM);
		tap(b, "8002");
		okLatestDialog();
		Intent info = shadowOf(b).getNextStartedActivity();
		assertEquals("com.peltera.CaringStar.Activity.DeviceInformationActivity", info.getComponent().getClassName());
		assertEquals(prefs().getInt("DeviceID", 0), info.getIntExtra("DeviceID", -1));
	}

	@Test
	public void languageAndTimeZoneSendTheChoice() throws Exception
	{
		Activity s = open(settings(WATCH), "0114");
		Spinner language = (Spinner) s.findViewById(R.id.Languagean_Spinner), zone = (Spinner) s.findViewById(R.id.TimeZone_Spinner);
		// Both spinners load asynchronously, and their defaults are en and offset 2.
		waitFor(() -> language.getCount() > 0 && zone.getCount() > 0);
		assertEquals("en", ((LanguageanModel) language.getSelectedItem()).Value);
		assertEquals("2", ((TimeZoneModel) zone.getSelectedItem()).OffsetTime);
		// The loops select de and offset 3 without animation. idle() then runs the selection
		// listeners before submit.
		for (int i = 0; i < language.getCount(); i++)
		{
			if (((LanguageanModel) language.getItemAtPosition(i)).Value.equals("de"))
			{
				language.setSelection(i, false);
			}
		}
		for (int i = 0; i < zone.getCount(); i++)
		{
			if (((TimeZoneModel) zone.getItemAtPosition(i)).OffsetTime.equals("3"))
			{
				zone.setSelection(i, false);
			}
		}
		idle();
		press(s, R.id.Submit_Button);
		expect(R.string.OrderSet_SendSuccess);
		// The stored value is the chosen language and offset joined by a comma.
		assertEquals("de,3", prefs().getString("0114CmdValue", ""));
	}

	@Test
	public void stealthPeriodsAddEditDeleteAndSwitch() throws Exception
	{
		Activity a = settings(WATCH), l = open(a, "1006");
		// Four periods are loaded, and the add button refuses with a toast of the command name
		// plus the count tips.
		assertEquals(4, count(l));
		press(l, R.id.main_title_button_right);
		assertEquals(prefs().getString("CommandName", "") + string(R.string.OrderSet_1006_CountTips), toast());
		// The long-click listener is called directly on position 2, and confirming deletes that
		// period, leaving 3.
		list(l).getOnItemLongClickListener().onItemLongClick(list(l), null, 2, 2);
		press(popup(), R.id.Confirm_TextView);
		expect(R.string.OrderSet_SendSuccess);
		assertEquals(3, count(l));
		press(l, R.id.main_title_button_right);
		Activity s = next(l);
		// A new period from 21:00 to 22:30 on weekends is added.
		pick(s, R.id.StarTime_RelativeLayout, 21, 0);
		pick(s, R.id.EndTime_RelativeLayout, 22, 30);
		press(s, R.id.RepeatLaw_RelativeLayout);
		press(popup(), R.id.Weekend_TextView);
		press(s, R.id.Submit_Button);
		expect(R.string.OrderSet_SendSuccess);
		// The first period's end is changed to 12:30, then its row switch is toggled.
		l = open(a, "1006");
		list(l).performItemClick(null, 1, 1);
		s = next(l);
		pick(s, R.id.EndTime_RelativeLayout, 12, 30);
		press(s, R.id.Submit_Button);
		expect(R.string.OrderSet_SendSuccess);
		l = open(a, "1006");
		row(list(l), 1).findViewById(R.id.Switch_CheckBox).performClick();
		expect(R.string.OrderSet_SendSuccess);
		// The final value must contain the edited end 1230 and the added 2100 to 2230 period.
		assertEquals("1,0800,1230,12345,0,1800,1900,67,0,2000,2100,1234567,1,2100,2230,67,1", prefs().getString("1006CmdValue", ""));
	}

	@Test
	public void familyNumbersEditAddAndDelete() throws Exception
	{
		Activity l = open(settings(WATCH), "1010");
		// There are three numbers. Position 3 is edited, a fourth is added, and a long press on
		// position 1 deletes the first number.
		assertEquals(3, count(l));
		list(l).performItemClick(null, 3, 3);
		type(popup(), R.id.Dialog_OrdinaryNumbers_EditText, "+40722000003");
		press(popup(), R.id.Confirm_TextView);
		expect(R.string.OrderSet_SendSuccess);
		press(l, R.id.main_title_button_right);
		type(popup(), R.id.Dialog_OrdinaryNumbers_EditText, "+40722000004");
		press(popup(), R.id.Confirm_TextView);
		expect(R.string.OrderSet_SendSuccess);
		assertEquals(4, count(l));
		list(l).getOnItemLongClickListener().onItemLongClick(list(l), null, 1, 1);
		press(popup(), R.id.Confirm_TextView);
		expect(R.string.OrderSet_SendSuccess);
		// The deleted first number leaves its field empty, which shows as the leading comma.
		assertEquals(",+40722000002,+40722000003,+40722000004", prefs().getString("1010CmdValue", ""));
	}

	@Test
	public void sosNumbersWarnSendAndAreReadBackAfterTwentySeconds() throws Exception
	{
		// On the W5 watch, saving with only the 112 number shows three alert dialogs, two of which
		// the test confirms.
		Activity s = open(settings(WATCH_W5), "1309");
		type(s, R.id.SOS_EditText, "112");
		int shown = ShadowAlertDialog.getShownDialogs().size();
		press(s, R.id.Save_Button);
		okLatestDialog();
		okLatestDialog();
		assertEquals(shown + 3, ShadowAlertDialog.getShownDialogs().size());
		type(s, R.id.Family1_EditText, "+40722000001");
		type(s, R.id.Family2_EditText, "+40722000002");
		press(s, R.id.Save_Button);
		okLatestDialog();
		okLatestDialog();
		// The value is stored before any success toast. The toast comes only after the looper has
		// run 21 simulated seconds.
		waitFor(() -> "112,+40722000001,+40722000002".equals(prefs().getString("1309CmdValue", "")));
		assertNull(toast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		expect(R.string.OrderSet_SendSuccess);
		type(s, R.id.Family2_EditText, "+40722000003");
		// Changing a family number and saving again shows three alert dialogs as well.
		shown = ShadowAlertDialog.getShownDialogs().size();
		press(s, R.id.Save_Button);
		okLatestDialog();
		okLatestDialog();
		// the 112 check, the warning before changed numbers are sent, and the wait for the watch
		assertEquals(shown + 3, ShadowAlertDialog.getShownDialogs().size());
		waitFor(() -> "112,+40722000001,+40722000003".equals(prefs().getString("1309CmdValue", "")));
	}

	@Test
	public void alarmsAddEditDeleteAndSwitch() throws Exception
	{
		Activity a = settings(WATCH), l = open(a, "0057");
		// Two alarms are loaded, and a new 18:45 everyday alarm is added.
		assertEquals(2, count(l));
		press(l, R.id.main_title_button_right);
		Activity s = next(l);
		pick(s, R.id.StarTime_RelativeLayout, 18, 45);
		press(s, R.id.AlarmWatchSetting_EveryDay_Checked);
		press(s, R.id.Submit_Button);
		expect(R.string.OrderSet_SendSuccess);
		l = open(a, "0057");
		// With three alarms, the add button refuses with the count toast.
		press(l, R.id.main_title_button_right);
		assertEquals(string(R.string.OrderSet_1013_CountTips), toast());
		list(l).performItemClick(null, 1, 1);
		s = next(l);
		// The first alarm is moved to 06:30. The long press on position 3 deletes the added alarm,
		// and the switch on row 2 turns the second alarm on.
		pick(s, R.id.StarTime_RelativeLayout, 6, 30);
		press(s, R.id.Submit_Button);
		expect(R.string.OrderSet_SendSuccess);
		l = open(a, "0057");
		list(l).getOnItemLongClickListener().onItemLongClick(list(l), null, 3, 3);
		press(popup(), R.id.Confirm_TextView);
		expect(R.string.OrderSet_SendSuccess);
		row(list(l), 2).findViewById(R.id.Switch_CheckBox).performClick();
		expect(R.string.OrderSet_SendSuccess);
		assertEquals("06:30-1-1,12:30-1-3-1101000,", prefs().getString("0057CmdValue", ""));
	}

	@Test
	public void phoneBookTakesAContactKeepsItsLimitsAndDeletes() throws Exception
	{
		// Registers Contacts under the contacts authority so that the app's queries on the picked
		// contact reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Activity l = open(settings(WATCH), "1013");
		press(l, R.id.main_title_button_right);
		press(popup(), R.id.PhoneBookName_Image);
		Intent picker = shadowOf(l).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// The picked contact URI ends in id 7, the id of the contact row Contacts returns.
		shadowOf(l).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("Dana", text(popup(), R.id.Dialog_Name_EditText));
		press(popup(), R.id.Confirm_TextView);
		expect(R.string.OrderSet_SendSuccess);
		// The stored number is the provider's number with its dashes removed.
		assertEquals("Dana,+40722000009", prefs().getString("1013CmdValue", ""));
		list(l).performItemClick(null, 1, 1);
		type(popup(), R.id.Dialog_Name_EditText, "Dana Maria");
		press(popup(), R.id.Confirm_TextView);
		// The longer name is refused with the name-length toast, and the entry is then deleted
		// from the same popup.
		assertEquals(string(R.string.OrderSet_1013_InputNameCountTips), toast());
		press(popup(), R.id.Delete_TextView);
		press(popup(), R.id.Confirm_TextView);
		expect(R.string.OrderSet_SendSuccess);
		assertEquals(0, count(l));
	}

	@Test
	public void timerSwitchNeedsItsChoicesThenSends() throws Exception
	{
		Activity s = open(settings(WATCH), "1205");
		// Submit needs the switch on first and then both times, and each missing choice gets its
		// own toast.
		press(s, R.id.Submit_Button);
		assertEquals(string(R.string.OrderSet_1205_SwitchEmpty), toast());
		press(s, R.id.CheckSwitchButton);
		press(s, R.id.Submit_Button);
		assertEquals(string(R.string.OrderSet_1205_TimeEmpty), toast());
		pick(s, R.id.StarTime_RelativeLayout, 22, 0);
		pick(s, R.id.EndTime_RelativeLayout, 6, 30);
		press(s, R.id.Submit_Button);
		expect(R.string.OrderSet_SendSuccess);
		// The stored value is the on flag followed by the start and end times.
		assertEquals("1,22:00,06:30", prefs().getString("1205CmdValue", ""));
	}

	@Test
	public void threeAlarmScreenSwitchesAndEditsOne() throws Exception
	{
		// The tap on 0057 is made for what it leaves in preferences before the three-alarm screen
		// is started by hand.
		tap(settings(WATCH), "0057");
		Activity w = start(new Intent(context(), AlarmWatchesActivity.class));
		assertEquals("07:00", text(w, R.id.AlarmWatch_time1));
		// The first alarm's switch sends at once.
		press(w, R.id.AlarmWatch_CheckSwitchButton1);
		expect(R.string.OrderSet_SendSuccess);
		press(w, R.id.AlarmWatch_RelativeLayout2);
		Intent edit = shadowOf(w).getNextStartedActivity();
		Activity e = start(edit);
		((TimePicker) e.findViewById(R.id.Alarm_TimePicker)).setCurrentHour(13);
		((TimePicker) e.findViewById(R.id.Alarm_TimePicker)).setCurrentMinute(15);
		press(e, R.id.Submit_Button);
		expect(R.string.OrderSet_SendSuccess);
		// The edit screen's result is handed back to the alarm screen by hand through
		// receiveResult.
		shadowOf(w).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		assertEquals("13:15", text(w, R.id.AlarmWatch_time2));
		assertEquals("07:00-0-1,13:15-0-3-1101000,00:00-0-1", prefs().getString("0057CmdValue", ""));
	}

	@Test
	public void threeAlarmScreenKeepsTheStoredAlarmsUntilTheWatchTakesAChange() throws Exception
	{
		tap(settings(WATCH), "0057");
		Activity w = start(new Intent(context(), AlarmWatchesActivity.class));
		// The value read at start must be unchanged after the failed send, and the switch must
		// stay checked.
		assertEquals("07:00-1-1,12:30-0-3-1101000,", prefs().getString("0057CmdValue", ""));
		tracker.stop();
		press(w, R.id.AlarmWatch_CheckSwitchButton1);
		expect(R.string.app_NetworkError);
		assertTrue(((CheckBox) w.findViewById(R.id.AlarmWatch_CheckSwitchButton1)).isChecked());
		assertEquals("07:00-1-1,12:30-0-3-1101000,", prefs().getString("0057CmdValue", ""));
	}

	@Test
	public void customAlarmKeepsItsSavedDaysInTheWeekPopup() throws Exception
	{
		Activity a = settings(WATCH), l = open(a, "0057");
		// Completing the week popup without changes keeps the days 1101000 and only turns the
		// alarm on.
		list(l).performItemClick(null, 2, 2);
		Activity s = next(l);
		press(s, R.id.RepeatLaw_RelativeLayout);
		press(popup(), R.id.Complete_Button);
		press(s, R.id.Submit_Button);
		expect(R.string.OrderSet_SendSuccess);
		assertEquals("07:00-1-1,12:30-1-3-1101000,", prefs().getString("0057CmdValue", ""));
		l = open(a, "0057");
		list(l).performItemClick(null, 2, 2);
		s = next(l);
		press(s, R.id.RepeatLaw_RelativeLayout);
		// Tapping Week3 clears the third day, so 1101000 becomes 1100000.
		press(popup(), R.id.Week3_TextView);
		press(popup(), R.id.Complete_Button);
		press(s, R.id.Submit_Button);
		expect(R.string.OrderSet_SendSuccess);
		assertEquals("07:00-1-1,12:30-1-3-1100000,", prefs().getString("0057CmdValue", ""));
	}

	/** Opens the time picker behind the view, recreates the screen, and sets the time on the restored picker. */
	private void pickAfterRotation(ActivityController<? extends Activity> c, View open, String tag)
	{
		// The picker is found after recreate() through its fragment tag, which shows it was
		// restored. The time is set to 06:30 in every call.
		open.performClick();
		idle();
		c.recreate();
		idle();
		TimePickerDialog d = (TimePickerDialog) ((DialogFragment) c.get().getFragmentManager().findFragmentByTag(tag)).getDialog();
		assertTrue(d.isShowing());
		d.updateTime(6, 30);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void timePickersOutliveARotation() throws Exception
	{
		Activity a = settings(WATCH), l = open(a, "0057");
		list(l).performItemClick(null, 1, 1);
		// The edit screen is built from its intent so the test can recreate it.
		ActivityController<AlarmWatchesListSettingActivity> alarm = Robolectric.buildActivity(AlarmWatchesListSettingActivity.class, shadowOf(l).getNextStartedActivity()).setup();
		pickAfterRotation(alarm, alarm.get().findViewById(R.id.StarTime_RelativeLayout), "startTimePickerFragment");
		press(alarm.get(), R.id.Submit_Button);
		expect(R.string.OrderSet_SendSuccess);
		assertEquals("06:30-1-1,12:30-0-3-1101000,", prefs().getString("0057CmdValue", ""));
		tap(a, "1205");
		ActivityController<TimerSwitchActivity> timer = Robolectric.buildActivity(TimerSwitchActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		pickAfterRotation(timer, timer.get().findViewById(R.id.StarTime_RelativeLayout), "startTimePickerFragment");
		assertEquals("06:30", text(timer.get(), R.id.StarTime_TextView));
		pickAfterRotation(timer, timer.get().findViewById(R.id.EndTime_RelativeLayout), "endTimePickerFragment");
		assertEquals("06:30", text(timer.get(), R.id.EndTime_TextView));
		// A fresh CommandListActivity is built from the first screen's intent. The start-time
		// picker from 8014's popup must also survive recreate().
		ActivityController<CommandListActivity> commands = Robolectric.buildActivity(CommandListActivity.class, a.getIntent()).setup();
		waitFor(() -> list(commands.get()).getCount() > 2);
		tap(commands.get(), "8014");
		pickAfterRotation(commands, popup().findViewById(R.id.Period1StarTime_TextView), "startTimePickerFragment");
	}

	@Test
	public void commandDialogsTakeOneFieldValuesAnEmptyIntervalAndASecondConfirm() throws Exception
	{
		Activity a = settings(WATCH);
		// 0043's checkbox starts unchecked, and confirming 0049 with no interval gives the
		// interval toast.
		tap(a, "0043");
		assertFalse(((CompoundButton) popup().findViewById(R.id.OrderSet_0043_CheckBox)).isChecked());
		tap(a, "0049");
		View d = popup();
		assertTrue(((CompoundButton) d.findViewById(R.id.OrderSet_0049_RadioButton2)).isChecked());
		press(d, R.id.Confirm_TextView);
		assertEquals(string(R.string.OrderSet_0049_Interval), toast());

		tap(a, "0053");
		d = popup();
		d.findViewById(R.id.OrderSet_0053_RadioButton5).performClick();
		press(d, R.id.Confirm_TextView);
		// back on the loading dialog, then confirm again
		ShadowDialog.getLatestDialog().cancel();
		idle();
		// After the loading dialog is cancelled, the same popup's confirm must still send and
		// store 3.
		press(d, R.id.Confirm_TextView);
		expect(R.string.OrderSet_SendSuccess);
		assertEquals("3", item(a, "0053").CmdValue);
	}

	/** The phone's contacts: one contact with one number. */
	public static class Contacts extends ContentProvider
	{
		public boolean onCreate()
		{
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			MatrixCursor c;
			// Paths starting with /contacts get the contact row with id 7 and a phone number flag,
			// and any other URI gets the phone row.
			if (uri.getPath().startsWith("/contacts"))
			{
				c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
				c.addRow(new Object[]{7, 1});
			}
			else
			{
				c = new MatrixCursor(new String[]{Phone.NUMBER, Phone.TYPE, Phone.DISPLAY_NAME});
				c.addRow(new Object[]{"+40-722-000-009", Phone.TYPE_MOBILE, "Dana"});
			}
			return c;
		}

		public String getType(Uri uri)
		{
			// Type lookups and writes are not served: they return null or 0.
			return null;
		}

		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}

	/** Points the app at a server that takes requests and answers none until it is released. */
	private ServerSocket hold() throws Exception
	{
		// Port 0 picks a free port on loopback with a backlog of 5. The socket never accepts, so
		// requests connect but get no answer.
		ServerSocket held = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// Requests made after this call use the held port through the tracker.url property.
		System.setProperty("tracker.url", "http://127.0.0.1:" + held.getLocalPort() + "/api/");
		return held;
	}

	/** The held requests fail as a lost network does; later ones go to the stand-in again. */
	private void release(ServerSocket held) throws Exception
	{
		// Closing the socket ends the pending connections, and the URL then points back to the
		// tracker's port.
		held.close();
		System.setProperty("tracker.url", "http://127.0.0.1:" + tracker.port() + "/api/");
	}

	/** Starts the screen the activity opened, keeping its lifecycle in hand. */
	private <T extends Activity> ActivityController<T> controller(Activity from, Class<T> type) throws Exception
	{
		final Intent[] started = new Intent[1];
		// The intent is captured inside the wait because getNextStartedActivity removes it from
		// the queue.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(type, started[0]).setup();
	}

	@Test
	public void stealthPeriodSendHoldsTheListAndTimePickersSurviveRotation() throws Exception
	{
		Activity a = settings(WATCH);
		tap(a, "1006");
		ActivityController<StealthPeriodListActivity> c = controller(a, StealthPeriodListActivity.class);
		Activity l = c.get();
		assertEquals(4, count(l));
		// The fourth period is not a weekend one.
		assertNotEquals(string(R.string.OrderSet_1006_Weekend), text(row(list(l), 4), R.id.Week_TextView));
		ServerSocket held = hold();
		// With the server held, the delete is confirmed, and pressing back must leave the wait
		// dialog showing.
		list(l).getOnItemLongClickListener().onItemLongClick(list(l), null, 2, 2);
		press(popup(), R.id.Confirm_TextView);
		Dialog wait = ShadowDialog.getLatestDialog();
		wait.onBackPressed();
		assertTrue(wait.isShowing());
		// the user leaves and comes back while the send runs, and then it fails
		c.pause().stop().restart().resume();
		release(held);
		// Once the held request fails, the network error toast appears and the list keeps all four
		// periods.
		expect(R.string.app_NetworkError);
		assertEquals(4, count(l));

		list(l).performItemClick(null, 1, 1);
		ActivityController<StealthPeriodSettingActivity> e = controller(l, StealthPeriodSettingActivity.class);
		e.get().findViewById(R.id.StarTime_RelativeLayout).performClick();
		idle();
		e.recreate();
		Activity s = e.get();
		// After recreate(), the restored picker is taken as the latest dialog and set to 09:15.
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(9, 15);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("09:15", text(s, R.id.StarTime_TextView));
		press(s, R.id.Submit_Button);
		expect(R.string.OrderSet_SendSuccess);
		// The stored value must show the first period starting at 0915.
		assertEquals("1,0915,1200,12345,1,1400,1600,12345,1,1800,1900,67,0,2000,2100,1234567,1", prefs().getString("1006CmdValue", ""));
	}

	@Test
	public void quietTimeSendsWithoutRepeatDays() throws Exception
	{
		Activity l = open(settings(WATCH_W5), "1203");
		list(l).performItemClick(null, 1, 1);
		Activity s = next(l);
		pick(s, R.id.StarTime_RelativeLayout, 9, 0);
		press(s, R.id.Submit_Button);
		expect(R.string.OrderSet_SendSuccess);
		// The days field is empty between the end time and the last field.
		assertEquals("1,0900,1200,,1", prefs().getString("1203CmdValue", ""));
	}

	@Test
	public void sosWaitClosesWhenTheScreenIsLeftDuringTheSend() throws Exception
	{
		Activity a = settings(WATCH_W5);
		tap(a, "1309");
		ActivityController<SOS_Family_NumberActivity> c = controller(a, SOS_Family_NumberActivity.class);
		Activity s = c.get();
		// The SOS number contains a comma, which the stored value shows removed.
		type(s, R.id.SOS_EditText, "+40722,000009");
		type(s, R.id.Family1_EditText, "+40722000001");
		type(s, R.id.Family2_EditText, "+40722000002");
		ServerSocket held = hold();
		press(s, R.id.Save_Button);
		okLatestDialog();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// The screen is stopped while the send is held. Releasing the server must close the wait
		// dialog.
		c.pause().stop();
		release(held);
		waitFor(() -> !wait.isShowing());
		c.restart().resume();
		// After the screen is resumed, saving again succeeds with the comma-free SOS number.
		press(s, R.id.Save_Button);
		okLatestDialog();
		waitFor(() -> "+40722000009,+40722000001,+40722000002".equals(prefs().getString("1309CmdValue", "")));
	}

	@Test
	public void phoneBookKeepsEntriesWhenDeletesFailAndDropsCommas() throws Exception
	{
		Activity a = settings(WATCH);
		tap(a, "1013");
		// The value is seeded after the tap but before the list screen is built, so the list reads
		// three entries.
		prefs().edit().putString("1013CmdValue", "Ann,+40722000001,Bob,+40722000002,Cy,+40722000003").commit();
		Activity l = next(a);
		assertEquals(3, count(l));
		press(l, R.id.main_title_button_right);
		// Commas in the name and number are dropped, and the entry is appended as Doe Jo with a
		// comma-free number.
		type(popup(), R.id.Dialog_Name_EditText, "Doe, Jo");
		type(popup(), R.id.Dialog_Number_EditText, "+40722,000004");
		press(popup(), R.id.Confirm_TextView);
		expect(R.string.OrderSet_SendSuccess);
		assertEquals("Ann,+40722000001,Bob,+40722000002,Cy,+40722000003,Doe Jo,+40722000004", prefs().getString("1013CmdValue", ""));
		// With the tracker stopped, deleting rows 1 and 2 fails with the network error toast each
		// time.
		tracker.stop();
		for (int row : new int[]{1, 2})
		{
			list(l).getOnItemLongClickListener().onItemLongClick(list(l), null, row, row);
			press(popup(), R.id.Confirm_TextView);
			expect(R.string.app_NetworkError);
		}
		// All four entries stay in their order after the failed deletes.
		String[] names = {"Ann", "Bob", "Cy", "Doe Jo"};
		for (int i = 0; i < names.length; i++)
		{
			assertEquals(names[i], ((PhoneBookListModel) list(l).getItemAtPosition(i + 1)).Name);
		}
	}
}
