/*
 * Adapts one page of ChatEmoji to a grid, drawing each cell as a square ImageView 40 dp on a side.
 * Cells whose id is 0 show nothing.
 */
package com.example.administrator.tiaojiezaixian.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One page of the emoji grid: each cell shows an emoji's drawable, a filler cell stays blank.
 */
public class FaceAdapter extends BaseAdapter {
    private Context context;
    private List<ChatEmoji> data;
    private int size;

    public FaceAdapter(Context context, List<ChatEmoji> list) {
        this.context = context;
        this.data = list;
        // Converts 40 dp to pixels, e.g. 40 × 2.0 density gives 80 px; the cast drops any
        // fraction.
        this.size = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since cells have no other stable id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever creates ImageViews for its cells.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        ChatEmoji emoji = data.get(position);
        if (emoji.getId() == 0) {
            // Clearing matters on reuse, since a recycled cell would otherwise still show the
            // emoji it held before.
            image.setImageDrawable(null);
        } else {
            image.setImageResource(emoji.getId());
        }
        return image;
    }
}
