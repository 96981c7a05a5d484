/*
 * Shows files as rows of a name and a formatted size, reading each row from a HashMap with the
 * keys bookName and size. Taps are reported by position to an optional listener. setData replaces
 * the whole list. A null list yields zero rows, because getItemCount checks for it.
 */
package com.example.administrator.tiaojiezaixian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileHolder> {
    private Context mContext;
    private final LayoutInflater mInflater;
    private OnRecyclerViewOnClickListener mListener;
    /**
     * Raw HashMaps: bookName may be any object, but size must hold a Long, because
     * onBindViewHolder casts it.
     */
    private ArrayList<HashMap> fileList = new ArrayList<>();

    public FileListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public FileListAdapter.FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View layout = mInflater.inflate(R.layout.file_list, null);
        return new FileHolder(layout, mListener);
    }

    public void setData(ArrayList<HashMap> fileList) {
        this.fileList = fileList;
    }

    @Override
    public void onBindViewHolder(FileListAdapter.FileHolder holder, int position) {
        HashMap hashMap = fileList.get(position);
        // A space is appended after the name, and a missing bookName shows as "null ".
        holder.mDocName.setText(hashMap.get("bookName")+" ");
        // A size stored as an Integer or any other non-Long type throws ClassCastException. A
        // missing key yields null here.
        Long size = (Long) hashMap.get("size");
        holder.mDocLength.setText(FileUtils.formatFileSize(size));
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so onBindViewHolder is never called and never reads from a
        // null list.
        return fileList == null ? 0 : fileList.size();
    }

    /**
     * Holders capture the listener when they are created in onCreateViewHolder, so calling this
     * later does not reach rows that already exist.
     */
    public void setItemClickListener(OnRecyclerViewOnClickListener listener) {
        mListener = listener;
    }

    public class FileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mDocName;
        private final TextView mDocLength;
        private final TextView mTime;
        private OnRecyclerViewOnClickListener listener;

        public FileHolder(View itemView, OnRecyclerViewOnClickListener listener) {
            super(itemView);
            mDocName = itemView.findViewById(R.id.tv_doc_name);
            mDocLength = itemView.findViewById(R.id.tv_length);
            mTime = itemView.findViewById(R.id.tv_time);
            this.listener = listener;
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is the row's layout position, which matches an index into fileList
                // while the list is unchanged since the last layout.
                listener.OnItemClick(v, getLayoutPosition());
            }
        }
    }
}
