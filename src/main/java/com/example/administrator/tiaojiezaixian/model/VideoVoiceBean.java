/*
 * Mutable holder, through its setters, of a show flag, a SurfaceView and an account string.
 */
package com.example.administrator.tiaojiezaixian.model;

import android.view.SurfaceView;

public class VideoVoiceBean {
    private boolean show;
    /**
     * Holds a live view object rather than data, so this bean is not meant to be serialized or
     * parcelled.
     */
    private SurfaceView surfaceView;
    private String account;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
