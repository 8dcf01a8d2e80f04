/*
 * Shows an article in a MyWebView along with its author link, follower count, comment bar,
 * favorite and share buttons. onCreate reads the extras, bumps a popup-ad counter and builds the
 * views; onStart asks UserWebPresenter for the article info while a user is logged in. Favorite
 * and comment actions send form requests carrying nid and uid through the presenter, and the
 * replies return through newsInfo, userShou, addCommit and getAd2. mCurBean keeps the latest
 * favorite state and bOrder a flag updated by BrandInfoActivity. Both are handed back as the
 * result when GoBack or the back key closes the screen.
 */
package com.lanvelio.mum.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.common.data.Constants;
import com.lanvelio.mum.module.main.LoginActivity;
import com.lanvelio.mum.module.main.bean.AdvertisingBean;
import com.lanvelio.mum.module.recommend.BrandInfoActivity;
import com.lanvelio.mum.module.recommend.WebCommitActivity;
import com.lanvelio.mum.module.recommend.bean.WebCommitBean;
import com.lanvelio.mum.module.user.bean.TransferBean;
import com.lanvelio.mum.module.user.prenester.UserWebPresenter;
import com.lanvelio.mum.module.user.prenester.view.UserWebView;
import com.lanvelio.mum.utils.JSinterfaceWeb;
import com.lanvelio.mum.utils.SharedPrefsUtil;
import com.lanvelio.mum.utils.Utils;
import com.lanvelio.mum.view.MyWebView;
import com.lanvelio.mum.view.PopupAdverDialog;
import com.lanvelio.mum.view.SharePopWindow;

import java.util.List;

import okhttpfinal.RequestParams;

/**
 * web界面
 */
public class WebViewActivity extends BaseMvpActivity<UserWebView, UserWebPresenter> implements UserWebView, View.OnClickListener, MyWebView.OnWebTitleListener {

    private MyWebView webView;
    private String initUrl = "";
    private String title = "";
    private String sauthor = "";
    private TextView headtitle, mSauthorTV;
    private TextView mCareNumTV;//品牌关注人数
    private LinearLayout mCommentBarLL;
    private RelativeLayout mCommentEditorRL;
    private ImageView close, commit, shouc, share;
    private TextView mCommentHintTV;
    private EditText mCommentET;

    /**
     * Returned to the caller as "bOrder". It starts from the intent extra (true if absent) and can
     * be replaced by BrandInfoActivity's result in onActivityResult.
     */
    private boolean bOrder = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initUrl = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        sauthor = getIntent().getStringExtra("sauthor");
        bOrder = getIntent().getBooleanExtra("bOrder", true);
        // The counter is read with default 0 and stored incremented before the views are built.
        int Ad_count = SharedPrefsUtil.getValue(this, "SharedPrefs_PopupAdver", 0);
        Ad_count++;
        SharedPrefsUtil.putValue(this, "SharedPrefs_PopupAdver", Ad_count);
        initView();

