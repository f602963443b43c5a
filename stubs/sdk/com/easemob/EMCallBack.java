// Stand-in for the EaseMob chat SDK (a sign-in/chat service that can't be had here): the callback its calls answer through.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
