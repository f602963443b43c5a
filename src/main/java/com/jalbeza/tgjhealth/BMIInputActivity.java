/*
 * Collects height, weight and waist and submits them as one record dated by DateUtil.getDate().
 * Height is prefilled from, and saved to, a preferences file named after the patient id, so each
 * patient on the device keeps their own last height. Submission runs on a worker thread, and
 * WeakRefHandler brings the result back to executeSaveBMI, which closes the progress dialog and
 * reports the outcome by toast.
 */
package com.jalbeza.tgjhealth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.DataMonitorBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BMIInputActivity extends BaseActivity {
	public final static int WHAT_GET_BMI_INPUT_RESPONSE=0x001;
	private TitleView titleview;
	private InputView inputview_height_value,inputview_weight_value,inputview_waistline_value;
	private Button btn_submit;
	private CustomProgressDialog mpd;
	private String waist,weight,height;
	/**
	 * Created in initViews and cancelled in onPause and onDestroy so a queued message does not
	 * outlive the screen.
	 */
	private ToastUtil toast=null;
	private WeakRefHandler handler=new WeakRefHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmiinput);
		initViews();
	}

	private void initViews(){
		toast=new ToastUtil(this);
		titleview=(TitleView)findViewById(R.id.titleview);
		titleview.setTitle("体重体脂测试");
		inputview_height_value=(InputView)findViewById(R.id.inputview_height_value);
		inputview_weight_value=(InputView)findViewById(R.id.inputview_weight_value);
		inputview_waistline_value=(InputView)findViewById(R.id.inputview_waistline_value);
		// The preference file name is the patient id itself, defaulting to "0", with
		// patient_height as the key.
		inputview_height_value.setValue(SpUtil.getSPValue(BMIInputActivity.this, SpUtil.getSPValue(HApplication.context, "userinfo_share",Context.MODE_PRIVATE, "patient_id", "0"), Context.MODE_PRIVATE, "patient_height", ""));
		btn_submit=(Button)findViewById(R.id.btn_submit);
		if(mpd!=null){
			mpd=null;
		}
		mpd=CustomProgressDialog.createDialog(this);
		registerEvent();
	}
	
	private void registerEvent(){
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				waist=inputview_waistline_value.getValue();
				weight=inputview_weight_value.getValue();
				height=inputview_height_value.getValue();
				// Any empty field blocks submission and only shows a prompt.
				if(waist.isEmpty()||weight.isEmpty()||height.isEmpty()){
					toast.show("请将数据填写完整", Toast.LENGTH_SHORT);
				}else{
					// Height is stored before the request, so it is kept even if the server save
					// fails.
					SpUtil.putSPValue(BMIInputActivity.this, SpUtil.getSPValue(HApplication.context, "userinfo_share",Context.MODE_PRIVATE, "patient_id", "0"), Context.MODE_PRIVATE, "patient_height", height);
					saveBMI();
				}
			}
		});
	}
	
	private void saveBMI(){
		mpd.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DataMonitorBiz biz=new DataMonitorBiz();
				// Reads the fields set on the main thread in the click handler just before this
				// thread started.
				ResponseBean bean=biz.saveBMI(SpUtil.getSPValue(HApplication.context, "userinfo_share",Context.MODE_PRIVATE, "patient_id", "0"), DateUtil.getDate(), waist, weight, height);
				HandlerUtil.sendMessage(handler, WHAT_GET_BMI_INPUT_RESPONSE, bean);
			}
		}).start();
	}
	
	private void executeSaveBMI(ResponseBean bean){
		mpd.dismiss();
		// Status 200 with ResultCode "1" is success, 200 with any other code is failure, -1000 is
		// a network error; other statuses only close the dialog.
		if(bean.getStatus()==200){
			String resultCode=(String)((HashMap<?,?>)bean.getObject()).get("ResultCode");
			if(resultCode.equalsIgnoreCase("1")){
				toast.show("添加数据成功", Toast.LENGTH_SHORT);
			}else{
				toast.show("添加数据失败", Toast.LENGTH_SHORT);
			}
		}else if(bean.getStatus()==-1000){
			toast.show("网络异常", Toast.LENGTH_SHORT);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		toast.cancel();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		toast.cancel();
	}
	
	/**
	 * Holds the activity weakly so a late result neither keeps it alive nor touches it after it is
	 * collected.
	 */
	private static class WeakRefHandler extends Handler {
		private WeakReference<BMIInputActivity> ref;

		public WeakRefHandler(BMIInputActivity ref) {
			this.ref = new WeakReference<BMIInputActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			BMIInputActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_BMI_INPUT_RESPONSE:
				f.executeSaveBMI((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
		}
	}
}
