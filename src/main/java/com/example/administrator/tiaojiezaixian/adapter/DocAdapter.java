/*
 * Fills doc_item rows through the typed base adapter, setting each row's title and description
 * from the FileBean at that position.
 */
package com.example.administrator.tiaojiezaixian.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.model.FileBean;
import com.xu.xiong.publiclibrary.adapter.BaseRecycAdapter;
import com.xu.xiong.publiclibrary.adapter.ViewHolder;

/**
 * Because the adapter is typed with FileBean, getItem returns a FileBean with no cast.
 */
public class DocAdapter extends BaseRecycAdapter<FileBean> {
    public DocAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentView(int viewType) {
        return R.layout.doc_item;
    }

    @Override
    public void onInitView(ViewHolder view, int position) {
        FileBean item = getItem(position);
        TextView title = view.findViewHolderId(R.id.tv_title);
        TextView description = view.findViewHolderId(R.id.tv_description);
        title.setText(item.getTitle());
        description.setText(item.getDescription());
    }
}
