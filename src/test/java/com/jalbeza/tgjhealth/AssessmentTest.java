/*
 * Drives the health-assessment flows. HealthAssessmentActivity chooses a questionnaire or a
 * report, QuestionnaireActivity is filled through header and answer, the saved rows are read back
 * from the backend tables, and the report WebActivity is checked by fetching the page it loads.
 * The assessment_type_key extra selects the questionnaire: 1 for lifestyle, 2 and 3 for disease
 * risk, 4 for the TCM constitution one. The app works on worker threads, so settle() waits until
 * each thread named Thread-n that began during this test has ended and the main looper has run
 * their results. answer() reads the question pages through reflection on every round.
 */
package com.jalbeza.tgjhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.Net;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.MutipleLineInputView;
import com.jalbeza.tgjhealth.view.QuestionnaireView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntUnaryOperator;

import stub.server.Backend;

public class AssessmentTest extends AppTest {

	private static boolean noWorkers() {
		// Worker threads are told apart by the default Thread-<n> name and by not being in the
		// snapshot AppTest takes before each test, so a thread an earlier test left running does
		// not block this one.
		return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.isAlive() && t.getName().matches("Thread-\\d+") && !earlier.contains(t));
	}

	/** Waits until the app's worker threads are done and the main looper has handled their results. */
	static void settle() {
		// Idling the main looper can start new workers from the results it handles, so the wait
		// repeats until none are alive after an idle.
		do {
			waitFor(AssessmentTest::noWorkers);
			shadowOf(Looper.getMainLooper()).idle();
		} while (!noWorkers());
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() runs create, start and resume; settle() then lets the screen's first loads
		// finish before the caller looks at it.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return a;
	}

	/** Taps the view and then the item of the choice popup it opens. */
	static void pick(View input, int position) {
		input.performClick();
		pickLatest(position);
	}

	/** Taps the item of the choice popup shown last. */
	static void pickLatest(int position) {
		// The latest popup window shown in the application is taken to be the choice list just
		// opened.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) w.getContentView().findViewById(R.id.lv_choice);
		lv.performItemClick(null, position, position);
	}

	static String page(WebView web) throws Exception {
		// The page text is fetched directly from the URL the WebView was told to load, so the
		// assertions see the report the server produced.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Next on the personal-data page. */
	static void next(QuestionnaireActivity q) {
		((View) q.findViewById(R.id.inputview_gender).getParent()).findViewById(R.id.btn_next).performClick();
	}

	/** Fills the personal-data page of the lifestyle questionnaire and goes on. */
	static void header(QuestionnaireActivity q) {
		// Position 1 is the woman: the form later shows 女 and the survey stores PatientSex "2".
		pick(q.findViewById(R.id.inputview_gender), 1);
		// Settling here lets any work started by the gender pick finish before the other fields
		// are set.
		settle();
		((InputView) q.findViewById(R.id.inputview_birthday)).setValue("1965-4-9");
		((InputView) q.findViewById(R.id.inputview_height)).setValue("170");
		((InputView) q.findViewById(R.id.inputview_weight)).setValue("80");
		((InputView) q.findViewById(R.id.inputview_waistline)).setValue("92");
		// Education position 2 is stored as "5" and shown as 本科; marriage position 0 is stored as
		// "1", as the lifestyle test checks.
		pick(q.findViewById(R.id.inputview_education), 2);
		pick(q.findViewById(R.id.inputview_marriage), 0);
		next(q);
		// Page 1 is reached only when the personal data was accepted; an incomplete page is
		// refused with a toast.
		assertEquals(1, ((ViewPager) q.findViewById(R.id.viewpager_questionnaire)).getCurrentItem());
	}

	/**
	 * Answers every question page: the option the choice gives for its index, or on a wheel page as
	 * many steps down (up when negative). Next on the last page submits.
	 */
	@SuppressWarnings("unchecked")
	static void answer(QuestionnaireActivity q, IntUnaryOperator choice) throws Exception {
		// listQViews is private, so it is read by reflection; it is read again each round so that
		// pages added or removed by an earlier answer are counted.
		java.lang.reflect.Field f = QuestionnaireActivity.class.getDeclaredField("listQViews");
		f.setAccessible(true);
		for (int i = 0;; i++) {
			List<QuestionnaireView> pages = new ArrayList<QuestionnaireView>();
			for (View v : (List<View>) f.get(q)) {
				if (v instanceof QuestionnaireView) {
					pages.add((QuestionnaireView) v);
				}
			}
			// Views that are not QuestionnaireView are skipped, so i counts question pages only,
			// and the loop ends after the last of them.
			if (i == pages.size()) {
				break;
			}
			QuestionnaireView v = pages.get(i);
			int c = choice.applyAsInt(i);
			// A visible input layout marks a wheel page; child 2 of the wheel steps down and child
			// 0 steps up, so c = 2 taps child 2 twice and c = -1 taps child 0 once.
			if (v.findViewById(R.id.layout_input_layout).getVisibility() == View.VISIBLE) {
				ViewGroup wheel = (ViewGroup) v.findViewById(R.id.wheelview_hour);
				for (int k = 0; k < Math.abs(c); k++) {
					wheel.getChildAt(c > 0 ? 2 : 0).performClick();
				}
			} else {
				// Otherwise c indexes the five choice rows, so it must be 0 to 4.
				v.findViewById(new int[] { R.id.layout_choice_1, R.id.layout_choice_2, R.id.layout_choice_3,
						R.id.layout_choice_4, R.id.layout_choice_5 }[c]).performClick();
			}
			// Next on the last question page submits, and the settle() below waits for the save
			// and the screen it opens.
			v.findViewById(R.id.btn_next).performClick();
		}
		settle();
	}

	static Intent tap(Activity a, int id) {
		click(a, id);
		// The intent is taken off the activity's started list, so a second call sees only later
		// starts.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void lifestyleQuestionnaireStoresAnswersAndOpensItsReport() throws Exception {
		String pid = login("13800000011");
		HealthAssessmentActivity ha = Robolectric.setupActivity(HealthAssessmentActivity.class);
		settle();
		Intent open = tap(ha, R.id.layout_assessment_life_style);
		assertEquals(1, open.getIntExtra("assessment_type_key", 0));
		QuestionnaireActivity q = start(QuestionnaireActivity.class, open);
		header(q);
		// the two wheel questions: 10 + 2 cigarettes a day, 8 - 1 hours of sleep
		answer(q, i -> i == 19 ? 2 : i == 20 ? -1 : i == 8 ? 2 : 0);
		assertEquals("保存问卷成功", ShadowToast.getTextOfLatestToast());

		JSONObject survey = backend.table("surveys").get(0);
		JSONObject row = backend.table("survey_reports").get(0);
		assertEquals("Lf", row.getString("Type"));
		assertEquals(survey.getString("ID"), row.getString("RptID"));
		assertEquals("2", survey.getString("PatientSex"));
		// The answers pick option 0 everywhere except question index 8, which takes option 2, and
		// the wheels at 19 and 20, 2 steps down and 1 up; so subject s stores option s*100+1, such
		// as 201, but subject 9 stores 903.
		StringBuilder subjects = new StringBuilder("1");
		StringBuilder opts = new StringBuilder("101");
		for (int s = 2; s <= 19; s++) {
			subjects.append("$").append(s);
			opts.append("$").append(s * 100 + (s == 9 ? 3 : 1));
		}
		// The two wheel subjects, 20 and 21, store their values, 12 cigarettes and 7 hours,
		// instead of an option id.
		assertEquals(subjects + "$20$21", row.getString("SubjectIDs"));
		assertEquals(opts + "$12$7", row.getString("OptIDs"));
		assertTrue(row.getString("OptNames").startsWith("少于300克$少于200克$") && row.getString("OptNames").endsWith("$吸烟$从不$不运动$少于4小时$好$从不$少于1200毫升$快$经常$少于50克$经常$12$7"));
		assertEquals("1$1$1$1$1$1$1$0$1$0$1$0$0$0$1$1$1$0$1", row.getString("OptStatuses"));
		// Eighteen separators join nineteen empty descriptions.
		assertEquals("$".repeat(18), row.getString("OptDescrs"));
		assertEquals("1965-4-9 80 2 1 5", row.getString("Birthday") + " " + row.getString("Weight") + " "
				+ row.getString("PatientSex") + " " + row.getString("MaritalStatus") + " " + row.getString("Education"));

		Intent report = waitForStarted(WebActivity.class);
		// The report path is relative; WebActivity loads it under the server root and app/, as
		// reportPageActionFollowsItsTag shows.
		assertEquals("ReportLifeStyle.aspx?PatientID=" + pid + "&id=" + row.getString("ID"), report.getStringExtra("joint_key"));
		WebActivity web = start(WebActivity.class, report);
		String html = page((WebView) web.findViewById(R.id.webview));
		// BMI from 80 kg at 1.70 m is 80 / 2.89 = 27.68, shown rounded as 27.7.
		assertTrue(html, html.contains("生活方式评估报告") && html.contains("第9题：吸烟（需改进）") && html.contains("BMI 27.7"));

		// the assessment screen now opens the report, which offers a new assessment
		ha = Robolectric.setupActivity(HealthAssessmentActivity.class);
		settle();
		// With a saved lifestyle report, the entry opens the report instead of a new
		// questionnaire, tagged 101 so the report page offers a new one.
		assertFalse(ha.isLifeStyleNew);
		Intent again = tap(ha, R.id.layout_assessment_life_style);
		assertEquals(report.getStringExtra("joint_key"), again.getStringExtra("joint_key"));
		assertEquals(101, again.getIntExtra("right_action_tag", 0));
		// and the next questionnaire is filled in from what was saved
		q = start(QuestionnaireActivity.class, open);
		// The same opening intent is reused, and the personal-data page is filled in from the last
		// save.
		assertEquals("女 170 92 本科", ((InputView) q.findViewById(R.id.inputview_gender)).getValue() + " "
				+ ((InputView) q.findViewById(R.id.inputview_height)).getValue() + " "
				+ ((InputView) q.findViewById(R.id.inputview_waistline)).getValue() + " "
				+ ((InputView) q.findViewById(R.id.inputview_education)).getValue());
	}

	@Test
	public void lifestyleQuestionnaireAsksAndSendsTheFamilyHistory() throws Exception {
		login("13800000016");
		QuestionnaireActivity q = start(QuestionnaireActivity.class, new Intent().putExtra("assessment_type_key", 1));
		q.findViewById(R.id.inputview_family_illness).performClick();
		// The family-illness field starts MutilpChoiceActivity for a result; the test builds it,
		// ticks rows 0 and 6, confirms with layout_left, then hands the result back through
		// receiveResult.
		Intent pick = shadowOf(q).getNextStartedActivityForResult().intent;
		MutilpChoiceActivity m = Robolectric.buildActivity(MutilpChoiceActivity.class, pick).setup().get();
		ListView lv = (ListView) m.findViewById(R.id.lv_mutilp_choice);
		lv.performItemClick(null, 0, 0);
		lv.performItemClick(null, 6, 6);
		m.findViewById(R.id.layout_left).performClick();
		shadowOf(q).receiveResult(pick, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		header(q);
		answer(q, i -> 0);
		org.json.JSONArray family = new org.json.JSONArray(backend.table("survey_reports").get(0).getString("FamilyIll"));
		// Each ticked illness is sent with its name and id: 高血压 with 1, 其他 with 0.
		assertEquals("高血压 1 其他 0", family.getJSONObject(0).getString("IllName") + " " + family.getJSONObject(0).getString("IllnessID")
				+ " " + family.getJSONObject(1).getString("IllName") + " " + family.getJSONObject(1).getString("IllnessID"));
	}

	@Test
	public void diseaseRiskQuestionnaireShowsTheRiskListAndReassesses() throws Exception {
		login("13800000012");
		// Birthday and sex are set straight on the account record after login.
		backend.accounts.get("13800000012").put("Birthday", "1990-3-1").put("PatientSex", "1");
		List<String> types = new ArrayList<String>();
		Backend.Endpoint info = backend.endpoints.get("GetPatientHealthInfo");
		// Records the Type of every health-info request before passing it on.
		backend.endpoints.put("GetPatientHealthInfo", p -> {
			types.add(p.get("Type"));
			return info.handle(p);
		});
		HealthAssessmentActivity ha = Robolectric.setupActivity(HealthAssessmentActivity.class);
		settle();
		Intent open = tap(ha, R.id.layout_assessment_disease_risk);
		assertEquals(3, open.getIntExtra("assessment_type_key", 0));
		QuestionnaireActivity q = start(QuestionnaireActivity.class, open);
		// the unhealthy answer of salt, fat, smoking, drinking, exercise and stress
		answer(q, i -> i == 4 || i == 5 || i == 10 ? 0 : i == 8 || i == 9 || i == 13 ? 2 : i < 19 ? 1 : 0);
		// Indexes 4, 5 and 10 took option 0, indexes 8, 9 and 13 option 2, the rest below 19
		// option 1, and those from 19 on option 0.
		JSONObject row = backend.table("survey_reports").get(0);
		assertEquals("illNutrition", row.getString("Type"));
		// This questionnaire writes a survey report only, no physique report.
		assertTrue(backend.table("physique_reports").isEmpty());

		DiseasesReportListActivity list = start(DiseasesReportListActivity.class, waitForStarted(DiseasesReportListActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.lv_diseases_report);
		ListAdapter rows = lv.getAdapter();
		assertEquals(1 + 2 + 5, rows.getCount());
		String section = ((TextView) rows.getView(1, null, lv).findViewById(R.id.tv_diseases_section)).getText().toString();
		// The section title begins with the date the backend gives, so it follows today's date.
		assertEquals(Backend.now().substring(0, 10) + "疾病风险评估报告", section);
		View hypertension = rows.getView(3, null, lv);
		TextView level = (TextView) hypertension.findViewById(R.id.tv_diseases_level);
		assertEquals("高血压 高风险", ((TextView) hypertension.findViewById(R.id.tv_diseases_name)).getText() + " " + level.getText());
		// A high risk is shown in red and a medium one in grey.
		assertEquals(list.getResources().getColor(R.color.red), level.getCurrentTextColor());
		TextView diabetes = (TextView) rows.getView(4, null, lv).findViewById(R.id.tv_diseases_level);
		assertEquals("中风险", diabetes.getText().toString());
		assertEquals(list.getResources().getColor(R.color.grey), diabetes.getCurrentTextColor());

		lv.performItemClick(hypertension, 3, 3);
		Intent risk = shadowOf(list).getNextStartedActivity();
		// The risk report is chosen by illness id and by the id of the stored survey report.
		assertEquals("ReportRisk.aspx?IllnessID=1&RptId=" + row.getString("ID"), risk.getStringExtra("joint_key"));
		String html = page((WebView) start(WebActivity.class, risk).findViewById(R.id.webview));
		assertTrue(html, html.contains("高血压风险评估报告") && html.contains("高风险") && html.contains("第9题：吸烟"));

		// The list's right button reassesses with type 2, and the saved report keeps Type
		// illNutrition as it did for type 3.
		Intent redo = tap(list, R.id.layout_right);
		assertEquals(2, redo.getIntExtra("assessment_type_key", 0));
		answer(start(QuestionnaireActivity.class, redo), i -> 0);
		waitForStarted(DiseasesReportListActivity.class);
		assertEquals("illNutrition", backend.table("survey_reports").get(1).getString("Type"));
		// Both health-info loads, from the first questionnaire and from the reassessment, asked
		// for illNutrition.
		assertEquals(List.of("illNutrition", "illNutrition"), types);
		ha = Robolectric.setupActivity(HealthAssessmentActivity.class);
		settle();
		// Once a risk report exists, the entry opens the report list directly.
		assertEquals(DiseasesReportListActivity.class.getName(), tap(ha, R.id.layout_assessment_disease_risk).getComponent().getClassName());
	}

	@Test
	public void tcmQuestionnaireDropsTheOtherSexQuestionAndOpensItsReport() throws Exception {
		String pid = login("13800000013");
		HealthAssessmentActivity ha = Robolectric.setupActivity(HealthAssessmentActivity.class);
		settle();
		Intent open = tap(ha, R.id.layout_assessment_cn_c);
		assertEquals(4, open.getIntExtra("assessment_type_key", 0));
		QuestionnaireActivity q = start(QuestionnaireActivity.class, open);
		// a woman: "总是" (5) for the damp-heat questions 29-35, "很少" (2) for the rest
		answer(q, i -> i == 0 ? 1 : i >= 29 && i <= 35 ? 4 : 1);
		// Question 0 took option 1, the woman; indexes 29 to 35 took option 4, 总是, scored 5; the
		// rest took option 1, 很少, scored 2.
		assertEquals("保存中医体质问卷成功", ShadowToast.getTextOfLatestToast());
		JSONObject row = backend.table("physique_reports").get(0);
		assertEquals(backend.table("surveys").get(0).getString("ID"), row.getString("RptID"));
		// The limit -1 keeps empty trailing fields, so all 61 slots count.
		String[] scores = row.getString("OptIDs").split("\\$", -1);
		assertEquals(61, scores.length);
		assertEquals("2 2 5 5 2 2", scores[0] + " " + scores[1] + " " + scores[34] + " " + scores[35] + " " + scores[37] + " " + scores[60]);
		// The slot of the dropped other-sex question is left empty rather than removed.
		assertEquals("", scores[36]);
		// The empty slot also shows up in the option names, as an empty field between two others.
		assertTrue(row.getString("OptNames").contains("总是$$很少"));

		Intent report = waitForStarted(WebActivity.class);
		assertEquals("ReportPhysiqueCN.aspx?PatientID=" + pid + "&id=" + row.getString("ID"), report.getStringExtra("joint_key"));
		String html = page((WebView) start(WebActivity.class, report).findViewById(R.id.webview));
		assertTrue(html, html.contains("您的体质：湿热质</p>"));
		ha = Robolectric.setupActivity(HealthAssessmentActivity.class);
		settle();
		Intent again = tap(ha, R.id.layout_assessment_cn_c);
		assertEquals(report.getStringExtra("joint_key"), again.getStringExtra("joint_key"));
		// Tag 103 lets the TCM report page offer a new TCM questionnaire.
		assertEquals(103, again.getIntExtra("right_action_tag", 0));
	}

	@Test
	public void healthStatusReportIsEnteredAndThenShown() throws Exception {
		String pid = login("13800000014");
		HealthAssessmentActivity ha = Robolectric.setupActivity(HealthAssessmentActivity.class);
		settle();
		HealthStatusAddActivity add = start(HealthStatusAddActivity.class, tap(ha, R.id.layout_assessment_health_status));
		((InputView) add.findViewById(R.id.inputview_medical_num)).setValue("TJ-001");
		((MutipleLineInputView) add.findViewById(R.id.inputview_summarize)).setValue("血压偏高");
		// Institution and date are still empty, so this first save is refused.
		click(add, R.id.layout_right);
		settle();
		assertEquals("录入体检报告失败", ShadowToast.getTextOfLatestToast());
		((InputView) add.findViewById(R.id.inputview_medical_institution)).setValue("市第一医院");
		((InputView) add.findViewById(R.id.inputview_medical_date)).setValue("2016-5-20");
		((MutipleLineInputView) add.findViewById(R.id.inputview_advice)).setValue("低盐饮食");
		click(add, R.id.layout_right);
		settle();
		assertEquals("录入体检报告成功", ShadowToast.getTextOfLatestToast());
		JSONObject row = backend.table("checkup_reports").get(0);
		assertEquals("市第一医院 TJ-001 2016-5-20 血压偏高 低盐饮食", row.getString("Hospital") + " " + row.getString("CheckRptNO")
				+ " " + row.getString("CheckTime") + " " + row.getString("Summarize") + " " + row.getString("Advice"));

		ha = Robolectric.setupActivity(HealthAssessmentActivity.class);
		settle();
		Intent report = tap(ha, R.id.layout_assessment_health_status);
		assertEquals("ReportHealthStatus.aspx?PatientID=" + pid + "&id=" + row.getString("ID"), report.getStringExtra("joint_key"));
		String html = page((WebView) start(WebActivity.class, report).findViewById(R.id.webview));
		assertTrue(html, html.contains("市第一医院") && html.contains("低盐饮食"));

		// Port 1 is outside the backend's port range, so the third save fails with the network
		// error toast.
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "server_url", "http://127.0.0.1:1/");
		click(add, R.id.layout_right);
		settle();
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedSavesAndMissingReportsKeepTheScreen() throws Exception {
		String pid = login("13800000015");
		// assessment_is_new true marks a fresh assessment.
		Intent lifestyle = new Intent().putExtra("assessment_type_key", 1).putExtra("assessment_is_new", true);
		QuestionnaireActivity q = start(QuestionnaireActivity.class, lifestyle);
		// Next on an empty personal-data page is refused with a toast.
		next(q);
		assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());

		// a survey issued earlier is the one the answers are saved to
		String issued = backend.endpoints.get("IssueSurvey").handle(java.util.Map.of("PatientID", pid, "Type", "Lf")).getString("ID");
		List<String> sent = new ArrayList<String>();
		// The save endpoint now answers "0", which the app must treat as a refused save.
		backend.endpoints.put("SaveSurveyPHF", p -> {
			sent.add(p.get("RptID"));
			return Backend.reply("0");
		});
		q = start(QuestionnaireActivity.class, lifestyle);
		header(q);
		answer(q, i -> 0);
		assertEquals("保存问卷失败", ShadowToast.getTextOfLatestToast());
		assertFalse(q.isFinishing());
		// has_assess is kept in a preferences file named after the patient id and stays false
		// after a refused save.
		assertFalse(SpUtil.getSPValue(HApplication.context, pid, 0, "has_assess", false));
		assertEquals(List.of(issued), sent);
		// A single survey row means no second survey was issued for this save.
		assertEquals(1, backend.table("surveys").size());

		// no physique survey could be issued, so the save is refused
		backend.endpoints.put("IssuePhysiqueSurvey", p -> Backend.reply("0"));
		q = start(QuestionnaireActivity.class, new Intent().putExtra("assessment_type_key", 4));
		answer(q, i -> 0);
		assertEquals("保存中医体质问卷失败", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.table("physique_reports").isEmpty());

		// The newest-report endpoint answers with report 999; the list screen is expected to fail
		// loading it and leave the list without an adapter.
		backend.endpoints.put("GetIllReportNew", p -> Backend.reply("1").put("ID", "999").put("CreateTime", "2016-01-01"));
		DiseasesReportListActivity list = start(DiseasesReportListActivity.class, new Intent());
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ((ListView) list.findViewById(R.id.lv_diseases_report)).getAdapter());
	}

	@Test
	public void reportPageActionFollowsItsTag() {
		// Tag 101 opens the lifestyle questionnaire, 102 the health-status entry and 103 the TCM
		// questionnaire; both questionnaires open as not new.
		int[] tags = { 101, 102, 103 };
		String[] opens = { QuestionnaireActivity.class.getName(), HealthStatusAddActivity.class.getName(), QuestionnaireActivity.class.getName() };
		for (int k = 0; k < tags.length; k++) {
			Intent i = new Intent().putExtra("joint_key", "ReportLifeStyle.aspx?PatientID=1&id=2").putExtra("right_action_tag", tags[k]);
			WebActivity web = start(WebActivity.class, i);
			// The loaded URL is the server root, then app/, then the joint_key path.
			assertEquals(Net.getServerRoot() + "app/ReportLifeStyle.aspx?PatientID=1&id=2", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
			Intent next = tap(web, R.id.layout_right);
			assertEquals(opens[k], next.getComponent().getClassName());
			if (tags[k] != 102) {
				assertFalse(next.getBooleanExtra("assessment_is_new", true));
			}
			assertEquals(tags[k] == 101 ? 1 : tags[k] == 103 ? 4 : 0, next.getIntExtra("assessment_type_key", 0));
		}
		// Without a right_action_tag the right button starts nothing.
		WebActivity plain = start(WebActivity.class, new Intent().putExtra("joint_key", "x.aspx"));
		click(plain, R.id.layout_right);
		assertEquals(null, shadowOf(plain).getNextStartedActivity());
	}
}
