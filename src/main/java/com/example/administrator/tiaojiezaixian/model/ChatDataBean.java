/*
 * Mutable holder for one chat message: the sender's id, description and nested SendClientBean, a
 * receiver type, the content with its content type, and the send time. Each field has a plain
 * getter and setter with no parsing or checks, so unset fields stay null and any string given is
 * kept as is.
 */
package com.example.administrator.tiaojiezaixian.model;

public class ChatDataBean {
    private  String sendClientDesc;
    private  String id;
    private  String sendClientId;
    private  String recType;
    /**
     * The setter stores the reference it receives, so changes made later to that SendClientBean
     * show through this message.
     */
    private  SendClientBean sendClient;
    private  String contentType;
    private  String content;
    /**
     * Kept as raw text; no date parsing happens here, so the format is whatever the setter
     * received.
     */
    private  String sendTime;

    public String getSendClientDesc() {
        return sendClientDesc;
    }

    public void setSendClientDesc(String sendClientDesc) {
        this.sendClientDesc = sendClientDesc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSendClientId() {
        return sendClientId;
    }

    public void setSendClientId(String sendClientId) {
        this.sendClientId = sendClientId;
    }

    public SendClientBean getSendClient() {
        return sendClient;
    }

    public void setSendClient(SendClientBean sendClient) {
        this.sendClient = sendClient;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getRecType() {
        return recType;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }
}
