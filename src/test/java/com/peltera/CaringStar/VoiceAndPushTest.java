/*
 * Drives the app's voice chat, step counter, push handling and follow-request dialogs end to end
 * under Robolectric, against the TrackerServer held in tracker. Helpers build the shared setup:
 * chat() signs a watch owner in, runs the services the login started and opens the chat screen;
 * clip() posts voice clips through VoiceUploadDAL as another account; push() hands a Bundle to
 * GoogleCloudMessaging.deliver and drains the main looper. Server records are read back through
 * reflection in server(), so assertions compare what the screens show with what the server holds.
 * Services run through services() are kept in running and destroyed after each test.
 */
package com.peltera.CaringStar;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.peltera.CaringStar.Activity.RecordingIntercomActivity;
import com.peltera.CaringStar.Activity.StepActivity;
import com.peltera.CaringStar.AmazonPush.MessageReceivingService;
import com.peltera.CaringStar.Logic.LoginDAL;
import com.peltera.CaringStar.Logic.VoiceUploadDAL;
import com.peltera.CaringStar.Model.VoiceModel;
import com.peltera.CaringStar.Model.VoiceUploadModel;
import com.peltera.CaringStar.Util.NoticeVoiceService;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import standin.TrackerServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice chat, steps, push messages and requests, from the screens and from pushes as the GCM stand-in delivers them. */
public class VoiceAndPushTest extends AppTestBase
{
	/** The stand-in server's state (users, voices, requests, files). */
	@SuppressWarnings("unchecked")
	private <T> T server(String name) throws Exception
	{
		// Reads a private field of the TrackerServer by name. The cast is unchecked, so a caller
		// that declares the wrong type gets a ClassCastException where the result is assigned, not
		// here.
		Field f = TrackerServer.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(tracker);
	}

	/**
	 * Controllers of the services created by services(). stopServices() destroys them after each
	 * test.
	 */
	private final List<ServiceController<?>> running = new ArrayList<>();

	/** Runs the services the app has started, as Android would (Robolectric only records them). */
	private void services() throws Exception
	{
		// Drains Robolectric's queue of started-service intents one at a time, and
		// getNextStartedService returns null once the queue is empty, which ends the loop. A
		// service started by another service during its own startCommand is queued and picked up
		// in the same loop.
		for (Intent i; (i = shadowOf((Application) context()).getNextStartedService()) != null; )
		{
			// The intent's component class name is resolved to a Service subclass, so any service
			// the app starts can be driven. create() followed by startCommand(0, 1) mirrors a
			// first start with start id 1.
			running.add(Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create().startCommand(0, 1));
		}
	}

	@After
	public void stopServices()
	{
		// Destroys every service started through services(), so their work does not carry into the
		// next test.
		for (ServiceController<?> s : running)
		{
			s.destroy();
		}
	}

	/** Another family member sends a clip to the watch. */
	private void clip(LoginDAL from)
	{
		// The upload is built as the sending account, with its token, the watch's serial number
		// and a fixed length and command payload, so the clip is filed under WATCH on the server.
		VoiceUploadModel v = new VoiceUploadModel();
		v.Token = from.returnAccessToken();
		v.SerialNumber = WATCH;
		v.Long = "3";
		v.Command = "AAEC";
		VoiceUploadDAL dal = new VoiceUploadDAL();
		// The call returns once the upload is done, and returnState() must be 0 before the test
		// goes on to open the chat.
		dal.VoiceUpload(v);
		assertEquals(0, dal.returnState());
	}

