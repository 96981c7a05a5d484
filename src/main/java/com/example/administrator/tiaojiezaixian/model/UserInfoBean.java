/*
 * Read-only profile of a user, with personal details and four image references; nothing in the
 * class assigns them.
 */
package com.example.administrator.tiaojiezaixian.model;

public class UserInfoBean {
    private String identifyName;
    private String tel;
    /**
     * Primitive boolean, so a gender that was never set reads false; AgreeBean uses a boxed
     * Boolean that can be null.
     */
    private boolean gender;
    private String birth;
    private String address;
    private String profession;
    private String nation;
    private String identify;
    private String headImgFile;
    /**
     * Three separate image references, each returned unchanged by its own getter and null when
     * unset.
     */
    private String identifyImgFile1;
    private String identifyImgFile2;
    private String identifyImgFile3;

    public String getIdentifyName() {
        return identifyName;
    }

    public String getTel() {
        return tel;
    }

    public boolean isGender() {
        return gender;
    }

    public String getBirth() {
        return birth;
    }

    public String getAddress() {
        return address;
    }

    public String getProfession() {
        return profession;
    }

    public String getNation() {
        return nation;
    }

    public String getIdentify() {
        return identify;
    }

    public String getHeadImgFile() {
        return headImgFile;
    }

    public String getIdentifyImgFile1() {
        return identifyImgFile1;
    }

    public String getIdentifyImgFile2() {
        return identifyImgFile2;
    }

    public String getIdentifyImgFile3() {
        return identifyImgFile3;
    }
}
