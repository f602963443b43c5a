/*
 * Shows the string passed in the launching intent's extras under INFO_KEY; extras must be present,
 * and the text view is left unchanged when that string is absent.
 */
package com.jalbeza.tgjhealth;

import android.os.Bundle;
import android.widget.TextView;

public class MissionInfoActivity extends BaseActivity {
    public static final String INFO_KEY = "info";
    private TextView tv_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_info);
        tv_info = (TextView) findViewById(R.id.tv_info);
        String tmp = getIntent().getExtras().getString(INFO_KEY);
        if (tmp != null) {
            tv_info.setText(tmp);
        }
    }
}
