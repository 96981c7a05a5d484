/*
 * Serializable record of a published case, carrying a nested mediatorClient; nothing here assigns
 * the fields.
 */
package com.example.administrator.tiaojiezaixian.model;

import java.io.Serializable;

public class ClassicCaseBean implements Serializable {
    private String id;
    private String title;
    private String image;
    private String content;
    private String publishUnit;
    /**
     * The nested type is Serializable as well; if it were not, serializing this object would throw
     * NotSerializableException.
     */
    private mediatorClient mediatorClient;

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

    public mediatorClient getMediatorClient() {
        return mediatorClient;
    }
}
