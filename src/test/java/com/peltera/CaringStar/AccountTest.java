/*
 * Robolectric tests drive the account screens end to end, from sign-in through the drawer to each
 * settings screen. They then check both what the screen shows and what was kept in preferences or
 * returned by the server. Most tests begin with drawer, which signs in an account that owns a
 * watch. After opening a screen that loads data, settle must run before fields are read. Popups
 * are reached through popup, because they live in their own windows. Server state is checked
 * directly through the data-access classes, without going back through the UI.
 */
package com.peltera.CaringStar;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Activity.BindingAccountActivity;
import com.peltera.CaringStar.Activity.LanguageActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Activity.NotificationCenterActivity;
import com.peltera.CaringStar.Activity.PersonalCenterActivity;
import com.peltera.CaringStar.Activity.VoninoLoginActivity;
import com.peltera.CaringStar.Activity.WaitActivity;
import com.peltera.CaringStar.Fragment.BindingNewAccountFragment;
import com.peltera.CaringStar.Fragment.BindingOldAccountFragment;
import com.peltera.CaringStar.Logic.ValidateThirdDAL;
import com.peltera.CaringStar.Model.ValidateThirdModel;
import com.peltera.CaringStar.Util.ToolsClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account settings, binding a third-party identity, notification settings, system settings and the app's language. */
public class AccountTest extends AppTestBase
{
	/**
	 * Signs in with secret1, the password the rest of the tests also treat as every account's
	 * password.
	 */
	private Activity drawer(String name) throws Exception
	{
		account(name, WATCH);
		return login(name, "secret1");
	}

