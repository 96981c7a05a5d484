/*
 * Mutable holder for one member profile: agency name, phone, id, client state, head image file,
 * skill, identify name and description. All fields are strings with plain getters and setters and
 * no validation, so any field not set stays null.
 */
package com.example.administrator.tiaojiezaixian.model;

public class MemberBean {
    private String agencyName;
    private String tel;
    private String id;
    /**
     * Held as text rather than a number, so checks on it must compare strings with equals.
     */
    private String clientState;
    /**
     * Stores whatever string is set; no path or address handling is done here.
     */
    private String headImgFile;
    private String skill;
    private String identifyName;
    private String description;

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getClientState() {
        return clientState;
    }

    public void setClientState(String clientState) {
        this.clientState = clientState;
    }

    public String getHeadImgFile() {
        return headImgFile;
    }

    public void setHeadImgFile(String headImgFile) {
        this.headImgFile = headImgFile;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getIdentifyName() {
        return identifyName;
    }

    public void setIdentifyName(String identifyName) {
        this.identifyName = identifyName;
    }
}
