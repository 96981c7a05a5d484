/*
 * Mutable record of one score entry: approver, related names and ids, a numeric score and type, a
 * reason and an operation time. Every field has a plain getter and setter with no checks. The int
 * fields start at 0 and the string fields at null, so a score or type of 0 looks the same as one
 * never set.
 */
package com.example.administrator.tiaojiezaixian.model;

public class IntegralBean {
    private String approve_user;
    private String apphead;
    private String bidname;
    private String pidname;
    private String jobid;
    /**
     * Any int is accepted, negatives included; nothing here limits the range.
     */
    private int score;
    /**
     * A bare int code; its meaning is not defined in this class, so callers compare the number
     * directly.
     */
    private int type;
    private String  hx_account;
    private String  name2;
    private String  reason;
    /**
     * Unlike jobid and rid, which are strings, this id is an int, so mixing them in comparisons
     * needs a conversion.
     */
    private int  id;
    /**
     * Stored as plain text with no date parsing, so sorting on it depends on the string format the
     * setter received.
     */
    private String operation_time;// 操作时间
    private String rid;

    public String getApprove_user() {
        return approve_user;
    }

    public void setApprove_user(String approve_user) {
        this.approve_user = approve_user;
    }

    public String getApphead() {
        return apphead;
    }

    public void setApphead(String apphead) {
        this.apphead = apphead;
    }

    public String getBidname() {
        return bidname;
    }

    public void setBidname(String bidname) {
        this.bidname = bidname;
    }

    public String getPidname() {
        return pidname;
    }

    public void setPidname(String pidname) {
        this.pidname = pidname;
    }

    public String getJobid() {
        return jobid;
    }

    public void setJobid(String jobid) {
        this.jobid = jobid;
    }

    public int getScore() {
        return score;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHx_account() {
        return hx_account;
    }

    public void setHx_account(String hx_account) {
        this.hx_account = hx_account;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getOperation_time() {
        return operation_time;
    }

    public void setOperation_time(String operation_time) {
        this.operation_time = operation_time;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
