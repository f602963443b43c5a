package com.jalbeza.tgjhealth.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalbeza.tgjhealth.R;

/**
 * A page showing one web address, given by loadUrl.
 */
public class CommonWebFragment extends Fragment {

	private WebView webview;
	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webview = (WebView) inflater.inflate(R.layout.fragment_common_web, container, false);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		if (url != null) {
			webview.loadUrl(url);
		}
		return webview;
	}

	/**
	 * Loads the page now, or when the view is made if it isn't yet.
	 */
	public void loadUrl(String url) {
		this.url = url;
		if (webview != null) {
			webview.loadUrl(url);
		}
	}
}
