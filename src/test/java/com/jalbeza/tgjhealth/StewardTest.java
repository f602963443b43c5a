/*
 * Drives the home screen's first page and the diet, sport, history, illness-knowledge and
 * private-doctor screens it opens, all under the backend inherited from AppTest. Helpers write
 * membership rows and registration dates straight into the backend's tables. They then work the
 * screens with click, pick and waitFor, and compare what is shown with the seed entry for the same
 * date. The backend's tables are shared for the whole test, so after changing a membership a test
 * calls again() to make the page ask anew before it checks texts or taps buttons.
 */
package com.jalbeza.tgjhealth;

import static com.jalbeza.tgjhealth.DoctorTest.open;
import static com.jalbeza.tgjhealth.DoctorTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.bean.DoctorBean;
import com.jalbeza.tgjhealth.headerfragment.EattingProjectActivity;
import com.jalbeza.tgjhealth.headerfragment.EattingProjectDetailActivity;
import com.jalbeza.tgjhealth.headerfragment.HealthRecordPSActivity;
import com.jalbeza.tgjhealth.headerfragment.IllKnowledgeActivity;
import com.jalbeza.tgjhealth.headerfragment.SportsProjectActivity;
import com.jalbeza.tgjhealth.report.zxk.EattingProjectHistoryActivity;
import com.jalbeza.tgjhealth.report.zxk.JoinMemberResumeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import stub.server.Backend;

public class StewardTest extends AppTest {

	/**
	 * Fixed once when the class loads; every date the tests derive, and so every seed plan they
	 * expect, counts from it.
	 */
	static final LocalDate TODAY = LocalDate.now();

	/** The seed plan of a type that the stand-in allots for a day. */
	static JSONObject plan(String type, LocalDate d) throws Exception {
		JSONArray plans = backend.seed.getJSONObject("steward").getJSONObject("Plans").getJSONArray(type);
		// The plan index is the day number modulo the list length, so plans rotate by day, e.g. 7
		// plans and epoch day 20000 give index 1. floorMod keeps the index non-negative for days
		// before 1970.
		return plans.getJSONObject((int) Math.floorMod(d.toEpochDay(), (long) plans.length()));
	}

	/** A VIP membership held from one day to another, as a paid order would leave it. */
	static void member(String pid, LocalDate from, LocalDate to) throws Exception {
		// Dates get a fixed morning time so they read as date-times; each call adds a new row and
		// never replaces an older one.
		backend.table("memberships").add(new JSONObject().put("MlpID", backend.newId()).put("LevelID", "2")
				.put("LevelName", "VIP会员").put("PatientID", pid).put("CreateDate", from + "T08:00:00")
				.put("ExpireDate", to + "T08:00:00"));
	}

	/** Picks the date in the date dialog that the view opens. */
	static void pick(Activity a, int id, LocalDate d) {
		click(a, id);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, so a month value of 3 is passed as 2.
		dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the confirm button posts, so the caller sees the
		// picked date on screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in a patient registered the given days ago; returns the patient id. */
	static String patient(String phone, int registeredDaysAgo) throws Exception {
		account(phone, "secret1");
		// The registration date is overwritten after the account exists and before login, so trial
		// days count from TODAY minus the given days.
		backend.accounts.get(phone).put("RegDate", TODAY.minusDays(registeredDaysAgo) + "T09:00:00");
		return login(phone);
	}

	/** The home screen, once the steward page (its first page) shows its two plan texts. */
	static ActivityController<MainActivity> steward() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// The page fills its texts asynchronously; a non-empty sport description is the sign that
		// it has answered.
		waitFor(() -> text(c.get(), R.id.psf_sports_project_descr).length() > 0);
		return c;
	}

	/** Leaves and shows the page again, waiting until it has asked the membership and plan texts anew. */
	static void again(ActivityController<MainActivity> c) {
		((TextView) c.get().findViewById(R.id.psf_sports_project_descr)).setText("");
		// The text was cleared first so that the wait below cannot pass on the old answer; pause
		// and resume make the page ask again.
		c.pause().resume();
		waitFor(() -> text(c.get(), R.id.psf_sports_project_descr).length() > 0);
	}

	/** Taps a button of the steward page and returns the intent of the screen it starts. */
	static Intent tap(MainActivity main, int id, Class<? extends Activity> screen) {
		click(main, id);
		return waitForStarted(screen);
	}

