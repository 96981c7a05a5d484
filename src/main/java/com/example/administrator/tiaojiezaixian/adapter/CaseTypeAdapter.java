/*
 * Shows a list of strings in a RecyclerView, with one casetype_layout row per string. Row taps go
 * to an optional OnCaseTypeOnClickListener along with the tapped row's position. Each holder
 * copies the listener when onCreateViewHolder builds it, so the listener has to be set before rows
 * are created. setData replaces the whole list at once.
 */
package com.example.administrator.tiaojiezaixian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;

import java.util.ArrayList;

public class CaseTypeAdapter extends RecyclerView.Adapter<CaseTypeAdapter.CaseTypeHolder> {
    private Context context;
    private ArrayList<String> caseTypeList = new ArrayList<>();
    private final LayoutInflater mInflater;
    private OnCaseTypeOnClickListener mListener;

    public CaseTypeAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only holders created after this call get the new listener. Holders already built keep the
     * one they captured, which may be null.
     */
    public void setItemClickListener(OnCaseTypeOnClickListener listener) {
        this.mListener = listener;

    }

    @Override
    public CaseTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so the layout_ attributes on the XML root are
        // not applied against the RecyclerView.
        View layout = mInflater.inflate(R.layout.casetype_layout, null);
        return new CaseTypeHolder(layout, mListener);
    }

    @Override
    public void onBindViewHolder(CaseTypeHolder holder, int position) {
        holder.mInfo.setText(caseTypeList.get(position));
    }

    @Override
    public int getItemCount() {
        return caseTypeList.size();
    }

    /**
     * Swaps in the caller's list by reference and does not notify. The caller has to call
     * notifyDataSetChanged for the RecyclerView to redraw with the new strings.
     */
    public void setData(ArrayList<String> caseTypeList) {
        this.caseTypeList = caseTypeList;
    }

    class CaseTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mInfo;
        private final OnCaseTypeOnClickListener listener;

        public CaseTypeHolder(View itemView, OnCaseTypeOnClickListener listener) {
            super(itemView);
            mInfo = itemView.findViewById(R.id.tv_info);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getLayoutPosition gives the row's index in the last layout. That index matches
                // caseTypeList as long as the list has not changed since then.
                listener.OnCaseItemClick(v, getLayoutPosition());
            }
        }
    }

}
