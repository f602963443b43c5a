/*
 * Posts a push notification with a custom layout and two PendingIntents. The shorter overloads
 * fill in defaults: empty intents, request code 0, and a ticker that repeats the title. The fields
 * hold the manager and notification from the latest call. clearNotification cancels a posted
 * notification by the same ID that was passed to notify.
 */
package com.jalbeza.tgjhealth.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalbeza.tgjhealth.R;

public class NotificationUtil
{
	private Notification notification;
	private NotificationManager notificationManager;

	public void showPushMessageNotification(Context context, int notificationID, String title, String message)
	{
		showPushMessageNotification(context, notificationID, title, message, new Intent(), new Intent(), 0);
	}

	public void showPushMessageNotification(Context context, int notificationID, String title, String message, Intent intent, Intent intent2,
			int requestcode)
	{
		showPushMessageNotification(context, notificationID, title, title, message, intent, intent2, requestcode);
	}

	public void showPushMessageNotification(Context context, int notificationID, String smallTitle, String title, String message, Intent intent,
			Intent intent2, int requestcode)
	{

		// requestcode is not used here. Each PendingIntent gets its own request code derived from
		// notificationID.
		PendingIntent pIntent = PendingIntent.getActivity(context, notificationID * 2, intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		// The request codes 2n and 2n+1 keep this notification's two intents apart from each other
		// and from other IDs. For example, ID 5 uses 10 and 11, so FLAG_UPDATE_CURRENT only
		// replaces this notification's own extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationID * 2 + 1, intent2,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.logo;
		notification.tickerText = smallTitle;
		notification.when = System.currentTimeMillis();
		// The custom layout shows the time from DateUtil.getTime, the title and the message.
		// tickerText uses smallTitle instead.
		notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_push_message);
		notification.contentView.setTextViewText(R.id.txt_time, DateUtil.getTime());
		notification.contentView.setTextViewText(R.id.txt_title, title);
		notification.contentView.setTextViewText(R.id.txt_message, message);
		notification.contentIntent = contentIntent;
		notification.fullScreenIntent = pIntent;
		notification.flags = 268697616;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// Posting again with the same ID replaces the notification already shown under it.
		notificationManager.notify(notificationID, notification);
	}



	public void updateNotification(Context context, int notificationID)
	{
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void clearNotification(Context context, int notificationID)
	{

		// Fetches the manager again so the method works on an instance that never showed a
		// notification.
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationID);
		if (notificationManager != null)
		{
			notificationManager.cancel(notificationID);
		}

	}
}
