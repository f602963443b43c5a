/*
 * Shows the app name followed by the installed versionName, under a fixed title.
 */
package com.jalbeza.tgjhealth;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.jalbeza.tgjhealth.view.TitleView;

/**
 * 关于：应用名称、版本和简介。
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TitleView) findViewById(R.id.titleview)).setTitle("关于");
		// If the package lookup fails, this stays empty, so the text is just the app name with a
		// trailing space.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.app_name) + " " + version);
	}
}
