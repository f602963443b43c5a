/*
 * Holds the details of one downloadable file as received text, plus a local flag telling whether
 * it has been fetched.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 健康资讯文件（JKZX）
 */
public class JKZXBean {
	private String createTime;
	// 文件名，下载地址与本地保存路径都由它得出
	private String fileName;
	/**
	 * filePath has a setter but no getter in this class.
	 */
	private String filePath;
	private String fileSize;
	private String fileTitle;
	// 是否已下载到本地
	private boolean isDownLoaded;

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileTitle(String fileTitle) {
		this.fileTitle = fileTitle;
	}

	public String getFileTitle() {
		return fileTitle;
	}

	/**
	 * The flag is false until it is set. The getter is named getIsDownLoaded, so code that looks
	 * for an isX getter will not find it.
	 */
	public void setIsDownLoaded(boolean isDownLoaded) {
		this.isDownLoaded = isDownLoaded;
	}

	public boolean getIsDownLoaded() {
		return isDownLoaded;
	}
}
