/*
 * Shows one text passed in the "Data" argument. If that text equals a fixed placeholder string, it
 * shows the loading-error panel with the empty-data message and hides its button instead. An empty
 * or missing argument leaves both the text and the panel as the layout defines them.
 */
package com.jalbeza.tgjhealth.headerfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.fragment.BaseFragment;

public class CommonUIFragment extends BaseFragment {
	private Bundle bundle;
	private String descr;
	private TextView mDescr;
	
	private View loading_error;
	private TextView loadingErrorTv;
	private Button loadingErrorBtn;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params are not applied; view_parent is
		// inherited from BaseFragment.
		view_parent = inflater.inflate(R.layout.foods_layout, null);
		initView();
		return view_parent;
	}
	private void initView() {
		loading_error = view_parent.findViewById(R.id.layout_loading_error);
		loadingErrorTv = (TextView) loading_error.findViewById(R.id.loading_error_tv);
		loadingErrorBtn = (Button) loading_error.findViewById(R.id.loading_error_btn);
		mDescr = (TextView) view_parent.findViewById(R.id.item_eatting_project_iv_mealname);
		bundle = getArguments();
		// getArguments must be non-null here, so the fragment needs a Bundle set before it is
		// shown.
		descr = bundle.getString("Data");
		if (!TextUtils.isEmpty(descr)) {
			// The placeholder is matched exactly and means the caller had no data to show.
			if ("暂无数据".equals(descr)) {
				loading_error.setVisibility(View.VISIBLE);
				loadingErrorTv.setText(R.string.loading_err_empty_data);
				loadingErrorBtn.setVisibility(View.GONE);
			}else{
				mDescr.setText(descr);				
			}
		}
	}
}
