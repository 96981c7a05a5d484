/*
 * Lists FileBean titles in doc_item rows of a RecyclerView. Taps are passed by position to an
 * optional OnRecyclerViewOnClickListener. The list comes from the constructor and can be swapped
 * with setListData. Each holder captures the listener at the moment it is created.
 */
package com.example.administrator.tiaojiezaixian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.model.FileBean;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
    private Context context;
    private List<FileBean> mFileList = new ArrayList<>();
    private final LayoutInflater mInflater;
    private OnRecyclerViewOnClickListener mListener;

    /**
     * mFileList must not be null, because getItemCount calls size() on it.
     */
    public FileAdapter(Context context, List<FileBean> mFileList) {
        this.context = context;
        this.mFileList = mFileList;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference without copying or notifying. The non-null rule from the
     * constructor applies here too, because getItemCount reads this list's size.
     */
    public void setListData(List<FileBean> mFileList) {
        this.mFileList = mFileList;
    }

    /**
     * Must be called before the RecyclerView creates holders. Holders that already exist keep the
     * listener they were built with.
     */
    public void setItemClickListener(OnRecyclerViewOnClickListener listener) {
        this.mListener = listener;

    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the XML root's layout_ attributes are not applied, so the row's
        // width and height are left to the LayoutManager's defaults.
        View layout = mInflater.inflate(R.layout.doc_item, null);
        return new FileViewHolder(layout, mListener);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        // Only the title is bound. The index is valid as long as the list has not changed since
        // getItemCount was last read.
        holder.mTitle.setText(mFileList.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return mFileList.size();
    }

    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mTitle;
        private final TextView mTime;
        private final OnRecyclerViewOnClickListener listener;

        public FileViewHolder(View itemView, OnRecyclerViewOnClickListener listener) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_title);
            mTime = itemView.findViewById(R.id.tv_time);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the row's position in the last layout, which indexes mFileList while the
                // list is unchanged.
                listener.OnItemClick(v, getLayoutPosition());
            }
        }
    }

}
