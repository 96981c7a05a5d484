/*
 * Binds MemberBean items into adjuster_item rows through the BaseRecycAdapter base, which supplies
 * getItem and the holder's view lookup. Each row loads the head image with Picasso, showing a
 * placeholder until it arrives, and displays the name, the skill and a role label chosen from the
 * client state.
 */
package com.example.administrator.tiaojiezaixian.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.model.MemberBean;
import com.squareup.picasso.Picasso;
import com.xu.xiong.publiclibrary.adapter.BaseRecycAdapter;
import com.xu.xiong.publiclibrary.adapter.ViewHolder;

public class AdjusterAdapter extends BaseRecycAdapter<MemberBean> {

    public AdjusterAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentView(int viewType) {
        return R.layout.adjuster_item;
    }

    @Override
    public void onInitView(ViewHolder view, int position) {
        MemberBean item = getItem(position);
        ImageView image = view.findViewHolderId(R.id.im_image);
        TextView name = view.findViewHolderId(R.id.tv_name);
        TextView skill = view.findViewHolderId(R.id.tv_skill);
        view.findViewHolderId(R.id.line);
        TextView jobposition = view.findViewHolderId(R.id.tv_job_position);
        // The member's head image file name is appended to a fixed upload path, and pictures_no
        // shows while the image loads.
        Picasso.with(context).load("https://mediation.example/arbitrate/uploads/client/"+item.getHeadImgFile()).placeholder(R.drawable.pictures_no).into(image);
        name.setText(item.getIdentifyName());
        skill.setText(item.getSkill());
        String state = item.getClientState();
        // Only the states "Mediator" and "MediationAgency" set a label; for any other state the
        // view keeps whatever text it already had.
        if(state.equals("Mediator")){
            jobposition.setText("(调解员)");
        }else if(state.equals("MediationAgency")){
            jobposition.setText("(机构负责人)");
        }
    }
}
