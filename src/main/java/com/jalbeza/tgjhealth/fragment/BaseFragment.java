/*
 * Gives fragments a shared view-return step and a chat message notification. A subclass must
 * inflate its layout into view_parent before onCreateView runs, because onCreateView dereferences
 * it. onCreateView then fetches the notification service, detaches view_parent from any earlier
 * parent and returns it, so one inflated view is reused each time the view is recreated.
 * notifyNewMessage posts through that notification service, so it needs onCreateView to have run
 * first.
 */
package com.jalbeza.tgjhealth.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.jalbeza.tgjhealth.MainActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.hx.chatuidemo.utils.CommonUtils;

public class BaseFragment extends Fragment {
	protected View view_parent;
	protected NotificationManager notificationManager;
	/**
	 * Serves as both the PendingIntent request code and the notification id, so a later notify
	 * replaces the earlier entry.
	 */
	private final static int notifiId = 11;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("BaseFragment生命周期2", "onCreateView");
		notificationManager = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A view can have only one parent, so the reused view_parent is removed from its old
		// container before it is returned again.
		if (view_parent.getParent() != null) {
			((ViewGroup) view_parent.getParent()).removeView(view_parent);
		}
		return view_parent;

	}

	/**
	 * 消息通知form环信
	 */
	protected void notifyNewMessage(EMMessage message) {
		// 仅在app处于前台时提示
		if (EasyUtils.isAppRunningForeground(getActivity())) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					getActivity()).setSmallIcon(
					getActivity().getApplicationInfo().icon).setWhen(
					System.currentTimeMillis()).setAutoCancel(true);
			String ticker = CommonUtils.getMessageDigest(message,
					getActivity());
			String st = getResources().getString(R.string.expression);
			if (message.getType() == EMMessage.Type.TXT) {
				// In text messages, bracketed tokens of two or three characters become the
				// expression label; for example "hi[ab]" becomes "hi" followed by the
				// R.string.expression text.
				ticker = ticker.replaceAll("\\[.{2,3}\\]", st);
			}
			mBuilder.setTicker(message.getFrom() + ": " + ticker);
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(
					getActivity(), notifiId, intent,
					PendingIntent.FLAG_ONE_SHOT);
			mBuilder.setContentIntent(pendingIntent);

			Notification notification = mBuilder.getNotification();
			notificationManager.notify(notifiId, notification);
			// Cancelling the same id right after notify removes the entry as soon as it is posted.
			notificationManager.cancel(notifiId);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("BaseFragment生命周期2", "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("BaseFragment生命周期2", "onPause");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("BaseFragment生命周期2", "onDestroy");
	}


}
