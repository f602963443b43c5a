/*
 * Shows the description of one checkup package. The description is read first from the app-wide
 * cache, under a key built from the agency name, the package name and the stored patient id. The
 * server is asked only when that cache returns nothing. The fetch runs on a background thread and
 * posts the response with what code 4 to TestHandler. The handler calls getMedicalPackages_2 on
 * the handler's thread, which parses the JSON data, shows the first entry's description and caches
 * it for 86400 seconds. ConnectionChangeReceiver repeats the fetch when a broadcast shows that the
 * network is connected.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.Inspection_oneFragmentBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.fragment.BaseFragment;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 体检套餐详情 fragment
 * 
 */
public class ExaminationDetailFragment extends BaseFragment{
	private String patientID,cacheTag;
	private String chPID;
	private TextView mTextView;
	private Bundle bundle;
	private ArrayList<Inspection_oneFragmentBean> mList;
	/**
	 * initData sends the literal 4 rather than this constant, so the two must stay equal or the
	 * handler drops the response.
	 */
	private static final int ONEFRAGMENT_TAG=4;//用于getMedicalPackages_2方法设置的标签。
	/**
	 * The handler keeps the fragment only through a weak reference, so a response that arrives
	 * after the fragment is gone is discarded.
	 */
	private TestHandler testHandler=new TestHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view_parent = inflater.inflate(
				R.layout.activity_package_detail_fragment_zxk_one, null);
		initView();
		return view_parent;
	}

	private void initView() {
		bundle=getArguments();
		mTextView=(TextView)view_parent.findViewById(R.id.inspection_department_one);
		chPID=bundle.getString("ChPID");
		// When no patient id is stored the default "0" is used, so every such user shares the same
		// cache key suffix.
		patientID=SpUtil.getSPValue(HApplication.context, "userinfo_share", Context.MODE_PRIVATE, "patient_id", "0");
		// The key is plain concatenation, e.g. agency "A", package "B", patient "12" gives "AB12";
		// a missing argument contributes "null".
		cacheTag=bundle.getString("AgencyName")+bundle.getString("ChPName")+patientID;
		String str=HApplication.mACache.getAsString(cacheTag);
		// A null result means nothing usable is cached, so the network fetch runs; otherwise the
		// cached text is shown with no request.
		if(str==null){
			initData();
		}else{
			mTextView.setText(str);
		}
	}
	
	private void initData() {
		//开启线程获取套餐详情数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				Testbiz biz=new Testbiz();
				ResponseBean res= biz.getMedicalPackages_2(chPID);
				// This runs on the worker thread, so the result is handed to the handler instead
				// of touching the text view here.
				HandlerUtil.sendMessage(testHandler, 4, res);
			}
		}).start();
		
	}
	
	/**
	 * 获取医院体检套餐详情
	 * @param res
	 */
	@SuppressWarnings("unchecked")
	public void getMedicalPackages_2(ResponseBean res){
		// Any other status leaves the text view unchanged and shows no message.
		if(res.getStatus()==200){
			HashMap<String, String> map=(HashMap<String, String>)res.getObject();
			if(map.get("ResultCode").equalsIgnoreCase("1")){
				try {
					// A fresh list per successful response keeps a reload from appending to
					// earlier results.
					mList=new ArrayList<Inspection_oneFragmentBean>();
					ArrayList<HashMap<String, String>> map_data=JsonUtil.parseJsonArray(map.get("Data"));
					for(int i=0;i<map_data.size();i++){
						HashMap<String,String> map2=map_data.get(i);
						Inspection_oneFragmentBean bean=new Inspection_oneFragmentBean();
						bean.setChPType(map2.get("ChPType"));
						bean.setDescr(map2.get("Descr"));
						mList.add(bean);
					}
				} catch (JSONException e) {
					Toast.makeText(HApplication.context, "套餐详情数据解析失败", Toast.LENGTH_SHORT).show();
					
					e.printStackTrace();
				}
			}
			// If ResultCode was not "1", mList still holds the previous call's result (null at
			// first). Only the first entry's description is displayed and cached.
			if(mList!=null&&!mList.isEmpty()){
				mTextView.setText(mList.get(0).getDescr());
				//缓存一天
				HApplication.mACache.put(cacheTag, mList.get(0).getDescr(),86400);
			}
		}
		
	}
	
	public class ConnectionChangeReceiver extends BroadcastReceiver {  
	    
	    String packnameString=null;  
	    
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	    	packnameString = context.getPackageName();  
	        ConnectivityManager connectMgr = (ConnectivityManager) context  
	                .getSystemService(Context.CONNECTIVITY_SERVICE);  
	  
	      NetworkInfo mobNetInfo = connectMgr   
	                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
	        NetworkInfo wifiNetInfo = connectMgr   
	                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
	            // Only when both mobile and Wi-Fi report not connected is the offline toast shown;
	            // any connection triggers a reload.
	            if (!mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {  

	            	Toast.makeText(context, "网络未连接", Toast.LENGTH_LONG).show();  
	  

	            } else {  

	            	Toast.makeText(context, "网络已连接", Toast.LENGTH_LONG).show();  
	            	// As an inner class, the receiver calls the enclosing fragment's initData,
	            	// starting a new fetch thread each time.
	            	initData();//网络已连上，重载数据
	           }  
	       }  
	} 
	
	private static class TestHandler extends Handler {  
        private WeakReference<ExaminationDetailFragment> ref;  

        public TestHandler(ExaminationDetailFragment ref) {  
            this.ref = new WeakReference<ExaminationDetailFragment>(ref);  
        }  

        @Override  
        public void handleMessage(Message msg) {  
            // The reference returns null once the fragment has been collected, and the message is
            // then ignored.
            ExaminationDetailFragment f = ref.get();  
            if (f == null) {
                return;
            }
            switch (msg.what) {  
            case ONEFRAGMENT_TAG:
				f.getMedicalPackages_2((ResponseBean)msg.obj);  
            	break;
            default:  
                break;  
            }
        }  
    }
}
