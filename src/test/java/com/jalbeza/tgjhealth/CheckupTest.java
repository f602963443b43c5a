/*
 * Robolectric tests run the checkup flow end to end against the backend field. The flow goes from
 * the 体检中心 agency grid to a package list, its detail tabs, the booking form, payment and the
 * success screen. Other tests cover the report list and a single report's tabs. The helpers chain:
 * tapAgency logs in and returns the intent that tapPackage opens, and the intent tapPackage
 * returns is copied into fillBooking. Each test seeds backend.accounts and backend tables
 * directly, then asserts on the screens and on the rows and SMS the backend recorded.
 */
package com.jalbeza.tgjhealth;

import static com.jalbeza.tgjhealth.DoctorTest.open;
import static com.jalbeza.tgjhealth.DoctorTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.report.activity.MyReportActivity;
import com.jalbeza.tgjhealth.report.zxk.AppointmentHostpitalSuccessActivity;
import com.jalbeza.tgjhealth.report.zxk.AppoitmentHostpitalActivity;
import com.jalbeza.tgjhealth.report.zxk.ExaminationDetailActivity;
import com.jalbeza.tgjhealth.report.zxk.ExaminationMealDetailActivity;
import com.jalbeza.tgjhealth.report.zxk.HospitalPayActivity;
import com.jalbeza.tgjhealth.wxapi.WXPayEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CheckupTest extends AppTest {

	private MainActivity main;

	/** Logs in, shows the checkup centre page and taps the first agency; returns the packages intent. */
	private Intent tapAgency(String phone) throws Exception {
		signIn(phone, "secret1");
		// Gives the signed-in account a PatientName before any screen of the flow is built, so
		// every later screen finds the account with a name.
		backend.accounts.get(phone).put("PatientName", "李雷");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		showPage(main, "体检中心");
		GridView grid = (GridView) main.findViewById(R.id.examination_center_warn_listview);
		// Waits until the grid holds all four cells; a click before the adapter is set and filled
		// would hit nothing. Position 2 is the cell the javadoc calls the first agency, and its
		// HospitalID is 21.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		// Returns the started intent rather than an activity, so callers build
		// ExaminationMealDetailActivity themselves with DoctorTest.open.
		return waitForStarted(ExaminationMealDetailActivity.class);
	}

	/** The package screen of the first agency, its first row tapped; returns the detail intent. */
	private Intent tapPackage(Intent packages) {
		ExaminationMealDetailActivity m = open(ExaminationMealDetailActivity.class, packages);
		ListView lv = (ListView) m.findViewById(R.id.activity_meal_warnlistview);
		// Two package rows must load. Row 0's price label reads ¥:0.29, the same amount that later
		// appears as the order's PayAmount 0.29.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("¥:0.29", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_meal_list_tv_meal_price)).getText().toString());
		// A null view is enough here: the item listener is told position 0 and id 0.
		lv.performItemClick(null, 0, 0);
		return waitForStarted(ExaminationDetailActivity.class);
	}

	/**
	 * Opens the booking form and fills every field a booking needs, then picks a date the given
	 * number of days from today; the caller taps submit. Four days passes the date rules, while 0
	 * and 2 are used to trigger them.
	 */
	private AppoitmentHostpitalActivity fillBooking(Intent booking, int days) throws Exception {
		AppoitmentHostpitalActivity a = open(AppoitmentHostpitalActivity.class, booking);
		// The phone field is filled by the screen itself, so waiting on it makes sure the screen
		// has loaded before the other fields are typed.
		waitFor(() -> text(a, R.id.ia_et_input_num).length() > 0);
		type(a, R.id.ia_et_age, "30");
		type(a, R.id.ia_et_id_code, DoctorTest.ID_X);
		type(a, R.id.ia_et_ill_history, "无");
		// The SMS count is taken before the send tap so the wait sees only this booking's code.
		// The last SMS's Content is then typed back as the verification code.
		int sent = backend.sms.size();
		click(a, R.id.ia_tv_send_authcode);
		waitFor(() -> backend.sms.size() > sent);
		type(a, R.id.ia_et_identify_num, backend.sms.get(backend.sms.size() - 1).getString("Content"));
		click(a, R.id.tj_date);
		Screens.pickDate(days);
		return a;
	}

	@Test
	public void browsesAgenciesPackagesAndThePackageTabs() throws Exception {
		Intent packages = tapAgency("13800000021");
		assertEquals("21", packages.getStringExtra("HospitalID"));
		Intent detail = tapPackage(packages);
		ExaminationDetailActivity d = open(ExaminationDetailActivity.class, detail);
		ViewPager vp = (ViewPager) d.findViewById(R.id.health_guide_activity_vp);
		waitFor(() -> "一般检查、血常规、肝功能、胸部X光。".equals(text(d, R.id.inspection_department_one)));
		waitFor(() -> "体检前一天晚上八点后禁食，当天早上空腹前往。".equals(text(d, R.id.inspection_department_two)));
		// Moving to item 3 makes the pager build pages three and four. Their views are null until
		// then, so the wait checks that they exist before reading the agency description and
		// address.
		vp.setCurrentItem(3);
		waitFor(() -> d.findViewById(R.id.inspection_department_three) != null && d.findViewById(R.id.inspection_department_four) != null);
		waitFor(() -> "三甲医院合作体检机构，日接待300人。".equals(text(d, R.id.inspection_department_three)));
		waitFor(() -> "市府大道88号".equals(text(d, R.id.inspection_department_four)));
		// The appointment button passes the package on, and 301 is the ChPID of the first package
		// row.
		click(d, R.id.lj_appointment);
		assertEquals("301", waitForStarted(AppoitmentHostpitalActivity.class).getStringExtra("ChPID"));
	}

	@Test
	public void booksACheckupAndPaysUnpaidUntilATestPays() throws Exception {
		Intent detail = tapPackage(tapAgency("13800000022"));
		// Sex and marital status are set on the account before the form opens. The form shows
		// codes 1 and 2 as 男 and 未婚.
		backend.accounts.get("13800000022").put("PatientSex", "1").put("MaritalStatus", "2");
		// new Intent().putExtras(detail) copies only the extras into a fresh intent. Four days
		// ahead satisfies the three-day minimum that checksTheBookingForm hits with two days.
		AppoitmentHostpitalActivity a = fillBooking(new Intent().putExtras(detail), 4);
		assertEquals("男", text(a, R.id.sex_choice));
		assertEquals("未婚", text(a, R.id.maritals_status));
		// Submitting creates an unpaid order with Statu 0 and PayAmount 0.29, plus one order
		// detail of OrderType 1. That detail's JsonData holds the package as a JSON string, hence
		// the second parse.
		click(a, R.id.lj_yuyue);
		Intent pay = waitForStarted(HospitalPayActivity.class);
		JSONObject order = backend.table("orders").get(0);
		assertEquals("0", order.getString("Statu"));
		assertEquals("0.29", order.getString("PayAmount"));
		JSONObject row = backend.table("orderdetails").get(0);
		assertEquals("1", row.getString("OrderType"));
		assertEquals("入职体检", new JSONObject(row.getString("JsonData")).getString("ChPDes"));

		HospitalPayActivity p = open(HospitalPayActivity.class, pay);
		click(p, R.id.hospital_pay_cb_wx);
		click(p, R.id.qd_order);
		Intent wx = waitForStarted(WXPayEntryActivity.class);
		// The WeChat payment row stores TotalFee in hundredths, so 0.29 becomes 29.
		assertEquals("29", backend.table("payments").get(0).getString("TotalFee"));
		// Opening the entry screen before any WeChat answer ends in the 支付失败 dialog, which is
		// dismissed before trying Alipay.
		open(WXPayEntryActivity.class, wx);
		waitFor(() -> Screens.inDialog("支付失败") != null);
		Screens.clickDialog("确定");
		click(p, R.id.hospital_pay_cb_zfb);
		click(p, R.id.qd_order);
		waitFor(() -> Screens.inDialog("支付失败") != null);
		// The Alipay attempt fails too, and the order still reads Statu 0 after both failures.
		assertEquals("0", order.getString("Statu"));

		// The SMS count is captured before the answer so exactly one new message, the booking
		// confirmation naming agency and package, can be asserted.
		int sent = backend.sms.size();
		// Answering the WeChat intent with 0 moves the flow to the success screen. That screen
		// shows the order number and the agency address seen on the detail tabs.
		Screens.wechatAnswers(wx, 0);
		AppointmentHostpitalSuccessActivity s = open(AppointmentHostpitalSuccessActivity.class,
				waitForStarted(AppointmentHostpitalSuccessActivity.class));
		assertEquals(order.getString("OrderNo"), text(s, R.id.appoint_success_order_no));
		assertEquals("市府大道88号", text(s, R.id.appoint_success_address));
		waitFor(() -> backend.sms.size() == sent + 1);
		assertTrue(backend.sms.get(sent).getString("Content").contains("康宁体检中心的入职体检"));
	}

	@Test
	public void checksTheBookingForm() throws Exception {
		Intent detail = tapPackage(tapAgency("13800000023"));
		AppoitmentHostpitalActivity a = open(AppoitmentHostpitalActivity.class, new Intent().putExtras(detail));
		// An empty form is refused with the fill-everything toast.
		click(a, R.id.lj_yuyue);
		assertEquals("请将信息填充完整", ShadowToast.getTextOfLatestToast());
		// 12345 is refused as a phone number and 19912345678 is accepted: the next wait finds an
		// SMS whose Mobile is that number.
		type(a, R.id.ia_et_input_num, "12345");
		click(a, R.id.ia_tv_send_authcode);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.ia_et_input_num, "19912345678");
		click(a, R.id.ia_tv_send_authcode);
		waitFor(() -> backend.sms.size() > 0 && "19912345678".equals(backend.sms.get(backend.sms.size() - 1).optString("Mobile")));
		// fillBooking reopens the form with a correct code. The checks then fire in order as each
		// earlier one is met: today is refused as not after now, two days ahead as short of the
		// three-day minimum, and finally a wrong code.
		a = fillBooking(new Intent().putExtras(detail), 0);
		click(a, R.id.lj_yuyue);
		assertEquals("预约时间必须大于当前时间", ShadowToast.getTextOfLatestToast());
		click(a, R.id.tj_date);
		Screens.pickDate(2);
		click(a, R.id.lj_yuyue);
		assertEquals("至少提前3天预约", ShadowToast.getTextOfLatestToast());
		type(a, R.id.ia_et_identify_num, "000000x");
		click(a, R.id.lj_yuyue);
		assertEquals("验证码不正确,请重新输入", ShadowToast.getTextOfLatestToast());
		// None of the refused submissions left an order row.
		assertTrue(backend.table("orders").isEmpty());
	}

	@Test
	public void listsReportsShowingASampleWhenThereAreNone() throws Exception {
		signIn("13800000024", "secret1");
		MyReportActivity r = open(MyReportActivity.class, new Intent());
		// With no checkupreport rows, the list shows my_report_activity_layout_tv and a sample
		// card whose name line reads 张三.
		waitFor(() -> r.findViewById(R.id.my_report_activity_layout_tv).getVisibility() == View.VISIBLE);
		GridLike cover = new GridLike((android.widget.AdapterView<?>) r.findViewById(R.id.fancyCoverFlow));
		assertEquals("姓   名：张三", cover.text(0, R.id.item_fancy_checkup_name));

		String pid = backend.accounts.get("13800000024").getString("PatientID");
		// Two reports for this patient, a year apart. A second activity is opened so the list is
		// loaded again after the rows exist.
		backend.table("checkupreport").add(report(pid, "7001", "2015-05-01T09:00:00", "5.6"));
		backend.table("checkupreport").add(report(pid, "7002", "2016-05-01T09:00:00", "7.2"));
		MyReportActivity r2 = open(MyReportActivity.class, new Intent());
		GridLike cover2 = new GridLike((android.widget.AdapterView<?>) r2.findViewById(R.id.fancyCoverFlow));
		waitFor(() -> cover2.count() == 2);
		// Card 1 is the 2016 report, its CheckTime 2016-05-01T09:00:00 cut to the date. Tapping
		// its image starts the report view with CheckRptID 7002.
		assertEquals("检查日期：2016-05-01", cover2.text(1, R.id.item_fancy_checkup_time));
		cover2.view(1).findViewById(R.id.img_bg).performClick();
		assertEquals("7002", waitForStarted(ExaminationViewActivity.class).getStringExtra(ExaminationViewActivity.CHECKUP_RPT_ID));
	}

	@Test
	public void viewsOneReportsAbnormalItemsAndRetriesTheSameReport() throws Exception {
		String pid = signIn("13800000025", "secret1");
		backend.table("checkupreport").add(report(pid, "7001", "2015-05-01T09:00:00", "5.6"));
		backend.table("checkupreport").add(report(pid, "7002", "2016-05-01T09:00:00", "7.2"));
		// The GetHealthStatusRp handler is kept in real and removed before the screen opens, so
		// the third tab's load fails and the retry path can be shown.
		stub.server.Backend.Endpoint real = backend.endpoints.get("GetHealthStatusRp");
		backend.endpoints.remove("GetHealthStatusRp");
		ExaminationViewActivity v = open(ExaminationViewActivity.class, new Intent().putExtra(ExaminationViewActivity.CHECKUP_RPT_ID, "7002"));
		// the summary and the details pages load the report over https
		((android.view.ViewGroup) v.findViewById(R.id.tab_indicator_examination_view)).getChildAt(1).performClick();
		ViewPager pages = (ViewPager) v.findViewById(R.id.viewpager_examination_view);
		int web = 0;
		for (int i = 0; i < pages.getChildCount(); i++) {
			View w = pages.getChildAt(i).findViewById(R.id.webview);
			if (w != null) {
				assertTrue(shadowOf((android.webkit.WebView) w).getLastLoadedUrl().startsWith("https://"));
				web++;
			}
		}
		assertEquals(2, web);
		((android.view.ViewGroup) v.findViewById(R.id.tab_indicator_examination_view)).getChildAt(2).performClick();
		waitFor(() -> v.findViewById(R.id.loading_error_btn) != null);
		// With the error button showing, the endpoint is put back, and the click on the button's
		// parent triggers the reload.
		backend.endpoints.put("GetHealthStatusRp", real);
		((View) v.findViewById(R.id.loading_error_btn).getParent()).performClick();
		ListView lv = (ListView) v.findViewById(R.id.lv_exeception);
		// Eight rows come from the two reports. Row 1 is the 血糖偏高 problem, and row 6 carries the
		// older report's date 2015-05-01 as history.
		waitFor(() -> lv.getAdapter().getCount() == 8);
		assertEquals("血糖偏高", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_problem)).getText().toString());
		assertEquals("2015-05-01", ((TextView) lv.getAdapter().getView(6, null, lv).findViewById(R.id.tv_history_date)).getText().toString());
		// Tapping row 1 opens the description screen, which shows that anomaly's Advice text.
		lv.performItemClick(null, 1, 1);
		CheckupExceptionDesActivity des = open(CheckupExceptionDesActivity.class, waitForStarted(CheckupExceptionDesActivity.class));
		assertEquals("控制饮食，三个月后复查。", text(des, R.id.tv_exception_advice));
	}

	@Test
	public void aWordResultIsShownAsNotAboveItsBound() throws Exception {
		String pid = signIn("13800000026", "secret1");
		// The glucose result is the word 阴性 instead of a number, set against the 3.9 to 6.1 range
		// that report writes.
		backend.table("checkupreport").add(report(pid, "7003", "2016-05-01T09:00:00", "阴性"));
		ExaminationViewActivity v = open(ExaminationViewActivity.class, new Intent().putExtra(ExaminationViewActivity.CHECKUP_RPT_ID, "7003"));
		((android.view.ViewGroup) v.findViewById(R.id.tab_indicator_examination_view)).getChildAt(2).performClick();
		ListView lv = (ListView) v.findViewById(R.id.lv_exeception);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		int shown = 0;
		// Every row is checked, and exactly one must show 阴性 in colour #00E367.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TextView result = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_index_result);
			if (result != null && "阴性".equals(result.getText().toString())) {
				assertEquals(android.graphics.Color.parseColor("#00E367"), result.getCurrentTextColor());
				shown++;
			}
		}
		assertEquals(1, shown);
	}

	/**
	 * Builds one checkupreport row. The glucose string is both the item's ResultValue, ranged 3.9
	 * to 6.1 mmol/L, and the Result of the single 血糖偏高 anomaly, so 5.6 lies inside the range and
	 * 7.2 above it. CheckRptNO is the id prefixed with N, e.g. N7002.
	 */
	private static JSONObject report(String pid, String id, String time, String glucose) throws Exception {
		return new JSONObject().put("PatientID", pid).put("CheckRptID", id).put("CheckRptNO", "N" + id).put("CheckTime", time)
				.put("Hospital", "康宁体检中心").put("PatientName", "李四").put("XB", "男").put("Summarize", "").put("Advice", "")
				.put("MajorIssue", "血糖偏高").put("MinorIssue", "").put("OtherIssue", "")
				.put("MirList", new JSONArray().put(new JSONObject().put("ItemID", "51").put("FromItemID", "5")
						.put("MajorName", "空腹血糖").put("ResultValue", glucose).put("ReLower", "3.9").put("ReUpper", "6.1").put("Unit", "mmol/L")))
				.put("AiList", new JSONArray().put(new JSONObject().put("AnomalyName", "血糖偏高").put("Result", glucose)
						.put("Advice", "控制饮食，三个月后复查。").put("MedicalDesc", "空腹血糖高于正常范围。").put("Descr", "")));
	}

	/** Reads the rows an adapter view's adapter builds. */
	private static class GridLike {
		final android.widget.AdapterView<?> view;

		GridLike(android.widget.AdapterView<?> view) {
			this.view = view;
		}

		/**
		 * Zero while the adapter is unset, so waitFor can poll before the list loads.
		 */
		int count() {
			return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
		}

		View view(int i) {
			// Builds a fresh row with no view to reuse, with the adapter view itself as parent.
			return view.getAdapter().getView(i, null, (android.view.ViewGroup) view);
		}

		String text(int i, int id) {
			return ((TextView) view(i).findViewById(id)).getText().toString();
		}
	}
}
