/*
 * Talks to the backend over HTTP with Apache HttpClient, building a new DefaultHttpClient for each
 * request. Service URLs are the server root, then Service/, then an interface name. sendPost sends
 * a UTF-8 form, while uploadFile and post share postMultipart to send text fields and files.
 * downloadFile saves a GET body to a file and blocks the calling thread, like the posting methods.
 * downloadPhotoFromNet starts its own thread and hands the bitmap back to the view's UI thread.
 */
package com.jalbeza.tgjhealth.utils;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.interf.HApplication;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务端通信：按接口名 POST 表单，服务端地址取自设置 server_url。
 */
public class Net {

	/** 服务端根地址：设置 server_url，userinfo_share 中的同名值优先 */
	public static String getServerRoot() {
		return SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "server_url",
				HApplication.context.getString(R.string.server_url));
	}

	public String getUriString(String name) {
		// No separator is added between the root and Service/, so the stored root needs its own
		// trailing slash.
		return getServerRoot() + "Service/" + name;
	}

	/** 下载文件到 savePath，成功时为 true */
	public boolean downloadFile(String url, String savePath) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			// Any status other than 200 returns false without creating the file.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return false;
			}
			FileOutputStream out = new FileOutputStream(savePath);
			// This inner finally closes the file even when writing fails, and the outer finally
			// shuts the client down on every path.
			try {
				response.getEntity().writeTo(out);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/** 后台下载图片并显示；下载前及失败时显示 defaultResId */
	public static void downloadPhotoFromNet(final String url, final ImageView imageView, int defaultResId) {
		// The placeholder is set on the calling thread, so this method is meant to be called on
		// the UI thread.
		imageView.setImageResource(defaultResId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					HttpResponse response = client.execute(new HttpGet(url));
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						byte[] data = EntityUtils.toByteArray(response.getEntity());
						// decodeByteArray returns null for data that isn't an image, and the
						// placeholder then stays.
						final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						if (bitmap != null) {
							// Views may only be changed on the UI thread, so the bitmap is posted
							// to the view's queue.
							imageView.post(new Runnable() {
								@Override
								public void run() {
									imageView.setImageBitmap(bitmap);
								}
							});
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	public HttpResponse sendPost(String url, HashMap<String, String> params) throws IOException {
		HttpPost post = new HttpPost(url);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// A null map sends an empty form.
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
		}
		// Values are URL-encoded as UTF-8, and the response is returned with its entity still
		// unread.
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		return new DefaultHttpClient().execute(post);
	}

	/** 下载文件到 savePath，结果不回报 */
	public void downloadFileSpilt(String url, String savePath) {
		downloadFile(url, savePath);
	}

	/** 以 multipart 表单上传一个文件，返回应答文本，失败时为 null */
	public String uploadFile(File file, String url) {
		HashMap<String, File> files = new HashMap<String, File>();
		// The file's own name is used as the form field name.
		files.put(file.getName(), file);
		try {
			return EntityUtils.toString(postMultipart(url, new HashMap<String, String>(), files).getEntity(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 以 multipart 表单提交字段和文件，返回 HTTP 状态码，发送失败时为 -1000 */
	public int post(String url, Map<String, String> params, Map<String, File> files) {
		try {
			return postMultipart(url, params, files).getStatusLine().getStatusCode();
		} catch (IOException e) {
			e.printStackTrace();
			// -1000 can't be an HTTP status, so callers can tell a send failure apart from a
			// server reply.
			return -1000;
		}
	}

	private HttpResponse postMultipart(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Text parts are labelled text/plain in UTF-8, so non-ASCII values are sent as UTF-8
			// bytes.
			builder.addTextBody(e.getKey(), e.getValue(), ContentType.create("text/plain", "UTF-8"));
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			// This overload sends the file as application/octet-stream, with the file's own name
			// as the filename.
			builder.addBinaryBody(e.getKey(), e.getValue());
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(builder.build());
		return new DefaultHttpClient().execute(post);
	}
}
