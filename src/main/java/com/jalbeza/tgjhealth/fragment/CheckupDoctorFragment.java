/*
 * Loads a doctor list on a worker thread, shows it above a footer, and opens AskDoctorActivity
 * with the tapped doctor's account and bean. onCreate inflates view_parent, which
 * BaseFragment.onCreateView then returns, and init wires the list and starts the fetch. Worker
 * threads report back through a handler that holds the fragment weakly. The list response replaces
 * list, starts one photo download thread per doctor that has a picture, and installs the adapter.
 * Each finished download then refreshes that adapter.
 */
package com.jalbeza.tgjhealth.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.AskDoctorActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.adapter.DoctorListAdapter;
import com.jalbeza.tgjhealth.bean.DoctorBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.FileBiz;
import com.jalbeza.tgjhealth.biz.PrivateDoctorBiz;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class CheckupDoctorFragment extends BaseFragment {

	private static final int WHAT_GET_DOCOTR_LIST_RESPONSE = 1;
	private static final int WAHT_DOWNLOAD_PHOTO_RESPONSE = 2;
	private ListView lv_doctor;
	private ArrayList<DoctorBean> list = new ArrayList<DoctorBean>();
	private DoctorListAdapter mAdapter;
	/**
	 * Holds the fragment weakly so queued messages do not keep it alive; messages are handled on
	 * the thread that created the handler.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);
	private CheckupDoctorFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view_parent = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_checkup_doctor, null);
		init();
		fragment = this;
	}

	private void init() {
		lv_doctor = (ListView) view_parent.findViewById(R.id.lv_doctor);
		View footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.tv_check_des, null);
		// The footer is added as not selectable, so tapping it fires no item click; its position
		// would be one past the end of list.
		lv_doctor.addFooterView(footView, null, false);
		registerEvent();
	}

	private void registerEvent() {
		lv_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bd = new Bundle();
				// Reads the field list at click time, so it sees whichever list the latest
				// response installed.
				bd.putString("userId", list.get(position).getDrAccount());
				bd.putSerializable("drBean", (Serializable) list.get(position));
				IntentUtil.gotoActivity(getActivity(), AskDoctorActivity.class, bd);
			}
		});
		getDoctorList();

	}

	private void getDoctorList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PrivateDoctorBiz biz = new PrivateDoctorBiz();
				ResponseBean bean = biz.getDoctorList("1");
				HandlerUtil.sendMessage(handler,
						WHAT_GET_DOCOTR_LIST_RESPONSE, bean);
			}
		}).start();

	}

	private void executeGetDoctorList(ResponseBean bean) {
		if (bean.getStatus() == 200) {
			if (((HashMap<String, String>) bean.getObject()).get("ResultCode")
					.equals("1")) {
				// Replaces the list object instead of filling it, so the adapter built below wraps
				// this new list.
				list = (ArrayList<DoctorBean>) bean.getObject2();
				for (int i = 0; i < list.size(); i++) {
					if (!TextUtils.isEmpty(list.get(i).getExpertPicture())) {
						String downloadpath = FileUtil
								.getDownLoadPhotoPath(list.get(i)
										.getExpertPicture());
						String localpath = FileUtil
								.getPhotoNameLocalPath(list.get(i)
										.getExpertPicture());
						// Downloads start before the adapter is set, but their results go through
						// the same handler after this method returns, so mAdapter is already
						// assigned when they arrive.
						downloadPhoto(downloadpath, localpath, i);
					}
				}
				mAdapter = new DoctorListAdapter(getActivity(), list);
				lv_doctor.setAdapter(mAdapter);
			}
		} else if (bean.getStatus() == -1000) {
			Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();

		}
	}

	private void downloadPhoto(final String path, final String savePath,
			final int index) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				FileBiz biz = new FileBiz();
				boolean b = biz.downLoadFile(path, savePath);
				HandlerUtil.sendMessage(handler, WAHT_DOWNLOAD_PHOTO_RESPONSE,
						index, b);
			}
		}).start();
	}

	private static class WeakRefHandler extends Handler {
		private WeakReference<CheckupDoctorFragment> ref;

		public WeakRefHandler(CheckupDoctorFragment ref) {
			this.ref = new WeakReference<CheckupDoctorFragment>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			CheckupDoctorFragment f = ref.get();
			// Drops the message once the fragment is collected or detached, since the handlers
			// below need getActivity().
			if (f == null || f.getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_DOCOTR_LIST_RESPONSE:
				f.executeGetDoctorList((ResponseBean) msg.obj);
				break;
			case WAHT_DOWNLOAD_PHOTO_RESPONSE:
				// Every download message triggers a refresh, whatever the download result.
				// Downloads finish in any order.
				f.mAdapter.notifyDataSetChanged();
				break;
			}

		}
	}

}
