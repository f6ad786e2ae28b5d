/*
 * Robolectric tests walk the add-watch flow, from finding the watch through its code, role,
 * approval and wearer profile, and check the outcome on the server through the data-access
 * classes. addDevice signs in and reaches the add screen. enterId and tapRole step through the ID
 * entry and role screens, and confirm fills whichever popup is showing. deviceId and guardian read
 * back the binding the flow created. Each test's opening account calls decide whether the watch is
 * free or already owned, and so which path the flow takes.
 */
package com.peltera.CaringStar;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.peltera.CaringStar.Activity.DeviceInformationActivity;
import com.peltera.CaringStar.Activity.EnterIdActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Activity.RoleActivity;
import com.peltera.CaringStar.Activity.SecurityCodeActivity;
import com.peltera.CaringStar.Activity.WaitActivity;
import com.peltera.CaringStar.Logic.CheckDeviceDAL;
import com.peltera.CaringStar.Logic.GetPersonProfileDAL;
import com.peltera.CaringStar.Logic.ShareListDAL;
import com.peltera.CaringStar.Model.CheckDeviceModel;
import com.peltera.CaringStar.Model.DeviceInformationRequestModel;
import com.peltera.CaringStar.Model.DeviceInformationReturnModel;
import com.peltera.CaringStar.Model.ShareListModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a watch: the check, the security code, the role, the approval and the wearer profile. */
public class AddWatchTest extends AppTestBase
{
	/** Registers name with the watches, signs in and opens "add device" from the screen the login opens. */
	private Activity addDevice(String name, String... imeis) throws Exception
	{
		account(name, imeis);
		Activity first = login(name, "secret1");
		// With no watches the login lands on the wait screen, whose jump button leads on; with
		// watches it lands on the drawer, whose add-device row does.
		assertTrue((imeis.length == 0 ? WaitActivity.class : MainDrawerLayoutActivity.class).isInstance(first));
		click(first, imeis.length == 0 ? R.id.Jump_Button : R.id.AddDevice_RelativeLayout);
		return next(first);
	}

	/**
	 * Returns the entry screen itself, not the one it opens, so callers can retry on it or call
	 * next.
	 */
	private Activity enterId(Activity add, String imei) throws Exception
	{
		click(add, R.id.activate_EnterId_Btn);
		Activity enter = next(add);
		type(enter, R.id.IMEI_EditText, imei);
		click(enter, R.id.Next_Button);
		return enter;
	}

	/** Taps the role cell showing text, once the role groups are loaded. */
	private void tapRole(Activity role, String text) throws Exception
	{
		ExpandableListView list = (ExpandableListView) role.findViewById(R.id.Role_ExpandableListView);
		waitFor(() -> list.findViewById(R.id.ChildGridView) != null);
		GridView grid = (GridView) list.findViewById(R.id.ChildGridView);
		// A null text picks the last cell, which in these tests opens the popup for a new
		// relationship name.
		int at = text == null ? grid.getCount() - 1 : shadowOf(grid).findIndexOfItemContainingText(text);
		assertTrue(shadowOf(grid).performItemClick(at));
	}

