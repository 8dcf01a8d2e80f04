/*
 * Shows a paged list of recommended news for the category id passed in the launching intent, with
 * pull-to-refresh and tap-to-load-more. Each request is built here as form fields and handed to
 * the presenter, and the reply comes back through getTJNewsList(List), which replaces the list for
 * page 1 and appends to it for later pages. The row actions (subscribe to an author, favorite,
 * share, open link) all read mData. Subscribe, favorite and link also record the tapped row in
 * mCurListIndex, so the presenter's later callback knows which row to update. Subscribe and
 * favorite open LoginActivity when no user is logged in.
 */
package com.lanvelio.mum.module.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.lanvelio.mum.common.data.Constants;
import com.lanvelio.mum.module.WebViewActivity;
import com.lanvelio.mum.module.main.LoginActivity;
import com.lanvelio.mum.module.recommend.adapter.BrandNewsAdapter;
import com.lanvelio.mum.module.recommend.bean.MasterBean;
import com.lanvelio.mum.module.recommend.presenter.HotListPresenter;
import com.lanvelio.mum.module.recommend.presenter.view.HotListView;
import com.lanvelio.mum.utils.Utils;
import com.lanvelio.mum.view.SharePopWindow;

import java.util.ArrayList;
import java.util.List;

import okhttpfinal.RequestParams;

