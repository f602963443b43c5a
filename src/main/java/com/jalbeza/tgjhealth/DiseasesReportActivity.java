/*
 * Shows the details of one disease risk item passed in by the caller: its name, future risk level
 * and ideal level built from formatted string resources, then a table of risk factors. The factors
 * come from a background thread that asks AssessmentBiz by the item's illness id and report id and
 * posts the reply to a weak-referenced handler. On the main thread, executeGetRiskRpRepeater adds
 * one table row per factor, or shows a toast when the server reports failure.
 */
package com.jalbeza.tgjhealth;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.bean.DiseasesFactorBean;
import com.jalbeza.tgjhealth.bean.DiseasesReportItemBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.AssessmentBiz;
import com.jalbeza.tgjhealth.utils.HandlerUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 疾病风险详情界面
 */
public class DiseasesReportActivity extends BaseActivity {
	/**
	 * Intent extra key; the caller must put a Serializable DiseasesReportItemBean under it, since
	 * onCreate reads it without any check.
	 */
	public static final String BEAN_KEY = "bean";
	private static final int WHAT_GET_RISK_RP_REPEATER_RESPONSE = 1;
	private TextView tv_diseases_name, tv_diseases_futrue, tv_risk_illness_level,
			tv_risk_ideal_level;
	private TableLayout layout_factor;
	private DiseasesReportItemBean itembean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diseases_report);
		// Read before init, which uses itembean for all header texts and for the factor request.
		itembean = (DiseasesReportItemBean) getIntent().getExtras()
				.getSerializable(BEAN_KEY);
		init();
	}

	private void init() {
		tv_diseases_name = (TextView) findViewById(R.id.tv_diseases_name);
		tv_diseases_futrue = (TextView) findViewById(R.id.tv_diseases_futrue);
		tv_risk_illness_level = (TextView) findViewById(R.id.tv_risk_illness_level);
		tv_risk_ideal_level = (TextView) findViewById(R.id.tv_risk_ideal_level);
		layout_factor = (TableLayout) findViewById(R.id.layout_factor);
		Resources rs = getResources();
		tv_diseases_name.setText(itembean.getIllName());
		String diseases_future = rs.getString(R.string.risk_illness_future,
				itembean.getIllName(), itembean.getLevelName());
		tv_diseases_futrue.setText(diseases_future);
		String illnessLevel = rs.getString(R.string.risk_illness_level,
				itembean.getIllName());
		String illnessLevelInfo = rs.getString(
				R.string.risk_illness_level_info, itembean.getIllName(),
				itembean.getLevelName());
		// Label and detail come from two separate resources and are joined into one line of text.
		tv_risk_illness_level.setText(illnessLevel + illnessLevelInfo);
		String idealLevel = rs.getString(R.string.risk_illness_ideal_level);
		String idealLevelInfo = rs.getString(
				R.string.risk_illness_ideal_level_info,
				itembean.getIdealLevelName());
		tv_risk_ideal_level.setText(idealLevel + idealLevelInfo);
		registerEvent();
	}

	private void registerEvent() {
		// The only event here is the factor request, started once when the screen is created.
		getRiskRpRepeater();
	}

	/**
	 * 获取疾病风险因素
	 */
	private void getRiskRpRepeater() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				ResponseBean bean = biz.getRiskRpRepeater(itembean.getIllnessId(),itembean.getRptId());
				HandlerUtil.sendMessage(handler,
						WHAT_GET_RISK_RP_REPEATER_RESPONSE, bean);
			}
		}).start();
	}

	@SuppressWarnings("unchecked")
	private void executeGetRiskRpRepeater(ResponseBean bean) {
		// A non-200 status shows nothing; only a ResultCode other than "1" gives the failure
		// toast. With "1", the second object is taken as the factor list, one row per entry in
		// list order.
		if (bean.getStatus() == 200) {
			HashMap map1 = (HashMap) bean.getObject();
			if (((String) map1.get("ResultCode")).equalsIgnoreCase("1")) {
				ArrayList<DiseasesFactorBean> list = (ArrayList<DiseasesFactorBean>) bean
						.getObject2();
				for (int i = 0; i < list.size(); i++) {
					addRow(list.get(i).getFactorName(), list.get(i)
							.getMedicalDesc());
				}
			} else {
				Toast.makeText(DiseasesReportActivity.this,
						"获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void addRow(String name, String desc) {
		// Rows are built in code: a coloured name column padded 10 pixels on the right, and a
		// description allowed to wrap over several lines.
		TableRow row = new TableRow(DiseasesReportActivity.this);
		TextView tv_name = new TextView(DiseasesReportActivity.this);
		tv_name.setTextColor(getResources().getColor(
				R.color.shouye_four_checked));
		tv_name.setTextSize(15);
		tv_name.setPadding(0, 0, 10, 0);
		TextView tv_desc = new TextView(DiseasesReportActivity.this);
		tv_desc.setSingleLine(false);
		tv_desc.setText(desc);
		tv_name.setText(name);
		row.addView(tv_name);
		row.addView(tv_desc);
		layout_factor.addView(row);
	}

	private WeakRefHandler handler = new WeakRefHandler(this);

	/**
	 * Holds the activity weakly so a reply that arrives after the screen is gone is dropped
	 * instead of touching its views.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<DiseasesReportActivity> ref;

		public WeakRefHandler(DiseasesReportActivity ref) {
			this.ref = new WeakReference<DiseasesReportActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			DiseasesReportActivity activity = ref.get();
			// 界面已被回收
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_RISK_RP_REPEATER_RESPONSE:
				activity.executeGetRiskRpRepeater((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
		}
	}
}
