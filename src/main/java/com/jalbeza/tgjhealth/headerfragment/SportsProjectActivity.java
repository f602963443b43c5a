/*
 * Shows the sports plan for one patient and one day. The day comes from the intent extra "SysDate"
 * and the patient id from shared preferences. onCreate tries the cache first. On a miss, initData
 * runs the request on a worker thread and MyHandler brings the ResponseBean back to the main
 * thread, where executepushMealDetailInfo caches the "Data" string and passes it to parseData.
 * parseData builds EattingProjectItemBean entries in a static list, and setDataToList binds them:
 * the shared description goes in the header, and each row's detail is shown or hidden by its arrow
 * icon.
 */
package com.jalbeza.tgjhealth.headerfragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.EattingProjectItemBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.common.adapter.CommonAdapter;
import com.jalbeza.tgjhealth.common.adapter.ViewHolder;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 运动方案页面
 */
public class SportsProjectActivity extends BaseActivity {

	/**
	 * initData sends this message code, and handleMessage dispatches on it.
	 */
	private final static int PUSH_MEAL_DETAIL_INFO_TAG = 1;

	/**
	 * The handler is created while the activity is constructed on the main thread, so its messages
	 * are handled on that thread.
	 */
	private MyHandler mHandler = new MyHandler(this);

	private TitleView titleView;
	private View headerView;

	private ListView mListView;
	private TextView tvDescr;

	private String patientId;
	private String sysDate;

	/**
	 * Raw JSON read from the cache. It uses the same format that executepushMealDetailInfo stores
	 * and parseData reads.
	 */
	private String cacheData;


