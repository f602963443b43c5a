/*
 * Brings up the backend, asks the package manager which activity answers the launcher intent for
 * this package, and builds that activity through to its resumed state. It then walks the view tree
 * depth first and prints each visible text before stopping the backend.
 */
package com.jalbeza.tgjhealth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.Backend;

/**
 * The README's start command: starts the backend stand-in on the port the app's setting names,
 * opens the app's launcher activity under Robolectric and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend backend = Backend.startDefault();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match; if the manifest declares no launcher activity, get(0) throws.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// The resolved name makes the intent explicit, so the activity receives the same launcher
		// intent it was found with.
		Activity a = Robolectric.buildActivity(cls, main.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
		System.out.println("Launcher: " + cls.getSimpleName());
		print(a.getWindow().getDecorView());
		backend.stop();
	}

	private static void print(View v) {
		// Returning here skips the whole subtree, so no child of a hidden or gone view is printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().toString();
			// An empty input field prints its hint in brackets instead, e.g. hint Phone gives
			// [Phone]; other empty texts print nothing.
			if (text.isEmpty() && v instanceof EditText && t.getHint() != null) {
				text = "[" + t.getHint() + "]";
			}
			if (!text.isEmpty()) {
				System.out.println("  " + v.getClass().getSimpleName() + ": " + text);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
