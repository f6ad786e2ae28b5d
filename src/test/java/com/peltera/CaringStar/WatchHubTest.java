/*
 * Exercises the watch hub screen, opened from the map screen's function menu, and the screens
 * reached from it under Robolectric. hub() signs in through the real login screen, builds
 * MainDrawerLayoutActivity by hand and runs the TimeIntervalService it started until a DeviceID is
 * stored. It then opens the hub, pauses the map and destroys the ticker, so no polling runs while
 * the hub is tested. follow() uses the DAL classes directly to make a second account a guardian of
 * a watch before any screen opens. Popups are read from the latest PopupWindow and started screens
 * from the shadow activity's queue.
 */
package com.peltera.CaringStar;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.CaringStar.Activity.DeviceInformationActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Logic.CommandListDAL;
import com.peltera.CaringStar.Logic.ExcdeptionListWhitoutCodeDAL;
import com.peltera.CaringStar.Logic.LoginDAL;
import com.peltera.CaringStar.Logic.ProcessDAL;
import com.peltera.CaringStar.Model.CommandListModel;
import com.peltera.CaringStar.Model.CommandListRequestModel;
import com.peltera.CaringStar.Model.ExcdeptionListWhitoutCodeRequestModel;
import com.peltera.CaringStar.Model.RequestListModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.TimeIntervalService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch's hub (ProductFunctionActivity) and the screens it opens. */
public class WatchHubTest extends AppTestBase
{
	/**
	 * The map activity is kept here so that a test can resume it after the hub has finished.
	 */
	private ActivityController<MainDrawerLayoutActivity> map;
	/**
	 * The current ticker controller. tick() replaces it, and stopTicker destroys it after each
	 * test.
	 */
	private ServiceController<TimeIntervalService> ticker;

	@After
	public void stopTicker()
	{
		if (ticker != null)
		{
			ticker.destroy();
		}
	}

	/** Starts the ticker the map screen asked for; its first tick comes at once. */
	private void tick()
	{
		// Takes the next queued started-service intent and runs TimeIntervalService with it
		// through create and startCommand.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ticker = Robolectric.buildService(TimeIntervalService.class, service).create().startCommand(0, 1);
	}

	/** Signs in as name, lets the map load the watches, and opens the hub from the map's function menu. */
	private Activity hub(String name) throws Exception
	{
		Activity login = launch();
		type(login, R.id.Account_EditText, name);
		type(login, R.id.Password_EditText, "secret1");
		((CheckBox) login.findViewById(R.id.terms_register_Check)).setChecked(true);
		click(login, R.id.Login_Button);
		Intent[] main = new Intent[1];
		// The intent is captured inside the wait because getNextStartedActivity removes it from
		// the queue.
		waitFor(() -> (main[0] = shadowOf(login).getNextStartedActivity()) != null);
		// setup() takes the map through create, start and resume. After the ticker starts, a
		// positive DeviceID in preferences marks that the watches have loaded.
		map = Robolectric.buildActivity(MainDrawerLayoutActivity.class, main[0]).setup();
		tick();
		waitFor(() -> prefs().getInt("DeviceID", -1) > 0);
		click(map.get(), R.id.Function_RelativeLayout);
		Activity hub = next(map.get());
		// Pausing the map and destroying the ticker stop further device refreshes while the hub is
		// in use.
		map.pause();
		ticker.destroy();
		return hub;
	}

