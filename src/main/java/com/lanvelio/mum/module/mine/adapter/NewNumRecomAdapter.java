/*
 * Lists NewNumRecomBean entries. Each row shows a name, a source icon chosen by the entry's type
 * code and a status label chosen by its status code. Unlike the other adapters here, setList does
 * not refresh the view, so rows change only after a later notify call. removeAll empties the
 * current list and redraws.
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
import com.lanvelio.mum.module.mine.bean.NewNumRecomBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻号推荐列表适配器
 */
public class NewNumRecomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<NewNumRecomBean> datas = new ArrayList<>();

    public NewNumRecomAdapter(Context mContext) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the list reference without calling notifyDataSetChanged, so the caller must trigger a
     * redraw itself.
     */
    public void setList(List<NewNumRecomBean> list){
        datas = list;
    }

    /**
     * Calls clear on the list last passed to setList, so the caller's own list object is emptied
     * as well.
     */
    public void removeAll(){
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_newnum_recom,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalViewHolder){
            ((NormalViewHolder) holder).mNameTV.setText(datas.get(position).getName());

            // Types "1", "2" and "3" pick the head, weibo and weixin drawables. Any other type
            // sets no image, so a recycled row keeps the icon it showed before.
            if ("1".equals(datas.get(position).getType())){
                ((NormalViewHolder) holder).mIconIV.setImageResource(R.drawable.icon_head_small);
            } else if ("2".equals(datas.get(position).getType())){
                ((NormalViewHolder) holder).mIconIV.setImageResource(R.drawable.icon_weibo_small);
            } else if ("3".equals(datas.get(position).getType())){
                ((NormalViewHolder) holder).mIconIV.setImageResource(R.drawable.icon_weixin_small);
            }
            // Status "1" shows the in-review label in gray2, and "2" shows the processed label in
            // color_newnum_status. Other values leave the recycled row's text and color unchanged.
            if ("1".equals(datas.get(position).getStatus())){
                ((NormalViewHolder) holder).mStatusTV.setText("审核中");
                ((NormalViewHolder) holder).mStatusTV.setTextColor(mContext.getResources()
                        .getColor(R.color.gray2));
            } else if ("2".equals(datas.get(position).getStatus())){
                ((NormalViewHolder) holder).mStatusTV.setText("已处理");
                ((NormalViewHolder) holder).mStatusTV.setTextColor(mContext.getResources()
                        .getColor(R.color.color_newnum_status));
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {

        private TextView mNameTV, mStatusTV;
        private ImageView mIconIV;

        public NormalViewHolder(View itemView) {
            super(itemView);
            mNameTV = (TextView) itemView.findViewById(R.id.inr_tv_name);
            mStatusTV = (TextView) itemView.findViewById(R.id.inr_tv_status);
            mIconIV = (ImageView) itemView.findViewById(R.id.inr_iv_icon);
        }
    }
}
