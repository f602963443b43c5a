/*
 * A switchable reminder row. It inflates a layout holding a prefix label, a time label, an info
 * label and a toggle, and picks its default prefix and info text from two string arrays using an
 * integer read from the XML attributes. Turning the toggle off restores those default texts. Every
 * toggle change is passed on to an OnCellCheckedChangeListener, which starts as a no-op until a
 * caller supplies one. setInfo, setTime and setIsChecked let the owning screen update the row
 * after inflation.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalbeza.tgjhealth.R;

/**
 * 提醒通知栏
 */
public class AlertViewCell extends RelativeLayout {
    private TextView tv_alert_prefix, tv_alert_info;

    private TextView tv_alert_time;

    private ToggleButton tb_alert_switch;

    /**
     * Which reminder this row shows, read from the first styled attribute in
     * R.styleable.AlertViewCell with a default of 0. Values 1 to 8 select array entries 0 to 7 in
     * initText; any other value leaves the layout's own texts in place.
     */
    private int index;

    private OnCellCheckedChangeListener listener;

    public AlertViewCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public AlertViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.AlertViewCell);
        index = typedArr.getInteger(0, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.cell_alert_view, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the inflated row fills the cell's width
        // and keeps its own height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        view.setLayoutParams(params);
        addView(view);
        // These lookups search the subtree that was just added, so they must come after addView.
        tv_alert_prefix = (TextView) findViewById(R.id.tv_alert_prefix);
        tv_alert_time = (TextView) findViewById(R.id.tv_alert_time);
        tv_alert_info = (TextView) findViewById(R.id.tv_alert_info);
        tb_alert_switch = (ToggleButton) findViewById(R.id.tb_alert_switch);
        // Sets the defaults before the toggle listener is attached, so no callback fires for this
        // first fill.
        initText();
        // With a no-op default, the toggle handler can always call listener, even if
        // setOnCellCheckedChangeListener is never used.
        listener = new OnCellCheckedChangeListener() {

            @Override
            public void onCellCheckedChange(CompoundButton buttonView, boolean isChecked) {

            }
        };
        tb_alert_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the switch to off resets the texts, so text set through setInfo stays while
                // the toggle is on.
                if (!isChecked) {
                    initText();
                }
                listener.onCellCheckedChange(buttonView, isChecked);
            }
        });
        // Recycled last because index was already copied out of the array.
        typedArr.recycle();
    }

    public void setInfo(String text) {
        tv_alert_info.setText(text);
    }

    public void setTime(String time) {
        tv_alert_time.setText(time);
    }

    /**
     * setChecked fires the toggle listener when the state actually changes. This call therefore
     * also reaches the cell listener and, when switching off, resets the texts.
     */
    public void setIsChecked(boolean isChecked) {
        tb_alert_switch.setChecked(isChecked);
    }

    public void setOnCellCheckedChangeListener(OnCellCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * @description 初始化界面文字
     */
    private void initText() {
        Resources res = getResources();
        String[] alert_waters = res.getStringArray(R.array.alert_water);
        String[] alert_water_benefits = res.getStringArray(R.array.alert_water_benefit);
        // For example, index 3 shows alert_water[2] as prefix and alert_water_benefit[2] as info;
        // both arrays need at least index entries for the chosen case.
        switch (index) {
        case 1:
            tv_alert_prefix.setText(alert_waters[0]);
            tv_alert_info.setText(alert_water_benefits[0]);
            break;
        case 2:
            tv_alert_prefix.setText(alert_waters[1]);
            tv_alert_info.setText(alert_water_benefits[1]);
            break;
        case 3:
            tv_alert_prefix.setText(alert_waters[2]);
            tv_alert_info.setText(alert_water_benefits[2]);
            break;
        case 4:
            tv_alert_prefix.setText(alert_waters[3]);
            tv_alert_info.setText(alert_water_benefits[3]);
            break;
        case 5:
            tv_alert_prefix.setText(alert_waters[4]);
            tv_alert_info.setText(alert_water_benefits[4]);
            break;
        case 6:
            tv_alert_prefix.setText(alert_waters[5]);
            tv_alert_info.setText(alert_water_benefits[5]);
            break;
        case 7:
            tv_alert_prefix.setText(alert_waters[6]);
            tv_alert_info.setText(alert_water_benefits[6]);
            break;
        case 8:
            tv_alert_prefix.setText(alert_waters[7]);
            tv_alert_info.setText(alert_water_benefits[7]);
            break;
        }
    }

    /**
     * Receives the toggle button and its new state on every change, including changes made through
     * setIsChecked.
     */
    public static interface OnCellCheckedChangeListener {
        void onCellCheckedChange(CompoundButton buttonView, boolean isChecked);
    }
}
