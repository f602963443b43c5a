/*
 * A medical history option that combines a checkbox with a date text field, both taken from an
 * inflated layout. The checkbox label comes from the first attribute of the
 * ill_history_expand_checkbox styleable, and the getters and setters read and write the two fields
 * directly.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jalbeza.tgjhealth.R;

/**
 * 就诊病史可扩展Checkbox
 */
public class ExpandCheckbox extends RelativeLayout {

    private CheckBox cb_choice;

    private EditText et_date;

    private String text_cb;

    public ExpandCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ExpandCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        addView(LayoutInflater.from(context).inflate(R.layout.view_expand_checkbox, null));
        cb_choice = (CheckBox) findViewById(R.id.checkbox_enable);
        et_date = (EditText) findViewById(R.id.et_input_date);
        TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.ill_history_expand_checkbox);
        // Read before recycle, since the TypedArray can't be used afterwards.
        text_cb = typedArr.getString(0);
        cb_choice.setText(text_cb);
        registerEvent();
        typedArr.recycle();
    }

    private void registerEvent() {
        cb_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        et_date.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Returns the label currently shown, which setText can replace after inflation.
     */
    public String getCBText() {
        return cb_choice.getText().toString();
    }

    /**
     * Only checks the box; nothing here unchecks it.
     */
    public void setChecked() {
        cb_choice.setChecked(true);
    }

    public void setDateText(String text) {
        et_date.setText(text);
    }

    public void setText(String cb_text, String date_text) {
        cb_choice.setText(cb_text);
        et_date.setText(date_text);
    }

    /**
     * Returns whatever the field holds, with no date parsing or validation.
     */
    public String getDate() {
        return et_date.getText().toString();
    }
}
