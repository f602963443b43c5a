/*
 * Schedules, cancels and saves reminder alerts, using DataBaseUtil for storage and the system
 * AlarmManager for wake-ups. Edits go through the updateAlert overloads: they set fields on an
 * AlertBean, compute its trigger time with calculateAlert, store the row and then call
 * setNextAlert. setNextAlert sets a RTC_WAKEUP broadcast only when both the alert and its
 * AlertType are open. Each AlertType also keeps display text for its next trigger and its repeat
 * times, rebuilt by updateNextAlertAndRepeat from all alerts of that type. updateType queues its
 * work on DataBaseOperQueue, so it returns before the database and the alarms change.
 */
package com.jalbeza.tgjhealth.alert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DataBaseOperQueue;
import com.jalbeza.tgjhealth.utils.DataBaseUtil;
import com.jalbeza.tgjhealth.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class AlertManager {
	
	/**
	 * Held only by instances; every method here is static and takes its Context as a parameter.
	 */
	public Context context;
	public AlertManager(Context context) {
		this.context = context;
	}
	
	private static ArrayList<AlertBean>getEnableAlertList(){
		return DataBaseUtil.getAlertListEnabled();
	}
	
	/**
	 * Expects at least one enabled alert and returns the last element in the order
	 * DataBaseUtil.getAlertListEnabled gives.
	 */
	public static AlertBean getLastEnableAlert() {
		ArrayList<AlertBean>list=getEnableAlertList();
		return list.get(list.size()-1);
	}
	
	/**
	 * Each bean's time is computed and the bean is inserted through addAlertBean; nothing is
	 * scheduled with AlarmManager here.
	 */
	public static void addAlertList(ArrayList<AlertBean>list) {
		for (int i = 0; i < list.size(); i++) {
			AlertBean bean = list.get(i);
			addAlertBean(bean);
		}
	}
	
	/**
	 * Re-arms each alert by its own stored enable flag, looking up its type's is_open separately
	 * for every element.
	 */
	public static void enableAlertList(Context context,ArrayList<AlertBean>list) {
		for (int i = 0; i < list.size(); i++) {
			enableAlert(context, list.get(i),DataBaseUtil.getAlertType(list.get(i).getType()).getIsOpen()==1);
		}
	}
	
	/**
	 * The returned trigger time is not stored on the bean before insertion, so the row keeps
	 * whatever alerttime the caller set.
	 */
	public static long addAlertBean(AlertBean bean) {
		long timeInMillis=calculateAlert(bean);
		DataBaseUtil.insertAlertBean(bean);
		return timeInMillis;
	}
	
	public static void deleteAlertBean(Context context,AlertBean bean) {
		updateAlert(context, bean, false);
		DataBaseUtil.deleteAlertBean(bean.getId());
	}
	
	/**
	 * Returns the stored trigger time, filling it from calculateAlert when it is 0 and resetting
	 * it to 0 when it lies in the past. A 0 result means nothing to schedule, and setNextAlert
	 * then skips arming. The field changes on the bean only and is not written to the database
	 * here.
	 */
	public static long calculateNextAlertTime(Context context,AlertBean alert) {
		long minTime=Long.MAX_VALUE;
		long now=System.currentTimeMillis();
		if (alert.alerttime == 0) {
			alert.alerttime=calculateAlert(alert);	
		}else{
			if(alert.alerttime<now){
				alert.alerttime=0;
			}
		}
		if (alert.alerttime < minTime) {
			minTime=alert.alerttime;
		}
		return minTime;
	}
	
	/**
	 * Returns the earliest non-zero upcoming time among the enabled alerts of the list.
	 */
	public static long calculateNextAlertTimeForType(Context context,ArrayList<AlertBean>list) {
		
		// Stays Long.MAX_VALUE when the list has no enabled alert with a non-zero time.
		long earliestTime = Long.MAX_VALUE;
		for(int i=0;i<list.size();i++){
			if (list.get(i).getEnable()==1) {
				long atmp = calculateNextAlertTime(context, list.get(i));
				if (atmp < earliestTime && atmp != 0) {
					earliestTime = atmp;
				}
			}
		}
		return earliestTime;
	}

	public static String getListAlertDetail(AlertType type,ArrayList<AlertBean>list) {
		StringBuilder builder = new StringBuilder();
		// Type 10 (TYPE_DRUG) shows times only. Other types start with the first alert's weekday
		// text, so for them the list must not be empty.
		if (type.getType()==10) {
			builder.append("");
		}else{
			builder.append(list.get(0).getDaysOfWeek().toString(HApplication.context, true) + " ");
		}

		// Only enabled alerts add a time, and each time is followed by two spaces.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getEnable()==1) {
				builder.append(DateUtil.convertFullTime(list.get(i).getHour(), list.get(i).getMinutes()));
				builder.append("  ");
			}
		}
		return builder.toString();
	}
	
	/**
	 * Open types are refreshed and saved, and closed ones pass through unchanged. An open type
	 * with no alerts becomes a null element, because updateNextAlertAndRepeat returns null for it.
	 */
	public static ArrayList<AlertType> getUpdateAlertType(Context context) {
		ArrayList<AlertType>list=DataBaseUtil.getAlertType();
		ArrayList<AlertType>changeList=new ArrayList<AlertType>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsOpen()==1) {
				AlertType tp = updateNextAlertAndRepeat(context, list.get(i));
				changeList.add(tp);
			}else changeList.add(list.get(i));
		}
		return changeList;
	}

	public static AlertType updateNextAlertAndRepeat(Context context,AlertType type) {
		ArrayList<AlertBean>list=DataBaseUtil.getAlertListByType(type.getType());
		if (list==null||list.size()==0) {
			type=null;
		}else{
			// The countdown text is the gap between now and the earliest upcoming enabled alert of
			// the type.
			String nextAlert=DateUtil.getDuration(calculateNextAlertTimeForType(context, list)-System.currentTimeMillis());
			String repeat=getListAlertDetail(type, list);
			
			type.setNextAlert(nextAlert);
			type.setAlertRepeat(repeat);
			DataBaseUtil.updateAlertType(type);
		}
		return type;
	}
	
	public static AlertBean getAlertBean(int alertId) {
		return DataBaseUtil.getAlertBeanById(alertId);
	}

	public static void updateType(final Context context,final AlertType type,final boolean enable) {
		type.setIsOpen(enable?1:0);
		// 更新type中的数据，也就是更新相关alert
		DataBaseOperQueue.addTask(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<AlertBean>list=DataBaseUtil.getAlertListByType(type.getType());
				// With a single alert, that alert's enable flag is set to the switch. With several
				// alerts, each keeps its own enable flag, and the switch only decides whether it
				// gets armed.
				if (list.size()==1) {
					updateAlert(context, list.get(0), enable);
					// The type's is_open is stored only by the task below, so arm by the new state here.
					setNextAlert(context, list.get(0), enable);
				}else{
					for(int i=0;i<list.size();i++){
						enableAlert(context, list.get(i), enable);
					}
				}
			}
		});
		DataBaseOperQueue.addTask(new Runnable() {
			
			@Override
			public void run() {
				// Rebuilds and saves the type's summary text; when the type has alerts, this also
				// writes the type that holds the new is_open.
				updateNextAlertAndRepeat(context, type);
			}
		});

	}
	
	/**
	 * Saves the alert by its own enable flag, then arms or cancels it; typeIsOpen is the caller's
	 * view of the type switch.
	 */
	public static void enableAlert(Context context,AlertBean alert,boolean typeIsOpen){
			enableAlertInternal(context, alert);
			setNextAlert(context, alert,typeIsOpen);
	}

	public static void updateAlert(Context context,AlertBean bean,boolean enable){
		bean.setEnable(enable?1:0);
		updateAlert(context, bean, bean.getHour(), bean.getMinutes(), enable);
	}

	public static void updateAlert(Context context,AlertBean bean,int hour,int minute,int lengthOfDay,boolean enable){
		bean.setLengthOfDays(lengthOfDay);
		updateAlert(context, bean, hour, minute, enable);
	}
	
	public static void updateAlert(Context context,AlertBean bean,int hour,int minute,DaysOfWeek daysOfWeek,boolean enable){
		bean.setDaysOfWeek(daysOfWeek.getCoded());
		updateAlert(context, bean, hour, minute, enable);
	}
	
	public static void updateAlert(Context context,AlertBean bean,int hour,int minute,DaysOfWeek daysOfWeek,String message,boolean enable){
		bean.setDaysOfWeek(daysOfWeek.getCoded());
		bean.setMessage(message);
		updateAlert(context, bean, hour, minute, enable);
	}

	public static void updateAlert(Context context,AlertBean bean,int hour,int minute,boolean enable) {
		bean.setHour(hour);
		bean.setMinutes(minute);
		bean.setEnable(enable?1:0);
		// Only repeating alerts, or alerts that last more than one day, get a precomputed time. A
		// one-shot alert gets 0, which calculateNextAlertTime inside setNextAlert replaces with
		// the next occurrence. A disabled alert keeps its old alerttime in the row while its
		// broadcast is cancelled.
		if (bean.getEnable()==1) {
			long time=0;
			if (bean.getDaysOfWeek().isRepeatSet()||bean.getLengthOfDays()>1) {
				time = calculateAlert(bean);
			}
			bean.setAlertTime(time);
			
		}
		DataBaseUtil.updateAlertBean(bean);
		// Arming uses the is_open already stored for the type, not any unsaved change to it.
		AlertType type = DataBaseUtil.getAlertType(bean.getType());
		setNextAlert(context, bean, type.getIsOpen()==1);
	}

	/**
	 * Same time rule as updateAlert, but it only writes the row and never touches AlarmManager.
	 */
	public static void enableAlertInternal(Context context,AlertBean alert,final boolean enable) {
		// Make sure the data hasn't been deleted; if so, do nothing.
		if (alert == null) {
			return;
		}

		alert.setEnable(enable?1:0);
		if (enable) {
			long time = 0;
			if (alert.getDaysOfWeek().isRepeatSet()||alert.getLengthOfDays()>1) {
				time = calculateAlert(alert);
			}
			alert.setAlertTime(time);
		}
		DataBaseUtil.updateAlertBean(alert);
	}
	
	public static void enableAlertInternal(Context context,AlertBean alert) {
		enableAlertInternal(context, alert, alert.getEnable()==1);
	}
	
		/**
		 * Arms only when the alert is enabled, its type is open and the computed time is non-zero.
		 * A disabled alert or a closed type cancels any pending broadcast. An enabled alert with a
		 * zero time is left as it is.
		 */
		public static void setNextAlert(Context context,AlertBean alert,boolean typeIsOpen) {
			long time = calculateNextAlertTime(context, alert);
			if (alert.getEnable()==1&&typeIsOpen) {
				if (time > 0) {
					enableAlert(context, alert, time);
				}
			}else{
				disableAlert(context, alert);
			}
		}

	
	
	/**
	 * Schedules the alert broadcast with the AlarmManager at the given time.
	 */
	private static void enableAlert(Context context, AlertBean bean,
			long atTimeInMillis) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.jalbeza.tgjhealth.ALERT_PULL");
		intent.setPackage(context.getPackageName());
		intent.putExtra("intent.extra.alert_raw", bean);

		// The request code is the alert id, and the action and package match disableAlert's
		// intent, so cancel finds this PendingIntent. FLAG_CANCEL_CURRENT replaces any earlier one
		// for the same id, which leaves one pending broadcast per alert.
		PendingIntent sender = PendingIntent.getBroadcast(context, bean.getId(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
	}

	/**
	 * Cancels the scheduled alert broadcast for this alert.
	 */
	public static void disableAlert(Context context, AlertBean bean) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Built without extras, it still matches the scheduled intent, because PendingIntent
		// matching ignores extras.
		PendingIntent sender = PendingIntent.getBroadcast(context, bean.getId(), new Intent("com.jalbeza.tgjhealth.ALERT_PULL").setPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.cancel(sender);
	}
	
	public static void disableAlertList(Context context,ArrayList<AlertBean>list_bean) {
		for (int i = 0; i < list_bean.size(); i++) {
			disableAlert(context, list_bean.get(i));
		}
	}
	
	/**
	 * Returns the smallest time until the next trigger among enabled alerts, computed fresh by
	 * calculateAlert rather than read from the stored alerttime; the starting value is the current
	 * epoch time.
	 */
	public static long calculateLatest(ArrayList<AlertBean>list_bean) {
		long duration=System.currentTimeMillis();
		for (int i = 0; i < list_bean.size(); i++) {
			if (list_bean.get(i).getEnable()==1) {
				long cal=calculateAlert(list_bean.get(i))-System.currentTimeMillis();
				if (cal<duration) {
					duration=cal;
				}
			}
		}
		return duration;
	}
	
	public static long calculateLatest(AlertBean bean) {
		return calculateAlert(bean)-System.currentTimeMillis();
	}
	
	private static long calculateAlert(AlertBean bean) {
		// Type 3 (TYPE_SPORT) ignores the weekday set and fires at the next matching clock time.
		return calculateAlert(bean.getHour(), bean.getMinutes(), bean.getDaysOfWeek(),bean.getLengthOfDays(),(bean.getType()!=3)).getTimeInMillis();
	}
	
	static Calendar calculateAlert(int hour, int minute, DaysOfWeek daysOfWeek,int lengthOfDays,boolean isWeekContinuous) {

		// start with now
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		// Example at 14:30: 15:00 stays today, while 09:00 moves to 09:00 tomorrow. 14:30 itself
		// also moves to tomorrow, because an equal minute counts as passed.
		int nowMinute = c.get(Calendar.MINUTE);

		// if we are still behind the alert date then use today
		if ((hour > nowHour) || (hour == nowHour && minute > nowMinute)) {
			// we are still on deck
		} else {
			// we've passed, use tomorrow
			c.add(Calendar.DAY_OF_YEAR, 1);
		}

		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		
		if (isWeekContinuous) {
			// getNextAlert is given the candidate day and returns how many days to add; a result
			// of 0 or less keeps the candidate day.
			int addDays = daysOfWeek.getNextAlert(c);
			if (addDays > 0)
				c.add(Calendar.DAY_OF_WEEK, addDays);
		}
		return c;
	}
	
}
