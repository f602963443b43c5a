/*
 * Shows one meal from a list of EattingProjectBean passed in the extras: the entry at "Position"
 * supplies the title (its meal name) and the body text (its description).
 */
package com.jalbeza.tgjhealth.headerfragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.BaseActivity;
import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.EattingProjectBean;
import com.jalbeza.tgjhealth.view.TitleView;

import java.util.ArrayList;

public class EattingProjectDetailActivity extends BaseActivity {
	private ArrayList<EattingProjectBean> beans;
	private Bundle mBundle;
	private TitleView titleView;
	private TextView mDescr;
	private int position;
	private ImageView ivPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eat_project_detail);
		// initView must run first, since it loads beans and position, which initData reads.
		initView();
		initData();
	}

	private void initView() {
		mBundle = getIntent().getExtras();
		position = mBundle.getInt("Position");
		// Expects a serialized ArrayList of EattingProjectBean under "Data", and a "Position" that
		// is a valid index into it.
		beans = (ArrayList<EattingProjectBean>) mBundle.getSerializable("Data");
		titleView = (TitleView) findViewById(R.id.activity_eat_detail_titleview);
		mDescr = (TextView) findViewById(R.id.activity_eat_detail_descr);
		titleView.setTitle(beans.get(position).getMealName());
	}

	private void initData() {
		mDescr.setText(beans.get(position).getDescr());
	}
}
