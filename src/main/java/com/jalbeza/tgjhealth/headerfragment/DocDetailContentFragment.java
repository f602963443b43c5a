/*
 * Inflates a fixed content layout into the inherited view_parent and adds no data or listeners of
 * its own.
 */
package com.jalbeza.tgjhealth.headerfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.fragment.BaseFragment;

public class DocDetailContentFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view_parent = inflater.inflate(R.layout.fragment_doc_detail_content,null);
		return view_parent;
	}
}
