/*
 * Caches findViewById results for one item view in a SparseArray keyed by view id.
 */
package com.xu.xiong.publiclibrary.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    /**
     * The cast is unchecked: if T does not match the found view's type, a ClassCastException
     * appears at the caller.
     */
    public <T extends View> T findViewHolderId(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
