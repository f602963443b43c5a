/*
 * A health plan row that inflates a checkbox and a title into itself. It copies the checkbox state
 * into a field that isChecked reports, and forwards clicks on the whole row to an
 * OnCellClickListener.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;

/**
 * 自定义健康计划
 */
public class HealthPlanCell extends LinearLayout {
    private TextView tv_cell_title;

    private CheckBox cb_cell_choice;

    /**
     * Starts false and changes only when the checkbox reports a change, so a box checked in the
     * layout from the start reads false until it is toggled.
     */
    private boolean isChecked = false;

    OnCellClickListener listener;

    private Context context;

    public HealthPlanCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HealthPlanCell(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public boolean isChecked() {
        return isChecked;
    }

    private void init() {
        addView(LayoutInflater.from(context).inflate(R.layout.cell_health_plan, null));
        cb_cell_choice = (CheckBox) findViewById(R.id.cb_health_plan_cell);
        tv_cell_title = (TextView) findViewById(R.id.tv_health_plan_cell);
        registerEvent();
    }

    private void registerEvent() {
        cb_cell_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HealthPlanCell.this.isChecked = isChecked;
            }
        });

        // The handler calls listener directly, so setOnCellClickListener must be called before the
        // row can be clicked.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onCellClick(v);
            }
        });
    }

    public interface OnCellClickListener {
        void onCellClick(View v);
    }

    public void setOnCellClickListener(OnCellClickListener listener) {
        this.listener = listener;
    }
}
