/*
 * Shows the hospital name passed in the "HospitalName" argument in a single TextView.
 */
package com.jalbeza.tgjhealth.headerfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.fragment.BaseFragment;

public class DocDetailAddressFragment extends BaseFragment {
	private TextView mAddress;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view_parent = inflater.inflate(R.layout.fragment_doc_detail_address, null);
		initView();
		return view_parent;
	}
	private void initView() {
		mAddress = (TextView) view_parent.findViewById(R.id.doc_detail_fragment_address);
		// Reads the arguments directly, so the fragment must be created with a Bundle set.
		mAddress.setText(getArguments().getString("HospitalName"));
	}
}