	/**
	 * The class is static and holds the activity weakly, so a queued message does not keep a
	 * finished activity reachable.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<SportsProjectActivity> wf;

		public MyHandler(SportsProjectActivity wf) {
			this.wf = new WeakReference<SportsProjectActivity>(wf);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SportsProjectActivity psf = wf.get();
			// 页面已被回收时不再处理
			if (psf == null) {
				return;
			}
			switch (msg.what) {
			case PUSH_MEAL_DETAIL_INFO_TAG:
				// msg.obj is the ResponseBean that initData passed to HandlerUtil.sendMessage.
				psf.executepushMealDetailInfo((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sports_project);
		initView();
		// The cache key is the class name plus patientId and the day, so initView must run first.
		// Any non-empty cached value skips the network request.
		cacheData = HApplication.mACache.getAsString(SportsProjectActivity.class.getSimpleName()+patientId+sysDate);
		if(TextUtils.isEmpty(cacheData)){
			initData();
		}else{
			parseData(cacheData);
		}
	}


	private void initView() {
		// 从共享中取出PatientID，然后传给服务器
		patientId = SpUtil.getSPValue(HApplication.context,
				"userinfo_share", Context.MODE_PRIVATE, "patient_id", "0");
		Log.e("patientId", patientId+"");
		sysDate = getIntent().getExtras().getString("SysDate");
		// The time part is removed, so the cache key and the JSON lookup in parseData both use the
		// date alone.
		sysDate = DateUtil.convertDateWithoutTime(sysDate);
		if (!TextUtils.isEmpty(sysDate)){
			titleView = (TitleView) findViewById(R.id.asp_titleview);
			mListView = (ListView) findViewById(R.id.asp_iv_sports_listview);
			// The header is added here, before setDataToList sets the adapter, so it sits above
			// the sports rows.
			headerView = LayoutInflater.from(this).inflate(R.layout.header_sports_project, null);
			mListView.addHeaderView(headerView);
			tvDescr = (TextView) headerView.findViewById(R.id.asp_iv_sports_tv_title_detail);
			titleView.setTitle("运动方案");
		}
	}

	private void initData() {
		// The request runs off the main thread, and its result returns only through mHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Testbiz testbiz = new Testbiz();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("PatientID", patientId);
				// 获取传递过来的MealTypeId
				params.put("MealTypeID", getIntent().getExtras().getString(
						"MealTypeId"));
				params.put("BeginDate", sysDate);
				params.put("EndDate", sysDate);

				ResponseBean pushMealInfoBean = testbiz.pushMealDetailInfo(params);

				// Hands the response to the main thread, where handleMessage calls
				// executepushMealDetailInfo.
				HandlerUtil.sendMessage(mHandler,
						PUSH_MEAL_DETAIL_INFO_TAG,
						pushMealInfoBean);
			}
		}).start();
	}

	public void executepushMealDetailInfo(ResponseBean bean) {
		Log.e("eattingproject_status", bean.getStatus()+"");
		// Any status other than 200 only shows a toast and leaves the list untouched.
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			Log.e("eattingproject_map", map.toString());
			// Data is used only when ResultCode is "1" (in any letter case) and Data is present.
			// Otherwise nothing is cached or shown.
			if (map.get("ResultCode").equalsIgnoreCase("1") && map.get("Data") != null) {
				// Cached for 86400 seconds (one day) under the same key that onCreate reads, so a
				// repeat visit the same day skips the request.
				HApplication.mACache.put(SportsProjectActivity.class.getSimpleName()+patientId+sysDate, map.get("Data"), 86400);
				parseData(map.get("Data"));
			}

		} else {
			Toast.makeText(this, "网络错误", 0).show();
		}

	}
	/**
	 * Static, so the field is shared by every instance of this activity. parseData replaces it on
	 * each call.
	 */
	private static ArrayList<EattingProjectItemBean> eatProjectLists;
	/**
	 * 解析返回的数据
	 * @param data
	 */
	private void parseData(String data) {
		try {
			eatProjectLists = new ArrayList<EattingProjectItemBean>();
			// 获取到的日期作为key
			HashMap<String, String> map2 = JsonUtil
					.parseJsonObjectNotArrayObject(data);
			// The object is keyed by date. Only the entry for sysDate is read, and only the first
			// element of its array is used.
			if (map2.size() > 0) {
				// 根据上个界面传入的sysdate，去取数据，此处的sysDate已经去除了时间
				if (TextUtils.isEmpty(map2.get(sysDate)) || JsonUtil.parseJsonArray(map2.get(sysDate)).isEmpty()){
					return;
				}
				// The first element holds the plan-level "Descr" and the "DailySportDatas" array.
				// For example, three sports in that array give three beans, each with its own
				// SpName and daily Descr and the same plan Descr.
				HashMap<String, String> map3 = JsonUtil.parseJsonArray(
						map2.get(sysDate)).get(0);
				
				ArrayList<HashMap<String, String>> jsonArray = JsonUtil.parseJsonArray(map3
						.get("DailySportDatas"));
				
				
				for (int j = 0; j < jsonArray.size(); j++) {
					HashMap<String, String> map = (HashMap<String, String>) jsonArray
							.get(j);
					EattingProjectItemBean eatBean = new EattingProjectItemBean();
					eatBean.setSpName(map.get("SpName"));
					eatBean.setDescr(map3.get("Descr"));
					eatBean.setDailyDescr(map.get("Descr"));
					eatProjectLists.add(eatBean);
				}
			}
			// The adapter is set only when at least one sport was parsed.
			if (eatProjectLists.size() > 0){
				setDataToList();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void setDataToList() {
		// Every bean carries the same plan Descr, so the first one supplies the header text.
		tvDescr.setText(eatProjectLists.get(0).getDescr());
		mListView.setAdapter(new CommonAdapter<EattingProjectItemBean>(
				SportsProjectActivity.this, eatProjectLists,
				R.layout.item_sports_project) {

			@Override
			public void convert(final ViewHolder helper,
					EattingProjectItemBean item) {

				helper.setText(R.id.asp_tv_sports_name_one, item.getSpName());
				helper.setText(R.id.asp_tv_detail_one, item.getDailyDescr());
				// Each bind resets the row to collapsed with the down arrow, so a recycled row
				// never keeps another item's expanded state.
				helper.getView(R.id.asp_tv_detail_one).setVisibility(View.GONE);
				helper.setImageResource(R.id.asp_tv_done_one, R.drawable.icon_down);
				helper.getView(R.id.asp_tv_done_one).setOnClickListener(
						new View.OnClickListener() {
							// The flag belongs to this listener. A new listener with flag true is
							// attached on every bind, which matches the collapsed state set above.
							boolean flag = true;

							@Override
							public void onClick(View v) {
								if (flag) {
									helper.getView(R.id.asp_tv_detail_one)
											.setVisibility(View.VISIBLE);
									helper.setImageResource(R.id.asp_tv_done_one,
											R.drawable.icon_up);
									flag = false;
								} else {
									flag = true;
									helper.getView(R.id.asp_tv_detail_one)
											.setVisibility(View.GONE);
									helper.setImageResource(R.id.asp_tv_done_one,
											R.drawable.icon_down);
								}
							}
						});
			}

		});
	}
}
