/*
 * Fills mediation_item rows from CenterBean items through the typed base adapter. Each row shows
 * the case explanation, the applicant, the application date, a text label chosen from the numeric
 * case state, and the names from a JSON array joined by 、. All text views are set on every bind,
 * so the values come from the item at that position.
 */
package com.example.administrator.tiaojiezaixian.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.model.CenterBean;
import com.xu.xiong.publiclibrary.adapter.BaseRecycAdapter;
import com.xu.xiong.publiclibrary.adapter.ViewHolder;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 调解列表
 */
public class MediationAdapter extends BaseRecycAdapter<CenterBean> {
    private String status;

    public MediationAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentView(int viewType) {
        return R.layout.mediation_item;
    }

    @Override
    public void onInitView(ViewHolder view, int position) {
        // Because the adapter is typed with CenterBean, getItem needs no cast.
        CenterBean data = getItem(position);
        TextView name = view.findViewHolderId(R.id.tv_name);
        TextView title = view.findViewHolderId(R.id.tv_title);
        ImageView image = view.findViewHolderId(R.id.image);
        TextView applyName = view.findViewHolderId(R.id.tv_apply_name);
        TextView time = view.findViewHolderId(R.id.tv_time);
        TextView state = view.findViewHolderId(R.id.tv_state);
        title.setText(data.getCaseExplain());
        applyName.setText("申诉人:" + data.getApplyClientName());
        time.setText("时间:" + data.getApplyDate());
        // Maps state codes 0 through 8 to fixed labels, one label per code; for example, 2 gives
        // 进行中 and 7 gives 已结案. Codes outside that range assign nothing in this chain.
        if (data.getCaseState() == 0) {
            status = "申请中";
        } else if (data.getCaseState() == 1) {
            status = "分配中";
        } else if (data.getCaseState() == 2) {
            status = "进行中";
        } else if (data.getCaseState() == 3) {
            status = "待签署";
        } else if (data.getCaseState() == 4) {
            status = "待结案";
        } else if (data.getCaseState() == 5) {
            status = "调解失败";
        } else if (data.getCaseState() == 6) {
            status = "未通过";
        } else if (data.getCaseState() ==7) {
            status = "已结案";
        } else if (data.getCaseState() == 8) {
            status = "已取消";
        }
        state.setText(status);
        // nameList is expected to hold JSON array text. Its elements are joined in order, so
        // ["a","b"] becomes a、b.
        String nameList = data.getNameList();
        StringBuffer buffer = new StringBuffer();
        // A null or unreadable nameList leaves the name text empty.
        if (nameList != null) {
            try {
                JSONArray jsonArray = new JSONArray(nameList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // jsonArray.get returns the element as an object, so numbers and nested values
                    // are appended in their string form.
                    buffer.append(jsonArray.get(i));
                    // The separator is skipped after the last element, so a single-element array
                    // such as ["a"] gives just a.
                    if (i != jsonArray.length() - 1) {
                        buffer.append("、");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Set on every bind, so a recycled row never shows the names of a row bound earlier.
        name.setText(buffer.toString());
    }
}
