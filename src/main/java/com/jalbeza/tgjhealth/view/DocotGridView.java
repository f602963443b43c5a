/*
 * A grid cell that inflates the doctor grid layout into itself; each constructor stores the
 * context and then calls init.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;

/**
 * 推荐医生GridView
 */
public class DocotGridView extends RelativeLayout {

    private Context context;

    private ImageView portaitIV;

    private TextView nameTV, titleTV;

    public DocotGridView(Context context) {
        super(context);
        this.context =context;
        init();
    }

    public DocotGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
        init();
    }

    public DocotGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context =context;
        init();
    }

    /**
     * Public, and each call adds one more inflated copy of the layout as a child.
     */
    public void init() {
        addView(LayoutInflater.from(context).inflate(R.layout.view_doctor_grid, null));
    }
}
