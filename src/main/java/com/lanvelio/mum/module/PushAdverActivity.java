/*
 * Opens the URL delivered with a push in a MyWebView and decides where the user goes on leaving.
 * onCreate reads the url and title extras, registers the page-title listener and the JavaScript
 * bridge, then loads the page. Each title reported through webTitle is shortened, shown in the
 * header and remembered per URL in titleMap, which GoBack uses to restore the header after history
 * navigation. The header back button and the hardware back key both call back(), which picks the
 * next screen from the first-run flag and the "boolean" extra, and then finish the activity.
 */
package com.lanvelio.mum.module;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvelio.mum.R;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.main.GuideActivity;
import com.lanvelio.mum.module.main.MainActivity;
import com.lanvelio.mum.utils.JSinterfaceWeb;
import com.lanvelio.mum.utils.SharedPrefsUtil;
import com.lanvelio.mum.view.MyWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理推送后的内容
 */
public class PushAdverActivity extends BaseMvpActivity<BaseView, BasePresenter<BaseView>> implements MyWebView.OnWebTitleListener {

    private MyWebView webView;
    private String initUrl, title;
    private TextView headtitle;
    /**
     * Maps each loaded URL to its trimmed title; a revisited URL overwrites its earlier entry.
     */
    HashMap<String, String> titleMap = new HashMap<>();

    @Override
    public BasePresenter<BaseView> initPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view2);
        initUrl = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.ct_tv_tbtitle)).setText(title != null && !TextUtils.isEmpty(title) ? title : "详情");
        webView = (MyWebView) findViewById(R.id.awv2_wv_web);
        findViewById(R.id.ct_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
                // finish() runs after back() in every branch, so this activity closes whether or
                // not back() started another screen.
                finish();
            }
        });
        headtitle = (TextView) findViewById(R.id.ct_tv_tbtitle);

        webView.setOnWebTitleListener(this);
        // Exposes JSinterfaceWeb to page scripts under the name "android". It is added before
        // loadUrl so that the first page can already reach it.
        webView.addJavascriptInterface(new JSinterfaceWeb(this), "android");
        webView.loadUrl(initUrl);


    }

    @Override
    public void webTitle(String pageTitle) {

        // Titles longer than 15 characters are cut to their first 14. A 20-character title shows
        // 14 characters, while a 15-character title is kept whole.
        if (pageTitle.length() > 15) {
            pageTitle = pageTitle.substring(0, 14);
        }
        headtitle.setText(pageTitle);
        // The key is the WebView's current URL at the moment the title arrives.
        titleMap.put(webView.getUrl(), pageTitle);
    }

    public void GoBack() {

        // After goBack, the stored titles are scanned for the entry whose key equals the page's
        // original URL. If none matches, the header keeps its current text.
        if (webView.canGoBack()) {

            webView.goBack();
            Log.d("info", webView.getUrl());

            for (Map.Entry<String, String> entry : titleMap.entrySet()) {

                String key = entry.getKey();
                String value = entry.getValue();

                if (key.equals(webView.getOriginalUrl())) {
                    headtitle.setText(value);
                }

            }

        } else {//返回主页
            // When the "boolean" extra is absent or false, the main screen is started; when it is
            // true, this screen just closes.
            if (!getIntent().getBooleanExtra("boolean", false)) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            } else {
                finish();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//物理按钮
        // Only the down event of the back key is consumed, and it is answered with true. Every
        // other key or action goes to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {//是否触发按键为back键

            back();
            finish();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    private void back() {
        // The first-run flag defaults to true when unset, so until it is stored as false the guide
        // screen opens instead of the main screen.
        boolean bFirst = SharedPrefsUtil.getValue(this, "bfirstflag", true);
        if (bFirst) {
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
        } else {
            if (!getIntent().getBooleanExtra("boolean", false)) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            } else {
                finish();
            }
        }
    }

}
