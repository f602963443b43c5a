/*
 * Robolectric tests drive the app's doctor screens against the in-process `backend`. They cover
 * the doctor list on the main screen, the detail tabs, booking with its date and ID checks, the
 * WeChat and Alipay pay screens, joining the membership, and the checkup-doctor list that leads to
 * a consultation. Each test signs in with its own phone number and follows the screen flow by
 * taking each started intent and building that activity from it. So the order of clicks and waits
 * matters. Assertions check the views and the backend tables the flows write: orders,
 * orderdetails, payments, memberships, DrMsg and sms.
 */
package com.jalbeza.tgjhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.bean.DoctorBean;
import com.jalbeza.tgjhealth.headerfragment.HealthRecordPSActivity;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.report.activity.AppoitmentNoticeActivity;
import com.jalbeza.tgjhealth.report.zxk.AppointmentDoctorActivity;
import com.jalbeza.tgjhealth.report.zxk.AppointmentDoctorSuccessActivity;
import com.jalbeza.tgjhealth.report.zxk.DoctorDetailActivity;
import com.jalbeza.tgjhealth.report.zxk.DoctorPayActivity;
import com.jalbeza.tgjhealth.report.zxk.JoinMemberPerfectInfo;
import com.jalbeza.tgjhealth.report.zxk.JoinMemberResumeActivity;
import com.jalbeza.tgjhealth.report.zxk.MemberPayActivity;
import com.jalbeza.tgjhealth.report.zxk.PayMemberSuccessActivty;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class DoctorTest extends AppTest {

	/**
	 * Identity number that every check in these tests accepts, unlike "1234567" and
	 * "110101199003071234", which are rejected; MineTest imports it together with open and text.
	 */
	static final String ID_X = "11010519491231002X";

	/**
	 * setup() runs create, start and resume and makes the activity visible, so its views can be
	 * found and clicked as soon as this returns.
	 */
	static <T extends Activity> T open(Class<T> cls, Intent i) {
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/**
	 * The view must be a TextView, or the cast throws; a missing id gives a NullPointerException
	 * instead.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** yyyy-M-d, days from today, as the date picker writes it. */
	static String day(int days) {
		// Adding to DAY_OF_MONTH rolls over month and year ends, so five days after the 29th of a
		// 31-day month is the 3rd of the next month. Because the pattern is "yyyy-M-d",
		// single-digit months and days are not zero-padded.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-M-d").format(c.getTime());
	}

	/** Logs in, shows the doctors page and taps the doctor in the given row; returns the detail intent. */
	private Intent tapDoctor(String phone, int row) throws Exception {
		signIn(phone, "secret1");
		// Puts the patient name on the backend account after sign-in but before MainActivity is
		// built, so the screens that load the account find a name to prefill.
		backend.accounts.get(phone).put("PatientName", "李雷");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = (ListView) main.findViewById(R.id.green_treatment_doc_listview);
		// The doctors list must hold its three rows before a row can be built; getView with a null
		// convertView inflates the row fresh, and the click goes to that row's own layout.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.item_green_doctor_rl).performClick();
		// Returns the started intent rather than an activity, so callers can check its extras
		// before opening DoctorDetailActivity from it.
		return waitForStarted(DoctorDetailActivity.class);
	}

	private AppointmentDoctorActivity book(Intent detail, String id, String date) {
		// Copies all extras of the given intent, whether from the detail page or from a started
		// booking intent, so the booking screen receives the doctor's data.
		AppointmentDoctorActivity a = open(AppointmentDoctorActivity.class, new Intent().putExtras(detail));
		// Types only after the name field is filled, so the fields the test sets are not changed
		// by the screen's own load.
		waitFor(() -> text(a, R.id.appoitment_doc_et_name).length() > 0);
		type(a, R.id.appoitment_doc_et_id_number, id);
		type(a, R.id.appoitment_doc_et_date, date);
		type(a, R.id.appoitment_doc_et_resume, "胸闷一周");
		// Returns without waiting; each caller asserts the toast, dialog or started screen that
		// this submit produces.
		click(a, R.id.appoitment_doc_tv_submit);
		return a;
	}

	@Test
	public void listsDoctorsWithoutMembershipAndOpensNotice() throws Exception {
		signIn("13800000011", "secret1");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		ListView lv = (ListView) main.findViewById(R.id.green_treatment_doc_listview);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		// Row 2 of the three is a doctor row carrying name and department/title.
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("陈静", ((TextView) row.findViewById(R.id.green_doctor_tv_doc_name)).getText().toString());
		assertEquals("内分泌科、副主任医师", ((TextView) row.findViewById(R.id.green_doctor_tv_job)).getText().toString());
		// The notice button is looked up inside row 0's view, so the adapter's first row carries
		// the page header.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.gtfheader_btn_app_notice).performClick();
		open(AppoitmentNoticeActivity.class, waitForStarted(AppoitmentNoticeActivity.class));

		// Makes GetMemLevPatInfo reply "0"; pause and resume make MainActivity load again, and
		// that reply must end on the loading-error layout.
		backend.endpoints.put("GetMemLevPatInfo", p -> stub.server.Backend.reply("0"));
		c.pause().resume();
		waitFor(() -> main.findViewById(R.id.layout_loading_error).getVisibility() == View.VISIBLE);
	}

	@Test
	public void showsDoctorDetailWithItsFourTabs() throws Exception {
		Intent detail = tapDoctor("13800000012", 1);
		assertEquals("11", detail.getStringExtra("DrID"));
		// The default passed here is true, so the assertion only holds if the extra is present and
		// false.
		assertFalse(detail.getBooleanExtra("isOpenLevOne", true));
		DoctorDetailActivity d = open(DoctorDetailActivity.class, detail);
		waitFor(() -> "王立新".equals(text(d, R.id.doc_detail_tv_name)));
		assertEquals("心内科|主任医师", text(d, R.id.doc_detail_tv_job));
		// 180 is the price shown on the detail page; the booking tests show it is charged only to
		// a member, while a non-member pays 300.
		assertEquals("180元/次", text(d, R.id.doc_detail_tv_left_price));
		assertEquals("市第一人民医院", text(d, R.id.doc_detail_fragment_address));
		click(d, R.id.doc_detail_rb_notice);
		click(d, R.id.doc_detail_rb_content);
		click(d, R.id.doc_detail_rb_member);
		// The member tab's fragment views exist only after the tab is chosen, hence the wait
		// before reading them.
		waitFor(() -> d.findViewById(R.id.fragment_doc_detail_member_tv_resume) != null);
		assertEquals(d.getString(R.string.doc_detail_undone_member), text(d, R.id.fragment_doc_detail_member_tv_resume));
		click(d, R.id.doc_detail_ll_more_doc_detail);
		// After expanding, the toggle's label reads "collapse details".
		assertEquals("收起详情", text(d, R.id.doc_detail_ll_more_doc_detail_tv));
	}

	@Test
	public void booksUnpaidThenBothPayMethodsFailUntilATestPays() throws Exception {
		Intent detail = tapDoctor("13800000013", 1);
		DoctorDetailActivity d = open(DoctorDetailActivity.class, detail);
		click(d, R.id.yuy_doctor);
		book(waitForStarted(AppointmentDoctorActivity.class), ID_X, day(5));
		// A booking for an ID with no membership stops at a confirm dialog warning that member
		// discounts do not apply; confirming goes on to payment.
		waitFor(() -> Screens.inDialog("该用户不是会员用户,无法享受会员优惠,确定继续预约?") != null);
		Screens.clickDialog("确定");
		Intent pay = waitForStarted(DoctorPayActivity.class);
		// Confirming writes an unpaid order (Statu "0") at the full 300 and a detail row of
		// OrderType "2" linked through OrderId and holding the booked ID.
		JSONObject order = backend.table("orders").get(0);
		assertEquals("0", order.getString("Statu"));
		assertEquals("300", order.getString("PayAmount"));
		JSONObject detailRow = backend.table("orderdetails").get(0);
		assertEquals(order.getString("OrderId"), detailRow.getString("OrderId"));
		assertEquals("2", detailRow.getString("OrderType"));
		assertEquals(ID_X, detailRow.getString("IDCardNo"));

		DoctorPayActivity p = open(DoctorPayActivity.class, pay);
		assertEquals("300元/次", text(p, R.id.aad_pay_price));
		click(p, R.id.aad_pay_cb_wx);
		click(p, R.id.zf_order);
		Intent wx = waitForStarted(WXPayEntryActivity.class);
		// Opening the WeChat result screen without an answer from WeChat ends in the "payment
		// failed" dialog.
		open(WXPayEntryActivity.class, wx);
		waitFor(() -> Screens.inDialog("支付失败") != null);
		Screens.clickDialog("确定");
		// Alipay also fails here; the order stays unpaid and no SMS is sent after either failure.
		click(p, R.id.aad_pay_cb_zfb);
		click(p, R.id.zf_order);
		waitFor(() -> Screens.inDialog("支付失败") != null);
		assertEquals("0", order.getString("Statu"));
		assertTrue(backend.sms.isEmpty());

		// Only a WeChat answer of code 0 leads to the success screen, after which an SMS to the
		// account's phone names the booked doctor.
		Screens.wechatAnswers(wx, 0);
		open(AppointmentDoctorSuccessActivity.class, waitForStarted(AppointmentDoctorSuccessActivity.class));
		waitFor(() -> !backend.sms.isEmpty());
		assertEquals("13800000013", backend.sms.get(0).getString("Mobile"));
		assertTrue(backend.sms.get(0).getString("Content").contains("王立新"));
	}

	@Test
	public void checksBookingDatesAndIdNumber() throws Exception {
		Intent detail = tapDoctor("13800000014", 2);
		// Empty date: the "fill in everything" toast comes before any date or ID check.
		book(detail, ID_X, "");
		assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
		// A 7-digit ID gets the invalid-ID toast even with a valid date.
		book(detail, "1234567", day(5));
		assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
		// day(0) is rejected as earlier than now, day(2) as less than three days ahead; day(3) is
		// the first date accepted.
		book(detail, ID_X, day(0));
		assertEquals("预约时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
		book(detail, ID_X, day(2));
		assertEquals("至少提前3天预约", ShadowToast.getTextOfLatestToast());
		book(detail, ID_X, day(3));
		waitFor(() -> Screens.inDialog("该用户不是会员用户,无法享受会员优惠,确定继续预约?") != null);
		Screens.clickDialog("确定");
		Intent pay = waitForStarted(DoctorPayActivity.class);
		// Row 2's doctor costs 200.5; the payment row stores TotalFee 20050, which is 200.5 × 100,
		// so the WeChat amount is in hundredths of a yuan.
		assertEquals("200.5", pay.getStringExtra("GreenMedicalFee"));
		DoctorPayActivity p = open(DoctorPayActivity.class, pay);
		click(p, R.id.aad_pay_cb_wx);
		click(p, R.id.zf_order);
		waitForStarted(WXPayEntryActivity.class);
		assertEquals("20050", backend.table("payments").get(0).getString("TotalFee"));
	}

	@Test
	public void vipMemberBooksFreeOnceThenAtDiscountAndOthersAtFullPrice() throws Exception {
		Intent detail = tapDoctor("13800000015", 1);
		String pid = backend.accounts.get("13800000015").getString("PatientID");
		// A membership with LevelID "2" and Free "true" for this patient and ID lets the next
		// booking for ID_X skip both the dialog and the payment.
		backend.table("memberships").add(new JSONObject().put("MlpID", "1").put("LevelID", "2").put("PatientID", pid)
				.put("Free", "true").put("CredNO", ID_X));
		book(detail, ID_X, day(4));
		open(AppointmentDoctorSuccessActivity.class, waitForStarted(AppointmentDoctorSuccessActivity.class));
		// The free booking is saved as paid (Statu "1") with PayAmount 0, and it sets Free to
		// "false", so the free visit is used once.
		assertEquals("1", backend.table("orders").get(0).getString("Statu"));
		assertEquals("0", backend.table("orders").get(0).getString("PayAmount"));
		assertEquals("false", backend.table("memberships").get(0).getString("Free"));

		book(detail, ID_X, day(4));
		// The same member now pays the member price, 180, and gets no dialog.
		assertEquals("180", waitForStarted(DoctorPayActivity.class).getStringExtra("GreenMedicalFee"));
		// A different ID is not covered by the membership, so it gets the non-member dialog and
		// the full 300.
		book(detail, "110101199003071233", day(4));
		waitFor(() -> Screens.inDialog("该用户不是会员用户,无法享受会员优惠,确定继续预约?") != null);
		Screens.clickDialog("确定");
		assertEquals("300", waitForStarted(DoctorPayActivity.class).getStringExtra("GreenMedicalFee"));
	}

	@Test
	@Config(shadows = Screens.PaidAlipay.class)
	public void joinsTheMembershipOnlyOnAPaidAnswer() throws Exception {
		Intent detail = tapDoctor("13800000016", 1);
		DoctorDetailActivity d = open(DoctorDetailActivity.class, detail);
		click(d, R.id.doc_detail_rb_member);
		waitFor(() -> d.findViewById(R.id.fragment_doc_detail_member_btn_join) != null);
		click(d, R.id.fragment_doc_detail_member_btn_join);
		JoinMemberResumeActivity r = open(JoinMemberResumeActivity.class, waitForStarted(JoinMemberResumeActivity.class));
		waitFor(() -> "加入管家".equals(text(r, R.id.arm_btn_join_member)));
		// The membership costs 365 yuan per year.
		assertEquals("365元/年", text(r, R.id.amr_ll_service_tv_price));
		click(r, R.id.arm_btn_join_member);
		// Sex and photo are set on the account after the join tap but before the info screen
		// opens; the asserts after the save show that saving keeps them.
		backend.accounts.get("13800000016").put("PatientSex", "2").put("PicturePath", "p16.jpg");
		JoinMemberPerfectInfo info = open(JoinMemberPerfectInfo.class, waitForStarted(JoinMemberPerfectInfo.class));
		waitFor(() -> "13800000016".equals(text(info, R.id.activity_join_member_info_et_number)));
		type(info, R.id.activity_join_member_info_et_email, "a@b.cn");
		// This 18-digit number is rejected as an illegal ID, while ID_X passes; the email "a@b" is
		// then rejected for its format.
		type(info, R.id.activity_join_member_info_et_id_num, "110101199003071234");
		click(info, R.id.activity_join_member_info_btn_perfect);
		assertEquals("输入的身份证号码非法", ShadowToast.getTextOfLatestToast());
		type(info, R.id.activity_join_member_info_et_id_num, ID_X);
		type(info, R.id.activity_join_member_info_et_email, "a@b");
		click(info, R.id.activity_join_member_info_btn_perfect);
		assertEquals("请输入正确的邮箱格式", ShadowToast.getTextOfLatestToast());
		type(info, R.id.activity_join_member_info_et_email, "a@b.cn");
		click(info, R.id.activity_join_member_info_btn_perfect);
		Intent pay = waitForStarted(MemberPayActivity.class);
		assertEquals(ID_X, backend.accounts.get("13800000016").getString("CredNO"));
		assertEquals("2", backend.accounts.get("13800000016").getString("PatientSex"));
		assertEquals("p16.jpg", backend.accounts.get("13800000016").getString("PicturePath"));

		MemberPayActivity m = open(MemberPayActivity.class, pay);
		click(m, R.id.activity_member_pay_cb_pay_style);
		click(m, R.id.activity_member_pay_tv_make_sure);
		open(WXPayEntryActivity.class, waitForStarted(WXPayEntryActivity.class));
		waitFor(() -> Screens.inDialog("支付失败") != null);
		Screens.clickDialog("确定");
		// A failed WeChat payment creates no membership, but the order (365) and a payment row
		// whose OutTradeNo is the order's OrderNo are already written.
		assertTrue(backend.table("memberships").isEmpty());
		JSONObject order = backend.table("orders").get(0);
		assertEquals("365", order.getString("PayAmount"));
		assertEquals(order.getString("OrderNo"), backend.table("payments").get(0).getString("OutTradeNo"));

		click(m, R.id.activity_member_pay_cb_pay_style_zfb);
		click(m, R.id.activity_member_pay_tv_make_sure);
		// With PaidAlipay the Alipay step succeeds, a level "1" membership is written, and the
		// success title gains a range containing "至" ("until").
		PayMemberSuccessActivty s = open(PayMemberSuccessActivty.class, waitForStarted(PayMemberSuccessActivty.class));
		waitFor(() -> backend.table("memberships").size() == 1);
		assertEquals("1", backend.table("memberships").get(0).getString("LevelID"));
		waitFor(() -> text(s, R.id.pay_member_success_tv_title).contains("至"));
		JoinMemberResumeActivity again = open(JoinMemberResumeActivity.class, new Intent());
		waitFor(() -> "已开通管家".equals(text(again, R.id.arm_btn_join_member)));
		// On a fresh join screen the button reads "membership opened" and can no longer be
		// clicked.
		assertFalse(again.findViewById(R.id.arm_btn_join_member).isClickable());
	}


	/** From the record hub: the checkup doctors come from the server, and a tap opens the consultation with that doctor. */
	@Test
	public void checkupDoctorsLeadToTheConsultationWithTheTappedDoctor() throws Exception {
		String pid = login("13800000141");
		HealthRecordPSActivity hub = Robolectric.buildActivity(HealthRecordPSActivity.class).setup().get();
		click(hub, R.id.hra_examination_info);
		ExaminationInfoActivity info = Robolectric
				.buildActivity(ExaminationInfoActivity.class, waitForStarted(ExaminationInfoActivity.class)).setup().get();
		ListView lv = (ListView) info.findViewById(R.id.lv_doctor);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		// Row 1 of the checkup doctor list is a doctor row with name and department.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("陈静", ((TextView) row.findViewById(R.id.tv_doctor_name)).getText().toString());
		assertEquals("内分泌科", ((TextView) row.findViewById(R.id.tv_doctor_subject)).getText().toString());

		// Clicking position 1 starts AskDoctorActivity with the doctor's chat userId and the
		// DoctorBean (DrID "12") as extras.
		lv.performItemClick(row, 1, 1);
		Intent toAsk = waitForStarted(AskDoctorActivity.class);
		assertEquals("dr_chenjing", toAsk.getStringExtra("userId"));
		assertEquals("12", ((DoctorBean) toAsk.getSerializableExtra("drBean")).getDrID());
		AskDoctorActivity ask = Robolectric.buildActivity(AskDoctorActivity.class, toAsk).setup().get();
		type(ask, R.id.et_ask_doctor_input, "体检报告需要复查吗");
		click(ask, R.id.btn_ask_docotr_send);
		// Sending a question stores one DrMsg row from this patient, addressed (ToID) to doctor
		// 12.
		waitFor(() -> backend.where("DrMsg", "PatientID", pid).size() == 1);
		assertEquals("12", backend.table("DrMsg").get(0).getString("ToID"));
	}

	/** No server: the doctors page offers a retry, and its error is gone once the list loads. */
	@Test
	public void doctorsPageRetriesAfterTheNetworkFailed() throws Exception {
		signIn("13800000017", "secret1");
		// Saves the configured server URL and then points it at port 1 on localhost, where
		// connections fail; the saved URL is put back before the retry.
		String url = SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "server_url", "");
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "server_url", "http://127.0.0.1:1/");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The doctors page is the fragment tagged "page3" in MainActivity.
		View page = main.getSupportFragmentManager().findFragmentByTag("page3").getView();
		View error = page.findViewById(R.id.layout_loading_error);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "server_url", url);
		page.findViewById(R.id.loading_error_btn).performClick();
		ListView lv = (ListView) page.findViewById(R.id.green_treatment_doc_listview);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		// A successful reload hides the error layout again.
		assertEquals(View.GONE, error.getVisibility());
	}

	/** No server: the doctor list says so and stays empty. */
	@Test
	public void checkupDoctorsWithoutTheServerSayTheNetworkFailed() throws Exception {
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "server_url", "http://127.0.0.1:1/");
		ExaminationInfoActivity info = Robolectric.buildActivity(ExaminationInfoActivity.class).setup().get();
		// An unreachable server gives the "network error" toast, and no adapter is ever set on the
		// list.
		waitForToast("网络异常");
		assertEquals(null, ((ListView) info.findViewById(R.id.lv_doctor)).getAdapter());
	}
}
