/*
 * Bridges a WebView's JavaScript to the app: a page calls showToast with a URL, which opens
 * Vitamio2Activity carrying that URL as the url extra rather than showing a toast.
 */
package com.lanvelio.mum.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.lanvelio.mum.module.Vitamio2Activity;

public class JSinterfaceWeb {
    private Context mContext;

    public JSinterfaceWeb(Context context) {
        this.mContext = context;
    }

    /**
     * 与js交互时用到的方法，在js里直接调用的
     */
    @JavascriptInterface
    public void showToast(String url) {
        Intent intent = new Intent(mContext, Vitamio2Activity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }


}