	/** Fills the fields of the showing popup (pairs of id and text) and confirms. */
	private void confirm(Object... fields)
	{
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		for (int i = 0; i < fields.length; i += 2)
		{
			((TextView) window.getContentView().findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		assertTrue(window.getContentView().findViewById(R.id.Confirm_TextView).performClick());
	}

	private void waitForToast(int id) throws Exception
	{
		waitFor(() -> string(id).equals(toast()));
	}

	/**
	 * Looks the watch up on the server by its IMEI and returns the id that the share and profile
	 * queries need.
	 */
	private int deviceId(String imei)
	{
		CheckDeviceModel model = new CheckDeviceModel();
		model.SerialNumber = imei;
		CheckDeviceDAL dal = new CheckDeviceDAL();
		dal.CheckDevice(model);
		return dal.returnDeviceId();
	}

	/** The guardians of the watch as the server keeps them. */
	private ShareListModel guardian(String imei)
	{
		ShareListModel model = new ShareListModel();
		model.DeviceId = deviceId(imei);
		ShareListDAL dal = new ShareListDAL();
		dal.ShareList(model);
		// Requires exactly one guardian, so it only suits watches bound once within the test.
		assertEquals(1, dal.returnShareListReturnModel().Items.size());
		return dal.returnShareListReturnModel().Items.get(0);
	}

	private Bitmap qrCode(String text) throws Exception
	{
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		int[] pixels = new int[200 * 200];
		for (int i = 0; i < pixels.length; i++)
		{
			// Pixels are row-major: index i maps to column i % 200 and row i / 200, so i = 201 is
			// the pixel at (1, 1).
			pixels[i] = matrix.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE;
		}
		return Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void addDeviceFromTheDrawerScansAWatchsQrCode() throws Exception
	{
		Activity add = addDevice("anna", WATCH);
		click(add, R.id.activate_EnterId_Btn);
		assertTrue(next(add) instanceof EnterIdActivity);
		click(add, R.id.activate_Scan_Btn);
		Activity scan = next(add);
		click(scan, R.id.Camera_Button);
		Intent camera = shadowOf(scan).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries the bitmap under the data extra, which is where the scan
		// screen is expected to read it.
		shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", qrCode(WATCH_W5)));
		assertTrue(next(scan) instanceof RoleActivity);
		assertEquals(WATCH_W5, prefs().getString("CheckIMEI", ""));
		assertEquals(0, prefs().getInt("CheckIMEIState", -1));
	}

	@Test
	public void enterIdRefusesUnknownAndOwnWatches() throws Exception
	{
		Activity enter = enterId(addDevice("anna", WATCH), "");
		assertEquals(string(R.string.AddDevice_Tips_Empty), toast());
		// A number the server does not know gives the does-not-exist toast, and the watch the
		// account already owns gives the registered toast; the screen stays open after both.
		type(enter, R.id.IMEI_EditText, "000000000000000");
		click(enter, R.id.Next_Button);
		waitForToast(R.string.AddDevice_DeviceDoesNotExist);
		type(enter, R.id.IMEI_EditText, WATCH);
		click(enter, R.id.Next_Button);
		waitForToast(R.string.AddDevice_DeviceRegistered);
		assertFalse(enter.isFinishing());
	}

	@Test
	public void aFreeWatchJoinsUnderANewRoleWithThePhoneNumber() throws Exception
	{
		Activity enter = enterId(addDevice("bob"), WATCH_W5);
		Activity role = next(enter);
		assertTrue(role instanceof RoleActivity);
		tapRole(role, null);
		// An empty relationship name is refused with a hint before the popup closes.
		confirm(R.id.Dialog_Relationship_EditText, "");
		assertEquals(string(R.string.Role_RelationshipNameHint), toast());
		confirm(R.id.Dialog_Relationship_EditText, "Aunt");
		// Waits until the name popup has closed, so tapRole finds the new Aunt cell and the next
		// popup is the phone request.
		waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		tapRole(role, "Aunt");
		confirm(R.id.Dialog_Request_EditText, "+40733000000");
		assertTrue(next(role) instanceof DeviceInformationActivity);
		assertTrue(role.isFinishing());
		ShareListModel bound = guardian(WATCH_W5);
		assertEquals("Aunt", bound.RelationName);
		assertEquals("+40733000000", bound.RelationPhone);
		assertEquals(prefs().getInt("UserID", -1), bound.UserId);
	}

	@Test
	public void aWatchWithASecurityCodeNeedsTheRightCode() throws Exception
	{
		Activity code = next(enterId(addDevice("bob"), WATCH_NO_SIM));
		assertTrue(code instanceof SecurityCodeActivity);
		// A wrong code gives an error toast; only the correct code leads on to the role screen,
		// where Father proceeds without any popup.
		type(code, R.id.SecurityCode_EditText, "111111");
		click(code, R.id.Next_Button);
		waitForToast(R.string.SecurityCode_Error);
		type(code, R.id.SecurityCode_EditText, "482913");
		click(code, R.id.Next_Button);
		Activity role = next(code);
		assertTrue(role instanceof RoleActivity);
		tapRole(role, "Father");
		assertTrue(next(role) instanceof DeviceInformationActivity);
		assertEquals("Father", guardian(WATCH_NO_SIM).RelationName);
	}

	@Test
	public void anOwnedWatchIsRequestedAndTheApprovalOpensTheMap() throws Exception
	{
		// Anna owns the watch first, so bob's choice becomes a request needing her approval.
		account("anna", WATCH);
		Activity role = next(enterId(addDevice("bob"), WATCH));
		tapRole(role, "Father");
		// The request text is left empty, which is refused with a hint before the request is sent.
		confirm(R.id.Dialog_Relationship_EditText, "+40733000000", R.id.Dialog_Request_EditText, "");
		assertEquals(string(R.string.Role_RequestInformationHint), toast());
		confirm(R.id.Dialog_Request_EditText, "I am Ana's father");
		Activity wait = next(role);
		assertEquals(string(R.string.app_State_1500), toast());
		assertTrue(wait instanceof WaitActivity);
		assertEquals(string(R.string.Wait_Application1) + WATCH + string(R.string.Wait_Application2),
				((TextView) wait.findViewById(R.id.WaitTips_TextView)).getText().toString());
		// The push the test delivers as the approval; its Info text replaces the waiting tip, and
		// the jump button's label changes.
		Bundle push = new Bundle();
		push.putString("DataType", "3");
		push.putString("Status", "2");
		push.putString("Info", "anna agreed");
		GoogleCloudMessaging.deliver(context(), push);
		TextView tips = (TextView) wait.findViewById(R.id.WaitTips_TextView);
		waitFor(() -> tips.getText().toString().equals("anna agreed"));
		assertEquals(string(R.string.Wait_EnterMonitor), ((TextView) wait.findViewById(R.id.Jump_Button)).getText().toString());
		click(wait, R.id.Jump_Button);
		assertTrue(next(wait) instanceof MainDrawerLayoutActivity);
	}

	@Test
	public void aRequestFromSomeoneWithWatchesGoesBackToTheMap() throws Exception
	{
		account("anna", WATCH);
		Activity add = addDevice("bob", WATCH_W5);
		// The drawer is captured before the request, so the test can check afterward that it was
		// finished.
		Activity drawer = MainDrawerLayoutActivity.instance;
		Activity role = next(enterId(add, WATCH));
		tapRole(role, "Mother");
		confirm(R.id.Dialog_Relationship_EditText, "+40733000000", R.id.Dialog_Request_EditText, "Please");
		// Bob already has a watch, so after the request he returns to a new drawer instead of
		// waiting.
		assertTrue(next(role) instanceof MainDrawerLayoutActivity);
		assertTrue(drawer.isFinishing() && add.isFinishing());
	}

	@Test
	public void theWearerProfileAfterRegisteringIsSavedAndTheMapOpens() throws Exception
	{
		Activity login = launch();
		click(login, R.id.register_button);
		Activity register = next(login);
		type(register, R.id.UserName_EditText, "carl");
		type(register, R.id.Password_EditText, "secret1");
		type(register, R.id.PasswordAgain_EditText, "secret1");
		type(register, R.id.Email_EditText, "carl@example.com");
		((CheckBox) register.findViewById(R.id.terms_register_Check)).setChecked(true);
		click(register, R.id.Register_Button);
		Activity role = next(enterId(next(register), WATCH));
		tapRole(role, "Father");
		confirm(R.id.Dialog_Request_EditText, "+40733000000");
		Activity info = next(role);
		assertTrue(register.isFinishing());

		type(info, R.id.Nickname_EditText, "Ana");
		type(info, R.id.Height_EditText, "120");
		click(info, R.id.Birthday_TextView);
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((DatePicker) picker.getContentView().findViewById(R.id.PopView_DatePicker)).updateDate(2099, 0, 1);
		picker.getContentView().findViewById(R.id.PopView_Confirm_Button).performClick();
		assertEquals(string(R.string.app_ExceedDay), toast());
		click(info, R.id.Birthday_TextView);
		picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((DatePicker) picker.getContentView().findViewById(R.id.PopView_DatePicker)).updateDate(2016, 3, 12);
		picker.getContentView().findViewById(R.id.PopView_Confirm_Button).performClick();
		assertEquals("2016-04-12", ((TextView) info.findViewById(R.id.Birthday_TextView)).getText().toString());
		((Spinner) info.findViewById(R.id.Sex_Spinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();

		// A media-store row is created, and a real PNG is written at its data path, so the gallery
		// result points at a readable 400 by 300 image.
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
		image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri picked = context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		Cursor row = context().getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		row.moveToFirst();
		File photo = new File(row.getString(0));
		photo.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
		click(info, R.id.HeadImage_ImageView);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.SelectImage_Button).performClick();
		Intent gallery = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

		click(info, R.id.Complete_Button);
		assertTrue(next(info) instanceof MainDrawerLayoutActivity);
		// Completing the profile opens the drawer and finishes both the profile screen and the
		// original login screen.
		assertTrue(info.isFinishing() && login.isFinishing());
		DeviceInformationRequestModel request = new DeviceInformationRequestModel();
		request.DeviceId = deviceId(WATCH);
		GetPersonProfileDAL profile = new GetPersonProfileDAL();
		profile.GetPersonProfile(request);
		DeviceInformationReturnModel.Item saved = profile.returnDeviceInformationReturnModel().Item;
		assertEquals("Ana", saved.Nickname);
		assertEquals("120", saved.Height);
		assertEquals("2016-04-12", saved.Birthday);
		assertEquals(2, saved.Gender);
		// The uploaded avatar is fetched from its server URL, and the 400 by 300 picture is
		// expected to come back as 300 by 300.
		BufferedImage avatar = ImageIO.read(new URL(saved.Avatar));
		assertEquals(300, avatar.getWidth());
		assertEquals(300, avatar.getHeight());
	}
}
