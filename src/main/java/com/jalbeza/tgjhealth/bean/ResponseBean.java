/*
 * Serializable result holder returned by the service calls: a status code, a message and three
 * untyped payload slots.
 */
package com.jalbeza.tgjhealth.bean;

import java.io.Serializable;

/**
 * 接口返回数据类
 */
public class ResponseBean implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * CheckReportBiz puts the HTTP status code here, or -1000 when the request itself failed.
	 */
	private int status;		// 响应状态
	
	private String info;	// 响应信息描述
	
	/**
	 * Untyped, so callers must cast to whatever the producing method stored. In CheckReportBiz,
	 * object holds the parsed top-level map and object2 holds the built bean or list.
	 */
	private Object object;
	
	private Object object2;
	
	private Object object3;
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setObject(Object object) {
	    
		this.object = object;
	}

	public Object getObject() {
	    
		return object;
	}
	
	public void setObject2(Object object2) {
		
		this.object2 = object2;
	}
	
	public Object getObject2() {
		
		return object2;
	}
	
	public void setObject3(Object object3) {
		
		this.object3 = object3;
	}
	
	public Object getObject3() {
		
		return object3;
	}

	/**
	 * Prints only status and info; the three payload slots are left out.
	 */
	@Override
	public String toString() {
		return "ResponseBean [status=" + status + ", info=" + info + "]";
	}
}
