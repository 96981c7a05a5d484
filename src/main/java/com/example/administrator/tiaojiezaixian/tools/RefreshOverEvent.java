package com.example.administrator.tiaojiezaixian.tools;

/**
 * Event carrying one immutable boolean, returned by getMsg.
 */
public class RefreshOverEvent {
    private boolean isRefresh;
    public RefreshOverEvent(boolean msg) {
        isRefresh = msg;
    }
    public boolean getMsg() {
        return isRefresh;
    }
}
