/*
 * Read-only record of a published document; nothing in the class assigns its fields.
 */
package com.example.administrator.tiaojiezaixian.model;

public class FileBean {
    private String id;
    private String title;
    private String image;
    private String content;
    private String publishUnit;
    private String publishTime;
    private String docDescription;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public String getPublishUnit() {
        return publishUnit;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getDocDescription() {
        return docDescription;
    }

    /**
     * Reads the same field as getDocDescription, so both getters always return the same value.
     */
    public String getDescription() {
        return docDescription;
    }
}
