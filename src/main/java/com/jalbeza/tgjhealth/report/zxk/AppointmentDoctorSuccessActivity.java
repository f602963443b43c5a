/*
 * Shows the confirmation screen after an expert appointment is booked, sends a notice text
 * message, and offers buttons to call support or return home. onCreate runs init first because
 * init reads the intent extras into bundle. Then, on a fresh start only, sendSuccessMsg builds the
 * message from those extras and sends it through Testbiz on a background thread. The result is
 * posted to TestHandler, which calls excuteSendMsg on the main thread.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.MainActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.Testbiz;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 预约专家门诊成功界面
 * 
 *
 */
public class AppointmentDoctorSuccessActivity extends BaseActivity {
	private TextView fh_button;// 返回首页
	private TextView lianxi_kefu; // 联系客服
	private TitleView mTitleView;
	/**
	 * Intent extras read in init; the send thread takes the patient, time, hospital, department,
	 * doctor and phone number from them.
	 */
	private Bundle bundle; // 得到传过来的值


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxk_activity_appointment_success);

		init();
		// Skipped when the screen is recreated from saved state, so a rotation does not send the
		// message a second time.
		if (savedInstanceState == null) {
			sendSuccessMsg(); 
		}
		initclick();
	}
	/**
	 * Handler消息队列
	 * 
	 */
	private TestHandler testHandler = new TestHandler(this);

	private static final int SEND_MSG_TAG = 1;

	/**
	 * Holds the Activity weakly so a pending send does not keep it alive; a result that arrives
	 * after it is collected is dropped.
	 */
	private static class TestHandler extends Handler {

		private WeakReference<AppointmentDoctorSuccessActivity> ref;

		public TestHandler(AppointmentDoctorSuccessActivity ref) {
			this.ref = new WeakReference<AppointmentDoctorSuccessActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			AppointmentDoctorSuccessActivity activity = ref.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case SEND_MSG_TAG:
				activity.excuteSendMsg((ResponseBean) msg.obj);
				break;
				
			}
		}
	}
	
	private void sendSuccessMsg() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Testbiz testbz = new Testbiz();
				HashMap<String, String> map = new HashMap<String, String>();
				// The text is built in a fixed order: name, time, hospital, department and doctor,
				// then a fixed closing; a missing extra is appended as "null".
				StringBuffer sb = new StringBuffer();
				sb.append("尊敬的").append(bundle.getString("PatientName"));
				sb.append("（先生/女士），您预约的");
				sb.append(bundle.getString("AppoitTime"));
				sb.append("（上午/下午）");
				sb.append(bundle.getString("HospitalName"));
				sb.append(bundle.getString("ExpertDepartment"));
				sb.append(bundle.getString("DrName"));
				sb.append("的就诊服务正在为您处理， 请您保持电话畅通，注意接听来电或短信，健安宝客服将在24小时内尽快处理您的订单，告知您预约情况。祝您健康！");
				// The server request takes the text under "Msg" and the recipient phone number
				// under "Tos".
				map.put("Msg", sb.toString());
				map.put("Tos", bundle.getString("PhoneNumber"));
				ResponseBean response = testbz.sendMsg(map);
				Log.e("params", map.toString());
				HandlerUtil.sendMessage(testHandler, SEND_MSG_TAG, response);
			}
		}).start(); 
	}
	public void excuteSendMsg(ResponseBean response) {
		// Only a status 200 reply is read; its string map is logged and its "ResultCode" is
		// checked.
		if (response.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) response.getObject();
			Log.e("excuteSendMsg", map.toString());
			if(map.get("ResultCode").equalsIgnoreCase("1")){
				
			}
		}
	}

	private void init() {
		mTitleView = (TitleView) findViewById(R.id.titleview);
		fh_button = (TextView) findViewById(R.id.fh_button);
		lianxi_kefu = (TextView) findViewById(R.id.lianxi_kefu);
		mTitleView.setTitle("预约成功");
		mTitleView.setBlueColor();
		bundle = this.getIntent().getExtras();
	}

	private void initclick() {
		lianxi_kefu.setOnClickListener(clk);
		fh_button.setOnClickListener(clk);
	}

	View.OnClickListener clk = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lianxi_kefu:
				// 联系客服
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
				// ACTION_DIAL opens the dialer with the number filled in, and the user still
				// places the call.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break; 
			case R.id.fh_button:
				// 返回首页
				IntentUtil.gotoActivity(AppointmentDoctorSuccessActivity.this, MainActivity.class);
				break; 
			}
		} 

	};

}
