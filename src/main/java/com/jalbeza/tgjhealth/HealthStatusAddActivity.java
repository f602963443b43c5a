/*
 * Collects a physical examination report typed in by the user and submits it. Tapping the title
 * bar's save action copies the inputs into member fields. aduitCheckupreport then sends those
 * fields on a worker thread, and the handler passes the response to executeAduitCheckupreport,
 * which reports the outcome with a toast. The date field opens a date picker that writes a
 * year-month-day string back into it.
 */
package com.jalbeza.tgjhealth;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.biz.AssessmentBiz;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.DialogUtil;
import com.jalbeza.tgjhealth.utils.HandlerUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;
import com.jalbeza.tgjhealth.view.InputView;
import com.jalbeza.tgjhealth.view.MutipleLineInputView;
import com.jalbeza.tgjhealth.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 添加个人体检报告
 */
public class HealthStatusAddActivity extends BaseActivity
{
	/**
	 * Message code the handler uses to route the submission response.
	 */
	private static final int WHAT_ADUIT_CHECKUP_REPORT_RESPONSE = 1;

	private TitleView titleview;
	private InputView inputview_medical_institution;
	private InputView inputview_medical_num;
	private InputView inputview_medical_date;
	private InputView inputview_doctor;
	private InputView inputview_electronic_report;
	private MutipleLineInputView inputview_summarize;
	private MutipleLineInputView inputview_advice;
	private CustomProgressDialog mpd;
	private String hospital;
	private String checkRptNO;
	private String checkTime;
	private String summarize;
	private String advice;
	/**
	 * No statement here assigns this field, so it is submitted as null.
	 */
	private String checkRptPath;
	/**
	 * Sent as the report id with every submission, and nothing here changes it from "0".
	 */
	private String checkRptID = "0";
	private WeakRefHandler handler = new WeakRefHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_status_add);
		init();
	}

	private void init()
	{
		titleview = (TitleView) findViewById(R.id.titleview);
		inputview_medical_institution = (InputView) findViewById(R.id.inputview_medical_institution);
		inputview_medical_num = (InputView) findViewById(R.id.inputview_medical_num);
		inputview_medical_date = (InputView) findViewById(R.id.inputview_medical_date);
		inputview_doctor = (InputView) findViewById(R.id.inputview_doctor);
		inputview_summarize = (MutipleLineInputView) findViewById(R.id.inputview_summarize);
		inputview_advice = (MutipleLineInputView) findViewById(R.id.inputview_advice);
		inputview_electronic_report = (InputView) findViewById(R.id.inputview_electronic_report);

		if (null != mpd)
		{
			mpd = null;
		}
		mpd = CustomProgressDialog.createDialog(this);
		registerEvent();
	}

	private void registerEvent()
	{
		// 点击保存
		titleview.setRightActionNoImage(R.string.save, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The values are copied into fields before the thread starts, so the worker
				// submits what the inputs held at the moment of the tap. The doctor and electronic
				// report inputs are not read.
				hospital = inputview_medical_institution.getValue();
				checkRptNO = inputview_medical_num.getValue();
				checkTime = inputview_medical_date.getValue();
				summarize = inputview_summarize.getValue();
				advice = inputview_advice.getValue();
				aduitCheckupreport();
			}
		});

		// 选择就诊日期
		inputview_medical_date.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogUtil.showDatePickDialog(HealthStatusAddActivity.this, "1970-1-1",
						new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
					{
						// DatePickerDialog months count from zero, hence the +1. Parts are not
						// zero-padded, so month index 0 and day 5 give "<year>-1-5".
						inputview_medical_date.setValue(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
					}
				});
			}
		});

		// 上传电子体检报告
		inputview_electronic_report.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});
	}

	/**
	 * 提交编辑的体检报告
	 */
	private void aduitCheckupreport()
	{
		// The dialog stays up until the handler delivers the response and
		// executeAduitCheckupreport dismisses it.
		mpd.show();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				AssessmentBiz biz = new AssessmentBiz();
				// The patient id comes from the "userinfo_share" preferences, defaulting to "0".
				ResponseBean bean = biz.aduitCheckupreport(
						SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"), checkRptID,
						hospital, checkRptNO, checkTime, summarize, advice, checkRptPath);
				HandlerUtil.sendMessage(handler, WHAT_ADUIT_CHECKUP_REPORT_RESPONSE, bean);
			}
		}).start();
	}

	/**
	 * 提交体检报告响应
	 */
	private void executeAduitCheckupreport(ResponseBean bean)
	{
		mpd.dismiss();
		// Status 200 with ResultCode "1" (compared case-insensitively) gives a success toast, and
		// any other code gives a failure toast. -1000 gives a network error toast, and any other
		// status only closes the dialog. The activity stays open in every case.
		if (bean.getStatus() == 200)
		{
			HashMap<String, String> map = (HashMap<String, String>) bean.getObject();
			String code = map.get("ResultCode");
			if (code.equalsIgnoreCase("1"))
			{
				Toast.makeText(this, "录入体检报告成功", Toast.LENGTH_SHORT).show();
			} else
			{
				Toast.makeText(this, "录入体检报告失败", Toast.LENGTH_SHORT).show();
			}
		} else if (bean.getStatus() == -1000)
		{
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	private static class WeakRefHandler extends Handler
	{
		private WeakReference<HealthStatusAddActivity> ref;

		public WeakRefHandler(HealthStatusAddActivity ref)
		{
			this.ref = new WeakReference<HealthStatusAddActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// A null reference means the activity was collected, so the response is discarded.
			HealthStatusAddActivity f = ref.get();
			if (f == null)
			{
				return;
			}

			switch (msg.what)
			{
			case WHAT_ADUIT_CHECKUP_REPORT_RESPONSE:
				f.executeAduitCheckupreport((ResponseBean) msg.obj);
				break;
			}
		}
	}
}
