/*
 * Read-only holder of three text values; the class never assigns them, so each getter returns null
 * until filled from outside.
 */
package com.example.administrator.tiaojiezaixian.model;

public class CaseBean {
    private String caseExplain;
    private String applyClientName;
    private String nameList;

    public String getCaseExplain() {
        return caseExplain;
    }

    public String getApplyClientName() {
        return applyClientName;
    }

    public String getNameList() {
        return nameList;
    }
}
