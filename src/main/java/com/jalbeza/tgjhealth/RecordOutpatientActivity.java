/*
 * Shows the current patient's outpatient records. Each time the screen resumes, the list is
 * fetched on a background thread and the reply comes back through a handler on the UI thread. A
 * successful reply is sorted and shown, and each record with a usable report path starts its own
 * download, whose result sets that record's downloaded flag. A counter of successful loads tags
 * every download so that results from an earlier load are dropped. The add action or a row tap
 * opens AddOutpatientActivity, either blank or with the chosen record.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.adapter.OutpatientAdapter;
import com.jalbeza.tgjhealth.bean.OutpatientBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.FileBiz;
import com.jalbeza.tgjhealth.biz.SeekMedicalAdviceBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 门诊记录
 *
 */
public class RecordOutpatientActivity extends BaseActivity implements View.OnClickListener{
	private TitleView titleview;
	private ListView lv_outpatient;
	/**
	 * Replaced wholesale by each successful load; row positions and download indexes both refer to
	 * this list after it is sorted.
	 */
	private ArrayList<OutpatientBean> list_bean = new ArrayList<OutpatientBean>();
	private OutpatientAdapter adapter;
	private static final int WHAT_GET_OUTPATIENTELECTRONIC_PAGELIST_RESPONSE = 0x01;// 获取门诊记录返回
	private static final int WAHT_DOWNLOAD_FILE_RESPONSE = 0x02;// 下载文件返回
	/**
	 * Built while the activity is constructed on the main thread, so its messages are handled on
	 * the UI thread.
	 */
	private WeakRefHandler handler = new WeakRefHandler(RecordOutpatientActivity.this);
	private CustomProgressDialog mpd;
	private View loading_error; //加载错误布局
	private Button loadingErrorBtn; //重试按钮
	private TextView loadingErrorTv; //错误消息
	/**
	 * Generation number of the list, incremented on each successful load; e.g. a download started
	 * under load 1 that finishes after load 2 carries 1 and is ignored.
	 */
	private int loadCount; //列表加载次数


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_outpatient);
		
		init();
	}
	
	/**
	 * 初始化全局变量
	 */
	private void init() {
		loading_error = findViewById(R.id.layout_loading_error);
		loadingErrorTv  = (TextView) loading_error.findViewById(R.id.loading_error_tv);
		loadingErrorBtn = (Button) loading_error.findViewById(R.id.loading_error_btn);
		
		
		titleview = (TitleView) findViewById(R.id.titleview);
		lv_outpatient = (ListView) findViewById(R.id.lv_outpatient);
		
		if (null != mpd) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);

		registerEvent();
	}
	
	/**
	 * 注册方法
	 */
	private void registerEvent() {
		titleview.setRightActionNoImage( R.string.add_new, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bd = new Bundle();
				bd.putBoolean("isNew", true);
				IntentUtil.gotoActivity(RecordOutpatientActivity.this,AddOutpatientActivity.class,bd);
			}
		});
		lv_outpatient.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bd = new Bundle();
				bd.putBoolean("isNew", false);
				// The position indexes list_bean directly, which holds because the adapter was
				// built on this same sorted list.
				bd.putSerializable("bean", (Serializable) list_bean.get(position));
				IntentUtil.gotoActivity(RecordOutpatientActivity.this,AddOutpatientActivity.class,bd);
			}
		});
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from AddOutpatientActivity shows the changed list.
		getOutpatientelectronicpageList();
	}
	
	
	/**
	 * 获取门诊列表
	 */
	private void getOutpatientelectronicpageList() {
		mpd.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SeekMedicalAdviceBiz biz = new SeekMedicalAdviceBiz();
				// Uses the stored patient id, with "0" as the default, and a fixed wide date
				// range.
				ResponseBean bean = biz.getOutpatientelectronicpageList(
						SpUtil.getSPValue(HApplication.context, "userinfo_share", 0 , "patient_id" , "0")
						,"2012-03-01","3000-03-01");
				HandlerUtil.sendMessage(handler, WHAT_GET_OUTPATIENTELECTRONIC_PAGELIST_RESPONSE, bean);
			}
		}).start();
	}
	
	/**
	 * 下载pdf
	 * @param path
	 */
	private void downloadFiles(final String path ,final String savePath ,final int index) {
		// The generation is captured now, on the UI thread, so the result can be matched to the
		// list it was started for.
		final int gen = loadCount;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				FileBiz biz = new FileBiz();
				boolean b = biz.downLoadFile(path,savePath);
				// arg1 carries the row index, arg2 the generation and obj the success flag.
				handler.obtainMessage(WAHT_DOWNLOAD_FILE_RESPONSE, index, gen, b).sendToTarget();
			}
		}).start();
	}
	

	
	/**
	 * 获取门诊记录收到数据后
	 */
	private void executeOutpatientList(ResponseBean bean) {
		// Statuses other than 200 and -1000, and result codes other than "1" and "2", leave the
		// screen as it was.
		mpd.dismiss();
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				list_bean = (ArrayList<OutpatientBean>)bean.getObject2();
				loadCount++;
				//按照时间进行排序
				Collections.sort(list_bean, OutpatientBean.comparator);
				// Downloads start only after sorting, so each index i matches the row the adapter
				// shows.
				for (int i = 0; i < list_bean.size(); i++) {
					String fileName = list_bean.get(i).getSrcRptFilePath();
					// Empty paths and paths with a space are skipped. Backslashes become slashes,
					// and the third segment is the local file name, e.g. "a\b\c.pdf" gives
					// "c.pdf".
					if (!TextUtils.isEmpty(fileName) && !fileName.contains(" ")) {
						fileName = fileName.replace("\\", "/");
						 String localPath = FileUtil.getOutpatientReportLocalPath(fileName.split("/")[2]);
						 String webPath = FileUtil.getDownLoadOutpatientReportPath(fileName);
						 downloadFiles(webPath.trim() , localPath , i);
					 }
				 }
				loading_error.setVisibility(View.GONE);
				adapter = new OutpatientAdapter(RecordOutpatientActivity.this, list_bean);
				lv_outpatient.setAdapter(adapter);
			
			} else if(map.get("ResultCode").equalsIgnoreCase("2")){
				// An empty result shows the message without a retry button.
				loading_error.setVisibility(View.VISIBLE);
				loadingErrorTv.setText(R.string.loading_err_empty_data);
				loadingErrorBtn.setVisibility(View.GONE);
			}
		}else if (bean.getStatus() == -1000) { //网络异常
			loading_error.setVisibility(View.VISIBLE);
			loadingErrorTv.setText(R.string.loading_err_empty_data);
			loadingErrorBtn.setText(R.string.loading_err_try_again);
			loadingErrorBtn.setVisibility(View.VISIBLE);
			// The retry click goes to onClick, which runs the load again.
			loadingErrorBtn.setOnClickListener(this);
		}
	}
	

	private static class WeakRefHandler extends Handler{
		private WeakReference<RecordOutpatientActivity> ref;

		public WeakRefHandler(RecordOutpatientActivity ref) {
			this.ref = new WeakReference<RecordOutpatientActivity>(ref);
		}
		@Override
		public void handleMessage(Message msg) {
			RecordOutpatientActivity f = ref.get();
			// A reply that arrives after the activity was collected is dropped.
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_OUTPATIENTELECTRONIC_PAGELIST_RESPONSE:
				f.executeOutpatientList((ResponseBean) msg.obj);
				break;
			case WAHT_DOWNLOAD_FILE_RESPONSE:
				if (msg.arg2 == f.loadCount) {
					f.list_bean.get(msg.arg1).setHasDownloaded((Boolean)msg.obj);
				}
				break;
			default:
				break;
			}
			
		}
	}


	/**
	 * 用于监听是否重新加载
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.loading_error_btn:
			getOutpatientelectronicpageList();
			break;
		default:
			break;
		}
	}
}
