/*
 * Callback for a tap on a list item at a position.
 */
package com.example.administrator.tiaojiezaixian.adapter;

import android.view.View;

public interface OnRecyclerViewOnClickListener {
    void OnItemClick(View v, int position);
}
