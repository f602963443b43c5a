/*
 * Creates a RelativeLayout that inflates the same view_input layout InputView uses and adds it as
 * its only child; all three constructors do this. It reads no attributes, keeps no references to
 * inner widgets and offers no methods beyond those it inherits.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalbeza.tgjhealth.R;

public class ItemSwitchView extends RelativeLayout {

	public ItemSwitchView(Context context) {
		super(context);
		initView(context);
	}
	
	public ItemSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ItemSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		//添加item布局到自身
		View view=LayoutInflater.from(context).inflate(R.layout.view_input, null);
		this.addView(view);
	}
}
