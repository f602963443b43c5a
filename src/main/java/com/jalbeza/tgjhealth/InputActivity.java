/*
 * A generic single-field input screen that returns the typed text to the activity that started it.
 * Save puts the text into the launching Intent under INPUT_VALUE_BACK_KEY and returns RESULT_OK.
 * The title back action returns RESULT_CANCELED with that Intent unchanged. Both paths close with
 * the same exit animation pair.
 */
package com.jalbeza.tgjhealth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalbeza.tgjhealth.view.TitleView;

/**
 * 通用输入Activity
 */
public class InputActivity extends BaseActivity {
	// 回传数据返回key
	public static final String INPUT_VALUE_BACK_KEY = "input_value";

	private TitleView titleview;
	private EditText et_input;
	private Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input);
		init();
	}

	// 初始化
	private void init() {
		titleview = (TitleView) findViewById(R.id.titleview);
		et_input = (EditText) findViewById(R.id.et_input);
		btn_save = (Button) findViewById(R.id.btn_save);
		registerEvent();
	}

	// 响应事件
	private void registerEvent() {
		titleview.setLeftAction(R.drawable.back_arrow, R.string.back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reuses the starting Intent, so the caller gets back every extra it sent.
						Intent intent = getIntent();
						setResult(Activity.RESULT_CANCELED, intent);
						finish();
						overridePendingTransition(R.anim.exit_enter,
								R.anim.exit_exit);
					}
				});
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				// The text is taken as typed; an empty field returns an empty string, not null.
				intent.putExtra(INPUT_VALUE_BACK_KEY,
						et_input.getText().toString());
				setResult(Activity.RESULT_OK, intent);
				// overridePendingTransition is called right after finish so that the exit
				// animation applies to this close.
				finish();
				overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
			}
		});
	}
}
