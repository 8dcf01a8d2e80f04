/*
 * Shows the signed-in user's comments in a pull-to-refresh list with load-more paging, and opens a
 * web view for a tapped entry. initView wires the list, refresh and load-more handlers. Each of
 * these, and onCreate, sets pageIndex and then calls userCommit(), which builds the form request
 * and hands it to the presenter. Results come back through the MineView callbacks:
 * userCommit(List) replaces mData on page 1 and appends on later pages, while showNotData rolls
 * the page counter back. Most other MineView callbacks have empty bodies here.
 */
package com.lanvelio.mum.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.module.WebViewActivity;
import com.lanvelio.mum.module.mine.adapter.UserCommitAdapter;
import com.lanvelio.mum.module.mine.bean.CommitBean;
import com.lanvelio.mum.module.mine.bean.OrderBean;
import com.lanvelio.mum.module.mine.presenter.MinePresenter;
import com.lanvelio.mum.module.mine.presenter.view.MineView;
import com.lanvelio.mum.module.recommend.bean.MasterBean;
import com.lanvelio.mum.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttpfinal.RequestParams;

public class UserCommitActivity extends BaseMvpActivity<MineView,MinePresenter> implements MineView {
    private RecyclerView mRecyclerView;
    /**
     * Wraps the row adapter so the library supplies item clicks and the load-more footer; click
     * positions are used as indexes into mData.
     */
    private RecyclerAdapterWithHF mAdapter;
    private UserCommitAdapter adapter;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * One-based page number sent as "page"; refresh resets it to 1 and load-more increments it
     * before each request.
     */
    private int pageIndex = 1;
    /**
     * Every row loaded so far; item clicks read from it by position, so it must hold the same rows
     * as the adapter's list.
     */
    private List<CommitBean> mData = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou);
        initView();
        // First load runs with pageIndex still at its initial 1, so the result replaces mData.
        userCommit();
    }

    @Override
    public MinePresenter initPresenter() {
        return new MinePresenter();
    }

    public void initView(){
        findViewById(R.id.ct_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.ct_tv_tbtitle)).setText("我的评论");
        mRecyclerView = (RecyclerView) findViewById(R.id.as_rv_list);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.as_test_recycler_view_frame);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        adapter = new UserCommitAdapter(this);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                Intent intent = new Intent(UserCommitActivity.this, WebViewActivity.class);
                // The click position indexes mData directly, so the extras come from the row the
                // adapter shows at that position.
                intent.putExtra("url",mData.get(position).getUrl());
                intent.putExtra("content",mData.get(position).getMessage());
                intent.putExtra("title",mData.get(position).getTitle());
                intent.putExtra("nid",mData.get(position).getAid());
                startActivity(intent);
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes userCommit(List) replace mData instead of appending to it.
                pageIndex = 1;
                userCommit();
                ptrClassicFrameLayout.refreshComplete();
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // With pages 1 and 2 shown, pageIndex becomes 3 before the request; if showNotData
                // is called, it drops back to 2.
                pageIndex++;
                userCommit();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });
    }

    public void userCommit(){
        RequestParams params = new RequestParams(this,this);
        params.addFormDataPart("action", "mycommentlist");
        // uid comes from the locally stored user record, so a stored user must exist before this
        // runs.
        params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        // Sends whatever pageIndex holds, so callers set it before calling.
        params.addFormDataPart("page", pageIndex);
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng",AppApplication.getLongitude());
        params.addFormDataPart("regid",AppApplication.getRegid());
        params.addFormDataPart("edition",AppApplication.getVersionName());
        presenter.userCommit(params);
    }
    @Override
    public void showNotData() {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void userShou(List<MasterBean> data) {

    }

    @Override
    public void userCommit(List<CommitBean> data) {
        // A null result leaves the rows and paging state as they are, but the progress dialog is
        // still dismissed below.
        if(data!=null){
            if(data.size()>0){
                if(pageIndex==1){
                    // Page 1 keeps the returned list object itself, so later pages addAll into
                    // that same object.
                    mData = data;
                }else{
                    mData.addAll(data);
                }
                adapter.setList(mData);
                mAdapter.notifyDataSetChanged();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }else{
                // An empty page ends paging through setNoMoreData; the rows already shown stay in
                // mData and the adapter.
                ptrClassicFrameLayout.setNoMoreData();
            }
        }
        Utils.dismissProgressDlg(mProgressDlg);
    }

    @Override
    public void userOrder(List<OrderBean> data) {

    }

    @Override
    public void carBrand(List<OrderBean> data) {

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
        // The message text is not displayed; only the progress dialog is closed.
        Utils.dismissProgressDlg(mProgressDlg);
    }

    @Override
    public void order(String msg) {

    }

    @Override
    public void userShou(int code, String message) {

    }

    @Override
    public void tipOff(String message,boolean success) {

    }

    @Override
    public void sauthorJPush(String msg) {

    }
}
