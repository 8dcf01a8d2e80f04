/*
 * A drag-enabled tag popup: two four-column grids list the subscribed tags and the remaining tags,
 * and an edit label switches between viewing and editing. In edit mode a tap moves a tag between
 * the lists. A long press on a subscribed tag other than the first starts a drag on an
 * ItemTouchHelper whose callback is given the adapter, and the adapter's move handler reorders the
 * subscribed list. The call order is getInstance, builData, builParent, initView, then show. The
 * adapters share the list objects given to builData, and finishing the edit passes those edited
 * lists to the listener before the popup closes.
 */
package com.lanvelio.mum.utils.drag;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelio.mum.R;
import com.lanvelio.mum.module.recommend.bean.TypeHomeBean;

import java.util.List;

public class TagPopWindow2 implements View.OnClickListener {
    /**
     * Single shared instance, made again when getInstance is called with another context.
     */
    private static TagPopWindow2 instance;
    private Context mContext;
    private View parent;
    private PopupWindow popWindow;
    private LinearLayout mCloseLL;
    private ImageView mCloseIV;

    private View view;
    /**
     * True while viewing and false while editing, which is the only state in which taps move tags
     * and long presses start drags.
     */
    private boolean browseMode = true;
    private RecyclerView myTagRV, allTagRV;
    private List<TypeHomeBean> myTagData, allTagData;

    private TagAdapter myAdapter, allAdapter;

    OnTagCloseListener listener;
    private TextView mEditTV;
    /**
     * Each grid gets its own callback and helper; long presses start drags on the subscribed
     * grid's helper.
     */
    private ItemTouchHelper.Callback allCallback;
    private ItemTouchHelper allTouchHelper;
    private ItemTouchHelper.Callback callback;
    private ItemTouchHelper touchHelper;

    public interface OnTagCloseListener {
        // 更改订阅
        void TagAdd(List<TypeHomeBean> myTagData, List<TypeHomeBean> allTagData);
    }

    public void setOnTagCloseListener(OnTagCloseListener listener) {
        this.listener = listener;
    }

    public TagPopWindow2(Context mContext) {
        this.mContext = mContext;
    }

