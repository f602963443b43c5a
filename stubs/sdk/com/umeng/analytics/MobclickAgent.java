// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry serves: page visits are not reported anywhere.
package com.umeng.analytics;

public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
