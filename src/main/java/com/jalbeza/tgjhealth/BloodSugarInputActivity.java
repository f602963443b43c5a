/*
 * Collects a blood-sugar value and a measuring period, then uploads them with the stored patient
 * id and the current date on a worker thread. The period is picked from a popup over the two-item
 * periods array, and its position becomes "1" or "2". The server reply returns through
 * WeakRefHandler to executeSaveBloodSugar on the main thread, which closes the progress dialog and
 * shows a toast.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

/**
 * 血糖录入：血糖值和测量时段（空腹、餐后），时段以 1、2 上传，与读取时的 BloodSugarType 一致
 */
public class BloodSugarInputActivity extends BaseActivity {

	public static final int WHAT_GET_BLOOD_SUGAR_INPUT_RESPONSE = 1;

	private TitleView titleview;
	private PopChoiceView pop;
	private InputView inputview_value;
	private InputView inputview_period;
	private Button btn_submit;

	/**
	 * Order matters: index 0 is sent as "1" and index 1 as "2".
	 */
	private String[] periods = {"空腹", "餐后"};

	private String value;
	/** 1 空腹血糖，2 餐后血糖；未选择时为 null */
	private String period;

	private CustomProgressDialog mpd;
	private ToastUtil toast = null;

	/**
	 * The weak reference means a reply arriving after the activity is gone is dropped instead of
	 * touching its views.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);

	private static class WeakRefHandler extends Handler {
		private WeakReference<BloodSugarInputActivity> ref;

		public WeakRefHandler(BloodSugarInputActivity ref) {
			this.ref = new WeakReference<BloodSugarInputActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			BloodSugarInputActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_BLOOD_SUGAR_INPUT_RESPONSE:
				f.executeSaveBloodSugar((ResponseBean) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_sugar_input);
		initViews();
	}

	private void initViews() {
		toast = new ToastUtil(this);
		titleview = (TitleView) findViewById(R.id.titleview);
		titleview.setTitle("血糖测试");
		pop = new PopChoiceView(this, getWindow().getDecorView());
		inputview_value = (InputView) findViewById(R.id.inputview_blood_sugar_value);
		inputview_period = (InputView) findViewById(R.id.inputview_blood_sugar_time);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();
	}

	private void registerEvent() {
		inputview_period.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pop.init(0, periods, new PopChoiceView.OnPopWindowItemClickListener() {

					@Override
					public void onPopWindowItemClickListener(String str, int id, int tag) {
						inputview_period.setValue(str);
						// id + 1 is added as numbers before the string is appended, so id 0 gives
						// "1" and id 1 gives "2".
						period = id + 1 + "";
					}
				});
				pop.show();
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				value = inputview_value.getValue();
				// Both a typed value and a chosen period are required. period stays null until an
				// item is picked in the popup.
				if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(period)) {
					saveBloodSugar();
				} else {
					toast.show("请将数据填写完整", 0);
				}
			}
		});
	}

	private void saveBloodSugar() {
		mpd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				DataMonitorBiz biz = new DataMonitorBiz();
				// value and period are read from fields on the worker thread. Mode 0 is
				// MODE_PRIVATE, and the patient id falls back to "0" when none is stored.
				ResponseBean bean = biz.saveBloodSugar(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"), DateUtil.getDate(), value, period);
				HandlerUtil.sendMessage(handler, WHAT_GET_BLOOD_SUGAR_INPUT_RESPONSE, bean);
			}
		}).start();
	}

	@SuppressWarnings("unchecked")
	private void executeSaveBloodSugar(ResponseBean bean) {
		mpd.dismiss();
		// Status -1000 shows a network-error toast; any other non-200 status only closes the
		// dialog.
		if (bean.getStatus() == 200) {
			if (((String) ((HashMap<String, Object>) bean.getObject()).get("ResultCode")).equalsIgnoreCase("1")) {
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
		// Cancels any toast from this page when the page is paused.
		toast.cancel();
	}
}
