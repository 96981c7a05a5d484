/*
 * Shows a plain String array as child_item rows, one tv_info text per element. The array comes
 * from setData and the click listener from setItemClickListener. Each holder keeps the listener it
 * was created with and reports taps on the whole row with the layout position, which the caller
 * can use as an index into the same array.
 */
package com.example.administrator.tiaojiezaixian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;

public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.AreaViewHolder> {
    private final LayoutInflater mInflater;
    private OnRecyclerViewOnClickListener mListener ;
    /**
     * Starts as an empty array so getItemCount returns 0 before setData; passing null to setData
     * would make getItemCount throw.
     */
    private String[] dataList = new String[0];
    private Context context;

    public AreaAdapter(Context c){
        this.context = c;
        this.mInflater = LayoutInflater.from(context);
    }
    //自定义监听事件
    public void setItemClickListener(OnRecyclerViewOnClickListener listener){
        this.mListener = listener;
    }
    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = mInflater.inflate(R.layout.child_item,null);
        return new AreaViewHolder(layout,mListener);
    }

    @Override
    public void onBindViewHolder(AreaViewHolder holder, int position) {
           holder.mInfo.setText(dataList[position]);
    }

    @Override
    public int getItemCount() {
        return dataList.length;
    }
    public void setData(String[] dataList){
        // Keeps the array reference as given; the caller must notify the adapter for the rows to
        // update.
        this.dataList = dataList;
    }
    class AreaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mInfo;
        private final OnRecyclerViewOnClickListener listener ;

        public AreaViewHolder(View itemView,OnRecyclerViewOnClickListener listener) {
            super(itemView);
            this.mInfo = itemView.findViewById(R.id.tv_info);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                listener.OnItemClick(v, getLayoutPosition());
            }
        }
    }
}
