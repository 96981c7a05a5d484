/*
 * A read-only accid and token pair; with no setters, only reflection, such as Gson, can fill it.
 */
package com.example.administrator.tiaojiezaixian.voiceandvideo;

public class NETEASEBean {
    private String accid;
    private String token;

    public String getAccid() {
        return accid;
    }

    public String getToken() {
        return token;
    }
}
