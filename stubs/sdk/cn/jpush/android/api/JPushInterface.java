// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), a push-notification service
// no registry serves: stopping and resuming push has nothing to reach.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void stopPush(Context context) {
	}

	public static void resumePush(Context context) {
	}
}
