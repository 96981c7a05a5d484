/*
 * Read-only pair of a name and a head image reference, never assigned inside the class.
 */
package com.example.administrator.tiaojiezaixian.model;

public class SendClientBean {
    private String identifyName;
    private String headImgFile;

    public String getIdentifyName() {
        return identifyName;
    }

    public String getHeadImgFile() {
        return headImgFile;
    }
}
