/*
 * Read-only record of an agreement and one party's personal details. Nothing in the class assigns
 * its fields, so each getter returns whatever was put in from outside, or null (false for
 * finalVersion) when nothing was.
 */
package com.example.administrator.tiaojiezaixian.model;

import java.io.Serializable;

/**
 * Serializable lets the whole record travel as one value, for example in an Intent extra; every
 * field is a String or boolean type, so serializing needs nothing more.
 */
public class AgreeBean implements Serializable {
    private String id;
    private String title;
    private String serialNumber;
    private String content;
    private String controversy;
    private String execute;
    private String oralAgree;
    private String externalDesc;
    private String identifyName;
    /**
     * Boxed Boolean, so it can be null when no gender was given; finalVersion below is a primitive
     * and reads false instead.
     */
    private Boolean gender;
    private String nation;
    private String birth;
    private String profession;
    private String tel;
    private String address;
    private String identify;
    private String mediatorTel;
    private boolean finalVersion;
    private String applyClientId;
    private String partAState;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getContent() {
        return content;
    }

    public String getControversy() {
        return controversy;
    }

    public String getExecute() {
        return execute;
    }

    public String getOralAgree() {
        return oralAgree;
    }

    public String getExternalDesc() {
        return externalDesc;
    }

    public String getIdentifyName() {
        return identifyName;
    }

    /**
     * Returns the boxed value as it is; unboxing a null result into a boolean throws
     * NullPointerException.
     */
    public Boolean isGender() {
        return gender;
    }

    public String getNation() {
        return nation;
    }

    public String getBirth() {
        return birth;
    }

    public String getProfession() {
        return profession;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getIdentify() {
        return identify;
    }

    public String getMediatorTel() {
        return mediatorTel;
    }

    public boolean isFinalVersion() {
        return finalVersion;
    }

    public String getApplyClientId() {
        return applyClientId;
    }

    public String getPartAState() {
        return partAState;
    }
}
