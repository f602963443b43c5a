/*
 * Handles the alert broadcasts set by AlertManager and the killed action. For a due alert, it
 * updates the one-shot or day-count state, then saves the alert and re-arms its next trigger
 * through AlertManager.updateAlert. Unless the time falls inside the configured quiet hours, it
 * then starts the sound service and posts a notification. On the lock screen, that notification
 * opens a full-screen activity; otherwise it opens a dialog.
 */
package com.jalbeza.tgjhealth.alert;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jalbeza.tgjhealth.AlertFullScreenActivity;
import com.jalbeza.tgjhealth.MainActivity;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.NotificationUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;

public class AlertReceiver extends BroadcastReceiver {
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		// AlertKlaxon sends the killed action when the sound ends.
		if (AlertAction.ALARM_KILLED.equals(action)) {
			updateNotification(context, (AlertBean)intent.getSerializableExtra("intent.extra.alarm"),
					intent.getIntExtra("alarm_killed_timeout", -1));
			return;
		}else if(!"com.jalbeza.tgjhealth.ALERT_PULL".equals(action)) {
			return;
		}
		Bundle b=intent.getExtras();
		AlertBean bean=(AlertBean)b.getSerializable("intent.extra.alert_raw");
		if (bean == null) {
			Log.v("AlertReceiver", "Failed to parse the alert from the intent");
			return;
		}
		
		// Type 10 counts down its remaining days on each fire: for example, 2 becomes 1 and then
		// 0, and the next fire after 0 disables the alert.
		if (bean.getType() == 10) {
			int tmp=bean.getLengthOfDays();
			if (tmp > 0) {
				bean.setLengthOfDays(tmp - 1);
			}else{
				bean.setEnable(0);
			}
		}else if (!bean.getDaysOfWeek().isRepeatSet()) {
			// 不重复的提醒只响一次
			bean.setEnable(0);
		}
		// Saving and re-arming happen before the quiet-hours check, so a silenced fire still
		// schedules the next one.
		AlertManager.updateAlert(context, bean, (bean.getEnable()==1 ? true : false));
		
		// Closes open system dialogs, such as the notification shade, before the alert screen
		// appears.
		Intent filter=new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.sendBroadcast(filter);
		//设置了静音提醒，并且当前时间是在禁止提醒时间内
		if (SpUtil.getSPValue(context, "alert_share", 0, "alert_silence", true)) {
			
			// Defaults apply when unset: silence on (as the settings screen shows), from 23:00 to 07:00.
			String beginDate=SpUtil.getSPValue(context, "alert_share", 0, "alert_silence_begin", "23:00");
			String endDate=SpUtil.getSPValue(context, "alert_share", 0, "alert_silence_end", "07:00");
			
		    // Returning here skips sound, screen and notification for this fire only.
		    if(DateUtil.isInTheDuration(beginDate, endDate)){
		    	return;
		    }
		}
		Class<?> clz;
       KeyguardManager km=(KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
       if(km.inKeyguardRestrictedInputMode()){
            clz= AlertFullScreenActivity.class;
       }else clz=AlertDialog.class;

        
        Intent playAlert=new Intent("com.jalbeza.tgjhealth.ALARM_ALERT");
        playAlert.setPackage(context.getPackageName());
        playAlert.putExtra("intent.extra.alarm", bean);
        
        context.startService(playAlert);
        //发送android通知
        NotificationUtil notificationUtil=new NotificationUtil();
        // The chosen class becomes the notification's full-screen target, and mainIntent is its
        // other target; the alert id is passed as the notification id.
        Intent fullScreenIntent=new Intent(context, clz);
        fullScreenIntent.putExtra("intent.extra.alarm", bean);
        Intent mainIntent=new Intent(context,MainActivity.class);
        // Custom alerts (type 13) show their title as the notification text; all other types show
        // their message.
        if(bean.getType()==13){
        notificationUtil.showPushMessageNotification(context, bean.getId(), "泰管家提醒", bean.getTitle(), fullScreenIntent, mainIntent, 1);
        }else
        notificationUtil.showPushMessageNotification(context,bean.getId(), "泰管家提醒", bean.getMessage(), fullScreenIntent, mainIntent, 1);
		
	}
	
	private NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Only logs when the killed callback carries no alert; the notification is not changed here.
	 */
	private void updateNotification(Context context,AlertBean alert,int timeout) {
		NotificationManager manager=getNotificationManager(context);
		
	
		if (alert == null) {
			Log.v("AlertReceiver", "Cannot update notification for killer callback");
		}
		}
	
}
