/*
 * Presents a popup of toggleable tag chips for one NewsTagBean and reports on close whether any
 * chip is selected. A per-context singleton holds the data, the anchor view and the inflated
 * layout. initView fills a FlowLayout with one TextView per tag, whose Boolean view tag records
 * its selection. show places the window above or below the anchor and dims the activity. Closing
 * by the submit button, an outside touch or back all leads into dismiss, which calls the listener
 * once with the bean and the selection flag and restores the window alpha.
 */
package com.lanvelio.mum.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelio.mum.R;
import com.lanvelio.mum.module.recommend.bean.NewsTagBean;
import com.lanvelio.mum.module.recommend.bean.Tag;
import com.lanvelio.mum.view.FlowLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Popup for choosing tags with chained setup; call builData, builParent and initView before show.
 */
public class NotTagPopWindow {

    private static NotTagPopWindow instance;
    private Context mContext;
    private PopupWindow popWindow;
    private View view;
    private Activity activity;
    /**
     * Must be set before the popup closes, since dismiss calls it without a check.
     */
    OnTagCloseListener listener;
    private FlowLayout flowLayout;
    private View parent;
    private TextView submit;
    private List<Tag> tag;
    private List<TextView> tagViews;
    private NewsTagBean data;

    /**
     * The context must be an Activity, or the cast throws ClassCastException; the activity
     * supplies the window manager and the window that gets dimmed.
     */
    public NotTagPopWindow(Context context) {
        this.mContext = context;
        activity = (Activity) mContext;

    }

    public static NotTagPopWindow getInstance(Context mContext) {

        // A different context replaces the instance, dropping its data, anchor, listener and popup
        // reference.
        if (instance == null || instance.mContext != mContext) {
            synchronized (NotTagPopWindow.class) {

                if (instance == null || instance.mContext != mContext) {
                    instance = new NotTagPopWindow(mContext);
                }
            }
        }

        return instance;
    }

    public void setOnTagCloseListener(OnTagCloseListener listener) {
        this.listener = listener;
    }

    //传递数据
    public NotTagPopWindow builData(NewsTagBean data) {

        // data and its tag list must be non-null, since initFlowLayout iterates over the list.
        this.tag = data.getTag();
        this.data = data;
        return instance;
    }

    public NotTagPopWindow builParent(View parent) {

        this.parent = parent;
        return instance;
    }

    /**
     * Inflates a fresh layout on each call and rebuilds the chips, so every chip starts
     * unselected; it must follow builData, which supplies the tags.
     */
    public NotTagPopWindow initView() {

        view = LayoutInflater.from(mContext).inflate(R.layout.pop_nottag_layout, null);
        flowLayout = ((FlowLayout) view.findViewById(R.id.flowlayout));
        submit = ((TextView) view.findViewById(R.id.submit));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initFlowLayout();
        return instance;
    }


    private void initFlowLayout() {
        flowLayout.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        tagViews = new ArrayList<>();
        for (int i = 0; i < tag.size(); i++) {
            final TextView tv = (TextView) mInflater.inflate(R.layout.tag_flowlayout, flowLayout, false);
            tv.setText(tag.get(i).getName());
            // The view tag stores the selection as a Boolean starting at false; dismiss reads it
            // back for anySelected.
            tv.setTag(false);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each click flips the state and swaps between the red highlighted background
                    // and the gray plain one.
                    if (!(boolean) tv.getTag()) {
                        tv.setBackgroundResource(R.drawable.tag_flowlayout_orgbg_r);
                        tv.setTextColor(mContext.getResources().getColor(R.color.red));
                        tv.setTag(true);
                    } else {
                        tv.setBackgroundResource(R.drawable.tag_flowlayout_orgbg);
                        tv.setTextColor(mContext.getResources().getColor(R.color.gray2));
                        tv.setTag(false);
                    }
                }
            });
            tagViews.add(tv);
            flowLayout.addView(tv);
        }

    }

    public NotTagPopWindow show() {

        // A new PopupWindow is built on each show, full width and as tall as its content.
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Measured before showing so the popup height is known when placing it above the anchor.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int popupWidth = view.getMeasuredWidth();
        final int popupHeight = view.getMeasuredHeight();
        int[] location = new int[2];

        // A background is set so that outside touches can dismiss the window on older platform
        // versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());

        popWindow.setOutsideTouchable(true);

        popWindow.setFocusable(true);

        parent.getLocationOnScreen(location);

        WindowManager manager = activity.getWindowManager();
        int screenHeight = manager.getDefaultDisplay().getHeight();
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
        // 设置精确到小数点后2位(四舍五入)
        numberFormat.setMaximumFractionDigits(2);
        // Anchor top as a percentage of screen height with at most two decimals; an anchor at y
        // 1440 on a 1920-pixel screen gives 75. Locale.ENGLISH keeps a dot separator, so
        // parseDouble can read it.
        String percent = numberFormat.format(((float) location[1] / (float) screenHeight) * 100);
        // 设置背景颜色变暗
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        activity.getWindow().setAttributes(lp);

        // Above 73% the popup goes above the anchor, with y set to the anchor top minus the popup
        // height and the anchor height; otherwise it drops down below. For example, 75 goes above.
        if (Double.parseDouble(percent) > 73) {
            popWindow.showAtLocation(parent,
                    Gravity.CENTER_HORIZONTAL,
                    location[0] + parent.getWidth() / 2 - popupWidth / 2,
                    location[1] - popupHeight - parent.getHeight());
        } else {
            popWindow.showAsDropDown(parent);
        }

        // Outside touches and back presses dismiss the window directly; this routes them through
        // dismiss so the listener is told and the dimming is undone.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });

        return instance;
    }

    public void dismiss() {
        if (popWindow != null) {
            PopupWindow shown = popWindow;
            // Cleared first: shown.dismiss() below comes back here through the dismiss listener.
            popWindow = null;

            // Stops at the first selected chip; with no tags the loop is skipped and anySelected
            // stays false.
            boolean anySelected = false;
            for (int i = 0; i < tagViews.size(); i++) {

                if ((boolean) tagViews.get(i).getTag()) {
                    anySelected = true;
                    break;
                }
            }
            // Reports the bean and the flag however the popup was closed, before the window alpha
            // is restored.
            listener.romveTag(data, anySelected);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            activity.getWindow().setAttributes(lp);
            shown.dismiss();
        }
    }


    public interface OnTagCloseListener {
        void romveTag(NewsTagBean data, boolean anySelected);
    }

}
