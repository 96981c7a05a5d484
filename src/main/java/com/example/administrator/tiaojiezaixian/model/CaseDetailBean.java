/*
 * Read-only holder of a case's identifier, types, explanation and mediator text; the class never
 * assigns the fields itself.
 */
package com.example.administrator.tiaojiezaixian.model;

import java.io.Serializable;

/**
 * Serializable, and every field is a String, so the object can be passed whole between screens.
 */
public class CaseDetailBean implements Serializable {
    private String id;
    private String mediateType;
    private String caseType;
    private String caseExplain;
    private String mediatorInfo;

    public String getId() {
        return id;
    }

    public String getMediateType() {
        return mediateType;
    }

    public String getCaseType() {
        return caseType;
    }

    public String getCaseExplain() {
        return caseExplain;
    }

    public String getMediatorInfo() {
        return mediatorInfo;
    }
}
