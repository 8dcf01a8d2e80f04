/*
 * Displays CommitBean comments. Each row shows the commenter's name, avatar, a comment time, the
 * comment text, and the title and thumbnail of the item commented on. The time text comes from
 * DateUtil.getStandardDate, with day-based values swapped for a plain date. setList replaces the
 * list and redraws.
 */
package com.lanvelio.mum.module.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvelio.mum.R;
import com.lanvelio.mum.module.mine.bean.CommitBean;
import com.lanvelio.mum.utils.DateUtil;
import com.lanvelio.mum.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论页适配器
 */
public class UserCommitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Empty until setList is called. If setList is given null, the list shows zero rows.
     */
    private List<CommitBean> datas = new ArrayList<>();

    public UserCommitAdapter(Context mContext) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setList(List<CommitBean> data) {
        this.datas = data;
        notifyDataSetChanged();
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.activity_pinglun_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder, which only ever creates NormalViewHolder
        // instances.
        NormalViewHolder holders = (NormalViewHolder) holder;
        holders.commit_name.setText(datas.get(position).getUsername());
        // Relative times ending in "天前" (days ago) are replaced by a year-month-day date. A null
        // or empty result shows no time.
        String date = DateUtil.getStandardDate(datas.get(position).getDateline());
        if (date == null || TextUtils.isEmpty(date)) {
            // Setting an empty string keeps a recycled row from showing an earlier comment's time.
            holders.commit_time.setText("");
        } else if (date.endsWith("天前")) {
            // This branch needs dateline to be a decimal string holding a long value, since
            // Long.parseLong throws NumberFormatException otherwise.
            holders.commit_time.setText(DateUtil.getDateToString(Long.parseLong(datas.get(position).getDateline()), "yyyy-MM-dd"));
        } else {
            holders.commit_time.setText(date);
        }
        holders.commit_content.setText(datas.get(position).getMessage());
        holders.commit_title.setText(datas.get(position).getTitle());
        // The avatar and thumbnail are loaded with dontAnimate, so Glide sets each image without
        // its default fade transition.
        Glide.with(mContext)
                .load(datas.get(position).getAvatar_url())
                .dontAnimate()
                .into(holders.commit_img);
        Glide.with(mContext)
                .load(datas.get(position).getThumb())
                .dontAnimate()
                .into(holders.iconIV);

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {

        /**
         * These fields are public, unlike the other holders here, so code outside the holder can
         * also reach these views.
         */
        public TextView commit_name, commit_time, commit_content, commit_title;
        public CircleImageView commit_img;
        public ImageView iconIV;

        public NormalViewHolder(View view) {
            super(view);
            commit_name = (TextView) view.findViewById(R.id.commit_name);
            commit_time = (TextView) view.findViewById(R.id.commit_time);
            commit_content = (TextView) view.findViewById(R.id.commit_content);
            commit_title = (TextView) view.findViewById(R.id.commit_title);
            commit_img = (CircleImageView) view.findViewById(R.id.commit_img);
            iconIV = (ImageView) view.findViewById(R.id.api_iv_icon);
        }
    }
}