	static View page(EattingProjectActivity e, int day) {
		// FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>; position 0
		// is Monday and 6 is Sunday.
		Fragment f = e.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + day);
		return f.getView();
	}

	@Test
	public void mealPlanShowsTheWeekByDayAndHistoryOpensTheTappedDate() throws Exception {
		String pid = login("13900000001");
		LocalDate monday = TODAY.with(DayOfWeek.MONDAY);
		// The membership ends on Tuesday of the current Monday-based week, whatever weekday today
		// is.
		member(pid, TODAY.minusDays(10), monday.plusDays(1));
		EattingProjectActivity e = open(EattingProjectActivity.class, tap(steward().get(), R.id.psf_ll_diet_project, EattingProjectActivity.class));
		assertEquals("饮食方案", text(e, R.id.activity_eat_project_titleview));
		waitFor(() -> page(e, 1) != null);
		// Page 0 is Monday, so its meal name is the Monday seed plan's description.
		assertEquals(plan("1", monday).getString("Descr"), ((TextView) page(e, 0).findViewById(R.id.item_eatting_project_iv_mealname)).getText().toString());
		click(e, 5);
		waitFor(() -> page(e, 5) != null);
		// Page 5 is Saturday, after the membership's Tuesday end date; the test expects that page
		// to show its loading-error layout.
		assertEquals(View.VISIBLE, page(e, 5).findViewById(R.id.layout_loading_error).getVisibility());

		click(e, R.id.activity_eat_project_tv_history);
		EattingProjectHistoryActivity h = open(EattingProjectHistoryActivity.class, waitForStarted(EattingProjectHistoryActivity.class));
		pick(h, R.id.eat_project_detail_history_begin, TODAY.minusDays(8));
		pick(h, R.id.eat_project_detail_history_end, TODAY.minusDays(6));
		click(h, R.id.eat_project_detail_history_find);
		ListView lv = (ListView) h.findViewById(R.id.activity_eat_history_listview);
		waitFor(() -> lv.getAdapter() != null);
		// The range 8 to 6 days ago includes both ends, so it holds three dates, and the first row
		// is the latest of them, 6 days ago: the list runs newest first.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals(TODAY.minusDays(6).toString(), lv.getAdapter().getItem(0));
		shadowOf(lv).performItemClick(0);
		EattingProjectDetailActivity d = open(EattingProjectDetailActivity.class, waitForStarted(EattingProjectDetailActivity.class));
		// Tapping row 0 opens the detail for 6 days ago, so it must match that day's plan.
		JSONObject meal = plan("1", TODAY.minusDays(6));
		assertEquals(meal.getString("MealName"), text(d, R.id.tv_title_text));
		assertEquals(meal.getString("Descr"), text(d, R.id.activity_eat_detail_descr));
	}

	@Test
	public void mealPlanTabsCarryTheWeekdayOfTheirDate() {
		EattingProjectActivity e = open(EattingProjectActivity.class,
				new Intent().putExtra("SysDate", "2026-12-17T10:00:00").putExtra("MealTypeId", "1"));
		android.widget.RadioGroup tabs = (android.widget.RadioGroup) e.findViewById(R.id.rg_nav_content);
		assertEquals("12月14日\n(周一)", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("12月17日\n(周四)", ((TextView) tabs.getChildAt(3)).getText().toString());
		assertEquals("12月20日\n(周天)", ((TextView) tabs.getChildAt(6)).getText().toString());
	}

	@Test
	public void historySearchChecksItsDates() throws Exception {
		EattingProjectHistoryActivity h = open(EattingProjectHistoryActivity.class,
				new Intent().putExtra("SysDate", Backend.now()).putExtra("MealTypeId", "1"));
		// The three checks are met in order: an empty date, then a start after the end, then an
		// end after today. Each new pick fixes the previous fault, so the next toast appears.
		click(h, R.id.eat_project_detail_history_find);
		assertEquals("日期不能为空", ShadowToast.getTextOfLatestToast());
		pick(h, R.id.eat_project_detail_history_begin, TODAY.minusDays(2));
		pick(h, R.id.eat_project_detail_history_end, TODAY.minusDays(3));
		click(h, R.id.eat_project_detail_history_find);
		assertEquals("起始时间不能大于截止日期", ShadowToast.getTextOfLatestToast());
		// The start is 2 days ago and the end is tomorrow, so only the end-after-today check can
		// fail.
		pick(h, R.id.eat_project_detail_history_end, TODAY.plusDays(1));
		click(h, R.id.eat_project_detail_history_find);
		assertEquals("截止日期不能大于当前时间", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sportPlanShowsTheDaysSportsAndReadsThemBackFromItsCache() throws Exception {
		String pid = login("13900000002");
		member(pid, TODAY.minusDays(1), TODAY.plusYears(1));
		Intent i = tap(steward().get(), R.id.psf_ll_sport_project, SportsProjectActivity.class);
		SportsProjectActivity s = open(SportsProjectActivity.class, i);
		ListView lv = (ListView) s.findViewById(R.id.asp_iv_sports_listview);
		waitFor(() -> lv.getAdapter() != null);
		JSONObject plan = plan("2", TODAY);
		assertEquals(plan.getString("Descr"), text(s, R.id.asp_iv_sports_tv_title_detail));
		// Adapter row 1, not row 0, carries the first entry of the plan's DailySportDatas.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(plan.getJSONArray("DailySportDatas").getJSONObject(0).getString("SpName"),
				((TextView) row.findViewById(R.id.asp_tv_sports_name_one)).getText().toString());
		// Tapping done on the row must make its detail text visible.
		row.findViewById(R.id.asp_tv_done_one).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.asp_tv_detail_one).getVisibility());

		backend.table("memberships").clear();
		// With no membership rows left, reopening with the same intent must still show the day's
		// description.
		assertEquals(plan.getString("Descr"), text(open(SportsProjectActivity.class, i), R.id.asp_iv_sports_tv_title_detail));
	}

	@Test
	public void illnessKnowledgeOpensItsPageOnTheServer() throws Exception {
		login("13900000003");
		IllKnowledgeActivity k = open(IllKnowledgeActivity.class, tap(steward().get(), R.id.psf_rb_health_guide, IllKnowledgeActivity.class));
		ListView lv = (ListView) k.findViewById(R.id.illness_knowledge_lv);
		// The seed gives three illness rows; the image of row 1 must have been loaded.
		assertEquals(3, lv.getAdapter().getCount());
		assertNotNull(((ImageView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.illness_knowledge_listview_iv)).getDrawable());
		shadowOf(lv).performItemClick(1);
		WebActivity web = open(WebActivity.class, waitForStarted(WebActivity.class));
		String html = AssessmentTest.page((WebView) web.findViewById(R.id.webview));
		// The page's HTML is read from the WebView and must hold this heading; it is also the
		// message if the assertion fails.
		assertTrue(html, html.contains("<h1>糖尿病</h1>"));
	}

	@Test
	public void eachButtonOpensItsScreenForANonMemberAndAMember() throws Exception {
		String pid = login("13900000004");
		ActivityController<MainActivity> c = steward();
		MainActivity main = c.get();
		// A non-member sees this invitation in place of a plan description.
		assertEquals("开通管家,为您安排您的健康方案", text(main, R.id.psf_eat_project_descr));
		// Buttons and screens are paired by index; these six open their screens whether or not the
		// patient is a member.
		int[] ids = { R.id.psf_rb_target_monitor, R.id.psf_rb_health_warn, R.id.psf_rb_health_guide, R.id.psf_rb_health_da,
				R.id.psf_rb_health_pg, R.id.psf_rb_kthy };
		List<Class<? extends Activity>> screens = List.of(DataMonitorActivity.class, AlertListActivity.class,
				IllKnowledgeActivity.class, HealthRecordPSActivity.class, HealthAssessmentActivity.class, JoinMemberResumeActivity.class);
		for (int i = 0; i < ids.length; i++) {
			tap(main, ids[i], screens.get(i));
		}
		// For a non-member, diet and sport ask in a dialog first, and confirming leads to the join
		// screen.
		for (int id : new int[] { R.id.psf_ll_diet_project, R.id.psf_ll_sport_project }) {
			click(main, id);
			assertNotNull(Screens.inDialog("您暂未开通乐康服务,不能享受此服务,确定开通？"));
			Screens.clickDialog("确定");
			waitForStarted(JoinMemberResumeActivity.class);
		}

		member(pid, TODAY, TODAY.plusYears(1));
		// Without again(), the page would keep its non-member answer and the diet and sport
		// buttons would still ask.
		again(c);
		JSONArray types = backend.seed.getJSONObject("steward").getJSONArray("MealTypes");
		assertEquals(types.getJSONObject(0).getString("Descr"), text(main, R.id.psf_eat_project_descr));
		assertEquals(types.getJSONObject(1).getString("Descr"), text(main, R.id.psf_sports_project_descr));
		for (int i = 0; i < ids.length; i++) {
			tap(main, ids[i], screens.get(i));
		}
		// Diet carries meal type 1 and sport type 2, the same keys plan() reads from the seed.
		assertEquals("1", tap(main, R.id.psf_ll_diet_project, EattingProjectActivity.class).getStringExtra("MealTypeId"));
		assertEquals("2", tap(main, R.id.psf_ll_sport_project, SportsProjectActivity.class).getStringExtra("MealTypeId"));
		JoinMemberResumeActivity r = open(JoinMemberResumeActivity.class, tap(main, R.id.psf_rb_kthy, JoinMemberResumeActivity.class));
		// Once the patient is a member, the join screen's button reads as already opened.
		waitFor(() -> "已开通管家".equals(text(r, R.id.arm_btn_join_member)));
	}

	@Test
	public void memberConsultsThePrivateDoctor() throws Exception {
		String pid = login("13900000005");
		member(pid, TODAY, TODAY.plusYears(1));
		Intent ask = tap(steward().get(), R.id.psf_ll_private_doctor, AskDoctorActivity.class);
		// The doctor's chat id and name are passed to the chat screen as extras.
		assertEquals("dr_wanglixin", ask.getStringExtra("userId"));
		assertEquals("王立新", ((DoctorBean) ask.getSerializableExtra("drBean")).getDrName());
		AskDoctorActivity a = open(AskDoctorActivity.class, ask);
		ListView lv = (ListView) a.findViewById(R.id.lv_ask_communication);
		type(a, R.id.et_ask_doctor_input, "饮食方案里的盐量合适吗");
		click(a, R.id.btn_ask_docotr_send);
		// The sent message must appear as the only row before the stored row is read back.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		// The message is kept in the DrMsg table under the patient's id and addressed to doctor id
		// 11.
		JSONObject stored = backend.where("DrMsg", "PatientID", pid).get(0);
		assertEquals("11", stored.getString("ToID"));
		assertEquals("饮食方案里的盐量合适吗", stored.getString("MsgContent"));
	}

	@Test
	public void privateDoctorFollowsTheTrialAndMembershipRules() throws Exception {
		// registered yesterday: straight to the doctor without level rows, after the trial dialog with a row of another level
		String pid = patient("13900000006", 1);
		ActivityController<MainActivity> c = steward();
		// With no membership rows, a patient in the trial goes straight to the doctor.
		tap(c.get(), R.id.psf_ll_private_doctor, AskDoctorActivity.class);
		backend.table("memberships").add(new JSONObject().put("LevelID", "3").put("PatientID", pid));
		again(c);
		click(c.get(), R.id.psf_ll_private_doctor);
		// A level 3 row brings up the trial dialog instead: 3 free days minus 1 day since
		// registration leaves 2.
		Screens.clickDialog("新用户享受免费咨询3天,只剩2天");
		Screens.clickDialog("确定");
		waitForStarted(AskDoctorActivity.class);

		// registered 4 days ago: the trial is over with or without such a row
		pid = patient("13900000007", 4);
		c = steward();
		click(c.get(), R.id.psf_ll_private_doctor);
		// With no rows, a patient registered 4 days ago is past the 3-day trial and is offered
		// membership.
		Screens.clickDialog("试用咨询已结束,确定要开通会员服务?");
		Screens.clickDialog("确定");
		waitForStarted(JoinMemberResumeActivity.class);
		JSONObject row = new JSONObject().put("LevelID", "3").put("PatientID", pid);
		backend.table("memberships").add(row);
		again(c);
		click(c.get(), R.id.psf_ll_private_doctor);
		// With a level 3 row, the same lapsed patient is offered the steward service instead.
		Screens.clickDialog("试用咨询已结束,确定要开通管家服务?");
		Screens.clickDialog("确定");
		waitForStarted(JoinMemberResumeActivity.class);
		// a member goes straight to the doctor; without a doctor of that name the page stays
		row.put("LevelID", "1");
		again(c);
		tap(c.get(), R.id.psf_ll_private_doctor, AskDoctorActivity.class);
		// GetCurrDocInfo now answers with an empty doctor list, so the next tap finds no doctor
		// and shows a toast in place of the chat screen.
		backend.endpoints.put("GetCurrDocInfo", p -> Backend.reply("1").put("List", new JSONArray()));
		click(c.get(), R.id.psf_ll_private_doctor);
		waitForToast("暂无私人医生");
	}
}
