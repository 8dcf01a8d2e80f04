/*
 * Shows a list of MessageBean entries in a RecyclerView, one row per entry from the
 * item_message_push layout. setList swaps in a new list and redraws every row. onBindViewHolder
 * then fills each row's title, type name, date and icon from the entry at that position, loading
 * the icon through Glide. Each holder looks up its four views once per inflated row, so binding
 * does no lookups.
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
import com.lanvelio.mum.module.mine.bean.MessageBean;
import com.lanvelio.mum.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息适配器
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts empty, so getItemCount returns 0 before setList is called. After setList it holds the
     * caller's own list reference.
     */
    private List<MessageBean> datas = new ArrayList<>();


    public MessageAdapter(Context mContext) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the given list as-is and redraws all rows. Passing null makes the list show zero
     * rows.
     */
    public void setList(List<MessageBean> list){
        datas = list;
        notifyDataSetChanged();
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_message_push,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder holders = (NormalViewHolder) holder;
        holders.mDesTV.setText(datas.get(position).getTitle());
        holders.mNameTV.setText(datas.get(position).getType_name());
        // DateUtil formats the entry's time value as year/month/day with slashes.
        holders.mTimeTV.setText(DateUtil.getDateToString(datas.get(position).getTime(),"yyyy/MM/dd"));
        Glide.with(mContext)
                .load(datas.get(position).getIcon())
                .into(holders.mIconIV);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {

        private TextView mTimeTV, mNameTV, mDesTV;
        private ImageView mIconIV;

        public NormalViewHolder(View itemView) {
            super(itemView);
            mTimeTV = (TextView) itemView.findViewById(R.id.imp_tv_time);
            mNameTV = (TextView) itemView.findViewById(R.id.imp_tv_name);
            mDesTV = (TextView) itemView.findViewById(R.id.imp_tv_des);
            mIconIV = (ImageView) itemView.findViewById(R.id.imp_iv_icon);
        }
    }
}
