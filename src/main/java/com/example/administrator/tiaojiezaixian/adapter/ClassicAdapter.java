/*
 * Binds FileBean items into home_item rows through the base adapter. getContentView returns the
 * same layout for every view type, and onInitView fills a row's title, date, author, description
 * and image from the item at that position.
 */
package com.example.administrator.tiaojiezaixian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.model.FileBean;
import com.squareup.picasso.Picasso;
import com.xu.xiong.publiclibrary.adapter.BaseRecycAdapter;
import com.xu.xiong.publiclibrary.adapter.ViewHolder;

/***
 * 经典案例适配器
 */
public class ClassicAdapter extends BaseRecycAdapter {

    public ClassicAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentView(int viewType) {
        return R.layout.home_item;
    }

    @Override
    public void onInitView(ViewHolder view, int position) {
        // The base adapter is used without a type argument, so each item is cast here; an item of
        // another type throws ClassCastException.
        FileBean classicdata = (FileBean) getItem(position);
        TextView title = view.findViewHolderId(R.id.tv_title);
        TextView time = view.findViewHolderId(R.id.tv_time);
        TextView author = view.findViewHolderId(R.id.tv_author);//信息来源
        ImageView image = view.findViewHolderId(R.id.im_image);
        TextView description = view.findViewHolderId(R.id.tv_description);
        title.setText(classicdata.getTitle());
        if (!TextUtils.isEmpty(classicdata.getPublishTime())) {
            // Keeps only the text before the first space; for example, a publish time "x y" is
            // shown as "x".
            time.setText("日期: " + classicdata.getPublishTime().split(" ")[0]);
        } else {
            time.setText("日期: " + classicdata.getPublishTime());
        }

        // Two full-width spaces act as a first-line indent. A null description is shown as the
        // text null.
        description.setText("　　" + classicdata.getDocDescription() + "");
        author.setText("作者: " + classicdata.getPublishUnit());
        // The image address is a fixed server path plus the item's image name. The placeholder
        // drawable stays visible until Picasso finishes loading into the view.
        Picasso.with(context).load("https://files.example/arbitrate/uploads/mediation/legaldoc/" + classicdata.getImage()).placeholder(R.drawable.pictures_no).into(image);
    }

}
