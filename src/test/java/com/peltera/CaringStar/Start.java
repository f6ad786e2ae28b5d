/*
 * Command-line entry point that starts three local HTTP servers, stores their base URLs in system
 * properties, runs the nested Screen test under JUnit, and exits with 0 only if it passed. Screen
 * launches the app's launcher activity under Robolectric with native graphics. It prints every
 * visible text, depth first, and draws the decor view into a PNG file.
 */
package com.peltera.CaringStar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.GeocodeServer;
import standin.SupportServer;
import standin.TrackerServer;

import static org.robolectric.Shadows.shadowOf;

/** The start: the stand-ins on 127.0.0.1, then the manifest's launcher under Robolectric; prints its texts, saves a PNG. */
public class Start
{
	public static void main(String[] args) throws Exception
	{
		// Each server is started with port 0, and the port it reports goes into the URL property;
		// only the tracker URL ends in /api/.
		System.setProperty("tracker.url", "http://127.0.0.1:" + TrackerServer.start(0).port() + "/api/");
		System.setProperty("support.url", "http://127.0.0.1:" + SupportServer.start(0).port());
		System.setProperty("geocode.url", "http://127.0.0.1:" + GeocodeServer.start(0).port());
		Result result = JUnitCore.runClasses(Screen.class);
		// Failure traces are printed before the pass and fail counts.
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.out.println((result.getRunCount() - result.getFailureCount()) + " passed, " + result.getFailureCount() + " failed");
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public static class Screen
	{
		@Test
		public void show() throws Exception
		{
			Context context = RuntimeEnvironment.getApplication();
			// The launcher activity is found through the package manager from the manifest, not
			// named in code.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
			// Runs the work posted during setup so the texts are in place before printing.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			System.out.println("Screen: " + launcher.getName());
			View root = activity.getWindow().getDecorView();
			print(root);
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The output path comes from the shot property and defaults to target/start.png.
			String file = System.getProperty("shot", "target/start.png");
			try (FileOutputStream out = new FileOutputStream(file))
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Saved " + file);
		}

		private static void print(View view)
		{
			// A hidden or gone view is skipped together with its whole subtree.
			if (view.getVisibility() != View.VISIBLE)
			{
				return;
			}
			if (view instanceof TextView)
			{
				TextView text = (TextView) view;
				// An empty text falls back to the hint, and a view with neither prints nothing.
				CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
				if (shown != null && shown.length() > 0)
				{
					System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown);
				}
			}
			if (view instanceof ViewGroup)
			{
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				{
					print(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}
}
