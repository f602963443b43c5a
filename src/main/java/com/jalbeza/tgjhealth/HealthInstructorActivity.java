/*
 * Shows the signed-in patient's guidance messages one calendar month at a time. getMsg fetches
 * them on a worker thread and posts the ResponseBean to WeakRefHandler, which passes it to
 * executeGetMsg on the main thread. executeGetMsg sorts the messages, splits them with group into
 * per-month InfoCenterGroupBean entries, and shows the entry at curGroup. The two arrow buttons
 * move curGroup through list and rebuild the adapter, and tapping a row opens that message's
 * detail list. Opening the screen also zeroes the stored push counter and broadcasts
 * push_remove_advice_action.
 */
package com.jalbeza.tgjhealth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.adapter.InfoCenterAdapter;
import com.jalbeza.tgjhealth.bean.InfoCenterBean;
import com.jalbeza.tgjhealth.bean.InfoCenterGroupBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.InfoCenterBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.LoadingUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 健康指导
 */
public class HealthInstructorActivity extends BaseActivity {

	public static final int WHAT_GET_MSG_RESPONSE = 1;
	// 上个月
	private ImageButton btn_pre_month;
	// 下个月
	private ImageButton btn_next_month;

	private LoadingUtil loadingUtil;

	private InfoCenterAdapter mAdapter;

	/**
	 * Month groups in the order group produced them; empty until the first successful response
	 * replaces the whole list.
	 */
	private List<InfoCenterGroupBean> list = new ArrayList<InfoCenterGroupBean>();

	/**
	 * Index into list of the group on screen, 0 being the first group after sorting. The
	 * previous-month button raises it and the next-month button lowers it, each clamped to the
	 * list's bounds; a new response does not reset it.
	 */
	private int curGroup = 0;

	private TextView tv_date;
	private ListView lv_advices;
	private TitleView titleview;

	private CustomProgressDialog mpd;

	/**
	 * Holds the activity only weakly, so a queued response does not keep a finished activity
	 * reachable; a message arriving after the activity was collected is dropped.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	private static class WeakRefHandler extends Handler {
		private WeakReference<HealthInstructorActivity> ref;

		public WeakRefHandler(HealthInstructorActivity ref) {
			this.ref = new WeakReference<HealthInstructorActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			final HealthInstructorActivity activity = ref.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_MSG_RESPONSE:
				// Runs on the main looper, because the handler is created there along with the
				// activity, so executeGetMsg may touch views.
				activity.executeGetMsg((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_instructor);
		loadingUtil = new LoadingUtil();
		init();
	}

	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		titleview.setTitle("健康指导");

		lv_advices = (ListView) findViewById(R.id.lv_advices);

		if (mpd != null)
			mpd = null;
		mpd = CustomProgressDialog.createDialog(this);

		tv_date = (TextView) findViewById(R.id.tv_date);
		// Shows today's date until the first response replaces it with the current group's month.
		tv_date.setText(DateUtil.getDateJustDate());
		btn_pre_month = (ImageButton) findViewById(R.id.btn_pre_month);
		btn_next_month = (ImageButton) findViewById(R.id.btn_next_month);
		registerEvent();
	}

	private void registerEvent() {
		btn_pre_month.setOnClickListener(new View.OnClickListener() {

			// Steps one group up the list; past the last group it stays on the last one and shows
			// a toast instead of reloading. Example: with 3 groups and curGroup 2, the click makes
			// it 3, clamps it back to 2 and toasts.
			@Override
			public void onClick(View v) {
				curGroup++;
				if (curGroup > list.size() - 1) {
					curGroup = list.size() - 1;
					Toast.makeText(HealthInstructorActivity.this, "没有更多数据了", 0).show();
				} else {
					tv_date.setText(list.get(curGroup).getDate());
					mAdapter = new InfoCenterAdapter(
							HealthInstructorActivity.this, list
									.get(curGroup).getGroupList());
					lv_advices.setAdapter(mAdapter);
				}

				// A gray arrow marks the end reached in that direction: left is gray on the last
				// group, right is gray on group 0. Both checks rerun after every click.
				if (curGroup == list.size() - 1) {
					btn_pre_month.setBackgroundResource(R.drawable.icon_left_arr_gray);
				} else {
					btn_pre_month.setBackgroundResource(R.drawable.icon_left_arr_blue);
				}
				if (curGroup == 0) {
					btn_next_month.setBackgroundResource(R.drawable.icon_right_arr_gray);
				} else {
					btn_next_month.setBackgroundResource(R.drawable.icon_right_arr_blue);
				}
			}
		});

		btn_next_month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the other button: steps down toward group 0 and clamps at 0 with the
				// same toast.
				curGroup--;
				if (curGroup < 0) {
					curGroup = 0;
					Toast.makeText(HealthInstructorActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
				} else {
					tv_date.setText(list.get(curGroup).getDate());
					mAdapter = new InfoCenterAdapter(
							HealthInstructorActivity.this, list
									.get(curGroup).getGroupList());
					lv_advices.setAdapter(mAdapter);
				}
				if (curGroup == list.size() - 1) {
					btn_pre_month.setBackgroundResource(R.drawable.icon_left_arr_gray);
				} else {
					btn_pre_month.setBackgroundResource(R.drawable.icon_left_arr_blue);
				}
				if (curGroup == 0) {
					btn_next_month.setBackgroundResource(R.drawable.icon_right_arr_gray);
				} else {
					btn_next_month.setBackgroundResource(R.drawable.icon_right_arr_blue);
				}
			}
		});

		// 点击一条指导，查看该消息的详情列表
		lv_advices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bd = new Bundle();
				// position indexes the adapter built from the current group, so the row is looked
				// up in that same group; its source message id goes to NewMsgListActivity.
				bd.putString(NewMsgListActivity.SOURCE_MSG_ID, list.get(curGroup).getGroupList().get(position).getSourceMsgId());
				IntentUtil.gotoActivity(HealthInstructorActivity.this, NewMsgListActivity.class, bd);
			}
		});

		getMsg();

		// 启动广播，清空通知数量
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0,
				"push_advice_num", 0);

		Intent intent = new Intent();
		intent.setAction("push_remove_advice_action");
		sendBroadcast(intent);
	}

	/**
	 * Shows the progress dialog, then queries on a new thread with the patient_id from
	 * userinfo_share ("0" when none is stored) and "1". The result returns through handler because
	 * the worker must not touch views. The error overlay also calls this as its retry action.
	 */
	private void getMsg() {
		mpd.show();
		new Thread(new Runnable() {
			public void run() {
				InfoCenterBiz biz = new InfoCenterBiz();
				ResponseBean bean = biz
						.getMsg(SpUtil.getSPValue(HApplication.context,
								"userinfo_share", 0, "patient_id",
								"0"), "1");
				HandlerUtil.sendMessage(handler, WHAT_GET_MSG_RESPONSE, bean);
			}
		}).start();

	}

