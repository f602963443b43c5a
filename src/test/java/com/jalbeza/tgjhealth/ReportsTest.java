/*
 * Covers the report history lists, the health-problem page, the scheme and news PDFs, the health
 * action plan with its saved choices, and the empty and failed states. Data is seeded by calling
 * the backend's endpoint handlers directly (survey, physique). Screens are then opened through the
 * Intents that taps on the assessment or main page start. texts and rows flatten the visible views
 * into "|"-joined strings, so a whole list is checked with one assertEquals. Helpers such as
 * start, tap and settle come from AssessmentTest.
 */
package com.jalbeza.tgjhealth;

import static com.jalbeza.tgjhealth.AssessmentTest.answer;
import static com.jalbeza.tgjhealth.AssessmentTest.header;
import static com.jalbeza.tgjhealth.AssessmentTest.settle;
import static com.jalbeza.tgjhealth.AssessmentTest.start;
import static com.jalbeza.tgjhealth.AssessmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import stub.server.Backend;

public class ReportsTest extends AppTest {

	/** Saves a lifestyle ("Lf") or disease-risk survey in the stand-in; unhealthy answers to the subjects. */
	private static String survey(String pid, String type, int... unhealthy) throws Exception {
		// Subject IDs are always 1 to 19 joined by "$". Only the listed numbers get status "1".
		// For example, survey(pid, "Lf", 9) sends states with "1" in ninth place only. Repeated or
		// out-of-range numbers change nothing.
		StringBuilder subjects = new StringBuilder(), states = new StringBuilder();
		for (int s = 1; s <= 19; s++) {
			boolean bad = false;
			for (int u : unhealthy) {
				bad |= u == s;
			}
			subjects.append(s > 1 ? "$" : "").append(s);
			states.append(s > 1 ? "$" : "").append(bad ? "1" : "0");
		}
		// The SaveSurveyPHF handler is called without HTTP, and OptNames reuses the subject
		// numbers.
		return backend.endpoints.get("SaveSurveyPHF").handle(Map.of("patientID", pid, "Type", type, "SubjectIDs", subjects.toString(),
				"OptStatuses", states.toString(), "OptNames", subjects.toString())).getString("ReportID");
	}

	private static String physique(String pid) throws Exception {
		// A physique report must first be issued, and its ID is then passed as RptID to the save
		// call. The ID returned by the save is what the report list links to.
		String rpt = backend.endpoints.get("IssuePhysiqueSurvey").handle(Map.of("PatientID", pid)).getString("ID");
		return backend.endpoints.get("SavePhysiqueSurvey").handle(Map.of("PatientID", pid, "RptID", rpt, "OptIDs", "1$2")).getString("ID");
	}

