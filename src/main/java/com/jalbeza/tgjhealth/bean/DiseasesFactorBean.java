/*
 * Disease factor entry holding a factor name, a result status and a medical description, each a
 * string with a plain setter and getter.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 致病因素Bean
 *
 */
public class DiseasesFactorBean {
    //因素名称
    private String factorName;
    //因素状态
    private String resultStatus;
    //因素详细
    private String medicalDesc;

    public void setFactorName(String factorName) {
        this.factorName = factorName;
    }

    public String getFactorName() {
        return this.factorName;
    }

    /**
     * Stored exactly as given; its values are not checked here.
     */
    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResultStatus() {
        return this.resultStatus;
    }

    public void setMedicalDesc(String medicalDesc) {
        this.medicalDesc = medicalDesc;
    }

    public String getMedicalDesc() {
        return this.medicalDesc;
    }
}
