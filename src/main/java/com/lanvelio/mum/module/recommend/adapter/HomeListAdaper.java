/*
 * Feeds a RecyclerView with a mixed list of MasterBean entries, picking one of several row layouts
 * per entry and filling it with text, Glide-loaded images and click handlers. getItemViewType maps
 * each entry's ad flag and numeric type string to an ITEM_TYPE ordinal, onCreateViewHolder turns
 * that ordinal into a holder class, and onBindViewHolder fills the row by checking which holder
 * class it received. Rows of type 999 hold a horizontal GridView whose own BaseAdapter shows
 * MasterRecomBean cells and reports cell taps with both the row and the cell position. Taps go out
 * through nine listener interfaces set by the caller, and the backing list is swapped with
 * setList, after which the caller must notify the adapter.
 */
package com.lanvelio.mum.module.recommend.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.lanvelio.mum.module.recommend.bean.MasterRecomBean;
import com.lanvelio.mum.utils.DateUtil;
import com.lanvelio.mum.utils.UIUtils;
import com.lanvelio.mum.utils.Utils;
import com.lanvelio.mum.view.RoundImageView;
import com.lanvelio.mum.view.textview.AlignTextView;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only the ordinals of these constants are used, as view types 0 to 6. getItemViewType and
     * onCreateViewHolder both compare against ordinal(), so reordering the constants changes the
     * ints but keeps both sides matched. ITEM7 marks ad rows and ITEM6 marks the type-999 grid
     * row.
     */
    public enum ITEM_TYPE {
        ITEM1,
        ITEM2,
        ITEM3,
        ITEM4,
        ITEM5,
        ITEM6,
        ITEM7
    }

    /**
     * Indexed by adapter position. setList stores the caller's list itself, so later edits to that
     * list show up on the next bind. When it is null, getItemCount reports 0.
     */
    private List<MasterBean> data = new ArrayList<>();
    /**
     * Used for every Glide request and for the grid adapters. It is cast to Activity when a grid
     * row is sized, so it must be an Activity whenever a type-999 row is bound.
     */
    private Context mContext;
    /**
     * Created once from the context and reused to inflate every row layout.
     */
    private LayoutInflater mLayoutInflater;

    /**
     * Each listener is null until its setter is called. It must be set before the matching view is
     * tapped, because the click handlers invoke it directly.
     */
    OnItemTagCloseListener listener;
    OnItemBrandListener onItemBrandListener;
    OnItemFromListener onItemFromListener;
    OnItemFromOrderListener onItemFromOrderListener;
    OnItemCollectionListener onItemCollectionListener;
    OnItemShareListener onItemShareListener;
    OnItemRecomSauthOrderListener onItemRecomSauthOrderListener;
    OnItemRecomSauthDetailListener onItemRecomSauthDetailListener;
    OnItemLinkListener onItemLinkListener;
    /**
     * Takes the context that all rows, the grid adapters and the Glide loads will use.
     */
    public HomeListAdaper(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list by reference without telling RecyclerView. Call notifyDataSetChanged or a
     * narrower notify afterwards so the count and the view types are read again.
     */
    public void setList(List<MasterBean> data) {
        this.data = data;
    }

    /**
     * Listener for the tag icon on the Item1 to Item4 holders. It has no matching getter.
     */
    public void setOnItemTagCloseListener(OnItemTagCloseListener listener) {
        this.listener = listener;
    }

    /**
     * The getter and setter pairs only store or return a listener. The fields are read when a
     * click happens, not at bind time, so a newly set listener takes effect for later taps without
     * a rebind.
     */
    public OnItemBrandListener getOnItemBrandListener() {
        return onItemBrandListener;
    }

    public void setOnItemBrandListener(OnItemBrandListener onItemBrandListener) {
        this.onItemBrandListener = onItemBrandListener;
    }

    public OnItemFromListener getOnItemFromListener() {
        return onItemFromListener;
    }

    public void setOnItemFromListener(OnItemFromListener onItemFromListener) {
        this.onItemFromListener = onItemFromListener;
    }

    public OnItemFromOrderListener getOnItemFromOrderListener() {
        return onItemFromOrderListener;
    }

    public void setOnItemFromOrderListener(OnItemFromOrderListener onItemFromOrderListener) {
        this.onItemFromOrderListener = onItemFromOrderListener;
    }

    public OnItemCollectionListener getOnItemCollectionListener() {
        return onItemCollectionListener;
    }

    public void setOnItemCollectionListener(OnItemCollectionListener onItemCollectionListener) {
        this.onItemCollectionListener = onItemCollectionListener;
    }

    public OnItemShareListener getOnItemShareListener() {
        return onItemShareListener;
    }

    public void setOnItemShareListener(OnItemShareListener onItemShareListener) {
        this.onItemShareListener = onItemShareListener;
    }

    public OnItemRecomSauthOrderListener getOnItemRecomSauthOrderListener() {
        return onItemRecomSauthOrderListener;
    }

    public void setOnItemRecomSauthOrderListener(OnItemRecomSauthOrderListener onItemRecomSauthOrderListener) {
        this.onItemRecomSauthOrderListener = onItemRecomSauthOrderListener;
    }

    public OnItemRecomSauthDetailListener getOnItemRecomSauthDetailListener() {
        return onItemRecomSauthDetailListener;
    }

    public void setOnItemRecomSauthDetailListener(OnItemRecomSauthDetailListener onItemRecomSauthDetailListener) {
        this.onItemRecomSauthDetailListener = onItemRecomSauthDetailListener;
    }

    public OnItemLinkListener getOnItemLinkListener() {
        return onItemLinkListener;
    }

    public void setOnItemLinkListener(OnItemLinkListener onItemLinkListener) {
        this.onItemLinkListener = onItemLinkListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Chooses a holder for the ordinal: ITEM7 gets the ad layout, and ITEM1 and ITEM2 share
        // the common layout and ItemViewHolder. ITEM6 gets the grid, ITEM3 and ITEM4 their own
        // layouts, and anything else falls through to Item5ViewHolder. That last case includes the
        // -1 returned for an unknown type, so an entry of type 7 that is not an ad gets the
        // item_master_5 layout.
        return viewType == ITEM_TYPE.ITEM7.ordinal() ?
                new ItemAdViewHolder(mLayoutInflater.inflate(R.layout.include_master_adver, parent, false)) :
                viewType == ITEM_TYPE.ITEM1.ordinal() ?
                new ItemViewHolder(mLayoutInflater.inflate(R.layout.include_master_common, parent, false)) :
                viewType == ITEM_TYPE.ITEM2.ordinal() ?
                new ItemViewHolder(mLayoutInflater.inflate(R.layout.include_master_common, parent, false)) :
                viewType == ITEM_TYPE.ITEM6.ordinal() ?
                new Item6ViewHolder(mLayoutInflater.inflate(R.layout.item_master_recom, parent, false)) :
                viewType == ITEM_TYPE.ITEM3.ordinal() ?
                new Item3ViewHolder(mLayoutInflater.inflate(R.layout.item_master_3, parent, false)) :
                viewType == ITEM_TYPE.ITEM4.ordinal() ?
                new Item4ViewHolder(mLayoutInflater.inflate(R.layout.item_master_4, parent, false)) :
                new Item5ViewHolder(mLayoutInflater.inflate(R.layout.item_master_5, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView's base implementation forwards to the two-argument onBindViewHolder, so any
        // payload is ignored and each partial update rebinds the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is parsed before the holder is checked, so an entry whose type string is not a
        // number throws NumberFormatException on every bind. This happens even for ad rows, which
        // never use the type to pick a layout.
        int type = Integer.parseInt(data.get(position).getType());
        // Dispatch is by holder class, not by the parsed type. ItemViewHolder therefore serves
        // both type 1 and type 2, and ad rows of any type land in the ItemAdViewHolder branch.
        if (holder instanceof Item6ViewHolder){
            List<MasterRecomBean> list = data.get(position).getList();
            // A null or empty author list skips the sizing and empties the grid.
            if (list != null && list.size() > 0) {
                int itemWidth;
                // The cell width is in dp and is turned into pixels with the screen density below.
                int cellWidth = 120;
                int gridviewWidth;
                int length = list.size();
                // The metrics come from the Activity's default display, which is why mContext must
                // be an Activity here.
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) mContext).getWindowManager()
                        .getDefaultDisplay()
                        .getMetrics(dm);
                float density = dm.density;
                // The grid gets width for all cells side by side, each with 4 dp on top of the
                // cell width. Example: 3 authors at density 2.0 give 3 * 124 * 2 = 744 px for the
                // grid and 120 * 2 = 240 px per column. The (int) casts truncate any fractional
                // pixels.
                gridviewWidth = (int) (length * (cellWidth + 4) * density);
                itemWidth = (int) (cellWidth * density);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                ((Item6ViewHolder) holder).gridView.setLayoutParams(params);
                ((Item6ViewHolder) holder).gridView.setColumnWidth(itemWidth);
                ((Item6ViewHolder) holder).gridView.setStretchMode(GridView.NO_STRETCH);
                ((Item6ViewHolder) holder).gridView.setNumColumns(length);

                ((Item6ViewHolder) holder).myGridViewAdapter.setList(list);
                ((Item6ViewHolder) holder).myGridViewAdapter.setUpPos(position);
                ((Item6ViewHolder) holder).myGridViewAdapter.notifyDataSetChanged();
            } else {
                ((Item6ViewHolder) holder).myGridViewAdapter.setList(new ArrayList<MasterRecomBean>());
                ((Item6ViewHolder) holder).myGridViewAdapter.setUpPos(position);
                ((Item6ViewHolder) holder).myGridViewAdapter.notifyDataSetChanged();
            }
        }else if (holder instanceof ItemViewHolder){
            // Only types 1 and 2 reach this holder, so the two branches decide the video icon for
            // every row it binds.
            if (1 == type){
                ((ItemViewHolder) holder).mVideoIV.setVisibility(View.GONE);
            }else if (2 == type){
                ((ItemViewHolder) holder).mVideoIV.setVisibility(View.VISIBLE);
            }
            // The placeholder shows while the author icon loads, and the same app icon is used on
            // failure.
            Glide.with(mContext).load(data.get(position).getSauthor_icon())
                    .fitCenter()
                    .placeholder(R.mipmap.app_icon)
                    .crossFade()
                    .error(R.mipmap.app_icon)
                    .into(((ItemViewHolder) holder).mIconRIV);
            Utils.downLoadFile(mContext,data.get(position).getSauthor_icon());
            ((ItemViewHolder) holder).mNameTV.setText(data.get(position).getSauthor());
            ((ItemViewHolder) holder).mTimeTV.setText(DateUtil.getStandardDate(""+data.get(position).getDateline()));
            ((ItemViewHolder) holder).mReadNumTV.setText(data.get(position).getViewnum());
            ((ItemViewHolder) holder).mCollectNumTV.setText(data.get(position).getCollect());
            ((ItemViewHolder) holder).mCollectIV.setImageResource("0".equals(data.get(position).getIs_favorite())? R.drawable.icon_collection_shouye:R.drawable.icon_collection_press_shouye);
            // An author id of "0" hides the follow button entirely, and the is_dy check below is
            // then skipped.
            if ("0".equals(data.get(position).getSauthor_id())){
                ((ItemViewHolder) holder).mOrderTV.setVisibility(View.GONE);
            }else {
                ((ItemViewHolder) holder).mOrderTV.setVisibility(View.VISIBLE);
                // Only "1" shows the followed background. "0", null and any other value show the
                // follow background.
                if ("0".equals(data.get(position).getIs_dy())){
                    ((ItemViewHolder) holder).mOrderTV.setBackgroundResource(R.drawable.icon_follow);
                }else if ("1".equals(data.get(position).getIs_dy())){
                    ((ItemViewHolder) holder).mOrderTV.setBackgroundResource(R.drawable.icon_follow_has);
                }else {
                    ((ItemViewHolder) holder).mOrderTV.setBackgroundResource(R.drawable.icon_follow);
                }
            }
            // The link area appears only when is_yw is exactly "1".
            if ("1".equals(data.get(position).getIs_yw())){
                ((ItemViewHolder) holder).mLinkLL.setVisibility(View.VISIBLE);
            }else {
                ((ItemViewHolder) holder).mLinkLL.setVisibility(View.GONE);
            }
            ((ItemViewHolder) holder).mTopRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view handed to the listener is mOrderTV, not the tapped mTopRL. position
                    // is the value captured when the row was bound.
                    onItemFromListener.FromClick(((ItemViewHolder) holder).mOrderTV,position);
                }
            });
            ((ItemViewHolder) holder).mOrderTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the follow button and the bound position.
                    onItemFromOrderListener.FromOrderClick(((ItemViewHolder) holder).mOrderTV,position);
                }
            });
            ((ItemViewHolder) holder).mCollectLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemCollectionListener.CollectionClick(((ItemViewHolder) holder).mCollectLL,position);
                }
            });
            ((ItemViewHolder) holder).mShareLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemShareListener.ShareClick(((ItemViewHolder) holder).mShareLL,position);
                }
            });
            ((ItemViewHolder) holder).mLinkLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemLinkListener.LinkClick(((ItemViewHolder) holder).mLinkLL,position);
                }
            });
            // An empty or null thumb1 hides the whole centre block, so the image view is neither
            // sized nor loaded.
            if(!TextUtils.isEmpty(data.get(position).getThumb1())){
                ((ItemViewHolder) holder).mCenterRl.setVisibility(View.VISIBLE);
                // The first load is a bitmap load that only measures the image. Its callback sizes
                // mImgRIV and then starts a second, normal load into the resized view.
                Glide.with(mContext).load(data.get(position).getThumb1())
                        .asBitmap()
                        .placeholder(R.drawable.default_list_img)
                        .dontAnimate()
                        // A target on the row's own view: binding the row again cancels this load.
                        .into(new ViewTarget<ImageView, Bitmap>(((ItemViewHolder) holder).mImgRIV) {
                            @Override
                            public void getSize(SizeReadyCallback cb) {
                                // Asking for SIZE_ORIGINAL makes Glide decode at the source's own
                                // size instead of the view's. That way the width and height read
                                // in onResourceReady are the image's real dimensions.
                                cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                /**
                                 * 获取当前图片的宽和高
                                 */
                                int imageWidth = resource.getWidth();
                                int imageHeight = resource.getHeight();
                                /**
                                 * 根据屏幕宽度和图片尺寸计算图片最终显示的宽和高
                                 */
                                ViewGroup.LayoutParams para;
                                para = ((ItemViewHolder) holder).mImgRIV.getLayoutParams();
                                // The available width is the screen width less
                                // Constants.Screen_Padding. Both values are in pixels as returned
                                // by UIUtils and Constants.
                                int sw = UIUtils.getScreenWidth()-Constants.Screen_Padding;
                                // Square and landscape images take the first branch, and portrait
                                // images take the second.
                                if (imageWidth>=imageHeight){
                                    if (imageWidth>Constants.Width_Img_Change){
                                        // A wide image is scaled to fill the available width while
                                        // keeping its aspect ratio. Multiplying before dividing
                                        // keeps precision in the integer maths. Example: with sw =
                                        // 1000, a 2000x1000 image gets 1000x500, if 2000 exceeds
                                        // Width_Img_Change.
                                        int shImage = sw*imageHeight/imageWidth;
                                        para.width = sw;
                                        para.height = shImage;
                                    }else {
                                        // Landscape images not wider than Width_Img_Change are
                                        // shown at their native pixel size, not scaled up.
                                        para.width = imageWidth;
                                        para.height = imageHeight;
                                    }
                                }else {
                                    // Portrait images get a fixed height of Max_Img_Height and a
                                    // width scaled to match. Example: with a Max_Img_Height of
                                    // 800, a 600x1200 image becomes 400x800. The width is not
                                    // capped by sw in this branch.
                                    int shImage = Constants.Max_Img_Height;
                                    int swImage = imageWidth*shImage/imageHeight;
                                    para.height = shImage;
                                    para.width = swImage;
                                }
                                /**
                                 * 设置ImageView的宽和高
                                 */
                                ((ItemViewHolder) holder).mImgRIV.setLayoutParams(para);
                                // The second load reads thumb1 again, and its URL comes from data
                                // at the time the first load finishes. It adds an error drawable,
                                // which the measuring load does not have.
                                Glide.with(mContext).load(data.get(position).getThumb1())
                                        .placeholder(R.drawable.default_list_img)
                                        .error(R.drawable.default_list_img)
                                        .dontAnimate()
                                        .into(((ItemViewHolder) holder).mImgRIV);

                            }
                        });
            }else {
                ((ItemViewHolder) holder).mCenterRl.setVisibility(View.GONE);
            }
            ((ItemViewHolder) holder).mTitleTV.setText(data.get(position).getTitle());
        }else if (holder instanceof ItemAdViewHolder){
            // Ad rows can carry any type, so the video icon is changed only for types 1 and 2.
            if (1 == type){
                ((ItemAdViewHolder) holder).mVideoIV.setVisibility(View.GONE);
            }else if (2 == type){
                ((ItemAdViewHolder) holder).mVideoIV.setVisibility(View.VISIBLE);
            }
            // Unlike the common row, this icon load sets no separate error drawable.
            Glide.with(mContext).load(data.get(position).getSauthor_icon())
                    .fitCenter()
                    .placeholder(R.mipmap.app_icon)
                    .crossFade()
                    .into(((ItemAdViewHolder) holder).mIconAdverRIV);
            ((ItemAdViewHolder) holder).mNameAdverTV.setText(data.get(position).getSauthor());
            ((ItemAdViewHolder) holder).mTimeAdverTV.setText(DateUtil.getStandardDate(""+data.get(position).getDateline()));
            ((ItemAdViewHolder) holder).mReadNumAdverTV.setText(data.get(position).getViewnum());
            // Ad images are center-cropped into the view's own size rather than measured and
            // resized like the common row's image.
            if(!TextUtils.isEmpty(data.get(position).getThumb1())){
                ((ItemAdViewHolder) holder).mCenterRl.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(data.get(position).getThumb1())
                        .centerCrop()
                        .placeholder(R.drawable.default_list_img)
                        .crossFade()
                        .into(((ItemAdViewHolder) holder).mImgRIV);
            }else {
                ((ItemAdViewHolder) holder).mCenterRl.setVisibility(View.GONE);
            }
            ((ItemAdViewHolder) holder).mTitleTV.setText(data.get(position).getTitle());
        }else if (holder instanceof Item1ViewHolder) {
            ((Item1ViewHolder) holder).master_title.setText(data.get(position).getTitle());
            ((Item1ViewHolder) holder).master_time.setText(DateUtil.getStandardDate(""+data.get(position).getDateline()));
            ((Item1ViewHolder) holder).master_name.setText(data.get(position).getSauthor());
            ((Item1ViewHolder) holder).master_count.setText("阅读：" + data.get(position).getViewnum());
            // The self label is made visible and wired only when sauthor2 is non-empty. Its
            // visibility is not touched otherwise.
            if (!TextUtils.isEmpty(data.get(position).getSauthor2())) {
                ((Item1ViewHolder) holder).master_selflabel.setVisibility(View.VISIBLE);
                ((Item1ViewHolder) holder).master_selflabel.setText(data.get(position).getSauthor2());
                ((Item1ViewHolder) holder).master_selflabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The brand listener receives the label and the bound position.
                        onItemBrandListener.BrandClick(((Item1ViewHolder) holder).master_selflabel,position);
                    }
                });
            }
            // Unlike the common row, thumb1 is loaded here without an emptiness check.
            Glide.with(mContext).load(data.get(position).getThumb1())
                    .centerCrop()
                    .placeholder(R.drawable.default_list_img)
                    .crossFade()
                    .into(((Item1ViewHolder) holder).master_image);
            ((Item1ViewHolder) holder).master_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag-close listener receives the tag icon and the bound position.
                    listener.TagManager(((Item1ViewHolder) holder).master_tag,position);
                }
            });
            ((Item1ViewHolder) holder).master_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the name reports through the same listener as the common row's top
                    // area.
                    onItemFromListener.FromClick(((Item1ViewHolder) holder).master_name,position);
                }
            });
        } else if (holder instanceof Item2ViewHolder) {
            ((Item2ViewHolder) holder).master_title.setText(data.get(position).getTitle());
            ((Item2ViewHolder) holder).master_time.setText(DateUtil.getStandardDate(""+data.get(position).getDateline()));
            ((Item2ViewHolder) holder).master_name.setText(data.get(position).getSauthor());
            ((Item2ViewHolder) holder).master_count.setText("阅读：" + data.get(position).getViewnum());
            // This row has one center-cropped thumbnail, with no image measuring.
            Glide.with(mContext).load(data.get(position).getThumb1())
                    .centerCrop()
                    .placeholder(R.drawable.default_list_img)
                    .crossFade()
                    .into(((Item2ViewHolder) holder).master_image);
            ((Item2ViewHolder) holder).master_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag-close listener receives the tag icon and the bound position.
                    listener.TagManager(((Item2ViewHolder) holder).master_tag,position);
                }
            });
        } else if (holder instanceof Item3ViewHolder) {
            ((Item3ViewHolder) holder).master_title.setText(data.get(position).getTitle());
            ((Item3ViewHolder) holder).master_time.setText(DateUtil.getStandardDate(""+data.get(position).getDateline()));
            ((Item3ViewHolder) holder).master_name.setText(data.get(position).getSauthor());
            ((Item3ViewHolder) holder).master_count.setText(data.get(position).getViewnum());
            // The thumb array must hold at least three entries, since indexes 0 to 2 are read
            // directly. A shorter array throws ArrayIndexOutOfBoundsException.
            Glide.with(mContext).load(data.get(position).getThumb()[0])
                    .centerCrop()
                    .placeholder(R.drawable.default_list_img)
                    .crossFade()
                    .into(((Item3ViewHolder) holder).master_img1);
            Glide.with(mContext).load(data.get(position).getThumb()[1])
                    .centerCrop()
                    .placeholder(R.drawable.default_list_img)
                    .crossFade()
                    .into(((Item3ViewHolder) holder).master_img2);
            Glide.with(mContext).load(data.get(position).getThumb()[2])
                    .centerCrop()
                    .placeholder(R.drawable.default_list_img)
                    .crossFade()
                    .into(((Item3ViewHolder) holder).master_img3);
            ((Item3ViewHolder) holder).master_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.TagManager(((Item3ViewHolder) holder).master_tag,position);
                }
            });
        } else if (holder instanceof Item5ViewHolder) {
            ((Item5ViewHolder) holder).master_title.setText(data.get(position).getTitle());
            ((Item5ViewHolder) holder).master_time.setText(DateUtil.getStandardDate(""+data.get(position).getDateline()));
            ((Item5ViewHolder) holder).master_name.setText(data.get(position).getSauthor());
            ((Item5ViewHolder) holder).master_count.setText(data.get(position).getViewnum());
            // This row binds no click handlers, only text and a center-cropped thumbnail.
            Glide.with(mContext).load(data.get(position).getThumb1())
                    .centerCrop()
                    .placeholder(R.drawable.default_list_img)
                    .crossFade()
                    .into(((Item5ViewHolder) holder).master_image);
        } else if (holder instanceof Item4ViewHolder) {
            ((Item4ViewHolder) holder).master_content.setText(data.get(position).getTitle());
            ((Item4ViewHolder) holder).master_count.setText(data.get(position).getViewnum());
            ((Item4ViewHolder) holder).master_time.setText(DateUtil.getStandardDate(""+data.get(position).getDateline()));
            ((Item4ViewHolder) holder).master_name.setText(data.get(position).getSauthor());
            ((Item4ViewHolder) holder).master_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text-only row still reports tag taps with its bound position.
                    listener.TagManager(((Item4ViewHolder) holder).master_tag,position);
                }
            });
        }


    }

    @Override
    public int getItemViewType(int position) {
        // The -1 stays when the type matches no case, and onCreateViewHolder then falls through to
        // Item5ViewHolder.
        int viewType = -1;
        // The ad flag is checked before the type, so an item with is_ad "1" always gets the ad
        // layout whatever its type.
        if ("1".equals(data.get(position).getIs_ad())){
            viewType = ITEM_TYPE.ITEM7.ordinal();
        }else {
            // A non-numeric type throws NumberFormatException here. This is reached only for
            // entries that are not ads.
            switch (Integer.parseInt(data.get(position).getType())){
                // Type 999 is the horizontal author grid row.
                case 999:
                    viewType = ITEM_TYPE.ITEM6.ordinal();
                    break;
                case 1:
                    viewType = ITEM_TYPE.ITEM1.ordinal();
                    break;
                case 2:
                    viewType = ITEM_TYPE.ITEM2.ordinal();
                    break;
                case 3:
                    viewType = ITEM_TYPE.ITEM3.ordinal();
                    break;
                case 4:
                    viewType = ITEM_TYPE.ITEM4.ordinal();
                    break;
                case 5:
                    viewType = ITEM_TYPE.ITEM5.ordinal();
                    break;
            }
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // The null guard pairs with setList accepting null. Binding still requires a non-null
        // list.
        return data == null ? 0 : data.size();
    }

    /**
     * Holds both type 1 and type 2 rows. At bind time they differ only in whether the video icon
     * shows.
     */
    public static class ItemViewHolder extends  RecyclerView.ViewHolder{
        private View view;
        private RelativeLayout mTopRL;
        private ImageView mIconRIV;
        private TextView mNameTV;
        private TextView mOrderTV;
        private TextView mTimeTV;
        private TextView mReadNumTV;
        private LinearLayout mCollectLL;
        private TextView mCollectNumTV;
        private ImageView mCollectIV;
        private LinearLayout mShareLL;
        private LinearLayout mLinkLL;
        private ImageView mImgRIV;
        private ImageView mVideoIV;
        private TextView mTitleTV;
        private RelativeLayout mCenterRl;
        public ItemViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up once when the holder is created, so binds use the cached
            // fields.
            mTopRL = (RelativeLayout) itemView.findViewById(R.id.imc_rl_top_order);
            mIconRIV = (ImageView) itemView.findViewById(R.id.imc_riv_icon);
            mNameTV = (TextView) itemView.findViewById(R.id.imc_tv_name);
            mOrderTV = (TextView) itemView.findViewById(R.id.imc_tv_order);
            mTimeTV = (TextView) itemView.findViewById(R.id.imc_tv_time);
            mReadNumTV = (TextView) itemView.findViewById(R.id.imc_tv_readnum);
            mCollectLL = (LinearLayout) itemView.findViewById(R.id.imc_ll_collection);
            mCollectNumTV = (TextView) itemView.findViewById(R.id.imc_tv_collection);
            mCollectIV = (ImageView) itemView.findViewById(R.id.imc_iv_collection);
            mShareLL = (LinearLayout) itemView.findViewById(R.id.imc_ll_share);
            mLinkLL = (LinearLayout) itemView.findViewById(R.id.imc_ll_link);
            mImgRIV = (ImageView) itemView.findViewById(R.id.imc_riv_img);
            mVideoIV = (ImageView) itemView.findViewById(R.id.imc_iv_video);
            mTitleTV = (TextView) itemView.findViewById(R.id.imc_tv_title);
            mCenterRl = (RelativeLayout) itemView.findViewById(R.id.imc_rl_center);
        }
    }

    /**
     * Fields for the layout with a single rounded image, a tag icon and an optional self label.
     */
    public static class Item1ViewHolder extends RecyclerView.ViewHolder {
        private TextView master_title;
        private TextView master_name;
        private TextView master_time;
        private TextView master_count;
        private RoundImageView master_image;
        private ImageView master_tag;
        private TextView master_selflabel;

        public Item1ViewHolder(View itemView) {
            super(itemView);
            master_title = (TextView) itemView.findViewById(R.id.im1_tv_title);
            master_name = (TextView) itemView.findViewById(R.id.im1_tv_name);
            master_time = (TextView) itemView.findViewById(R.id.im1_tv_time);
            master_count = (TextView) itemView.findViewById(R.id.im1_tv_count);
            master_image = (RoundImageView) itemView.findViewById(R.id.im1_riv_image);
            // Rounds the image once at creation. Every later bind reuses the already rounded view.
            setImageView(master_image);
            master_tag = (ImageView) itemView.findViewById(R.id.im1_iv_tag);
            master_selflabel = (TextView) itemView.findViewById(R.id.im1_tv_selftag);
        }
    }

    /**
     * Same layout shape as Item1ViewHolder without the self label, using the im2 ids.
     */
    public static class Item2ViewHolder extends RecyclerView.ViewHolder {
        private TextView master_title;
        private TextView master_name;
        private TextView master_time;
        private TextView master_count;
        private RoundImageView master_image;
        private ImageView master_tag;

        public Item2ViewHolder(View itemView) {
            super(itemView);
            master_title = (TextView) itemView.findViewById(R.id.im2_tv_title);
            master_name = (TextView) itemView.findViewById(R.id.im2_tv_name);
            master_time = (TextView) itemView.findViewById(R.id.im2_tv_time);
            master_count = (TextView) itemView.findViewById(R.id.im2_tv_count);
            master_image = (RoundImageView) itemView.findViewById(R.id.im2_riv_image);
            setImageView(master_image);
            master_tag = (ImageView) itemView.findViewById(R.id.im2_iv_tag);
        }
    }

    /**
     * Fields for the layout with three rounded thumbnails side by side, filled from the first
     * three thumb entries.
     */
    public static class Item3ViewHolder extends RecyclerView.ViewHolder {
        private TextView master_title;
        private TextView master_name;
        private TextView master_time;
        private TextView master_count;
        private RoundImageView master_img1;
        private RoundImageView master_img2;
        private RoundImageView master_img3;
        private ImageView master_tag;

        public Item3ViewHolder(View itemView) {
            super(itemView);
            master_title = (TextView) itemView.findViewById(R.id.im3_tv_title);
            master_name = (TextView) itemView.findViewById(R.id.im3_tv_name);
            master_time = (TextView) itemView.findViewById(R.id.im3_tv_time);
            master_count = (TextView) itemView.findViewById(R.id.im3_tv_count);
            master_img1 = (RoundImageView) itemView.findViewById(R.id.im3_riv_image1);
            setImageView(master_img1);
            master_img2 = (RoundImageView) itemView.findViewById(R.id.im3_riv_image2);
            setImageView(master_img2);
            master_img3 = (RoundImageView) itemView.findViewById(R.id.im3_riv_image3);
            setImageView(master_img3);
            master_tag = (ImageView) itemView.findViewById(R.id.im3_iv_tag);
        }
    }

    /**
     * A text-only layout: the title goes into an AlignTextView, and there is no image field.
     */
    public static class Item4ViewHolder extends RecyclerView.ViewHolder {
        private AlignTextView master_content;
        private TextView master_count;
        private TextView master_time;
        private TextView master_name;
        private ImageView master_tag;

        public Item4ViewHolder(View itemView) {
            super(itemView);
            master_content = (AlignTextView) itemView.findViewById(R.id.im4_atv_content);
            master_count = (TextView) itemView.findViewById(R.id.im4_tv_count);
            master_time = (TextView) itemView.findViewById(R.id.im4_tv_time);
            master_tag = (ImageView) itemView.findViewById(R.id.im4_iv_tag);
            master_name = (TextView) itemView.findViewById(R.id.im4_tv_name);
        }
    }

    /**
     * Fields for a single-image layout with no tag icon, so this row exposes no click callbacks.
     */
    public static class Item5ViewHolder extends RecyclerView.ViewHolder {
        private TextView master_title;
        private TextView master_name;
        private TextView master_time;
        private TextView master_count;
        private RoundImageView master_image;

        public Item5ViewHolder(View itemView) {
            super(itemView);
            master_title = (TextView) itemView.findViewById(R.id.im5_tv_title);
            master_name = (TextView) itemView.findViewById(R.id.im5_tv_name);
            master_time = (TextView) itemView.findViewById(R.id.im5_tv_time);
            master_count = (TextView) itemView.findViewById(R.id.im5_tv_count);
            master_image = (RoundImageView) itemView.findViewById(R.id.im5_riv_image);
            setImageView(master_image);
        }
    }

    /**
     * Fields for the ad layout, which has no follow, collect, share or link controls.
     */
    public static class ItemAdViewHolder extends  RecyclerView.ViewHolder{
        private View view;
        private ImageView mIconAdverRIV;
        private TextView mNameAdverTV;
        private TextView mTimeAdverTV;
        private TextView mReadNumAdverTV;
        private ImageView mImgRIV;
        private ImageView mVideoIV;
        private TextView mTitleTV;
        private RelativeLayout mCenterRl;
        public ItemAdViewHolder(View itemView) {
            super(itemView);
            mIconAdverRIV = (ImageView) itemView.findViewById(R.id.ima_riv_icon_adver);
            mNameAdverTV = (TextView) itemView.findViewById(R.id.ima_tv_name_adver);
            mTimeAdverTV = (TextView) itemView.findViewById(R.id.ima_tv_time_adver);
            mReadNumAdverTV = (TextView) itemView.findViewById(R.id.ima_tv_readnum_adver);
            mImgRIV = (ImageView) itemView.findViewById(R.id.ima_riv_img);
            mVideoIV = (ImageView) itemView.findViewById(R.id.ima_iv_video);
            mTitleTV = (TextView) itemView.findViewById(R.id.ima_tv_title);
            mCenterRl = (RelativeLayout) itemView.findViewById(R.id.ima_rl_center);
        }
    }

    /**
     * A non-static inner class because it reads mContext and creates the inner MyGridViewAdapter.
     */
    class Item6ViewHolder extends RecyclerView.ViewHolder {
        private GridView gridView;//用来呈现横向ListView的GridView
        private MyGridViewAdapter myGridViewAdapter;


        public Item6ViewHolder(View itemView) {
            super(itemView);

            gridView = (GridView) itemView.findViewById(R.id.imr_gv_gridview);
            // Each grid holder owns one adapter for its whole life. Rebinding only refills that
            // adapter, so the adapter is never recreated.
            myGridViewAdapter = new MyGridViewAdapter(mContext);
            gridView.setAdapter(myGridViewAdapter);

        }
    }
    /**
     * An inner class so that cell taps can reach the outer adapter's recommendation listeners.
     */
    private class MyGridViewAdapter extends BaseAdapter{

        /**
         * The adapter's own list. setList copies into it, so the caller's list is never kept.
         */
        private List<MasterRecomBean> beans = new ArrayList<>();
        private Context context;
        /**
         * The outer row position, sent with each cell tap so the listener knows both the row and
         * the cell.
         */
        private int mUpPos = 0;
        public MyGridViewAdapter(Context context){
            this.context = context;
        }
        public void setUpPos(int pos){
            mUpPos = pos;
        }
        /**
         * Clear then addAll replaces the contents in place. A null argument makes addAll throw.
         */
        public void setList(List<MasterRecomBean> beans){
            this.beans.clear();
            this.beans.addAll(beans);
        }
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
            // The cell index doubles as its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new cell view and its lookup cache are built only when no recycled view is
            // offered. Otherwise the cache stored in the tag is reused.
            if (convertView == null){
                holder = new ViewHolder();
                // With a null parent, the inflated root receives no layout params from a parent.
                // Width and height come from the GridView's column settings.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_master_recom_cell,null);
                holder.rootLL = (LinearLayout) convertView.findViewById(R.id.imrc_ll_root);
                holder.iconIV = (ImageView) convertView.findViewById(R.id.imrc_iv_icon);
                holder.followIV = (ImageView) convertView.findViewById(R.id.imrc_iv_follow);
                holder.nameTV = (TextView) convertView.findViewById(R.id.imrc_tv_name);
                holder.careNumTV = (TextView) convertView.findViewById(R.id.imrc_tv_care);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameTV.setText(beans.get(position).getName());
            // The follower count is shown with a fixed text suffix appended.
            holder.careNumTV.setText(beans.get(position).getFensi()+"人关注");
            Glide.with(context).load(beans.get(position).getIcon()).into(holder.iconIV);
            // Only an is_dy of exactly "0" shows the follow image. Every other value shows the
            // followed image.
            if ("0".equals(beans.get(position).getIs_dy())){
                holder.followIV.setImageResource(R.drawable.icon_follow);
            }else {
                holder.followIV.setImageResource(R.drawable.icon_follow_has);
            }
            holder.followIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mUpPos is read when the tap happens, so it reflects the last setUpPos for
                    // this grid. position is the cell index captured in getView.
                    onItemRecomSauthOrderListener.RecomSauthOrderClick(holder.followIV,mUpPos,position);
                }
            });
            holder.rootLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the cell reports the row and cell positions to the
                    // detail listener.
                    onItemRecomSauthDetailListener.RecomSauthDetailClick(holder.rootLL,mUpPos,position);
                }
            });
            return convertView;
        }
        /**
         * Caches the cell's views in the convertView tag so each later getView skips the
         * findViewById calls.
         */
        class ViewHolder{
            LinearLayout rootLL;
            ImageView iconIV;
            ImageView followIV;
            TextView nameTV;
            TextView careNumTV;
        }
    }

    /**
     * Sets every RoundImageView in these holders to the same type, TYPE_ROUND.
     */
    private static void setImageView(RoundImageView imageView) {
        imageView.setType(RoundImageView.TYPE_ROUND);
    }

    /**
     * Each callback receives the tapped or related view and the row's adapter position as it was
     * when the row was bound.
     */
    public interface OnItemTagCloseListener{
        void TagManager(View view,int position);
    }
    public interface OnItemBrandListener{
        void BrandClick(View view,int position);
    }
    public interface OnItemFromListener{
        void FromClick(View view,int position);
    }
    public interface OnItemFromOrderListener{
        void FromOrderClick(View view,int position);
    }
    public interface OnItemCollectionListener{
        void CollectionClick(View view,int position);
    }
    public interface OnItemShareListener{
        void ShareClick(View view,int position);
    }
    /**
     * upPos is the grid row's position in the outer list, and the second int is the cell's index
     * within that row's author list.
     */
    public interface OnItemRecomSauthOrderListener{
        void RecomSauthOrderClick(View view,int upPos,int positoin);
    }
    /**
     * Receives the same row and cell pair as the follow callback, but for taps on the whole cell.
     */
    public interface OnItemRecomSauthDetailListener{
        void RecomSauthDetailClick(View view,int upPos,int positoin);
    }
    /**
     * Receives the link area and the bound row position.
     */
    public interface OnItemLinkListener{
        void LinkClick(View view,int positoin);
    }
}
