/*
 * Shows strings in case_item rows through BaseRecycAdapter, casting each item from the base's
 * getItem to String for the case_name text.
 */
package com.example.administrator.tiaojiezaixian.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;
import com.xu.xiong.publiclibrary.adapter.BaseRecycAdapter;
import com.xu.xiong.publiclibrary.adapter.ViewHolder;

import java.util.ArrayList;

public class CaseAdapter  extends BaseRecycAdapter {
    private ArrayList<String> caselist;

    public CaseAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentView(int viewType) {
        return R.layout.case_item;
    }

    @Override
    public void onInitView(ViewHolder view, int position) {
        TextView caseName = view.findViewHolderId(R.id.case_name);
        caseName.setText((String) getItem(position));
    }
    /**
     * Stores the list in this class's own field only; onInitView reads items through the base's
     * getItem, not from caselist.
     */
    public void setData(ArrayList<String> caselist){
        this.caselist = caselist;
    }
}
