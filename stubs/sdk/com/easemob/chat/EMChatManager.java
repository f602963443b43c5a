// Stand-in for the EaseMob chat SDK (a sign-in/chat service that can't be had here): login and
// logout answer success off the calling thread, as the service does; no message is ever received.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(final String userName, String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				currentUser = userName;
				callback.onSuccess();
			}
		}).start();
	}

	public void logout(final EMCallBack callback) {
		currentUser = null;
		if (callback != null) {
			new Thread(new Runnable() {
				public void run() {
					callback.onSuccess();
				}
			}).start();
		}
	}

	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	public int getUnreadMsgsCount() {
		return 0;
	}
}
