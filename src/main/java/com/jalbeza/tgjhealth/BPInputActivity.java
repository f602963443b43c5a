/*
 * Collects one blood pressure reading and submits it for the stored patient on a background
 * thread: systolic, diastolic, pulse and a time-of-day period. The period comes from a pop-up
 * choice list and the numbers from input views. Submission starts only when all four are filled.
 * The thread posts the response through WeakRefHandler, which dismisses the progress dialog and
 * shows a toast for the outcome.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.DataMonitorBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DateUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.PopChoiceView;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BPInputActivity extends BaseActivity {

	public static final int WHAT_GET_BP_INPUT_RESPONSE = 1;
	
	private TitleView titleview;
	private PopChoiceView pop;
	private InputView inputview_sys;
	private InputView inputview_dia;
	private InputView inputview_pulse;
	private InputView inputview_date;
	private Button btn_submit;
	
	/**
	 * Choices shown in the period pop-up; the chosen index plus one becomes the period code.
	 */
	private String[] periods = {"早上", "下午", "晚上"};
	
	private String sys;
	private String dia;
	private String pulse;
	/**
	 * Null until a period is chosen, which keeps submission blocked.
	 */
	private String period;
	
	private CustomProgressDialog mpd;
	private ToastUtil toast = null;
	
	/**
	 * Weakly held so a late save response does not keep a closed activity alive; once the activity
	 * is collected the response is dropped.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);
    private static class WeakRefHandler extends Handler {
        private WeakReference<BPInputActivity> ref;   
        public WeakRefHandler(BPInputActivity ref) {
            this.ref = new WeakReference<BPInputActivity>(ref);
        }
        
        @Override
        public void handleMessage(Message msg) {
        	BPInputActivity f = ref.get();
        	if (f == null) {
        		return;
        	}
            switch (msg.what) {
            case WHAT_GET_BP_INPUT_RESPONSE:
            	f.executeSaveECG((ResponseBean) msg.obj);
                break;
            default:
                break;
            }
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bpinput);
		initViews();
	}

	private void initViews() {
		toast = new ToastUtil(this);
		titleview = (TitleView) findViewById(R.id.titleview);
		titleview.setTitle("血压测试");
		pop = new PopChoiceView(HApplication.context, getWindow().getDecorView());
		inputview_sys = (InputView) findViewById(R.id.inputview_sys_value);
		inputview_dia = (InputView) findViewById(R.id.inputview_dia_value);
		inputview_pulse = (InputView) findViewById(R.id.inputview_pulse_value);
		inputview_date = (InputView) findViewById(R.id.inputview_bp_time);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		
		if (mpd != null) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);
		
		registerEvent();
	}

	private void registerEvent() {
		inputview_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pop.init(0, periods, new PopChoiceView.OnPopWindowItemClickListener() {
					
					@Override
					public void onPopWindowItemClickListener(String str, int id, int tag) {
						inputview_date.setValue(str);
						// Choosing the first entry (index 0) gives "1"; the third gives "3".
						period = id + 1 + "";
						Log.e("period", period);
					}
				});
				pop.show();
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sys = inputview_sys.getValue();
				dia = inputview_dia.getValue();
				pulse = inputview_pulse.getValue();
				// TextUtils.isEmpty is true for null as well as "", so untouched fields or no
				// chosen period show the fill-in prompt instead of saving.
				if (!TextUtils.isEmpty(sys) && !TextUtils.isEmpty(dia) && !TextUtils.isEmpty(pulse) && !TextUtils.isEmpty(period)) {
					saveBP();
				} else {
					toast.show("请将数据填写完整", 0);
				}
			}
		});
	}
	
	private void saveBP() {
		// The dialog stays up until executeSaveECG runs on the main thread.
		mpd.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DataMonitorBiz biz = new DataMonitorBiz();
				// The record date is whatever DateUtil.getDate() returns when the thread runs; the
				// values are the fields set by the last submit click.
				ResponseBean bean = biz.saveECG(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"), DateUtil.getDate(), period, sys, dia, pulse);
				HandlerUtil.sendMessage(handler, WHAT_GET_BP_INPUT_RESPONSE, bean);
			}
		}).start();
	}
	
	@SuppressWarnings("unchecked")
	private void executeSaveECG(ResponseBean bean) {
		// Dismissed first so every outcome, including statuses with no toast, clears the dialog.
		mpd.dismiss();
		if (bean.getStatus() == 200) {
			if (((String)((HashMap<String, Object>)bean.getObject()).get("ResultCode")).equalsIgnoreCase("1")) {
				toast.show("添加数据成功", 0);
			} else {
				toast.show("添加数据失败", 0);
			}
		} else if (bean.getStatus() == -1000) {
			toast.show("网络异常", 0);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancelled in both onPause and onDestroy so a pending toast does not stay after the
		// screen is left.
		toast.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		toast.cancel();
	}
}
