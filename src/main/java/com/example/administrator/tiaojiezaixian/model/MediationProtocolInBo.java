/*
 * Parcelable set of one party's personal details. The public constructor fills eight fields;
 * clientId and sign are filled only when the object is rebuilt from a Parcel. writeToParcel and
 * the Parcel constructor must list all ten fields in the same order, since a Parcel holds values
 * by position, not by name.
 */
package com.example.administrator.tiaojiezaixian.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediationProtocolInBo implements Parcelable {
    private String identifyName;
    private Boolean gender;
    private String identify;
    private String tel;
    private String address;
    private String birth;
    private String nation;
    private String profession;
    private String clientId;
    /**
     * No setter and no constructor argument sets clientId or sign, so on an object made with the
     * public constructor both stay null.
     */
    private String sign;

    /**
     * Every argument is a String except gender, so swapping two String arguments compiles without
     * complaint and only shows up as wrong data.
     */
    public MediationProtocolInBo(String identifyName, Boolean gender, String identify, String tel, String address, String birth, String nation, String profession) {
        this.identifyName = identifyName;
        this.gender = gender;
        this.identify = identify;
        this.tel = tel;
        this.address = address;
        this.birth = birth;
        this.nation = nation;
        this.profession = profession;
    }

    protected MediationProtocolInBo(Parcel in) {
        identifyName = in.readString();
        // readValue reads the type tag that writeValue wrote, so a null gender comes back as null;
        // the class loader lets it resolve Boolean.
        gender = (Boolean) in.readValue(Boolean.class.getClassLoader());
        identify = in.readString();
        tel = in.readString();
        address = in.readString();
        birth = in.readString();
        nation = in.readString();
        profession = in.readString();
        clientId = in.readString();
        sign = in.readString();
    }

    public String getIdentifyName() {
        return identifyName;
    }

    public Boolean isGender() {
        return gender;
    }

    public String getIdentify() {
        return identify;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getBirth() {
        return birth;
    }

    public String getNation() {
        return nation;
    }

    public String getProfession() {
        return profession;
    }

    public String getClientId() {
        return clientId;
    }

    public String getSign() {
        return sign;
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifyName);
        // writeValue is used instead of a primitive write because gender is a nullable Boolean; it
        // records the type with the value so the reader can restore null.
        dest.writeValue(gender);
        dest.writeString(identify);
        dest.writeString(tel);
        dest.writeString(address);
        dest.writeString(birth);
        dest.writeString(nation);
        dest.writeString(profession);
        dest.writeString(clientId);
        dest.writeString(sign);
    }

    public static final Creator<MediationProtocolInBo> CREATOR = new Creator<MediationProtocolInBo>() {
        @Override
        public MediationProtocolInBo createFromParcel(Parcel in) {
            return new MediationProtocolInBo(in);
        }

        @Override
        public MediationProtocolInBo[] newArray(int size) {
            return new MediationProtocolInBo[size];
        }
    };
}
