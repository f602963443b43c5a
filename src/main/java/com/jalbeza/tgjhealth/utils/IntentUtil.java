/*
 * Starts activities from any Context through one shared intent builder. The builder copies an
 * optional Bundle into the extras and adds the new-task flag when the context isn't an Activity.
 * The variants differ in what follows the start: nothing, finishing the caller, waiting for a
 * result, or clearing the activities above an existing instance of the target.
 */
package com.jalbeza.tgjhealth.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转工具
 */
public class IntentUtil {

	private static Intent getIntent(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
		// startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	public static void gotoActivity(Context context, Class<?> cls) {
		gotoActivity(context, cls, null);
	}

	public static void gotoActivity(Context context, Class<?> cls, Bundle bundle) {
		context.startActivity(getIntent(context, cls, bundle));
	}

	public static void gotoActivityAndFinish(Context context, Class<?> cls) {
		gotoActivityAndFinish(context, cls, null);
	}

	public static void gotoActivityAndFinish(Context context, Class<?> cls, Bundle bundle) {
		// The next activity is started before finish, and finish runs only when the context is an
		// Activity.
		gotoActivity(context, cls, bundle);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	public static void gotoActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		gotoActivityForResult(activity, cls, null, requestCode);
	}

	public static void gotoActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		activity.startActivityForResult(getIntent(activity, cls, bundle), requestCode);
	}

	public static void gotoActivityToTopAndFinish(Activity activity, Class<?> cls) {
		gotoActivityToTopAndFinish(activity, cls, null);
	}

	public static void gotoActivityToTopAndFinish(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = getIntent(activity, cls, bundle);
		// CLEAR_TOP removes the activities above an existing instance of the target in the task
		// before this intent reaches it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
