/*
 * Builds the health problem page: an overall health status line under today's date, and a
 * sectioned list of urgent health factors and lifestyle items. Three requests for the logged-in
 * patient run on worker threads and report back through WeakRefHandler. The status and factor
 * requests start together, and the lifestyle request starts only after the factor reply has been
 * handled, so its section always follows the factors in list_bean. The list adapter is set only
 * when the lifestyle reply arrives, and the progress dialog closes once all three flags in hasGet
 * are set.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.adapter.HealthProblemAdapter;
import com.jalbeza.tgjhealth.bean.DescribeBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.AssessmentBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomDialog;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description 发现健康问题页面
 */
public class FindHealthProblemActivity extends BaseActivity {
	private TextView tv_health_status;
	private TextView tv_health_status_date;
	private ListView lv_items;
	private HealthProblemAdapter adapter;
	/**
	 * Rows for the adapter in display order. Section header rows have isSection set to true and no
	 * description.
	 */
	private ArrayList<DescribeBean> list_bean = new ArrayList<DescribeBean>();
	private static final int WHAT_GET_HEALTH_STATUS_RESPONSE = 1;
	private static final int WHAT_GET_FACTOR_LIST_RESPONSE = 2;
	private static final int WHAT_GET_SUBJECT_RECORD_OPT_DESC_RESPONSE = 3;
	/**
	 * One flag per request, indexed by its message code minus one. Index 0 is health status, 1 is
	 * the factor list and 2 is the lifestyle list.
	 */
	private boolean hasGet[] = new boolean[3];
	private WeakRefHandler handler = new WeakRefHandler(this);
	private CustomProgressDialog mpd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_health_problem);
		init();
	}

	private void init() {
		tv_health_status = (TextView) findViewById(R.id.tv_health_status);
		tv_health_status_date = (TextView) findViewById(R.id.tv_health_status_date);
		tv_health_status_date.setText(DateUtil.getDateJustDate());
		lv_items = (ListView) findViewById(R.id.lv_items);

		if (mpd != null) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();
	}

	private void registerEvent() {
		lv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only non-header rows that carry a description open the dialog. Lifestyle rows
				// are built without one, so tapping them does nothing.
				if (!list_bean.get(position).getIsSection()
						&& list_bean.get(position).getDescribe() != null) {
					DialogUtil.showSingleMessageDg(
							FindHealthProblemActivity.this, "描述",
							list_bean.get(position).getDescribe(),
							new CustomDialog.OnClickListener() {
								@Override
								public void onClick(CustomDialog dialog,
										int which, Object tag) {
									dialog.dismiss();
								}
							});
				}
			}
		});
		// Only two requests start here. executeGetFactorList starts the third once the factor
		// reply has been handled.
		getHealthStatus();
		getFactorList();
		mpd.show();
	}

	private void getHealthStatus() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				ResponseBean bean = biz.getHealthStatus(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_HEALTH_STATUS_RESPONSE,
						bean);
			}
		}).start();
	}

	private void getFactorList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				ResponseBean bean = biz.getFactorList(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_FACTOR_LIST_RESPONSE,
						bean);
			}
		}).start();
	}
	private void getSubjectRecordOptDesc() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AssessmentBiz biz = new AssessmentBiz();
				ResponseBean bean = biz.getSubjectRecordOptDesc(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_SUBJECT_RECORD_OPT_DESC_RESPONSE,
						bean);
			}
		}).start();
	}

	/**
	 * The flag is set before the status is checked, so a failed reply still counts toward closing
	 * the progress dialog.
	 */
	private void executeGetHealthStatus(ResponseBean bean) {
		hasGet[0]=true;
		hasGetAll();
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				// HealthStatus is parsed as an integer: 1 is chronic disease, 2 high risk, 3
				// sub-health and 4 healthy. Any other value leaves the text unchanged.
				int healthStatus = Integer
						.valueOf(map.get("HealthStatus")).intValue();
				switch (healthStatus) {
				case 1:// 慢性病
					tv_health_status.setText("健康状态：慢性病");
					break;
				case 2:// 高风险
					tv_health_status.setText("健康状态：高风险");
					break;
				case 3:// 亚健康
					tv_health_status.setText("健康状态：亚健康");
					break;
				case 4:// 健康
					tv_health_status.setText("健康状态：健康");
					break;
				}
			} else {
				Toast.makeText(FindHealthProblemActivity.this, "无数据",
						Toast.LENGTH_SHORT).show();
			}
		} else if (bean.getStatus() == -1000) {
			Toast.makeText(FindHealthProblemActivity.this, "网络异常",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void executeGetFactorList(ResponseBean bean) {
		hasGet[1]=true;
		hasGetAll();
		// Started before this reply is parsed, so the lifestyle request runs whatever this reply
		// holds, including when the early return below is taken.
		getSubjectRecordOptDesc();
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) bean
						.getObject2();
				if (list == null) {
					return;
				}
				// A header row goes in first, then one row per factor, with FactorName as the text
				// and MedicalDesc as the description shown on tap.
				DescribeBean d = new DescribeBean();
				d.setIsSection(true);
				d.setInfo("亟待解决的健康问题");
				list_bean.add(d);
				for (int i = 0; i < list.size(); i++) {
					DescribeBean dbean = new DescribeBean();
					dbean.setIsSection(false);
					dbean.setInfo(list.get(i).get("FactorName"));
					dbean.setDescribe(list.get(i).get("MedicalDesc"));
					list_bean.add(dbean);
				}
			}
		} else if (bean.getStatus() == -1000) {
			Toast.makeText(FindHealthProblemActivity.this, "网络异常",
					Toast.LENGTH_SHORT).show();
		}
	}
	private void executeGetSubjectRecordOptDesc(ResponseBean bean) {
		hasGet[2]=true;
		hasGetAll();
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				String tmp=map.get("List");
				// the server leaves List out when there are no lifestyle items
				if (tmp != null && tmp.length() != 0) {
					DescribeBean d = new DescribeBean();
					d.setIsSection(true);
					d.setInfo("有待改善的生活方式");
					list_bean.add(d);
					// Reads List as a bracketed, comma-separated string. The first and last
					// characters are cut off, the rest is split on commas, and double quotes are
					// removed, so ["Smoking","Late nights"] yields the rows Smoking and Late
					// nights.
					String[] arr=tmp.substring(1, tmp.length()-1).split(",");
					for (int i = 0; i < arr.length; i++) {
						DescribeBean dbean = new DescribeBean();
						dbean.setIsSection(false);
						dbean.setInfo(arr[i].replace("\"", ""));
						list_bean.add(dbean);
					}
				}
			}
		} else if (bean.getStatus() == -1000) {
			Toast.makeText(FindHealthProblemActivity.this, "网络异常",
					Toast.LENGTH_SHORT).show();
		}
		// The adapter is built only here, after both sections have been appended, so the list
		// stays empty until this third reply arrives.
		adapter = new HealthProblemAdapter(this, list_bean);
		lv_items.setAdapter(adapter);
	}
	/**
	 * Dismisses the dialog only when every entry in hasGet is true; an earlier call returns at the
	 * first flag that is still unset.
	 */
	private void hasGetAll(){
		for (int i = 0; i < hasGet.length; i++) {
			if(!hasGet[i]){
				return;
			}
		}
		mpd.dismiss();
	}

	/**
	 * Holds the activity weakly so that pending replies do not keep it alive. Messages that arrive
	 * after it has been collected are ignored.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<FindHealthProblemActivity> ref;

		public WeakRefHandler(FindHealthProblemActivity ref) {
			this.ref = new WeakReference<FindHealthProblemActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			FindHealthProblemActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_HEALTH_STATUS_RESPONSE:
				f.executeGetHealthStatus((ResponseBean) msg.obj);
				break;
			case WHAT_GET_FACTOR_LIST_RESPONSE:
				f.executeGetFactorList((ResponseBean) msg.obj);
				break;
			case WHAT_GET_SUBJECT_RECORD_OPT_DESC_RESPONSE:
				f.executeGetSubjectRecordOptDesc((ResponseBean) msg.obj);
				break;
			}
		}
	}
}
