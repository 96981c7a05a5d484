package com.example.administrator.tiaojiezaixian.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.model.CenterBean;
import com.xu.xiong.publiclibrary.adapter.BaseRecycAdapter;
import com.xu.xiong.publiclibrary.adapter.ViewHolder;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 已关闭列表
 */
public class OverAdapter extends BaseRecycAdapter<CenterBean> {
    private static final String[] STATES = {"申请中", "分配中", "进行中", "待签署", "待结案", "调解失败", "未通过", "已结案", "已取消"};

    public OverAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentView(int viewType) {
        return R.layout.mediation_item;
    }

    @Override
    public void onInitView(ViewHolder view, int position) {
        CenterBean data = getItem(position);
        TextView name = view.findViewHoderId(R.id.tv_name);
        TextView title = view.findViewHoderId(R.id.tv_title);
        TextView applyName = view.findViewHoderId(R.id.tv_apply_name);
        TextView time = view.findViewHoderId(R.id.tv_time);
        TextView state = view.findViewHoderId(R.id.tv_state);
        title.setText(data.getCaseExplain());
        applyName.setText("申诉人:" + data.getApplyClientName());
        time.setText("时间:" + data.getApplyDate());
        if (data.getCaseState() >= 0 && data.getCaseState() < STATES.length) {
            state.setText(STATES[data.getCaseState()]);
        }
        StringBuffer buffer = new StringBuffer();
        if (data.getNameList() != null) {
            try {
                JSONArray jsonArray = new JSONArray(data.getNameList());
                for (int i = 0; i < jsonArray.length(); i++) {
                    buffer.append(jsonArray.get(i));
                    if (i != jsonArray.length() - 1) {
                        buffer.append("、");
                    }
                }
                name.setText(buffer.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