public class HotListActivity extends BaseMvpActivity<HotListView, HotListPresenter>
        implements HotListView, BrandNewsAdapter.OnItemCollectionListener, BrandNewsAdapter.OnItemShareListener, View.OnClickListener, BrandNewsAdapter.OnItemFromOrderListener, BrandNewsAdapter.OnItemLinkListener {

    private PtrClassicFrameLayout ptrClassicFrameLayout;

    private RecyclerView mRecyclerView;
    /**
     * Starts at 1. Refresh resets it to 1 and load-more increments it before requesting; the reply
     * callback reads it to choose between replacing and appending.
     */
    private int pageIndex = 1; //加载数据的页数

    private BrandNewsAdapter adapter;
    private RecyclerAdapterWithHF mAdapter;

    //存放列表的数据
    private List<MasterBean> mData = new ArrayList<>();
    /**
     * Row whose subscribe, favorite or link request is pending. order() and userShou() read it
     * when the reply arrives, so a second tap before the first reply changes which row they
     * update.
     */
    private int mCurListIndex = 0;//当前选中条目
    /**
     * Overwritten in onCreate by the "categoryid" extra, which is null when the launching intent
     * lacks that extra.
     */
    private String mCurCategoryid = "0";//页面传过来的抽屉栏目ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_list);

        // Read before the first request so that getTJNewsList sends this category.
        mCurCategoryid = getIntent().getStringExtra("categoryid");//获取页面传过来的的抽屉栏目ID
        initView();
        getTJNewsList();//推荐新闻列表
    }

    public void initView() {

        findViewById(R.id.ct_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.ct_tv_tbtitle)).setText("最近热门");

        mRecyclerView = (RecyclerView) findViewById(R.id.ahl_rv_list);

        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ahl_test_recycler_view_frame);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The activity registers itself for all four row callbacks; the RecyclerView gets the
        // wrapping mAdapter, not this adapter.
        adapter = new BrandNewsAdapter(this);
        adapter.setbOrder(true);
        adapter.setOnItemCollectionListener(this);
        adapter.setOnItemShareListener(this);
        adapter.setOnItemLinkListener(this);
        adapter.setOnItemFromOrderListener(this);

        mAdapter = new RecyclerAdapterWithHF(adapter);

        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh,
                                    int position) { //跳转到新闻内容页面
                Intent intent = new Intent(HotListActivity.this, WebViewActivity.class);
                // The click position is used directly as an index into mData.
                intent.putExtra("url", mData.get(position).getUrl());
                intent.putExtra("content", mData.get(position).getSummary());
                intent.putExtra("title", "");
                intent.putExtra("nid", mData.get(position).getNid());
                intent.putExtra("sauthor", mData.get(position).getSauthor());
                startActivity(intent);
            }
        });

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Load-more stays off until a non-empty page arrives, so an empty first page never enables
        // it.
        ptrClassicFrameLayout.setLoadMoreEnable(false); //禁止自动加载更多

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) { //下拉刷新
                // Resetting to page 1 makes the reply replace mData instead of appending to it.
                pageIndex = 1;
                getTJNewsList();
                // Runs right after the request is handed to the presenter, not when its reply
                // arrives.
                ptrClassicFrameLayout.refreshComplete();
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() { //上拉加载更多
                // Incremented before the request. If the reply is empty, the counter stays
                // advanced and the callback only calls setNoMoreData.
                ++pageIndex;
                getTJNewsList();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });
    }

    /**
     * 请求推荐新闻列表数据
     */
    public void getTJNewsList() {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "gettjnewslist");
        params.addFormDataPart("page", pageIndex);
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        // A logged-out user is sent as uid "0".
        params.addFormDataPart("uid", getDbDataOperate().isLogin() ? getDbDataOperate().getUserInfo().getUid() : "0");
        params.addFormDataPart("edition", AppApplication.getVersionName());
        params.addFormDataPart("categoryid", mCurCategoryid);
        presenter.getTJNewsList(params);
    }

    /**
     * 回调接口获得推荐列表数据
     *
     * @param data
     */
    @Override
    public void getTJNewsList(List<MasterBean> data) {
        // A null or empty reply counts as the end of the data for any page, including page 1.
        if (data != null && data.size() > 0) {
            if (pageIndex == 1) { //初始化第一页数据
                // Page 1 replaces the reference with the returned list; later pages addAll into
                // it. For example, two pages of 10 items give 20 rows.
                mData = data;
            } else { //加载更多
                mData.addAll(data);
            }

            adapter.setList(mData);
            mAdapter.notifyDataSetChanged();

            ptrClassicFrameLayout.setLoadMoreEnable(true);
        } else { //没有更多数据
            ptrClassicFrameLayout.setNoMoreData();
        }
        // Runs on both branches, so the progress dialog closes even when no data came back.
        Utils.dismissProgressDlg(mProgressDlg);
    }

    /**
     * 根据用户登录状态决定是否可以关注 未登陆跳转到登录页面，已登录根据数据状态变化
     *
     * @param view
     * @param position
     */
    @Override
    public void FromOrderClick(View view, int position) {
        if (getDbDataOperate().isLogin()) {
            requestDoOrderOpera(position);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 订阅与取消
     * userdinyue
     *
     * @param position
     */
    private void requestDoOrderOpera(int position) {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "userdinyue");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("edition", AppApplication.getVersionName());
        // The author name and author id of the tapped row identify whose subscription to toggle.
        params.addFormDataPart("sauthor", mData.get(position).getSauthor());
        params.addFormDataPart("id", mData.get(position).getSauthor_id());
        params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        params.addFormDataPart("type", "1");
        // Saved before the request so that order() updates the row that was tapped.
        mCurListIndex = position;
        presenter.order(params);
    }

    @Override
    public void order(String msg) {
        toast(msg);
        // The subscription flag changes only for these two exact reply texts. Any other text is
        // only toasted, although the row is still propagated and the list redrawn.
        if ("订阅成功".equals(msg)) {
            mData.get(mCurListIndex).setIs_dy("1");
        } else if ("取消订阅成功".equals(msg)) {
            mData.get(mCurListIndex).setIs_dy("0");
        }

        // Copies the new flag to every other row by the same author before redrawing.
        updateListData(mData.get(mCurListIndex));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 更新所有list相同订阅人状态
     *
     * @param masterBean
     */
    private void updateListData(MasterBean masterBean) {
        // Rows whose author id is null or "0" are skipped. For example, if three rows share author
        // id "5", subscribing from one of them sets is_dy on all three.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getSauthor_id() != null && !"0".equals(mData.get(i).getSauthor_id())
                    && mData.get(i).getSauthor_id().equals(masterBean.getSauthor_id())) {
                mData.get(i).setIs_dy(masterBean.getIs_dy());
            }
        }
    }


    /**
     * 根据用户登录状态点击收藏
     * 未登陆跳转到登录页面
     * 已登录提交收藏请求
     *
     * @param view
     * @param position
     */
    @Override
    public void CollectionClick(View view, int position) {
        if (getDbDataOperate().isLogin()) {
            // Saved so that userShou() knows which row's count to change.
            mCurListIndex = position;
            RequestParams params = new RequestParams(this, this);
            params.addFormDataPart("action", "fav");
            params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
            params.addFormDataPart("nid", mData.get(position).getNid());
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

    /**
     * 收藏结果回调
     *
     * @param code code返回0改变收藏数量，其他只提示信息不更新
     * @param message
     */
    @Override
    public void userShou(int code, String message) {
        toast(message);
        // A reply with code 0 whose text contains the cancel word counts as an unfavorite: the
        // flag goes to "0" and collect drops by one, so "12" becomes "11". Integer.parseInt throws
        // NumberFormatException if collect is not numeric.
        if (code == 0 && message.contains("取消")) {
            mData.get(mCurListIndex).setIs_favorite("0");
            mData.get(mCurListIndex).setCollect(Integer.parseInt(mData.get(mCurListIndex).getCollect()) - 1 + "");
            mAdapter.notifyDataSetChanged();
        } else if (code == 0 && !message.contains("取消")) {
            mData.get(mCurListIndex).setIs_favorite("1");
            mData.get(mCurListIndex).setCollect(Integer.parseInt(mData.get(mCurListIndex).getCollect()) + 1 + "");
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击分享按钮，弹出分享pop
     *
     * @param view
     * @param position
     */
    @Override
    public void ShareClick(View view, int position) {
        // Shares the row's title, summary, url and author icon through a popup anchored to the
        // tapped view.
        SharePopWindow.getInstance(this)
               .setParent(view)
               .shareContent(getIntent(),
                        mData.get(position).getTitle(),
                        mData.get(position).getSummary(),
                        mData.get(position).getUrl(),
                        mData.get(position).getSauthor_icon())
               .showPopuWindow();
    }

    /**
     * 点击跳到链接
     *
     * @param view
     * @param position
     */
    @Override
    public void LinkClick(View view, int position) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", mData.get(position).getUrl());
        intent.putExtra("content", mData.get(position).getDes());
        intent.putExtra("title", mData.get(position).getTitle());
        intent.putExtra("icon", mData.get(position).getSauthor_icon());
        intent.putExtra("nid", mData.get(position).getNid());
        intent.putExtra("sauthor", mData.get(position).getSauthor());
        intent.putExtra("pos", position);
        // True when is_dy is "0", meaning not yet subscribed. getIs_dy() must be non-null here.
        intent.putExtra("bOrder", mData.get(position).getIs_dy().equals("0"));
        intent.putExtra("collect", mData.get(position).getCollect());
        mCurListIndex = position;
        // mCurListIndex is set first, so the row is known when the page returns under request code
        // Constants.UserOrderStatus.
        startActivityForResult(intent, Constants.UserOrderStatus);
    }

    /**
     * No view in this activity is wired to this listener; it does nothing.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public HotListPresenter initPresenter() {
        return new HotListPresenter();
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
        toast(message);
    }

    /**
     * Empty data is handled in the list callback through setNoMoreData, so this hook does nothing.
     */
    @Override
    public void showNotData() {

    }

}
