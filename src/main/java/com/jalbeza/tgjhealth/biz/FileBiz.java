/*
 * Thin wrappers that create a fresh Net for each call and pass file download and upload requests
 * straight to it, returning whatever Net returns.
 */
package com.jalbeza.tgjhealth.biz;

import com.jalbeza.tgjhealth.utils.Net;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description: 逻辑处理类
 */
public class FileBiz {
	/**
	 * 
	 * @param serverpath
	 *            服務器路徑
	 * @param savepath
	 *            本地保存路徑
	 */
	public void downloadFileSpilt(String serverpath, String savepath) {
		Net net = new Net();
		net.downloadFileSpilt(serverpath, savepath);
	}

	/**
	 * 
	 * @param path
	 *            服務器路徑
	 * @param savePath
	 *            本地保存路徑
	 */
	public boolean downLoadFile(String path, String savePath) {
		Net net = new Net();
		return net.downloadFile(path, savePath);
	}

	public String uploadFile(String path, String requestUrl) {
		Net net = new Net();
		// The path is wrapped in a File without checking that it exists.
		File file = new File(path);
		return net.uploadFile(file, requestUrl);
	}

	/**
	 * 工具：提交文件.
	 */
	public int uploadFiles(String path, String actionUrls) {
		// No form fields are sent: params stays empty, and files holds one entry keyed by the
		// file's name, e.g. "/sdcard/a.jpg" goes under "a.jpg".
		Map<String, String> params = new HashMap<String, String>();
		Map<String, File> files = new HashMap<String, File>();
		File file = new File(path);
		files.put(file.getName(), file);
		Net net = new Net();
		return net.post(actionUrls, params, files);
	}

}
