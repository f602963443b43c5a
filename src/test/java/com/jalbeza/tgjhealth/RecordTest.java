/*
 * Robolectric tests for the health-record screens. Each test logs in, fills a screen's inputs and
 * saves through the title bar's right button. It then checks the rows the stub backend holds for
 * the patient and that a freshly opened screen shows them again. Sub-screens opened for a result
 * are run by forResult, and back hands their result to the starter; popups and date pickers are
 * answered by pick and date. Saves complete asynchronously, so tests wait for a toast or a backend
 * condition before reading rows.
 */
package com.jalbeza.tgjhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.headerfragment.HealthRecordPSActivity;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.MutipleLineInputView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stub.server.Backend;

public class RecordTest extends AppTest {

	/**
	 * Set only by login(). one() filters on it, so a test that calls one must log in first.
	 */
	private String pid;

	/** Logs in through the real screen; the record screens read the patient from preferences. */
	private void login() throws Exception {
		// External storage is reported as mounted for the rest of the test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pid = login("13800000005");
	}

	private static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen a starter launched with startActivity. */
	private static <T extends Activity> T opened(Class<T> cls) {
		return open(cls, waitForStarted(cls));
	}

	private static InputView iv(Activity a, int id) {
		return (InputView) a.findViewById(id);
	}

	private static void text(Activity a, int id, String value) {
		// InputView and MutipleLineInputView each have their own setValue. Any other view type
		// throws ClassCastException.
		View v = a.findViewById(id);
		if (v instanceof InputView) {
			((InputView) v).setValue(value);
		} else {
			((MutipleLineInputView) v).setValue(value);
		}
	}

