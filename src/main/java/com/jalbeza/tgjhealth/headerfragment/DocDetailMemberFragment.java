/*
 * Shows membership status on a doctor detail page from two boolean arguments. If either level flag
 * is true, it shows the member text and hides the join button; otherwise it shows the non-member
 * text and wires the button. Tapping join opens JoinMemberResumeActivity and finishes the host
 * activity.
 */
package com.jalbeza.tgjhealth.headerfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.fragment.BaseFragment;
import com.jalbeza.tgjhealth.report.zxk.JoinMemberResumeActivity;
import com.jalbeza.tgjhealth.utils.IntentUtil;

public class DocDetailMemberFragment extends BaseFragment implements View.OnClickListener {
	private TextView tvResume;
	private Button btnJoin;
	private boolean isOpenLevOne;
	private boolean isOpenLevTwo;
	private Bundle bundle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view_parent = inflater.inflate(R.layout.fragment_doc_detail_member,null);
		initView();
		return view_parent;
	}

	private void initView() {
		bundle = getArguments();
		btnJoin = (Button) view_parent.findViewById(R.id.fragment_doc_detail_member_btn_join);
		tvResume = (TextView) view_parent.findViewById(R.id.fragment_doc_detail_member_tv_resume);
		// Missing keys read as false, so a fragment built without these flags shows the join
		// button.
		isOpenLevOne = bundle.getBoolean("isOpenLevOne");
		isOpenLevTwo = bundle.getBoolean("isOpenLevTwo");
		if (isOpenLevOne || isOpenLevTwo) {
			tvResume.setText(getResources().getString(R.string.doc_detail_done_member));
			btnJoin.setVisibility(View.GONE);
		}else{
			tvResume.setText(getResources().getString(R.string.doc_detail_undone_member));
			btnJoin.setVisibility(View.VISIBLE);
			// The listener is set only in this branch, so onClick runs only while the button is
			// visible.
			btnJoin.setOnClickListener(this);
		}
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_doc_detail_member_btn_join:
			IntentUtil.gotoActivityAndFinish(getActivity(),JoinMemberResumeActivity.class);
			break;
		default:
			break;
		}
		
	}

}
