/*
 * Parcelable record of one chat participant: the Parcel constructor and writeToParcel copy the
 * same five strings in the same order, and CREATOR joins them so Android can rebuild the object on
 * the other side.
 */
package com.example.administrator.tiaojiezaixian.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatMemberBean implements Parcelable {
    private String clientId;
    private String clientName;
    private String clientDesc;
    private String chatRoomId;
    private String caseid;

    /**
     * Read order must match the write order in writeToParcel exactly; swapping one side alone
     * would shift values into the wrong fields with no error.
     */
    protected ChatMemberBean(Parcel in) {
        clientId = in.readString();
        clientName = in.readString();
        clientDesc = in.readString();
        chatRoomId = in.readString();
        caseid = in.readString();
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientDesc() {
        return clientDesc;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public String getCaseid() {
        return caseid;
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientId);
        dest.writeString(clientName);
        dest.writeString(clientDesc);
        dest.writeString(chatRoomId);
        dest.writeString(caseid);
    }

    /**
     * Parcelable needs a public static field named CREATOR; without it, reading this type back
     * from a Parcel fails at run time.
     */
    public static final Creator<ChatMemberBean> CREATOR = new Creator<ChatMemberBean>() {
        @Override
        public ChatMemberBean createFromParcel(Parcel in) {
            return new ChatMemberBean(in);
        }

        @Override
        public ChatMemberBean[] newArray(int size) {
            // The returned array is empty slots of the given size; Android fills them itself.
            return new ChatMemberBean[size];
        }
    };
}
