/*
 * Callback for a long press on a list item at a position.
 */
package com.example.administrator.tiaojiezaixian.adapter;

import android.view.View;

public interface OnRecyclerItemLongListener {
    void onItemLongClick(View view, int position);
}
