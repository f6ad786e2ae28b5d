/*
 * Exercises the launcher's sign-in screen and the register, find-password and terms screens it
 * opens. It mostly types into fields, clicks, and compares the toast each click brings with the
 * app's string resources. Accounts are seeded through the base class's DAL helpers, so each test
 * starts from known server state, and screen changes are followed with open and next.
 */
package com.peltera.CaringStar;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Activity.AddDeviceActivity;
import com.peltera.CaringStar.Activity.FindPasswordActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Activity.RegisterActivity;
import com.peltera.CaringStar.Activity.WaitActivity;
import com.peltera.CaringStar.Activity.WebViewActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, remembered password, terms page, register and find password, from the launcher. */
public class LoginTest extends AppTestBase
{
	/** A check box as the user taps it (performClick toggles it; no click listener, so it answers false). */
	private void tick(Activity activity, int id)
	{
		activity.findViewById(id).performClick();
	}

	@Test
	public void logInWithAndWithoutAWatch() throws Exception
	{
		// anna has a watch bound and bert has none; the screen opened after login depends on that.
		account("anna", WATCH);
		account("bert");
		Activity wait = login("bert", "secret1");
		assertTrue(wait instanceof WaitActivity);
		assertEquals(string(R.string.Wait_AddDeviceTips), text(wait, R.id.WaitTips_TextView));
		Activity home = login("anna", "secret1");
		assertTrue(home instanceof MainDrawerLayoutActivity);
		assertEquals("anna", prefs().getString("LoginName", ""));
		// One watch is bound, so DeviceCount is 1.
		assertEquals(1, prefs().getInt("DeviceCount", 0));
		assertTrue(prefs().getBoolean("LoginSuccess", false));
		// With remember off, the saved password is empty.
		assertEquals("", prefs().getString("LoginPassword", null));
	}

