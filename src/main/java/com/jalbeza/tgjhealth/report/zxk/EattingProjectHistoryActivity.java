/*
 * Shows the meal history for one meal type within a date range the user picks. Two text views hold
 * the begin and end dates, each set through a date picker. The search button checks both dates,
 * then starts a worker thread that sends the patient id, meal type id and dates to
 * Testbiz.pushMealDetailInfo. MyHandler brings the response back to the main thread, where
 * executepushMealDetailInfo builds a newest-first list of dates and a matching list of beans.
 * Tapping a row sends the whole bean list and the row position to the detail screen.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.EattingProjectBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.common.adapter.CommonAdapter;
import com.jalbeza.tgjhealth.common.adapter.ViewHolder;
import com.jalbeza.tgjhealth.headerfragment.EattingProjectDetailActivity;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.PopChoiceView;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;

/**
 * 餐类的历史记录
 * 
 */
public class EattingProjectHistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final int PUSH_MEAL_DETAIL_INFO_TAG = 1;
	private Context context;
	private MyHandler mHandler = new MyHandler(this);
	private PopChoiceView pop;
	private TitleView mTitleView;
	private ListView mListView;
	private ArrayList<EattingProjectBean> lists;
	private ArrayList<String> timeList;
	/**
	 * Reused for every row tap; putSerializable and putInt overwrite the same two keys each time,
	 * so nothing piles up between taps.
	 */
	private Bundle bundle = new Bundle();
	private TextView tvBengin;
	private TextView tvEnd;
	private Button btnSearch;
	private String beginDate;
	private String endDate;
	private ToastUtil toast;
	/**
	 * Date string from the launching intent, used in onClick as the upper limit for the end date.
	 */
	private String sysDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eat_project_detail_history);
		initView();
	}

	private void initView() {
		context = this;
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with a bundle holding "SysDate" and "MealTypeId".
		sysDate = getIntent().getExtras().getString("SysDate");
		toast = new ToastUtil(this);
		pop = new PopChoiceView(this, getWindow().getDecorView());
		mTitleView = (TitleView) findViewById(R.id.activity_eat_history_titleview);
		mListView = (ListView) findViewById(R.id.activity_eat_history_listview);
		tvBengin = (TextView) findViewById(R.id.eat_project_detail_history_begin);
		tvEnd = (TextView) findViewById(R.id.eat_project_detail_history_end);
		btnSearch = (Button) findViewById(R.id.eat_project_detail_history_find);
		mTitleView.setTitle("历史记录");

		mListView.setOnItemClickListener(this);
		btnSearch.setOnClickListener(this);
		tvBengin.setOnClickListener(this);
		tvEnd.setOnClickListener(this);
	}

	/**
	 * 在后台线程中请求指定日期范围内的餐单
	 */
	private void initData(final String beginDate, final String endDate) {
		// The request runs off the main thread; its result reaches the UI only through mHandler,
		// so no view is touched from this thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Testbiz Testbiz = new Testbiz();
				HashMap<String, String> params = new HashMap<String, String>();
				// Falls back to patient id "0" when shared preferences hold no "patient_id".
				params.put(
						"PatientID",
						SpUtil.getSPValue(HApplication.context,
								"userinfo_share", Context.MODE_PRIVATE,
								"patient_id", "0"));
				params.put("MealTypeID", getIntent().getExtras().getString("MealTypeId")); // 餐类型id
				params.put("BeginDate", beginDate);
				params.put("EndDate", endDate);
				ResponseBean pushMealInfoBean = Testbiz
						.pushMealDetailInfo(params);
				// Tags the response with PUSH_MEAL_DETAIL_INFO_TAG so that MyHandler routes it to
				// executepushMealDetailInfo on the main thread.
				HandlerUtil.sendMessage(mHandler, PUSH_MEAL_DETAIL_INFO_TAG,
						pushMealInfoBean);
			}
		}).start();

	}

	public void executepushMealDetailInfo(ResponseBean bean) {
		// Status 200 means the request itself succeeded; any other status only shows a toast and
		// leaves the list as it was.
		if (bean.getStatus() == 200) {
			// 请求成功，处理请求
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			Log.e("history", map.toString());
			lists = new ArrayList<EattingProjectBean>();
			// When ResultCode is not "1", no adapter is set and the rows on screen stay unchanged.
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				timeList = new ArrayList<String>();
				try {
					// An empty "Data" becomes an empty map, so the list shows no rows instead of
					// failing to parse.
					HashMap<String, String> map2 = TextUtils.isEmpty(map.get("Data")) ? new HashMap<String, String>() : JsonUtil
							.parseJsonObjectNotArrayObject(map.get("Data"));
					Log.e("map2", map2.toString());
					// Each key of the "Data" object is a date string whose value is a JSON array
					// of meals for that date.
					Set<String> keySet = map2.keySet();
					Iterator<String> iterator = keySet.iterator();
					while (iterator.hasNext()) {
						String times = iterator.next();
						timeList.add(times);
					}

					// 对得到的时间进行排序
					Collections.sort(timeList, new Comparator<String>() {

						@Override
						public int compare(String first, String second) {
							Date date1 = DateUtil.strToDate(first);
							Date date2 = DateUtil.strToDate(second);
							return date1.before(date2) ? 1 : -1;
						}
					});

					// Beans follow the sorted dates, so row i and lists[i] are the same date.
					for (String times : timeList) {
						// Only the first meal in each date's array becomes a bean, which gives one
						// row per date.
						HashMap<String, String> map3 = JsonUtil
								.parseJsonArray(map2.get(times)).get(0);
						EattingProjectBean eatBean = new EattingProjectBean();

						eatBean.setMealName(map3.get("MealName"));
						eatBean.setDescr(map3.get("Descr"));
						eatBean.setMealTypeId(map3.get("MealTypeId"));
						eatBean.setPic(map3.get("Pic"));
						eatBean.setCreateDate(map3.get("CreateDate"));
						eatBean.setMealId(map3.get("MealId"));
						eatBean.setAllotDate(map3.get("AllotDate"));

						lists.add(eatBean);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
					// Both lists are emptied on a parse error, so rows and beans stay the same
					// length and a tap cannot pick an index that is not in lists.
					lists.clear();
					timeList.clear();
				}

				// A new adapter is built for every successful response; each row shows only the
				// date string.
				mListView.setAdapter(new CommonAdapter<String>(this, timeList,
						R.layout.item_eat_project_history) {
					@Override
					public void convert(ViewHolder helper, String item) {
						helper.setText(R.id.item_eat_project_history_time, item);
					}

				});
			}
		} else {
			toast.show("网络错误", Toast.LENGTH_SHORT);
			// 请求失败，处理失败
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Sends the full list plus the position so the detail screen can find the tapped bean by
		// its index.
		bundle.putSerializable("Data", lists);
		bundle.putInt("Position", position);
		IntentUtil.gotoActivity(context, EattingProjectDetailActivity.class,
				bundle);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.eat_project_detail_history_begin:
			// The picker opens at "2016-1-1" no matter what the field already holds.
			DialogUtil.showDatePickDialog(this, "2016-1-1", new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					// DatePicker months start at zero, hence the +1; choosing 5 March 2016 writes
					// "2016-3-5" with no zero padding.
					tvBengin.setText(year + "-" + (monthOfYear + 1) + "-"
							+ dayOfMonth);

				}
			});
			break;
		case R.id.eat_project_detail_history_end:
			DialogUtil.showDatePickDialog(this, "2016-1-1", new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					tvEnd.setText(year + "-" + (monthOfYear + 1) + "-"
							+ dayOfMonth);
				}
			});
			break;
		case R.id.eat_project_detail_history_find:
			// Checks run in this order: both fields filled, then compareDate(end, begin), then
			// compareDate(sysDate, end). Only when all three pass is a request sent.
			beginDate = tvBengin.getText().toString().trim();
			endDate = tvEnd.getText().toString().trim();
			if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(endDate)) {
				boolean compareweight = DateUtil.compareDate(
						DateUtil.strToDate(endDate),
						DateUtil.strToDate(beginDate));
				if (!compareweight) {
					toast.show("起始时间不能大于截止日期", Toast.LENGTH_SHORT);
					break;
				}
				boolean compareWeightByDate = DateUtil.compareDate(DateUtil.strToDate(sysDate), DateUtil.strToDate(endDate));
				if(!compareWeightByDate){
					toast.show("截止日期不能大于当前时间", Toast.LENGTH_SHORT);
				}else{
					initData(beginDate, endDate);
					// The fields are cleared once the request starts, so the next search needs
					// both dates picked again.
					tvBengin.setText("");
					tvEnd.setText("");
				}
			} else {
				toast.show("日期不能为空", Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	/**
	 * Holds the activity only through a WeakReference, so a pending message does not keep a
	 * finished activity in memory.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<EattingProjectHistoryActivity> activityRef;

		public MyHandler(EattingProjectHistoryActivity activity) {
			activityRef = new WeakReference<EattingProjectHistoryActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			EattingProjectHistoryActivity activity = activityRef.get();
			// A response that arrives after the activity has been collected is dropped.
			if (activity == null) {
				return;
			}
			switch (msg.what) {

			case PUSH_MEAL_DETAIL_INFO_TAG:
				activity.executepushMealDetailInfo((ResponseBean) msg.obj);
				break;
			default:
				break;

			}
		}
	}
}