	/** Every text shown in the view, joined by "|". */
	private static String texts(View v) {
		// A TextView, which includes buttons and checkboxes, gives its own text and stops the
		// walk. Any other view that isn't a ViewGroup adds nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			// Children that are INVISIBLE or GONE are skipped, so hidden sections drop out of the
			// expected strings. The view first passed in is included whatever its visibility.
			if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is inflated fresh with a null convertView, so every adapter row is read,
			// not just the ones on screen.
			sb.append(texts(a.getView(i, null, lv)));
		}
		return sb.toString();
	}

	private static Intent tapRow(Activity a, int listId, int position) {
		ListView lv = (ListView) a.findViewById(listId);
		// The result is null when the row starts no activity, and tests use that to check header
		// rows.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	private static HealthAssessmentActivity assessment() {
		HealthAssessmentActivity ha = Robolectric.setupActivity(HealthAssessmentActivity.class);
		// settle lets the page's loads finish before any tap.
		settle();
		return ha;
	}

	@Test
	public void reportHistoriesListEachReportAndOpenIt() throws Exception {
		String pid = login("13800001401");
		// Only the two "Lf" surveys appear in the lifestyle list, newest first. So row 0 links to
		// last and row 1 links to first.
		String first = survey(pid, "Lf");
		survey(pid, "illNutrition");
		String last = survey(pid, "Lf");
		String checkup = backend.endpoints.get("AduitCheckupreport").handle(Map.of("PatientID", pid, "CheckRptID", "0", "Hospital", "市第一医院",
				"CheckTime", "2016-5-20")).getString("ID");
		String tcm = physique(pid);
		HealthAssessmentActivity ha = assessment();
		// The first 10 characters of the backend's clock are the date shown for reports made now.
		String today = Backend.now().substring(0, 10);

		LifeStyleReportListActivity lf = start(LifeStyleReportListActivity.class, tap(ha, R.id.tv_life_style_history));
		assertEquals("生活方式评估报告|" + today + "|生活方式评估报告|" + today + "|", rows((ListView) lf.findViewById(R.id.lv_life_style_report)));
		assertEquals("ReportLifeStyle.aspx?PatientID=" + pid + "&id=" + last, tapRow(lf, R.id.lv_life_style_report, 0).getStringExtra("joint_key"));
		assertEquals("ReportLifeStyle.aspx?PatientID=" + pid + "&id=" + first, tapRow(lf, R.id.lv_life_style_report, 1).getStringExtra("joint_key"));

		HealthStatusReportListActivity hs = start(HealthStatusReportListActivity.class, tap(ha, R.id.tv_health_status_history));
		// The checkup row shows the CheckTime it was saved with, not today.
		assertEquals("健康状况报告|2016-5-20|", rows((ListView) hs.findViewById(R.id.lv_health_status_report)));
		assertEquals("ReportHealthStatus.aspx?PatientID=" + pid + "&id=" + checkup,
				tapRow(hs, R.id.lv_health_status_report, 0).getStringExtra("joint_key"));

		ConstitutionReportListActivity cn = start(ConstitutionReportListActivity.class, tap(ha, R.id.tv_cn_c_history));
		assertEquals("中医体质辨识报告|" + today + "|", rows((ListView) cn.findViewById(R.id.lv_constitution_report)));
		assertEquals("ReportPhysiqueCN.aspx?PatientID=" + pid + "&id=" + tcm, tapRow(cn, R.id.lv_constitution_report, 0).getStringExtra("joint_key"));
	}

	@Test
	public void firstAssessmentLeadsToTheHealthProblemsFound() throws Exception {
		String pid = login("13800001402");
		HealthAssessmentActivity ha = assessment();
		StartAsessmentActivity sa = start(StartAsessmentActivity.class, tap(ha, R.id.layout_assessment_problem));
		click(sa, R.id.btn_start_assement);
		Intent open = shadowOf(sa).getNextStartedActivityForResult().intent;
		// The start button opens the questionnaire for a result, with assessment type 5.
		assertEquals(5, open.getIntExtra("assessment_type_key", 0));
		QuestionnaireActivity q = start(QuestionnaireActivity.class, open);
		header(q);
		// unhealthy salt, fat, smoking, drinking, exercise and stress answers
		answer(q, i -> i == 4 || i == 5 || i == 10 ? 0 : i == 8 || i == 9 || i == 13 ? 2 : i < 19 ? 1 : 0);
		// The questionnaire finishes itself after the last answer. Its result is then handed to
		// the start page with receiveResult, which makes that page finish too.
		assertTrue(q.isFinishing());
		shadowOf(sa).receiveResult(open, Activity.RESULT_OK, null);
		assertTrue(sa.isFinishing());

		FindHealthProblemActivity fp = start(FindHealthProblemActivity.class, waitForStarted(FindHealthProblemActivity.class));
		assertEquals("健康状态：高风险", ((TextView) fp.findViewById(R.id.tv_health_status)).getText().toString());
		assertEquals("亟待解决的健康问题|高血压（高风险）|糖尿病（高风险）|冠心病（高风险）|脑卒中（高风险）|肥胖症（高风险）|"
				+ "有待改善的生活方式|口味偏咸|高脂饮食|不吃早餐|吸烟|常饮酒|", rows((ListView) fp.findViewById(R.id.lv_items)));
		// Row 0 is the section heading, so row 1 is the first problem. Tapping it opens a dialog
		// whose text lists risk factors.
		tapRow(fp, R.id.lv_items, 1);
		String desc = texts(ShadowDialog.getLatestDialog().findViewById(android.R.id.content));
		assertTrue(desc, desc.startsWith("风险因素：") && desc.contains("年龄45岁以上"));

		// once assessed, the page shows the problems straight away
		assertEquals(FindHealthProblemActivity.class.getName(), tap(assessment(), R.id.layout_assessment_problem).getComponent().getClassName());

		// with no lifestyle to improve, that section and its rows are gone
		survey(pid, "Lf");
		// With no extras, the page loads again and now sees the newest survey, which has no
		// unhealthy answers.
		FindHealthProblemActivity none = start(FindHealthProblemActivity.class, new Intent());
		assertFalse(rows((ListView) none.findViewById(R.id.lv_items)).contains("有待改善的生活方式"));
	}

	@Test
	public void healthSchemeFilesAreDownloadedAndOpened() throws Exception {
		String pid = login("13800001403");
		// Answer 9 is marked unhealthy. File names are title + date without dashes + "_" + report
		// ID + ".pdf".
		String lf = survey(pid, "Lf", 9);
		String tcm = physique(pid);
		HealthSchemeActivity hs = start(HealthSchemeActivity.class, tap(assessment(), R.id.layout_assessment_scheme));
		String day = Backend.now().substring(0, 10), stamp = day.replace("-", "");
		// Both rows already read as downloaded, because the downloads finish while the page
		// starts.
		assertEquals("生活方式健康方案" + stamp + "_" + lf + ".pdf|" + day + "  0.6KB|已下载|中医体质调养方案" + stamp + "_" + tcm + ".pdf|" + day
				+ "  0.6KB|已下载|", rows((ListView) hs.findViewById(R.id.lv_scheme)));

		Intent view = tapRow(hs, R.id.lv_scheme, 1);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		File local = new File(view.getData().getPath());
		assertTrue(local.getName().startsWith("中医体质调养方案"));
		// The opened file must match, byte for byte, the server copy under
		// HealthReport/<pid>/<id>.pdf in ftpRoot.
		assertEquals(new String(Files.readAllBytes(new File(backend.ftpRoot, "HealthReport/" + pid + "/" + tcm + ".pdf").toPath())),
				new String(Files.readAllBytes(local.toPath())));
	}

	@Test
	public void healthNewsFilesOpenFromTheNewsPage() throws Exception {
		login("13800001404");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		HealthConsultationActivity hc = start(HealthConsultationActivity.class, tap(main, R.id.btn_jkzx_files));
		assertEquals("春季养生指南|2016-03-01  0.6KB|已下载|高血压患者的饮食建议|2016-04-15  0.6KB|已下载|",
				rows((ListView) hc.findViewById(R.id.listview_consultation)));
		Intent view = tapRow(hc, R.id.listview_consultation, 1);
		assertEquals("application/pdf", view.getType());
		// Row 1 opens the second news PDF, whose content names its source file.
		assertTrue(new String(Files.readAllBytes(new File(view.getData().getPath()).toPath())).contains("(Health news: bp_diet.pdf) Tj"));
	}

	@Test
	public void healthActionPlanKeepsTheChoicesAndShowsEachItem() throws Exception {
		String pid = login("13800001405");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		Intent open = tap(main, R.id.tv_health_plan);
		HealthPlanActivity hp = start(HealthPlanActivity.class, open);
		ListView lv = (ListView) hp.findViewById(R.id.lv_health_plan);
		// The 33 rows are arranged as follows: heading 0, food rows 1–12, heading 13, one sport
		// row 14, heading 15, meridian rows 16–27, heading 28, and relaxation rows 29–32. The
		// saved values below confirm this: row 20 is meridian index 20−16=4.
		assertEquals(1 + 12 + 1 + 1 + 1 + 12 + 1 + 4, lv.getAdapter().getCount());
		for (int row : new int[] { 1, 14, 20, 29 }) {
			lv.getAdapter().getView(row, null, lv).findViewById(R.id.cb_health_plan_cell).performClick();
		}
		// Meridian row 20 opens its detail page, with the text for that item.
		MissionInfoActivity info = start(MissionInfoActivity.class, tapRow(hp, R.id.lv_health_plan, 20));
		assertEquals("位置：足底前三分之一凹陷处。\n方法：睡前搓至发热，可引火归元、助眠。", ((TextView) info.findViewById(R.id.tv_info)).getText().toString());
		// Row 15 is a heading and opens nothing.
		assertNull(tapRow(hp, R.id.lv_health_plan, 15));
		// Leaving through layout_left saves each group's checked indexes as "#i#" in the
		// preferences named by the patient ID.
		click(hp, R.id.layout_left);
		assertTrue(hp.isFinishing());
		String[] keys = { "mission_food_choice", "mission_sport_choice", "mission_meridian_choice", "mission_relaxtion_choice" };
		for (String key : keys) {
			assertEquals(key, key.startsWith("mission_meridian") ? "#4#" : "#0#", SpUtil.getSPValue(HApplication.context, pid, 0, key, ""));
		}

		hp = start(HealthPlanActivity.class, open);
		lv = (ListView) hp.findViewById(R.id.lv_health_plan);
		// The reopened plan restores row 20 as checked from those saved values.
		assertTrue(((CheckBox) lv.getAdapter().getView(20, null, lv).findViewById(R.id.cb_health_plan_cell)).isChecked());
		((CheckBox) hp.findViewById(R.id.cb_health_plan_all)).setChecked(true);
		click(hp, R.id.layout_left);
		// Checking the all box selects every item, so the four relaxation rows are stored as
		// "#0#1#2#3#".
		assertEquals("#0#1#2#3#", SpUtil.getSPValue(HApplication.context, pid, 0, "mission_relaxtion_choice", ""));
	}

	@Test
	public void morePlanShowsProblemsTargetsAndActionDetails() throws Exception {
		String pid = login("13800001406");
		// Answers 1, 5 and 9 are unhealthy, which gives the three problems listed first below.
		survey(pid, "Lf", 1, 5, 9);
		HealthPlanActivity hp = start(HealthPlanActivity.class, new Intent());
		HealthPlanMoreActivity more = start(HealthPlanMoreActivity.class, tap(hp, R.id.layout_right));
		ListView lv = (ListView) more.findViewById(R.id.lv_health_plan);
		assertEquals("健康问题|蔬菜吃得少|口味偏咸|吸烟|健康改进目标|保持合理体重，BMI在18.5-24之间|均衡饮食，少盐少油少糖|每周运动5天以上，每天30分钟|"
				+ "戒烟限酒，保证充足睡眠|健康行动计划|让营养更均衡|为身体添加活力|适当进行经络调理|心身放松与平衡|", rows(lv));

		// The layout is row 0 heading, problem rows 1–3, heading 4, targets 5–8, heading 9, and
		// actions 10–13, so row 10 is the diet plan.
		HealthActionDetailActivity diet = start(HealthActionDetailActivity.class, tapRow(more, R.id.lv_health_plan, 10));
		assertEquals("科学合理营养|每日1-2杯牛奶(200ml/杯)|每日进食粗粮50~100g|每天吃蔬菜300-500克|改进饮食习惯|每天食盐不超过6克|",
				rows((ListView) diet.findViewById(R.id.lv_health_action_detail)));
		HealthActionDetailActivity vitality = start(HealthActionDetailActivity.class, tapRow(more, R.id.lv_health_plan, 11));
		assertEquals("今天不吸烟|", rows((ListView) vitality.findViewById(R.id.lv_health_action_detail)));
		HealthActionDetailActivity meridian = start(HealthActionDetailActivity.class, tapRow(more, R.id.lv_health_plan, 12));
		assertEquals(4, ((ListView) meridian.findViewById(R.id.lv_health_action_detail)).getAdapter().getCount());
		// Problem rows open nothing.
		assertNull(tapRow(more, R.id.lv_health_plan, 1));
	}

	@Test
	public void emptyAndFailedAnswersShowTheirStates() throws Exception {
		String pid = login("13800001407");
		// no reports yet: the lists show their empty state, the TCM list a toast
		HealthAssessmentActivity ha = assessment();
		LifeStyleReportListActivity lf = start(LifeStyleReportListActivity.class, tap(ha, R.id.tv_life_style_history));
		assertTrue(texts(lf.getWindow().getDecorView()).contains(lf.getString(R.string.loading_err_empty_data)));
		HealthSchemeActivity hs = start(HealthSchemeActivity.class, tap(ha, R.id.layout_assessment_scheme));
		assertTrue(texts(hs.getWindow().getDecorView()).contains(hs.getString(R.string.loading_err_empty_data)));
		start(ConstitutionReportListActivity.class, tap(ha, R.id.tv_cn_c_history));
		// The constitution list shows a failure toast instead of an empty state.
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		HealthPlanMoreActivity none = start(HealthPlanMoreActivity.class, new Intent());
		assertEquals("请先填写评估报告", ShadowToast.getTextOfLatestToast());
		// the diet page still lists its fixed milk and grain lines
		HealthActionDetailActivity diet = start(HealthActionDetailActivity.class, tapRow(none, R.id.lv_health_plan, 7));
		// With no survey, only the fixed lines remain and the vegetable and salt lines are
		// missing.
		assertEquals("科学合理营养|每日1-2杯牛奶(200ml/杯)|每日进食粗粮50~100g|", rows((ListView) diet.findViewById(R.id.lv_health_action_detail)));
		// a plan reply without its list still shows the page
		backend.endpoints.put("GetRiskFactorPlan", p -> Backend.reply("1"));
		ListView plan = (ListView) start(HealthPlanMoreActivity.class, new Intent()).findViewById(R.id.lv_health_plan);
		// The 11 rows break down into 1 for the problems heading alone, plus heading and four rows
		// for targets (5), plus heading and four rows for actions (5). That is why diet above was
		// row 1+5+1=7.
		assertEquals(1 + 5 + 5, plan.getAdapter().getCount());

		// a scheme file the server lost stays "未下载" and can't be opened
		String lost = survey(pid, "Lf");
		// The local report folder is emptied, so the next scheme load must download every file
		// again.
		for (File f : new File(FileUtil.getHealthReportLocalPath("")).listFiles()) {
			f.delete();
		}
		Backend.Endpoint reports = backend.endpoints.get("GetHealthreport");
		// The wrapper deletes the server file only after the list has been built. The row is
		// therefore listed, but its download fails.
		backend.endpoints.put("GetHealthreport", p -> {
			JSONObject r = reports.handle(p);
			new File(backend.ftpRoot, "HealthReport/" + pid + "/" + lost + ".pdf").delete();
			return r;
		});
		hs = start(HealthSchemeActivity.class, new Intent());
		assertTrue(rows((ListView) hs.findViewById(R.id.lv_scheme)).endsWith("|未下载|"));
		// A row that isn't downloaded starts nothing and toasts instead.
		assertNull(tapRow(hs, R.id.lv_scheme, 0));
		assertEquals("文件尚未下载完成，请稍候", ShadowToast.getTextOfLatestToast());

		// no server: the error state, whose tap loads the list again
		String url = SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "server_url", "");
		// Port 1 on loopback refuses the connection, which forces the error state. The real URL is
		// put back before the retry tap so that the reload succeeds.
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "server_url", "http://127.0.0.1:1/");
		lf = start(LifeStyleReportListActivity.class, new Intent());
		View error = lf.findViewById(R.id.loading_error_btn);
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "server_url", url);
		((View) error.getParent()).performClick();
		settle();
		// The one lifestyle survey saved above now fills the list, and the error view is gone.
		assertEquals(1, ((ListView) lf.findViewById(R.id.lv_life_style_report)).getAdapter().getCount());
		assertNull(lf.findViewById(R.id.loading_error_btn));
	}
}
