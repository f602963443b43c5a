/*
 * Tests the "mine" tab and the screens behind it against the test backend. They cover the menu
 * rows and service line, profile editing with ID and email checks, camera photo and upload, family
 * members up to a limit, feedback, alert settings in "alert_share", password change, logout, and
 * the order list with its pay and detail screens. `next` takes started intents one by one from the
 * shadow application, so each click is paired with the intent it started. `order` creates orders
 * by calling the backend's handlers directly, and `checkup` builds their package JSON. `open`,
 * `text` and `ID_X` come from DoctorTest.
 */
package com.jalbeza.tgjhealth;

import static com.jalbeza.tgjhealth.DoctorTest.ID_X;
import static com.jalbeza.tgjhealth.DoctorTest.open;
import static com.jalbeza.tgjhealth.DoctorTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.report.zxk.DoctorDetailActivity;
import com.jalbeza.tgjhealth.report.zxk.ExaminationDetailActivity;
import com.jalbeza.tgjhealth.report.zxk.HospitalPayActivity;
import com.jalbeza.tgjhealth.report.zxk.MineOrderActivity;
import com.jalbeza.tgjhealth.report.zxk.OrderDetailActivity;
import com.jalbeza.tgjhealth.utils.DataBaseUtil;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

public class MineTest extends AppTest {

	@Before
	public void mountStorage() {
		// Mounted external storage is needed because photos are written to local files whose paths
		// come from FileUtil.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static Intent next() {
		// getNextStartedActivity removes and returns the oldest started intent, or null when none
		// is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String value(Activity a, int id) {
		// Profile fields are InputView widgets whose value is read and set through the widget, not
		// a TextView.
		return ((InputView) a.findViewById(id)).getValue();
	}

	private static void setValue(Activity a, int id, String v) {
		((InputView) a.findViewById(id)).setValue(v);
	}

	@Test
	public void minePageOpensEachRowAndDialsTheServiceLine() throws Exception {
		signIn("13800000031", "secret1");
		backend.accounts.get("13800000031").put("PatientName", "李华");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switches MainActivity to the "Mine" tab before its views are read.
		showPage(main, "我的");
		assertEquals("李华", text(main, R.id.tv_mine_name));
		// the bottom buttons sit level, whatever the lines of their labels
		assertFalse(((android.widget.LinearLayout) main.findViewById(R.id.layout_main_tabs)).isBaselineAligned());
		int[] rows = { R.id.layout_mine_info, R.id.personal_center_rl_mine_order, R.id.personal_center_ll_mine_familly,
				R.id.personal_center_ll_mine_opinion, R.id.personal_center_ll_mine_about, R.id.personal_center_advanced_setup };
		Class<?>[] screens = { MineInfoActivity.class, MineOrderActivity.class, MineFamilyActivity.class,
				MineOpinionActivity.class, AboutActivity.class, MineSettingsActivity.class };
		// Drops one pending intent, so each click in the loop is compared with the intent it
		// started.
		next();
		// rows and screens are parallel: the click on rows[i] must start screens[i].
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
		click(main, R.id.personal_center_ll_mine_service);
		Intent dial = next();
		// The service row opens the dialler with the number filled in (ACTION_DIAL), not a direct
		// call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		assertEquals("健康管家 1.0", text(open(AboutActivity.class, new Intent()), R.id.tv_about_version));
	}

