/*
 * Lists the comments on one news item, whose id arrives as the nid string extra, and lets a
 * logged-in user post a new one. Comment pages are requested through UserWebPresenter and arrive
 * in allCommit(List), driven by pull-to-refresh and load-more; page 1 replaces the list and later
 * pages append to it. Posting goes through addCommits. The addCommit callback closes the editor
 * and reloads page 1 so the new comment shows. Several UserWebView callbacks are left empty here.
 */
package com.lanvelio.mum.module.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.module.main.LoginActivity;
import com.lanvelio.mum.module.main.bean.AdvertisingBean;
import com.lanvelio.mum.module.recommend.adapter.WebCommitAdapter;
import com.lanvelio.mum.module.recommend.bean.WebCommitBean;
import com.lanvelio.mum.module.user.bean.TransferBean;
import com.lanvelio.mum.module.user.prenester.UserWebPresenter;
import com.lanvelio.mum.module.user.prenester.view.UserWebView;
import com.lanvelio.mum.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttpfinal.RequestParams;

public class WebCommitActivity extends BaseMvpActivity<UserWebView, UserWebPresenter> implements UserWebView, View.OnClickListener {

    /**
     * Empty-state text, shown instead of the list when page 1 comes back empty.
     */
    private TextView notText;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private RecyclerAdapterWithHF mAdapter;
    private WebCommitAdapter adapter;
    private ImageView close, commit;
    private EditText mCommentET;
    /**
     * mCommentBarLL is the collapsed bar and mCommentEditorRL the expanded editor; onClick and
     * addCommit switch between the two so that only one is visible.
     */
    private LinearLayout mCommentBarLL;
    private RelativeLayout mCommentEditorRL;
    private TextView mCommentHintTV;
    /**
     * 1-based page number; reset to 1 on refresh and after a comment is posted, and advanced
     * before each load-more.
     */
    private int pageIndex = 1;
    /**
     * Comments backing the adapter; replaced by the returned list on page 1 and extended on later
     * pages.
     */
    private List<WebCommitBean> mData = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_web);
        initView();
    }

    @Override
    public UserWebPresenter initPresenter() {
        return new UserWebPresenter();
    }

    public void initView() {
        notText = (TextView) findViewById(R.id.acw_not_commit);
        findViewById(R.id.ct_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.ct_tv_tbtitle)).setText("网友评论");
        mCommentBarLL = (LinearLayout) findViewById(R.id.acw_web_relat1);
        mCommentEditorRL = (RelativeLayout) findViewById(R.id.acw_web_relat2);
        mCommentBarLL.setOnClickListener(this);
        mCommentHintTV = (TextView) findViewById(R.id.acw_web_edit1);
        mCommentET = (EditText) findViewById(R.id.acw_web_edit2);
        commit = (ImageView) findViewById(R.id.acw_web_commit);
        close = (ImageView) findViewById(R.id.acw_web_close);
        commit.setOnClickListener(this);
        close.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.acw_rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new WebCommitAdapter(this);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.acw_recycler_view_frame);
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        // The first load starts 100 ms after setup, showing the refresh header and requesting page
        // 1 since pageIndex is still 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
                allCommit();
            }
        }, 100);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                allCommit();
                // The indicator is closed as soon as the request is handed to the presenter, not
                // when the comments arrive.
                ptrClassicFrameLayout.refreshComplete();
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Incremented before the request, so each load-more asks for the next page, 2, 3
                // and so on.
                pageIndex++;
                allCommit();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });
    }

    public void allCommit() {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "getnewscommentlist");
        // The nid extra must be present and hold a decimal integer string, since it is parsed
        // here; addCommits sends the same extra as the raw string.
        params.addFormDataPart("nid", Integer.parseInt(getIntent().getStringExtra("nid")));
        params.addFormDataPart("page", pageIndex);
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("edition", AppApplication.getVersionName());
        presenter.allCommit(params);
    }

    @Override
    public void showNotData() {
    }

    @Override
    public void showProgress() {
        Utils.showProgressDlg(mProgressDlg);
    }

    @Override
    public void hideProgress() {
        Utils.dismissProgressDlg(mProgressDlg);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void newsInfo(TransferBean bean) {

    }

    @Override
    public void userShou(int code, String message) {

    }

    @Override
    public void addCommit(String message) {
        // Called with the server's reply to a post. The editor collapses back to the bar, and the
        // text is cleared so the next post starts empty. Page 1 is then reloaded so the new
        // comment appears.
        toast(message);
        Utils.hidKeyboard(mCommentET);
        mCommentEditorRL.setVisibility(View.GONE);
        mCommentBarLL.setVisibility(View.VISIBLE);
        mCommentET.setText("");
        pageIndex = 1;
        allCommit();
    }

    @Override
    public void isShouc() {

    }

    @Override
    public void allCommit(List<WebCommitBean> data) {
        // An empty first page hides the list and shows the empty-state text; a first page with
        // data shows the list again.
        if (data.size() == 0 && pageIndex == 1) {
            notText.setVisibility(View.VISIBLE);
            ptrClassicFrameLayout.setVisibility(View.GONE);
        } else if (pageIndex == 1) {
            notText.setVisibility(View.GONE);
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
        }
        // On later pages an empty result appends nothing and leaves visibility as it was.
        if (pageIndex == 1) {
            mData = data;
        } else {
            mData.addAll(data);
        }
        adapter.setList(mData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getAd2(AdvertisingBean data) {

    }

    private void addCommits() {
        if (getDbDataOperate().isLogin()) {
            // Trimmed first, so a comment of only spaces counts as empty and only a prompt toast
            // is shown.
            String comment = mCommentET.getText().toString().trim();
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
            // Posting needs a logged-in user; otherwise the login screen opens and the typed text
            // stays in place.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acw_web_relat1:
                // Tapping the bar expands the editor and opens the keyboard on the input.
                mCommentET.performClick();
                mCommentBarLL.setVisibility(View.GONE);
                mCommentEditorRL.setVisibility(View.VISIBLE);
                Utils.showKeyboard(mCommentET);
                break;
            case R.id.acw_web_close:
                // Close hides the keyboard and collapses the editor without clearing the typed
                // text.
                Utils.hidKeyboard(mCommentET);
                mCommentEditorRL.setVisibility(View.GONE);
                mCommentBarLL.setVisibility(View.VISIBLE);
                break;
            case R.id.acw_web_commit:
                // Send checks login and non-empty content before posting.
                addCommits();
                break;
            default:
                break;
        }
    }
}
