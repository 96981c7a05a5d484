package com.example.administrator.tiaojiezaixian.tools;

/**
 * Event wrapping one boolean given at construction, read through getMsg.
 */
public class RefreshWaitCaseEvent {
    private boolean isRefresh;
    public RefreshWaitCaseEvent(boolean msg) {
        isRefresh = msg;
    }
    public boolean getMsg() {
        return isRefresh;
    }
}
