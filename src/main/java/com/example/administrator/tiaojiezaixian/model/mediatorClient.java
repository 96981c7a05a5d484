/*
 * Serializable record of a mediator's id, agency name and head image, held inside ClassicCaseBean.
 */
package com.example.administrator.tiaojiezaixian.model;

import java.io.Serializable;

/**
 * Must stay Serializable, because serializing a ClassicCaseBean also serializes this nested
 * object.
 */
public class mediatorClient implements Serializable {
    private String id;
    private String agencyName;
    private String headImgFile;

    public String getId() {
        return id;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public String getHeadImgFile() {
        return headImgFile;
    }
}
