/*
 * Holds one session record as ten fields, with a getter and setter for each. DaoSession registers
 * it under Session.class with SessionDao.
 */
package com.example.administrator.tiaojiezaixian.chat;

public class Session {
    private String KeyId;
    private String MyID;
    private String UserID;
    private String Image;
    private String Name;
    private String Content;
    /**
     * Tag and CheckNum are primitives, so an object made with the empty constructor holds 0 for
     * both rather than null.
     */
    private int Tag;
    private long CheckNum;
    private String ChatType;
    /**
     * Typed with the fully qualified java.util.Date because the class has no import for it.
     */
    private java.util.Date Date;

    /**
     * Arguments are stored in declaration order with no checks, so any of the object fields may be
     * null.
     */
    public Session(String KeyId, String MyID, String UserID,
            String Image, String Name, String Content, int Tag, long CheckNum,
            String ChatType, java.util.Date Date) {
        this.KeyId = KeyId;
        this.MyID = MyID;
        this.UserID = UserID;
        this.Image = Image;
        this.Name = Name;
        this.Content = Content;
        this.Tag = Tag;
        this.CheckNum = CheckNum;
        this.ChatType = ChatType;
        this.Date = Date;
    }

    /**
     * Leaves every String and the Date null, and Tag and CheckNum at 0, until the setters fill
     * them.
     */
    public Session() {
    }


    public String getKeyId() {
        return KeyId;
    }

    public void setKeyId(String KeyId) {
        this.KeyId = KeyId;
    }

    public String getMyID() {
        return MyID;
    }

    public void setMyID(String MyID) {
        this.MyID = MyID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }


    public String getImage() {
        return Image;
    }


    public void setImage(String Image) {
        this.Image = Image;
    }


    public String getName() {
        return Name;
    }


    public void setName(String Name) {
        this.Name = Name;
    }


    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public int getTag() {
        return Tag;
    }


    public void setTag(int Tag) {
        this.Tag = Tag;
    }


    public long getCheckNum() {
        return CheckNum;
    }

    public void setCheckNum(long CheckNum) {
        this.CheckNum = CheckNum;
    }


    public String getChatType() {
        return ChatType;
    }


    public void setChatType(String ChatType) {
        this.ChatType = ChatType;
    }


    public java.util.Date getDate() {
        return Date;
    }


    public void setDate(java.util.Date Date) {
        this.Date = Date;
    }
}
