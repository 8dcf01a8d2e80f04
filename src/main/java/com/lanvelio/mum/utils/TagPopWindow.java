/*
 * Shows a full-screen popup with two four-column grids, the subscribed tags and the remaining
 * tags, and lets the user move tags between them. Callers chain getInstance, builData, builParent,
 * initView and show, in that order: initView wraps the lists given to builData, and show needs the
 * view built by initView. The edit label toggles browseMode, and while editing, a tap on an item
 * moves it from one list to the other in place. Finishing the edit hands both edited lists to the
 * listener and closes the popup.
 */
package com.lanvelio.mum.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.lanvelio.mum.R;
import com.lanvelio.mum.module.recommend.bean.TypeHomeBean;

import java.util.List;

public class TagPopWindow implements View.OnClickListener {
    /**
     * Returned by getInstance and by every builder method, so chained calls act on this shared
     * object.
     */
    private static TagPopWindow instance;
    private Context mContext;
    private View parent;
    private PopupWindow popWindow;
    private LinearLayout mCloseLL;
    private ImageView mCloseIV;
    private TextView updateText;

    private View view;
    /**
     * True while viewing and false while editing, which is the only state in which item taps move
     * tags.
     */
    private boolean browseMode = true;
    private RecyclerView myTag, allTag;
    /**
     * The adapters wrap these same list objects, so the tap handlers edit them in place and the
     * listener later receives the edited lists.
     */
    private List<TypeHomeBean> myTagData, allTagData;
    private TagAdapter myAdapter, allAdapter;
    private RecyclerAdapterWithHF myAdapterHF;
    private RecyclerAdapterWithHF allAdapterHF;

    /**
     * Called when the user finishes editing; updateTag calls it directly, so it must be set before
     * that second tap on the edit label.
     */
    OnTagCloseListener listener;

    public interface OnTagCloseListener {
        // 更改订阅
        void TagAdd(List<TypeHomeBean> myTagData, List<TypeHomeBean> allTagData);
    }

    public void setOnTagCloseListener(OnTagCloseListener listener) {
        this.listener = listener;
    }

    public TagPopWindow(Context mContext) {
        this.mContext = mContext;
    }