	/** Picks an entry of the PopChoiceView popup that is showing. */
	private static void pick(int position) {
		// Reads the most recent popup the application has shown, so a click must have opened it
		// just before. The position is also passed as the item id.
		ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_choice);
		lv.performItemClick(null, position, position);
	}

	/** Sets the date picker that is showing; month is 1-based. */
	private static void date(int y, int m, int d) {
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are 0-based, so date(2010, 3, 5) sets month 2 and is stored as
		// 2010-03-05T00:00:00. Idling the main looper runs the work queued by the OK click.
		dlg.updateDate(y, m - 1, d);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void save(Activity a) {
		// On entry screens the title bar's right button saves. On the examination, outpatient and
		// hospitalization lists it opens the add screen.
		a.findViewById(R.id.layout_right).performClick();
	}

	/** Runs the sub-screen a starter opened for a result and hands its result back. */
	private static <T extends Activity> T forResult(Activity starter, Class<T> cls) {
		// Consumes the next intent started for a result and asserts that it targets cls before
		// building that screen from the same intent.
		ShadowActivity.IntentForResult i = shadowOf(starter).getNextStartedActivityForResult();
		assertEquals(cls.getName(), i.intent.getComponent().getClassName());
		return open(cls, i.intent);
	}

	private static void back(Activity starter, Activity sub) {
		// The sub-screen must already have set its result, by submit or back. The starter then
		// receives it as if the sub-screen had finished.
		shadowOf(starter).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
	}

	private JSONObject one(String table) {
		// Asserting exactly one row also shows that repeated saves updated the row rather than
		// adding another.
		List<JSONObject> rows = backend.where(table, "PatientID", pid);
		assertEquals(1, rows.size());
		return rows.get(0);
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	@Test
	public void hubOpensTheSevenRecordScreens() {
		HealthRecordPSActivity hub = open(HealthRecordPSActivity.class);
		assertEquals("健康档案", ((TextView) hub.findViewById(R.id.tv_title_text)).getText().toString());
		int[] rows = { R.id.hra_life_style, R.id.hra_diseases_history, R.id.hra_health_data, R.id.hra_dietary_habit,
				R.id.hra_examination, R.id.hra_outpatient, R.id.hra_hospitalization };
		Class<?>[] screens = { RecordLifeStyleActivity.class, RecordDiseasesHistoryActivity.class, RecordHealthDataActivity.class,
				RecordDietaryHabitActivity.class, RecordExaminationActivity.class, RecordOutpatientActivity.class,
				RecordHospitalizationActivity.class };
		// Rows and screens pair by index. Each click consumes one started intent, so the two
		// arrays must stay in the same order.
		for (int i = 0; i < rows.length; i++) {
			click(hub, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void lifestyleIsSavedAndShownAgain() throws Exception {
		login();
		RecordLifeStyleActivity a = open(RecordLifeStyleActivity.class);
		iv(a, R.id.inputview_life_type_1).performClick();
		// Choice 1 (smoking) reveals the extra smoking fields and is later stored as issmoke "2".
		pick(1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_smoking_more).getVisibility());
		type(a, R.id.et_input_value_smoking_begin_age, "20");
		iv(a, R.id.inputview_life_type_10).performClick();
		MutilpChoiceActivity diet = forResult(a, MutilpChoiceActivity.class);
		// Diet choices 0 and 2 come back as 1-based codes joined by #, giving "1#3".
		list(diet, R.id.lv_mutilp_choice).performItemClick(null, 0, 0);
		list(diet, R.id.lv_mutilp_choice).performItemClick(null, 2, 2);
		// The left header button returns the multi-choice result, which back then delivers to the
		// lifestyle screen.
		diet.findViewById(R.id.layout_left).performClick();
		back(a, diet);
		iv(a, R.id.inputview_life_type_13).setValue("3");
		save(a);
		waitForToast("保存成功");
		JSONObject row = one("behaviorhabit");
		assertEquals("2", row.getString("issmoke"));
		assertEquals("20", row.getString("startsmokeage"));
		assertEquals("1#3", row.getString("diet"));
		assertEquals("3", row.getString("exercisenumber"));

		// Reopened, the codes show as their names, each followed by a space, and saving without
		// changes keeps "1#3".
		RecordLifeStyleActivity again = open(RecordLifeStyleActivity.class);
		waitFor(() -> "吸烟".equals(iv(again, R.id.inputview_life_type_1).getValue()));
		assertEquals(View.VISIBLE, again.findViewById(R.id.layout_smoking_more).getVisibility());
		assertEquals("荤素均衡 素食为主 ", iv(again, R.id.inputview_life_type_10).getValue());
		save(again);
		waitForToast("保存成功");
		assertEquals("1#3", one("behaviorhabit").getString("diet"));
	}

	@Test
	public void multiChoiceCodes() {
		String[] choices = { "甲", "乙", "丙" };
		// Three choices plus free text for other, with value "3" marking the third choice.
		Intent in = new Intent().putExtra("hasOther", true).putExtra("choice", choices).putExtra("value", "3");
		MutilpChoiceActivity a = open(MutilpChoiceActivity.class, in);
		ListView lv = list(a, R.id.lv_mutilp_choice);
		// a single stored code is checked again; unchecking everything clears the value
		lv.performItemClick(null, 2, 2);
		a.findViewById(R.id.layout_left).performClick();
		// With nothing checked, the result value is the empty string.
		assertEquals("", shadowOf(a).getResultIntent().getStringExtra("value"));

		// In "1#其他的" the non-numeric part becomes the other text. Checking item 1 adds code 2, so
		// the value is "1#2#其他的" and the shown text leaves an empty slot before the other text.
		a = open(MutilpChoiceActivity.class, new Intent(in).putExtra("value", "1#其他的"));
		assertEquals("其他的", ((TextView) a.findViewById(R.id.et_input_value)).getText().toString());
		list(a, R.id.lv_mutilp_choice).performItemClick(null, 1, 1);
		a.findViewById(R.id.layout_left).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("1#2#其他的", shadowOf(a).getResultIntent().getStringExtra("value"));
		assertEquals("甲 乙  其他的", shadowOf(a).getResultIntent().getStringExtra("back"));

		// an answer typed as digits opens again as text, not as a choice
		a = open(MutilpChoiceActivity.class, new Intent(in).putExtra("value", "1#5"));
		assertEquals("5", ((TextView) a.findViewById(R.id.et_input_value)).getText().toString());
		a.findViewById(R.id.layout_left).performClick();
		assertEquals("1#5", shadowOf(a).getResultIntent().getStringExtra("value"));
	}

	/**
	 * Adds one entry through AddDiseasesActivity, where name is a position in the disease popup.
	 * Family entries pick type 1 and type an age; own entries get the confirmed date 2010-03-05
	 * and outcome choice 1.
	 */
	private void addDisease(RecordDiseasesHistoryActivity a, boolean family, int name, String age) {
		click(a, R.id.btn_add_illness);
		AddDiseasesActivity add = forResult(a, AddDiseasesActivity.class);
		if (family) {
			iv(add, R.id.inputview_diseases_type).performClick();
			pick(1);
		}
		iv(add, R.id.inputview_diseases_name).performClick();
		pick(name);
		if (family) {
			text(add, R.id.inputview_diseases_confirmed_age, age);
		} else {
			iv(add, R.id.inputview_diseases_confirmed_time).performClick();
			date(2010, 3, 5);
			iv(add, R.id.inputview_diseases_lapse_to).performClick();
			pick(1);
		}
		// Submit sets the result that back then delivers to the history screen.
		click(add, R.id.btn_submit);
		back(a, add);
	}

	@Test
	public void diseaseAndFamilyHistoryAreSavedAndShownAgain() throws Exception {
		login();
		RecordDiseasesHistoryActivity a = open(RecordDiseasesHistoryActivity.class);
		addDisease(a, false, 0, null);
		addDisease(a, true, 1, "50");
		// Two entries make 4 list rows.
		assertEquals(4, list(a, R.id.lv_illness).getAdapter().getCount());
		save(a);
		// Own history and family history go to separate tables, illhistory and familyhistory, and
		// the family row is the one waited for.
		waitFor(() -> backend.where("familyhistory", "PatientID", pid).size() == 1);
		waitForToast("保存成功");
		JSONObject ill = one("illhistory");
		assertEquals("高血压", ill.getString("IllName"));
		// Disease position 0 is stored with IllnessID "1", and outcome choice 1 is stored as
		// Result "1".
		assertEquals("1", ill.getString("IllnessID"));
		assertEquals("2010-03-05T00:00:00", ill.getString("StartTime"));
		assertEquals("1", ill.getString("Result"));
		JSONObject fam = one("familyhistory");
		assertEquals("糖尿病", fam.getString("IllName"));
		assertEquals("0", fam.getString("Relation"));
		assertEquals("50", fam.getString("Age"));

		RecordDiseasesHistoryActivity again = open(RecordDiseasesHistoryActivity.class);
		ListView lv = list(again, R.id.lv_illness);
		waitFor(() -> lv.getAdapter().getCount() == 4);
		// Row 1 is the own-history entry. Its date shows without the time part, and outcome 1
		// shows as 好转.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("高血压", ((TextView) row.findViewById(R.id.tv_diseases_title)).getText().toString());
		assertEquals("2010-03-05", ((TextView) row.findViewById(R.id.tv_confirmed_date)).getText().toString());
		assertEquals("好转", ((TextView) row.findViewById(R.id.tv_lapse_to)).getText().toString());
	}

	@Test
	public void deletedDiseasesStayDeletedAndSavesDoNotRepeat() throws Exception {
		login();
		RecordDiseasesHistoryActivity a = open(RecordDiseasesHistoryActivity.class);
		addDisease(a, false, 0, null);
		addDisease(a, false, 1, null);
		ListView lv = list(a, R.id.lv_illness);
		// Row 1 holds the first own entry (高血压), so deleting it leaves 糖尿病 as the only own entry.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_delete).performClick();
		addDisease(a, true, 0, "60");
		assertEquals(4, lv.getAdapter().getCount());
		// Each save shows two toasts, so waiting for 2 and then 4 toasts keeps the two saves
		// apart. toasts is a fresh local so the lambda can capture it. one() then shows the second
		// save added no rows.
		for (int i = 1; i <= 2; i++) {
			save(a);
			int toasts = 2 * i;
			waitFor(() -> ShadowToast.shownToastCount() == toasts);
		}
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("糖尿病", one("illhistory").getString("IllName"));
		assertEquals("高血压", one("familyhistory").getString("IllName"));

		// a new entry needs its outcome (own history) or its age (family history)
		click(a, R.id.btn_add_illness);
		AddDiseasesActivity add = forResult(a, AddDiseasesActivity.class);
		iv(add, R.id.inputview_diseases_name).performClick();
		pick(0);
		click(add, R.id.btn_submit);
		// A name alone is refused with the fill-everything toast.
		assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
		iv(add, R.id.inputview_diseases_type).performClick();
		// Switching to family history with an outcome but no age is still refused, so the screen
		// stays open.
		pick(1);
		iv(add, R.id.inputview_diseases_lapse_to).performClick();
		pick(0);
		click(add, R.id.btn_submit);
		assertFalse(add.isFinishing());
	}

	@Test
	public void bodyDataIsSavedAndShownAgain() throws Exception {
		login();
		RecordHealthDataActivity a = open(RecordHealthDataActivity.class);
		text(a, R.id.inputview_height_value, "170");
		save(a);
		// Height alone is refused until a date is set.
		assertEquals("请将时间补充完整", ShadowToast.getTextOfLatestToast());
		iv(a, R.id.inputview_date_value).performClick();
		date(2016, 5, 6);
		text(a, R.id.inputview_sys_value, "130");
		text(a, R.id.inputview_dia_value, "85");
		text(a, R.id.inputview_sgpt_value, "30");
		save(a);

		// One save writes two tables: healthinfo for height and blood pressure, and
		// physiquemeasure for the dated measures such as sgpt.
		waitFor(() -> backend.table("healthinfo").size() == 1 && backend.table("physiquemeasure").size() == 1);
		waitForToast("保存成功");
		JSONObject info = one("healthinfo");
		assertEquals("170", info.getString("Height"));
		// Systolic pressure is stored as InBloodpre and diastolic as OutBloodpre.
		assertEquals("130", info.getString("InBloodpre"));
		assertEquals("85", info.getString("OutBloodpre"));
		assertEquals("", info.getString("PatientName"));
		assertEquals("2016-05-06T00:00:00", one("physiquemeasure").getString("PhysicalExaminationDate"));

		RecordHealthDataActivity again = open(RecordHealthDataActivity.class);
		waitFor(() -> "30".equals(iv(again, R.id.inputview_sgpt_value).getValue()));
		assertEquals("130", iv(again, R.id.inputview_sys_value).getValue());
		assertEquals("85", iv(again, R.id.inputview_dia_value).getValue());
		assertEquals("2016-05-06", iv(again, R.id.inputview_date_value).getValue());
		// Saving again updates the existing rows: sgpt becomes 31 and healthinfo still has one
		// row.
		text(again, R.id.inputview_sgpt_value, "31");
		save(again);
		waitFor(() -> "31".equals(backend.table("physiquemeasure").get(0).optString("sgpt")));
		assertEquals(1, backend.table("healthinfo").size());
	}

	@Test
	public void bloodTypeSetInMineStaysThroughBodyDataSaves() throws Exception {
		login();
		// Blood type choice 0 is saved from 个人信息 while that screen still shows no blood type.
		saveBloodType(mine(""), 0);
		RecordHealthDataActivity a = open(RecordHealthDataActivity.class);
		// A new body-data screen defaults its date to the backend's current day.
		String today = Backend.now().split("T")[0];
		waitFor(() -> today.equals(iv(a, R.id.inputview_date_value).getValue()));
		text(a, R.id.inputview_height_value, "158");
		// Toasts are reset so that the success toast waited for is the one from this save.
		ShadowToast.reset();
		save(a);
		waitForToast("保存成功");
		// mine("A") returns only once the blood type still reads A after the body-data save.
		// Choice 1 then saves B, and the final open checks that saving 个人信息 kept the height of
		// 158.
		saveBloodType(mine("A"), 1);
		mine("B");
		RecordHealthDataActivity again = open(RecordHealthDataActivity.class);
		waitFor(() -> "158".equals(iv(again, R.id.inputview_height_value).getValue()));
	}

	/** Opens 个人信息 once it shows the patient and the given blood type. */
	private static MineInfoActivity mine(String bloodType) {
		MineInfoActivity m = open(MineInfoActivity.class);
		// Both conditions are polled together, so the call blocks until the profile has loaded
		// with that blood type.
		waitFor(() -> "13800000005".equals(iv(m, R.id.inputview_mine_info_phone_num).getValue())
				&& bloodType.equals(iv(m, R.id.inputview_mine_info_blood_type).getValue()));
		return m;
	}

	private static void saveBloodType(MineInfoActivity m, int position) {
		m.findViewById(R.id.inputview_mine_info_blood_type).performClick();
		Screens.choose(position);
		ShadowToast.reset();
		m.findViewById(R.id.layout_right).performClick();
		waitForToast("保存成功");
	}

	@Test
	public void dietaryHabitsAreSavedThenUpdated() throws Exception {
		login();
		RecordDietaryHabitActivity a = open(RecordDietaryHabitActivity.class);
		iv(a, R.id.inputview_rice_value).performClick();
		InputActivity input = forResult(a, InputActivity.class);
		// The rice count is typed on InputActivity and returned through its save button.
		type(input, R.id.et_input, "2");
		click(input, R.id.btn_save);
		back(a, input);
		assertEquals("2", iv(a, R.id.inputview_rice_value).getValue());
		iv(a, R.id.inputview_water_type).performClick();
		// Water choice 1 is stored as waterType "2" and shows as 纯净水 when the screen is reopened.
		pick(1);
		save(a);
		waitForToast("饮食习惯已保存");
		assertEquals("2", one("dietaryhabit").getString("riceTimeDay"));
		assertEquals("2", one("dietaryhabit").getString("waterType"));
		// the screen learns the new record's id, so saving again updates that record
		waitFor(() -> !"0".equals(org.robolectric.util.ReflectionHelpers.getField(a, "ID")));
		save(a);
		waitForToast("饮食习惯已更新");
		assertEquals(1, backend.table("dietaryhabit").size());

		RecordDietaryHabitActivity again = open(RecordDietaryHabitActivity.class);
		waitFor(() -> "纯净水".equals(iv(again, R.id.inputview_water_type).getValue()));
		assertEquals("2", iv(again, R.id.inputview_rice_value).getValue());
		// A reopened screen loads the record as well, so its save also reports an update and
		// leaves one row.
		save(again);
		waitForToast("饮食习惯已更新");
		assertEquals(1, backend.table("dietaryhabit").size());
	}

	@Test
	public void checkupReportsWithPhotosAreAddedListedAndEdited() throws Exception {
		login();
		RecordExaminationActivity list = open(RecordExaminationActivity.class);
		// With no reports yet, the list shows its error layout, and its right button opens the add
		// screen.
		waitFor(() -> list.findViewById(R.id.layout_loading_error).getVisibility() == View.VISIBLE);
		save(list);
		ExaminationAddActivity add = opened(ExaminationAddActivity.class);
		text(add, R.id.inputview_examination_institution, "市体检中心");
		iv(add, R.id.inputview_examination_date).performClick();
		date(2016, 3, 1);
		text(add, R.id.minputview_examination_summarize, "血脂偏高");
		iv(add, R.id.inputview_examination_pic).performClick();
		// Photo choice 0 starts the camera for a result, and the reply carries a 20x20 bitmap
		// under "data".
		pick(0);
		ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		Bundle photo = new Bundle();
		photo.putParcelable("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtras(photo));
		save(add);
		waitForToast("添加体检表成功");
		// The stored report name starts with the patient id and an underscore, and the file is
		// uploaded under CheckupFile in the backend's FTP root.
		String name = one("checkupreport").getString("CheckRptPath");
		assertTrue(name.startsWith(pid + "_"));
		File uploaded = new File(backend.ftpRoot, "CheckupFile/" + name);
		waitFor(uploaded::isFile);
		assertEquals("2016-03-01T00:00:00", one("checkupreport").getString("CheckTime"));

		// The local copy is deleted, so the wait below ends only once the reopened list has
		// downloaded it again.
		File local = new File(FileUtil.getCheckupFileLocalPath(name));
		local.delete();
		RecordExaminationActivity again = open(RecordExaminationActivity.class);
		ListView lv = list(again, R.id.lv_examination);
		waitFor(() -> lv.getAdapter() != null && local.isFile());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("市体检中心", ((TextView) row.findViewById(R.id.tv_exam_hospital)).getText().toString());
		lv.performItemClick(null, 0, 0);
		ExaminationAddActivity edit = opened(ExaminationAddActivity.class);
		waitFor(() -> ((android.view.ViewGroup) edit.findViewById(R.id.layout_photos)).getChildCount() == 1);
		assertEquals("血脂偏高", ((MutipleLineInputView) edit.findViewById(R.id.minputview_examination_summarize)).getValue());
		text(edit, R.id.minputview_examination_summarize, "血脂正常");
		save(edit);
		waitForToast("修改体检表成功");
		assertEquals("血脂正常", one("checkupreport").getString("Summarize"));
		// The edit keeps the report name even though no photo was retaken.
		assertEquals(name, one("checkupreport").getString("CheckRptPath"));
	}

	@Test
	public void checkupReportNeedsDateAndSummaryAndListRetries() throws Exception {
		login();
		// Opened directly as a new report.
		ExaminationAddActivity add = open(ExaminationAddActivity.class, new Intent().putExtra("add_examination", true));
		save(add);
		assertEquals("请将体检时间填写完整", ShadowToast.getTextOfLatestToast());
		iv(add, R.id.inputview_examination_date).performClick();
		date(2016, 3, 1);
		// a gallery picture comes back as a content address only
		iv(add, R.id.inputview_examination_pic).performClick();
		pick(1);
		android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/1");
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The content resolver serves PNG bytes for the picked address, so the photo is added from
		// that address alone.
		shadowOf(add.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(png.toByteArray()));
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(1, ((android.view.ViewGroup) add.findViewById(R.id.layout_photos)).getChildCount());
		save(add);
		// The date check comes before the summary check, and nothing is stored while either is
		// missing.
		assertEquals("请将体检综述填写完整", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.table("checkupreport").isEmpty());

		// The real server address is kept so it can be restored after the list fails to load.
		String url = SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "server_url", "");
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "server_url", "http://127.0.0.1:1/");
		RecordExaminationActivity list = open(RecordExaminationActivity.class);
		View retry = list.findViewById(R.id.loading_error_btn);
		// The retry button gets its listener once loading has failed. The report is then added
		// through the restored server, and retry reloads the list with that one row.
		waitFor(() -> retry.hasOnClickListeners());
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "server_url", url);
		text(add, R.id.minputview_examination_summarize, "正常");
		save(add);
		waitForToast("添加体检表成功");
		retry.performClick();
		waitFor(() -> list.findViewById(R.id.layout_loading_error).getVisibility() == View.GONE);
		assertEquals(1, list(list, R.id.lv_examination).getAdapter().getCount());
	}

	@Test
	public void outpatientRecordsAreAddedListedAndEdited() throws Exception {
		login();
		RecordOutpatientActivity list = open(RecordOutpatientActivity.class);
		// The list starts empty and shows its error layout, as in the checkup test.
		waitFor(() -> list.findViewById(R.id.layout_loading_error).getVisibility() == View.VISIBLE);
		save(list);
		AddOutpatientActivity add = opened(AddOutpatientActivity.class);
		text(add, R.id.inputview_hospital_value, "人民医院");
		iv(add, R.id.inputview_date_value).performClick();
		date(2015, 9, 1);
		iv(add, R.id.inputview_subsequent_date_value).performClick();
		date(2015, 10, 1);
		// The follow-up date shows without zero padding, while the visit date is stored as
		// 2015-09-01T00:00:00.
		assertEquals("2015-10-1", iv(add, R.id.inputview_subsequent_date_value).getValue());
		text(add, R.id.minputview_diagnose_value, "感冒");
		save(add);
		waitForToast("添加门诊记录成功");
		assertEquals("2015-09-01T00:00:00", one("outpatient").getString("jzrq"));

		RecordOutpatientActivity again = open(RecordOutpatientActivity.class);
		ListView lv = list(again, R.id.lv_outpatient);
		waitFor(() -> lv.getAdapter() != null);
		lv.performItemClick(null, 0, 0);
		AddOutpatientActivity edit = opened(AddOutpatientActivity.class);
		assertEquals("感冒", ((MutipleLineInputView) edit.findViewById(R.id.minputview_diagnose_value)).getValue());
		text(edit, R.id.inputview_doctor_value, "王医生");
		save(edit);
		waitForToast("修改门诊记录成功");
		assertEquals("王医生", one("outpatient").getString("ys"));
		// The edit updates the one row rather than adding another.
		assertEquals(1, backend.table("outpatient").size());
	}

	@Test
	public void outpatientRulesAndTheHospitalsReport() throws Exception {
		login();
		AddOutpatientActivity add = open(AddOutpatientActivity.class, new Intent().putExtra("isNew", true));
		// Checks run in order: hospital, then visit date, then diagnosis. Each save reports only
		// the first field still missing.
		save(add);
		assertEquals("请将就诊医院填写完整", ShadowToast.getTextOfLatestToast());
		text(add, R.id.inputview_hospital_value, "人民医院");
		save(add);
		assertEquals("请将就诊日期填写完整", ShadowToast.getTextOfLatestToast());
		iv(add, R.id.inputview_date_value).performClick();
		date(2015, 10, 1);
		save(add);
		assertEquals("请将诊断填写完整", ShadowToast.getTextOfLatestToast());
		// the follow-up must come after the visit
		iv(add, R.id.inputview_subsequent_date_value).performClick();
		date(2015, 9, 1);
		assertEquals("请正确填写就诊日期和复诊日期", ShadowToast.getTextOfLatestToast());
		// A follow-up date before the visit is rejected as soon as it is picked, and the field is
		// cleared.
		assertEquals("", iv(add, R.id.inputview_subsequent_date_value).getValue());

		// a record the hospital sent with its report file keeps the file when edited
		String path = "OutpatientReport\\" + pid + "\\r1.pdf";
		new File(backend.ftpRoot, "OutpatientReport/" + pid).mkdirs();
		// The row goes straight into the backend table with a backslash-separated path, and the
		// file is placed where that path falls under the FTP root.
		java.nio.file.Files.write(new File(backend.ftpRoot, "OutpatientReport/" + pid + "/r1.pdf").toPath(), new byte[] { 1 });
		backend.table("outpatient").add(new JSONObject().put("PatientID", pid).put("epRecordID", "77").put("Hospital", "人民医院")
				.put("jzrq", "2015-09-01T00:00:00").put("fzrq", "").put("zd", "感冒").put("SrcRptFilePath", path));
		RecordOutpatientActivity list = open(RecordOutpatientActivity.class);
		// Opening the list downloads the report to the local path FileUtil gives for r1.pdf.
		waitFor(() -> new File(FileUtil.getOutpatientReportLocalPath("r1.pdf")).isFile());
		list(list, R.id.lv_outpatient).performItemClick(null, 0, 0);
		AddOutpatientActivity edit = opened(AddOutpatientActivity.class);
		save(edit);
		waitForToast("修改门诊记录成功");
		assertEquals(path, one("outpatient").getString("SrcRptFilePath"));
	}

	@Test
	public void inpatientRecordsAreAddedListedAndEdited() throws Exception {
		login();
		RecordHospitalizationActivity list = open(RecordHospitalizationActivity.class);
		waitFor(() -> list.findViewById(R.id.layout_loading_error).getVisibility() == View.VISIBLE);
		save(list);
		AddHospitalizationActivity add = opened(AddHospitalizationActivity.class);
		save(add);
		assertEquals("请将医院名称填写完整", ShadowToast.getTextOfLatestToast());
		text(add, R.id.inputview_z_hospital_value, "中心医院");
		iv(add, R.id.inputview_ryrq_value).performClick();
		date(2016, 1, 10);
		iv(add, R.id.inputview_cyrq_value).performClick();
		// A discharge on 2016-01-05, before the admission on 2016-01-10, is refused on save;
		// 2016-01-20 is then accepted.
		date(2016, 1, 5);
		text(add, R.id.minputview_ryzd_value, "肺炎");
		text(add, R.id.minputview_zyzd_value, "肺炎");
		text(add, R.id.minputview_cyzd_value, "好转");
		text(add, R.id.minputview_treatProcess_value, "抗感染治疗");
		save(add);
		assertEquals("出院日期不能大于入院日期", ShadowToast.getTextOfLatestToast());
		iv(add, R.id.inputview_cyrq_value).performClick();
		date(2016, 1, 20);
		save(add);
		waitForToast("新增住院记录成功");
		assertEquals("2016-01-10T00:00:00", one("inpatient").getString("ryrq"));

		RecordHospitalizationActivity again = open(RecordHospitalizationActivity.class);
		ListView lv = list(again, R.id.lv_inpatient);
		waitFor(() -> lv.getAdapter() != null);
		lv.performItemClick(null, 0, 0);
		AddHospitalizationActivity edit = opened(AddHospitalizationActivity.class);
		waitFor(() -> "抗感染治疗".equals(((MutipleLineInputView) edit.findViewById(R.id.minputview_treatProcess_value)).getValue()));
		// Reopened dates show without the time part.
		assertEquals("2016-01-20", iv(edit, R.id.inputview_cyrq_value).getValue());
		text(edit, R.id.minputview_cyyz_value, "按时服药");
		save(edit);
		waitForToast("修改住院记录成功");
		assertEquals("按时服药", one("inpatient").getString("cyyz"));
	}

	@Test
	public void savesAreRefusedWithoutAPatient() {
		// No login happened, so each screen's save fails with its own failure toast.
		RecordLifeStyleActivity life = open(RecordLifeStyleActivity.class);
		save(life);
		waitForToast("保存失败");
		RecordDietaryHabitActivity diet = open(RecordDietaryHabitActivity.class);
		save(diet);
		waitForToast("饮食习惯保存失败");
	}
}
