/*
 * Holds one type string, fixed at construction because no setter exists.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * Event相关Model
 * 
 */
public class AnyEventTypeActivity {

	private String type;

	public AnyEventTypeActivity(String type) {
		super();
		this.type = type;
	}

	public String getType() {
		return type;
	}

}
