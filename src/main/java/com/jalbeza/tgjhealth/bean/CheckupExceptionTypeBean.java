/*
 * Holds one row of a mixed list: an int row kind and an untyped payload, which the reader must
 * cast according to that kind.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 体检异常列表的一行：type 0 段标题、1 问题、2 重要指标、3 历次对比标题、4 历次结果；object 为该行的内容。
 */
public class CheckupExceptionTypeBean {

	private int type;
	private Object object;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