	@Test
	public void logInChecksFieldsTermsAndAccount() throws Exception
	{
		account("anna");
		Activity login = launch();
		// Each step fills in one more field, so the toasts show the order of the checks: account,
		// password, terms, then the server's answer.
		assertEquals(string(R.string.Login_Account_Empty), say(login, R.id.Login_Button));
		type(login, R.id.Account_EditText, "nobody");
		assertEquals(string(R.string.Login_Password_Empty), say(login, R.id.Login_Button));
		type(login, R.id.Password_EditText, "secret1");
		assertEquals(string(R.string.app_terms_error), say(login, R.id.Login_Button));
		tick(login, R.id.terms_register_Check);
		// nobody has no account, and then a wrong password for anna gives the failure toast.
		assertEquals(string(R.string.Login_AccountDoesNotExist), say(login, R.id.Login_Button));
		type(login, R.id.Account_EditText, "anna");
		type(login, R.id.Password_EditText, "wrong");
		assertEquals(string(R.string.Login_Failure), say(login, R.id.Login_Button));
		// None of the failed attempts started a screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void rememberPasswordFillsTheNextStart() throws Exception
	{
		account("anna");
		Activity first = launch();
		// Preferences are fresh at the first start, so the account field is empty.
		assertEquals("", text(first, R.id.Account_EditText));
		// Ticking remember before the login saves the name and password for the next launch.
		tick(first, R.id.Remember_password_Check);
		type(first, R.id.Account_EditText, "anna");
		type(first, R.id.Password_EditText, "secret1");
		tick(first, R.id.terms_register_Check);
		// anna has no watch, so the login lands on the wait screen.
		assertTrue(open(first, R.id.Login_Button) instanceof WaitActivity);
		Activity second = launch();
		assertEquals("anna", text(second, R.id.Account_EditText));
		assertEquals("secret1", text(second, R.id.Password_EditText));
		CheckBox remember = (CheckBox) second.findViewById(R.id.Remember_password_Check);
		assertTrue(remember.isChecked());
		// Unticking remember on the second screen clears what was saved, so the third start shows
		// empty fields.
		tick(second, R.id.Remember_password_Check);
		Activity third = launch();
		assertEquals("", text(third, R.id.Account_EditText));
		assertEquals("", text(third, R.id.Password_EditText));
	}

	@Test
	public void termsLinkOpensTheTermsPage() throws Exception
	{
		Activity page = open(launch(), R.id.register_terms_tv);
		assertTrue(page instanceof WebViewActivity);
		WebView web = (WebView) page.findViewById(R.id.Content_WebView);
		// The web view loads the English terms URL from the resources.
		assertEquals(string(R.string.en_terms_url), shadowOf(web).getLastLoadedUrl());
	}

	private Activity registerScreen(String name, String password, String again, String email) throws Exception
	{
		// Opens register from the launcher and fills the four fields; terms are left unticked for
		// the caller.
		Activity register = open(launch(), R.id.register_button);
		assertTrue(register instanceof RegisterActivity);
		type(register, R.id.UserName_EditText, name);
		type(register, R.id.Password_EditText, password);
		type(register, R.id.PasswordAgain_EditText, again);
		type(register, R.id.Email_EditText, email);
		return register;
	}

	@Test
	public void registerOpensAddDevice() throws Exception
	{
		Activity register = registerScreen("carl", "secret1", "secret1", "carl@example.com");
		tick(register, R.id.terms_register_Check);
		assertEquals(string(R.string.Register_Success), say(register, R.id.Register_Button));
		assertTrue(next(register) instanceof AddDeviceActivity);
		assertEquals("carl", prefs().getString("LoginName", ""));
		// After registering, the app stores the login name, marks RoleFormMark as Register, and
		// keeps the saved password empty.
		assertEquals("Register", prefs().getString("RoleFormMark", ""));
		assertEquals("", prefs().getString("LoginPassword", null));
	}

	@Test
	public void registerChecksFieldsAndTakenName() throws Exception
	{
		account("anna");
		Activity register = registerScreen("", "", "", "");
		// Fields are checked in order: name, password, repeat and email for emptiness. Next comes
		// the mismatch secret1/secret2, before the email format. Then the terms are checked, and
		// last the server's taken-name reply for anna.
		assertEquals(string(R.string.Register_UserName_Empty), say(register, R.id.Register_Button));
		type(register, R.id.UserName_EditText, "anna");
		assertEquals(string(R.string.Register_Password_Empty), say(register, R.id.Register_Button));
		type(register, R.id.Password_EditText, "secret1");
		assertEquals(string(R.string.Register_PasswordAgain_Empty), say(register, R.id.Register_Button));
		type(register, R.id.PasswordAgain_EditText, "secret2");
		assertEquals(string(R.string.Register_Email_Empty), say(register, R.id.Register_Button));
		type(register, R.id.Email_EditText, "anna.example.com");
		assertEquals(string(R.string.Register_PasswordError_Tips), say(register, R.id.Register_Button));
		type(register, R.id.PasswordAgain_EditText, "secret1");
		assertEquals(string(R.string.app_EmailError_Tips), say(register, R.id.Register_Button));
		type(register, R.id.Email_EditText, "anna2@example.com");
		assertEquals(string(R.string.app_terms_error), say(register, R.id.Register_Button));
		tick(register, R.id.terms_register_Check);
		assertEquals(string(R.string.Register_UserNameExist), say(register, R.id.Register_Button));
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void findPassword() throws Exception
	{
		account("anna");
		Activity find = open(launch(), R.id.Forget_Password_Text);
		assertTrue(find instanceof FindPasswordActivity);
		// Empty fields give the EnterEmpte tip.
		assertEquals(string(R.string.app_EnterEmpte), say(find, R.id.FindPassword_Button));
		type(find, R.id.UserName_EditText, "anna");
		type(find, R.id.Email_EditText, "anna@example");
		assertEquals(string(R.string.app_EmailError_Tips), say(find, R.id.FindPassword_Button));
		type(find, R.id.Email_EditText, "anna@example.com");
		assertEquals(string(R.string.FindPassword_Success), say(find, R.id.FindPassword_Button));
		type(find, R.id.Email_EditText, "other@example.com");
		// A well-formed email that is not the account's gives state 1005, and an unknown name
		// gives state 1000.
		assertEquals(string(R.string.app_State_1005), say(find, R.id.FindPassword_Button));
		type(find, R.id.UserName_EditText, "nobody");
		assertEquals(string(R.string.app_State_1000), say(find, R.id.FindPassword_Button));
		// Registers carl with a plus sign in the address and a longer top-level domain, then
		// checks that find password accepts that address for carl.
		Activity register = registerScreen("carl", "secret1", "secret1", "carl+watch@example.studio");
		tick(register, R.id.terms_register_Check);
		assertEquals(string(R.string.Register_Success), say(register, R.id.Register_Button));
		type(find, R.id.UserName_EditText, "carl");
		type(find, R.id.Email_EditText, "carl+watch@example.studio");
		assertEquals(string(R.string.FindPassword_Success), say(find, R.id.FindPassword_Button));
	}
}
