/*
 * Robolectric tests for the daily health plan. A stub backend is seeded with a lifestyle survey,
 * the plan's screens are driven by taps, and each test checks both the screen text and the rows
 * the backend stored per patient and per day. The helpers survey and session write straight to
 * backend endpoints, and day reads a stored row back by date. position, check and checked find and
 * tick rows of a mission list by task code. Screens usually open from the intent a tap on another
 * screen produced, and resume pauses and resumes a screen so it shows what other screens stored.
 */
package com.jalbeza.tgjhealth;

import static com.jalbeza.tgjhealth.AssessmentTest.pick;
import static com.jalbeza.tgjhealth.AssessmentTest.settle;
import static com.jalbeza.tgjhealth.AssessmentTest.start;
import static com.jalbeza.tgjhealth.AssessmentTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.bean.HealthMissionBean;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.InputView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class MissionTest extends AppTest {

	/** A saved lifestyle survey with an unhealthy answer to the given subjects: the plan's source. */
	private static void survey(String pid, int... unhealthy) throws Exception {
		// Subjects run "1$2$...$21", but states get one 0/1 value only for subjects 1 to 19, so
		// survey(pid, 1) sends states "1$0$...$0" with 19 values and subjects 20 and 21 go without
		// a state.
		StringBuilder subjects = new StringBuilder("1"), states = new StringBuilder();
		for (int s = 1; s <= 21; s++) {
			subjects.append(s > 1 ? "$" + s : "");
			boolean bad = false;
			for (int u : unhealthy) {
				// The flag stays set once any listed number matches, so duplicates or order in
				// unhealthy change nothing.
				bad |= u == s;
			}
			// For s above 19 nothing is appended, and the "$" separator only comes before the
			// second and later values.
			states.append(s > 19 ? "" : (s > 1 ? "$" : "") + (bad ? "1" : "0"));
		}
		Map<String, String> p = new HashMap<String, String>();
		p.put("patientID", pid);
		p.put("Type", "Lf");
		p.put("SubjectIDs", subjects.toString());
		p.put("OptStatuses", states.toString());
		// The survey goes through the backend's own SaveSurveyPHF handler rather than through the
		// app, so the screens find it already saved.
		backend.endpoints.get("SaveSurveyPHF").handle(p);
	}

	/**
	 * Returns the first of the patient's rows whose CreateDate matches the date DateUtil gives for
	 * daysAgo (0 for today, 1 for yesterday), or null. Callers read fields from the result
	 * directly, so a missing row fails the test with a NullPointerException.
	 */
	private static JSONObject day(String table, String pid, int daysAgo) {
		for (JSONObject row : backend.where(table, "PatientID", pid)) {
			if (row.optString("CreateDate").equals(DateUtil.getDateRange(daysAgo))) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Adapter entries that aren't HealthMissionBean are skipped. An absent code throws an
	 * AssertionError naming it, so a bare call to position works as an assertion that the row
	 * exists.
	 */
	private static int position(ListView lv, String code) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof HealthMissionBean && code.equals(((HealthMissionBean) a.getItem(i)).getTaskCode())) {
				return i;
			}
		}
		throw new AssertionError("no row " + code);
	}

	/** Taps the checkbox of the task's row. */
	private static void check(ListView lv, String code) {
		// The row view is built afresh by the adapter rather than taken from the screen, so the
		// click runs the listener the adapter binds for that position. settle follows, as after
		// every saving action in these tests.
		lv.getAdapter().getView(position(lv, code), null, lv).findViewById(R.id.cb_health_plan_cell).performClick();
		settle();
	}

	private static boolean checked(ListView lv, String code) {
		// Reads the bean's flag rather than a checkbox view, so it reflects what the adapter
		// holds.
		return ((HealthMissionBean) lv.getAdapter().getItem(position(lv, code))).getIsChecked();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ActivityController<MainActivity> main() {
		// setup() takes the activity through create, start and resume.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return c;
	}

	private static void resume(ActivityController<?> c) {
		// Pausing and then resuming lets the tests see counts that other screens changed.
		c.pause().resume();
		settle();
	}

	@Test
	public void dashboardCountsTheDayAndOpensEachMission() throws Exception {
		String pid = login("13800000021");
		// One unhealthy subject is enough for a plan to exist, and the day count starts at 0.
		survey(pid, 1);
		ActivityController<MainActivity> mc = main();
		MainActivity main = mc.get();
		assertEquals(main.getString(R.string.health_mission_days, "0"), text(main, R.id.tv_days));

		ExecuteHealthMissionActivity ex = start(ExecuteHealthMissionActivity.class, tap(main, R.id.btn_start_mission));
		ListView lv = (ListView) ex.findViewById(R.id.listview_execute_health_mission);
		check(lv, "Vegetables");
		check(lv, "Zusanli");
		// Two ticks on the same day count as one day: the counter goes from 0 to 1.
		resume(mc);
		assertEquals(main.getString(R.string.health_mission_days, "1"), text(main, R.id.tv_days));
		Intent massage = tap(main, R.id.tv_mission_massage);
		// Massage reports 1 done and 6 to do out of a 7-day week because Zusanli was ticked. Relax
		// had no tick, so all 7 days remain.
		assertEquals(1, massage.getIntExtra("doDays", -1));
		assertEquals(6, massage.getIntExtra("undoDays", -1));
		assertEquals(7, tap(main, R.id.tv_mission_relax).getIntExtra("undoDays", -1));
		// Sleep receives one status flag for each day of the week.
		assertEquals(7, tap(main, R.id.tv_mission_sleep).getBooleanArrayExtra("status").length);
		assertEquals(MissionDietActivity.class.getName(), tap(main, R.id.tv_mission_diet).getComponent().getClassName());
		assertEquals(MissionSportActivity.class.getName(), tap(main, R.id.tv_mission_sport).getComponent().getClassName());
		assertEquals(ExecuteHealthMissionActivity.class.getName(), tap(main, R.id.rpb_index).getComponent().getClassName());

		// a new advice shows the badge; reading the advice, grouped by month, clears it
		View advice = main.findViewById(R.id.tv_health_advice);
		// The badge is the second child of the advice label's parent.
		View badge = ((ViewGroup) advice.getParent()).getChildAt(1);
		main.sendBroadcast(new Intent("push_add_advice_action"));
		settle();
		assertEquals(View.VISIBLE, badge.getVisibility());
		HealthInstructorActivity hi = start(HealthInstructorActivity.class, tap(main, R.id.tv_health_advice));
		assertEquals(View.GONE, badge.getVisibility());
		// Advices are paged by month: 2016-05 holds 2 and 2016-04 holds 1.
		assertEquals("2016-05 2", text(hi, R.id.tv_date) + " " + ((ListView) hi.findViewById(R.id.lv_advices)).getAdapter().getCount());
		click(hi, R.id.btn_pre_month);
		assertEquals("2016-04 1", text(hi, R.id.tv_date) + " " + ((ListView) hi.findViewById(R.id.lv_advices)).getAdapter().getCount());
		click(hi, R.id.btn_pre_month);
		// Stepping back past the oldest month only shows the no-more-data toast. Next month then
		// lands on 2016-05 rather than 2016-04, which shows the failed step left the month
		// unchanged.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		click(hi, R.id.btn_next_month);
		assertEquals("2016-05", text(hi, R.id.tv_date));
	}

	@Test
	public void checklistStoresTicksPerDayAndCountsThemOnce() throws Exception {
		String pid = login("13800000022");
		// Before any survey exists the checklist refuses. It toasts that an assessment must come
		// first, starts the questionnaire with type 1 and finishes itself.
		ExecuteHealthMissionActivity ex = start(ExecuteHealthMissionActivity.class, new Intent());
		assertEquals("请先完成健康评估", ShadowToast.getTextOfLatestToast());
		Intent assess = waitForStarted(QuestionnaireActivity.class);
		assertEquals(1, assess.getIntExtra("assessment_type_key", 0));
		assertTrue(ex.isFinishing());

		// Subjects 1, 5 and 9 marked unhealthy yield at least the nine tasks listed next, and
		// position fails the test if any of them is missing.
		survey(pid, 1, 5, 9);
		ex = start(ExecuteHealthMissionActivity.class, new Intent());
		ListView lv = (ListView) ex.findViewById(R.id.listview_execute_health_mission);
		for (String code : new String[] { "Milk", "WholeGrains", "Vegetables", "LessSalt", "NoSmoking", "Sports", "Repose", "Baihui", "Music" }) {
			position(lv, code);
		}
		check(lv, "Vegetables");
		check(lv, "Zusanli");
		// Ticking Sit opens a duration picker. Choosing position 1 stores "2" in mission_relax,
		// just as position 2 stores "3" in the relax test.
		check(lv, "Sit");
		AssessmentTest.pickLatest(1);
		settle();
		// Three ticks show "+3", and each task lands in its own table: diet, meridian or relax.
		assertEquals("+3", text(ex, R.id.tv_execute_mission_score));
		assertEquals("1", day("mission_diet", pid, 0).getString("Vegetables"));
		assertEquals("1", day("mission_meridian", pid, 0).getString("Zusanli"));
		assertEquals("2", day("mission_relax", pid, 0).getString("Sit"));
		// Sports isn't ticked in place. Its click starts another screen dated today, and only that
		// started intent is read.
		lv.getAdapter().getView(position(lv, "Sports"), null, lv).findViewById(R.id.cb_health_plan_cell).performClick();
		assertEquals(DateUtil.getDateJustDate(), shadowOf(ex).getNextStartedActivity().getStringExtra("date"));
		// A plain row click opens the task's advice page in WebActivity.
		lv.performItemClick(null, position(lv, "Vegetables"), 0);
		String html = AssessmentTest.page((android.webkit.WebView) start(WebActivity.class, shadowOf(ex).getNextStartedActivity()).findViewById(R.id.webview));
		assertTrue(html, html.contains("蔬菜吃得少：每天吃蔬菜300-500克"));

		// A fresh screen restores the three ticks from the backend and shows the score without a
		// plus sign. A pause and resume leaves it at 3, so the ticks are not counted twice.
		ActivityController<ExecuteHealthMissionActivity> again = Robolectric.buildActivity(ExecuteHealthMissionActivity.class).setup();
		settle();
		lv = (ListView) again.get().findViewById(R.id.listview_execute_health_mission);
		assertTrue(checked(lv, "Vegetables") && checked(lv, "Zusanli") && checked(lv, "Sit") && !checked(lv, "Milk"));
		assertEquals("3", text(again.get(), R.id.tv_execute_mission_score));
		resume(again);
		assertEquals("3", text(again.get(), R.id.tv_execute_mission_score));

		// The right header button moves to yesterday, whose score is 0, and a tick made there goes
		// only to yesterday's diet row.
		click(again.get(), R.id.layout_right);
		settle();
		lv = (ListView) again.get().findViewById(R.id.listview_execute_health_mission);
		assertEquals("昨天 0", text(again.get(), R.id.tv_execute_mission_date) + " " + text(again.get(), R.id.tv_execute_mission_score));
		check(lv, "LessSalt");
		assertEquals("1", day("mission_diet", pid, 1).getString("LessSalt"));
		assertFalse(day("mission_diet", pid, 0).has("LessSalt"));

		// Port 1 on the loopback address refuses connections, so loading fails. The screen toasts
		// a network error and the latest dialog is no longer showing.
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "server_url", "http://127.0.0.1:1/");
		start(ExecuteHealthMissionActivity.class, new Intent());
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dietMissionLevelFollowsTheShareDone() throws Exception {
		String pid = login("13800000023");
		survey(pid, 1, 2, 5);
		// Subjects 1, 2 and 5 give the diet list 8 entries.
		MissionDietActivity diet = start(MissionDietActivity.class, tap(main().get(), R.id.tv_mission_diet));
		String[] level = diet.getResources().getStringArray(R.array.diet_result_level);
		ListView lv = (ListView) diet.findViewById(R.id.lv_diet_mission);
		assertEquals(1 + 7, lv.getAdapter().getCount());
		// The count and level follow the number of ticked items: 1 gives level 0, 2 gives level 1
		// and 4 gives level 2. Unticking Fruit drops the count back to 3 at level 1.
		check(lv, "Milk");
		assertEquals("1 " + level[0], text(diet, R.id.tv_diet_num) + " " + text(diet, R.id.tv_pre_title));
		check(lv, "WholeGrains");
		assertEquals("2 " + level[1], text(diet, R.id.tv_diet_num) + " " + text(diet, R.id.tv_pre_title));
		check(lv, "Vegetables");
		check(lv, "Fruit");
		assertEquals("4 " + level[2], text(diet, R.id.tv_diet_num) + " " + text(diet, R.id.tv_pre_title));
		check(lv, "Fruit");
		assertEquals("3 " + level[1], text(diet, R.id.tv_diet_num) + " " + text(diet, R.id.tv_pre_title));
		// An untick stores "0" rather than removing the column.
		JSONObject row = day("mission_diet", pid, 0);
		assertEquals("1 1 1 0", row.getString("Milk") + " " + row.getString("WholeGrains") + " " + row.getString("Vegetables") + " " + row.getString("Fruit"));
		// A reopened screen reads the count of 3 back from the backend.
		diet = start(MissionDietActivity.class, new Intent());
		assertEquals("3 " + level[1], text(diet, R.id.tv_diet_num) + " " + text(diet, R.id.tv_pre_title));

		// without the habits section: 2 of Milk, WholeGrains and Vegetables
		survey(login("13800000024"), 1);
		diet = start(MissionDietActivity.class, new Intent());
		lv = (ListView) diet.findViewById(R.id.lv_diet_mission);
		check(lv, "Milk");
		check(lv, "Vegetables");
		// With only three diet items in the list, 2 ticks still show level 1.
		assertEquals("2 " + level[1], text(diet, R.id.tv_diet_num) + " " + text(diet, R.id.tv_pre_title));
	}

	@Test
	public void sleepMissionMarksTodayAndUnmarksIt() throws Exception {
		String pid = login("13800000025");
		ActivityController<MainActivity> mc = main();
		MissionSleepActivity sleep = start(MissionSleepActivity.class, tap(mc.get(), R.id.tv_mission_sleep));
		ViewGroup week = (ViewGroup) sleep.findViewById(R.id.layout_sleep_status);
		// Sleep is stored as Repose in the mission_diet table. The seventh image of the week row
		// stands for today and switches to the checked drawable.
		click(sleep, R.id.cb_sleep);
		settle();
		assertEquals("已提交", ShadowToast.getTextOfLatestToast());
		assertEquals("1", day("mission_diet", pid, 0).getString("Repose"));
		assertEquals(R.drawable.sleep_check, shadowOf(((ImageView) week.getChildAt(6)).getDrawable()).getCreatedFromResId());

		resume(mc);
		// The dashboard passes the week as seven flags with today last, so after one tick only
		// index 6 is true.
		boolean[] status = tap(mc.get(), R.id.tv_mission_sleep).getBooleanArrayExtra("status");
		assertArrayEquals(new boolean[] { false, false, false, false, false, false, true }, status);
		sleep = start(MissionSleepActivity.class, new Intent().putExtra("status", status));
		assertTrue(((CheckBox) sleep.findViewById(R.id.cb_sleep)).isChecked());
		// A second click unticks: Repose becomes "0" and today's image goes back to unchecked.
		click(sleep, R.id.cb_sleep);
		settle();
		assertEquals("0", day("mission_diet", pid, 0).getString("Repose"));
		week = (ViewGroup) sleep.findViewById(R.id.layout_sleep_status);
		assertEquals(R.drawable.sleep_uncheck, shadowOf(((ImageView) week.getChildAt(6)).getDrawable()).getCreatedFromResId());
	}

	/**
	 * Writes a sports session dated daysAgo days back straight through the backend's
	 * SaveSportsTask handler, with minutes and kcal passed as strings.
	 */
	private static void session(String pid, int daysAgo, String item, String minutes, String kcal) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("PatientID", pid);
		p.put("CreateDate", DateUtil.getDateRange(daysAgo));
		p.put("Item", item);
		p.put("Duration", minutes);
		p.put("Heat", kcal);
		backend.endpoints.get("SaveSportsTask").handle(p);
	}

	@Test
	public void sportWeekFollowsTheLatestSessionAndASessionIsRecorded() throws Exception {
		String pid = login("13800000026");
		// With a single session 5 days ago, the screen reports 5 days without sport, hides the
		// latest-session block and shows 30 minutes as "0.50" hours.
		session(pid, 5, "快走", "30", "240");
		ActivityController<MissionSportActivity> sc = Robolectric.buildActivity(MissionSportActivity.class, tap(main().get(), R.id.tv_mission_sport)).setup();
		settle();
		MissionSportActivity sport = sc.get();
		assertEquals(sport.getString(R.string.health_mission_no_sport, 5), text(sport, R.id.tv_no_sport));
		assertEquals(View.GONE, sport.findViewById(R.id.layout_do_sport).getVisibility());
		assertEquals("0.50", text(sport, R.id.tv_sport_hour));

		// The session from 2 days back becomes the latest one shown, dated as the day before
		// yesterday, and the week total becomes 30 + 20 = 50 minutes.
		session(pid, 2, "慢跑", "20", "420");
		resume(sc);
		assertEquals(View.VISIBLE, sport.findViewById(R.id.layout_do_sport).getVisibility());
		assertEquals("前天 20分钟 140.00千卡 50分钟", text(sport, R.id.tv_date_day) + " " + text(sport, R.id.tv_date_duration) + " "
				+ text(sport, R.id.tv_heat_value) + " " + text(sport, R.id.tv_week_duration));

		click(sport, R.id.cb_sports);
		MissionSportAddActivity add = start(MissionSportAddActivity.class, shadowOf(sport).getNextStartedActivity());
		// Submitting before any minutes are entered saves nothing, so the table keeps its 2 rows.
		pick(add.findViewById(R.id.input_sport_type), 2);
		click(add, R.id.btn_submit);
		settle();
		assertEquals(2, backend.table("mission_sport").size());
		((InputView) add.findViewById(R.id.input_sport_minute)).setValue("40");
		click(add, R.id.btn_submit);
		settle();
		assertEquals("已提交", ShadowToast.getTextOfLatestToast());
		// Today's row holds its sessions in an Items array. Type position 2 with 40 minutes is
		// stored with 200.0 kcal.
		JSONObject today = day("mission_sport", pid, 0).getJSONArray("Items").getJSONObject(0);
		assertEquals("骑自行车 40 200.0", today.getString("Item") + " " + today.getInt("Duration") + " " + today.getDouble("Heat"));

		// Today's 40 minutes raise the week to 30 + 20 + 40 = 90 minutes, which shows as 1.50
		// hours.
		resume(sc);
		assertEquals("今天 40分钟 200.00千卡 90分钟 1.50", text(sport, R.id.tv_date_day) + " " + text(sport, R.id.tv_date_duration) + " "
				+ text(sport, R.id.tv_heat_value) + " " + text(sport, R.id.tv_week_duration) + " " + text(sport, R.id.tv_sport_hour));
	}

	@Test
	public void meridianMissionTickIsKeptAndCounted() throws Exception {
		String pid = login("13800000027");
		ActivityController<MainActivity> mc = main();
		MissionMeridianActivity m = start(MissionMeridianActivity.class, tap(mc.get(), R.id.tv_mission_massage));
		// With no tick yet, all 7 days are undone.
		assertEquals("7" + m.getString(R.string.health_mission_meridian_no), text(m, R.id.tv_meridian_day) + text(m, R.id.tv_meridian_status));
		click(m, R.id.cb_zusanli);
		settle();
		assertEquals("已提交", ShadowToast.getTextOfLatestToast());
		assertEquals("1", day("mission_meridian", pid, 0).getString("Zusanli"));

		resume(mc);
		m = start(MissionMeridianActivity.class, tap(mc.get(), R.id.tv_mission_massage));
		// After the tick the dashboard hands over 6 undone days and the Zusanli box opens checked,
		// while Baihui stays unchecked.
		assertEquals("6", text(m, R.id.tv_meridian_day));
		assertTrue(((CheckBox) m.findViewById(R.id.cb_zusanli)).isChecked());
		assertFalse(((CheckBox) m.findViewById(R.id.cb_baihui)).isChecked());
		// Clicking again stores "0" for today.
		click(m, R.id.cb_zusanli);
		settle();
		assertEquals("0", day("mission_meridian", pid, 0).getString("Zusanli"));
	}

	@Test
	public void relaxMissionStoresItsDuration() throws Exception {
		String pid = login("13800000028");
		ActivityController<MainActivity> mc = main();
		MissonRelaxActivity r = start(MissonRelaxActivity.class, tap(mc.get(), R.id.tv_mission_relax));
		// Music opens a duration picker, and position 2 is stored as "3".
		click(r, R.id.cb_music);
		AssessmentTest.pickLatest(2);
		settle();
		assertEquals("3", day("mission_relax", pid, 0).getString("Music"));

		resume(mc);
		Intent open = tap(mc.get(), R.id.tv_mission_relax);
		// One tick makes one done day on the dashboard's intent.
		assertEquals(1, open.getIntExtra("doDays", -1));
		r = start(MissonRelaxActivity.class, open);
		assertTrue(((CheckBox) r.findViewById(R.id.cb_music)).isChecked());
		assertFalse(((CheckBox) r.findViewById(R.id.cb_sit)).isChecked());
		// Clicking the ticked box again stores "0".
		click(r, R.id.cb_music);
		settle();
		assertEquals("0", day("mission_relax", pid, 0).getString("Music"));
	}


	/** From the health-advice page: a tapped advice opens its messages, the advice and its follow-up. */
	@Test
	public void aTappedAdviceOpensItsMessages() throws Exception {
		login("13800000151");
		HealthInstructorActivity hi = Robolectric.setupActivity(HealthInstructorActivity.class);
		ListView advices = (ListView) hi.findViewById(R.id.lv_advices);
		waitFor(() -> advices.getAdapter() != null);
		// newest first: row 1 of 2016-05 is the salt advice
		advices.performItemClick(null, 1, 1);
		Intent intent = waitForStarted(NewMsgListActivity.class);
		// The started intent carries the advice's message id as a string.
		assertEquals("2", intent.getStringExtra(NewMsgListActivity.SOURCE_MSG_ID));

		NewMsgListActivity detail = Robolectric.buildActivity(NewMsgListActivity.class, intent).setup().get();
		ListView lv = (ListView) detail.findViewById(R.id.lv_subject);
		waitFor(() -> lv.getAdapter() != null);
		// The message list shows the advice and one follow-up, and the follow-up's time carries a
		// 新 prefix.
		assertEquals(2, lv.getAdapter().getCount());
		View reply = lv.getAdapter().getView(1, null, lv);
		assertEquals("补充：酱油、咸菜和腌制食品也含盐，请一并少吃。", ((TextView) reply.findViewById(R.id.tv_info_content)).getText().toString());
		assertEquals("新 2016-05-08T16:20:00", ((TextView) reply.findViewById(R.id.tv_info_time)).getText().toString());
	}

	/** A message the server doesn't hold shows "无数据"; no server shows "网络异常". */
	@Test
	public void unknownMessageOrNoServerSaySo() throws Exception {
		Intent unknown = new Intent().putExtra(NewMsgListActivity.SOURCE_MSG_ID, "99");
		NewMsgListActivity a = Robolectric.buildActivity(NewMsgListActivity.class, unknown).setup().get();
		waitForToast("无数据");
		// When the server has no such message, the toast shows and no adapter is ever set.
		assertEquals(null, ((ListView) a.findViewById(R.id.lv_subject)).getAdapter());

		// Port 1 on the loopback address refuses connections, which gives the network-error toast
		// instead.
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "server_url", "http://127.0.0.1:1/");
		Robolectric.buildActivity(NewMsgListActivity.class, unknown).setup();
		waitForToast("网络异常");
	}
}
