/*
 * Shows a full-screen share sheet and sends the stored title, content, link and icon to the share
 * target the user taps. Callers get the per-Context instance from getInstance, set the anchor with
 * setParent and the data with shareContent, then call showPopuWindow. The visible sheet is an
 * inner PopupWindow; this object is its click listener and holds the share data.
 */
package com.lanvelio.mum.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelio.mum.R;
import com.lanvelio.mum.common.data.Constants;
import com.lanvelio.mum.share.ShareUtils;
import com.lanvelio.mum.utils.Utils;

public class SharePopWindow extends PopupWindow implements View.OnClickListener {
    private View view;
    private TextView winx, winx2;
    private TextView qq, qq2;
    private TextView sms, close;
    private View parent;
    private Context mContext;
    /**
     * One shared instance per screen: getInstance makes a new one when called with another
     * Context. onClick casts that context to Activity for QQ sharing.
     */
    private static SharePopWindow instance;

    private Intent mIntent;
    private String mTitle;
    private String mContent;
    private String mUrl;
    private String mIcon;
    /**
     * When true, onClick appends a share flag to the link; the five-argument shareContent always
     * sets it back to true.
     */
    private boolean bShare = true;
    private PopupWindow popWindow;

    public SharePopWindow(Context context) {
        mContext = context;
    }

    public static SharePopWindow getInstance(Context context) {
        // Double-checked creation: a Context that differs by identity replaces the stored instance
        // with a fresh one, so fields set for one screen don't carry over to another.
        if (instance == null || instance.mContext != context) {
            synchronized (SharePopWindow.class) {
                if (instance == null || instance.mContext != context) {
                    instance = new SharePopWindow(context);
                }
            }
        }
        return instance;
    }

    public SharePopWindow setParent(View parent) {
        this.parent = parent;
        return instance;
    }

    /**
     * The layout is inflated and its listeners wired only on the first call per instance;
     * background, animation, outside touch and focus are reapplied on every call. setParent must
     * have been called first, because the sheet is centred over the parent's own parent view.
     */
    public void showPopuWindow() {
        if (null == popWindow) {
            view = LayoutInflater.from(mContext).inflate(R.layout.share_popwindow, null);
            initView(view);
            popWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        }
        ColorDrawable cd = new ColorDrawable(0x80000000);
        popWindow.setBackgroundDrawable(cd);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        popWindow.showAtLocation((View) parent.getParent(), Gravity.CENTER, 0, 0);
        popWindow.update();
        popWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    public void initView(View view) {
        // 微信好友
        winx = (TextView) view.findViewById(R.id.share_winx1);
        // 微信朋友圈
        winx2 = (TextView) view.findViewById(R.id.share_winx2);
        // QQ好友
        qq = (TextView) view.findViewById(R.id.share_qq);
        // QQ空间
        qq2 = (TextView) view.findViewById(R.id.share_qq2);
        // 短信分享
        sms = (TextView) view.findViewById(R.id.share_sms);
        // 取消
        close = (TextView) view.findViewById(R.id.close);

        winx.setOnClickListener(this);
        winx2.setOnClickListener(this);
        qq.setOnClickListener(this);
        qq2.setOnClickListener(this);
        sms.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The icon defaults to the app image; a non-empty mIcon is cut to its last path segment
        // and looked up in the cache directory, e.g. "img/logo.png" becomes Cache_Dir +
        // "logo.png".
        String iconUrl = Constants.Share_app_img;
        if (!TextUtils.isEmpty(mIcon)) {
            String icon;
            if (mIcon.contains("/")) {
                String[] parts = mIcon.split("/");
                icon = parts[parts.length - 1];
            } else {
                icon = mIcon;
            }
            iconUrl = Constants.Cache_Dir + icon;
            if (TextUtils.isEmpty(iconUrl))
                iconUrl = Constants.Share_app_img;// APP图标
        }

        // With bShare set and a non-empty link, the flag is joined with '&' and stored back into
        // mUrl itself.
        if (!TextUtils.isEmpty(mUrl) && bShare)
            mUrl += "&share=1";

        // Each target dismisses the sheet after sending; the two QQ cases cast mContext to
        // Activity, so those buttons need an instance created from an Activity.
        switch (v.getId()) {
            case R.id.share_winx1:
                ShareUtils.shareWX(mUrl, mTitle, mContent, iconUrl);
                popWindow.dismiss();
                break;
            case R.id.share_winx2:
                ShareUtils.shareMoments(mUrl, mTitle, mContent, iconUrl);
                popWindow.dismiss();
                break;
            case R.id.share_qq:
                ShareUtils.shareQQ((Activity) mContext, mTitle, mContent, mUrl, iconUrl);
                popWindow.dismiss();
                break;
            case R.id.share_qq2:
                ShareUtils.shareQZone((Activity) mContext, mTitle, mContent, mUrl, iconUrl);
                popWindow.dismiss();
                break;
            case R.id.share_sms:
                // The SMS gets an empty recipient and a body of the content immediately followed
                // by the link, with no separator.
                Utils.sendSmsWithBody(mContext, "", mContent + mUrl);
                popWindow.dismiss();
                break;
            case R.id.close:
                popWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Stores what onClick reads later and returns the shared instance for chaining.
     */
    public SharePopWindow shareContent(Intent intent, String title, String content, String url, String icon) {
        mIntent = intent;
        mTitle = title;
        mContent = content;
        mUrl = url;
        mIcon = icon;
        bShare = true;
        return instance;
    }

    public SharePopWindow shareContent(Intent intent, String title, String content, String url, String icon, boolean share) {
        mIntent = intent;
        mTitle = title;
        mContent = content;
        mUrl = url;
        mIcon = icon;
        bShare = share;
        return instance;
    }
}
