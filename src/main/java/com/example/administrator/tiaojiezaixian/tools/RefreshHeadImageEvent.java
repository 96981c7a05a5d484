package com.example.administrator.tiaojiezaixian.tools;

/**
 * Event holding one boolean set when built and read via getMsg.
 */
public class RefreshHeadImageEvent {
    private boolean isRefresh;
    public RefreshHeadImageEvent(boolean msg) {
        isRefresh = msg;
    }
    public boolean getMsg() {
        return isRefresh;
    }
}
