/*
 * Callback for a click on a case-type item at a position.
 */
package com.example.administrator.tiaojiezaixian.adapter;

import android.view.View;

public interface OnCaseTypeOnClickListener {
    void OnCaseItemClick(View v, int position);
}
