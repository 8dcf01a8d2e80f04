/*
 * Shows one web page, set through setCarUrl, inside a pull-to-refresh frame. It keeps a toolbar
 * back control and a JavaScript bridge in step with navigation. The first load, a pull, a link
 * click, a page start and a back tap each call updateJsInterface first, so the bridge named
 * "android" stays only while the page's host matches the start URL's host. The back control
 * appears once the page leaves the start URL, and tapping it reloads the start URL rather than
 * stepping back through history.
 */
package com.lanvelio.mum.module.usecar;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.lanvelio.mum.R;
import com.lanvelio.mum.common.base.BaseMvpFragment;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.utils.JSinterfaceWeb;
import com.lanvelio.mum.view.MyWebView;

public class UseCarFragment extends BaseMvpFragment<BaseView, BasePresenter<BaseView>> implements MyWebView.OnWebTitleListener {
    private View view;
    private MyWebView webView;
    private LinearLayout back;
    private String mUrl;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private JSinterfaceWeb mJsInterface;

    /**
     * Must be called before the delayed first load runs; mUrl is also the base host for the bridge
     * and the URL that hides the back control.
     */
    public void setCarUrl(String carUrl) {
        this.mUrl = carUrl;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_usecar,null);
          initView(view);
        return view;
    }

    private void initView(View view) {
          back= (LinearLayout) view.findViewById(R.id.ct_ll_back);
        // Hidden on the start page; onPageStarted and webTitle show it for any other URL.
        back.setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.ct_tv_tbtitle)).setText("用车");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              updateJsInterface(mUrl);
              webView.loadUrl(mUrl);
            }
        });
        webView = (MyWebView) view.findViewById(R.id.fu_wv_web);
        webView.setOnWebTitleListener(this);
        mJsInterface = new JSinterfaceWeb(getActivity());
        // Attached here without a host check, but each later load passes through
        // updateJsInterface, which removes it when the target host differs from mUrl's.
        webView.addJavascriptInterface(mJsInterface, "android");
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.fu_pcf_frame);
        // Runs 100 ms after initView and reads mUrl at that moment, not at creation.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
                updateJsInterface(mUrl);
                webView.loadUrl(mUrl);
            }

        }, 100);
        // A pull reloads whatever page is showing, not mUrl, and marks the refresh complete right
        // away instead of waiting for the page to finish.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                updateJsInterface(webView.getUrl());
                webView.loadUrl(webView.getUrl());
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.setLoadMoreEnable(false);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                updateJsInterface(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Compares with equals, so the start page with an extra query or fragment still counts
            // as another page and shows the back control.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                updateJsInterface(url);
                super.onPageStarted(view, url, favicon);
                if (url.equals(mUrl)) {
                    back.setVisibility(View.GONE);
                } else {
                    back.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Hosts compare case-insensitively, so a page on mUrl's host in different letter case keeps
     * the bridge. Another host, a URL with no host, or a null url or mUrl removes it.
     */
    private void updateJsInterface(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        String baseHost = mUrl == null ? null : Uri.parse(mUrl).getHost();
        if (host != null && host.equalsIgnoreCase(baseHost)) {
            webView.addJavascriptInterface(mJsInterface, "android");
        } else {
            webView.removeJavascriptInterface("android");
        }
    }

    @Override
    public BasePresenter<BaseView> initPresenter() {
        return new BasePresenter<>();
    }

    /**
     * Applies the same show/hide rule as onPageStarted to webView.getUrl() whenever a title
     * arrives.
     */
    @Override
    public void webTitle(String title) {
        if (webView.getUrl().equals(mUrl)) {
            back.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


}
