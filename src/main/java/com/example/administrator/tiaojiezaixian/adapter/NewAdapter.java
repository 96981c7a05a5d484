/*
 * Binds NewsBean items into news_item rows: a title, a date, an image and a divider line. The
 * image URL is taken from a separate list at the same position. The URL list set by setUrl is
 * expected to line up, index by index, with the adapter's items.
 */
package com.example.administrator.tiaojiezaixian.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.model.NewsBean;
import com.squareup.picasso.Picasso;
import com.xu.xiong.publiclibrary.adapter.BaseRecycAdapter;
import com.xu.xiong.publiclibrary.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * 社会热点
 */
public class NewAdapter extends BaseRecycAdapter {
    /**
     * Starts empty, so the checks in onInitView skip the image until setUrl is called. setUrl then
     * stores the caller's list by reference.
     */
    private ArrayList<String> url = new ArrayList<>();

    public NewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentView(int viewType) {
        return R.layout.news_item;
    }

    public void setUrl(ArrayList<String> url) {
        this.url = url;
    }

    @Override
    public void onInitView(ViewHolder view, int position) {
        // The base adapter is raw, so each item is cast; an item that is not a NewsBean throws
        // ClassCastException.
        NewsBean newsdata = (NewsBean) getItem(position);
        TextView title = view.findViewHolderId(R.id.tv_title);
        TextView time = view.findViewHolderId(R.id.tv_time);
        ImageView image = view.findViewHolderId(R.id.im_image);
        View line = view.findViewHolderId(R.id.view7);
        title.setText(newsdata.getArticletitle());
        time.setText("日期: " + newsdata.getArticledatetime());
        // Only the non-empty check guards url.get, so once url has entries it needs one for every
        // position. For example, 3 URLs and 4 items throw at position 3.
        if (url.size() > 0){
            Picasso.with(context).load(url.get(position)).placeholder(R.drawable.pictures_no).into(image);
        }
        // Hides the divider on the row matching the last URL and shows it on the others (a
        // recycled row may have hidden it). With 5 URLs, position 4 hides it.
        if (url.size() == position + 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }
}
