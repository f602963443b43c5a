/*
 * A single row in a to-do detail list, made of an index icon next to a line of text. The
 * constructors inflate the row layout and cache both views, and setText fills them in one call.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;

/**
 * 代办详情中的项目组件
 * 
 */
public class SingleMissionDetailView extends LinearLayout {
		
	private ImageView imgview_detail_index;
	private TextView tv_detail_text;
	
	public SingleMissionDetailView(Context context) {
		super(context);
		initViews(context);
	}
	
	public SingleMissionDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	private void initViews(Context context) {
		addView(LayoutInflater.from(context).inflate(R.layout.view_single_mission_detail, null));
		imgview_detail_index = (ImageView) findViewById(R.id.imgview_detail_index);
		tv_detail_text = (TextView) findViewById(R.id.tv_detail_text);
	}
	
	/**
	 * 设置要显示的数据
	 * 
	 * @param drawableId
	 * @param text
	 */
	public void setText(int drawableId, String text) {
		// The drawable is set as the background rather than the image source, so it is drawn
		// stretched to the ImageView's bounds.
		imgview_detail_index.setBackgroundResource(drawableId);
		tv_detail_text.setText(text);
	}
}