	private String started(Activity from)
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Names the started screen by its simple class name, so a.b.QRcodeActivity gives
		// QRcodeActivity. An intent without a component, such as the call intent, is written as
		// its action, a space and its data URI.
		return intent.getComponent() == null ? intent.getAction() + " " + intent.getData() : intent.getComponent().getClassName().replaceFirst(".*\\.", "");
	}

	private View popup(int id)
	{
		// Looks up a view in the popup window that was shown last anywhere in the application.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window.getContentView().findViewById(id);
	}

	/** name asks to follow the owner's watch as "Mother" and the owner agrees, through the DALs. */
	private void follow(String owner, String name, String imei)
	{
		account(name);
		LoginDAL admin = signIn(owner, "secret1");
		// The join must return 1500. The owner then reads its message list as a user to find the
		// request that this join created.
		assertEquals(1500, join(name, imei, "Mother"));
		ExcdeptionListWhitoutCodeRequestModel messages = new ExcdeptionListWhitoutCodeRequestModel();
		messages.Id = messages.UserID = admin.returnLoginUserInfoModel().Item.UserId;
		messages.TypeID = Constant.LoginType_User;
		messages.Token = admin.returnAccessToken();
		String reply = new ExcdeptionListWhitoutCodeDAL().ExcdeptionListWhitoutCode(messages);
		RequestListModel request = new RequestListModel();
		// The RequestId is taken from the first entry of the reply's Items array.
		request.RequestId = JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("Items").get(0).getAsJsonObject().get("RequestId").getAsInt();
		// The owner processes the request with TypeId 1, and the call must end in state 0.
		request.TypeId = 1;
		request.Token = admin.returnAccessToken();
		ProcessDAL process = new ProcessDAL();
		process.Process(request);
		assertEquals(0, process.returnState());
	}

	@Test
	public void hubShowsTheWatchAndOpensItsScreens() throws Exception
	{
		account("anna", WATCH);
		Activity hub = hub("anna");
		// The header shows the watch data the account was seeded with: nickname, the ID prefixed
		// with "ID:", battery and signal as percentages, and the satellite count.
		assertEquals("Ana", text(hub, R.id.NickName_TextView));
		assertEquals("ID:" + WATCH, text(hub, R.id.ID_TextView));
		assertEquals("80%", text(hub, R.id.Battery_TextView));
		assertEquals("4%", text(hub, R.id.Signal_TextView));
		assertEquals("7", text(hub, R.id.Satellite_TextView));
		// rows and screens are parallel arrays, so each click must start the screen at the same
		// index. The call row starts an ACTION_CALL intent to the watch's SIM number.
		int[] rows = {R.id.UserInfo_RelativeLayout, R.id.Footprints_RelativeLayout, R.id.SecurityZone_RelativeLayout, R.id.AlarmInformation_RelativeLayout,
				R.id.QRcode_RelativeLayout, R.id.WatchSettings_RelativeLayout, R.id.GuardianList_RelativeLayout, R.id.call_relativeLayout,
				R.id.DeviceInfo_RelativeLayout, R.id.ServiceInformation_RelativeLayout};
		String[] screens = {"DeviceInformationActivity", "DevicesHistory_GoogleMapActivity", "GeoFenceListActivity",
				"ExcdeptionListWhitoutCodeActivity", "QRcodeActivity", "CommandListActivity", "ShareListActivity",
				Intent.ACTION_CALL + " tel:+40712345601", "DeviceInformationActivity", "ServiceProviderInformationActivity"};
		for (int i = 0; i < rows.length; i++)
		{
			click(hub, rows[i]);
			assertEquals(screens[i], started(hub));
		}
		// The rows leave origin marks in preferences: DeviceMessage for the message list and
		// ProductFunction for device information.
		assertEquals("DeviceMessage", prefs().getString("ExcdeptionListWhitoutCodeFromMark", ""));
		assertEquals("ProductFunction", prefs().getString("DeviceInformationFormMark", ""));
	}

	@Test
	public void aWatchWithoutSimOrServiceDataHidesTheServiceRowAndAsksForTheSim() throws Exception
	{
		account("anna", WATCH_NO_SIM);
		Activity hub = hub("anna");
		// For the watch without a SIM, the service row is GONE. Tapping call shows a popup about
		// the missing SIM, and confirming it opens DeviceInformationActivity.
		assertEquals(View.GONE, hub.findViewById(R.id.ServiceInformation_RelativeLayout).getVisibility());
		click(hub, R.id.call_relativeLayout);
		assertEquals(string(R.string.HomeMainFragment_SIM_Null), ((TextView) popup(R.id.DialogTitle_TextView)).getText().toString());
		assertTrue(popup(R.id.Confirm_TextView).performClick());
		assertEquals("DeviceInformationActivity", started(hub));
	}

	@Test
	public void unbindTheWatch() throws Exception
	{
		account("anna", WATCH);
		Activity hub = hub("anna");
		click(hub, R.id.Unbind_Button);
		// The confirm popup names the watch in quotes. After confirming, the hub finishes with the
		// unbind success toast.
		assertTrue(((TextView) popup(R.id.DialogTitle_TextView)).getText().toString().contains("\"Ana\""));
		assertTrue(popup(R.id.Confirm_TextView).performClick());
		waitFor(hub::isFinishing);
		assertEquals(string(R.string.Product_Unbind_Success), toast());
		// Resuming the map and running a new tick must set DeviceID to -1 and leave the device
		// gallery empty.
		map.resume();
		tick();
		waitFor(() -> prefs().getInt("DeviceID", 0) == -1);
		assertEquals(0, ((Gallery) map.get().findViewById(R.id.Device_Gallery)).getAdapter().getCount());
	}

	private void pickBirthday(Activity profile, int year)
	{
		// Opens the birthday popup, changes only the year while keeping month and day, and
		// confirms. performClick returns true only when a click listener ran.
		click(profile, R.id.Birthday_TextView);
		DatePicker picker = (DatePicker) popup(R.id.PopView_DatePicker);
		picker.updateDate(year, picker.getMonth(), picker.getDayOfMonth());
		assertTrue(popup(R.id.PopView_Confirm_Button).performClick());
	}

	@Test
	public void editTheWearersProfile() throws Exception
	{
		account("anna", WATCH);
		Activity hub = hub("anna");
		click(hub, R.id.DeviceInfo_RelativeLayout);
		Activity profile = next(hub);
		// The form loads asynchronously. Once the nickname has arrived, height, birthday and the
		// sex spinner at position 1 are checked.
		waitFor(() -> text(profile, R.id.Nickname_EditText).equals("Ana"));
		assertEquals("118", text(profile, R.id.Height_EditText));
		assertEquals("2016-04-12", text(profile, R.id.Birthday_TextView));
		assertEquals(1, ((Spinner) profile.findViewById(R.id.Sex_Spinner)).getSelectedItemPosition());
		type(profile, R.id.Nickname_EditText, "Ana Maria");
		type(profile, R.id.Height_EditText, "121");
		// A birthday in 2099 lies in the future and is refused with app_ExceedDay. Picking 2015
		// keeps month and day, giving 2015-04-12.
		pickBirthday(profile, 2099);
		assertEquals(string(R.string.app_ExceedDay), toast());
		pickBirthday(profile, 2015);
		assertEquals("2015-04-12", text(profile, R.id.Birthday_TextView));
		// Saving must store the new nickname in preferences, and reopening the form must show all
		// three changes.
		click(profile, R.id.Complete_Button);
		waitFor(() -> string(R.string.BabyInformation_SaveSuccess).equals(toast()));
		assertEquals("Ana Maria", prefs().getString("NickName", ""));
		click(hub, R.id.DeviceInfo_RelativeLayout);
		Activity again = next(hub);
		waitFor(() -> text(again, R.id.Nickname_EditText).equals("Ana Maria"));
		assertEquals("121", text(again, R.id.Height_EditText));
		assertEquals("2015-04-12", text(again, R.id.Birthday_TextView));
	}

	@Test
	public void guardiansAreRenamedAndRemovedByTheOwner() throws Exception
	{
		account("anna", WATCH);
		follow("anna", "bob", WATCH);
		Activity hub = hub("anna");
		click(hub, R.id.GuardianList_RelativeLayout);
		Activity guardians = next(hub);
		// The wait requires four adapter entries. Child 1 is the owner and child 2 is bob, as the
		// checks below show.
		ListView list = ((PullToRefreshListView) guardians.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 4);
		View owner = list.getChildAt(1), bob = list.getChildAt(2);
		// The owner's row has its menu icon INVISIBLE, so the owner cannot be edited from the
		// list.
		assertEquals(View.INVISIBLE, owner.findViewById(R.id.More_ImageView).getVisibility());
		assertEquals("(bob)", ((TextView) bob.findViewById(R.id.LoginName_TextView)).getText().toString());
		// bob's menu opens a popup to rename the relation, and after confirming his row shows
		// Aunt.
		assertTrue(bob.findViewById(R.id.More_ImageView).performClick());
		assertTrue(popup(R.id.UpdateRelationName_TextView).performClick());
		((EditText) popup(R.id.Dialog_RelationName_EditText)).setText("Aunt");
		assertTrue(popup(R.id.Confirm_TextView).performClick());
		waitFor(() -> string(R.string.GuardianList_EditRelationSuccess).equals(toast()));
		assertEquals("Aunt", ((TextView) list.getChildAt(2).findViewById(R.id.RelationName_TextView)).getText().toString());
		// The same menu deletes bob after a second confirm, which drops the count to 3. The
		// success toast is built from two strings around the relation name.
		assertTrue(list.getChildAt(2).findViewById(R.id.More_ImageView).performClick());
		assertTrue(popup(R.id.Delete_TextView).performClick());
		assertTrue(popup(R.id.Confirm_TextView).performClick());
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(string(R.string.GuardianList_RemoveShare_Success1) + "Aunt" + string(R.string.GuardianList_RemoveShare_Success2), toast());
		// Reopening the list from the hub must still show three entries.
		click(hub, R.id.GuardianList_RelativeLayout);
		Activity again = next(hub);
		ListView left = ((PullToRefreshListView) again.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> left.getAdapter().getCount() == 3);
	}

	@Test
	public void aFollowerCanNeitherChangeTheWatchNorItsGuardians() throws Exception
	{
		account("anna", WATCH);
		follow("anna", "bob", WATCH);
		Activity hub = hub("bob");
		// A follower who taps watch settings gets the owner-only toast, and no screen starts.
		click(hub, R.id.WatchSettings_RelativeLayout);
		assertEquals(string(R.string.HomeMainFragment_MasterFunction), toast());
		assertEquals(null, shadowOf(hub).getNextStartedActivity());
		click(hub, R.id.DeviceInfo_RelativeLayout);
		Activity profile = next(hub);
		// In the profile, height and SIM are disabled for a follower while the nickname stays
		// editable.
		assertFalse(profile.findViewById(R.id.Height_EditText).isEnabled());
		assertFalse(profile.findViewById(R.id.SIM_EditText).isEnabled());
		assertTrue(profile.findViewById(R.id.Nickname_EditText).isEnabled());
		click(hub, R.id.GuardianList_RelativeLayout);
		Activity guardians = next(hub);
		ListView list = ((PullToRefreshListView) guardians.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 4);
		// performClick returns false, so the follower's menu icon on a guardian row has no click
		// listener.
		assertFalse(list.getChildAt(2).findViewById(R.id.More_ImageView).performClick());
	}

	@Test
	public void qrCodeAndServiceProviderOfTheWatch() throws Exception
	{
		account("anna", WATCH);
		Activity hub = hub("anna");
		click(hub, R.id.QRcode_RelativeLayout);
		Activity qr = next(hub);
		assertEquals(WATCH, text(qr, R.id.IMEI_TextView));
		// The QR image's pixels are copied into an RGB luminance source and decoded with ZXing's
		// QRCodeReader. The decoded text must equal the watch's IMEI.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.QRcode_ImageView)).getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		assertEquals(WATCH, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
		// The service row opens the provider screen with the name, hours and phone from the
		// server's data.
		click(hub, R.id.ServiceInformation_RelativeLayout);
		Activity service = next(hub);
		assertEquals("Example Shop", text(service, R.id.ServiceName_TextView));
		assertEquals("Mon-Fri 9-17", text(service, R.id.ServiceInfo_TextView));
		assertEquals("+40210000000", text(service, R.id.ServicePhone_TextView));
	}

	@Test
	public void rewardFlowersAreSentToTheWatch() throws Exception
	{
		account("anna", WATCH);
		Activity hub = hub("anna");
		click(hub, R.id.WatchSettings_RelativeLayout);
		Activity commands = next(hub);
		ListView list = ((PullToRefreshListView) commands.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Waits until the list has more than two entries, then scans from position 1 for the row
		// whose Code is 0125.
		waitFor(() -> list.getAdapter().getCount() > 2);
		int row = 1;
		while (!((CommandListModel) list.getAdapter().getItem(row)).Code.equals("0125"))
		{
			row++;
		}
		// performItemClick with a null view runs the list's item click listener at that position.
		list.performItemClick(null, row, row);
		Activity reward = next(commands);
		assertEquals("Reward flowers", text(reward, R.id.main_title_textview_left));
		type(reward, R.id.Safflower_EditText, "5");
		click(reward, R.id.Submit_Button);
		waitFor(() -> string(R.string.OrderSet_SendSuccess).equals(toast()));
		// The command list is fetched again through CommandListDAL. row - 1 turns the list
		// position into an index into the returned Items, because the list has one entry before
		// them.
		CommandListRequestModel request = new CommandListRequestModel();
		request.DeviceId = prefs().getInt("DeviceID", -1);
		request.Token = prefs().getString("Access_Token", "");
		CommandListDAL dal = new CommandListDAL();
		dal.CommandList(request);
		assertEquals("5", dal.returnCommandListReturnModel().Items.get(row - 1).CmdValue);
	}

	@Test
	public void theProfileLoadsAgainAfterAPauseAndAPickedFileThatIsNoImageChangesNothing() throws Exception
	{
		account("anna", WATCH);
		Activity hub = hub("anna");
		click(hub, R.id.DeviceInfo_RelativeLayout);
		Intent intent = shadowOf(hub).getNextStartedActivity();
		// The profile intent from the hub is passed to pausedWhileLoading. After it, the form must
		// be filled and the loading dialog closed.
		ActivityController<DeviceInformationActivity> screen = pausedWhileLoading(DeviceInformationActivity.class, intent); // the phone is locked while the profile loads
		Activity profile = screen.get();
		assertEquals("Ana", text(profile, R.id.Nickname_EditText));
		assertEquals("118", text(profile, R.id.Height_EditText));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Inserting an image row into the media store yields a URI whose DATA column names a file.
		// The test writes plain text to that file, so a picked image exists but holds no picture.
		Uri picked = context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Cursor row = context().getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "no picture".getBytes());
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that is no image decodes to null, as on a phone
		String avatar = prefs().getString("HeadImage", "");
		// The head image popup's select button starts a picker, and its result is handed back with
		// the inserted URI.
		click(profile, R.id.HeadImage_ImageView);
		assertTrue(popup(R.id.SelectImage_Button).performClick());
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		// Saving still succeeds, and the HeadImage preference must keep the value it had before.
		click(profile, R.id.Complete_Button);
		waitFor(() -> string(R.string.BabyInformation_SaveSuccess).equals(toast()));
		assertEquals(avatar, prefs().getString("HeadImage", ""));
	}
}
