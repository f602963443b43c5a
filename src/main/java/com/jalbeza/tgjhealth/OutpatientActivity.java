/*
 * Shows the current patient's outpatient reports in a list and reloads them on a background thread
 * whenever the screen resumes. A worker thread asks the medical advice service for reports using
 * the stored patient id. It posts the response through a handler that holds the activity only
 * weakly, so the result is handled on the main thread. There the reports are sorted and bound to
 * the list, and each one with a source file path starts its own download thread. The title's add
 * action and a row tap both open the edit screen, with "isNew" telling it whether to create or
 * edit.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbeza.tgjhealth.adapter.OutpatientAdapter;
import com.jalbeza.tgjhealth.bean.OutpatientBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.FileBiz;
import com.jalbeza.tgjhealth.biz.SeekMedicalAdviceBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.LoadingUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class OutpatientActivity extends BaseActivity{
	
	
	private ViewGroup view;
	
	private TitleView titleview;
	private ListView lv_outpatient;
	private CustomProgressDialog mpd;
	private OutpatientAdapter adapter;
	private LoadingUtil loadingUtil;
	
	private ArrayList<OutpatientBean> list_bean;
	
	private String startDate;
	private String endDate;

	/**
	 * Both request kinds reply through this handler, and the message codes below choose the branch
	 * in handleMessage.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);;
	private static final int WHAT_GET_OUTPATIENTELECTRONIC_PAGELIST_RESPONSE = 1;
	private static final int WAHT_DOWNLOAD_FILE_RESPONSE = 2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view =  (ViewGroup) LayoutInflater.from(OutpatientActivity.this).inflate(R.layout.activity_outpatient, null);
		loadingUtil = new LoadingUtil();
		setContentView(view);
		init();
	}
	
	private void init(){
		titleview = (TitleView) findViewById(R.id.titleview);
		lv_outpatient = (ListView) findViewById(R.id.lv_outpatient);
		startDate = "2013-01-01";
		endDate = DateUtil.getDateJustDate();
		
		if(mpd != null){
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();
	}
	
	private void registerEvent(){
		titleview.setRightActionNoImage(R.string.add_new, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bd = new Bundle();
				bd.putBoolean("isNew", true);
				IntentUtil.gotoActivity(OutpatientActivity.this, AddOutpatientActivity.class, bd);
			}
		});
		
		
		lv_outpatient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				Bundle bd = new Bundle();
				bd.putBoolean("isNew", false);
				// The position indexes list_bean directly, so this relies on the adapter being
				// built from the same sorted list.
				bd.putSerializable("bean", (Serializable)list_bean.get(position));
				IntentUtil.gotoActivity(OutpatientActivity.this, AddOutpatientActivity.class, bd);
			}
		});
		getOutpatientelectronicpageList();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs again on each return from the edit screen, so added or changed reports show up
		// without a manual refresh.
		getOutpatientelectronicpageList();
	}
	
	/**
	 * 得到门诊报告列表
	 */
	private void getOutpatientelectronicpageList(){
		// The dialog stays up until executeOutpatientList dismisses it when the response arrives.
		mpd.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SeekMedicalAdviceBiz biz = new SeekMedicalAdviceBiz();
				// The patient id comes from the "userinfo_share" preferences, falling back to "0"
				// when nothing is stored.
				ResponseBean bean = biz.getOutpatientelectronicpageList(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"), "", "");
				HandlerUtil.sendMessage(handler, WHAT_GET_OUTPATIENTELECTRONIC_PAGELIST_RESPONSE, bean);
			}
		}).start();
	}
	
	private void downloadFiles(String path,final  String savePath,final int index){
		// The report is taken on the calling thread before the worker starts, so the result
		// message points at that exact object.
		final OutpatientBean item = list_bean.get(index);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				 // true:已下载，false：下载失败，需重新开始下载
		        FileBiz biz = new FileBiz();
		        boolean b = biz.downLoadFile(path,savePath);
		        // Message arguments are ints, so the download result travels as 1 or 0 in arg1.
		        HandlerUtil.sendMessage(handler, WAHT_DOWNLOAD_FILE_RESPONSE,b ? 1 : 0,item);
			}
		}).start();
		
	}
	
	
	/**
	 * 门诊病列表回调进行结果处理
	 * @param bean
	 */
	private void executeOutpatientList(ResponseBean bean){
		mpd.dismiss();
		loadingUtil.removeAllLoading();
		
		// Status 200 is parsed, -1000 shows an error view whose click retries, and any other
		// status only clears the dialog and loading views.
		if(bean.getStatus() == 200){
			HashMap<String,String> map = (HashMap<String, String>) bean.getObject();
			String result = map.get("ResultCode");
			// Any result code other than "1" (case ignored) shows the empty view instead of a
			// list.
			if(result.equalsIgnoreCase("1")){
				list_bean = (ArrayList<OutpatientBean>) bean.getObject2();
				// Sorting happens before the downloads and the adapter, so the indexes given to
				// downloadFiles and to row clicks follow the displayed order.
				Collections.sort(list_bean, OutpatientBean.comparator);
				for(int i=0; i<list_bean.size(); i++){
					String fileName = list_bean.get(i).getSrcRptFilePath();
					if(!TextUtils.isEmpty(fileName)){
						// Backslashes become slashes so the split works, and the third segment
						// names the local file; for example "a\b\c.pdf" becomes "a/b/c.pdf",
						// splits into "a", "b" and "c.pdf", and "c.pdf" is used.
						fileName = fileName.replace("\\", "/");
						String localPath = FileUtil.getOutpatientReportLocalPath(fileName.split("/")[2]);
						String webPath = FileUtil.getDownLoadOutpatientReportPath(fileName);
						Log.d("devlog", "localPath/webPath:" + localPath +"/" + webPath);
						downloadFiles(webPath,localPath,i);
					}
				}
				
				// A new adapter is built on every successful load and replaces whatever list was
				// shown before.
				adapter = new OutpatientAdapter(OutpatientActivity.this, list_bean);
				lv_outpatient.setAdapter(adapter);
			}else {
				loadingUtil.createLoadingEmpty(view, this);
			}
		}else if(bean.getStatus() == -1000){
			loadingUtil.createLoadingError(view, this, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getOutpatientelectronicpageList();
				}
			});
		}
		
	
	}
	
	private static class WeakRefHandler extends Handler{
		
		private WeakReference<OutpatientActivity> ref;
		
		public WeakRefHandler(OutpatientActivity ref){
			
			this.ref = new WeakReference<OutpatientActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			// The activity may already be collected when a late response arrives, and then the
			// message is dropped.
			OutpatientActivity activity = ref.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_OUTPATIENTELECTRONIC_PAGELIST_RESPONSE:
				activity.executeOutpatientList((ResponseBean)msg.obj);
				break;

			case WAHT_DOWNLOAD_FILE_RESPONSE:
				// obj is the report captured when the download started and arg1 is the result
				// (1 for success), so the flag lands on that report even if the list was reloaded.
				((OutpatientBean) msg.obj).setHasDownloaded(msg.arg1 == 1);
				break;
			default:
				break;
			}
		}
		
	}
	

}
