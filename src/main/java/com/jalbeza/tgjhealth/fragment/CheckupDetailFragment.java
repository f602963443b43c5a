/*
 * Shows a report page in a WebView with JavaScript on. The address may arrive before or after the
 * view is built; it is kept in a field so whichever step comes second loads it.
 */
package com.jalbeza.tgjhealth.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalbeza.tgjhealth.R;

/**
 * 体检报告的检查详情页（网页）
 */
public class CheckupDetailFragment extends Fragment {

	private WebView webview;
	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_summarize_advice, container, false);
		webview = (WebView) view.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// Handles initDate being called before onCreateView, while webview was still null.
		if (url != null) {
			webview.loadUrl(url);
		}
		return view;
	}

	/** 加载报告地址；页面尚未建立时在建立后加载 */
	public void initDate(String url) {
		this.url = url;
		if (webview != null) {
			webview.loadUrl(url);
		}
	}
}
