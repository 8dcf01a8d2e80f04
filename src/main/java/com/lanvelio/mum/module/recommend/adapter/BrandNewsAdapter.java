/*
 * Binds a list of MasterBean articles to rows inflated from include_master_bottom. Each row shows
 * the author, the time, an optional sized thumbnail, counters and several tap targets. The caller
 * fills the data through setList, addList and removeAll, none of which notify the RecyclerView, so
 * the caller has to trigger the refresh. Taps are forwarded with the row position to five listener
 * interfaces that the caller registers. The bOrder switch turns on a follow button and a header
 * tap for every row.
 */
package com.lanvelio.mum.module.recommend.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.lanvelio.mum.R;
import com.lanvelio.mum.common.data.Constants;
import com.lanvelio.mum.module.recommend.bean.MasterBean;
import com.lanvelio.mum.utils.DateUtil;
import com.lanvelio.mum.utils.UIUtils;
import com.lanvelio.mum.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class BrandNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts empty so getItemCount is 0 before any data. After setList it is the caller's own
     * list, so removeAll and addList change that list in place.
     */
    private List<MasterBean> datas = new ArrayList<MasterBean>();
    /**
     * When true, rows show the follow button and forward taps on the follow button and the header.
     * It is read at bind time, so a change shows only on rows bound afterwards.
     */
    private boolean bOrder = false;
    OnItemFromListener onItemFromListener;
    OnItemLinkListener onItemLinkListener;
    OnItemFromOrderListener onItemFromOrderListener;
    OnItemCollectionListener onItemCollectionListener;
    OnItemShareListener onItemShareListener;

    public BrandNewsAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setList(List<MasterBean> list) {
        this.datas = list;
    }

    public void removeAll() {
        this.datas.clear();
    }

    public void addList(List<MasterBean> list) {
        this.datas.addAll(list);
    }

    public boolean isbOrder() {
        return bOrder;
    }

    public void setbOrder(boolean bOrder) {
        this.bOrder = bOrder;
    }

    public interface OnItemFromListener {
        void FromClick(View view, int position);
    }

    public void setOnItemFromListener(OnItemFromListener onItemFromListener) {
        this.onItemFromListener = onItemFromListener;
    }

    public OnItemFromListener getOnItemFromListener() {
        return onItemFromListener;
    }

    public interface OnItemLinkListener {
        void LinkClick(View view, int position);
    }

    public void setOnItemLinkListener(OnItemLinkListener onItemLinkListener) {
        this.onItemLinkListener = onItemLinkListener;
    }

    public OnItemLinkListener getOnItemLinkListener() {
        return onItemLinkListener;
    }

    public interface OnItemFromOrderListener {
        void FromOrderClick(View view, int position);
    }

    public void setOnItemFromOrderListener(OnItemFromOrderListener onItemFromOrderListener) {
        this.onItemFromOrderListener = onItemFromOrderListener;
    }

    public OnItemFromOrderListener getOnItemFromOrderListener() {
        return onItemFromOrderListener;
    }

    public interface OnItemCollectionListener {
        void CollectionClick(View view, int position);
    }

    public void setOnItemCollectionListener(OnItemCollectionListener onItemCollectionListener) {
        this.onItemCollectionListener = onItemCollectionListener;
    }

    public OnItemCollectionListener getOnItemCollectionListener() {
        return onItemCollectionListener;
    }

    public interface OnItemShareListener {
        void ShareClick(View view, int position);
    }

    public void setOnItemShareListener(OnItemShareListener onItemShareListener) {
        this.onItemShareListener = onItemShareListener;
    }

    public OnItemShareListener getOnItemShareListener() {
        return onItemShareListener;
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NormalViewHolder holder = new NormalViewHolder(mLayoutInflater.inflate(R.layout.include_master_bottom, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final NormalViewHolder holders = (NormalViewHolder) holder;
        // Sets a default that the bOrder block further down may hide again, for example for
        // authors whose id is "0".
        if (bOrder) {
            holders.mOrderTV.setVisibility(View.VISIBLE);
        } else {
            holders.mOrderTV.setVisibility(View.GONE);
        }

        // The type string must parse as an int, or binding throws. Values other than 1 and 2 leave
        // the video badge as the recycled row had it.
        int type = Integer.parseInt(datas.get(position).getType());

        if (1 == type) {
            holders.mVideoIV.setVisibility(View.GONE);
        } else if (2 == type) {
            holders.mVideoIV.setVisibility(View.VISIBLE);
        }
        Glide.with(mContext)
                .load(datas.get(position).getSauthor_icon())
                .fitCenter()
                .placeholder(R.mipmap.app_icon)
                .crossFade()
                .into(holders.mIconRIV);
        holders.mNameTV.setText(datas.get(position).getSauthor());
        // The dateline is turned into a string by concatenation because DateUtil.getStandardDate
        // takes a string.
        holders.mTimeTV.setText(DateUtil.getStandardDate("" + datas.get(position).getDateline()));
        // A non-empty thumbnail shows the image block. Without one, both the image block and the
        // description are hidden.
        if (!TextUtils.isEmpty(datas.get(position).getThumb1())) {
            holders.mCenterRl.setVisibility(View.VISIBLE);
            holders.mDesTV.setVisibility(View.GONE);

            Glide.with(mContext)
                    .load(datas.get(position).getThumb1())
                    .asBitmap()
                    .placeholder(R.drawable.default_list_img)
                    .dontAnimate()
                    // A target on the row's own view: binding the row again cancels this load.
                    .into(new ViewTarget<ImageView, Bitmap>(holders.mImgRIV) {
                        @Override
                        public void getSize(SizeReadyCallback cb) {
                            // Asking for SIZE_ORIGINAL makes Glide decode at full size, so
                            // onResourceReady sees the image's real pixel dimensions.
                            cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Size the image view from the bitmap's proportions, then load the image into it
                            int imageWidth = resource.getWidth();
                            int imageHeight = resource.getHeight();
                            ViewGroup.LayoutParams para = holders.mImgRIV.getLayoutParams();
                            int sw = UIUtils.getScreenWidth() - Constants.Screen_Padding;
                            int sh = Constants.Max_Img_Height;
                            // Wide or square images wider than Width_Img_Change are scaled to the
                            // screen width minus padding, keeping the ratio. For example, with
                            // sw=1000, a 1200x600 image gets height 1000*600/1200=500. Narrower
                            // ones keep their own size.
                            if (imageWidth >= imageHeight) {
                                if (imageWidth > Constants.Width_Img_Change) {
                                    sh = sw * imageHeight / imageWidth;
                                    para.width = sw;
                                    para.height = sh;
                                } else {
                                    para.width = imageWidth;
                                    para.height = imageHeight;
                                }
                            } else {
                                // Tall images get a fixed height of Max_Img_Height and a
                                // proportional width. For example, with a maximum of 600, a
                                // 400x800 image becomes 400*600/800=300 wide. Integer division
                                // rounds down.
                                imageWidth = imageWidth * Constants.Max_Img_Height / imageHeight;
                                imageHeight = Constants.Max_Img_Height;
                                para.height = imageHeight;
                                para.width = imageWidth;
                            }
                            holders.mImgRIV.setLayoutParams(para);
                            // The view now has its final size, so a second, ordinary load puts the
                            // image into it and adds an error drawable. It uses the position
                            // captured when the row was bound.
                            Glide.with(mContext).
                                    load(datas.get(position).getThumb1())
                                    .placeholder(R.drawable.default_list_img)
                                    .error(R.drawable.default_list_img)
                                    .dontAnimate()
                                    .into(holders.mImgRIV);

                        }
                    });

        } else {
            holders.mCenterRl.setVisibility(View.GONE);
            holders.mDesTV.setVisibility(View.GONE);
            holders.mDesTV.setText(datas.get(position).getDes());
        }

        holders.mTitleTV.setText(datas.get(position).getTitle());
        holders.mReadNumTV.setText(datas.get(position).getViewnum());
        holders.mCollectNumTV.setText(datas.get(position).getCollect());
        // Only "0" counts as not collected. Any other value, null included, shows the pressed
        // icon.
        holders.mCollectIV.setImageResource("0".equals(datas.get(position).getIs_favorite()) ? R.drawable.icon_collection_shouye : R.drawable.icon_collection_press_shouye);

        // The link row shows only when is_yw is exactly "1".
        if ("1".equals(datas.get(position).getIs_yw())) {
            holders.mLinkLL.setVisibility(View.VISIBLE);
        } else {
            holders.mLinkLL.setVisibility(View.GONE);
        }

        if (bOrder) {
            // An author id of "0" gets no follow button. Otherwise is_dy "1" shows the followed
            // icon, and every other value shows the unfollowed one.
            if ("0".equals(datas.get(position).getSauthor_id())) {
                holders.mOrderTV.setVisibility(View.GONE);
            } else {
                holders.mOrderTV.setVisibility(View.VISIBLE);
                if ("0".equals(datas.get(position).getIs_dy())) {
                    holders.mOrderTV.setBackgroundResource(R.drawable.icon_follow);
                } else if ("1".equals(datas.get(position).getIs_dy())) {
                    holders.mOrderTV.setBackgroundResource(R.drawable.icon_follow_has);
                } else {
                    holders.mOrderTV.setBackgroundResource(R.drawable.icon_follow);
                }
            }

            holders.mOrderTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so it has to be registered
                    // before the row can be tapped. The same holds for every listener below.
                    onItemFromOrderListener.FromOrderClick(holders.mOrderTV, position);
                }
            });

            holders.mTopRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The follow button view is passed here, not the header that was tapped.
                    onItemFromListener.FromClick(holders.mOrderTV, position);
                }
            });
        }

        // These three handlers are attached whatever bOrder is, so the collect, share and link
        // listeners must always be set.
        holders.mCollectLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemCollectionListener.CollectionClick(holders.mCollectLL, position);
            }
        });

        holders.mShareIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemShareListener.ShareClick(holders.mShareIV, position);
            }
        });

        holders.mLinkLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemLinkListener.LinkClick(holders.mLinkLL, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private static void setImageView(RoundImageView imageView) {
        imageView.setType(RoundImageView.TYPE_ROUND);
    }

    /**
     * Looks up each child view once per inflated row, so binding only fills values in. The fields
     * are typed as plain ImageView, TextView and layouts, whatever the layout declares.
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIconRIV, mImgRIV, mVideoIV, mCollectIV, mShareIV;
        private TextView mNameTV, mTimeTV, mTitleTV, mReadNumTV, mCollectNumTV, mOrderTV, mDesTV;
        private LinearLayout mLinkLL, mCollectLL;
        private RelativeLayout mTopRL, mCenterRl;

        public NormalViewHolder(View itemView) {
            super(itemView);
            mIconRIV = (ImageView) itemView.findViewById(R.id.imb_riv_icon);
            mNameTV = (TextView) itemView.findViewById(R.id.imb_tv_name);
            mTimeTV = (TextView) itemView.findViewById(R.id.imb_tv_time);
            mImgRIV = (ImageView) itemView.findViewById(R.id.imb_riv_img);
            mVideoIV = (ImageView) itemView.findViewById(R.id.imb_iv_video);
            mTitleTV = (TextView) itemView.findViewById(R.id.imb_tv_title);
            mReadNumTV = (TextView) itemView.findViewById(R.id.imb_tv_readnum);
            mTopRL = (RelativeLayout) itemView.findViewById(R.id.imb_rl_top_order);
            mCenterRl = (RelativeLayout) itemView.findViewById(R.id.imb_rl_center);
            mDesTV = (TextView) itemView.findViewById(R.id.imb_tv_des);
            mCollectLL = (LinearLayout) itemView.findViewById(R.id.imb_ll_collection);
            mCollectNumTV = (TextView) itemView.findViewById(R.id.imb_tv_collection);
            mCollectIV = (ImageView) itemView.findViewById(R.id.imb_iv_collection);
            mShareIV = (ImageView) itemView.findViewById(R.id.imb_iv_share);
            mOrderTV = (TextView) itemView.findViewById(R.id.imb_tv_order);
            mLinkLL = (LinearLayout) itemView.findViewById(R.id.imb_ll_link);
        }
    }
}
