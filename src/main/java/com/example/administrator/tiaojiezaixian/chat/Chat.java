/*
 * Holds one stored chat message as a plain record of eight values. ChatDao writes these fields to
 * the CHAT1 table in the same order the constructor takes them, and builds instances back from a
 * cursor in that order.
 */
package com.example.administrator.tiaojiezaixian.chat;

/**
 * A stored chat message, kept through ChatDao.
 */
public class Chat {
    /**
     * keyId is the primary key. ChatDao.hasKey treats a null keyId as an entity without a key, and
     * an insert keeps this value rather than the SQLite row id.
     */
    private String keyId;
    private String userId;
    private String caseId;
    private String chatType;
    private String content;
    private int tag;
    /**
     * Stored as 1 or 0 in the SEND column and read back as true for any nonzero value.
     */
    private boolean send;
    /**
     * Stored as epoch milliseconds. A null date leaves its column unbound, so it is written as
     * NULL and reads back as null.
     */
    private java.util.Date date;

    /**
     * The argument order matches the cursor columns offset + 0 to offset + 7 that
     * ChatDao.readEntity passes in.
     */
    public Chat(String keyId, String userId, String caseId, String chatType, String content, int tag,
            boolean send, java.util.Date date) {
        this.keyId = keyId;
        this.userId = userId;
        this.caseId = caseId;
        this.chatType = chatType;
        this.content = content;
        this.tag = tag;
        this.send = send;
        this.date = date;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public boolean getSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }
}
