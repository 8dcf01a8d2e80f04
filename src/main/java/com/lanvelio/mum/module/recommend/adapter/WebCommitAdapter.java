/*
 * Lists comments, one row per WebCommitBean, showing the time, user name, message text and avatar
 * in the webcommit_item layout. setList replaces the whole data set and refreshes the list at
 * once.
 */
package com.lanvelio.mum.module.recommend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvelio.mum.R;
import com.lanvelio.mum.module.recommend.bean.WebCommitBean;
import com.lanvelio.mum.utils.DateUtil;
import com.lanvelio.mum.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class WebCommitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Empty until setList is called, so the list shows no rows at first. setList then keeps the
     * caller's list object itself.
     */
    private List<WebCommitBean> datas = new ArrayList<WebCommitBean>();

    public WebCommitAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setList(List<WebCommitBean> list) {
        this.datas = list;
        // A full refresh, because the new list may differ in any row.
        notifyDataSetChanged();
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NormalViewHolder holder = new NormalViewHolder(mLayoutInflater.inflate(R.layout.webcommit_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NormalViewHolder holders = (NormalViewHolder) holder;
        // The dateline is concatenated into a string because DateUtil.getStandardDate takes a
        // string.
        holders.commit_time.setText(DateUtil.getStandardDate("" + datas.get(position).getDateline()));
        holders.commit_name.setText(datas.get(position).getUsername());
        holders.commit_message.setText(datas.get(position).getMessage());
        // The head_img placeholder shows while the avatar loads. centerCrop fills the round view
        // with no empty margins.
        Glide.with(mContext)
                .load(datas.get(position).getAvatar())
                .centerCrop()
                .placeholder(R.drawable.head_img)
                .crossFade()
                .into(holders.commit_image);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Finds the four views once when a row is inflated, so each bind only sets their content.
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        private TextView commit_name, commit_time, commit_message;
        private CircleImageView commit_image;

        public NormalViewHolder(View itemView) {
            super(itemView);
            commit_name = (TextView) itemView.findViewById(R.id.commit_name);
            commit_time = (TextView) itemView.findViewById(R.id.commit_time);
            commit_image = (CircleImageView) itemView.findViewById(R.id.commit_img);
            commit_message = (TextView) itemView.findViewById(R.id.commit_message);
        }
    }
}
