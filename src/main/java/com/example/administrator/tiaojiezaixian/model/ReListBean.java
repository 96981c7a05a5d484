/*
 * Parcelable record of a person's id, name, phone and address. The only constructor takes a
 * Parcel, so new objects come from CREATOR or a subclass.
 */
package com.example.administrator.tiaojiezaixian.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReListBean implements Parcelable {
    private String id;
    private String identifyName;
    private String tel;
    private String address;

    /**
     * Reads the four strings in the order writeToParcel writes them; both lists must change
     * together.
     */
    protected ReListBean(Parcel in) {
        id = in.readString();
        identifyName = in.readString();
        tel = in.readString();
        address = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getIdentifyName() {
        return identifyName;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, name, phone and address in the order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(identifyName);
        dest.writeString(tel);
        dest.writeString(address);
    }

    public static final Creator<ReListBean> CREATOR = new Creator<ReListBean>() {
        @Override
        public ReListBean createFromParcel(Parcel in) {
            return new ReListBean(in);
        }

        @Override
        public ReListBean[] newArray(int size) {
            return new ReListBean[size];
        }
    };
}
