/*
 * Shows one text, passed in the launching Intent's extras under DISPLAY_INFO, in a TextView.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.widget.TextView;

public class DisplayInfoActivity extends BaseActivity {

	private String info_text;
	private TextView tv_display_info;
	
	public static final String DISPLAY_INFO ="display_info";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_info);
		// getExtras() returns null when the Intent has no extras, so callers must supply this key.
		info_text = getIntent().getExtras().getString(DISPLAY_INFO);
		init();
	}
	private void init(){
		tv_display_info = (TextView) findViewById(R.id.tv_display_info);
		tv_display_info.setText(info_text);
		registerEvent();
	}
	private void registerEvent(){
		
	}
}
