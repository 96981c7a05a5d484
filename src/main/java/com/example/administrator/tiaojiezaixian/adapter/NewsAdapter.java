/*
 * Shows NewsBean article titles in home_item rows of a RecyclerView. Row taps are passed, with the
 * row position, to an optional listener. The list given to the constructor is read directly on
 * every count and bind. Changes made to that same list object appear after a notify call.
 */
package com.example.administrator.tiaojiezaixian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.model.NewsBean;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    private Context context;
    private ArrayList<NewsBean> mNewsList = new ArrayList<>();
    private final LayoutInflater mInflater;
    private OnRecyclerViewOnClickListener mListener;

    /**
     * mNewsList must not be null, because getItemCount reads its size. It is kept by reference,
     * not copied.
     */
    public NewsAdapter(Context context, ArrayList<NewsBean> mNewsList) {
        this.context = context;
        this.mNewsList = mNewsList;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Holders copy the listener when they are created, so it must be set before rows are built to
     * reach every row.
     */
    public void setItemClickListener(OnRecyclerViewOnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the XML root's layout_ attributes are not applied
        // inside the RecyclerView.
        View layout = mInflater.inflate(R.layout.home_item, null);
        return new NewsViewHolder(layout, mListener);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        // Binds only the title from the item at this position.
        holder.mTitle.setText(mNewsList.get(position).getArticletitle());
    }

    @Override
    public int getItemCount() {
        return mNewsList.size();
    }

    class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mTitle;
        private final TextView mTime;
        private final OnRecyclerViewOnClickListener listener;

        public NewsViewHolder(View itemView, OnRecyclerViewOnClickListener listener) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_title);
            mTime = itemView.findViewById(R.id.tv_time);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getLayoutPosition is the row's index in the last layout. It indexes mNewsList as
                // long as the list has not changed since then.
                listener.OnItemClick(v, getLayoutPosition());
            }
        }
    }

}
