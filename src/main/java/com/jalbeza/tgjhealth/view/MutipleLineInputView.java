/*
 * Builds a titled, multi-line text entry: it inflates view_mutiple_input, sets the title from the
 * MutipleLineInputView styled attributes, and makes the EditText multi-line with a fixed number of
 * lines. The watcher, setValue and getValue methods all act on that single EditText, so reading
 * the value needs no type checks.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;

public class MutipleLineInputView extends LinearLayout {
	private EditText et_input_value;
	private TextView tv_input_title;
	private String titleText;// 标题
	private int lines;

	public MutipleLineInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		// 添加item布局到自身
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_mutiple_input, null);
		// Inflating with a null root drops the XML root's layout_ attributes, so full width and
		// wrap-content height are set here.
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		this.addView(view);
		tv_input_title = (TextView) findViewById(R.id.tv_input_title);
		et_input_value = (EditText) findViewById(R.id.et_input_value);
		// 获得自定义样式属性
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.MutipleLineInputView);
		titleText = array.getString(0);
		// Index 0 is the title and index 1 is the line count, which defaults to 3. setLines then
		// makes the field exactly that many lines tall.
		lines = array.getInteger(1, 3);
		et_input_value.setSingleLine(false);
		et_input_value.setLines(lines);
		if (titleText != null) {
			tv_input_title.setText(titleText);
		}
		array.recycle();
	}

	/**
	 * 设置调节器
	 * 
	 * @param watcher
	 */
	public void setEditTextWatcher(TextWatcher watcher) {
		et_input_value.addTextChangedListener(watcher);
	}
	public void setTitleText(CharSequence title){
		tv_input_title.setText(title);
	}
	/**
	 * A null value is ignored, leaving the current text in place.
	 */
	public void setValue(CharSequence value){
		if (value!=null) {
			et_input_value.setText(value);
		}
	}
	public String getValue(){
		return et_input_value.getText().toString();
	}
}
