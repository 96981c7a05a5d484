/*
 * Carries one message for a chat list, with more fields than the stored Chat: sender name and
 * avatar, voice, image and file details, send status, and read and removed flags. It is
 * Serializable, but the decoded Bitmap is transient. A deserialized copy therefore has a null
 * imagecontent, while imagePath and image survive.
 */
package com.example.administrator.tiaojiezaixian.chat;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.Date;

/**
 * One message in a chat list. tag: 1 text, 2 image, 3 voice, 4 file; sendSuccess: 0 pending,
 * 1 sent, 2 failed; send: sent by this user.
 */
public class ChatMessage implements Serializable {
    /**
     * Plain strings with no checks; any of them may be null until set.
     */
    private String keyId;
    private String userId;
    private String caseId;
    private String chatType;
    private String name;
    private String image;
    private String content;
    private String voiceContent;
    /**
     * transient because Bitmap does not implement Serializable; without it, serializing a message
     * holding an image would throw NotSerializableException.
     */
    private transient Bitmap imagecontent;
    private String imagePath;
    private String fileName;
    /**
     * A primitive long, so it reads 0 until set.
     */
    private long fileLength;
    /**
     * Null until set, unlike the primitive fields, which start at 0 or false.
     */
    private Date date;
    private int tag;
    /**
     * Starts at 0, the pending state, until set.
     */
    private int sendSuccess;
    /**
     * Starts as false until set.
     */
    private boolean send;
    private boolean readflag;
    /**
     * Starts as false until set.
     */
    private boolean remove;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    /**
     * userId and caseId can be set here but have no getters in this class.
     */
    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVoiceContent() {
        return voiceContent;
    }

    public void setVoiceContent(String voiceContent) {
        this.voiceContent = voiceContent;
    }

    public Bitmap getImagecontent() {
        return imagecontent;
    }

    public void setImagecontent(Bitmap imagecontent) {
        this.imagecontent = imagecontent;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getSendSuccess() {
        return sendSuccess;
    }

    public void setSendSuccess(int sendSuccess) {
        this.sendSuccess = sendSuccess;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public boolean isReadflag() {
        return readflag;
    }

    public void setReadflag(boolean readflag) {
        this.readflag = readflag;
    }

    public boolean isRemove() {
        return remove;
    }

    public void setRemove(boolean remove) {
        this.remove = remove;
    }
}
