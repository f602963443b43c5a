/*
 * Shows a checkup report's problems, key indicators and their past values as one flat list of
 * typed rows. Call initData with a report id only after onCreateView has created the view and the
 * loading helper. initData clears the rows and fetches the report on a worker thread. Its response
 * arrives through a weakly held handler; it stores the report in cBean, starts one history fetch
 * per key indicator and builds the rows at once. Each history response is stored in hisMap, and
 * then the rows are rebuilt. Tapping a problem row opens CheckupExceptionDesActivity for the
 * matching anomaly.
 */
package com.jalbeza.tgjhealth.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.CheckupExceptionDesActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.adapter.CheckupExceptionAdapter;
import com.jalbeza.tgjhealth.bean.CheckupExceptionBean;
import com.jalbeza.tgjhealth.bean.CheckupExceptionIndexBean;
import com.jalbeza.tgjhealth.bean.CheckupExceptionTypeBean;
import com.jalbeza.tgjhealth.bean.CheckupHistoryIndexBean;
import com.jalbeza.tgjhealth.bean.CheckupMajorIndexBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.CheckReportBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.LoadingUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class CheckupExceptionFragment extends Fragment {
	private static final int WHAT_GET_HEALTH_STATUS_RP_RESPONSE = 1;
	private static final int WHAT_GET_VMAJOR_ITEM_RESPONSE = 2;
	private View view;
	private ListView lv_exeception;
	private CheckupExceptionAdapter mAdapter;
	/**
	 * Backs the adapter directly and is only cleared and refilled in place, never replaced, so
	 * notifyDataSetChanged sees every change.
	 */
	private ArrayList<CheckupExceptionTypeBean> list = new ArrayList<CheckupExceptionTypeBean>();
	/**
	 * Maps a key indicator's item id to its history rows; an id with no entry gets no history rows
	 * under its heading.
	 */
	private HashMap<Integer, ArrayList<CheckupHistoryIndexBean>> hisMap = new HashMap<Integer, ArrayList<CheckupHistoryIndexBean>>();
	private WeakRefHandler handler = new WeakRefHandler(this);
	private CheckupExceptionBean cBean;
	private LoadingUtil loadingUtil;
	private String checkRptId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_checkup_exception, container, false);
		loadingUtil = new LoadingUtil();
		init();
		return view;
	}

	private void init() {
		lv_exeception = (ListView) view.findViewById(R.id.lv_exeception);
		LayoutInflater.from(getActivity()).inflate(
				R.layout.button_start_improve, null);
		mAdapter = new CheckupExceptionAdapter(getActivity(), list);
		lv_exeception.setAdapter(mAdapter);
		registerEvent();
	}

	private void registerEvent() {
		lv_exeception.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckupExceptionTypeBean bean = list.get(position);
				// Only type 1 rows are looked up. Their text is trimmed and matched against each
				// trimmed anomaly name; the first match opens the detail screen, and no match does
				// nothing.
				if (bean.getType() == 1) {
					ArrayList<CheckupExceptionIndexBean> listb = cBean
							.getCheckupExceptionIndexBeanList();
					if (listb != null) {
						for (int i = 0; i < listb.size(); i++) {
							CheckupExceptionIndexBean curBean = listb.get(i);
							if (((String) bean.getObject()).trim().equals(
									curBean.getAnomalyName().trim())) {
								Bundle bd = new Bundle();
								bd.putSerializable("bean", curBean);
								IntentUtil.gotoActivity(getActivity(),
										CheckupExceptionDesActivity.class, bd);
								return;
							}
						}

					}
				}
			}
		});

	}

	public void initData(String checkRptId) {

		this.checkRptId = checkRptId;
		// Clearing both collections first keeps rows from the previous report off screen while the
		// new one loads.
		list.clear();
		hisMap.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		Log.e("jdoe", "chekcRptId:" + checkRptId);
		getHealthStatusRp(checkRptId);

	}

	private void getHealthStatusRp(final String checkRptId) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				CheckReportBiz biz = new CheckReportBiz();
				// patient_id is read with "0" as the default value.
				ResponseBean bean = biz.getHealthStatusRp(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"), checkRptId);
				HandlerUtil.sendMessage(handler,
						WHAT_GET_HEALTH_STATUS_RP_RESPONSE, bean);
			}
		}).start();
	}

	private void getVMajorItem(final String checkTime,
			final CheckupMajorIndexBean b) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				CheckReportBiz biz = new CheckReportBiz();
				ResponseBean bean = biz.getVMajorItem(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"), checkTime, b);
				// The item id is sent as an int so the response can be filed under it;
				// executeAdaterList converts the id the same way when reading hisMap, so the keys
				// match.
				HandlerUtil.sendMessage(handler, WHAT_GET_VMAJOR_ITEM_RESPONSE,
						Integer.valueOf(b.getItemID()).intValue(), bean);
			}
		}).start();
	}

	private void executeGetHealthStatusRpResponse(ResponseBean bean) {
		loadingUtil.removeAllLoading();
		if (bean.getStatus() == 200) {
			if (((HashMap<String, String>) bean.getObject()).get("ResultCode")
					.equals("1")) {
				cBean = (CheckupExceptionBean) bean.getObject2();
				ArrayList<CheckupMajorIndexBean> checkupMajorIndexBeanList = cBean
						.getCheckupMajorIndexBeanList();
				// Sends one history request per key indicator. The requests may return in any
				// order, and each one triggers a full rebuild.
				if (checkupMajorIndexBeanList != null
						&& checkupMajorIndexBeanList.size() > 0) {
					for (int i = 0; i < checkupMajorIndexBeanList.size(); i++) {
						CheckupMajorIndexBean b = checkupMajorIndexBeanList
								.get(i);
						getVMajorItem(cBean.getCheckTime(), b);
					}
				}
				// Rows are built right away, so problems and indicators show before any history
				// arrives.
				executeAdaterList();

			} else {
				// A ResultCode other than "1" shows the empty state instead of rows.
				loadingUtil.createLoadingEmpty((ViewGroup) view, getActivity());
			}

		} else {
			// Any non-200 status shows the error state; its retry fetches again with the stored
			// checkRptId.
			loadingUtil.createLoadingError((ViewGroup) view, getActivity(),
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							getHealthStatusRp(checkRptId);

						}
					});
		}

	}

	private void executeGEtVMajorItemResponse(ResponseBean bean, int id) {
		if (bean.getStatus() == 200) {
			if (((HashMap<String, String>) bean.getObject()).get("ResultCode")
					.equals("1")) {
				ArrayList<CheckupHistoryIndexBean> list_bean = (ArrayList<CheckupHistoryIndexBean>) bean
						.getObject2();
				// A null or empty history is not stored, so that indicator's heading gets no rows,
				// but the list is still rebuilt.
				if (list_bean != null && list_bean.size() > 0) {
					hisMap.put(id, list_bean);
				}
				executeAdaterList();

			}

		} else {
			// Only a non-200 status shows a toast; a 200 with another ResultCode is ignored.
			Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Rebuilds every row from cBean and hisMap on each call. Row types are: 0 section header, 1
	 * problem text or the "无" placeholder, 2 key indicator bean, 3 indicator name heading for
	 * history, 4 one history entry. The sections always come in this order: problems, key
	 * indicators, comparison history.
	 */
	private void executeAdaterList() {
		list.clear();
		if (cBean != null) {
			CheckupExceptionTypeBean section1 = new CheckupExceptionTypeBean();
			section1.setType(0);
			section1.setObject("本次发现的问题");
			list.add(section1);
			// The single "无" problem row appears only when all three issue strings are empty.
			if (TextUtils.isEmpty(cBean.getMajorIssue())
					&& TextUtils.isEmpty(cBean.getMinorIssue())
					&& TextUtils.isEmpty(cBean.getOtherIssue())) {
				CheckupExceptionTypeBean problem = new CheckupExceptionTypeBean();
				problem.setType(1);
				problem.setObject("无");
				list.add(problem);
			} else {
				if (!TextUtils.isEmpty(cBean.getMajorIssue())) {
					// Issues are separated by spaces, and empty pieces from repeated spaces are
					// skipped; for example "A  B" splits into A, "" and B and yields two rows.
					String[] arr = cBean.getMajorIssue().split(" ");
					for (int i = 0; i < arr.length; i++) {
						if (!TextUtils.isEmpty(arr[i])) {
							CheckupExceptionTypeBean problem = new CheckupExceptionTypeBean();
							problem.setType(1);
							problem.setObject(arr[i]);
							list.add(problem);
						}
					}

				}
				if (!TextUtils.isEmpty(cBean.getMinorIssue())) {
					String[] arr = cBean.getMinorIssue().split(" ");
					for (int i = 0; i < arr.length; i++) {
						if (!TextUtils.isEmpty(arr[i])) {
							CheckupExceptionTypeBean problem = new CheckupExceptionTypeBean();
							problem.setType(1);
							problem.setObject(arr[i]);
							list.add(problem);
						}
					}
				}
				if (!TextUtils.isEmpty(cBean.getOtherIssue())) {
					String[] arr = cBean.getOtherIssue().split(" ");
					for (int i = 0; i < arr.length; i++) {
						if (!TextUtils.isEmpty(arr[i])) {
							CheckupExceptionTypeBean problem = new CheckupExceptionTypeBean();
							problem.setType(1);
							problem.setObject(arr[i]);
							list.add(problem);
						}
					}
				}
			}
			CheckupExceptionTypeBean section2 = new CheckupExceptionTypeBean();
			section2.setType(0);
			section2.setObject("重要指标情况");
			list.add(section2);
			ArrayList<CheckupMajorIndexBean> checkupMajorIndexBeanList = cBean
					.getCheckupMajorIndexBeanList();
			if (checkupMajorIndexBeanList == null
					|| checkupMajorIndexBeanList.size() == 0) {
				CheckupExceptionTypeBean problem = new CheckupExceptionTypeBean();
				problem.setType(1);
				problem.setObject("无");
				list.add(problem);

			} else {
				for (int i = 0; i < checkupMajorIndexBeanList.size(); i++) {
					CheckupMajorIndexBean b = checkupMajorIndexBeanList
							.get(i);

					CheckupExceptionTypeBean index = new CheckupExceptionTypeBean();
					index.setType(2);
					index.setObject(b);
					list.add(index);

				}

			}
			CheckupExceptionTypeBean section3 = new CheckupExceptionTypeBean();
			section3.setType(0);
			section3.setObject("历次对比结果");
			list.add(section3);
			// Example: with two indicators whose ids are 5 and 7, and only 7's history of three
			// entries returned so far, this section holds heading 5, heading 7, and then three
			// type 4 rows.
			if (checkupMajorIndexBeanList == null
					|| checkupMajorIndexBeanList.size() == 0) {
				CheckupExceptionTypeBean problem = new CheckupExceptionTypeBean();
				problem.setType(1);
				problem.setObject("无");
				list.add(problem);

			} else {
				for (int i = 0; i < checkupMajorIndexBeanList.size(); i++) {
					CheckupMajorIndexBean b = checkupMajorIndexBeanList
							.get(i);

					CheckupExceptionTypeBean history = new CheckupExceptionTypeBean();
					history.setType(3);
					history.setObject(b.getMajorName());
					list.add(history);
					ArrayList<CheckupHistoryIndexBean> list_history = hisMap
							.get(Integer.valueOf(b.getItemID()));

					if (list_history != null) {
						for (int j = 0; j < list_history.size(); j++) {
							CheckupHistoryIndexBean hisbean = list_history
									.get(j);
							CheckupExceptionTypeBean date = new CheckupExceptionTypeBean();
							date.setType(4);
							date.setObject(hisbean);
							list.add(date);
						}

					}

				}

			}
			mAdapter.notifyDataSetChanged();

		}
	}

	private static class WeakRefHandler extends Handler {
		private WeakReference<CheckupExceptionFragment> ref;

		public WeakRefHandler(CheckupExceptionFragment ref) {

			this.ref = new WeakReference<CheckupExceptionFragment>(ref);
		}

		public void handleMessage(Message msg) {
			CheckupExceptionFragment f = ref.get();
			// Only a collected fragment is skipped here; for history responses, arg1 is read as
			// the item id.
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_HEALTH_STATUS_RP_RESPONSE:
				f.executeGetHealthStatusRpResponse((ResponseBean) msg.obj);
				break;
			case WHAT_GET_VMAJOR_ITEM_RESPONSE:
				f.executeGEtVMajorItemResponse((ResponseBean) msg.obj,
						msg.arg1);
				break;

			}
		}
	}

}