	/** Waits until the screen's loading dialog is gone. */
	private void settle() throws Exception
	{
		// Only the most recent dialog is checked, so this belongs right after opening the screen
		// that shows its loading dialog.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The newest window: the popup the screen just showed. */
	private View popup()
	{
		// Popups are separate windows, so they are not in the activity's view tree; the last view
		// in the window manager shadow's list is taken as the newest.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(context().getSystemService(Context.WINDOW_SERVICE))).getViews();
		return views.get(views.size() - 1);
	}

	@Test
	public void changePasswordLeadsBackToTheLogin() throws Exception
	{
		Activity main = drawer("anna");
		Activity account = open(main, R.id.Account_Settings_LinearLayout);
		Activity change = open(account, R.id.ChangePassword_RelativeLayout);
		// Each step fixes one input and expects the next check to fail in turn: an empty old
		// password, then a mismatched confirmation, then a wrong old password, and finally
		// success.
		assertEquals(string(R.string.ChangePassword_Tips_OldPasswordEmpty), say(change, R.id.ChangePassword_Button));
		type(change, R.id.OldPassword_EditText, "wrong");
		type(change, R.id.NewPassword_EditText, "secret2");
		type(change, R.id.ConfirmPassword_EditText, "secret3");
		assertEquals(string(R.string.ChangePassword_Tips_ConfirmPasswordError), say(change, R.id.ChangePassword_Button));
		type(change, R.id.ConfirmPassword_EditText, "secret2");
		assertEquals(string(R.string.ChangePassword_OldPasswordError), say(change, R.id.ChangePassword_Button));
		type(change, R.id.OldPassword_EditText, "secret1");
		assertEquals(string(R.string.ChangePassword_Tips_ChangePasswordSuccess), say(change, R.id.ChangePassword_Button));
		// A successful change sends the user to the login screen and finishes all three screens on
		// the way back.
		assertTrue(next(change) instanceof VoninoLoginActivity);
		assertTrue(main.isFinishing() && account.isFinishing() && change.isFinishing());
		// The stored password must be present and empty, not removed, so the assertion uses null
		// as the fallback.
		assertEquals("", prefs().getString("LoginPassword", null));
		assertTrue(login("anna", "secret2") instanceof MainDrawerLayoutActivity);
	}

	/**
	 * Opens the row's edit popup, types the value, confirms, and returns the message the
	 * confirmation produces.
	 */
	private String edit(Activity account, int row, int field, String value) throws Exception
	{
		click(account, row);
		View dialog = popup();
		((TextView) dialog.findViewById(field)).setText(value);
		return say(dialog.findViewById(R.id.Confirm_TextView));
	}

	@Test
	public void accountLoadsAndEditsNameEmailAndPhone() throws Exception
	{
		account("bert");
		Activity main = drawer("anna");
		Activity account = open(main, R.id.Account_Settings_LinearLayout);
		settle();
		assertEquals("anna@example.com", text(account, R.id.Email_TextView));
		// The binding row stays hidden for an account with no third-party identity.
		assertEquals(View.GONE, account.findViewById(R.id.Binding_RelativeLayout).getVisibility());
		assertEquals(string(R.string.PersonalCenter_SaveSucces), edit(account, R.id.UserName_RelativeLayout, R.id.Dialog_UserName_EditText, "Anna B"));
		assertEquals("Anna B", text(account, R.id.UserName_TextView));
		// An address without an at sign is rejected before anything is sent, with the email error
		// tip.
		assertEquals(string(R.string.app_EmailError_Tips), edit(account, R.id.Email_RelativeLayout, R.id.Dialog_Email_EditText, "anna.example.com"));
		assertEquals(string(R.string.app_State_3800), edit(account, R.id.Email_RelativeLayout, R.id.Dialog_Email_EditText, "bert@example.com"));
		assertEquals(string(R.string.PersonalCenter_SaveSucces), edit(account, R.id.Email_RelativeLayout, R.id.Dialog_Email_EditText, "anna@example.org"));
		assertEquals(string(R.string.PersonalCenter_PhoneNumber_EnterTips), edit(account, R.id.PhoneNumber_RelativeLayout, R.id.Dialog_PhoneNumber_EditText, ""));
		assertEquals(string(R.string.PersonalCenter_SaveSucces), edit(account, R.id.PhoneNumber_RelativeLayout, R.id.Dialog_PhoneNumber_EditText, "0712345678"));
		// Name and email are mirrored into preferences; the phone number is only checked after
		// reloading the screen from the server.
		assertEquals("Anna B", prefs().getString("UserName", ""));
		assertEquals("anna@example.org", prefs().getString("UserEmail", ""));
		Activity again = open(main, R.id.Account_Settings_LinearLayout);
		settle();
		assertEquals("0712345678", text(again, R.id.PhoneNumber_TextView));
		assertEquals("anna@example.org", text(again, R.id.Email_TextView));
	}

	/** Takes a photo or picks one from the gallery; the picture is written to the phone's media store as the camera does. */
	private int pick(Activity account, int button, String action, int width, int height) throws Exception
	{
		click(account, R.id.HeadImage_RelativeLayout);
		assertTrue(popup().findViewById(button).performClick());
		ShadowActivity.IntentForResult asked = shadowOf(account).getNextStartedActivityForResult();
		assertEquals(action, asked.intent.getAction());
		// The camera writes to the output URI the app put in its request, so the result carries no
		// data. The gallery path instead inserts a fresh media-store row and returns its URI as
		// the result data.
		boolean camera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
		ContentResolver media = context().getContentResolver();
		Uri photo = camera ? (Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		// The path is resolved through the app's own lookup, so the image lands where the screen
		// will read it; mkdirs is needed because the media-store directory may not exist yet.
		File file = new File(ToolsClass.getRealPathFromURI(account, photo));
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		shadowOf(account).receiveResult(asked.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(photo));
		ImageView head = (ImageView) account.findViewById(R.id.HeadImage_ImageView);
		// Returns the width of the bitmap the screen now shows.
		return ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void avatarFromTheCameraOrTheGalleryShowsAndIsKept() throws Exception
	{
		Activity main = drawer("anna");
		Activity account = open(main, R.id.Account_Settings_LinearLayout);
		settle();
		// A 300 by 200 camera image is expected to show 200 wide, and a 120 by 160 gallery image
		// 120 wide.
		assertEquals(200, pick(account, R.id.Photograph_Button, MediaStore.ACTION_IMAGE_CAPTURE, 300, 200));
		settle();
		assertEquals(120, pick(account, R.id.SelectImage_Button, Intent.ACTION_GET_CONTENT, 120, 160));
		settle();
		// The save message, the stored file URI and the reloaded 160-high bitmap all confirm that
		// the second picture was uploaded and kept.
		assertEquals(string(R.string.PersonalCenter_SaveSucces), toast());
		assertTrue(prefs().getString("UserHeadImage", "").startsWith("file:"));
		ImageView saved = (ImageView) account.findViewById(R.id.HeadImage_ImageView);
		waitFor(() -> saved.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) saved.getDrawable()).getBitmap().getHeight() == 160);
		ImageView head = (ImageView) open(main, R.id.Account_Settings_LinearLayout).findViewById(R.id.HeadImage_ImageView);
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 120);
	}

