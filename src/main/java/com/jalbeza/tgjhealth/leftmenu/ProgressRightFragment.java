/*
 * A BaseFragment whose onCreate inflates mine_progress_right_fragment without a parent and stores
 * itself in rightFragment; it overrides nothing else.
 */
package com.jalbeza.tgjhealth.leftmenu;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.fragment.BaseFragment;

public class ProgressRightFragment extends BaseFragment {
	
	private ProgressRightFragment rightFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater.from(getActivity()).inflate(R.layout.mine_progress_right_fragment, null);
		rightFragment = this;
	}
}
