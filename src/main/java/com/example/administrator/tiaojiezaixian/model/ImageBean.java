/*
 * Parcelable pair of an image path and its text. Objects are built with the public constructor or
 * rebuilt from a Parcel through CREATOR, with both strings written and read in the same order.
 */
package com.example.administrator.tiaojiezaixian.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageBean implements Parcelable {
    private String path;
    private String content;

    /**
     * Either argument may be null; writeString and readString carry null through unchanged.
     */
    public ImageBean(String path, String content) {
        this.path = path;
        this.content = content;
    }

    /**
     * Reads path then content, the same order writeToParcel writes them.
     */
    protected ImageBean(Parcel in) {
        path = in.readString();
        content = in.readString();
    }

    public String getPath() {
        return path;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(content);
    }

    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel in) {
            return new ImageBean(in);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };
}
