/*
 * Creates a day-and-mission cell: it inflates view_mission_check, reads a date string and a
 * checked flag from the MissionCheckView styled attributes, puts the date in the day text, and
 * colors both texts special_color when checked or text_grey otherwise. Both branches give the
 * check image the same background resource; only the text colors differ. The state is applied only
 * at construction and no setters exist, so it cannot change afterward.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;

public class MissionCheckView extends RelativeLayout {

	private TextView tv_day, tv_mission;
	private ImageView imgview_check;
	private String date;
	private boolean isChekced;

	public MissionCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MissionCheckView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// 添加布局
		addView(LayoutInflater.from(context).inflate(R.layout.view_mission_check, null));
		imgview_check = (ImageView) findViewById(R.id.imgview_check);
		tv_day = (TextView) findViewById(R.id.tv_mission_check_day);
		tv_mission = (TextView) findViewById(R.id.tv_mission_check_mission);
		// 获得自定义样式属性
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.MissionCheckView);
		// Index 0 is the date and index 1 is the checked flag, which defaults to false. A missing
		// date gives null, which TextView.setText shows as empty.
		date = array.getString(0);
		isChekced = array.getBoolean(1, false);
		tv_day.setText(date);
		if (isChekced) {
			imgview_check.setBackgroundResource(R.drawable.ib_list_input_view);
			tv_day.setTextColor(getResources().getColor(R.color.special_color));
			tv_mission.setTextColor(getResources().getColor(R.color.special_color));
		} else {
			imgview_check.setBackgroundResource(R.drawable.ib_list_input_view);
			tv_day.setTextColor(getResources().getColor(R.color.text_grey));
			tv_mission.setTextColor(getResources().getColor(R.color.text_grey));
		}
		array.recycle();
	}
	
}
