/*
 * Common response envelope: resultstate picks the path in ParseRequestCallBack, where 0 and 1 go
 * to success and other values to failure; message holds the server's text, which that class also
 * scans for a re-login notice. outbo and resulttype are kept as raw strings.
 */
package com.example.administrator.tiaojiezaixian.tools;

import java.io.Serializable;

public class RequestBaseParse<T> implements Serializable {

    private  String outbo;
    /**
     * Stays 0 if never set, and 0 is the state ParseRequestCallBack routes to onParseSuccess.
     */
    private int resultstate;
    private String resulttype;
    private String message;

    public String getResulttype() {
        return resulttype;
    }

    public void setResulttype(String resulttype) {
        this.resulttype = resulttype;
    }

    public int getResultstate() {
        return resultstate;
    }

    public void setResultstate(int resultstate) {
        this.resultstate = resultstate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOutbo() {
        return outbo;
    }

    public void setOutbo(String outbo) {
        this.outbo = outbo;
    }
}
