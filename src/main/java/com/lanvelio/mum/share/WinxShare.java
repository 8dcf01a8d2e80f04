/*
 * Builds a WeChat web-page share through a setter chain on a per-context singleton and sends it
 * with share(). Every setter returns the static instance rather than this. share() registers the
 * WeChat API through WxUtils and shows a notice dialog when WeChat is missing. Otherwise it
 * decodes the icon file, falls back to the app icon, and hands url, title, content, bitmap and
 * shareType to WxUtils.sendWebPageWx.
 */
package com.lanvelio.mum.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.lanvelio.mum.R;
import com.lanvelio.mum.view.AlertDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WinxShare {

    private static WinxShare instance;
    private Context mContext;
    private Intent intent;
    private String title, content, icon, url;
    /**
     * Values meant for setShareType.
     */
    public static final int WINX_SESSION = 0;
    public static final int WINX_TIMELINE = 1;
    private int shareType = -1;//微信分享类型
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI api;

    public WinxShare(Context context) {
        mContext = context;
    }

    /**
     * The shared instance is made again when a caller passes another context.
     */
    public static WinxShare getInstance(Context mContext) {
        if (instance == null || instance.mContext != mContext) {
            synchronized (WinxShare.class) {
                if (instance == null || instance.mContext != mContext) {
                    instance = new WinxShare(mContext);
                }
            }
        }
        return instance;
    }

    public WinxShare setUrl(String url) {
        this.url = url;
        // Returns the static instance, so if getInstance has meanwhile been called with another
        // context, the chain continues on that newer object.
        return instance;
    }


    /**
     * Takes WINX_SESSION or WINX_TIMELINE; it stays -1 until set and is passed straight to
     * WxUtils.
     */
    public WinxShare setShareType(int shareType) {
        this.shareType = shareType;
        return instance;
    }

    public WinxShare setTitle(String title) {
        this.title = title;
        return instance;
    }

    public WinxShare setIcon(String icon) {
        this.icon = icon;
        return instance;
    }

    public WinxShare setContent(String content) {
        this.content = content;
        return instance;
    }

    public WinxShare setIntent(Intent intent) {
        this.intent = intent;
        return instance;
    }



    public void share() {
        // The API is registered anew on every share call rather than kept from an earlier one.
        api = WxUtils.registWxApi(mContext);
        if (!api.isWXAppInstalled()) {
            //说明没有安装微信
            new AlertDialog(mContext).builder()
                    .setMsg("您手机上未检测到微信")
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        } else {


            Bitmap bitmap = null;
            try {

                // A null or empty icon path skips decoding, and a path that fails to decode also
                // leaves bitmap null; both cases fall back to R.mipmap.app_icon.
                if (!TextUtils.isEmpty(icon)) {

                    bitmap = BitmapFactory.decodeFile(icon);
                }
                if (bitmap == null)
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.app_icon);
                // Exceptions from decoding or sending are printed and the share is dropped.
                WxUtils.sendWebPageWx(url, title, content, bitmap, 10, 10, shareType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

}