        //第四次才显示广告
        if (4 == SharedPrefsUtil.getValue(this, "SharedPrefs_PopupAdver", 1)) {
            getAd2();
            SharedPrefsUtil.putValue(this, "SharedPrefs_PopupAdver", 0);
        }

    }

    public void initView() {
        findViewById(R.id.awv_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoBack();
            }
        });
        ((TextView) findViewById(R.id.awv_tv_tbtitle)).setText("");
        mSauthorTV = (TextView) findViewById(R.id.awv_tv_right);
        mCareNumTV = (TextView) findViewById(R.id.awv_tv_rightbottom);
        mSauthorTV.setText(sauthor);
        mSauthorTV.setTextColor(Color.parseColor("#8F8F8F"));
        mSauthorTV.setVisibility(View.VISIBLE);
        mSauthorTV.setOnClickListener(this);
        // Shows the "collect" extra as the follower count, or 0 when that extra is missing or
        // empty.
        mCareNumTV.setText("已有" + (getIntent().hasExtra("collect") && !TextUtils.isEmpty(getIntent().getStringExtra("collect")) ? getIntent().getStringExtra("collect") : "0") + "人关注");
        findViewById(R.id.awv_ll_link).setOnClickListener(this);
        webView = (MyWebView) findViewById(R.id.webview);
        webView.setOnWebTitleListener(this);


        mCommentBarLL = (LinearLayout) findViewById(R.id.web_relat1);
        mCommentEditorRL = (RelativeLayout) findViewById(R.id.web_relat2);
        mCommentBarLL.setOnClickListener(this);

        mCommentHintTV = (TextView) findViewById(R.id.web_edit1);
        mCommentET = (EditText) findViewById(R.id.web_edit2);

        commit = (ImageView) findViewById(R.id.web_commit);
        close = (ImageView) findViewById(R.id.web_close);

        shouc = (ImageView) findViewById(R.id.web_shouc);
        share = (ImageView) findViewById(R.id.web_share);

        findViewById(R.id.web_commit_all).setOnClickListener(this);

        commit.setOnClickListener(this);
        close.setOnClickListener(this);
        shouc.setOnClickListener(this);
        share.setOnClickListener(this);


        webView.addJavascriptInterface(new JSinterfaceWeb(this), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any link whose URL contains "sauthor=" opens BrandInfoActivity with this
                // screen's own sauthor extra rather than a value taken from the link. Returning
                // true keeps the WebView from loading that link, while other links get the default
                // handling and load normally.
                if (url.contains("sauthor=")) {
                    Intent intent = new Intent(WebViewActivity.this, BrandInfoActivity.class);
                    intent.putExtra("sauthor", sauthor);
                    // Uses the same request code that onActivityResult checks, so the bOrder that
                    // BrandInfoActivity returns is picked up.
                    startActivityForResult(intent, Constants.UserOrderStatus);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(initUrl);
    }

    public void GoBack() {

        // Steps back through web history first. Only when there is no history left does it set the
        // result and close.
        if (webView.canGoBack()) {

            webView.goBack();

        } else {
            Intent intent = new Intent();
            intent.putExtra("bOrder", bOrder);
            // bFav is sent only when a favorite state is known: "1" or "0" as set by newsInfo or
            // userShou.
            if (mCurBean != null && mCurBean.getFav() != null)
                intent.putExtra("bFav", mCurBean.getFav());
            setResult(Constants.UserOrderStatus, intent);
            finish();

        }
    }


    @Override
    public void webTitle(String title) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.awv_ll_link:
                Intent intent = new Intent(this, BrandInfoActivity.class);
                intent.putExtra("sauthor", sauthor);
                startActivityForResult(intent, Constants.UserOrderStatus);
                break;

            case R.id.web_relat1:

                // Swaps the comment bar for the editor, focuses the EditText and opens the soft
                // keyboard for it. The web_close case and addCommit reverse this swap.
                mCommentET.performClick();
                mCommentBarLL.setVisibility(View.GONE);
                mCommentEditorRL.setVisibility(View.VISIBLE);
                Utils.requestFocus(mCommentET);
                InputMethodManager inputManager2 = (InputMethodManager) mCommentET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager2.showSoftInput(mCommentET, 0);
                break;

            case R.id.web_shouc:
                addShouC();
                break;
            case R.id.web_commit_all:
                Intent intentC = new Intent(this, WebCommitActivity.class);
                intentC.putExtra("nid", getIntent().getStringExtra("nid"));
                startActivity(intentC);
                break;
            case R.id.web_share:
                SharePopWindow sharePopWindow = SharePopWindow.getInstance(this);
                // The shared title, content, url and icon all come straight from this activity's
                // intent extras.
                sharePopWindow.setParent(v).shareContent(getIntent(), getIntent().getStringExtra("title"), getIntent().getStringExtra("content"), getIntent().getStringExtra("url"), getIntent().getStringExtra("icon")).showPopuWindow();
                break;
            case R.id.web_close:
                //隐藏输入法
                View view = getWindow().peekDecorView();
                InputMethodManager inputManager1 = (InputMethodManager) mCommentET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager1.hideSoftInputFromWindow(view.getWindowToken(), 0);

                mCommentEditorRL.setVisibility(View.GONE);
                mCommentBarLL.setVisibility(View.VISIBLE);
                break;
            case R.id.web_commit:
                addCommits();
                break;


            default:
                break;
        }

    }

    private void addShouC() {
        // A logged-out user is sent to LoginActivity and no request is made. Otherwise the fav
        // request carries uid and nid, and the reply arrives in userShou.
        if (getDbDataOperate().isLogin()) {
            RequestParams params = new RequestParams(this, this);
            params.addFormDataPart("action", "fav");
            params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
            params.addFormDataPart("nid", getIntent().getStringExtra("nid"));
            params.addFormDataPart("appid", "1");
            params.addFormDataPart("debug", "1");
            params.addFormDataPart("lat", AppApplication.getLatitude());
            params.addFormDataPart("lng", AppApplication.getLongitude());
            params.addFormDataPart("regid", AppApplication.getRegid());
            params.addFormDataPart("edition", AppApplication.getVersionName());
            presenter.addShouC(params);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    private void addCommits() {
        if (getDbDataOperate().isLogin()) {

            String comment = mCommentET.getText().toString().trim();
            // A comment that is empty after trimming only triggers a prompt; nothing is sent.
            if (TextUtils.isEmpty(comment)) {
                toast("请添写评论内容");
            } else {
                RequestParams params = new RequestParams(this, this);
                params.addFormDataPart("action", "addnewscomment");
                params.addFormDataPart("message", comment);
                params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
                params.addFormDataPart("nid", getIntent().getStringExtra("nid"));
                params.addFormDataPart("appid", "1");
                params.addFormDataPart("debug", "1");
                params.addFormDataPart("lat", AppApplication.getLatitude());
                params.addFormDataPart("lng", AppApplication.getLongitude());
                params.addFormDataPart("regid", AppApplication.getRegid());
                params.addFormDataPart("edition", AppApplication.getVersionName());
                presenter.addCommit(params);
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs on every start, including the return from LoginActivity, so a user who has just logged
     * in gets the article's favorite state loaded.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (getDbDataOperate().isLogin())
            transfer();
    }

    /**
     * 传递到收藏
     */
    public void transfer() {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "getnewsinfo");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("edition", AppApplication.getVersionName());
        params.addFormDataPart("nid", getIntent().getStringExtra("nid"));
        // uid falls back to "0" when logged out, though onStart calls transfer only while logged
        // in.
        params.addFormDataPart("uid", getDbDataOperate().isLogin() ? getDbDataOperate().getUserInfo().getUid() : "0");
        presenter.transfer(params);
    }


    @Override
    public void newsInfo(TransferBean bean) {
        // A null reply replaces mCurBean with an empty TransferBean and leaves the icon unchanged.
        // Otherwise fav "1" shows the pressed icon, and any other value shows the plain one.
        if (bean != null) {
            mCurBean = bean;
            if ("1".equals(bean.getFav())) {
                shouc.setImageResource(R.drawable.icon_collection_press_detail);
            } else {
                shouc.setImageResource(R.drawable.icon_collection_detail);
            }
        } else
            mCurBean = new TransferBean();
    }

    /**
     * Sends the request for the popup ad; the reply arrives in the getAd2(AdvertisingBean)
     * overload below.
     */
    private void getAd2() {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("ct", "android");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("action", "getad2");
        presenter.getAd2(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides and destroys the WebView after the superclass teardown.
        webView.setVisibility(View.GONE);
        webView.destroy();
    }


    @Override
    public UserWebPresenter initPresenter() {
        return new UserWebPresenter();
    }

    /**
     * Starts as an empty TransferBean and is replaced by each non-null newsInfo reply. userShou
     * updates its fav field in place.
     */
    private TransferBean mCurBean = new TransferBean();

    @Override
    public void getAd2(final AdvertisingBean data) {
        // The popup shows only when the reply has both a URL and an image. Its positive button
        // downloads URLs ending in ".apk" and opens any other URL through Utils.goIntentAdver; the
        // negative button adds no action of its own.
        if (null != data && null != data.getUrl() && null != data.getImg())
            new PopupAdverDialog(WebViewActivity.this).builder().setImg(data.getImg()).setPositiveButton((v) -> {
                if (data.getUrl().endsWith(".apk")) {
                    Utils.downLoad(WebViewActivity.this, data.getUrl());
                } else Utils.goIntentAdver(WebViewActivity.this, data.getUrl(), data.getTitle());

            }).setNegativeButton((v) -> {

            }).show();
    }

    @Override
    public void addCommit(String message) {
        // Called after a comment request: it shows the server message, hides the keyboard,
        // restores the comment bar and clears the editor.
        toast(message);
        //隐藏输入法
        View view = getWindow().peekDecorView();
        InputMethodManager inputManager1 = (InputMethodManager) mCommentET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager1.hideSoftInputFromWindow(view.getWindowToken(), 0);

        mCommentEditorRL.setVisibility(View.GONE);
        mCommentBarLL.setVisibility(View.VISIBLE);
        mCommentET.setText("");
    }

    @Override
    public void userShou(int code, String message) {
        toast(message);
        // Only code 0 changes state. A message containing "取消" marks the article not favorited
        // ("0"), and any other message marks it favorited ("1"); other codes only show the toast.
        if (code == 0 && message.contains("取消")) {
            shouc.setImageResource(R.drawable.icon_collection_detail);
            mCurBean.setFav("0");
        } else if (code == 0 && !message.contains("取消")) {
            shouc.setImageResource(R.drawable.icon_collection_press_detail);
            mCurBean.setFav("1");
        }


    }

    @Override
    public void isShouc() {
        // Sets the pressed icon without changing mCurBean's fav value.
        shouc.setImageResource(R.drawable.icon_collection_press_detail);
    }

    @Override
    public void allCommit(List<WebCommitBean> data) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showNotData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // bOrder is replaced only when both the request code and the result code equal
        // UserOrderStatus and the returned intent holds a "bOrder" extra.
        if (requestCode == Constants.UserOrderStatus && resultCode == Constants.UserOrderStatus)
            if (data.hasExtra("bOrder"))
                bOrder = data.getBooleanExtra("bOrder", true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the same result as GoBack and closes at once, without stepping back
        // through web history. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("bOrder", bOrder);
            if (mCurBean != null && mCurBean.getFav() != null)
                intent.putExtra("bFav", mCurBean.getFav());
            setResult(Constants.UserOrderStatus, intent);
            finish();
        }
        return false;
    }

}
