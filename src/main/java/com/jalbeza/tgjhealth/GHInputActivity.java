/*
 * Saves one HbA1c reading for the stored patient id with the current date. A click reads the
 * input, shows a progress dialog, and sends the save from a background thread. The response goes
 * to a handler on the UI thread, where executeSaveGH hides the dialog and shows a success or
 * failure toast.
 */
package com.jalbeza.tgjhealth;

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
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class GHInputActivity extends BaseActivity {
	private TitleView titleview;
	private InputView inputview_gh;
	private Button btn_submit;
	/**
	 * Set on the UI thread at click time and read by the worker thread during the save.
	 */
	private String hbac1c;
	public static final int WHAT_GET_GH_INPUT_RESPONSE = 1;
	private CustomProgressDialog mpd;
	private WeakRefHandler handler = new WeakRefHandler(GHInputActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ghinput);
		initViews();
	}

	private void initViews() {
		titleview = (TitleView) findViewById(R.id.titleview);
		inputview_gh = (InputView) findViewById(R.id.inputview_gh_value);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		if(mpd != null)
			mpd = null;
		// One dialog is created for the activity's lifetime; saveGH shows it and executeSaveGH
		// dismisses it.
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();
	}

	private void registerEvent() {
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The value is sent as entered, with no check for empty or non-numeric text.
				hbac1c = inputview_gh.getValue();
				saveGH();
			}
		});
	}

	private void saveGH() {
		// Shown before the thread starts so it is already visible when the reply arrives and
		// dismisses it.
		mpd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				DataMonitorBiz biz = new DataMonitorBiz();
				// The patient id is read from the "userinfo_share" preferences, with "0" if none
				// is stored.
				ResponseBean response = biz.saveBloodProtein(
						SpUtil.getSPValue(HApplication.context,
								"userinfo_share", 0, "patient_id", "0"),
						DateUtil.getDate(), hbac1c);
				HandlerUtil.sendMessage(handler, WHAT_GET_GH_INPUT_RESPONSE,
						response);
			}
		}).start();
	}

	private void executeSaveGH(ResponseBean response) {
		// Dismissed first so that every reply closes the dialog, even a status that shows no
		// toast.
		mpd.dismiss();
		if (response.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) response
					.getObject();
			if (map.get("ResultCode").equalsIgnoreCase("1")) {
				Toast.makeText(GHInputActivity.this, "添加数据成功", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(GHInputActivity.this, "添加数据失败",
						Toast.LENGTH_SHORT).show();
			}
		} else if (response.getStatus() == -1000) {
			Toast.makeText(GHInputActivity.this, "网络异常", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Keeps only a weak reference so a reply queued after the activity is gone is dropped instead
	 * of keeping it alive.
	 */
	private static class WeakRefHandler extends Handler {

		private WeakReference<GHInputActivity> ref;

		public WeakRefHandler(GHInputActivity arg) {
			ref = new WeakReference<GHInputActivity>(arg);
		}

		@Override
		public void handleMessage(Message msg) {
			GHInputActivity f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GET_GH_INPUT_RESPONSE:
				f.executeSaveGH((ResponseBean) msg.obj);
				break;
			}
		}
	}
}
