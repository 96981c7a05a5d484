package com.example.administrator.tiaojiezaixian.adapter;

import android.content.Context;

/**
 * 已关闭列表: a case shown as in the mediation list.
 */
public class OverAdapter extends MediationAdapter {

    public OverAdapter(Context context) {
        super(context);
    }
}
