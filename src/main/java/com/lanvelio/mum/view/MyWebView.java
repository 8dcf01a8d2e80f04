package com.lanvelio.mum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView set up for the app's pages (JavaScript and DOM storage on, pages fit the width, links
 * open inside the view) that reports each page title to an OnWebTitleListener.
 */
public class MyWebView extends WebView {

    public interface OnWebTitleListener {
        void webTitle(String title);
    }

    private OnWebTitleListener onWebTitleListener;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links load in this view until a caller sets its own WebViewClient.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (onWebTitleListener != null && title != null) {
                    onWebTitleListener.webTitle(title);
                }
            }
        });
    }

    public void setOnWebTitleListener(OnWebTitleListener listener) {
        onWebTitleListener = listener;
    }
}
