/*
 * Lists the patient's hospitalization records in a ListView and opens AddHospitalizationActivity
 * to view one or add a new one. onCreateView builds the progress dialog, loading helper and list,
 * so it must run before initData. initData clears the list, shows the dialog and fetches the
 * records on a background thread. The handler then passes the ResponseBean to
 * executeOutpatientList, which hides the dialog, shows the records or an empty or retryable error
 * overlay, and rebuilds the adapter from list_bean.
 */
package com.jalbeza.tgjhealth.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbeza.tgjhealth.AddHospitalizationActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.adapter.InpatientAdapter;
import com.jalbeza.tgjhealth.bean.InpatientBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.SeekMedicalAdviceBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.LoadingUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class RecordHospitalizationFragment extends BaseFragment {
	private View view;
	private WeakRefHandler handler = new WeakRefHandler(this);
	private static final int WHAT_GET_INPATIENTHOME_PAGELIST_RESPONSE = 0x00000001;

	/**
	 * Backs both the adapter and the item clicks; a successful load replaces it rather than
	 * appending to it.
	 */
	private ArrayList<InpatientBean> list_bean = new ArrayList<InpatientBean>();

	private String startDate;
	private String endDate;

	private ListView lv_inpatient;
	private InpatientAdapter adapter;

	private LoadingUtil loadingUtil;
	
	private CustomProgressDialog mpd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_record_hospitalization,
				container, false);

		loadingUtil = new LoadingUtil();
		
		initViews();
		return view;
	}

	private void initViews() {
		lv_inpatient = (ListView) view.findViewById(R.id.lv_inpatient);
		
		// The query range runs from this fixed start string to the end date DateUtil gives; the
		// fetch thread reads both fields.
		startDate = "2012-05-06";
		endDate = DateUtil.getDateJustDate();
		
		if (mpd != null) {
			mpd = null;
		}
		
		mpd = CustomProgressDialog.createDialog(getActivity());
		
		registerEvent();
	}

	private void registerEvent() {
		lv_inpatient.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle bd = new Bundle();
				bd.putBoolean("isNew", false);
				// arg2 is the tapped position, which indexes list_bean because the adapter was
				// built from that same list; the record id goes along with isNew false.
				bd.putString("hpRecordID", list_bean.get(arg2).getHpRecordID());
				IntentUtil.gotoActivity(getActivity(),
						AddHospitalizationActivity.class, bd);
			}
		});
	}

	public void initData() {
		getInpatientelectronicpageList();
	}

	/**
	 * Opens the same activity with isNew true and no record id.
	 */
	public void addNew() {
		Bundle bd = new Bundle();
		bd.putBoolean("isNew", true);
		IntentUtil.gotoActivity(getActivity(),
				AddHospitalizationActivity.class, bd);
	}

	private void getInpatientelectronicpageList() {
		// Empties the list and, if an adapter exists from an earlier load, refreshes it so old
		// rows disappear while the new request runs; on the first load the adapter is still null.
		list_bean.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		mpd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				SeekMedicalAdviceBiz biz = new SeekMedicalAdviceBiz();
				ResponseBean bean = biz.getInpatienthomepageList(
						SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"),
						startDate,
						endDate
				);
				HandlerUtil.sendMessage(handler,WHAT_GET_INPATIENTHOME_PAGELIST_RESPONSE, bean);
			}
		}).start();
	}

	private void executeOutpatientList(ResponseBean bean) {
		// Removes the dialog and any overlay left by an earlier empty or error result before
		// showing the new outcome.
		mpd.dismiss();
		loadingUtil.removeAllLoading();
		if (bean.getStatus() == 200) {
			// 获取数据
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			// A ResultCode other than "1" (case ignored) counts as no records and shows the empty
			// overlay.
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				@SuppressWarnings("unchecked")
				ArrayList<InpatientBean> list_outpatientFileInfoOutputs = (ArrayList<InpatientBean>) bean.getObject2();
				list_bean = list_outpatientFileInfoOutputs;
			}else{
				loadingUtil.createLoadingEmpty((ViewGroup) view, getActivity());
			}
		} else if (bean.getStatus() == -1000) {
			loadingUtil.createLoadingError((ViewGroup) view, getActivity(), new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					getInpatientelectronicpageList();
				}
			});
		}
		// Rebuilt on every response, so the list shows list_bean's records on success and an empty
		// list otherwise.
		adapter = new InpatientAdapter(getActivity(), list_bean);
		lv_inpatient.setAdapter(adapter);
	}

	/**
	 * Weak reference and static nesting keep pending messages from holding the fragment; messages
	 * arriving after it is collected or detached are dropped.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<RecordHospitalizationFragment> ref;

		public WeakRefHandler(RecordHospitalizationFragment context) {
			ref = new WeakReference<RecordHospitalizationFragment>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			RecordHospitalizationFragment frag = ref.get();
			// the fragment may already have been collected or detached from its activity
			if (frag == null || !frag.isAdded()) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_INPATIENTHOME_PAGELIST_RESPONSE:
				frag.executeOutpatientList((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
		}
	}

}