	/** A third-party sign-in stored its identity; nothing in the app starts one, so the binding screen is started directly. */
	private FragmentActivity binding(String thirdId)
	{
		// ThirdType 1 matches the type the validate helper queries, and ThirdName is the name the
		// account screen shows after binding.
		prefs().edit().putString("ThirdID", thirdId).putInt("ThirdType", 1).putString("ThirdName", "Anna F").commit();
		FragmentActivity binding = (FragmentActivity) start(new Intent(context(), BindingAccountActivity.class));
		// Idling the main looper lets the pager's fragments attach, so page can find them.
		shadowOf(getMainLooper()).idle();
		return binding;
	}

	/**
	 * Returns the view of the first attached fragment of the given type; if none is attached, it
	 * fails with an AssertionError naming the class.
	 */
	private View page(FragmentActivity binding, Class<?> type)
	{
		for (Fragment fragment : binding.getSupportFragmentManager().getFragments())
		{
			if (type.isInstance(fragment))
			{
				return fragment.getView();
			}
		}
		throw new AssertionError(type);
	}

	@Test
	public void thirdPartyIdentityBindsToAnOldOrNewAccountAndUnbinds() throws Exception
	{
		account("anna", WATCH);
		FragmentActivity binding = binding("fb-1");
		View old = page(binding, BindingOldAccountFragment.class);
		((TextView) old.findViewById(R.id.Name_EditText)).setText("anna");
		((TextView) old.findViewById(R.id.Password_EditText)).setText("wrong");
		// A wrong password for an existing account is refused with the login failure message
		// before any binding happens.
		assertEquals(string(R.string.Login_Failure), say(old.findViewById(R.id.Binding_Button)));
		((TextView) old.findViewById(R.id.Password_EditText)).setText("secret1");
		old.findViewById(R.id.Binding_Button).performClick();
		Activity main = next(binding);
		assertTrue(main instanceof MainDrawerLayoutActivity);
		Activity account = open(main, R.id.Account_Settings_LinearLayout);
		// Once bound, the account screen shows the binding row with the third-party name.
		assertEquals(View.VISIBLE, account.findViewById(R.id.Binding_RelativeLayout).getVisibility());
		assertEquals("Anna F", text(account, R.id.BindingName_TextView));
		click(account, R.id.Binding_RelativeLayout);
		// Confirming the unbind signs the user out, sets ThirdType to -1, and makes the server
		// report state 1702 for fb-1.
		popup().findViewById(R.id.Confirm_TextView).performClick();
		assertTrue(next(account) instanceof VoninoLoginActivity);
		assertEquals(-1, prefs().getInt("ThirdType", 0));
		assertEquals(1702, validate("fb-1").returnState());

		binding = binding("fb-2");
		// Tapping the input tab moves the pager to page 1 and shows that tab's marker.
		click(binding, R.id.Input_RelativeLayout);
		assertEquals(1, ((ViewPager) binding.findViewById(R.id.AddDevice_ViewPager)).getCurrentItem());
		assertEquals(View.VISIBLE, binding.findViewById(R.id.Input_View).getVisibility());
		View fresh = page(binding, BindingNewAccountFragment.class);
		((TextView) fresh.findViewById(R.id.Name_EditText)).setText("carl");
		((TextView) fresh.findViewById(R.id.Password_EditText)).setText("secret1");
		((TextView) fresh.findViewById(R.id.PasswordAgain_EditText)).setText("secret1");
		fresh.findViewById(R.id.Binding_Button).performClick();
		// The new account owns no watch, so it lands on the wait screen; the server then maps fb-2
		// to carl.
		assertTrue(next(binding) instanceof WaitActivity);
		assertEquals("carl", validate("fb-2").returnLoginUserInfoModel().Item.LoginName);
	}

	/**
	 * Asks the server directly whether the identity is bound, using the same ThirdType 1 that
	 * binding stores.
	 */
	private ValidateThirdDAL validate(String thirdId)
	{
		ValidateThirdModel model = new ValidateThirdModel();
		model.ThirdID = thirdId;
		model.ThirdType = 1;
		ValidateThirdDAL dal = new ValidateThirdDAL();
		dal.ValidateThird(model);
		return dal;
	}

	private boolean checked(Activity activity, int id)
	{
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}

