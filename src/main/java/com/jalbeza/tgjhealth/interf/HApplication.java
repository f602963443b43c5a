/*
 * At startup, stores itself and the app context in statics, creates the shared ACache and sets the
 * plan folder under internal storage. The other PATH_ fields are not set here. The class also
 * holds the chat login and contact map, which logout clears before calling the chat logout. It
 * keeps a list of activities that callers add and remove.
 */
package com.jalbeza.tgjhealth.interf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.jalbeza.tgjhealth.hx.chatuidemo.domain.User;
import com.jalbeza.tgjhealth.utils.ACache;

import java.util.ArrayList;
import java.util.Map;

/**
 * 应用入口：保存全局上下文、存储路径、缓存和聊天账号。
 */
public class HApplication extends Application {

	public static Context context;

	public static ACache mACache;

	public static String currentUserNick = "";

	public static String PATH_BASE;
	public static String PATH_LOG;
	public static String PATH_DOWNLOAD;
	public static String PATH_PHOTO;
	public static String PATH_JKZX;
	public static String PATH_IMAGE;
	public static String PATH_NEW_PLAN;
	public static String PATH_USER_FILE;
	public static String PATH_CHECKUP_FILE;
	public static String PATH_OUTPATIENT_REPORT;
	public static String PATH_HELATH_REPORTS;

	private static HApplication instance;

	private String userName;
	private String password;
	private Map<String, User> contactList;
	/**
	 * Holds strong references, so each activity must be removed when it ends or it stays
	 * reachable.
	 */
	private ArrayList<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = getApplicationContext();
		// Created after context is set, because ACache is built from it.
		mACache = new ACache(context);
		// Ends with a slash so callers can append file names directly.
		PATH_NEW_PLAN = context.getFilesDir().getAbsolutePath() + "/NewPlan/";
	}

	public static HApplication getApplication() {
		return instance;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public void logout(EMCallBack callBack) {
		userName = null;
		password = null;
		contactList = null;
		// Local fields are cleared before this call, so they are already null when callBack runs.
		EMChatManager.getInstance().logout(callBack);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}
}
