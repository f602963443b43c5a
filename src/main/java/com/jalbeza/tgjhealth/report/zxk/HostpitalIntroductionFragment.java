/*
 * Shows a hospital's description text in a fragment, using a cached copy when one exists and
 * otherwise fetching it on a background thread. initView builds a cache key from the fragment
 * arguments and either fills the TextView from the cache or calls loadData. loadData runs the
 * request off the UI thread and posts the response to TestHandler, which calls
 * getAgencyInfoByAgencyID on the handler's thread. That method parses the Data array into mList,
 * shows the first description and caches it. initView must have set mTextView and cacheTag before
 * a response is handled.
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

/**
 *@function:医院介绍的fragment
 */
public class HostpitalIntroductionFragment extends BaseFragment {

	private TextView mTextView;
	private Bundle bundle;
	private static final int DETAIL_TAG = 3;
	/**
	 * Beans are appended on every successful response, and only element 0 is ever displayed and
	 * cached.
	 */
	private ArrayList<Inspection_twoFragmentBean> mList = new ArrayList<Inspection_twoFragmentBean>();
	private String chPID;
	private String  cacheTag;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// view_parent is inherited from BaseFragment, and initView reads it, so it must be
		// assigned before initView runs.
		view_parent = inflater.inflate(R.layout.activity_package_detail_fragment_zxk_three, null);
		 initView();
		return view_parent;
	}

	private void initView() {
		// The arguments are expected to carry ChPID, AgencyName and ChPName.
		bundle = getArguments();
		mTextView = (TextView) view_parent.findViewById(R.id.inspection_department_three);
		chPID =  bundle.getString("ChPID");
		// The cache key is the agency name, the package name and the cached field, with no
		// separator. For example, "A" and "B" give the key "ABAgencyDesc".
		cacheTag = bundle.getString("AgencyName")+bundle.getString("ChPName")+"AgencyDesc";
		String cacheData = HApplication.mACache.getAsString(cacheTag);
		// A cache miss (null) starts the network load. A hit skips it entirely, so the text shown
		// can be up to a day old.
		if(cacheData == null){
			loadData();
		}else{
			mTextView.setText(cacheData);
		}
		
			}
	private void loadData() {
		// The request runs on a worker thread, and its result reaches the views only through
		// testHandler, because Android views may only be touched on their own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Testbiz biz = new Testbiz();
				ResponseBean res = biz.getAgencyInfoByChPID(chPID);
				//  统一调用 HandlerUtil 工具类

				HandlerUtil.sendMessage(testHandler, DETAIL_TAG, res);
			}
		}).start();
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that constructs this
	 * fragment.
	 */
	private TestHandler testHandler = new TestHandler(this);

	/**
	 * 定义静态Handler内部类，捕获返回结果并处理
	 * 
	 */
	private static class TestHandler extends Handler {
		/**
		 * The weak reference lets the fragment be collected while a request is still running;
		 * handleMessage then drops the message.
		 */
		private WeakReference<HostpitalIntroductionFragment> ref;

		public TestHandler(HostpitalIntroductionFragment ref) {
			this.ref = new WeakReference<HostpitalIntroductionFragment>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			HostpitalIntroductionFragment f = ref.get();
			if (f == null) {
				return;
			}

			switch (msg.what) {
			case DETAIL_TAG:
				f.getAgencyInfoByAgencyID((ResponseBean) msg.obj);
				break;
			}
		}
	}
	// 获取医院简介
		public void getAgencyInfoByAgencyID(ResponseBean res) {

			// A status other than 200 leaves the text untouched and caches nothing.
			if (res.getStatus() == 200) { // 接口中Status为200

				HashMap<String, String> map = (HashMap<String, String>) res
						.getObject(); 

				// ResultCode is compared ignoring case. Any other code skips parsing but still
				// reaches the mList check below.
				if (map.get("ResultCode").equalsIgnoreCase("1")) { // ResultCode 为1
																	// 的时候成功
					try {

						JSONArray jsonArray = new JSONArray(map.get("Data")); // 为了取出Data的信息

						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jo = jsonArray.getJSONObject(i);
							Inspection_twoFragmentBean bean = new Inspection_twoFragmentBean(); 

							// String.valueOf turns whatever type AgencyDesc holds into text.
							bean.setAgencyDesc(new StringBuilder(String.valueOf(jo.get("AgencyDesc")))
									.toString());
							mList.add(bean);
						}
					} catch (JSONException localJSONException) { // 捕获异常
						// Malformed Data is only logged, and any beans added before the error stay
						// in mList.
						localJSONException.printStackTrace(); 
					}

				}
				if (!mList.isEmpty()) {
					mTextView.setText(mList.get(0).getAgencyDesc());
					// The entry expires after 86400 seconds, which is one day, under the same key
					// that initView reads.
					HApplication.mACache.put(cacheTag, mList.get(0).getAgencyDesc(),86400); 
				}
			}
		}

}
