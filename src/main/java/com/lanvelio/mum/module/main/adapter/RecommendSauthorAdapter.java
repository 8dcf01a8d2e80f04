/*
 * List adapter for recommended accounts to follow: each row shows an avatar, a name, a follower
 * count and a follow icon whose image reflects the item's chosen flag. Rows reuse their views
 * through a holder stored as the view tag. Taps on the follow icon go with the row position to the
 * listener set through setOnItemFromOrderListener.
 */
package com.lanvelio.mum.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvelio.mum.R;
import com.lanvelio.mum.module.main.bean.RecomSauBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>推荐关注Adapter</p>
 */
public class RecommendSauthorAdapter extends BaseAdapter {

    private Context mContext;
    private List<RecomSauBean> beans;
    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public RecommendSauthorAdapter(Context context) {
        mContext = context;
        beans = new ArrayList<>();
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the passed list don't
     * show; this method does not call notifyDataSetChanged.
     */
    public void setList(List<RecomSauBean> beans){
        this.beans.clear();
        this.beans.addAll(beans);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyViewHolder viewHolder;
        // Null means no recycled row: inflate and cache the child views in a holder; otherwise
        // reuse the cached holder.
        if (convertView == null){
            viewHolder = new MyViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_sauthor,null);
            viewHolder.iconIV = convertView.findViewById(R.id.irs_iv_icon);
            viewHolder.orderIV = convertView.findViewById(R.id.irs_iv_follow);
            viewHolder.nameTV = convertView.findViewById(R.id.irs_tv_name);
            viewHolder.fensiTV = convertView.findViewById(R.id.irs_tv_care);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }
        Glide.with(mContext).load(beans.get(position).getIcon()).into(viewHolder.iconIV);
        viewHolder.nameTV.setText(beans.get(position).getName());
        // The count is followed by a suffix meaning people following, e.g. 12 shows as 12人关注.
        viewHolder.fensiTV.setText(beans.get(position).getFensi()+"人关注");
        if (beans.get(position).isbChoose()){
            viewHolder.orderIV.setImageResource(R.drawable.icon_follow_has);
        }else {
            viewHolder.orderIV.setImageResource(R.drawable.icon_follow);
        }
        // A new listener is set on every bind, so a recycled row reports its current position, not
        // the one it was inflated for.
        viewHolder.orderIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemFromOrderListener.FromOrderClick(viewHolder.orderIV,position);
            }
        });
        return convertView;
    }

    class MyViewHolder{
        private ImageView iconIV,orderIV;
        private TextView nameTV,fensiTV;
    }

    /**
     * Receives follow-icon taps; it must be set before the first tap, since the click handler
     * calls it directly.
     */
    OnItemFromOrderListener onItemFromOrderListener;

    public OnItemFromOrderListener getOnItemFromOrderListener() {
        return onItemFromOrderListener;
    }

    public void setOnItemFromOrderListener(OnItemFromOrderListener onItemFromOrderListener) {
        this.onItemFromOrderListener = onItemFromOrderListener;
    }

    public interface OnItemFromOrderListener {
        void FromOrderClick(View view, int position);
    }
}
