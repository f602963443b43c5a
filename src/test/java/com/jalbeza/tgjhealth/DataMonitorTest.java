/*
 * Robolectric tests of the data monitor hub and its input and chart screens for blood pressure,
 * blood sugar, BMI and HbA1c. A typical test logs in and opens the hub through monitor, then
 * clicks a hub row to open an input screen, fills its input views and submits. It then checks the
 * row the backend stored, the hub's values and status icons after a pause and resume, and the
 * series the chart screen builds. Hub values are also cached per patient with SpUtil under keys
 * such as sys_value, and two tests write those keys directly to drive the icons.
 */
package com.jalbeza.tgjhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.SpUtil;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.Backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataMonitorTest extends AppTest {

	/**
	 * Patient ID from login; old() rows and the SpUtil keys are written under it.
	 */
	private String pid;
	/**
	 * Holds the hub's controller so refresh can pause and resume the same activity once an input
	 * screen has submitted.
	 */
	private ActivityController<DataMonitorActivity> monitor;

	/** Logs in through the real screen and opens the data monitor, as the hub page does. */
	private DataMonitorActivity loginAndOpen(String phone) throws Exception {
		pid = login(phone);
		monitor = Robolectric.buildActivity(DataMonitorActivity.class).setup();
		return monitor.get();
	}

	/** Clicks a row of the monitor and builds the screen it starts. */
	private static <T extends Activity> T open(Activity from, int row, Class<T> cls) {
		click(from, row);
		Intent i = waitForStarted(cls);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Picks an entry of the pop-up list that a tap on the view opened. */
	private static void pick(Activity a, int view, int position) {
		click(a, view);
		// The tap opens a popup window. Its lv_choice list is taken from the latest popup the
		// application shadow recorded and clicked by position.
		ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_choice);
		lv.performItemClick(null, position, position);
	}

	private static void submit(Activity a, String toast) {
		// Clears earlier toasts so a toast with the same text from a previous submit cannot
		// satisfy the wait.
		ShadowToast.reset();
		click(a, R.id.btn_submit);
		waitForToast(toast);
	}

	/**
	 * Each input view is a compound view, and the value goes into its inner et_input_value field.
	 */
	private static void fill(Activity a, int inputView, String value) {
		((TextView) a.findViewById(inputView).findViewById(R.id.et_input_value)).setText(value);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int icon(Activity a, int id) {
		// Returns the drawable resource id the background was created from, for comparison with
		// R.drawable icons.
		return shadowOf(((ImageView) a.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	/** The series the chart view in the container was last given. */
	private static XYMultipleSeriesDataset chart(Activity a, int container) {
		LinearLayout l = (LinearLayout) a.findViewById(container);
		// The container must hold exactly one child, the chart view, whose dataset is returned.
		assertEquals(1, l.getChildCount());
		return ((GraphicalView) l.getChildAt(0)).getChart().getDataset();
	}

	private void old(String table, int days, String field, String value) throws Exception {
		// days * 86400000L is computed in long: 60 days is 5,184,000,000 ms, beyond int range. The
		// row is put at index 0 with only patient, date and one field.
		String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
				.format(new Date(System.currentTimeMillis() - days * 86400000L));
		backend.table(table).add(0, new JSONObject().put("PatientId", pid).put("CreateDate", date).put(field, value));
	}

	private void refresh(int id, String value) {
		// Pausing and resuming the hub makes it load its values again, and the wait polls until
		// the given text appears.
		monitor.pause().resume();
		waitFor(() -> value.equals(text(monitor.get(), id)));
	}

	@Test
	public void bloodPressureIsRecordedShownAndCharted() throws Exception {
		DataMonitorActivity m = loginAndOpen("13800000101");
		assertEquals("", text(m, R.id.tv_sys_value));
		assertEquals(R.drawable.icon_unmeasure, icon(m, R.id.img_bp_status));
		BPInputActivity in = open(m, R.id.layout_bp, BPInputActivity.class);
		fill(in, R.id.inputview_sys_value, "150");
		fill(in, R.id.inputview_dia_value, "85");
		fill(in, R.id.inputview_pulse_value, "72");
		// All three numbers without a time period are refused.
		submit(in, "请将数据填写完整");
		// Position 2 of the period list shows 晚上 and is stored as Period 3, one above the
		// position.
		pick(in, R.id.inputview_bp_time, 2);
		assertEquals("晚上", ((TextView) in.findViewById(R.id.inputview_bp_time).findViewById(R.id.tv_list_value)).getText().toString());
		submit(in, "添加数据成功");
		JSONObject row = backend.table("ECG").get(0);
		assertEquals("3", row.getString("Period"));
		assertEquals("150/85/72", row.getString("InPressure") + "/" + row.getString("OutPressure") + "/" + row.getString("Rate"));

		// A systolic value of 150 turns the status high, and the pulse 72 lands in this patient's
		// cache under pul_value.
		refresh(R.id.tv_sys_value, "150");
		assertEquals("85", text(m, R.id.tv_dia_value));
		assertEquals(R.drawable.icon_value_high, icon(m, R.id.img_bp_status));
		assertEquals("72", SpUtil.getSPValue(HApplication.context, pid, 0, "pul_value", ""));

		// A 120 reading from 60 days ago falls outside the default range, so the chart shows one
		// point. The half-year range shows two, with the old reading first at Y(0). Series 0 holds
		// systolic and series 2 pulse.
		old("ECG", 60, "InPressure", "120");
		BPChartActivity c = open(m, R.id.layout_bp_chart, BPChartActivity.class);
		waitFor(() -> chart(c, R.id.layout_bp_chart).getSeriesAt(0).getItemCount() == 1);
		XYMultipleSeriesDataset d = chart(c, R.id.layout_bp_chart);
		assertEquals(3, d.getSeriesCount());
		assertEquals(150, d.getSeriesAt(0).getY(0), 0);
		assertEquals(72, d.getSeriesAt(2).getY(0), 0);
		click(c, R.id.rb_last_half_year);
		waitFor(() -> chart(c, R.id.layout_bp_chart).getSeriesAt(0).getItemCount() == 2);
		assertEquals(120, chart(c, R.id.layout_bp_chart).getSeriesAt(0).getY(0), 0);
	}

	@Test
	public void bloodSugarIsKeptByFastingOrAfterMeal() throws Exception {
		DataMonitorActivity m = loginAndOpen("13800000102");
		BloodSugarInputActivity in = open(m, R.id.layout_blood_sugar, BloodSugarInputActivity.class);
		fill(in, R.id.inputview_blood_sugar_value, "5.2");
		submit(in, "请将数据填写完整");
		// Position 0 stores the fasting reading 5.2 and position 1 the after-meal 12.5 with Period
		// 2. The hub shows each in its own field, and 12.5 turns the status high.
		pick(in, R.id.inputview_blood_sugar_time, 0);
		submit(in, "添加数据成功");
		fill(in, R.id.inputview_blood_sugar_value, "12.5");
		pick(in, R.id.inputview_blood_sugar_time, 1);
		submit(in, "添加数据成功");
		assertEquals("2", backend.table("BloodSugar").get(1).getString("Period"));

		refresh(R.id.tv_blood_sugar_after_dinner_value, "12.5");
		waitFor(() -> "5.2".equals(text(m, R.id.tv_blood_sugar_empty_value)));
		assertEquals(R.drawable.icon_value_high, icon(m, R.id.img_blood_sugar_status));

		BloodSugarChartActivity c = open(m, R.id.layout_blood_sugar_chart, BloodSugarChartActivity.class);
		waitFor(() -> chart(c, R.id.layout_blood_sugar_chart).getSeriesAt(0).getItemCount() == 1);
		assertEquals(5.2, chart(c, R.id.layout_blood_sugar_chart).getSeriesAt(0).getY(0), 0);
	}

	@Test
	public void heightWeightAndWaistGiveTheBmi() throws Exception {
		DataMonitorActivity m = loginAndOpen("13800000103");
		BMIInputActivity in = open(m, R.id.layout_bmi, BMIInputActivity.class);
		fill(in, R.id.inputview_height_value, "175");
		fill(in, R.id.inputview_weight_value, "70");
		// Height and weight alone are refused; the waist is also required.
		submit(in, "请将数据填写完整");
		fill(in, R.id.inputview_waistline_value, "80");
		submit(in, "添加数据成功");
		assertEquals("80", backend.table("BMI").get(0).getString("Waist"));
		// Reopening the input screen shows the last height, 175, prefilled.
		BMIInputActivity again = open(m, R.id.layout_bmi, BMIInputActivity.class);
		assertEquals("175", ((TextView) again.findViewById(R.id.et_input_value)).getText().toString());

		// BMI is 70 / 1.75² = 70 / 3.0625 = 22.857, shown as 22.86, which rates normal.
		refresh(R.id.tv_bmi_value, "22.86");
		assertEquals("70", text(m, R.id.tv_weight_value));
		assertEquals(R.drawable.icon_value_normal, icon(m, R.id.img_bmi_status));

		BMIChartActivity c = open(m, R.id.layout_bmi_chart, BMIChartActivity.class);
		// The BMI chart draws into layout_bp_chart, with weight, BMI and waist as series 0, 1 and
		// 2.
		waitFor(() -> chart(c, R.id.layout_bp_chart).getSeriesAt(1).getItemCount() == 1);
		XYMultipleSeriesDataset d = chart(c, R.id.layout_bp_chart);
		assertEquals(70, d.getSeriesAt(0).getY(0), 0);
		assertEquals(22.86, d.getSeriesAt(1).getY(0), 0);
		assertEquals(80, d.getSeriesAt(2).getY(0), 0);
	}

	@Test
	public void hba1cIsReachedFromTheMonitorAndChartedByRange() throws Exception {
		DataMonitorActivity m = loginAndOpen("13800000104");
		GHInputActivity in = open(m, R.id.layout_gh, GHInputActivity.class);
		// An empty HbA1c submit gives the failure toast, not the fill-everything toast the other
		// inputs use.
		submit(in, "添加数据失败");
		fill(in, R.id.inputview_gh_value, "6.5");
		submit(in, "添加数据成功");
		// A 7.1 row from 40 days ago appears only after switching to the half-year range, as the
		// first point.
		old("BloodProtein", 40, "HbA1c", "7.1");

		GHChartActivity c = open(m, R.id.layout_gh_chart, GHChartActivity.class);
		assertEquals("糖化血红蛋白曲线图", text(c, R.id.tv_title_text));
		waitFor(() -> chart(c, R.id.layout_gh_chart).getSeriesAt(0).getItemCount() == 1);
		assertEquals(6.5, chart(c, R.id.layout_gh_chart).getSeriesAt(0).getY(0), 0);
		click(c, R.id.rb_last_half_year);
		waitFor(() -> chart(c, R.id.layout_gh_chart).getSeriesAt(0).getItemCount() == 2);
		assertEquals(7.1, chart(c, R.id.layout_gh_chart).getSeriesAt(0).getY(0), 0);
	}

	/** Each case: cached sys, dia, pulse, fasting, after meal, BMI; then the three icons. */
	@Test
	public void statusIconsFollowTheThresholds() throws Exception {
		loginAndOpen("13800000105");
		String[][] cases = {
				{ "140", "80", "70", "6.1", "6.7", "18.5" },
				{ "139", "89", "70", "3.8", "6.7", "23.9" },
				{ "150", "55", "70", "3.8", "11.2", "24" },
				{ "120", "59", "70", "", "11.1", "18.4" },
				{ "120", "80", "", "", "", "" },
				{ "120", "80", "70", "7.0", "", "24" } };
		int h = R.drawable.icon_value_high, l = R.drawable.icon_value_low, n = R.drawable.icon_value_normal;
		int u = R.drawable.icon_unmeasure;
		int[][] icons = { { h, n, n }, { n, l, n }, { h, h, h }, { l, n, l }, { u, u, u }, { n, h, h } };
		String[] keys = { "sys_value", "dia_value", "pul_value", "sugar_empty", "sugar_after", "patient_bmi" };
		// Each case writes six cache keys, then builds a new hub that reads them. Systolic 140 is
		// high, 139/89 normal, diastolic 59 low. Fasting 3.8 is low, 7.0 high, 6.1 normal; after
		// meal 11.1 is normal, 11.2 high, and a low plus a high reading, as in case 2, gives high.
		// BMI 18.4 is low, 18.5 to 23.9 normal, 24 high. An empty pulse, as in case 4, leaves
		// blood pressure unmeasured too.
		for (int i = 0; i < cases.length; i++) {
			for (int k = 0; k < keys.length; k++) {
				SpUtil.putSPValue(HApplication.context, pid, 0, keys[k], cases[i][k]);
			}
			DataMonitorActivity m = Robolectric.setupActivity(DataMonitorActivity.class);
			assertEquals("case " + i, icons[i][0], icon(m, R.id.img_bp_status));
			assertEquals("case " + i, icons[i][1], icon(m, R.id.img_blood_sugar_status));
			assertEquals("case " + i, icons[i][2], icon(m, R.id.img_bmi_status));
		}
	}

	@Test
	public void emptyHistoryKeepsTheCacheAndNoServerIsTold() throws Exception {
		final int[] served = new int[1];
		// Wraps the three latest-value handlers to count calls; each wrapper still returns the
		// handler's answer for a patient with no history.
		for (String name : new String[] { "GetLastECG", "GetLastBloodSugar", "GetLastBMI" }) {
			Backend.Endpoint e = backend.endpoints.get(name);
			backend.endpoints.put(name, p -> {
				served[0]++;
				return e.handle(p);
			});
		}
		DataMonitorActivity m = loginAndOpen("13800000106");
		// Opening the hub makes four calls in all across the three endpoints. The extra 500 ms of
		// wall time lets any late response land before the still-unmeasured icon is checked.
		waitFor(() -> served[0] == 4);
		long t = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > t);
		assertEquals(R.drawable.icon_unmeasure, icon(m, R.id.img_bp_status));

		// With 118/76/70 cached and the server still empty, a second hub makes four more calls and
		// keeps showing the cached 118 with a normal icon.
		SpUtil.putSPValue(HApplication.context, pid, 0, "sys_value", "118");
		SpUtil.putSPValue(HApplication.context, pid, 0, "dia_value", "76");
		SpUtil.putSPValue(HApplication.context, pid, 0, "pul_value", "70");
		DataMonitorActivity cached = Robolectric.setupActivity(DataMonitorActivity.class);
		waitFor(() -> served[0] == 8);
		long t2 = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > t2);
		assertEquals("118", text(cached, R.id.tv_sys_value));
		assertEquals(R.drawable.icon_value_normal, icon(cached, R.id.img_bp_status));

		BPInputActivity in = open(cached, R.id.layout_bp, BPInputActivity.class);
		// Pointing server_url at port 1 on the loopback address makes the submit fail with the
		// 网络异常 toast, and no ECG row is stored.
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "server_url", "http://127.0.0.1:1/");
		fill(in, R.id.inputview_sys_value, "120");
		fill(in, R.id.inputview_dia_value, "80");
		fill(in, R.id.inputview_pulse_value, "70");
		pick(in, R.id.inputview_bp_time, 0);
		submit(in, "网络异常");
		assertTrue(backend.table("ECG").isEmpty());
	}
}
