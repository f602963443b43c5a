/*
 * Calls a named endpoint, either with form params through Net or with a file as the body and the
 * params in the query string. Both paths use read, which stores the HTTP status and parses the
 * JSON only on 200. Exceptions are printed and swallowed, so callers check the status instead of
 * catching.
 */
package com.jalbeza.tgjhealth.biz;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.Net;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 调用接口并把应答解析为 HashMap；没有应答时状态为 -1000。
 */
public class SystemBiz {

	public ResponseBean obtainData(HashMap<String, String> params, String name) {
		ResponseBean bean = new ResponseBean();
		// Preset so that an exception before read leaves -1000. A server that answers replaces it
		// with the real HTTP code.
		bean.setStatus(-1000);
		try {
			Net net = new Net();
			read(bean, net.sendPost(net.getUriString(name), params));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/** 上传文件：文件内容为请求体，参数放在地址中；应答同 obtainData */
	public ResponseBean uploadphoto(HashMap<String, String> params, String name, File file) {
		ResponseBean bean = new ResponseBean();
		bean.setStatus(-1000);
		try {
			URIBuilder uri = new URIBuilder(new Net().getUriString(name));
			if (params != null) {
				for (String key : params.keySet()) {
					uri.addParameter(key, params.get(key));
				}
			}
			HttpPost post = new HttpPost(uri.build());
			post.setEntity(new FileEntity(file));
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				read(bean, client.execute(post));
			} finally {
				// Run in finally, so the client's connections are released even when execute or
				// read throws.
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/** 应答的状态码，成功时再解析其 JSON */
	private static void read(ResponseBean bean, HttpResponse response) throws Exception {
		bean.setStatus(response.getStatusLine().getStatusCode());
		// For any status other than 200 the object is left unset, so callers must check the status
		// before using it.
		if (bean.getStatus() == HttpStatus.SC_OK) {
			bean.setObject(JsonUtil.parseJsonObject(EntityUtils.toString(response.getEntity(), "UTF-8")));
		}
	}
}
