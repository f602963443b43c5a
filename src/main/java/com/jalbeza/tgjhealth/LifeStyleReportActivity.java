/*
 * Shows one lifestyle assessment report, chosen by the ID extra, together with a list of habits to
 * improve. onCreate reads the id, and init then starts two independent background requests through
 * AssessmentBiz, both keyed by the stored patient_id. Each request posts its ResponseBean to
 * WeakRefHandler, which routes it by what code to the matching execute method on the main thread.
 * The two responses fill separate views, so they may arrive in either order.
 */
package com.jalbeza.tgjhealth;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.bean.LifeStyleReportBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.AssessmentBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LifeStyleReportActivity extends BaseActivity {
	/**
	 * Required extra: onCreate calls getExtras().getString(ID_KEY), so the launching Intent must
	 * carry extras.
	 */
	public static final String ID_KEY = "ID";

	/**
	 * Separate what codes keep the two concurrent responses apart in the shared handler.
	 */
	private final static int WHAT_GET_LS_RP_RESPONSE = 1;
	private final static int WHAT_GET_SUBJECT_RECORD_OPT_DESC_RESPONSE = 2;

	private String id;

	private TitleView titleview;
	private TextView tv_diet, tv_sport, tv_smoking, tv_drinking;
	private LinearLayout layout_list_improve;

	private WeakRefHandler handler = new WeakRefHandler(this);

	private static class WeakRefHandler extends Handler {
		private WeakReference<LifeStyleReportActivity> ref;

		public WeakRefHandler(LifeStyleReportActivity ref) {
			this.ref = new WeakReference<LifeStyleReportActivity>(ref);
		}

		@Override
		public void handleMessage(final Message msg) {
			LifeStyleReportActivity activity = ref.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_LS_RP_RESPONSE:
				activity.executeGetLifeStyleReport((ResponseBean) msg.obj);
				break;
			case WHAT_GET_SUBJECT_RECORD_OPT_DESC_RESPONSE:
				activity.executeGetSubjectRecordOptDesc((ResponseBean) msg.obj);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life_style_report);
		// The id must be set before init, because the report thread started there reads it.
		id = getIntent().getExtras().getString(ID_KEY);
		init();
	}

	// 初始化
	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		tv_diet = (TextView) findViewById(R.id.tv_diet);
		tv_sport = (TextView) findViewById(R.id.tv_sport);
		tv_smoking = (TextView) findViewById(R.id.tv_smoking);
		tv_drinking = (TextView) findViewById(R.id.tv_drinking);
		layout_list_improve = (LinearLayout) findViewById(R.id.layout_list_improve);
		registerEvent();
	}

	// 响应事件
	private void registerEvent() {
		// Both requests start as soon as the views are bound; this screen has no progress dialog
		// and no retry.
		getLsRp();// 获取生活方式评估报告
		getSubjectRecordOptDesc();
	}

	// 获取生活方式评估报告
	private void getLsRp() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				// The report request takes the patient id plus the report id, while the
				// improvement list request takes the patient id alone.
				ResponseBean bean = biz.getLsRp(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"), id);
				HandlerUtil
						.sendMessage(handler, WHAT_GET_LS_RP_RESPONSE, bean);
			}
		}).start();
	}

	// 获取生活方式评估需要改善的生活习惯
	private void getSubjectRecordOptDesc() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				ResponseBean bean = biz.getSubjectRecordOptDesc(SpUtil
						.getSPValue(HApplication.context,
								"userinfo_share", 0,
								"patient_id", "0"));
				HandlerUtil.sendMessage(handler,
						WHAT_GET_SUBJECT_RECORD_OPT_DESC_RESPONSE, bean);
			}
		}).start();
	}

	// 执行获取生活方式评估报告
	@SuppressWarnings("unchecked")
	private void executeGetLifeStyleReport(ResponseBean bean) {
		// Only status 200 is handled: a ResultCode other than "1" shows a toast, and a failed
		// request leaves the text views unchanged.
		if (bean.getStatus() == 200) {
			// 请求网络成功
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				LifeStyleReportBean lf = (LifeStyleReportBean) bean
						.getObject2();
				lf.getSubjectRecordList();
				tv_diet.setText(lf.getDiet());
				tv_sport.setText(lf.getSports());
				tv_smoking.setText(lf.getSmoking());
				tv_drinking.setText(lf.getDrinking());
			} else {
				Toast.makeText(LifeStyleReportActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 执行获取生活方式评估需要改善的生活习惯
	@SuppressWarnings("unchecked")
	private void executeGetSubjectRecordOptDesc(ResponseBean bean) {
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				// Example: ["less salt","walk daily"] becomes "less salt","walk daily", splits
				// into two parts, and each loses its quotes, giving two lines. An item that
				// contains a comma is split into separate lines. "[]" yields one blank TextView,
				// because splitting an empty string returns one empty element.
				String tmp = map.get("List");
				// 去掉首尾的方括号后按逗号拆分
				tmp = tmp.substring(1, tmp.length() - 1);
				String[] arr = tmp.split(",");
				TextView tv;
				for (int i = 0; i < arr.length; i++) {
					tv = new TextView(this);
					// Each line gets an explicit text color because these TextViews are created in
					// code, not from a layout.
					tv.setTextColor(Color.BLACK);
					tv.setText(arr[i].replace("\"", ""));
					// Rows are appended, not replaced, so each response adds its items after any
					// already present.
					layout_list_improve.addView(tv);
				}
			}
		}
	}
}
