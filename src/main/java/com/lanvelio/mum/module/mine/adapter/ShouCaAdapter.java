/*
 * Renders ShouCangBean entries as article rows from shouc_item. Each row shows a title, the author
 * and author icon, a publish time, a view count, and either a thumbnail block or a text
 * description. The type field decides whether the video badge shows. Whether thumb1 is empty
 * decides which of the two center layouts appears. setList swaps the list and redraws all rows.
 */
package com.lanvelio.mum.module.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvelio.mum.R;
import com.lanvelio.mum.module.mine.bean.ShouCangBean;
import com.lanvelio.mum.utils.DateUtil;
import com.lanvelio.mum.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ShouCaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts empty. After setList it holds the caller's list, and null shows no rows.
     */
    private List<ShouCangBean> datas = new ArrayList<>();

    public ShouCaAdapter(Context mContext) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setList(List<ShouCangBean> list){
        datas = list;
        notifyDataSetChanged();
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.shouc_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder holders = (NormalViewHolder) holder;
        // Type must be a decimal integer string, because parseInt throws NumberFormatException on
        // null or non-numeric text.
        int type = Integer.parseInt(datas.get(position).getType());
        // Type 1 hides the video badge and 2 shows it. Any other value leaves the visibility the
        // recycled row already had.
        if (1 == type){
            holders.mVideoIV.setVisibility(View.GONE);
        } else if (2 == type){
            holders.mVideoIV.setVisibility(View.VISIBLE);
        }

        // The author icon is fitCenter-scaled, with default_list_img as placeholder and a fade-in.
        Glide.with(mContext)
                .load(datas.get(position).getSauthor_icon())
                .fitCenter()
                .placeholder(R.drawable.default_list_img)
                .crossFade()
                .into(holders.mIconCIV);
        holders.mNameTV.setText(datas.get(position).getTitle());
        holders.mFromTV.setText(datas.get(position).getSauthor());
        // getStandardDate takes a string, so the dateline is first concatenated onto an empty
        // string.
        holders.mPublishTimeTV.setText(DateUtil.getStandardDate(""+datas.get(position).getDateline()));
        holders.mReadNumTV.setText(datas.get(position).getViewnum());
        // A non-empty thumb1 shows the center image block and hides the description. A null or
        // empty thumb1 does the reverse and fills in des, since TextUtils.isEmpty is true for
        // null.
        if (!TextUtils.isEmpty(datas.get(position).getThumb1())){
            holders.mCenterRl.setVisibility(View.VISIBLE);
            holders.mDesTV.setVisibility(View.GONE);
            // centerCrop fills the thumbnail view, cropping the edges rather than leaving empty
            // bands.
            Glide.with(mContext)
                    .load(datas.get(position).getThumb1())
                    .centerCrop()
                    .placeholder(R.drawable.default_list_img)
                    .crossFade()
                    .into(holders.mImgRIV);
        } else {
            holders.mCenterRl.setVisibility(View.GONE);
            holders.mDesTV.setVisibility(View.VISIBLE);
            holders.mDesTV.setText(datas.get(position).getDes());
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {

        private TextView mNameTV, mFromTV, mPublishTimeTV, mReadNumTV, mDesTV;
        private ImageView mVideoIV;
        private ImageView mIconCIV, mImgRIV;
        private RelativeLayout mCenterRl;

        public NormalViewHolder(View itemView) {
            super(itemView);
            mNameTV = (TextView) itemView.findViewById(R.id.si_tv_title);
            mFromTV = (TextView) itemView.findViewById(R.id.si_tv_name);
            mIconCIV = (ImageView) itemView.findViewById(R.id.si_riv_icon);
            mPublishTimeTV = (TextView) itemView.findViewById(R.id.si_tv_publishnum);
            mImgRIV = (ImageView) itemView.findViewById(R.id.si_riv_img);
            mVideoIV = (ImageView) itemView.findViewById(R.id.si_iv_video);
            mReadNumTV = (TextView) itemView.findViewById(R.id.si_tv_readnum);
            mCenterRl = (RelativeLayout) itemView.findViewById(R.id.si_rl_center);
            mDesTV = (TextView) itemView.findViewById(R.id.si_tv_des);
        }
    }

    private static void setImageView(RoundImageView imageView) {
        imageView.setType(RoundImageView.TYPE_ROUND);
    }
}
