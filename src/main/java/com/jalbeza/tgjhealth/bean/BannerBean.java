/*
 * Wraps one int id, set in the constructor and exposed only through getDrawableId.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * Banner Model
 *
 */
public class BannerBean {
	// Banner资源id
	private int drawableId;

	public BannerBean(int drawableId) {
		super();
		this.drawableId = drawableId;
	}

	public int getDrawableId() {
		return drawableId;
	}
}
