/*
 * Shows the clinic address for the ChPID passed in the arguments. It first looks in the shared
 * application cache under a key built from the agency name, the item name and an Address suffix.
 * On a miss, a worker thread asks the server, TestHandler brings the reply to the main thread, and
 * getAgencyInfoByAgencyID parses it, shows the first address and caches it for a day.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.annotation.SuppressLint;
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
 * Description:诊所地址模块
 */
public class HostpitalAddressFragment extends BaseFragment {
	
	private TextView mTextView;
	
	private String chPID,cacheTag;
	private Bundle bundle;
	/**
	 * Collects the parsed entries; only the first one is shown, and the list is not cleared
	 * between loads.
	 */
	private ArrayList<Inspection_twoFragmentBean> mList = new ArrayList<Inspection_twoFragmentBean>();

	private static final int DETAIL_TAG = 3;
	
	/**
	 * Holds the fragment weakly, so a reply that arrives after it is gone is ignored.
	 */
	private TestHandler testHandler = new TestHandler(this);
	private static class TestHandler extends Handler {  
        private WeakReference<HostpitalAddressFragment> ref;  
       
        public TestHandler(HostpitalAddressFragment ref) {  
            this.ref = new WeakReference<HostpitalAddressFragment>(ref);  
        }  

        @Override  
        public void handleMessage(Message msg) {  
        	HostpitalAddressFragment f = ref.get();  
        	if (f == null) {
        		return;
        	}
            switch (msg.what) {  
            case DETAIL_TAG:// 诊所地址 
            	f.getAgencyInfoByAgencyID((ResponseBean)msg.obj);
            	break;
            }
        }  
    }  
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, which is why the lint warning is suppressed; initView relies
		// on view_parent being set here.
		view_parent = inflater.inflate(R.layout.activity_package_detail_fragment_zxk,null);
		initView();//初始化控件
		
		return view_parent;
	}

	private void initView() {
		bundle = getArguments();
		
		mTextView = (TextView) view_parent.findViewById(R.id.inspection_department_four);
		chPID = bundle.getString("ChPID");
		// For example, AgencyName "A" and ChPName "B" give the key "ABAddress"; a missing value is
		// joined in as the text null.
		cacheTag = bundle.getString("AgencyName")+bundle.getString("ChPName")+"Address";
		String cacheData = HApplication.mACache.getAsString(cacheTag);
		
		// A null from the cache means the entry is missing or expired, so the server is asked;
		// otherwise the cached text is shown with no request.
		if(cacheData == null){
			loadData();//加载数据
		}else{
			mTextView.setText(cacheData);
		}
	}
	
	/**
     * 加载数据
     */
	private void loadData() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				Testbiz biz = new Testbiz();
				// A blocking call made off the main thread; the reply is passed on with
				// DETAIL_TAG.
				ResponseBean bean = biz.getAgencyInfoByChPID(chPID);
				
				HandlerUtil.sendMessage(testHandler, DETAIL_TAG, bean);
			}
		}).start();
	}
	
	public void getAgencyInfoByAgencyID(ResponseBean bean){
		// A status other than 200 leaves the text view unchanged; ResultCode is compared with case
		// ignored.
		if(bean.getStatus() == 200){
			HashMap<String, String> map =(HashMap<String, String>) bean.getObject();
			if(map.get("ResultCode").equalsIgnoreCase("1")){
				
				String json = map.get("Data");
				try {
					// Data is a JSON array of objects, and each Address becomes text via + "". A
					// parse error stops the loop but keeps any entries already added.
					JSONArray array = new JSONArray(json);
					for(int i =0;i<array.length();i++){
						JSONObject object = array.getJSONObject(i);
						Inspection_twoFragmentBean bean_data = new Inspection_twoFragmentBean();
						
						bean_data.setAddress(object.get("Address") + "");
						mList.add(bean_data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Only the first entry is shown and cached.
			if (!mList.isEmpty()) {
				mTextView.setText(mList.get(0).getAddress());
				HApplication.mACache.put(cacheTag, mList.get(0).getAddress(), 86400);// 缓存一天
			}
		}
	}

}
