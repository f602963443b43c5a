/*
 * Shows one booking-notice text for a package, preferring a cached copy over a network fetch.
 * initView reads ChPID, AgencyName and ChPName from the fragment arguments and builds a cache key
 * from the two names. On a cache miss a background thread fetches agency info by ChPID and posts
 * it through TestHandler to getAgencyInfoByAgencyID on the main thread. That method parses the
 * reply, shows the first entry's BookingMind and caches it for a day under the same key.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.Inspection_twoFragmentBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.fragment.BaseFragment;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleNoticeFragment extends BaseFragment {
	private TextView mTextView;
	private String chPID;
	private ArrayList<Inspection_twoFragmentBean> mList = new ArrayList<Inspection_twoFragmentBean>();
	private static final int TWOFRAGMENT_TAG = 3;
	private TestHandler testHandler = new TestHandler(this);
	private String cacheTag;
	private Bundle bundle;
	private String string;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view_parent = inflater.inflate(R.layout.activity_package_detail_fragment_zxk_two, null);
		initView();
		return view_parent;
	}

	private void initView() {
		bundle = getArguments();
		chPID = bundle.getString("ChPID");
		mTextView = (TextView) view_parent
				.findViewById(R.id.inspection_department_two);
		// Keyed by agency and package names rather than ChPID, so two packages that share both
		// names share one cached notice.
		cacheTag = bundle.getString("AgencyName") + bundle.getString("ChPName") + "BookingMind";
		String cacheData = HApplication.mACache.getAsString(cacheTag);
		if (cacheData == null) {
			initData();
		} else {
			mTextView.setText(cacheData);
		}
	}

	private void initData() {
		new Thread(new Runnable() {
			public void run() {
				Testbiz biz = new Testbiz();
				ResponseBean agencyItemByAgencyID = biz
						.getAgencyInfoByChPID(chPID);
				HandlerUtil.sendMessage(testHandler, TWOFRAGMENT_TAG,
						agencyItemByAgencyID);

			}
		}).start();
	}

	/**
	 * Only a 200 status with ResultCode "1" adds entries; entries parsed before a JSONException
	 * stay in mList and are still shown.
	 */
	public void getAgencyInfoByAgencyID(ResponseBean bean) {
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean
					.getObject();
			String resultCode = map.get("ResultCode");
			if (resultCode.equalsIgnoreCase("1")) {

				JSONArray array;
				try {
					array = new JSONArray(map.get("Data"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						Inspection_twoFragmentBean bean_data = new Inspection_twoFragmentBean();
						bean_data.setBookingMind((String) object.get("BookingMind")
								+ "");

						mList.add(bean_data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Only the first entry is shown and cached; 1 * 24 * 60 * 60 = 86,400, one day counted
			// in seconds.
			if (!mList.isEmpty()) {
				mTextView.setText(mList.get(0).getBookingMind());
				HApplication.mACache.put(cacheTag, (mList.get(0).getBookingMind()),
						1 * 24 * 60 * 60);
			}
		}

	}

	/**
	 * Holds the fragment weakly; a result that arrives after the fragment has been collected is
	 * dropped.
	 */
	private static class TestHandler extends Handler {
		private WeakReference<ScheduleNoticeFragment> ref = null;

		public TestHandler(ScheduleNoticeFragment test) {
			this.ref = new WeakReference<ScheduleNoticeFragment>(test);
		}

		@Override
		public void handleMessage(Message msg) {
			ScheduleNoticeFragment fragment = ref.get();
			if (fragment == null) {
				return;
			}
			switch (msg.what) {
			case TWOFRAGMENT_TAG:
				fragment.getAgencyInfoByAgencyID((ResponseBean) msg.obj);
				break;

			}

		}

	}
}
