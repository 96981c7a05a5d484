/*
 * Read-only summary of one case for a list entry; nothing here assigns the fields.
 */
package com.example.administrator.tiaojiezaixian.model;

public class CenterBean {
    private String caseId;
    /**
     * Primitive int, so an unset state reads 0 and cannot be told apart from a state really sent
     * as 0.
     */
    private int caseState;
    private String caseExplain;
    private String applyClientName;
    private String applyDate;
    private String nameList;

    public String getCaseId() {
        return caseId;
    }

    public int getCaseState() {
        return caseState;
    }

    public String getCaseExplain() {
        return caseExplain;
    }

    public String getApplyClientName() {
        return applyClientName;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public String getNameList() {
        return nameList;
    }
}
