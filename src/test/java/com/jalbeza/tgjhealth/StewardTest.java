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

import com.jalbeza.tgjhealth.headerfragment.EattingProjectActivity;
import com.jalbeza.tgjhealth.headerfragment.EattingProjectDetailActivity;
import com.jalbeza.tgjhealth.headerfragment.IllKnowledgeActivity;
import com.jalbeza.tgjhealth.headerfragment.SportsProjectActivity;
import com.jalbeza.tgjhealth.report.zxk.EattingProjectHistoryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;

import stub.server.Backend;

public class StewardTest extends AppTest {

	static final LocalDate TODAY = LocalDate.now();

	/** The seed plan of a type that the stand-in allots for a day. */
	static JSONObject plan(String type, LocalDate d) throws Exception {
		JSONArray plans = backend.seed.getJSONObject("steward").getJSONObject("Plans").getJSONArray(type);
		return plans.getJSONObject((int) Math.floorMod(d.toEpochDay(), (long) plans.length()));
	}

	/** A VIP membership held from one day to another, as a paid order would leave it. */
	static void member(String pid, LocalDate from, LocalDate to) throws Exception {
		backend.table("memberships").add(new JSONObject().put("MlpID", backend.newId()).put("LevelID", "2")
				.put("LevelName", "VIP会员").put("PatientID", pid).put("CreateDate", from + "T08:00:00")
				.put("ExpireDate", to + "T08:00:00"));
	}

	/** Picks the date in the date dialog that the view opens. */
	static void pick(Activity a, int id, LocalDate d) {
		click(a, id);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View page(EattingProjectActivity e, int day) {
		Fragment f = e.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + day);
		return f.getView();
	}

	@Test
	public void mealPlanShowsTheWeekByDayAndHistoryOpensTheTappedDate() throws Exception {
		String pid = login("13900000001");
		LocalDate monday = TODAY.with(DayOfWeek.MONDAY);
		member(pid, TODAY.minusDays(10), monday.plusDays(1));
		EattingProjectActivity e = open(EattingProjectActivity.class, new Intent().putExtra("SysDate", Backend.now())
				.putExtra("MealTypeId", "1").putExtra("difference", "饮食方案"));
		waitFor(() -> page(e, 1) != null);
		assertEquals(plan("1", monday).getString("Descr"), ((TextView) page(e, 0).findViewById(R.id.item_eatting_project_iv_mealname)).getText().toString());
		click(e, 5);
		waitFor(() -> page(e, 5) != null);
		assertEquals(View.VISIBLE, page(e, 5).findViewById(R.id.layout_loading_error).getVisibility());

		click(e, R.id.activity_eat_project_tv_history);
		EattingProjectHistoryActivity h = open(EattingProjectHistoryActivity.class, waitForStarted(EattingProjectHistoryActivity.class));
		pick(h, R.id.eat_project_detail_history_begin, TODAY.minusDays(8));
		pick(h, R.id.eat_project_detail_history_end, TODAY.minusDays(6));
		click(h, R.id.eat_project_detail_history_find);
		ListView lv = (ListView) h.findViewById(R.id.activity_eat_history_listview);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals(TODAY.minusDays(6).toString(), lv.getAdapter().getItem(0));
		shadowOf(lv).performItemClick(0);
		EattingProjectDetailActivity d = open(EattingProjectDetailActivity.class, waitForStarted(EattingProjectDetailActivity.class));
		JSONObject meal = plan("1", TODAY.minusDays(6));
		assertEquals(meal.getString("MealName"), text(d, R.id.tv_title_text));
		assertEquals(meal.getString("Descr"), text(d, R.id.activity_eat_detail_descr));
	}

	@Test
	public void historySearchChecksItsDates() throws Exception {
		EattingProjectHistoryActivity h = open(EattingProjectHistoryActivity.class,
				new Intent().putExtra("SysDate", Backend.now()).putExtra("MealTypeId", "1"));
		click(h, R.id.eat_project_detail_history_find);
		assertEquals("日期不能为空", ShadowToast.getTextOfLatestToast());
		pick(h, R.id.eat_project_detail_history_begin, TODAY.minusDays(2));
		pick(h, R.id.eat_project_detail_history_end, TODAY.minusDays(3));
		click(h, R.id.eat_project_detail_history_find);
		assertEquals("起始时间不能大于截止日期", ShadowToast.getTextOfLatestToast());
		pick(h, R.id.eat_project_detail_history_end, TODAY.plusDays(1));
		click(h, R.id.eat_project_detail_history_find);
		assertEquals("截止日期不能大于当前时间", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sportPlanShowsTheDaysSportsAndReadsThemBackFromItsCache() throws Exception {
		String pid = login("13900000002");
		member(pid, TODAY.minusDays(1), TODAY.plusYears(1));
		Intent i = new Intent().putExtra("SysDate", Backend.now()).putExtra("MealTypeId", "2");
		SportsProjectActivity s = open(SportsProjectActivity.class, i);
		ListView lv = (ListView) s.findViewById(R.id.asp_iv_sports_listview);
		waitFor(() -> lv.getAdapter() != null);
		JSONObject plan = plan("2", TODAY);
		assertEquals(plan.getString("Descr"), text(s, R.id.asp_iv_sports_tv_title_detail));
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(plan.getJSONArray("DailySportDatas").getJSONObject(0).getString("SpName"),
				((TextView) row.findViewById(R.id.asp_tv_sports_name_one)).getText().toString());
		row.findViewById(R.id.asp_tv_done_one).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.asp_tv_detail_one).getVisibility());

		backend.table("memberships").clear();
		assertEquals(plan.getString("Descr"), text(open(SportsProjectActivity.class, i), R.id.asp_iv_sports_tv_title_detail));
	}

	@Test
	public void illnessKnowledgeOpensItsPageOnTheServer() throws Exception {
		IllKnowledgeActivity k = Robolectric.setupActivity(IllKnowledgeActivity.class);
		ListView lv = (ListView) k.findViewById(R.id.illness_knowledge_lv);
		assertEquals(3, lv.getAdapter().getCount());
		assertNotNull(((ImageView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.illness_knowledge_listview_iv)).getDrawable());
		shadowOf(lv).performItemClick(1);
		WebActivity web = open(WebActivity.class, waitForStarted(WebActivity.class));
		String html = AssessmentTest.page((WebView) web.findViewById(R.id.webview));
		assertTrue(html, html.contains("<h1>糖尿病</h1>"));
	}
}
