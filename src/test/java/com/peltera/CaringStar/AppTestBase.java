/*
 * Shared Robolectric base for the app's tests. It starts local HTTP servers on free ports and
 * publishes their URLs as system properties, seeds accounts by calling the app's data-access
 * classes directly, and drives activities by typing, clicking and following the intent each one
 * starts. The support and geocode servers start once per JVM, guarded by the support.url property,
 * while a new tracker server is started before and stopped after every test, so tracker.url
 * changes from test to test. Background work runs on real threads, so most helpers poll through
 * waitFor, which idles the main looper between checks.
 */
package com.peltera.CaringStar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.widget.CheckBox;

import com.familytracker.vonino.R;
import com.peltera.CaringStar.Logic.AddDeviceToUserGroupDAL;
import com.peltera.CaringStar.Logic.CheckDeviceDAL;
import com.peltera.CaringStar.Logic.LoginDAL;
import com.peltera.CaringStar.Logic.RegisterDAL;
import com.peltera.CaringStar.Logic.UserGroupDAL;
import com.peltera.CaringStar.Model.AddDeviceToUserGroupModel;
import com.peltera.CaringStar.Model.CheckDeviceModel;
import com.peltera.CaringStar.Model.GroupModel;
import com.peltera.CaringStar.Model.LoginModel;
import com.peltera.CaringStar.Model.RegisterModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.GeocodeServer;
import standin.SupportServer;
import standin.TrackerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-ins once, points the app at them, and drives screens the way the app joins them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	/**
	 * Serial numbers given to join, which sends them as the device serial number when looking a
	 * watch up before binding it.
	 */
	public static final String WATCH = "358688000000011", WATCH_NO_SIM = "358688000000029", WATCH_W5 = "358688000000037";

	/** A fresh tracker server for each test, so that each starts with free watches. */
	protected TrackerServer tracker;

	/**
	 * Runs once per test class; the null check on support.url stops later classes in the same JVM
	 * from starting a second pair of servers, so these two servers and their URLs are shared
	 * across classes.
	 */
	@BeforeClass
	public static void startStandIns() throws Exception
	{
		if (System.getProperty("support.url") == null)
		{
			System.setProperty("support.url", "http://127.0.0.1:" + SupportServer.start(0).port());
			System.setProperty("geocode.url", "http://127.0.0.1:" + GeocodeServer.start(0).port());
		}
	}

	@Before
	public void startTracker() throws Exception
	{
		// Started per test, so watches bound in one test are free again in the next; unlike the
		// two URLs above, this one carries an /api/ path.
		tracker = TrackerServer.start(0);
		System.setProperty("tracker.url", "http://127.0.0.1:" + tracker.port() + "/api/");
	}

	@After
	public void stopTracker()
	{
		// Runs even when the test failed, so each test's tracker is released before the next test
		// starts its own.
		tracker.stop();
	}

	/** Registers the account name (password "secret1") and binds the watches to its first role, through the DALs. */
	protected void account(String name, String... imeis)
	{
		// RegisterDAL state 0 is what this helper requires. Each imei is then bound with the
		// relation Father, and join must return 0 as well. With no imeis the account has no watch.
		RegisterModel register = new RegisterModel();
		// Username and LoginName both get the name, so signIn and login can later use it.
		register.Username = register.LoginName = name;
		register.Password = "secret1";
		register.Email = name + "@example.com";
		RegisterDAL registerDAL = new RegisterDAL();
		registerDAL.Register(register);
		assertEquals(0, registerDAL.returnState());
		for (String imei : imeis)
		{
			assertEquals(0, join(name, imei, "Father"));
		}
	}

	protected LoginDAL signIn(String name, String password)
	{
		// Calls LoginDAL directly with no UI and returns the DAL itself, so callers read the token
		// and user info from it; no state is checked here.
		LoginModel model = new LoginModel();
		model.Name = name;
		model.Pass = password;
		LoginDAL dal = new LoginDAL();
		dal.Login(model);
		return dal;
	}

	/** The account name asks, through the DALs, to join the watch in its first role; returns the server's state. */
	protected int join(String name, String imei, String relation)
	{
		// The order is needed: sign in for the user id and token, fetch the groups so a role id is
		// known, look the watch up by serial number for its device id, then bind with all three.
		LoginDAL user = signIn(name, "secret1");
		GroupModel group = new GroupModel();
		group.UserId = user.returnLoginUserInfoModel().Item.UserId;
		group.Token = user.returnAccessToken();
		UserGroupDAL userGroupDAL = new UserGroupDAL();
		userGroupDAL.UserGroup(group);
		CheckDeviceModel check = new CheckDeviceModel();
		check.SerialNumber = imei;
		check.UserId = group.UserId;
		check.Token = group.Token;
		CheckDeviceDAL checkDeviceDAL = new CheckDeviceDAL();
		checkDeviceDAL.CheckDevice(check);
		AddDeviceToUserGroupModel add = new AddDeviceToUserGroupModel();
		add.DeviceId = checkDeviceDAL.returnDeviceId();
		// The first sub-group of the first group is taken as the account's first role.
		add.GroupId = userGroupDAL.returnGroupListReturnModel().Items.get(0).SubGroups.get(0).SubGroupId;
		add.UserId = group.UserId;
		add.Token = group.Token;
		add.RelationName = relation;
		AddDeviceToUserGroupDAL addDAL = new AddDeviceToUserGroupDAL();
		addDAL.AddDeviceToUserGroup(add);
		return addDAL.returnState();
	}

	/** Signs in on the launcher as a person would and returns the screen it opens. */
	protected Activity login(String name, String password) throws Exception
	{
		// Uses the real launcher screen and fills both fields. It also sets the terms box, so the
		// login is not refused for unaccepted terms. It then waits for whichever screen the login
		// starts.
		Activity login = launch();
		type(login, R.id.Account_EditText, name);
		type(login, R.id.Password_EditText, password);
		((CheckBox) login.findViewById(R.id.terms_register_Check)).setChecked(true);
		click(login, R.id.Login_Button);
		return next(login);
	}

	protected Context context()
	{
		return RuntimeEnvironment.getApplication();
	}

	protected SharedPreferences prefs()
	{
		// The app's own preferences file, from which tests read the values the app saved, such as
		// DeviceID or LoginName.
		return context().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
	}

	/** Idles the main looper until the condition holds (AsyncTasks run on real threads). */
	protected void waitFor(Callable<Boolean> condition) throws Exception
	{
		// The 30-second deadline is counted from the call. Each pass drains posted main-thread
		// work first, so results that background threads post back (toasts, list rows, started
		// activities) are visible before the condition is checked.
		long end = System.currentTimeMillis() + 30000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
			{
				return;
			}
			// The deadline is checked only after a false result, so the condition gets one last
			// try once the time is up.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The short sleep lets worker threads progress without a busy spin.
			Thread.sleep(10);
		}
	}

	protected void waitForToast() throws Exception
	{
		// Returns as soon as any toast exists, even one shown before the call; say counts toasts
		// instead when a new toast is needed.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	protected String toast()
	{
		// Null when no toast has been shown; otherwise the latest toast's text as a plain String.
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	/** The manifest's launcher, as Android starts it. */
	protected Activity launch()
	{
		// The activity is resolved from the manifest's launcher entry rather than a named class.
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		return start(intent);
	}

	protected Activity start(Intent intent)
	{
		try
		{
			// The component is looked up first, so an intent for an activity missing from the
			// manifest fails as an AssertionError before any class is built.
			context().getPackageManager().getActivityInfo(intent.getComponent(), 0);
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup takes the activity through create, start, resume and visible, so the returned
			// screen is on display.
			return Robolectric.buildActivity(type, intent).setup().get();
		}
		catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Waits until the activity starts another screen, then starts that one. */
	protected Activity next(Activity from) throws Exception
	{
		// The one-element array lets the lambda keep what it polled. getNextStartedActivity
		// removes the intent it returns, so the intent has to be kept on the pass that sees it.
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	protected void type(Activity activity, int id, String text)
	{
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected void click(Activity activity, int id)
	{
		View view = activity.findViewById(id);
		// performClick answers false when the view has no click listener, so this fails on views
		// the app does not wire up.
		assertTrue(view.performClick());
	}

	protected Activity open(Activity from, int id) throws Exception
	{
		click(from, id);
		return next(from);
	}

	/** Clicks the view and returns the toast that follows. */
	protected String say(View view) throws Exception
	{
		// The count is recorded before the click, so the wait is for a new toast and not one left
		// from an earlier step; with 2 already shown, it returns once a third appears.
		int shown = ShadowToast.shownToastCount();
		assertTrue(view.performClick());
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		// Returns the latest toast, which is the new one unless another followed it before this
		// read.
		return toast();
	}

	protected String say(Activity activity, int id) throws Exception
	{
		return say(activity.findViewById(id));
	}

	protected String text(Activity activity, int id)
	{
		// Delegates to the View overload, searching from the window's decor view.
		return text(activity.getWindow().getDecorView(), id);
	}

	protected String text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected String string(int id)
	{
		return context().getString(id);
	}

	/** Starts the screen, pauses it while its first loads still run, lets them end, and resumes it. */
	protected <T extends Activity> ActivityController<T> pausedWhileLoading(Class<T> screen, Intent intent)
	{
		// The paused executor holds queued AsyncTask work until runAll, so the screen's first
		// loads cannot finish before the pause.
		PausedExecutorService worker = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(worker);
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		// Pausing before the held work runs lets the load results arrive while the screen is
		// paused.
		controller.pause();
		// Runs the held background work, then idles the main looper so the completion callbacks
		// run while the screen is still paused.
		worker.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		controller.resume();
		// Resuming may queue more work, and this second runAll and idle finish it too.
		worker.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// Clears the override, so later tasks in the test run on the default executor again.
		ShadowPausedAsyncTask.overrideExecutor(null);
		return controller;
	}
}
