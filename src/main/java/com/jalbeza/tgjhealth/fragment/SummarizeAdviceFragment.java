/*
 * Shows a check report page in a WebView. newInstance stores the report id in the arguments, and
 * onCreateView reads it back and loads a URL built from the stored patient id and that report id.
 * initDate lets the host load another URL into the same WebView once the view exists.
 */
package com.jalbeza.tgjhealth.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.SpUtil;

public class SummarizeAdviceFragment extends Fragment {
	
	/**
	 * Argument key shared by newInstance and initViews.
	 */
	public static final String CHECK_RPT_ID = "checkRptId";
	private View view;
	private WebView webview;
	private String checkRptId;
	
	public static SummarizeAdviceFragment newInstance(String checkRptId) {
		SummarizeAdviceFragment f = new SummarizeAdviceFragment();
		Bundle b = new Bundle();
		b.putString(CHECK_RPT_ID, checkRptId);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_summarize_advice, container, false);
		initViews();
		return view;
	}

	private void initViews() {
		// The fragment must be created through newInstance; without arguments, getArguments
		// returns null.
		checkRptId = getArguments().getString(CHECK_RPT_ID);
		webview = (WebView) view.findViewById(R.id.webview);
		// JavaScript is turned on before loading so the report page's scripts can run.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(getExamUrl(checkRptId));
	}
	
	/**
	 * Valid only after onCreateView, since webview is assigned there.
	 */
	public void initDate(String url){
		webview.loadUrl(url);
	}
	
	
	
	/**
	 * 获取检查报告的URL地址
	 * @param checkRptID 报告ID
	 * @return
	 */
	private String getExamUrl(String checkRptID){
		// The query combines the value stored under patient_id, a fixed QueryType of 1, and the
		// given report id.
		String url = "https://clinic-portal.example/app/iosPage/other/ChkUpRptPrint.aspx?patientID="+SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0")+"&QueryType=1"+"&checkRptID="+checkRptID;
		return url;
	}
}
