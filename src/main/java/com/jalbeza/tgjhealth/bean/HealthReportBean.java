/*
 * Describes one downloadable health report file: its name, creation time, file name and size as
 * strings, plus a hasDownloaded flag that starts false and changes only through its setter.
 */
package com.jalbeza.tgjhealth.bean;

public class HealthReportBean{

	private String rptName;
	private String createTime;
	private String filelName;
	private String fileSize;
	//标识是否已下载
	private boolean hasDownloaded=false;
	
	public void setHasDownloaded(boolean hasD){
		this.hasDownloaded = hasD;
	}
	
	public boolean getHasDownloaded(){
		return this.hasDownloaded;
	}
	
	public void setRptName(String rpt) {
		this.rptName = rpt;
	}
	
	public String getRptName(){
		return this.rptName;
	}
	
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public String getCreateTime(){
		return this.createTime;
	}
	
	/**
	 * The accessors keep the field's spelling filelName, so callers must use setFilelName and
	 * getFilelName.
	 */
	public void setFilelName(String fileName) {
		this.filelName = fileName;
	}
	
	public String getFilelName(){
		return this.filelName;
	}
	
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	
	public String getFileSize(){
		return this.fileSize;
	}
}