    public static TagPopWindow2 getInstance(Context context) {
        // Contexts are compared by reference, so a different context gets a new instance with no
        // data, view or listener, and the builder chain must run again.
        if (instance == null || instance.mContext != context) {
            synchronized (TagPopWindow2.class) {
                if (instance == null || instance.mContext != context) {
                    instance = new TagPopWindow2(context);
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
        // The first tap enters edit mode. The second tap leaves it, gives both edited lists to the
        // listener, which must be set by then, and closes the popup.
        if (browseMode) {
            mEditTV.setText("完成");
            browseMode = false;
        } else {
            mEditTV.setText("编辑");
            browseMode = true;
            listener.TagAdd(myTagData, allTagData);
            dismiss();
        }
        // Rebinds the subscribed grid so its delete icons follow the label just set, since
        // onBindViewHolder reads that label.
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Must run before initView, which passes these list references to the adapters; returns the
     * shared instance for chaining.
     */
    public TagPopWindow2 builData(List<TypeHomeBean> myTagData, List<TypeHomeBean> allTagData) {
        this.myTagData = myTagData;
        this.allTagData = allTagData;
        return instance;
    }

    /**
     * show anchors the popup on this view's parent, so the view must be attached when show runs.
     */
    public TagPopWindow2 builParent(View parent) {
        this.parent = parent;
        return instance;
    }

    public TagPopWindow2 initView() {
        // Each call inflates a new view and builds new adapters and helpers, replacing earlier
        // ones.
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

        myTagRV = (RecyclerView) view.findViewById(R.id.mytag_recyle);
        mEditTV = (TextView) view.findViewById(R.id.ptl_tv_edit);
        myAdapter = new TagAdapter(mContext, myTagData, true);
        myTagRV.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        myTagRV.setAdapter(myAdapter);
        // This grid manager replaces the linear one set two lines up, so tags lay out four per
        // row.
        myTagRV.setLayoutManager(new GridLayoutManager(mContext, 4));
        // The callback receives the adapter, which implements ItemTouchHelperAdapter, and the
        // helper attached to this grid uses that callback.
        callback = new SimpleItemTouchHelperCallback(myAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(myTagRV);

        allTagRV = (RecyclerView) view.findViewById(R.id.alltag_recyle);
        allAdapter = new TagAdapter(mContext, allTagData, false);
        allTagRV.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        allTagRV.setAdapter(allAdapter);
        allTagRV.setLayoutManager(new GridLayoutManager(mContext, 4));
        // The all-tags adapter has isMyTags false, so its move, remove, select and clear handlers
        // do nothing.
        allCallback = new SimpleItemTouchHelperCallback(allAdapter);
        allTouchHelper = new ItemTouchHelper(allCallback);
        allTouchHelper.attachToRecyclerView(allTagRV);

        mEditTV.setOnClickListener(this);

        //设置我的订阅点击事件
        myTagRV.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.ViewHolder childViewViewHolder) {
                if (!browseMode) {
                    // Position 0 is the default channel and stays subscribed; a toast refuses the
                    // removal.
                    if (position != 0) {
                        // The item is read before it is removed, since removal shifts later items:
                        // my = [A, B, C] with position 2 appends C to the all list and leaves my =
                        // [A, B].
                        allTagData.add(myTagData.get(position));
                        myTagData.remove(position);
                        myAdapter.notifyDataSetChanged();
                        allAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, "禁止取消默认频道", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position, RecyclerView.ViewHolder childViewViewHolder) {
                if (!browseMode) {
                    // The default tag at position 0 cannot be dragged.
                    if (position != 0) {
                        touchHelper.startDrag(childViewViewHolder);
                    }
                }

            }
        }));

        //设置待选订阅点击事件
        allTagRV.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.ViewHolder childViewViewHolder) {
                if (!browseMode) {
                    // Any tag can be subscribed and is appended: all = [X, Y] with position 1 adds
                    // Y to the end of my and leaves all = [X].
                    myTagData.add(allTagData.get(position));
                    allTagData.remove(position);
                    myAdapter.notifyDataSetChanged();
                    allAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLongClick(View view, int position, RecyclerView.ViewHolder childViewViewHolder) {
            }
        }));

        return instance;
    }


    public class ChildViewHolder extends RecyclerView.ViewHolder {
        public TextView itemTv;
        public ImageView itemImg;

        public ChildViewHolder(View itemView) {
            super(itemView);
            itemTv = (TextView) itemView.findViewById(R.id.tag_name);
            itemImg = (ImageView) itemView.findViewById(R.id.tag_icon);
        }
    }

    /**
     * Binds tag names, and for the subscribed list also the red first item and the delete icons;
     * its drag handlers act only when isMyTags is true.
     */
    public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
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
            if (isMyTags) {
                // Both branches set a color because recycled holders would otherwise keep the red
                // of an earlier item 0.
                if (position == 0)
                    holder.itemTv.setTextColor(mContext.getResources().getColor(R.color.red));
                else
                    holder.itemTv.setTextColor(mContext.getResources().getColor(R.color.tag_text));
                // Edit mode is detected by the label text. Keep it consistent with browseMode.
                if (mEditTV.getText().equals("完成")) {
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

        @Override
        public void onItemMove(RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
            if (isMyTags) {
                // Positions are read from the holders at call time, so they account for earlier
                // notifyItemMoved calls in the same drag.
                int src = srcViewHolder.getAdapterPosition();
                int target = targetViewHolder.getAdapterPosition();
                // A drop onto position 0 is refused, so the default tag stays first.
                if (target != 0)
                    if (src < datas.size() && target < datas.size()) {
                        // The item is removed, then inserted: datas = [A, B, C, D] with src 3 and
                        // target 1 removes D to give [A, B, C], then inserts it at 1 to give [A,
                        // D, B, C].
                        TypeHomeBean movedTag = datas.get(src);
                        datas.remove(src);
                        datas.add(target, movedTag);
                        notifyItemMoved(src, target);
                    }
                // Runs on every move attempt, refused or not, and restores the item's normal size.
                onItemClear(srcViewHolder);
            }
        }

        @Override
        public void onItemDissmiss(RecyclerView.ViewHolder viewHolder) {
            // Removes at the holder's current position; only the subscribed list is affected.
            if (isMyTags) {
                int position = viewHolder.getAdapterPosition();
                datas.remove(position);
                notifyItemRemoved(position);
            }
        }

        @Override
        public void onItemSelect(RecyclerView.ViewHolder viewHolder) {
            if (isMyTags) {
                // Enlarges the picked item by 20 percent; onItemClear sets it back to 1.0.
                viewHolder.itemView.setScaleX(1.2f);
                viewHolder.itemView.setScaleY(1.2f);
            }
        }

        @Override
        public void onItemClear(RecyclerView.ViewHolder viewHolder) {
            if (isMyTags) {
                viewHolder.itemView.setScaleX(1.0f);
                viewHolder.itemView.setScaleY(1.0f);
            }
        }
    }

    public TagPopWindow2 show() {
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
        // browseMode is reset on every show, so item taps are ignored until edit mode is entered
        // again.
        browseMode = true;
        return instance;
    }

    public void dismiss() {
        // Does nothing before show has run; otherwise it closes the window and resets browseMode.
        if (popWindow != null) {
            popWindow.dismiss();
            browseMode = true;
        }
    }
}