	private void push(String... kv)
	{
		// Arguments come in key, value pairs, so an odd count makes kv[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		Bundle b = new Bundle();
		for (int i = 0; i < kv.length; i += 2)
		{
			b.putString(kv[i], kv[i + 1]);
		}
		GoogleCloudMessaging.deliver(context(), b);
		// Idling the main looper after delivery lets any notification, dialog or list update that
		// the message posts run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** anna signs in and opens the voice chat of her watch from the home screen's function bar. */
	private Activity chat() throws Exception
	{
		account("anna", WATCH);
		login("anna", "secret1");
		services();
		// The IMEI preference holding WATCH shows that the device list has been fetched before the
		// second login.
		waitFor(() -> WATCH.equals(prefs().getString("IMEI", "")));
		Activity main = login("anna", "secret1"); // the bar shows the watch's functions from the next start on
		assertTrue(main.findViewById(R.id.Chat_RelativeLayout).isShown());
		click(main, R.id.Chat_RelativeLayout);
		Activity chat = next(main);
		// The chat shows a loading dialog, so waiting for the latest dialog to close means the
		// clip list is filled when chat() returns.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return chat;
	}

	private ListView list(Activity chat)
	{
		return (ListView) chat.findViewById(android.R.id.list);
	}

	private int rows(Activity chat)
	{
		ListView lv = list(chat);
		// Only clip rows are counted: header and footer views are subtracted from getCount(), so
		// an empty chat gives 0.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private void touch(View v, int action, float x, float y)
	{
		// Down time and event time are both the current uptime and the meta state is 0. The event
		// goes straight to dispatchTouchEvent, and the looper is then idled so the handlers it
		// posted have run.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void drag(View v)
	{
		// A downward drag of 400 pixels at x 10 (down at y 0, then move and up at y 400) is the
		// gesture the tests use to pull the list.
		touch(v, MotionEvent.ACTION_DOWN, 10, 0);
		touch(v, MotionEvent.ACTION_MOVE, 10, 400);
		touch(v, MotionEvent.ACTION_UP, 10, 400);
	}

	@Test
	public void signingInStartsPushWhichRegistersAndSigningOutStopsIt() throws Exception
	{
		account("anna", WATCH);
		Activity main = login("anna", "secret1");
		services();
		// The first service that services() ran must be MessageReceivingService.
		assertTrue(running.get(0).get() instanceof MessageReceivingService);
		// FirstLaunch turning false marks that registration has finished. After that, the token
		// saved under AmazonToken must equal the AToken the server stored for its first user.
		waitFor(() -> !prefs().getBoolean("FirstLaunch", true));
		List<JsonObject> users = server("users");
		assertEquals(prefs().getString("AmazonToken", ""), users.get(0).get("AToken").getAsString());

		// A DataType 1 push carries a user message: the notification takes its title from Info and
		// its text from message. The ExcdeptionListWhitoutCodeFromMark preference is set to
		// UserMessage.
		push("DataType", "1", "message", "Low battery", "Info", "Ana");
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Ana", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
		assertEquals("Low battery", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
		assertEquals("UserMessage", prefs().getString("ExcdeptionListWhitoutCodeFromMark", ""));

		// Switching accounts must stop the push service and remove the stored token.
		click(main, R.id.SwitchingAccounts_Button);
		assertEquals(MessageReceivingService.class.getName(), shadowOf((Application) context()).getNextStoppedService().getComponent().getClassName());
		assertFalse(prefs().contains("AmazonToken"));
	}

	@Test
	public void theChatLoadsTenClipsAndAPullLoadsTheOlderOnes() throws Exception
	{
		account("ben");
		LoginDAL ben = signIn("ben", "secret1");
		// Twelve clips are two more than the ten the chat loads at first, so one pull must bring
		// in the remaining two.
		for (int i = 0; i < 12; i++)
		{
			clip(ben);
		}
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone's touch screen
		Activity chat = chat();
		assertEquals(10, rows(chat));
		View pull = chat.findViewById(R.id.pull_refresh_list);
		// Drags while the list is not at its top, meaning the first visible position is above 0 or
		// the top child is scrolled partly out. The cap of ten drags ends the loop if the top is
		// never reached.
		for (int i = 0; i < 10 && (list(chat).getFirstVisiblePosition() > 0 || list(chat).getChildAt(0).getTop() < 0); i++)
		{
			drag(pull); // up to the oldest clip
		}
		// Once the list is at the top, one more drag asks for older clips, and the row count must
		// grow from 10 to 12.
		drag(pull);
		waitFor(() -> rows(chat) == 12);
	}

	@Test
	public void holdingRecordsAndSendsAShortOrSlidAwayPressSendsNothing() throws Exception
	{
		Activity chat = chat();
		View button = chat.findViewById(R.id.LuYinBtn);
		// Released as soon as the counter reads 09, the press is too short and the short-recording
		// toast appears.
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		waitFor(() -> text(chat, R.id.LuYinTime).equals("09"));
		touch(button, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(string(R.string.Message_SoundRecordings_Short), toast());

		ShadowToast.reset();
		// The second press waits until the counter reads 8 or less, then moves to x -20, off the
		// button's left edge, before lifting. No toast appears and the label returns to the start
		// text.
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		waitFor(() -> Integer.parseInt(text(chat, R.id.LuYinTime)) <= 8);
		touch(button, MotionEvent.ACTION_MOVE, -20, 10);
		touch(button, MotionEvent.ACTION_UP, -20, 10);
		assertNull(toast());
		assertEquals(string(R.string.Message_SoundRecordings_Start), text(chat, R.id.LuYin_TextView));

		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		waitFor(() -> Integer.parseInt(text(chat, R.id.LuYinTime)) <= 8);
		// The recording file is taken from the activity's private fileAudio field and overwritten
		// with three known bytes, so the upload can be compared with what the server stored.
		Field audio = chat.getClass().getDeclaredField("fileAudio");
		audio.setAccessible(true);
		Files.write(((File) audio.get(chat)).toPath(), new byte[]{7, 8, 9}); // what the microphone gave
		// Releasing on the button sends the clip: the success toast shows, the chat has one row,
		// and the first stored file holds exactly the written bytes.
		touch(button, MotionEvent.ACTION_UP, 10, 10);
		waitFor(() -> string(R.string.Message_RecordSuccess).equals(toast()));
		assertEquals(1, rows(chat));
		Map<String, byte[]> files = server("files");
		assertArrayEquals(new byte[]{7, 8, 9}, files.values().iterator().next());
	}

	@Test
	public void aTapPlaysAClipAndMarksItRead() throws Exception
	{
		account("ben");
		clip(signIn("ben", "secret1"));
		Activity chat = chat();
		// Position 1 is the first clip, after the list's header, and its unread mark must be
		// showing before it is played.
		assertTrue(list(chat).getChildAt(1).findViewById(R.id.LeftVoice_Unreadred).isShown());
		list(chat).getChildAt(1).findViewById(R.id.LeftVioceImage).performClick();
		List<JsonObject> voices = server("voices");
		Intent[] play = new Intent[1];
		// The lambda drains started services until it finds the NoticeVoiceService intent and
		// keeps it in play[0], because a later poll would no longer return it. The wait ends only
		// when the row's VoiceModel is also marked read.
		waitFor(() -> {
			Intent i = shadowOf((Application) context()).getNextStartedService();
			if (i != null && i.getComponent().getClassName().equals(NoticeVoiceService.class.getName()))
			{
				play[0] = i;
			}
			return play[0] != null && ((VoiceModel) list(chat).getItemAtPosition(1)).IsRead;
		});
		// The player receives the clip's FileUrl as its URL extra, and the server record is marked
		// read as well.
		assertEquals(voices.get(0).get("FileUrl").getAsString(), play[0].getStringExtra("URL"));
		assertTrue(voices.get(0).get("IsRead").getAsBoolean());
	}

	@Test
	public void aVoicePushBringsTheNewClipIntoTheOpenChat() throws Exception
	{
		account("ben");
		LoginDAL ben = signIn("ben", "secret1");
		Activity chat = chat();
		assertEquals(0, rows(chat));
		clip(ben);
		List<JsonObject> voices = server("voices");
		// The DataType 2 push names the device from preferences, the new clip's FileId and the
		// IMEI, so it matches the chat that is open.
		push("DataType", "2", "DeviceID", "" + prefs().getInt("DeviceID", -1), "FileId", voices.get(0).get("FileId").getAsString(), "IMEI", WATCH);
		// The open chat must gain the clip without being reopened, and the push's IMEI is kept as
		// PushIMEI.
		waitFor(() -> rows(chat) == 1);
		assertEquals(WATCH, prefs().getString("PushIMEI", ""));
	}

	@Test
	public void stepsOfTodayThenOfAChosenDayAndOfADayWithoutSteps() throws Exception
	{
		account("anna", WATCH);
		login("anna", "secret1");
		services();
		waitFor(() -> WATCH.equals(prefs().getString("IMEI", "")));
		Activity steps = start(new Intent(context(), StepActivity.class));
		// The step screen first shows today's count from the server.
		waitFor(() -> text(steps, R.id.Steps_TextView).equals("3120"));
		Calendar day = Calendar.getInstance();
		for (int back : new int[]{1, 9})
		{
			// The offsets add up: the first pass picks yesterday and the second goes 9 more days
			// back, to ten days ago.
			day.add(Calendar.DAY_OF_MONTH, -back);
			click(steps, R.id.Date_Button);
			shadowOf(Looper.getMainLooper()).idle();
			// The date picker is the latest dialog. It is set to the chosen day and confirmed with
			// its positive button.
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		// After the day without steps, the count still shows the value from the previous pick, and
		// the app_State_2001 toast is shown.
		assertEquals("8540", text(steps, R.id.Steps_TextView));
		assertEquals(string(R.string.app_State_2001), toast());
	}

	/** name asks to follow the watch; its owner gets the request. */
	private void ask(String name)
	{
		account(name);
		// join is called with an empty relation name, and the test requires the code 1500.
		assertEquals(1500, join(name, WATCH, ""));
	}

	/** The request push's dialog, answered with one of its buttons. */
	private void answer(JsonObject request, int button) throws Exception
	{
		// Toasts are cleared first so that waitForToast sees only the toast this answer produces.
		ShadowToast.reset();
		// The DataType 3 push with Status 1 carries the request id and the text that the dialog
		// must show.
		push("DataType", "3", "Status", "1", "RequestID", request.get("RequestId").getAsString(), "Info", "ben asks to follow Ana");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("ben asks to follow Ana", ((TextView) dialog.findViewById(R.id.PushInfo_TextView)).getText().toString());
		dialog.findViewById(button).performClick();
		waitForToast();
	}

	@Test
	public void aRequestPushAsksAndEachButtonAnswers() throws Exception
	{
		account("anna", WATCH);
		ask("ben");
		ask("cara");
		login("anna", "secret1");
		List<JsonObject> requests = server("requests");
		// Each button is checked by the toast it produces and by the Status the server then stores
		// for that request. A second answer to the same request must fail with
		// app_OperationFailed.
		answer(requests.get(0), R.id.Cancel_TextView);
		assertEquals(string(R.string.Messages_Agreed), toast());
		assertEquals(1, requests.get(0).get("Status").getAsInt());
		answer(requests.get(1), R.id.Confirm_TextView);
		assertEquals(string(R.string.Messages_Rejected), toast());
		assertEquals(2, requests.get(1).get("Status").getAsInt());
		answer(requests.get(1), R.id.Cancel_TextView);
		assertEquals(string(R.string.app_OperationFailed), toast());
	}

	@Test
	public void stepsLoadAgainAfterAPauseAndThePickerOutlivesARecreate() throws Exception
	{
		account("anna", WATCH);
		login("anna", "secret1");
		services();
		waitFor(() -> WATCH.equals(prefs().getString("IMEI", "")));
		ActivityController<StepActivity> steps = pausedWhileLoading(StepActivity.class, null); // the screen goes off while the steps load
		assertEquals("3120", text(steps.get(), R.id.Steps_TextView));
		// After the pause and resume, the steps must have loaded and the loading dialog must be
		// closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		click(steps.get(), R.id.Date_Button);
		shadowOf(Looper.getMainLooper()).idle();
		steps.recreate(); // the phone is turned while the picker is open
		StepActivity again = steps.get();
		waitFor(() -> text(again, R.id.Steps_TextView).equals("3120"));
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		// The picker is found through its datePicker fragment tag after recreate(), which proves
		// the fragment was restored with the new activity.
		DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) again.getFragmentManager().findFragmentByTag("datePicker")).getDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(again, R.id.Steps_TextView).equals("8540"));
	}

	@Test
	public void aCancelledTouchOrAPauseStopsTheRecording() throws Exception
	{
		Activity chat = chat();
		View button = chat.findViewById(R.id.LuYinBtn);
		// The private mediaRecorder field is read by reflection so the recorder's state can be
		// checked through its Robolectric shadow.
		Field recorder = chat.getClass().getDeclaredField("mediaRecorder");
		recorder.setAccessible(true);
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		waitFor(() -> text(chat, R.id.LuYinTime).equals("09"));
		MediaRecorder first = (MediaRecorder) recorder.get(chat);
		// ACTION_CANCEL must release the recorder that the press created and restore the start
		// label.
		touch(button, MotionEvent.ACTION_CANCEL, 10, 10);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
		assertEquals(string(R.string.Message_SoundRecordings_Start), text(chat, R.id.LuYin_TextView));
		// A new press creates a second recorder, and pausing the activity must release that one
		// too.
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		MediaRecorder second = (MediaRecorder) recorder.get(chat);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(chat);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(second).getState());
	}

	@Test
	public void theChatLoadsAgainAfterAPause() throws Exception
	{
		account("ben");
		clip(signIn("ben", "secret1"));
		account("anna", WATCH);
		login("anna", "secret1");
		services();
		waitFor(() -> WATCH.equals(prefs().getString("IMEI", "")));
		ActivityController<RecordingIntercomActivity> chat = pausedWhileLoading(RecordingIntercomActivity.class, null); // the screen goes off while the clips load
		// With one clip from ben on the server, the chat resumed after the pause must show that
		// clip and no open loading dialog.
		assertEquals(1, rows(chat.get()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
