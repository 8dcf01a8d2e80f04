/*
 * Binds a list of subscription entries into RecyclerView rows showing a name, a round icon, a
 * description, a follower count and a subscribe button, and reports clicks on the row or on the
 * button through two listener interfaces. Data lives in one list that addList and removeAll change
 * in place, and both binding and getItemCount read it by position. Each holder looks up its views
 * once when it is created, and every bind attaches fresh click handlers that carry that bind's
 * position. Both listeners have to be set before a row or its button is clicked.
 */
package com.lanvelio.mum.module.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvelio.mum.R;
import com.lanvelio.mum.module.find.bean.FindOrderBean;
import com.lanvelio.mum.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for subscription rows. The bTj flag (true for the recommended list) is never read while
 * binding; it is only passed back to both listeners so one adapter can serve two lists.
 */
public class FindOrderAdapter extends RecyclerView.Adapter {
	/**
	 * Starts empty, but the two-argument constructor replaces it with the caller's own list, so
	 * later addList and removeAll calls change that list too.
	 */
	private List<FindOrderBean> mData = new ArrayList<>();
	private Context mContext;
	private boolean bTj = true;
	FindOrderAdapter.OnItemClickListener onItemClickListener;
	FindOrderAdapter.OnItemOrderListener onItemOrderListener;

	public FindOrderAdapter(Context mContext) {
		this.mContext = mContext;
	}


	public FindOrderAdapter(Context mContext, List<FindOrderBean> mData) {
		this.mContext = mContext;
		this.mData = mData;
	}

	public FindOrderAdapter(Context mContext, boolean bTj) {
		this.mContext = mContext;
		this.bTj = bTj;
	}

	public void setOnItemClickListener(FindOrderAdapter.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnItemOrderListener(FindOrderAdapter.OnItemOrderListener onItemOrderListener) {
		this.onItemOrderListener = onItemOrderListener;
	}

	public void setbTj(boolean bTj) {
		this.bTj = bTj;
	}

	/**
	 * Neither addList nor removeAll notifies the RecyclerView, so the caller must call a notify
	 * method afterwards for the rows to redraw.
	 */
	public void addList(List<FindOrderBean> list) {
		mData.addAll(list);
	}

	public void removeAll() {
		mData.clear();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_find_order, parent, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof ItemViewHolder) {
			((ItemViewHolder) holder).mNameTV.setText(mData.get(position).getName());
			Glide.with(mContext).load(mData.get(position).getIcon()).into(((ItemViewHolder) holder).mIconIV);
			((ItemViewHolder) holder).mDesTV.setText(mData.get(position).getDes());
			((ItemViewHolder) holder).mCountTV.setText(mData.get(position).getFensi() + "人关注");
			// An id of "0" hides the subscribe button entirely; otherwise is_dy picks the icon,
			// where "1" shows the followed icon and "0", any other value or null shows the plain
			// follow icon.
			if ("0".equals(mData.get(position).getId())) {
				((ItemViewHolder) holder).mOrderIV.setVisibility(View.GONE);
			} else {
				((ItemViewHolder) holder).mOrderIV.setVisibility(View.VISIBLE);
				if ("0".equals(mData.get(position).getIs_dy())) {
					((ItemViewHolder) holder).mOrderIV.setImageResource(R.drawable.icon_follow);
				} else if ("1".equals(mData.get(position).getIs_dy())) {
					((ItemViewHolder) holder).mOrderIV.setImageResource(R.drawable.icon_follow_has);
				} else {
					((ItemViewHolder) holder).mOrderIV.setImageResource(R.drawable.icon_follow);
				}
			}

			((ItemViewHolder) holder).mOrderIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is the one captured at this bind, while bTj is read from the
					// field at click time, so a later setbTj call changes what clicks on rows that
					// are already bound report.
					onItemOrderListener.itemOrderClick(((ItemViewHolder) holder).mOrderIV, bTj, position);
				}
			});

			((ItemViewHolder) holder).mRootRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListener.itemClickClick(((ItemViewHolder) holder).mRootRL, bTj, position);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	class ItemViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout mRootRL;
		TextView mNameTV;
		ImageView mOrderIV;
		RoundImageView mIconIV;
		TextView mDesTV;
		TextView mCountTV;

		public ItemViewHolder(View itemView) {
			super(itemView);
			mRootRL = (RelativeLayout) itemView.findViewById(R.id.ifo_rl_root);
			mNameTV = (TextView) itemView.findViewById(R.id.ifo_tv_name);
			mOrderIV = (ImageView) itemView.findViewById(R.id.ifo_iv_order);
			mIconIV = (RoundImageView) itemView.findViewById(R.id.ifo_iv_icon);
			// Sets the icon view to the round display type once per holder, so binding never has
			// to.
			FindOrderAdapter.setImageView(mIconIV);
			mDesTV = (TextView) itemView.findViewById(R.id.ifo_tv_des);
			mCountTV = (TextView) itemView.findViewById(R.id.ifo_tv_count);
		}
	}

	/**
	 * Receives the clicked root view, the adapter's flag and the position the row was bound at.
	 */
	public interface OnItemClickListener {
		void itemClickClick(View view, boolean bTj, int pos);
	}

	public interface OnItemOrderListener {
		void itemOrderClick(View view, boolean bTj, int pos);
	}

	private static void setImageView(RoundImageView iv) {
		iv.setType(RoundImageView.TYPE_ROUND);

	}

}
