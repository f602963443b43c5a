/*
 * Robolectric tests that drive the real alert screens, database helpers, alarm shadow and
 * notification shadow together. Each test logs in, opens a category screen, edits or toggles
 * alerts through views and dialogs, then checks three things against one another: the stored
 * AlertBean, the armed alarm found through the bean carried in its PendingIntent, and a trigger
 * time recomputed separately by next. Database work goes through DataBaseOperQueue, so many checks
 * poll with waitFor or wait on drained instead of asserting at once.
 */
package com.jalbeza.tgjhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.alert.AlertBean;
import com.jalbeza.tgjhealth.alert.AlertKlaxon;
import com.jalbeza.tgjhealth.alert.AlertManager;
import com.jalbeza.tgjhealth.alert.AlertType;
import com.jalbeza.tgjhealth.alert.DaysOfWeek;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DataBaseOperQueue;
import com.jalbeza.tgjhealth.utils.DataBaseUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlertsTest extends AppTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}


	/** Logs in through the real screen, which creates the patient's alert database. */
	/** Opens a category as the list does; the category is open (switched on) first. */
	private static <T extends Activity> ActivityController<T> openType(Class<T> cls, int type) {
		AlertType t = DataBaseUtil.getAlertType(type);
		t.setIsOpen(1);
		DataBaseUtil.updateAlertType(t);
		Bundle b = new Bundle();
		b.putInt("type", type);
		// setup() takes the activity through create, start, resume and visible before the
		// controller is returned.
		return Robolectric.buildActivity(cls, new Intent(app(), cls).putExtras(b)).setup();
	}

	private static <T extends Activity> T started(Class<T> cls) {
		// Builds the screen from the Intent that waitForStarted returns for the class.
		return Robolectric.buildActivity(cls, waitForStarted(cls)).setup().get();
	}

	private static List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** The alarm armed for the alert id, or null. */
	private static ScheduledAlarm alarm(int id) {
		for (ScheduledAlarm a : alarms()) {
			// Each alarm is matched by the AlertBean serialized under intent.extra.alert_raw in
			// its PendingIntent's saved Intent; the first alarm whose bean id matches is returned.
			if (((AlertBean) shadowOf(a.operation).getSavedIntent().getSerializableExtra("intent.extra.alert_raw")).getId() == id) {
				return a;
			}
		}
		return null;
	}

	private static AlertBean bean(int type, int index) {
		// The index follows the order DataBaseUtil returns for the category.
		return DataBaseUtil.getAlertListByType(type).get(index);
	}

	/** When an alert at h:m on the given days (0 = no repeat) fires next, counted by hand. */
	private static long next(int h, int m, int days) {
		Calendar c = Calendar.getInstance();
		Calendar now = (Calendar) c.clone();
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, m);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// A time earlier than the current minute, or within it, counts as passed and moves to
		// tomorrow: at 10:00:30, next(10, 0, 0) gives 10:00 tomorrow.
		if (!c.after(now) || c.get(Calendar.MINUTE) == now.get(Calendar.MINUTE) && h == now.get(Calendar.HOUR_OF_DAY)) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		// Bit (DAY_OF_WEEK + 5) % 7 puts Monday at bit 0 and Sunday at bit 6, so 0x7f is every day
		// and 0x3f is Monday to Saturday. Days are skipped until one has its bit set: on a
		// Wednesday at 10:00, next(7, 45, 1) lands on the following Monday.
		while (days != 0 && (days & (1 << ((c.get(Calendar.DAY_OF_WEEK) + 5) % 7))) == 0) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return c.getTimeInMillis();
	}

	private static void pickTime(int h, int m) {
		// Uses whichever dialog opened last, so the click that opens the time picker must come
		// just before this call.
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(h, m);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the OK handler before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ticks the weekday rows (Monday = 0) of the open days dialog, then OK. */
	private static void tickDays(int... rows) {
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// populateItems creates the row views so that clicks reach them; each click toggles that
		// row's tick.
		shadowOf(d.getListView()).populateItems();
		for (int r : rows) {
			d.getListView().performItemClick(null, r, r);
		}
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String value(Activity a, int inputView) {
		return ((TextView) a.findViewById(inputView).findViewById(R.id.tv_list_value)).getText().toString();
	}

	/** Waits, without running the main looper, until the tasks queued on the database queue so far have run. */
	private static void drained() throws InterruptedException {
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		DataBaseOperQueue.addTask(done::countDown);
		// Fails the test if the queue has not reached the latch within 15 seconds.
		assertTrue(done.await(15, java.util.concurrent.TimeUnit.SECONDS));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void categoriesSwitchOnAndOffWithTheirAlarms() throws Exception {
		login("13800000201");
		AlertListActivity list = Robolectric.setupActivity(AlertListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_alert);
		// The adapter may be set after setup returns, so this polls for it.
		waitFor(() -> lv.getAdapter() != null);
		// Thirteen categories are listed, including the custom-reminder row checked below.
		assertEquals(13, lv.getAdapter().getCount());
		shadowOf(lv).populateItems();
		View bp = shadowOf(lv).findItemContainingText("定期量血压");
		assertEquals("未启用", text(bp, R.id.tv_alert_next));
		assertEquals("监测血压，保护心脑血管", text(bp, R.id.tv_alert_detail));
		assertNotNull(shadowOf(lv).findItemContainingText("自定义提醒"));

		bp.findViewById(R.id.tb_alert_isopen).performClick();
		// Switching this row on arms two alarms: the first for 07:45 every day, and the second of
		// type RTC_WAKEUP.
		waitFor(() -> alarms().size() == 2);
		assertEquals(next(7, 45, 0x7f), alarm(bean(8, 0).getId()).triggerAtTime);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm(bean(8, 1).getId()).type);
		waitFor(() -> DataBaseUtil.getAlertType(8).getIsOpen() == 1);

		AlertListActivity again = Robolectric.setupActivity(AlertListActivity.class);
		ListView lv2 = (ListView) again.findViewById(R.id.lv_alert);
		waitFor(() -> lv2.getAdapter() != null);
		shadowOf(lv2).populateItems();
		// A freshly built list shows category 8 in row 0, with its repeat text, both times, and a
		// next time counted in minutes.
		View first = lv2.getChildAt(0);
		assertEquals("定期量血压", text(first, R.id.tv_alert_title));
		assertEquals("每天 07:45  15:45  ", text(first, R.id.tv_alert_detail));
		assertTrue(text(first, R.id.tv_alert_next).endsWith("分钟"));
		// a tap comes after the queued database work has run
		drained();

		first.findViewById(R.id.tb_alert_isopen).performClick();
		// Switching off cancels both alarms and clears the open flag.
		waitFor(() -> alarms().isEmpty() && DataBaseUtil.getAlertType(8).getIsOpen() == 0);
	}

	@Test
	public void waterCupsKeepTheirTimeAndSwitch() throws Exception {
		login("13800000202");
		AlertWaterActivity w = openType(AlertWaterActivity.class, 1).get();
		View second = w.findViewById(R.id.cell_alert_second_water);
		waitFor(() -> "09:00".equals(text(second, R.id.tv_alert_time)));
		assertEquals("第二杯水", text(second, R.id.tv_alert_prefix));
		// Opening the water category leaves eight alarms armed.
		assertEquals(8, alarms().size());

		second.performClick();
		pickTime(9, 15);
		assertEquals("09:15", text(second, R.id.tv_alert_time));
		// Hour * 100 + minutes compares a time as one number, so 9:15 gives 915.
		assertEquals(915, bean(1, 1).getHour() * 100 + bean(1, 1).getMinutes());
		assertEquals(next(9, 15, 0x7f), alarm(bean(1, 1).getId()).triggerAtTime);
		// Turning the cup off and on again must re-arm it at the edited 09:15, not at the 09:00 it
		// showed at first.
		second.findViewById(R.id.tb_alert_switch).performClick();
		second.findViewById(R.id.tb_alert_switch).performClick();
		assertEquals(915, bean(1, 1).getHour() * 100 + bean(1, 1).getMinutes());
		assertEquals(next(9, 15, 0x7f), alarm(bean(1, 1).getId()).triggerAtTime);

		// Switching the third cup off clears its enable flag and cancels only its alarm, leaving 7
		// of the 8.
		w.findViewById(R.id.cell_alert_third_water).findViewById(R.id.tb_alert_switch).performClick();
		assertEquals(0, bean(1, 2).getEnable());
		assertNull(alarm(bean(1, 2).getId()));
		assertEquals(7, alarms().size());
	}

	@Test
	public void commonAlertsAreSwitchedAndEdited() throws Exception {
		login("13800000203");
		ActivityController<AlertCommonActivity> cc = openType(AlertCommonActivity.class, 6);
		AlertCommonActivity c = cc.get();
		// Category 6 shows its notice text and the layout_druking_info panel.
		assertEquals(app().getString(R.string.alert_drunking_notice), ((TextView) c.findViewById(R.id.tv_alert_common_notice)).getText().toString());
		assertEquals(View.VISIBLE, c.findViewById(R.id.layout_druking_info).getVisibility());
		// Picking the limit option and typing 3 are saved straight away, in the preferences file
		// named after the patient id stored in userinfo_share.
		click(c, R.id.rb_druking_limit);
		type(c, R.id.et_limit, "3");
		String pid = SpUtil.getSPValue(app(), "userinfo_share", 0, "patient_id", "");
		assertTrue(SpUtil.getSPValue(app(), pid, 0, "drunking_forbid_type", false));
		assertEquals(3, SpUtil.getSPValue(app(), pid, 0, "drunking_forbit_limit", 0));

		ListView lv = (ListView) c.findViewById(R.id.lv_alerts);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		shadowOf(lv).populateItems();
		View row = lv.getChildAt(1);
		assertEquals("17:45", text(row, R.id.tv_alert_time));
		assertEquals("每天", text(row, R.id.tv_alert_info));
		// Tapping the second row, the 17:45 daily alert, opens the edit screen for it.
		lv.performItemClick(row, 1, 1);

		AlertSetActivity set = started(AlertSetActivity.class);
		assertEquals("17:45", value(set, R.id.inputview_alert_time));
		click(set, R.id.inputview_alert_time);
		pickTime(6, 5);
		// a tick in a dialog closed without OK is dropped
		click(set, R.id.inputview_alert_repeat);
		android.app.AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(cancelled.getListView()).populateItems();
		cancelled.getListView().performItemClick(null, 0, 0);
		cancelled.cancel();
		click(set, R.id.inputview_alert_repeat);
		// Starting from every day, ticking rows 1 to 6 clears Tuesday through Sunday and leaves
		// Monday, code 1. If the cancelled tick on row 0 had been kept, Monday would be cleared as
		// well.
		tickDays(1, 2, 3, 4, 5, 6);
		assertEquals("周一", value(set, R.id.inputview_alert_repeat));
		click(set, R.id.btn_save);
		assertTrue(set.isFinishing());
		AlertBean b = bean(6, 0);
		assertEquals(605, b.getHour() * 100 + b.getMinutes());
		assertEquals(1, b.getDaysOfWeekCode());
		// next(6, 5, 1) is the coming Monday at 06:05.
		assertEquals(next(6, 5, 1), alarm(b.getId()).triggerAtTime);

		cc.pause().resume();
		waitFor(() -> {
			shadowOf(lv).populateItems();
			return "06:05".equals(text(lv.getChildAt(1), R.id.tv_alert_time));
		});
		// Switching it off clears the enable flag and cancels its alarm.
		lv.getChildAt(1).findViewById(R.id.tb_alert_switch).performClick();
		assertEquals(0, bean(6, 0).getEnable());
		assertNull(alarm(b.getId()));
	}

	@Test
	public void customReminderIsAddedAndFiresOnce() throws Exception {
		login("13800000204");
		// Do-not-disturb is turned off so that the fired alert is not held back.
		SpUtil.putSPValue(app(), "alert_share", 0, "alert_silence", false);
		Bundle b = new Bundle();
		b.putInt("type", 13);
		// Built directly rather than through openType, so category 13 is not switched on first;
		// saving is expected to switch it on.
		AlertCommonActivity c = Robolectric.buildActivity(AlertCommonActivity.class,
				new Intent(app(), AlertCommonActivity.class).putExtras(b)).setup().get();
		click(c, R.id.layout_right);
		AlertUserDefineActivity u = started(AlertUserDefineActivity.class);
		// Saving with no theme entered is refused with a toast.
		click(u, R.id.btn_save);
		assertEquals("请填写完整再保存", ShadowToast.getTextOfLatestToast());
		((TextView) u.findViewById(R.id.inputview_alert_theme).findViewById(R.id.et_input_value)).setText("吃水果");
		click(u, R.id.inputview_alert_time);
		pickTime(10, 20);
		click(u, R.id.inputview_alert_repeat);
		// With no rows ticked the alert does not repeat, so next is given days 0.
		tickDays();
		assertEquals("不重复", value(u, R.id.inputview_alert_repeat));
		click(u, R.id.btn_save);
		assertEquals("提醒已保存", ShadowToast.getTextOfLatestToast());
		waitFor(() -> DataBaseUtil.getAlertType(13).getIsOpen() == 1 && alarms().size() == 1);
		AlertBean mine = bean(13, 0);
		assertEquals("吃水果", mine.getTitle());
		assertEquals(next(10, 20, 0), alarms().get(0).triggerAtTime);

		// Firing a one-off alert posts a notification under the alert id, then disables the alert
		// and leaves no alarm.
		alarms().get(0).operation.send();
		waitFor(() -> shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(mine.getId()) != null);
		assertEquals(0, bean(13, 0).getEnable());
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void medicationDosesAndCourseLength() throws Exception {
		login("13800000205");
		AlertTakeDrugActivity d = openType(AlertTakeDrugActivity.class, 10).get();
		View second = d.findViewById(R.id.inputview_alert_second_drug);
		// The second dose cell shows 12:30 once its data has loaded; unticking it disables that
		// dose.
		waitFor(() -> "第二次：12:30".equals(text(second, R.id.tv_input_title)));
		second.findViewById(R.id.tb_check).performClick();
		assertEquals(0, bean(10, 1).getEnable());

		click(d, R.id.inputview_alert_duration);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) pop.findViewById(R.id.wheelview_hour)).setCurrentItem(9);
		pop.findViewById(R.id.apply_btn).performClick();
		assertEquals("10", value(d, R.id.inputview_alert_duration));
		String pid = SpUtil.getSPValue(app(), "userinfo_share", 0, "patient_id", "");
		assertTrue(SpUtil.getSPValue(app(), pid, 0, "start_drug", "").endsWith("#10"));
		for (int i = 0; i < 3; i++) {
			assertEquals(9, bean(10, i).getLengthOfDays());
		}
		// With the second dose off, two alarms remain, and the third dose's alarm is at 18:30 with
		// no repeat.
		assertEquals(2, alarms().size());
		assertEquals(next(18, 30, 0), alarm(bean(10, 2).getId()).triggerAtTime);

		click(d, R.id.inputview_alert_first_drug);
		pickTime(7, 20);
		assertEquals(next(7, 20, 0), alarm(bean(10, 0).getId()).triggerAtTime);
		// A fresh screen must load the saved 07:20 for the first dose.
		AlertTakeDrugActivity again = openType(AlertTakeDrugActivity.class, 10).get();
		waitFor(() -> "第一次：07:20".equals(text(again.findViewById(R.id.inputview_alert_first_drug), R.id.tv_input_title)));
	}

	@Test
	public void faceMaskTimeAndDays() throws Exception {
		login("13800000206");
		AlertApplyMaskActivity m = openType(AlertApplyMaskActivity.class, 12).get();
		waitFor(() -> "21:00".equals(value(m, R.id.inputview_alert_time)));
		click(m, R.id.inputview_alert_time);
		pickTime(22, 10);
		assertEquals("22:10", value(m, R.id.inputview_alert_time));
		click(m, R.id.inputview_alert_repeat);
		// Row 6 is Sunday; unticking it from every day leaves 0x3f, Monday to Saturday.
		tickDays(6);
		assertEquals("周一 周二 周三 周四 周五 周六", value(m, R.id.inputview_alert_repeat));
		AlertBean b = bean(12, 0);
		assertEquals(2210, b.getHour() * 100 + b.getMinutes());
		assertEquals(0x3f, b.getDaysOfWeekCode());
		assertEquals(next(22, 10, 0x3f), alarm(b.getId()).triggerAtTime);
	}

	@Test
	public void dueAlertRingsNotifiesAndIsDismissed() throws Exception {
		login("13800000207");
		SpUtil.putSPValue(app(), "alert_share", 0, "alert_silence", false);
		openType(AlertCommonActivity.class, 8);
		AlertBean b = bean(8, 0);
		// updateAlert arms the alarm, and sending its PendingIntent delivers what AlarmManager
		// would deliver at the trigger time.
		AlertManager.updateAlert(app(), b, true);
		ScheduledAlarm a = alarm(b.getId());
		a.operation.send();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(b.getId()) != null);
		Notification n = shadowOf(nm).getNotification(b.getId());
		assertEquals("泰管家提醒", n.tickerText.toString());
		// After firing, a repeating alert is re-armed for its next 07:45.
		assertEquals(next(7, 45, 0x7f), alarm(b.getId()).triggerAtTime);

		Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.jalbeza.tgjhealth.ALARM_ALERT", ring.getAction());
		// Starting the ALARM_ALERT service from the recorded Intent makes AlertKlaxon vibrate.
		ServiceController<AlertKlaxon> klaxon = Robolectric.buildService(AlertKlaxon.class, ring).create().startCommand(0, 1);
		Vibrator v = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(v).isVibrating());

		Intent shown = shadowOf(n.fullScreenIntent).getSavedIntent();
		assertEquals(com.jalbeza.tgjhealth.alert.AlertDialog.class.getName(), shown.getComponent().getClassName());
		// the screen is still up for another alert when this one arrives
		ActivityController<com.jalbeza.tgjhealth.alert.AlertDialog> up = Robolectric.buildActivity(com.jalbeza.tgjhealth.alert.AlertDialog.class,
				new Intent(shown).putExtra("intent.extra.alarm", bean(8, 1))).setup();
		// The message must come from the alert in the newly delivered Intent, at 07:45, not from
		// the alert the screen was opened with.
		up.newIntent(shown);
		Activity dialog = up.get();
		assertEquals("07:45  上午测一次  测血压的时间到了", ((TextView) dialog.findViewById(R.id.alert_msg)).getText().toString());
		// Dismissing cancels the notification, stops the ALARM_ALERT service and finishes the
		// screen; destroying the service then ends the vibration.
		click(dialog, R.id.btn_dismiss);
		assertNull(shadowOf(nm).getNotification(b.getId()));
		assertEquals("com.jalbeza.tgjhealth.ALARM_ALERT", shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
		assertTrue(dialog.isFinishing());
		klaxon.destroy();
		assertFalse(shadowOf(v).isVibrating());
	}

	/** The exercise, weight and eye screens open on their stored alerts and save an edit. */
	@Test
	public void exerciseWeightAndEyeScreensEditTheirAlerts() throws Exception {
		login("13800000209");
		// Opened with no extras, each screen shows its stored times.
		Activity relax = Robolectric.setupActivity(AlertRelaxActivity.class);
		assertEquals("晚上做操  21:00", text(relax.findViewById(R.id.cell_alert_third_relax), R.id.tv_alert_time));
		Activity eyes = Robolectric.setupActivity(AlertProtectEyesightActivity.class);
		assertEquals("护眼时间  20:45", text(eyes.findViewById(R.id.cell_alert_forth_protect), R.id.tv_alert_time));
		Activity weight = Robolectric.setupActivity(AlertWeightActivity.class);
		assertEquals("21:45", value(weight, R.id.inputview_alert_time));
		click(weight, R.id.inputview_alert_time);
		pickTime(6, 30);
		// Clicking layout_right stores the edit, after which category 7's first alert holds 06:30.
		click(weight, R.id.layout_right);
		assertEquals(630, bean(7, 0).getHour() * 100 + bean(7, 0).getMinutes());
	}

	/** Silence is off until the settings switch it on; then a due alert inside the window stays quiet. */
	@Test
	public void silenceWindowHoldsBackTheAlert() throws Exception {
		login("13800000208");
		openType(AlertCommonActivity.class, 8);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, -1);
		// The window runs from the start of the previous hour to the end of the next one: at 14:20
		// it is 13:00 to 15:59.
		SpUtil.putSPValue(app(), "alert_share", 0, "alert_silence_begin", String.format("%02d:00", c.get(Calendar.HOUR_OF_DAY)));
		c.add(Calendar.HOUR_OF_DAY, 2);
		SpUtil.putSPValue(app(), "alert_share", 0, "alert_silence_end", String.format("%02d:59", c.get(Calendar.HOUR_OF_DAY)));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		AlertBean first = bean(8, 0), second = bean(8, 1);
		// With alert_silence false, the first alert notifies even inside the window.
		SpUtil.putSPValue(app(), "alert_share", 0, "alert_silence", false);
		AlertManager.updateAlert(app(), first, true);
		alarm(first.getId()).operation.send();
		waitFor(() -> shadowOf(nm).getNotification(first.getId()) != null);

		// with nothing set, do-not-disturb is on, as the settings screen shows it
		app().getSharedPreferences("alert_share", 0).edit().remove("alert_silence").commit();
		// Clearing the services started earlier lets the final check see only what the second
		// alert starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		AlertManager.updateAlert(app(), second, true);
		alarm(second.getId()).operation.send();
		waitFor(() -> alarm(second.getId()) != null);
		// With the key removed, the second alert inside the window posts no notification and
		// starts no ringing service.
		assertNull(shadowOf(nm).getNotification(second.getId()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	/** The next time comes from hour, minute and days: a passed or current minute moves to tomorrow, days pick the weekday. */
	@Test
	public void nextAlertTimeFollowsHourMinuteAndDays() throws Exception {
		login("13800000209");
		openType(AlertCommonActivity.class, 4);
		AlertBean b = bean(4, 0);
		Calendar now = Calendar.getInstance();
		// Today's bit, in the same layout that next uses.
		int today = 1 << ((now.get(Calendar.DAY_OF_WEEK) + 5) % 7);
		// Each case is a minute offset from now plus a days mask: one minute ahead on every day
		// fires today; now or one minute ago moves to tomorrow; one minute ago with only today's
		// bit waits a week; one minute ahead without today's bit moves to tomorrow; one minute ago
		// with no repeat moves to tomorrow.
		int[][] cases = { { 1, 0x7f }, { 0, 0x7f }, { -1, 0x7f }, { -1, today }, { 1, 0x7f & ~today }, { -1, 0 } };
		List<Long> got = new ArrayList<Long>(), want = new ArrayList<Long>();
		for (int[] k : cases) {
			Calendar t = Calendar.getInstance();
			t.add(Calendar.MINUTE, k[0]);
			int h = t.get(Calendar.HOUR_OF_DAY), m = t.get(Calendar.MINUTE);
			AlertManager.updateAlert(app(), b, h, m, new DaysOfWeek(k[1]), true);
			got.add(alarm(b.getId()).triggerAtTime);
			want.add(next(h, m, k[1]));
		}
		// Comparing the whole lists at once shows every mismatching case in a single failure.
		assertEquals(want, got);
	}
}
