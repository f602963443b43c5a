/*
 * Collects user feedback: an optional satisfaction score chosen from a pop-up list and a required
 * text suggestion. Submitting starts a worker thread that sends the patient id and name from
 * preferences, together with the message type, text and score. The response returns through a
 * weakly referenced handler to executeSaveSuggestion on the main thread, which shows a toast with
 * the outcome. Toasts are cancelled when the screen pauses or is destroyed.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.MineBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.utils.ToastUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.PopChoiceView;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MineOpinionActivity extends BaseActivity {
	/**
	 * 保存建议
	 */
	public static final int WHAT_SAVE_SUGGESTION_RESPONSE = 1;
	
	/**
	 * 顶部标题条
	 */
	private TitleView titleview;
	/**
	 * 自定义弹出选择
	 */
	private PopChoiceView pop;
	/**
	 * 满意度选项：从10分到0分
	 */
	private String[] arr = new String[]{"10", "9", "8", "7", "6", "5", "4", "3", "2", "1", "0"};
	
	private InputView inputview_opinion;
	private EditText et_input_value;
	
	private Button btn_submit_opinion;
	
	/**
	 * 提示消息
	 */
	private ToastUtil toast;
	
	/**
	 * Weak reference means a result arriving after the activity is collected is dropped instead of
	 * touching dead views.
	 */
	private WeakRefHandler handler = new WeakRefHandler(this);
	/**
	 * 进度对话框
	 */
	private CustomProgressDialog mpd;
	
	/**
	 * 消息类型
	 */
	private String messageType = "2";
	/**
	 * 满意度
	 */
	private String satisfied;
	/**
	 * 建议内容
	 */
	private String suggestionContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_opinion);
		init();
	}

	private void init() {
		toast = new ToastUtil(this);
		titleview = (TitleView) findViewById(R.id.titleview);
		titleview.setTitle("意见反馈");
		// The pop-up is built with the application context and uses the window's root view when it
		// is shown.
		pop = new PopChoiceView(HApplication.context, this.getWindow().getDecorView());
		inputview_opinion = (InputView) findViewById(R.id.inputview_opinion);
		et_input_value = (EditText) findViewById(R.id.et_input_suggestion);
		btn_submit_opinion = (Button) findViewById(R.id.btn_submit_opinion);
		if (null != mpd) {
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();
	}

	private void registerEvent() {
		inputview_opinion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pop.init(1, arr, new PopChoiceView.OnPopWindowItemClickListener() {
						@Override
						public void onPopWindowItemClickListener(String text, int arg2, int tag) {
							inputview_opinion.setValue(text);
							// The options run from "10" at position 0 down to "0" at position 10,
							// so picking position 3 shows "7" and stores "7"; if nothing is
							// picked, `satisfied` stays null.
							satisfied = 10 - arg2 + "";	// 与所选分值一致
						}
					});
				pop.show();
			}
		});
		
		btn_submit_opinion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				suggestionContent = et_input_value.getText().toString();
				// Only an empty text blocks submission; the score is not required.
				if (TextUtils.isEmpty(suggestionContent)) {
					toast.show("请填写建议内容", 0);
				} else {
					saveSuggestion();
				}
			}
		});
	}
	
	/**
	 * 保存建议
	 */
	public void saveSuggestion() {
		mpd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				MineBiz biz = new MineBiz();
				// The patient name falls back to an empty string and the id falls back to "0" when
				// not stored.
				ResponseBean bean = biz.saveSuggestion(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"),
						SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_name", ""),
						messageType, suggestionContent, satisfied);
				// Posts the response to the main thread, where executeSaveSuggestion closes the
				// dialog and reports the outcome.
				HandlerUtil.sendMessage(handler, WHAT_SAVE_SUGGESTION_RESPONSE, bean);
			}
		}).start();
	}
	
	/**
	 * 执行保存建议
	 * @param bean
	 */
	private void executeSaveSuggestion(ResponseBean bean) {
		mpd.dismiss();
		if (bean.getStatus() == 200) {
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			String code = map.get("ResultCode");
			// The text field is not cleared on success, so the user can still see what was sent.
			if (code.equalsIgnoreCase("1")) {
				toast.show("建议已提交", 0);
			} else {
				toast.show("建议提交失败", 0);
			}
		} else if (bean.getStatus() == -1000) {
			toast.show("网络异常", 0);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any pending toast so it does not stay on screen over the next activity.
		toast.cancel();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		toast.cancel();
	}
	public static class WeakRefHandler extends Handler {
		private WeakReference<MineOpinionActivity> ref;
		public WeakRefHandler(MineOpinionActivity ref){
			this.ref = new WeakReference<MineOpinionActivity>(ref);
		}
		@Override
		public void handleMessage(android.os.Message msg) {
			MineOpinionActivity f = ref.get();
			// 界面已被回收时不再处理
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_SAVE_SUGGESTION_RESPONSE:
				f.executeSaveSuggestion((ResponseBean) msg.obj);
				break;
			}
		};
	}
}