    public static TagPopWindow getInstance(Context context) {
        // Contexts are compared by reference, so another context gets a fresh instance with no
        // data, view or listener, and the builder chain must run again.
        if (instance == null || instance.mContext != context) {
            synchronized (TagPopWindow.class) {
                // Checked again under the lock so that two threads which both passed the first
                // check create only one instance.
                if (instance == null || instance.mContext != context) {
                    instance = new TagPopWindow(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ct_iv_tbright:
            case R.id.tag_close:
                dismiss();
                break;
            case R.id.ptl_tv_edit:
                updateTag();
                break;
            default:
                break;
        }
    }

    public void updateTag() {
        // The first tap enters edit mode; the second tap leaves it, reports the lists and closes
        // the popup.
        if (browseMode) {
            // The label is changed before the refresh below, because onBindViewHolder reads it to
            // show or hide the delete icons.
            updateText.setText("完成");
            browseMode = false;
        } else {
            updateText.setText("编辑");
            browseMode = true;
            listener.TagAdd(myTagData, allTagData);
            dismiss();
        }
        // Only the subscribed grid shows delete icons, so only it is rebound.
        myAdapterHF.notifyDataSetChangedHF();
    }

    /**
     * Must run before initView, which hands these list references to the adapters.
     */
    public TagPopWindow builData(List<TypeHomeBean> myTagData, List<TypeHomeBean> allTagData) {
        this.myTagData = myTagData;
        this.allTagData = allTagData;
        return instance;
    }

    /**
     * show anchors the popup on this view's own parent, so the view must already be attached.
     */
    public TagPopWindow builParent(View parent) {
        this.parent = parent;
        return instance;
    }

    public TagPopWindow initView() {
        // Each call inflates a new view and builds new adapters, replacing any built earlier.
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_tag_layout, null);
        mCloseLL = (LinearLayout) view.findViewById(R.id.ct_ll_back);
        mCloseLL.setOnClickListener(this);
        mCloseIV = (ImageView) view.findViewById(R.id.ct_iv_tbright);
        mCloseIV.setImageResource(R.drawable.close);
        mCloseIV.setVisibility(View.VISIBLE);
        mCloseIV.setOnClickListener(this);
        view.findViewById(R.id.ct_ll_back).setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.ct_tv_tbtitle);
        title.setText("我的订阅");

        updateText = (TextView) view.findViewById(R.id.ptl_tv_edit);
	    updateText.setOnClickListener(this);
        myTag = (RecyclerView) view.findViewById(R.id.mytag_recyle);
        myTag.setLayoutManager(new GridLayoutManager(mContext, 4));
        allTag = (RecyclerView) view.findViewById(R.id.alltag_recyle);
        allTag.setLayoutManager(new GridLayoutManager(mContext, 4));
        myAdapter = new TagAdapter(mContext, myTagData, true);
        allAdapter = new TagAdapter(mContext, allTagData, false);
        myAdapterHF = new RecyclerAdapterWithHF(myAdapter);
        myAdapterHF.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF parent, RecyclerView.ViewHolder holder, int position) {
                if (!browseMode) {
                    // Position 0 is the default channel; it stays subscribed, and a toast refuses
                    // the removal.
                    if(position != 0) {
                        // The item is read before it is removed, since removal shifts later items:
                        // with my = [A, B, C] and position 1, B is appended to the all list and my
                        // becomes [A, C].
                        allTagData.add(myTagData.get(position));
                        myTagData.remove(position);
                        // Both lists changed, so both grids are refreshed.
                        myAdapterHF.notifyDataSetChangedHF();
                        allAdapterHF.notifyDataSetChangedHF();
                    }else{
                        Toast.makeText(mContext, "禁止取消默认频道",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        allAdapterHF = new RecyclerAdapterWithHF(allAdapter);
        allAdapterHF.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF parent, RecyclerView.ViewHolder holder, int position) {
                if (!browseMode) {
                    // Any position may be added and goes to the end of the subscribed list: all =
                    // [X, Y] with position 0 appends X to my and leaves all = [Y].
                    myTagData.add(allTagData.get(position));
                    allTagData.remove(position);
                    allAdapterHF.notifyDataSetChangedHF();
                    myAdapterHF.notifyDataSetChangedHF();
                }
            }
        });
        myTag.setAdapter(myAdapterHF);
        allTag.setAdapter(allAdapterHF);

        return instance;
    }

    /**
     * The isMyTags flag marks the subscribed grid. Only that grid paints item 0 red and shows delete
     * icons in edit mode.
     */
    public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private List<TypeHomeBean> datas;
        private boolean isMyTags;

        public TagAdapter(Context context, List<TypeHomeBean> data, boolean isMyTags) {
            inflater = LayoutInflater.from(context);
            this.datas = data;
            this.isMyTags = isMyTags;
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ChildViewHolder holder = (ChildViewHolder) viewHolder;
            holder.itemTv.setText(datas.get(position).getCname());
            if(isMyTags) {
                // The color is set on both branches because recycled holders would otherwise keep
                // the red of an earlier item 0.
                if(position == 0)
                    holder.itemTv.setTextColor(mContext.getResources().getColor(R.color.red));
                else
                    holder.itemTv.setTextColor(mContext.getResources().getColor(R.color.tag_text));
                // Edit mode is read from the button label, not from browseMode. Both must change
                // together.
                if (updateText.getText().equals("完成")) {
                    holder.itemImg.setVisibility(View.VISIBLE);
                } else {
                    holder.itemImg.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // Inflated with no parent, so the layout params on the item's root in XML are not
            // applied.
            View view = inflater.inflate(R.layout.item_tag, null);
            ChildViewHolder holder = new ChildViewHolder(view);
            return holder;
        }
    }

    /**
     * Holds the tag name and the delete icon; TagAdapter casts every holder to this type.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder {
        public TextView itemTv;
        public ImageView itemImg;

        public ChildViewHolder(View itemView) {
            super(itemView);
            itemTv = (TextView) itemView.findViewById(R.id.tag_name);
            itemImg = (ImageView) itemView.findViewById(R.id.tag_icon);
        }
    }

    public TagPopWindow show() {
        // A new window is made on each call and fills the screen with the view from initView.
        popWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        popWindow.showAtLocation((View) parent.getParent(), Gravity.CENTER, 0, 0);
        popWindow.update();
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        return instance;
    }

    /**
     * Does nothing before show has run; otherwise it closes the window and resets browseMode so
     * the next edit starts from viewing.
     */
    public void dismiss() {
        if (popWindow != null) {
            popWindow.dismiss();
            browseMode = true;
        }
    }
}
