/*
 * Shows a booking screen whose only action leads to package details: onCreate inflates the layout,
 * keeps the activity as context, then initViews sets the title and makes the button open
 * PackageDetailActivity through IntentUtil.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.utils.IntentUtil;
import com.jalbeza.tgjhealth.view.TitleView;

public class Medial_appointment_twoActivity extends BaseActivity {

    private TitleView titleview;
    private TextView img_btn;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_zxk_medialpoint_two);
        context = this;
        // Must follow setContentView, since initViews looks up views in that layout and would get
        // null without it.
        initViews();
    }

    private void initViews() {
        titleview = (TitleView) findViewById(R.id.titleview);
        // The view with this id must be a TextView or subclass, or this cast throws.
        img_btn = (TextView) findViewById(R.id.img_btn);
        titleview.setTitle("体检预约");
        img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so it opens the package details from
                // this instance of the screen.
                IntentUtil.gotoActivity(context, PackageDetailActivity.class);
            }
        });
    }

    /**
     * Only defers to BaseActivity and adds no behaviour of its own.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
