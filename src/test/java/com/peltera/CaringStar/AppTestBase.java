package com.peltera.CaringStar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.GeocodeServer;
import standin.SupportServer;
import standin.TrackerServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-ins once, points the app at them, and drives screens the way the app joins them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	protected static TrackerServer tracker;

	@BeforeClass
	public static void startStandIns() throws Exception
	{
		if (System.getProperty("tracker.url") == null || tracker == null)
		{
			tracker = TrackerServer.start(0);
			System.setProperty("tracker.url", "http://127.0.0.1:" + tracker.port() + "/api/");
			System.setProperty("support.url", "http://127.0.0.1:" + SupportServer.start(0).port());
			System.setProperty("geocode.url", "http://127.0.0.1:" + GeocodeServer.start(0).port());
		}
	}

	protected Context context()
	{
		return RuntimeEnvironment.getApplication();
	}

	protected SharedPreferences prefs()
	{
		return context().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
	}

	/** Idles the main looper until the condition holds (AsyncTasks run on real threads). */
	protected void waitFor(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
			{
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	protected void waitForToast() throws Exception
	{
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	protected String toast()
	{
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	/** The manifest's launcher, as Android starts it. */
	protected Activity launch()
	{
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		return start(intent);
	}

	protected Activity start(Intent intent)
	{
		try
		{
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Waits until the activity starts another screen, then starts that one. */
	protected Activity next(Activity from) throws Exception
	{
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
		assertTrue(view.performClick());
	}

	protected String string(int id)
	{
		return context().getString(id);
	}
}
