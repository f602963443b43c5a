/*
 * Inflates a fixed layout into the inherited view_parent and returns it; it binds no views and
 * sets no listeners.
 */
package com.jalbeza.tgjhealth.headerfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.fragment.BaseFragment;

public class HealthTargetFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view_parent = inflater.inflate(R.layout.activity_illness_knowledge, null);
		return view_parent;
	}
}
