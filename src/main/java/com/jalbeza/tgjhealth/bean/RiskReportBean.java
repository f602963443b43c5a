/*
 * Declares a serializable type with no fields or methods.
 */
package com.jalbeza.tgjhealth.bean;

import java.io.Serializable;

public class RiskReportBean implements Serializable{
	private static final long serialVersionUID = 1L;
}
