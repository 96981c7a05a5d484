/*
 * Fills home_item rows with FileBean items through the untyped base adapter. For each position,
 * onInitView sets the title, an indented description, the publishing unit as author, the date part
 * of the publish time, and an image loaded from a fixed path plus the item's image name.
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

/**
 * 人民调解启发性典型案例
 */
public class DecisionCaseAdapter extends BaseRecycAdapter {
    public DecisionCaseAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentView(int viewType) {
        return R.layout.home_item;
    }

    @Override
    public void onInitView(ViewHolder view, int position) {
        // Each item is cast because the base adapter is raw; an item that is not a FileBean throws
        // ClassCastException.
        FileBean classicdata = (FileBean) getItem(position);
        TextView title = view.findViewHolderId(R.id.tv_title);
        TextView time = view.findViewHolderId(R.id.tv_time);
        TextView author = view.findViewHolderId(R.id.tv_author);//信息来源
        ImageView image = view.findViewHolderId(R.id.im_image);
        TextView description = view.findViewHolderId(R.id.tv_description);
        title.setText(classicdata.getTitle());
        // The leading full-width spaces indent the first line, and a null description appears as
        // the word null.
        description.setText("　　" + classicdata.getDocDescription() + "");
        author.setText("作者: " + classicdata.getPublishUnit());
        if (!TextUtils.isEmpty(classicdata.getPublishTime())) {
            // split(" ")[0] drops everything from the first space onward, so "x y" becomes "x". A
            // value without a space is shown whole.
            time.setText("日期: " + classicdata.getPublishTime().split(" ")[0]);
        } else {
            time.setText("日期: " + classicdata.getPublishTime());
        }
        // Picasso shows pictures_no while the remote image loads and writes the result into this
        // row's ImageView.
        Picasso.with(context).load("https://files.example/arbitrate/uploads/mediation/legaldoc/" + classicdata.getImage()).placeholder(R.drawable.pictures_no).into(image);
    }
}
