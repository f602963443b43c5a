package com.jalbeza.tgjhealth.bean;

/**
 * 体质辨识报告封装类
 * 
 */
public class ConstitutionReportBean {
}
