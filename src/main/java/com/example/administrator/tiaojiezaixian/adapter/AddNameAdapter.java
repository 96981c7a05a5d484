/*
 * Lists TempClientInBo entries in a RecyclerView, each row showing the entry's name beside a
 * delete icon. The caller supplies the list through setData and a click listener through
 * setItemClickListener. Each holder captures the listener when it is created, and only the delete
 * icon reports clicks, passing the view and the holder's layout position.
 */
package com.example.administrator.tiaojiezaixian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.model.TempClientInBo;

import java.util.ArrayList;

public class AddNameAdapter extends RecyclerView.Adapter<AddNameAdapter.NameHolder> {

    private  Context mContext;
    private final LayoutInflater mInflater;
    /**
     * This is read when holders are created, so it has to be set before the RecyclerView first
     * creates views; holders made earlier keep a null listener and ignore clicks.
     */
    private OnRecyclerViewOnClickListener mListener ;
    /**
     * Starts empty so the adapter reports zero items before setData is called.
     */
    private ArrayList<TempClientInBo> userList =new ArrayList<>();

    public AddNameAdapter(Context c){
        this.mContext=c;
        this.mInflater = LayoutInflater.from(mContext);
    }
    //自定义监听事件
    public void setItemClickListener(OnRecyclerViewOnClickListener listener){
        this.mListener = listener;
    }
    @Override
    public NameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout_ attributes of the item XML are not
        // applied against the RecyclerView.
        View layout = mInflater.inflate(R.layout.add_name_item,null);
        return new NameHolder(layout,mListener);
    }

    @Override
    public void onBindViewHolder(NameHolder holder, int position) {
        holder.mName.setText(userList.get(position).getName());

    }

    @Override
    public int getItemCount() {
        if("".equals(userList)){
            return 0;
        }else{
            return userList.size();
        }
    }
    public class NameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //其中每个UI都要写出来,根据 子视图Layout中的控件形式决定

        private final TextView mName;
        private final ImageView mDelete;
        private final OnRecyclerViewOnClickListener listener ;

        public NameHolder(View itemView,OnRecyclerViewOnClickListener listener) {
            super(itemView);
            this.mName = itemView.findViewById(R.id.tv_name);
            this.mDelete = itemView.findViewById(R.id.im_delete);
            this.listener = listener;
            // Only the delete icon is wired, so a tap elsewhere on the row does nothing.
            this.mDelete.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                listener.OnItemClick(v, getLayoutPosition());
            }
        }
    }
    public void setData(ArrayList<TempClientInBo> userList){
        // Keeps the caller's list reference without copying it or notifying; call
        // notifyDataSetChanged afterwards, and later changes to the caller's list appear on the
        // next bind.
        this.userList = userList;
    }
}
