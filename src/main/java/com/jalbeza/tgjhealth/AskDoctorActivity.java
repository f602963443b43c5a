/*
 * Shows a patient's consultation thread with one doctor and lets the patient post text to it.
 * onCreate reads the doctor from a serialized extra and decodes both portraits from local files,
 * then init and registerEvent wire the views and start the first fetch. Each network call runs on
 * a new thread and posts its ResponseBean to WeakRefHandler, which routes it by message code to an
 * execute method on the main thread. drMsgID, taken from the newest fetched record, decides
 * whether the send button starts a new consultation or replies to the existing one, and each
 * successful send or reply triggers a fresh fetch.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbeza.tgjhealth.adapter.CommunicationAdapter;
import com.jalbeza.tgjhealth.bean.ConsultDetailBean;
import com.jalbeza.tgjhealth.bean.DoctorBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.PrivateDoctorBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.FileUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AskDoctorActivity extends BaseActivity {
	/**
	 * Key of the DoctorBean extra; onCreate reads getExtras() with no null check, so the starting
	 * intent must carry it.
	 */
	public static final String DR_BEAN = "drBean";
	/**
	 * Message codes that WeakRefHandler switches on to tell which background call produced the
	 * ResponseBean.
	 */
	public final static int WHAT_GET_MSG_FOR_DOCTOR_RESPONSE = 0x001;
	public final static int WHAT_SEND_MSG_RESPONSE = 0x002;
    public final static int WHAT_REPLY_MSG_RESPONSE=0x003;
	private TitleView titleview; // 标题
	private ListView lv_ask_communication;// 会诊记录列表
	private EditText et_ask_doctor;// 文字输入
	private Button btn_ask_docotr_send;// 发送按钮
	private CommunicationAdapter adapter;// 列表适配器
	private ArrayList<ConsultDetailBean> list_beans = new ArrayList<ConsultDetailBean>();
	/**
	 * Decoded once in onCreate and handed to every adapter built later; either stays null when no
	 * picture path is stored or decoding fails.
	 */
	private Bitmap patientbm = null, doctorbm = null;
	private DoctorBean doctorBean;
	private CustomProgressDialog mpd;
	private WeakRefHandler handler = new WeakRefHandler(this);
	/**
	 * Text captured on the main thread at click time and read later by the worker thread in
	 * sendMsg or replyMsg.
	 */
	private String msg;
	/**
	 * Null until a fetch returns records, then the id of the last record after sorting; once set,
	 * the send button replies instead of opening a new consultation.
	 */
	private String drMsgID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_doctor);
		doctorBean = (DoctorBean) getIntent().getExtras().getSerializable(
				DR_BEAN);
		// The preference holds a photo file name resolved through FileUtil; the empty default
		// skips decoding.
		String photoPath=SpUtil.getSPValue(this, "userinfo_share",Context.MODE_PRIVATE,"patient_photo", "");
		if(!TextUtils.isEmpty(photoPath)){
			patientbm=BitmapFactory.decodeFile(FileUtil.getPhotoNameLocalPath(photoPath));
		}
		if(doctorBean.getExpertPicture()!=null&&!TextUtils.isEmpty(doctorBean.getExpertPicture())){
			doctorbm=BitmapFactory.decodeFile(FileUtil.getPhotoNameLocalPath(doctorBean.getExpertPicture()));
		}
		init();
	}

	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		lv_ask_communication = (ListView) findViewById(R.id.lv_ask_communication);
		et_ask_doctor = (EditText) findViewById(R.id.et_ask_doctor_input);
		btn_ask_docotr_send = (Button) findViewById(R.id.btn_ask_docotr_send);
		if (mpd != null) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();
	}

	private void registerEvent() {
		// The title action is only added when the doctor has a name, the same condition that
		// guards the portrait listener at the end of the class.
		if (doctorBean.getDrName() != null) {
			titleview.setRightAction("专家介绍", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bd = new Bundle();
					bd.putSerializable("DOCTOR_BEAN", doctorBean);
					IntentUtil.gotoActivity(AskDoctorActivity.this,
							DoctorDescActivity.class, bd);
				}
			});
		}
		btn_ask_docotr_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				msg=et_ask_doctor.getText().toString();
				// Empty input is ignored without any message to the user.
				if(!TextUtils.isEmpty(msg)){
					if(drMsgID==null){
					sendMsg();
					}else {
						replyMsg();
					}
				}
			}
		});
		// The first fetch starts only after the listeners are attached.
		getMsgForDoctor();
	}
     //会诊列表
	private void getMsgForDoctor() {
		// Shown here and dismissed in executeGetMsgForDoctor once the handler delivers the result.
		mpd.show();
		new Thread(new Runnable() {
			public void run() {
				PrivateDoctorBiz biz = new PrivateDoctorBiz();
				// Uses HApplication.context because this runs off the main thread; a missing
				// patient id falls back to "0".
				ResponseBean bean = biz.getMsgForDoctor(SpUtil.getSPValue(
						HApplication.context, "userinfo_share",
						Context.MODE_PRIVATE, "patient_id", "0"),
						doctorBean.getDrID());
				HandlerUtil.sendMessage(handler,
						WHAT_GET_MSG_FOR_DOCTOR_RESPONSE, bean);
			};
		}).start();
	}
     //发送新的一条消息
	private void sendMsg() {
		mpd.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				PrivateDoctorBiz biz = new PrivateDoctorBiz();
				// Posts a new consultation addressed by doctor id and name; the patient name also
				// defaults to "0".
				ResponseBean bean = biz.sendMsg(SpUtil.getSPValue(
						HApplication.context, "userinfo_share",
						Context.MODE_PRIVATE, "patient_id", "0"),SpUtil.getSPValue(
								HApplication.context, "userinfo_share",
								Context.MODE_PRIVATE, "patient_name", "0"), msg, doctorBean.getDrID(),doctorBean.getDrName());
				HandlerUtil.sendMessage(handler,
						WHAT_SEND_MSG_RESPONSE, bean);
			}
		}).start();
	}
     //在原来的消息基础上回复
	private void replyMsg(){
		mpd.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				PrivateDoctorBiz biz = new PrivateDoctorBiz();
				// A reply is addressed by drMsgID, the thread's latest message, rather than by
				// doctor id.
				ResponseBean bean=biz.RepleyConsult(SpUtil.getSPValue(
						HApplication.context, "userinfo_share",
						Context.MODE_PRIVATE, "patient_id", "0"),
						SpUtil.getSPValue(
								HApplication.context, "userinfo_share",
								Context.MODE_PRIVATE, "patient_name", "0"), drMsgID, msg);
				HandlerUtil.sendMessage(handler,
						WHAT_REPLY_MSG_RESPONSE, bean);
			}
		}).start();
		
	}
	private void executeGetMsgForDoctor(ResponseBean bean) {
		mpd.dismiss();
		// Status 200 is handled further, -1000 shows a network error toast, and any other status
		// only closes the dialog.
		if (bean.getStatus() == 200) {
			String resultCode = ((HashMap<String,String>) bean.getObject()).get("ResultCode");
			// ResultCode "1" means success; any other code leaves the current list and adapter
			// untouched.
			if(resultCode.equals("1")){
				list_beans=(ArrayList<ConsultDetailBean>) bean.getObject2();
				// Sorting with ConsultDetailBean.comparator decides which record is last, and so
				// which id becomes drMsgID and which row is scrolled to.
				Collections.sort(list_beans, ConsultDetailBean.comparator);
				drMsgID=list_beans.get(list_beans.size()-1).getDrMsgID();
				// A new adapter is built on each fetch so it holds the freshly returned list.
				adapter = new CommunicationAdapter(this, list_beans, patientbm,
						doctorbm, listener);
				lv_ask_communication.setAdapter(adapter);
				lv_ask_communication.setSelection(list_beans.size() - 1);
			}
		} else if (bean.getStatus() == -1000) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
    private void executeSendMsg(ResponseBean bean){
    	mpd.dismiss();
    	if (bean.getStatus() == 200) {
    		String resultCode = ((HashMap<String,String>) bean.getObject()).get("ResultCode");
    		if(resultCode.equals("1")){
    			// Clearing and refetching rebuilds the whole thread; the input is only cleared on
    			// success, so failed text stays for another try.
    			list_beans.clear();
    			getMsgForDoctor();
    			et_ask_doctor.setText("");
    		}
    	} else if (bean.getStatus() == -1000) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * Same flow as executeSendMsg, for replies to an existing thread.
     */
    private void executeReplyMsg(ResponseBean bean){
    	mpd.dismiss();
    	if (bean.getStatus() == 200) {
    		String resultCode = ((HashMap<String,String>) bean.getObject()).get("ResultCode");
    		if(resultCode.equals("1")){
    			list_beans.clear();
    			getMsgForDoctor();
    			et_ask_doctor.setText("");
    		}
    	} else if (bean.getStatus() == -1000) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
    }
	/**
	 * Static and holding the activity weakly, so a pending message does not keep a closed activity
	 * alive; results arriving after it is collected are dropped.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<AskDoctorActivity> ref;

		public WeakRefHandler(AskDoctorActivity ref) {
			this.ref = new WeakReference<AskDoctorActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			AskDoctorActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_MSG_FOR_DOCTOR_RESPONSE:
				f.executeGetMsgForDoctor((ResponseBean) msg.obj);
				break;
			case WHAT_SEND_MSG_RESPONSE:
				f.executeSendMsg((ResponseBean) msg.obj);
				break;
			case WHAT_REPLY_MSG_RESPONSE:
				f.executeReplyMsg((ResponseBean) msg.obj);
				break;	
			default:
				break;
			}
		}
	}

	/**
	 * Adapter callback for taps on the doctor's portrait, opening the same doctor description
	 * screen as the title action.
	 */
	public CommunicationAdapter.OnDoctorPortraitClickListener listener = new CommunicationAdapter.OnDoctorPortraitClickListener() {
		@Override
		public void onDoctorPortraitClickListener() {
			if (doctorBean.getDrName() != null) {
				Bundle bd = new Bundle();
				bd.putSerializable("DOCTOR_BEAN", doctorBean);
				IntentUtil.gotoActivity(AskDoctorActivity.this,
						DoctorDescActivity.class, bd);
			}
		}

	};
}
