/*
 * Lists health information PDF files. onCreate fetches the file list on a background thread, and
 * the handler passes the result to executeGetJKZXFiles on the main thread. For every listed file,
 * that method starts a separate download thread to local storage. Each finished download posts its
 * boolean outcome with the list position, so the handler can set that row's downloaded flag and
 * refresh the adapter. Tapping a row opens the local PDF path through PDFUtil, and status -1000
 * shows a retry view that repeats the whole fetch.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbeza.tgjhealth.adapter.ConsultationAdapter;
import com.jalbeza.tgjhealth.bean.JKZXBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.FileBiz;
import com.jalbeza.tgjhealth.biz.JkzxFileBiz;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.LoadingUtil;
import com.jalbeza.tgjhealth.utils.PDFUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

// 健康资讯
public class HealthConsultationActivity extends BaseActivity {

	/**
	 * What codes for the list response and for each file download result; the handler switches on
	 * them.
	 */
	public static final int WHAT_GET_JKZX_FILES_RESPONSE     = 1;
	public static final int WAHT_DOWNLOAD_JKXZ_RESPONSE      = 2;
	
	private ListView listview_consultation;
	private TitleView titleview;
	private ArrayList<JKZXBean> list_bean;
	private ConsultationAdapter adapter;
	private LoadingUtil loadingUtil;
	/**
	 * The root view is kept so LoadingUtil can lay the empty and error views over it.
	 */
	private ViewGroup view;
	private WeakRefHandler handler = new WeakRefHandler(HealthConsultationActivity.this);
	private CustomProgressDialog mpd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list_bean = new ArrayList<JKZXBean>();
		// Inflated by hand with no parent, so the same root can be given both to setContentView
		// and to LoadingUtil.
		view = (ViewGroup) LayoutInflater.from(HealthConsultationActivity.this).inflate(R.layout.activity_health_consultation, null);
		loadingUtil = new LoadingUtil();
		setContentView(view);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before teardown, so the dialog window does not outlive the activity.
		if(mpd != null){
			mpd.dismiss();
		}
		super.onDestroy();
	}

	// 初始化控件
	private void initViews() {
		titleview = (TitleView) findViewById(R.id.titleview);
		listview_consultation = (ListView) findViewById(R.id.listview_consultation);
		if(mpd != null){
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(HealthConsultationActivity.this);
		registerEvent();
	}

	// 添加监听
	private void registerEvent() {
		listview_consultation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the local path computed from the file name; the row's downloaded flag is
				// not checked here.
				String path = FileUtil.getJKZXLocalPath(list_bean.get(position).getFileName());
				PDFUtil.getPdfFileIntent(HealthConsultationActivity.this, path);
			}
		});
		// The list is fetched once, from onCreate, not on every resume.
		getJKZXFiles();
	}
	
	
	// 获取健康资讯
	private void getJKZXFiles(){
		mpd.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				JkzxFileBiz biz = new JkzxFileBiz();
				ResponseBean bean = biz.getJkzxFiles("");
				HandlerUtil.sendMessage(handler, WHAT_GET_JKZX_FILES_RESPONSE, bean);
			}
		}).start();
	}
	
	// 处理获取健康资讯的响应
	private void executeGetJKZXFiles(ResponseBean bean){
		mpd.dismiss();
		// Clears any earlier empty or error view before showing the new outcome, so a retry does
		// not stack them.
		loadingUtil.removeAllLoading();
		if(bean.getStatus() == 200){
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			if(map.get("ResultCode").equalsIgnoreCase("1")){
				// list_bean is replaced by the response list, and the download positions index
				// into this new list.
				list_bean = (ArrayList<JKZXBean>) bean.getObject2();
				for (int i = 0; i < list_bean.size(); i++) {
					String FineURL = FileUtil.getDownLoadJKZXPath(list_bean.get(i).getFileName());
					String LocalName = FileUtil.getJKZXLocalPath(list_bean.get(i).getFileName());
					// Index i goes along with the download, so the reply marks the same row. The
					// adapter is set right after this loop, before the downloads report back.
					saveJKZX(FineURL, LocalName, i);
				}
				adapter = new ConsultationAdapter(HealthConsultationActivity.this, list_bean);
				listview_consultation.setAdapter(adapter);
			}else{
				loadingUtil.createLoadingEmpty(view, HealthConsultationActivity.this);
			}
		}else if(bean.getStatus() == -1000){
			loadingUtil.createLoadingError(view, HealthConsultationActivity.this, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getJKZXFiles();
				}
			});
		}
	}
	
	// 下载健康资讯文件到本地
	private void saveJKZX(final String path, final String savePath, final int position){
		// Runs without waiting. The download result is posted back to the handler with the position.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				FileBiz biz = new FileBiz();
				// arg1 carries the row position, and obj carries the boolean returned by
				// downLoadFile.
				HandlerUtil.sendMessage(handler, WAHT_DOWNLOAD_JKXZ_RESPONSE, position, biz.downLoadFile(path, savePath));
			}
		}).start();
	}
	
	// 用于弱引用
	private static class WeakRefHandler extends Handler {
		private WeakReference<HealthConsultationActivity> ref;
		
		public WeakRefHandler(HealthConsultationActivity activity) {
			ref = new WeakReference<HealthConsultationActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			HealthConsultationActivity activity = ref.get();
			if(activity == null){
				return;
			}
			switch (msg.what) {
			case WHAT_GET_JKZX_FILES_RESPONSE:
				activity.executeGetJKZXFiles((ResponseBean) msg.obj);
				break;
			case WAHT_DOWNLOAD_JKXZ_RESPONSE:
				// Sets the row's downloaded flag from the boolean and redraws the list so the row
				// shows it.
				activity.list_bean.get(msg.arg1).setIsDownLoaded( (Boolean) msg.obj );
				activity.adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
}
