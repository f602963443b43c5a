/*
 * Shows one abnormal checkup item, passed as the serializable extra "bean". Its name becomes the
 * title, and its result, medical description, explanation and advice fill four text views.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.widget.TextView;

import com.jalbeza.tgjhealth.bean.CheckupExceptionIndexBean;
import com.jalbeza.tgjhealth.view.TitleView;

/**
 * 一项体检异常的详情：结果、医学解释、说明和建议。
 */
public class CheckupExceptionDesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkup_exception_des);
		// The caller must put a CheckupExceptionIndexBean under "bean".
		CheckupExceptionIndexBean bean = (CheckupExceptionIndexBean) getIntent().getSerializableExtra("bean");
		((TitleView) findViewById(R.id.titleview)).setTitle(bean.getAnomalyName());
		((TextView) findViewById(R.id.tv_exception_result)).setText(bean.getResult());
		((TextView) findViewById(R.id.tv_exception_medical_desc)).setText(bean.getMedicalDesc());
		((TextView) findViewById(R.id.tv_exception_descr)).setText(bean.getDescr());
		((TextView) findViewById(R.id.tv_exception_advice)).setText(bean.getAdvice());
	}
}
