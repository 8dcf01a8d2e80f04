/*
 * Binds OrderBean entries to rows inflated from item_car_brand. Each row shows a name, a
 * description, an icon loaded by Glide and a push indicator whose visibility follows the entry's
 * is_close flag. setList replaces the whole list and redraws every row.
 */
package com.lanvelio.mum.module.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvelio.mum.R;
import com.lanvelio.mum.module.mine.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Empty until setList is called; afterwards it is the caller's list, and null yields zero
     * rows.
     */
    private List<OrderBean> datas = new ArrayList<>();

    public OrderAdapter(Context mContext) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setList(List<OrderBean> list){
        datas = list;
        notifyDataSetChanged();
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_car_brand,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder, which only ever creates NormalViewHolder
        // instances.
        NormalViewHolder holders = (NormalViewHolder) holder;
        holders.mDesTV.setText(datas.get(position).getDes());
        holders.mNameTV.setText(datas.get(position).getName());
        // The icon is scaled with fitCenter, shows default_list_img while loading, then fades in.
        Glide.with(mContext)
                .load(datas.get(position).getIcon())
                .fitCenter()
                .placeholder(R.drawable.default_list_img)
                .crossFade()
                .into(holders.mIconIV);
        // Only "0" shows the indicator. "1", any other value and null all hide it, so every bind
        // sets visibility explicitly and nothing carries over from a recycled view.
        if ("0".equals(datas.get(position).getIs_close())){
            holders.mToggleIV.setVisibility(View.VISIBLE);
        } else if ("1".equals(datas.get(position).getIs_close())){
            holders.mToggleIV.setVisibility(View.GONE);
        } else {
            holders.mToggleIV.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    public static class NormalViewHolder extends RecyclerView.ViewHolder {

        private TextView mNameTV, mDesTV, mOrderNumTV;
        private ImageView mIconIV, mToggleIV;

        public NormalViewHolder(View itemView) {
            super(itemView);
            mNameTV = (TextView) itemView.findViewById(R.id.icb_tv_name);
            mIconIV = (ImageView) itemView.findViewById(R.id.icb_iv_icon);
            mDesTV = (TextView) itemView.findViewById(R.id.icb_tv_des);
            mToggleIV = (ImageView) itemView.findViewById(R.id.icb_iv_push);
        }
    }
}
