/*
 * Uploads a stream to an FTP server with Apache Commons Net. The host is passed in, with getHost
 * supplying the stored or bundled value. getPort reads userinfo_share first and falls back to the
 * resource. uploadFile connects, logs in, switches to passive binary mode, makes sure the target
 * directory exists, and stores the file.
 */
package com.jalbeza.tgjhealth.utils;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.interf.HApplication;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.IOException;
import java.io.InputStream;

/**
 * FTP 上传。服务地址取自设置 ftp_host、ftp_port，userinfo_share 中的同名值优先。
 */
public class FtpUtil {

	public static String getHost() {
		return SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "ftp_host",
				HApplication.context.getString(R.string.ftp_host));
	}

	private static int getPort() {
		return SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "ftp_port",
				HApplication.context.getResources().getInteger(R.integer.ftp_port));
	}

	/** 上传到 path 目录下的 fileName，成功时为 true；连接或传输出错时为 false，input 总会关闭 */
	public static boolean uploadFile(String host, String username, String password, String path, String fileName,
			InputStream input) {
		FTPClient ftp = new FTPClient();
		try {
			ftp.connect(host, getPort());
			// On this early return the finally block still closes the input and disconnects.
			if (!ftp.login(username, password)) {
				return false;
			}
			// Passive mode has the client open the data connection, and binary type sends the
			// bytes unchanged.
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			// Whether the directory could be created is ignored, since it may already exist. Only
			// the directory change decides whether the store is attempted.
			ftp.makeDirectory(path);
			return ftp.changeWorkingDirectory(path) && ftp.storeFile(fileName, input);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				input.close();
				if (ftp.isConnected()) {
					ftp.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
