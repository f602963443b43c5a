package com.jalbeza.tgjhealth.utils;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.interf.HApplication;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务端通信：按接口名 POST 表单，服务端地址取自设置 server_url。
 */
public class Net {

	public String getUriString(String name) {
		return SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "server_url",
				HApplication.context.getString(R.string.server_url)) + name;
	}

	public HttpResponse sendPost(String url, HashMap<String, String> params) throws IOException {
		HttpPost post = new HttpPost(url);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
		}
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		return new DefaultHttpClient().execute(post);
	}
}
