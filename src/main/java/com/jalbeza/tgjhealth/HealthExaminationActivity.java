/*
 * Lists the patient's health checkup reports and fetches them again on every resume. The fetch
 * runs on a background thread and posts its ResponseBean to the WeakRefHandler, which calls
 * executeExaminationList on the main thread. That method fills the adapter, shows the empty view,
 * or shows a retry view. For each entry with a CheckRptPath, the semicolon-separated file names
 * are each downloaded on their own thread. The title action and the row taps both open
 * ExaminationAddActivity; the ADD_EXAM_KEY boolean tells them apart, and a row tap also passes the
 * tapped entry as a Serializable.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbeza.tgjhealth.adapter.ExaminationAdapter;
import com.jalbeza.tgjhealth.bean.ExaminationBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.CheckReportBiz;
import com.jalbeza.tgjhealth.biz.FileBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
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
import java.util.HashMap;

public class HealthExaminationActivity extends BaseActivity {

	// 跳转到健康体检详情页面关键字
	public static final String EXAM_DETAIL_KEY = "exam_detail";
	// 跳转到添加健康体检页面关键字
	public static final String ADD_EXAM_KEY = "add_examination";
	// 获取服务器数据
	private static final int WHAT_GET_EXAMINATION_LIST = 1;
	// 下载文件
	private static final int WAHT_DOWNLOAD_FILE_RESPONSE = 2;
	
	/**
	 * The root view is kept so LoadingUtil can lay the empty and error views over it.
	 */
	private ViewGroup view;
	private ListView lv_examination;
	private TitleView titleView;
	private ExaminationAdapter adapter;
	private LoadingUtil loadingUtil;
	private ArrayList<ExaminationBean> list_bean;
	private CustomProgressDialog mpd;
	private WeakRefHandler handler = new WeakRefHandler(HealthExaminationActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent, so this same root goes to setContentView and to LoadingUtil.
		view = (ViewGroup) LayoutInflater.from(this).inflate( R.layout.activity_health_examination, null);
		loadingUtil = new LoadingUtil();
		setContentView(view);
		initViews();
	}

	// 初始化界面
	private void initViews() {
		titleView = (TitleView) findViewById(R.id.titleview);
		lv_examination = (ListView) findViewById(R.id.lv_examination);
		if (mpd != null) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(HealthExaminationActivity.this);
		registerEvent();
	}

	// 添加监听
	private void registerEvent() {
		titleView.setRightActionNoImage(R.string.health_examination_add, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bd = new Bundle();
				// true marks an add with no entry passed; row taps below pass false together with
				// the entry.
				bd.putBoolean(ADD_EXAM_KEY, true);
				IntentUtil.gotoActivity(HealthExaminationActivity.this, ExaminationAddActivity.class, bd);
			}
		});
		
		lv_examination.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bd = new Bundle();
				bd.putBoolean(ADD_EXAM_KEY, false);
				// Reads from list_bean as set by the latest fetch, so the position matches the
				// adapter built from that list.
				bd.putSerializable(EXAM_DETAIL_KEY, (Serializable) list_bean.get(position));
				IntentUtil.gotoActivity(HealthExaminationActivity.this, ExaminationAddActivity.class, bd);
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Fetching on every resume reloads the list after the user returns from the add or detail
		// screen.
		super.onResume();
		//获取服务器健康体检数据
		getCheckupreportList();
		
	}
	
	// 获取服务器健康体检列表数据
	private void getCheckupreportList(){
		// The dialog is shown before the thread starts and is dismissed first thing in
		// executeExaminationList.
		mpd.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				CheckReportBiz biz = new CheckReportBiz();
				String patientId = SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0");
				ResponseBean bean = biz.getCheckupreportList(patientId);
				HandlerUtil.sendMessage(handler, WHAT_GET_EXAMINATION_LIST, bean);
			}
		}).start();
	}
	
	// 下载文件
	private void downloadFiles(final String FineURL, final String LocalName, final int position){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				FileBiz biz = new FileBiz();
				boolean isDownload = biz.downLoadFile(FineURL, LocalName);
				// Posts the entry position in arg1 and the download result as obj.
				HandlerUtil.sendMessage(handler, WAHT_DOWNLOAD_FILE_RESPONSE, position, isDownload);
			}
		}).start();
	}
	
	// 获得服务器健康体检列表数据
	private void executeExaminationList(ResponseBean bean){
		mpd.dismiss();
		// Clears any earlier empty or error view before showing the new outcome.
		loadingUtil.removeAllLoading();
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			// Here ResultCode is compared case-sensitively, with equals.
			if (map.get("ResultCode").equals("1")) {
				list_bean = (ArrayList<ExaminationBean>) bean.getObject2();
				for (int i = 0; i < list_bean.size(); i++) {
					String fileleName = list_bean.get(i).getCheckRptPath();
					// Entries with no report path get no download.
					if (!TextUtils.isEmpty(fileleName)) {
						// Every file of one entry is downloaded under that entry's position.
						downloadAllFiles(fileleName, i);
					}
				}
				adapter = new ExaminationAdapter(HealthExaminationActivity.this, list_bean);
				lv_examination.setAdapter(adapter);
			}else{
				loadingUtil.createLoadingEmpty(view, HealthExaminationActivity.this);
			}
		}else if(bean.getStatus() == -1000){
			loadingUtil.createLoadingError(view, HealthExaminationActivity.this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getCheckupreportList();
				}
			});
		}
	}
	
	// 下载所有健康体检文件
	public void downloadAllFiles(String fileleName, int position){
		// For "a.pdf;b.jpg" this gives two names, each turned into a local path and a download URL
		// and fetched on its own thread; a trailing separator, as in "a.pdf;", still gives one
		// name because split drops trailing empty strings.
		String []files = fileleName.split(";");
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				String LocalName = FileUtil.getCheckupFileLocalPath(files[i]);
				String FineURL = FileUtil.getDownLoadHealthReportPath(files[i]);
				downloadFiles(FineURL, LocalName, position);
			}
		}
	}
	
	// 用于弱引用
	private static class WeakRefHandler extends Handler {
		private WeakReference<HealthExaminationActivity> ref;
		
		public WeakRefHandler(HealthExaminationActivity activity) {
			ref = new WeakReference<HealthExaminationActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			HealthExaminationActivity activity = ref.get();
			// A message that arrives after the activity has been collected is dropped.
			if (activity == null) {
				return;
			}
			// Only the list response is routed here; the default case ignores every other what
			// code.
			switch (msg.what) {
			case WHAT_GET_EXAMINATION_LIST:
				activity.executeExaminationList((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
		}
	}
}
