/*
 * Parcelable record of one application with its reason, time and state, all as strings, set once
 * through the constructor and copied in a fixed order to and from a Parcel.
 */
package com.example.administrator.tiaojiezaixian.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediatorBean implements Parcelable {
    private String applyReason;
    private String applyTime;
    private String applyState;

    /**
     * The only way to set the fields besides a Parcel; the class has no setters, so values do not
     * change after construction.
     */
    public MediatorBean(String applyReason, String applyTime, String applyState) {
        this.applyReason = applyReason;
        this.applyTime = applyTime;
        this.applyState = applyState;
    }

    /**
     * Reads reason, time, then state, the same order writeToParcel uses; changing one side alone
     * would move values into the wrong fields.
     */
    protected MediatorBean(Parcel in) {
        applyReason = in.readString();
        applyTime = in.readString();
        applyState = in.readString();
    }

    public String getApplyReason() {
        return applyReason;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getApplyState() {
        return applyState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used here; all three strings are written the same way in every case.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(applyReason);
        dest.writeString(applyTime);
        dest.writeString(applyState);
    }

    public static final Creator<MediatorBean> CREATOR = new Creator<MediatorBean>() {
        @Override
        public MediatorBean createFromParcel(Parcel in) {
            return new MediatorBean(in);
        }

        @Override
        public MediatorBean[] newArray(int size) {
            return new MediatorBean[size];
        }
    };
}
