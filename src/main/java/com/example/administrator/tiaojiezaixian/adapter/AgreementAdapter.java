/*
 * Shows MediationProtocolInBo records as agreement_item rows, each with a masked ID number, name,
 * birth date, sex, nation, profession, phone and address. setSaveData installs the list and
 * setItemClickListener the listener, which each holder captures when it is created. A tap anywhere
 * on a row reports the view and its layout position.
 */
package com.example.administrator.tiaojiezaixian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.model.MediationProtocolInBo;

import java.util.ArrayList;

public class AgreementAdapter extends RecyclerView.Adapter<AgreementAdapter.AgreeHolder> {
    private Context mContext;
        private final LayoutInflater mInflater;
    /**
     * This is read when holders are created, so it has to be set before the list first shows rows.
     */
    private OnRecyclerViewOnClickListener mListener ;
    /**
     * Starts empty so the adapter reports zero items until setSaveData is called.
     */
    private ArrayList<MediationProtocolInBo> dataList =new ArrayList<>();

        public AgreementAdapter(Context c){
        this.mContext=c;
            this.mInflater = LayoutInflater.from(mContext);
    }
    //自定义监听事件
    public void setItemClickListener(OnRecyclerViewOnClickListener listener){
        this.mListener = listener;
    }
    @Override
    public AgreeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = mInflater.inflate(R.layout.agreement_item,null);
        return new AgreeHolder(layout,mListener);
    }

    @Override
    public void onBindViewHolder(AgreeHolder holder, int position) {
        // An empty or null identify skips the ID field, so that TextView keeps whatever text it
        // already had.
        if(!TextUtils.isEmpty(dataList.get(position).getIdentify())){
            String identify = dataList.get(position).getIdentify();
            // A value longer than four characters has its last four replaced with asterisks, so
            // "12345678" shows as "1234****"; four characters or fewer are shown unchanged.
            if(dataList.get(position).getIdentify().length()>4){
                 identify = identify.substring(0,identify.length() - 4);
                identify =identify +"****";
                holder.mNum.setText(identify);
            }else{
                holder.mNum.setText(identify);
            }

        }
        holder.mName.setText(dataList.get(position).getIdentifyName());
        String birth = dataList.get(position).getBirth();
        if(!TextUtils.isEmpty(birth)){
            // Keeps only the text before the first space, so a date-time value shows just its date
            // part.
            holder.mBirth.setText(birth.split(" ")[0]);
        }
        // The boolean gender maps to 男 (male) when true and 女 (female) otherwise.
        if(dataList.get(position).isGender()){
            holder.mSex.setText("男");
        }else{
            holder.mSex.setText("女");
        }
        holder.mNation.setText(dataList.get(position).getNation());
        holder.mJob.setText(dataList.get(position).getProfession());
        holder.mTel.setText(dataList.get(position).getTel());
        holder.mAddress.setText(dataList.get(position).getAddress());

    }

    @Override
    public int getItemCount() {
        if("".equals(dataList)){
            return 0;
        }else{
            return dataList.size();
        }
    }
    public class AgreeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //其中每个UI都要写出来,根据 子视图Layout中的控件形式决定
        private final TextView mName;
        private final TextView mBirth;
        private final TextView mNum;
        private final TextView mSex;
        private final TextView mNation;
        private final TextView mJob;
        private final TextView mAddress;
        private final TextView mTel;
        private final OnRecyclerViewOnClickListener listener ;

        public AgreeHolder(View itemView,OnRecyclerViewOnClickListener listener) {
            super(itemView);
            //这里是子视图Layout中的id
            this.mName = itemView.findViewById(R.id.tv_name);
            this.mBirth = itemView.findViewById(R.id.tv_birth);
            this.mNum = itemView.findViewById(R.id.tv_num);
            this.mSex = itemView.findViewById(R.id.tv_sex);
            this.mNation = itemView.findViewById(R.id.tv_nation);
            this.mJob = itemView.findViewById(R.id.tv_job);
            this.mAddress = itemView.findViewById(R.id.tv_address);
            this.mTel = itemView.findViewById(R.id.tv_tel);
            this.listener = listener;
            // The whole row is the click target, unlike the name list, where only the delete icon
            // is.
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            if(listener != null){
                listener.OnItemClick(v, getLayoutPosition());
            }
        }
    }
    public void setSaveData(ArrayList<MediationProtocolInBo> dataList){
        // Stores the reference without copying it; the caller must call notifyDataSetChanged to
        // refresh the view.
        this.dataList = dataList;
    }
}