	@Test
	public void savesProfileAndPhotoWhichTheMinePageShowsAgain() throws Exception {
		String pid = signIn("13800000032", "secret1");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MineInfoActivity a = open(MineInfoActivity.class, new Intent());
		waitFor(() -> "13800000032".equals(value(a, R.id.inputview_mine_info_phone_num)));
		setValue(a, R.id.inputview_mine_info_name, "王芳");
		// A 16-digit ID fails the format check, and an 18-digit one that is not a valid ID gets
		// the separate "illegal ID" toast. Only ID_X passes both checks.
		setValue(a, R.id.inputview_mine_info_credentials_num, "1101051949123100");
		click(a, R.id.layout_right);
		assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
		setValue(a, R.id.inputview_mine_info_credentials_num, "110105194912310021");
		click(a, R.id.layout_right);
		assertEquals("输入的身份证号码非法", ShadowToast.getTextOfLatestToast());
		setValue(a, R.id.inputview_mine_info_credentials_num, ID_X);
		// An email without a domain is rejected before anything is saved.
		setValue(a, R.id.inputview_mine_info_email, "wang@");
		click(a, R.id.layout_right);
		assertEquals("请输入正确的邮箱格式", ShadowToast.getTextOfLatestToast());
		setValue(a, R.id.inputview_mine_info_email, "wang@example.cn");
		click(a, R.id.inputview_mine_info_gender);
		// Gender option 1 is saved as PatientSex "2" and later shown as female; blood type option
		// 2 is saved as "2" and shown as "O".
		Screens.choose(1);
		click(a, R.id.inputview_mine_info_blood_type);
		Screens.choose(2);
		click(a, R.id.layout_photo);
		// Photo option 0 starts IMAGE_CAPTURE; the result hands back a 37×23 bitmap in the "data"
		// extra, as a camera thumbnail does.
		Screens.choose(0);
		Intent camera = next();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888)));
		click(a, R.id.layout_right);
		waitForToast("保存成功");
		JSONObject account = backend.accounts.get("13800000032");
		assertEquals("王芳", account.getString("PatientName"));
		assertEquals("2", account.getString("PatientSex"));
		assertEquals(ID_X, account.getString("CredNO"));
		assertEquals("2", backend.table("healthinfo").get(0).getString("BloodType"));
		String photo = account.getString("PicturePath");
		// The photo file name starts with the patient id followed by "_avatar1_".
		assertTrue(photo.startsWith(pid + "_avatar1_"));
		// The upload lands under UploadHeadPortrait in the FTP root with the same bytes as the
		// local copy at FileUtil's path.
		File uploaded = new File(backend.ftpRoot, "UploadHeadPortrait/" + photo);
		waitFor(() -> uploaded.length() > 0);
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(uploaded.toPath()),
				Files.readAllBytes(new File(FileUtil.getPhotoNameLocalPath(photo)).toPath())));

		MineInfoActivity again = open(MineInfoActivity.class, new Intent());
		waitFor(() -> "王芳".equals(value(again, R.id.inputview_mine_info_name)));
		assertEquals("女", value(again, R.id.inputview_mine_info_gender));
		waitFor(() -> "O".equals(value(again, R.id.inputview_mine_info_blood_type)));
		// The MainActivity built before the edits shows the new name and the 37-pixel-wide
		// portrait after pause and resume.
		c.pause().resume();
		MainActivity main = c.get();
		assertEquals("王芳", text(main, R.id.tv_mine_name));
		ImageView portrait = (ImageView) main.findViewById(R.id.imageview_mine_portrait);
		assertEquals(37, ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void addsFamilyMembersUpToTheLimitWithPhotosFromTheUploadFolder() throws Exception {
		String pid = signIn("13800000033", "secret1");
		// With IS_CHANGE_PATIENT_KEY false the family screen opens in its plain listing mode.
		Intent family = new Intent().putExtra(MineFamilyActivity.IS_CHANGE_PATIENT_KEY, false);
		MineFamilyActivity f = open(MineFamilyActivity.class, family);
		ListView lv = (ListView) f.findViewById(R.id.lv_family_member);
		// The list has one row before any member is added.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		click(f, R.id.layout_right);
		FamilyMemberAddActivity add = open(FamilyMemberAddActivity.class, next());
		setValue(add, R.id.inputview_member_name, "王小明");
		setValue(add, R.id.inputview_member_mobile, "13900000033");
		setValue(add, R.id.activity_add_member_id_number, ID_X);
		// Without birthday and gender the save stops at the "fill in everything" toast.
		click(add, R.id.layout_right);
		assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
		click(add, R.id.inputview_member_birthday);
		// Birthday is picked 3650 days back; gender option 0 is saved as PatientSex "1".
		Screens.pickDate(-3650);
		click(add, R.id.inputview_member_gender);
		Screens.choose(0);
		click(add, R.id.layout_right);
		waitForToast("添加家庭成员成功");
		assertTrue(add.isFinishing());
		JSONObject member = backend.table("family").get(0);
		assertEquals("1", member.getString("PatientSex"));
		assertEquals(ID_X, member.getString("CredNO"));

		File folder = new File(backend.ftpRoot, "UploadHeadPortrait");
		folder.mkdirs();
		// Puts a 3-byte photo in the upload folder and adds three members that point to it, making
		// four members in all.
		Files.write(new File(folder, "m33.jpg").toPath(), new byte[] { 1, 2, 3 });
		for (int i = 0; i < 3; i++) {
			backend.table("family").add(new JSONObject().put("OwnerID", pid).put("PatientID", "9" + i)
					.put("PatientName", "成员" + i).put("PicturePath", "m33.jpg"));
		}
		MineFamilyActivity full = open(MineFamilyActivity.class, family);
		ListView lv2 = (ListView) full.findViewById(R.id.lv_family_member);
		// Five rows: the starting row plus four members; the member added on screen comes at row
		// 1.
		waitFor(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 5);
		assertEquals("王小明", ((TextView) lv2.getAdapter().getView(1, null, lv2).findViewById(R.id.tv_member_name)).getText().toString());
		File local = new File(FileUtil.getPhotoNameLocalPath("m33.jpg"));
		// The member photo is downloaded to the local path, and its 3 bytes show the whole file
		// arrived.
		waitFor(() -> local.length() == 3);
		click(full, R.id.layout_right);
		// With four members, adding another shows the "at most 4 family members" dialog.
		assertNotNull(Screens.inDialog("最多添加4个家庭成员"));
	}

	@Test
	public void sendsFeedbackButNotAnEmptyOne() throws Exception {
		signIn("13800000034", "secret1");
		MineOpinionActivity o = open(MineOpinionActivity.class, new Intent());
		click(o, R.id.btn_submit_opinion);
		// An empty suggestion is refused locally with a toast.
		assertEquals("请填写建议内容", ShadowToast.getTextOfLatestToast());
		click(o, R.id.inputview_opinion);
		Screens.choose(2);
		type(o, R.id.et_input_suggestion, "希望增加用药提醒的铃声选择");
		click(o, R.id.btn_submit_opinion);
		waitForToast("建议已提交");
		JSONObject s = backend.table("suggestions").get(0);
		// Satisfaction option 2 is stored as "8", with MessageType "2".
		assertEquals("8", s.getString("satisfied"));
		assertEquals("2", s.getString("MessageType"));
		assertEquals("希望增加用药提醒的铃声选择", s.getString("SuggestionContent"));
	}

	@Test
	@Config(shadows = Screens.RecordingJPush.class)
	public void storesSettingsWhereTheAlertCodeReadsThem() throws Exception {
		signIn("13800000035", "secret1");
		MineSettingsActivity s = open(MineSettingsActivity.class, new Intent());
		// The silence time rows start visible and are hidden once silence is switched off.
		assertEquals(android.view.View.VISIBLE, s.findViewById(R.id.layou_time_set).getVisibility());
		android.widget.ToggleButton notify = (android.widget.ToggleButton) s.findViewById(R.id.inputview_close_notification).findViewById(R.id.tb_check);
		notify.performClick();
		assertFalse(SpUtil.getSPValue(HApplication.context, "alert_share", 0, "alert_notification", true));
		assertTrue(Screens.RecordingJPush.stopped);
		notify.performClick();
		assertFalse(Screens.RecordingJPush.stopped);
		s.findViewById(R.id.inputview_vibrate_reminder).findViewById(R.id.tb_check).performClick();
		assertFalse(SpUtil.getSPValue(HApplication.context, "alert_share", 0, "alert_vibrate_reminder", true));
		s.findViewById(R.id.inputview_silent_duration).findViewById(R.id.tb_check).performClick();
		assertFalse(SpUtil.getSPValue(HApplication.context, "alert_share", 0, "alert_silence", true));
		assertEquals(android.view.View.GONE, s.findViewById(R.id.layou_time_set).getVisibility());
		click(s, R.id.inputview_from_time);
		android.app.TimePickerDialog t = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		t.updateTime(22, 30);
		t.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The chosen start time is stored as "HH:mm" text, "22:30" here.
		waitFor(() -> "22:30".equals(SpUtil.getSPValue(HApplication.context, "alert_share", 0, "alert_silence_begin", "")));
		click(s, R.id.inputview_system_ring);
		Intent picker = next();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		// The ringtone picker asks for alarm sounds, and the picked URI is stored unchanged in
		// alert_ring_uri.
		assertEquals(RingtoneManager.TYPE_ALARM, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
		shadowOf(s).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7")));
		assertEquals("content://media/internal/audio/media/7", SpUtil.getSPValue(HApplication.context, "alert_share", 0, "alert_ring_uri", ""));
	}

	@Test
	public void changesThePasswordWhichThenLogsIn() throws Exception {
		signIn("13800000036", "secret1");
		Robolectric.setupActivity(MainActivity.class);
		MineSettingsActivity s = open(MineSettingsActivity.class, new Intent());
		click(s, R.id.inputview_change_pword);
		MinePasswordActivity p = open(MinePasswordActivity.class, next());
		click(p, R.id.layout_right);
		// The empty old password is caught first; a 5-character new password gets the length
		// error, and 6 characters pass.
		assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
		type(p, R.id.et_old_pwd, "secret1");
		type(p, R.id.et_new_pwd, "abc12");
		type(p, R.id.et_affirm_pwd, "abc12");
		click(p, R.id.layout_right);
		assertEquals("密码位数错误", ShadowToast.getTextOfLatestToast());
		type(p, R.id.et_new_pwd, "abc123");
		type(p, R.id.et_affirm_pwd, "abc124");
		click(p, R.id.layout_right);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(p, R.id.et_old_pwd, "wrong12");
		type(p, R.id.et_affirm_pwd, "abc123");
		click(p, R.id.layout_right);
		// Only the server knows the old password, so that error comes back later as a toast.
		waitForToast("原密码错误");
		type(p, R.id.et_old_pwd, "secret1");
		click(p, R.id.layout_right);
		waitForToast("修改密码成功");
		click(s, R.id.btn_logout);
		Screens.clickDialog("确定");
		waitForStarted(LoginActivity.class);
		// Login is tapped without typing, so the saved credentials must now hold the new password
		// to reach MainActivity.
		click(Robolectric.setupActivity(LoginActivity.class), R.id.btn_login);
		waitForStarted(MainActivity.class);
	}

	@Test
	public void newAccountSavesItsProfile() throws Exception {
		signIn("13800000039", "secret1");
		MineInfoActivity a = open(MineInfoActivity.class, new Intent());
		waitFor(() -> "13800000039".equals(value(a, R.id.inputview_mine_info_phone_num)));
		click(a, R.id.inputview_mine_info_blood_type);
		Screens.choose(1);
		click(a, R.id.layout_right);
		waitForToast("保存成功");
		// A new account saves with only a blood type chosen, creating its healthinfo row with "1".
		assertEquals("1", backend.table("healthinfo").get(0).getString("BloodType"));
	}

	@Test
	public void logsOutClearingAlertsAndReturnsToLogin() throws Exception {
		signIn("13800000037", "secret1");
		assertFalse(DataBaseUtil.getAlertType().isEmpty());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MineSettingsActivity s = open(MineSettingsActivity.class, new Intent());
		click(s, R.id.btn_logout);
		Screens.clickDialog("确定");
		waitForStarted(LoginActivity.class);
		// Logging out disables all alerts, clears isLogin and finishes both the settings screen
		// and the MainActivity opened before.
		assertTrue(DataBaseUtil.getAlertListEnabled().isEmpty());
		assertFalse(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "isLogin", true));
		assertTrue(s.isFinishing());
		assertTrue(main.isFinishing());
	}

	private static void order(String pid, String type, String no, String statu, String amount, JSONObject json) throws Exception {
		HashMap<String, String> o = new HashMap<String, String>();
		o.put("OrderNo", no);
		o.put("ProName", no);
		o.put("PayAmount", amount);
		o.put("AcceptAmount", amount);
		o.put("Statu", statu);
		o.put("CreateTime", "2030-01-01 09:00:00");
		// AddOrderInfo's reply carries the new order's ID, which links the detail row through
		// OrderId.
		String id = backend.endpoints.get("AddOrderInfo").handle(o).getString("ID");
		HashMap<String, String> d = new HashMap<String, String>();
		d.put("PatientID", pid);
		d.put("OrderId", id);
		d.put("OrderNo", no);
		d.put("OrderType", type);
		// The patient name is the JSON's AgencyName when present, else a fixed default name.
		d.put("PatientName", json.optString("AgencyName", "李雷"));
		d.put("Mobile", json.optString("Mobile"));
		d.put("IDCardNo", ID_X);
		d.put("ApplyDate", "2030-1-15");
		d.put("AgencyName", json.optString("AgencyName"));
		d.put("TotalAmount", amount);
		// JsonData keeps the whole checkup or doctor JSON, which the order screens read for
		// agency, mobile, package or doctor.
		d.put("JsonData", json.toString());
		backend.endpoints.get("AddOrderInfoDetail").handle(d);
	}

	private static JSONObject checkup(String agency, String mobile) throws Exception {
		// Builds the checkup package JSON; ChPDes becomes the ChPType the detail screen passes on,
		// and AgencyName plus ChPName name the examination.
		return new JSONObject().put("HospitalID", "21").put("ChPDes", "入职体检").put("ChPID", "301").put("ChPName", "基础体检套餐")
				.put("HospitalAddress", agency + "地址").put("AgencyName", agency).put("Mobile", mobile).put("IdNo", ID_X);
	}

	@Test
	public void listsOrdersAndPaysOrOpensTheTappedOne() throws Exception {
		String pid = signIn("13800000038", "secret1");
		order(pid, "1", "TGJ_HOS1", "0", "0.29", checkup("康宁体检中心", "13900000001"));
		order(pid, "1", "TGJ_HOS2", "0", "520", checkup("仁和健康管理中心", "13900000002"));
		order(pid, "2", "TGJ_DR1", "1", "180", new JSONObject().put("DrName", "王立新").put("DrID", "11")
				.put("DrHospitalName", "市第一人民医院").put("DrRoom", "心内科").put("DrProTitle", "主任医师").put("PhoneNumber", "13900000003"));
		MineOrderActivity m = open(MineOrderActivity.class, new Intent());
		ListView lv = (ListView) m.findViewById(R.id.order_list);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		android.view.View first = lv.getAdapter().getView(0, null, lv);
		lv.getAdapter().getView(1, null, lv);
		android.view.View doctor = lv.getAdapter().getView(2, null, lv);
		// The doctor order has Statu "1" and shows the in-progress label.
		assertEquals(m.getString(R.string.pay_type_underway), ((TextView) doctor.findViewById(R.id.hos_item_tv_pay_type)).getText().toString());
		first.findViewById(R.id.hos_detail_item_tv_paytype).performClick();
		// The pay button of the first order passes that order's agency and mobile from JsonData to
		// HospitalPayActivity.
		Intent pay = next();
		assertEquals("康宁体检中心", pay.getStringExtra("AgencyName"));
		assertEquals("13900000001", pay.getStringExtra("Mobile"));
		HospitalPayActivity h = open(HospitalPayActivity.class, pay);
		click(h, R.id.hospital_pay_cb_wx);
		click(h, R.id.qd_order);
		open(WXPayEntryActivity.class, waitForStarted(WXPayEntryActivity.class));
		waitFor(() -> Screens.inDialog("支付失败") != null);

		first.findViewById(R.id.hos_detail_item_ll).performClick();
		Intent tapped = next();
		assertEquals("康宁体检中心", tapped.getStringExtra("AgencyName"));
		OrderDetailActivity detail = open(OrderDetailActivity.class, tapped);
		waitFor(() -> text(detail, R.id.aodh_tv_orderno).contains("TGJ_HOS1"));
		click(detail, R.id.aodh_tv_paytype);
		// The pay type on the detail starts a screen with the package description as ChPType.
		assertEquals("入职体检", next().getStringExtra("ChPType"));
		click(detail, R.id.order_detail_hos_detail_rl);
		Intent more = next();
		assertEquals(ExaminationDetailActivity.class.getName(), more.getComponent().getClassName());
		// The detail row opens ExaminationDetailActivity with agency and package name.
		assertEquals("康宁体检中心基础体检套餐", more.getStringExtra("AgencyName") + more.getStringExtra("ChPName"));

		doctor.findViewById(R.id.item_order_hospital_ll).performClick();
		OrderDetailActivity docDetail = open(OrderDetailActivity.class, next());
		waitFor(() -> "王立新".equals(text(docDetail, R.id.aodd_tv_doc_name)));
		click(docDetail, R.id.item_order_doc_rl);
		DoctorDetailActivity d = open(DoctorDetailActivity.class, waitForStarted(DoctorDetailActivity.class));
		// The doctor order's detail opens DoctorDetailActivity for DrID 11, whose price is 180
		// yuan per visit.
		waitFor(() -> "180元/次".equals(text(d, R.id.doc_detail_tv_left_price)));
	}
}
