/*
 * Shows news results for a search keyword passed in the launching Intent, pages through them with
 * pull-to-refresh and load-more, and handles the row actions: open, favourite, share, source page
 * and subscribe. Requests are built here as form parameters and handed to SearchPresenter, and the
 * results come back through the SearchView callbacks keySearch, userShou and order. The list
 * master backs the adapter and every click position. mCurListIndex remembers which row a
 * favourite, link or subscribe action targeted, so the later callback can update that row.
 */
package com.lanvelio.mum.module.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.lanvelio.mum.module.recommend.bean.HotHistoryBean;
import com.lanvelio.mum.module.recommend.bean.MasterBean;
import com.lanvelio.mum.module.recommend.presenter.SearchPresenter;
import com.lanvelio.mum.module.recommend.presenter.view.SearchView;
import com.lanvelio.mum.utils.Utils;
import com.lanvelio.mum.view.SharePopWindow;

import java.util.ArrayList;
import java.util.List;

import okhttpfinal.RequestParams;

public class SearchResultActivity extends BaseMvpActivity<SearchView, SearchPresenter>
        implements SearchView, BrandNewsAdapter.OnItemCollectionListener, BrandNewsAdapter.OnItemShareListener, BrandNewsAdapter.OnItemFromListener, BrandNewsAdapter.OnItemFromOrderListener, BrandNewsAdapter.OnItemLinkListener {

    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private RecyclerAdapterWithHF mAdapter;
    private BrandNewsAdapter adapter;
    /**
     * Rows shown by the adapter; every click position indexes straight into this list. keySearch
     * replaces it on page 1 and appends to it on later pages.
     */
    private List<MasterBean> master = new ArrayList<>();
    /**
     * 1-based page sent as the page form field; reset to 1 on refresh and incremented before each
     * load-more request.
     */
    private int pageIndex = 1;
    private String mSearchKeyStr = "";
    /**
     * Row targeted by the last favourite, link or subscribe action, read later by userShou and
     * order to know which row to update.
     */
    private int mCurListIndex = 0;
    private RequestParams searchResultParams;
    @Override
    public SearchPresenter initPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // initData must run before initViews, since the toolbar title shows mSearchKeyStr, and
        // before requestList, which skips the request while the keyword is empty.
        initData();
        initViews();
        requestList();
    }

    private void initData() {
        // The launching Intent must carry a title string extra; trimming turns a keyword of only
        // spaces into an empty one, so no search is sent.
        mSearchKeyStr = getIntent().getStringExtra("title").trim();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.ct_tv_tbtitle)).setText("搜索关键词：" + mSearchKeyStr);
        findViewById(R.id.ct_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.asr_pcf_frame);
        mRecyclerView = (RecyclerView) findViewById(R.id.asr_rv_list);
        adapter = new BrandNewsAdapter(this);
        adapter.setOnItemCollectionListener(this);
        adapter.setOnItemShareListener(this);
        adapter.setOnItemLinkListener(this);
        adapter.setOnItemFromListener(this);
        adapter.setOnItemFromOrderListener(this);
        adapter.setbOrder(true);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // Rows whose sauthor equals the literal 推广 open through the ad helper with their
                // url; all other rows open WebViewActivity with url, summary as content, title,
                // nid and sauthor.
                if (master.get(position).getSauthor().equals("推广")) {
                    Utils.goIntentAdver(SearchResultActivity.this, master.get(position).getUrl());
                } else {
                    Intent intent = new Intent(SearchResultActivity.this, WebViewActivity.class);
                    intent.putExtra("url", master.get(position).getUrl());
                    intent.putExtra("content", master.get(position).getSummary());
                    intent.putExtra("title", master.get(position).getTitle());
                    intent.putExtra("nid", master.get(position).getNid());
                    intent.putExtra("sauthor", master.get(position).getSauthor());
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        // Load-more stays off until the first keySearch result arrives and turns it on.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts at page 1 so keySearch replaces the list instead of
                // appending; the indicator is closed right after the request is handed to the
                // presenter, not when results arrive.
                pageIndex = 1;
                requestList();
                ptrClassicFrameLayout.refreshComplete();
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is advanced before the request, so a second load-more after page 1 asks
                // for page 3 and its rows are appended.
                pageIndex++;
                requestList();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });
    }

    private void requestList() {
        // Nothing is sent for an empty keyword, so the list stays empty and load-more stays
        // disabled.
        if (!TextUtils.isEmpty(mSearchKeyStr)) {
            searchResultParams = new RequestParams(this, this);
            searchResultParams.addFormDataPart("action", "serchnewslist");
            searchResultParams.addFormDataPart("title", mSearchKeyStr);
            searchResultParams.addFormDataPart("page", pageIndex);
            searchResultParams.addFormDataPart("appid", "1");
            searchResultParams.addFormDataPart("debug", "1");
            searchResultParams.addFormDataPart("lat", AppApplication.getLatitude());
            searchResultParams.addFormDataPart("lng", AppApplication.getLongitude());
            searchResultParams.addFormDataPart("regid", AppApplication.getRegid());
            searchResultParams.addFormDataPart("edition", AppApplication.getVersionName());
            // Logged-out users search with uid 0; logged-in users send their own uid.
            searchResultParams.addFormDataPart("uid", getDbDataOperate().isLogin() ? getDbDataOperate().getUserInfo().getUid() : "0");
            presenter.keySearch(searchResultParams);
        }
    }

    @Override
    public void CollectionClick(View view, int position) {
        if (getDbDataOperate().isLogin()) {
            // The row is remembered before the request so userShou can update it when the answer
            // arrives.
            mCurListIndex = position;
            RequestParams params = new RequestParams(this, this);
            params.addFormDataPart("action", "fav");
            params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
            params.addFormDataPart("nid", master.get(position).getNid());
            params.addFormDataPart("appid", "1");
            params.addFormDataPart("debug", "1");
            params.addFormDataPart("lat", AppApplication.getLatitude());
            params.addFormDataPart("lng", AppApplication.getLongitude());
            params.addFormDataPart("regid", AppApplication.getRegid());
            params.addFormDataPart("edition", AppApplication.getVersionName());
            presenter.addShouC(params);
        } else {
            // Favouriting needs a logged-in user; otherwise the login screen opens and no request
            // is sent.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void userShou(int code, String message) {
        toast(message);
        // A code of 0 counts as success. A message containing 取消 (cancel) means the favourite was
        // removed, so is_favorite goes to 0 and the collect count drops by one, for example 5 to
        // 4. Otherwise is_favorite goes to 1 and the count rises, 5 to 6. Any other code only
        // shows the toast, and collect must hold a decimal integer for parseInt.
        if (code == 0 && message.contains("取消")) {
            master.get(mCurListIndex).setIs_favorite("0"); // 未收藏
            master.get(mCurListIndex).setCollect((Integer.parseInt(master.get(mCurListIndex).getCollect()) - 1) + "");
            mAdapter.notifyDataSetChanged();
        } else if (code == 0 && !message.contains("取消")) {
            master.get(mCurListIndex).setIs_favorite("1"); // 已收藏
            master.get(mCurListIndex).setCollect((Integer.parseInt(master.get(mCurListIndex).getCollect()) + 1) + "");
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void ShareClick(View view, int position) {
        // The share popup is anchored to the clicked view and gets the row's title, description,
        // url and source icon.
        SharePopWindow.getInstance(this)
                .setParent(view)
                .shareContent(getIntent(), master.get(position).getTitle(), master.get(position).getDes(), master.get(position).getUrl(), master.get(position).getSauthor_icon())
                .showPopuWindow();
    }

    @Override
    public void LinkClick(View view, int position) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", master.get(position).getUrl());
        intent.putExtra("content", master.get(position).getDes());
        intent.putExtra("title", master.get(position).getTitle());
        intent.putExtra("icon", master.get(position).getSauthor_icon());
        intent.putExtra("nid", master.get(position).getNid());
        intent.putExtra("sauthor", master.get(position).getSauthor());
        intent.putExtra("pos", position);
        // bOrder is true when the row's is_dy is 0, that is when its source is not yet subscribed.
        intent.putExtra("bOrder", master.get(position).getIs_dy().equals("0"));
        intent.putExtra("collect", master.get(position).getCollect());
        mCurListIndex = position;
        // Started for a result with request code Constants.UserOrderStatus; pos and mCurListIndex
        // both name the clicked row.
        startActivityForResult(intent, Constants.UserOrderStatus);
    }

    @Override
    public void FromClick(View view, int position) {
        Intent intent = new Intent(this, BrandInfoActivity.class);
        intent.putExtra("sauthor", master.get(position).getSauthor());
        intent.putExtra("sauthor_id", master.get(position).getSauthor_id());
        // Opens the source's info page for the row's sauthor and sauthor_id, under the same
        // request code as LinkClick.
        startActivityForResult(intent, Constants.UserOrderStatus);
    }

    // 订阅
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
     * Builds the userdinyue request, with type 1, for the row's source, identified by sauthor and
     * sauthor_id. Callers must have checked login first, since the uid is read from the stored
     * user.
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
        params.addFormDataPart("sauthor", master.get(position).getSauthor());
        params.addFormDataPart("id", master.get(position).getSauthor_id());
        params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        params.addFormDataPart("type", "1");
        // Stored so order can find the row whose is_dy to flip.
        mCurListIndex = position;
        presenter.order(params);
    }

    @Override
    public void order(String msg) { // "订阅成功" "取消订阅成功"
        toast(msg);
        // Only these two exact server messages change is_dy. Any other message is just shown, and
        // updateListData still copies the row's unchanged state.
        if ("订阅成功".equals(msg)) {
            master.get(mCurListIndex).setIs_dy("1"); // 已订阅
        } else if ("取消订阅成功".equals(msg)) {
            master.get(mCurListIndex).setIs_dy("0"); // 未订阅
        }
        updateListData(master.get(mCurListIndex));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the target row's is_dy to every row from the same source, so all posts by one author
     * show the same subscribe state; rows whose id is null or 0 are never matched. For example, if
     * rows 0 and 3 both have sauthor_id 12, subscribing from row 0 also sets row 3 to 1.
     */
    private void updateListData(MasterBean masterBean) {
        for (int i = 0; i < master.size(); i++) {
            if (master.get(i).getSauthor_id() != null && !"0".equals(master.get(i).getSauthor_id()) && master.get(i).getSauthor_id().equals(masterBean.getSauthor_id())) {
                master.get(i).setIs_dy(masterBean.getIs_dy());
            }
        }
    }

    @Override
    public void hotSearch(List<HotHistoryBean> data) { }

    @Override
    public void keySearch(List<MasterBean> data) {
        // Page 1 takes the returned list itself as master and later pages append to it, so the
        // adapter and click positions always see the same list.
        if (pageIndex == 1) {
            master = data;
        } else {
            master.addAll(data);
        }
        adapter.setList(master);
        mAdapter.notifyDataSetChanged();
        // Turned on after the first result, enabling load-more from then on; the progress dialog
        // is closed here as well.
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        Utils.dismissProgressDlg(mProgressDlg);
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
        // The message text is not shown; only the progress dialog is closed.
        Utils.dismissProgressDlg(mProgressDlg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen; returning false leaves the key unconsumed by this method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