	/**
	 * Dismisses the dialog and clears earlier overlays through loadingUtil before deciding what to
	 * show.
	 */
	private void executeGetMsg(ResponseBean bean) {
		mpd.dismiss();
		loadingUtil.removeAllLoading();
		// Only status 200 with ResultCode "1" and messages shows data. Otherwise the empty overlay;
		// another status shows the error overlay, whose click calls getMsg again.
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			String code = map.get("ResultCode");
			if (code.equals("1") && !((List<?>) bean.getObject2()).isEmpty()) {
				@SuppressWarnings("unchecked")
				ArrayList<InfoCenterBean> listbean = (ArrayList<InfoCenterBean>) bean
						.getObject2();
				// Sorting first fixes the order inside each group and the order of the groups,
				// because group keeps the order in which it meets the beans.
				Collections.sort(listbean, InfoCenterBean.comparator);
				list = group(listbean);
				tv_date.setText(list.get(curGroup).getDate());
				mAdapter = new InfoCenterAdapter(HealthInstructorActivity.this,
						list.get(curGroup).getGroupList());
				lv_advices.setAdapter(mAdapter);
				// With a single month there is nowhere to move, so both arrows are set gray; with
				// more months the arrows keep their current look.
				if (list.size() == 1) {
					btn_pre_month
							.setBackgroundResource(R.drawable.icon_left_arr_gray);
					btn_next_month
							.setBackgroundResource(R.drawable.icon_right_arr_gray);
				}
			} else {
				loadingUtil.createLoadingEmpty((ViewGroup) getWindow()
						.getDecorView(), this);
			}

		} else {
			loadingUtil.createLoadingError((ViewGroup) getWindow()
					.getDecorView(), this, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getMsg();
				}
			});
		}
	}

	// 按年月分组，分组过程中会从 target 中移除元素
	public List<InfoCenterGroupBean> group(
			final List<InfoCenterBean> target) {
		// Takes the first remaining bean as a seed, then scans the rest and moves every bean with
		// the same DateUtil.getYearAndMonth value into the seed's group. Example: months A, B, A,
		// C give [A: 1st, 3rd], [B], [C]. target is empty on return.
		final List<InfoCenterGroupBean> result = new ArrayList<InfoCenterGroupBean>();
		while (!target.isEmpty()) {
			final InfoCenterBean myObject = target.get(0);
			target.remove(myObject);
			final InfoCenterGroupBean gc = new InfoCenterGroupBean();
			gc.getGroupList().add(myObject);
			gc.setDate(DateUtil.getYearAndMonth(myObject.getTime()));
			for (int j = 0; j < target.size(); j++) {
				final InfoCenterBean _myObject = target.get(j);
				if (DateUtil.getYearAndMonth(_myObject.getTime()).equals(
						DateUtil.getYearAndMonth(myObject.getTime()))) {
					gc.getGroupList().add(_myObject);
					target.remove(_myObject);
					// Steps back after a removal, because the next bean has shifted into index j
					// and would otherwise be skipped.
					j--;
				}
			}
			result.add(gc);
		}
		return result;
	}

}
