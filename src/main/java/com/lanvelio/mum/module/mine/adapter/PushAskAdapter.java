/*
 * Shows a list of PushAskBean choices. Each row has a name and a check image that is visible only
 * when the entry is marked as chosen. setList replaces the list and redraws. A change to which
 * entry is chosen reaches the rows only after another setList or notify call.
 */
package com.lanvelio.mum.module.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelio.mum.R;
import com.lanvelio.mum.module.mine.bean.PushAskBean;

import java.util.ArrayList;
import java.util.List;

public class PushAskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts empty. After setList it is the caller's list, and null shows no rows.
     */
    private List<PushAskBean> datas = new ArrayList<>();


    public PushAskAdapter(Context mContext) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setList(List<PushAskBean> list){
        datas = list;
        notifyDataSetChanged();
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_push_style,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder holders = (NormalViewHolder) holder;
        holders.mNameTV.setText(datas.get(position).getName());
        // Both branches set visibility, so a recycled row never keeps the previous entry's check
        // mark.
        if (datas.get(position).isbChoose()){
            holders.mChooseIV.setVisibility(View.VISIBLE);
        } else {
            holders.mChooseIV.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {

        private TextView mNameTV;
        private ImageView mChooseIV;

        public NormalViewHolder(View itemView) {
            super(itemView);
            mNameTV = (TextView) itemView.findViewById(R.id.ips_tv_name);
            mChooseIV = (ImageView) itemView.findViewById(R.id.ips_iv_choose);
        }
    }
}