	@Test
	public void notificationSettingsLoadAndSave() throws Exception
	{
		Activity main = drawer("anna");
		Activity center = open(main, R.id.Notification_Center_LinearLayout);
		settle();
		// Defaults: news and sound on, do-not-disturb off, and the time rows hidden until
		// do-not-disturb is switched on.
		assertTrue(checked(center, R.id.NewsCheckSwitchButton) && checked(center, R.id.SoundCheckSwitchButton));
		assertFalse(checked(center, R.id.NoDisturbCheckSwitchButton));
		assertEquals(View.GONE, center.findViewById(R.id.StarTime_RelativeLayout).getVisibility());
		center.findViewById(R.id.SoundCheckSwitchButton).performClick();
		center.findViewById(R.id.NoDisturbCheckSwitchButton).performClick();
		click(center, R.id.StarTime_RelativeLayout);
		// Idling lets the click show the time picker before it is fetched as the latest dialog.
		shadowOf(getMainLooper()).idle();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(21, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Hour and minute are zero-padded, so 21 and 5 read 21:05.
		assertEquals("21:05", text(center, R.id.StarTime_TextView));
		// Saving goes through the title bar's right button; reopening the screen then checks that
		// each change came back from the server, with the untouched end time still at 08:00.
		assertEquals(string(R.string.Notificationcenter_Success), say(center, R.id.main_title_button_right));
		Activity again = open(main, R.id.Notification_Center_LinearLayout);
		settle();
		assertFalse(checked(again, R.id.SoundCheckSwitchButton));
		assertTrue(checked(again, R.id.NoDisturbCheckSwitchButton));
		assertEquals(View.VISIBLE, again.findViewById(R.id.StarTime_RelativeLayout).getVisibility());
		assertEquals("21:05", text(again, R.id.StarTime_TextView));
		assertEquals("08:00", text(again, R.id.EndTime_TextView));
	}

	@Test
	public void systemSettingsRows() throws Exception
	{
		// The version row answers on the spot, while the two other rows open the notification and
		// account screens.
		Activity settings = open(drawer("anna"), R.id.SystemSetting_RelativeLayout);
		assertEquals(string(R.string.CheckForUpdates_Detection), say(settings, R.id.Version_Checking_LinearLayout));
		assertTrue(open(settings, R.id.Notification_Center_LinearLayout) instanceof NotificationCenterActivity);
		assertTrue(open(settings, R.id.Account_Settings_LinearLayout) instanceof PersonalCenterActivity);
	}

	@Test
	public void languageChoiceChangesTheAppLocale() throws Exception
	{
		Activity language = start(new Intent(context(), LanguageActivity.class));
		// Idling lays out the list, so getChildAt returns real rows; row index 3 is expected to be
		// German.
		shadowOf(getMainLooper()).idle();
		ListView list = (ListView) language.findViewById(R.id.language_listview);
		assertEquals("German", text(list.getChildAt(3), R.id.language_row_tv));
		list.getChildAt(3).performClick();
		shadowOf(getMainLooper()).idle();
		click(language, R.id.language_ok_button);
		Intent main = shadowOf(language).getNextStartedActivity();
		assertEquals(MainDrawerLayoutActivity.class.getName(), main.getComponent().getClassName());
		// The flags must equal exactly FLAG_ACTIVITY_CLEAR_TOP, with no other flag set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
		assertEquals("de", prefs().getString("Locale", ""));
		// Both the stored choice and the live resource configuration must switch to de.
		assertEquals("de", context().getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void timePickerOutlivesARotation() throws Exception
	{
		Activity main = drawer("anna");
		click(main, R.id.Notification_Center_LinearLayout);
		// Built through an ActivityController, unlike the other screens, so recreate can simulate
		// the rotation.
		ActivityController<NotificationCenterActivity> center = Robolectric.buildActivity(NotificationCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		settle();
		center.get().findViewById(R.id.NoDisturbCheckSwitchButton).performClick();
		click(center.get(), R.id.StarTime_RelativeLayout);
		shadowOf(getMainLooper()).idle();
		center.recreate();
		// After recreation the screen reloads, so this waits until only the time picker is still
		// showing.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && !(d instanceof TimePickerDialog)));
		// The picker is found again through its DialogFragment tag, which proves that the
		// fragment, not the old activity, kept the dialog.
		TimePickerDialog picker = (TimePickerDialog) ((DialogFragment) center.get().getFragmentManager().findFragmentByTag("startTimePickerFragment")).getDialog();
		assertTrue(picker.isShowing());
		picker.updateTime(6, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The 6 and 30 picked after the rotation reach the new activity's row as 06:30.
		assertEquals("06:30", text(center.get(), R.id.StarTime_TextView));
	}
}
