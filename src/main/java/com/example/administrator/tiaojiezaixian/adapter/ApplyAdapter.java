/*
 * Renders CenterBean cases into mediation_item rows through BaseRecycAdapter. Each row shows the
 * case explanation, the applicant, the apply date, a status label mapped from the numeric case
 * state and the party names joined from a JSON array string. The base class is used without a type
 * argument, so each item is cast to CenterBean when it is bound.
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

public class ApplyAdapter extends BaseRecycAdapter {
    /**
     * Held as a field rather than a local, so it keeps its value between binds; a case state
     * outside 0 to 8 leaves it unchanged.
     */
    private String status;

    public ApplyAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentView(int viewType) {
        return R.layout.mediation_item;
    }

    @Override
    public void onInitView(ViewHolder view, int position) {
        CenterBean item = (CenterBean) getItem(position);
        TextView name = view.findViewHolderId(R.id.tv_name);
        TextView title = view.findViewHolderId(R.id.tv_title);
        ImageView image = view.findViewHolderId(R.id.image);
        TextView apply_name = view.findViewHolderId(R.id.tv_apply_name);
        TextView time = view.findViewHolderId(R.id.tv_time);
        TextView tv_state = view.findViewHolderId(R.id.tv_state);
        title.setText(item.getCaseExplain());
        apply_name.setText("申诉人:"+item.getApplyClientName());
        time.setText("时间:"+item.getApplyDate());
        // Case states 0 to 8 map in order to: applying, assigning, in progress, awaiting
        // signature, awaiting closure, mediation failed, not approved, closed and cancelled.
        if(item.getCaseState()==0){
            status = "申请中";
        }else if(item.getCaseState()==1){
            status = "分配中";
        }else if(item.getCaseState()==2){
            status = "进行中";
        }else if(item.getCaseState()==3){
            status = "待签署";
        }else if(item.getCaseState()==4){
            status = "待结案";
        }else if(item.getCaseState()==5){
            status = "调解失败";
        }else if(item.getCaseState()==6){
            status = "未通过";
        }else if(item.getCaseState()==7){
            status = "已结案";
        }else if(item.getCaseState()==8){
            status = "已取消";
        }
        tv_state.setText(status);
        // nameList is JSON array text; ["A","B","C"] becomes "A、B、C", with the separator added
        // after every element except the last.
        String nameList = item.getNameList();
        StringBuffer buffer = new StringBuffer();
        // If nameList is null or not valid JSON, the name view is not set and keeps its earlier
        // text.
        if(nameList!=null){
            try {
                JSONArray jsonArray = new JSONArray(nameList);
                for(int i = 0;i<jsonArray.length();i++){
                    buffer.append(jsonArray.get(i));
                    if(i!=jsonArray.length()-1){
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
