package com.example.administrator.tiaojiezaixian.model;

public class UserInfoBean {
    private String identifyName;
    private String tel;
    private boolean gender;
    private String birth;
    private String address;
    private String profession;
    private String nation;
    private String identify;
    private String headImgFile;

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
}
