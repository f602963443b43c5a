/*
 * Lists the patient's checkup reports and opens ExaminationAddActivity to view one or to add a new
 * one. initData clears the list and fetches reports on a worker thread. WeakRefHandler passes the
 * response to executeExaminationList, which replaces `list_bean`, builds a new adapter and starts
 * a download thread for each report file path. LoadingUtil shows an empty view when ResultCode is
 * not "1", and an error view with a retry button when the status is -1000.
 */
package com.jalbeza.tgjhealth.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbeza.tgjhealth.ExaminationAddActivity;
import com.jalbeza.tgjhealth.R;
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

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class RecordExaminationFragment extends BaseFragment {
	
	private View view;
	private ListView lv_examination;
	private ExaminationAdapter adapter;
	/**
	 * Replaced wholesale by the server response, so the click listener reads the list currently
	 * shown.
	 */
	private ArrayList<ExaminationBean> list_bean = new ArrayList<ExaminationBean>();
	private CustomProgressDialog mpd;
	private LoadingUtil loadingUtil;
	private static final int WHAT_GET_EXAMINATION_LIST = 1;
	private static final int WAHT_DOWNLOAD_FILE_RESPONSE = 2;
	/**
	 * Bundle keys: the boolean selects add mode, and the serializable carries the report being
	 * viewed.
	 */
	public static final String ADD_EXAM_KEY = "add_examination";
	public static final String EXAM_DETAIL_KEY = "exam_detail";
	private WeakRefHandler handler = new WeakRefHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_record_examination,container,false);
		loadingUtil = new LoadingUtil();
		initViews();
		return view;
	}
	
	private void initViews() {
		lv_examination = (ListView) view.findViewById(R.id.lv_examination);
		if(mpd != null){
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(getActivity());
		registerEvent();
	}	
	
	private void registerEvent() {
		lv_examination.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bd = new Bundle();
				bd.putBoolean(ADD_EXAM_KEY, false);
				// The position indexes list_bean directly; the cast requires ExaminationBean to be
				// Serializable at runtime.
				bd.putSerializable(EXAM_DETAIL_KEY, (Serializable) list_bean.get(position));
				IntentUtil.gotoActivity(getActivity(), ExaminationAddActivity.class, bd);
			}
		});
	}
	
	public void initData(){
		// Empties the shown rows while the reload runs; adapter is still null before the first
		// response.
		list_bean.clear();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		getCheckupreportList();
	}
	
	public void addNew(){		
		Bundle bd = new Bundle();
		bd.putBoolean(ADD_EXAM_KEY, true);
		IntentUtil.gotoActivity(getActivity(), ExaminationAddActivity.class, bd);
	}
	
	private void getCheckupreportList(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				CheckReportBiz biz = new CheckReportBiz();
				ResponseBean bean = biz.getCheckupreportList(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"));
				HandlerUtil.sendMessage(handler, WHAT_GET_EXAMINATION_LIST, bean);
			}
		}).start();
	}
	
	private void downloadFiles(final String path, final String savePath, final int index){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				FileBiz biz = new FileBiz();
				boolean b = biz.downLoadFile(path, savePath);
				// Sends the report index and the download result back through the handler.
				HandlerUtil.sendMessage(handler, WAHT_DOWNLOAD_FILE_RESPONSE, index, Boolean.valueOf(b));
			}
		}).start();
	}
	
	private void executeExaminationList(ResponseBean bean){
		// Removes loading overlays before any empty or error view is added.
		loadingUtil.removeAllLoading();
		if(bean.getStatus() == 200){
			if(((HashMap<String, String>) bean.getObject()).get("ResultCode").equals("1")){
				list_bean = (ArrayList<ExaminationBean>) bean.getObject2();
				for(int i = 0; i < list_bean.size(); i ++){
					String checkRptPath = list_bean.get(i).getCheckRptPath();
					if(!TextUtils.isEmpty(checkRptPath)){
						//下载体检报告到本地。
						downloadAllFiles(checkRptPath, i);
					}
				}
			}else{
				loadingUtil.createLoadingEmpty((ViewGroup) view, getActivity());
			}
		}else if(bean.getStatus() == -1000){
			loadingUtil.createLoadingError((ViewGroup) view, getActivity(), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getCheckupreportList();
				}
			});
		}
		// Runs in every branch, so on failure the list shown is the earlier, empty one.
		adapter = new ExaminationAdapter(getActivity(), list_bean);
		lv_examination.setAdapter(adapter);
	}
	
	/**
	 * 下载全部的体检报告
	 * @param checkRPTPath
	 */
	public void downloadAllFiles(String checkRPTPath, int index){
			// One report may hold several files separated by ";". For example, "a;b" starts two
			// download threads, both tagged with the same index.
			String[] files = checkRPTPath.split(";");
			if(files != null){				
				for(int i = 0; i < files.length; i ++){
					String localPath = FileUtil.getCheckupFileLocalPath(files[i]);
					String webPath = FileUtil.getDownLoadHealthReportPath(files[i]);
					downloadFiles(webPath, localPath, index);
				}
			}
		}
	
	private static class WeakRefHandler extends Handler
    {
		private WeakReference<RecordExaminationFragment> ref;
		public WeakRefHandler(RecordExaminationFragment ref) {
			this.ref = new WeakReference<RecordExaminationFragment>(ref);
		}
		
        @Override
        public void handleMessage(Message msg)
        {
        	RecordExaminationFragment f = ref.get();
        	if (f == null) {
        		return;
        	}
            // Only the list response is dispatched here.
            switch (msg.what)
            {
            case WHAT_GET_EXAMINATION_LIST:
            	f.executeExaminationList((ResponseBean)msg.obj);
            	break;
            default:
            	break;
            }
        }
    }
}
