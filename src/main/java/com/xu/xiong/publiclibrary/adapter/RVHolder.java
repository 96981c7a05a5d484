/*
 * Pairs a RecyclerView item view with a ViewHolder that caches view lookups, so recycled items
 * reuse the same cache.
 */
package com.xu.xiong.publiclibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RVHolder extends RecyclerView.ViewHolder {
    private final ViewHolder viewHolder;

    public RVHolder(View itemView) {
        super(itemView);
        viewHolder = new ViewHolder(itemView);
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }
}
