/*
 * Shows a paged, pull-to-refresh list of subscription entries whose screen title and request
 * depend on the "type" intent extra. It reads that extra first, then builds the views, then issues
 * the first request. Both requests go through the presenter, which calls back into userOrder or
 * carBrand; each of those hands the list to updateData. That method either replaces or extends
 * mData depending on pageIndex. Tapping a row opens the detail screen and remembers the row in
 * mCurPos, and onActivityResult uses that index to remove or patch the row.
 */
package com.lanvelio.mum.module.mine;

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
import com.lanvelio.mum.module.mine.adapter.OrderAdapter;
import com.lanvelio.mum.module.mine.bean.CommitBean;
import com.lanvelio.mum.module.mine.bean.OrderBean;
import com.lanvelio.mum.module.mine.presenter.MinePresenter;
import com.lanvelio.mum.module.mine.presenter.view.MineView;
import com.lanvelio.mum.module.recommend.BrandInfoActivity;
import com.lanvelio.mum.module.recommend.bean.MasterBean;
import com.lanvelio.mum.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttpfinal.RequestParams;

public class CarbrandActivity extends BaseMvpActivity<MineView, MinePresenter> implements MineView, View.OnClickListener {

    /**
     * Selects the mode: 0 uses the first title and requestUserOrderData, 1 uses the second title
     * and requestCarBrandData. Any other value leaves the title unset and sends no request at all.
     */
    private int type = 0;

    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private OrderAdapter adapter;
    /**
     * Wraps adapter so that the pull-to-refresh layout can add its load-more footer; row clicks
     * and change notifications go through this wrapper.
     */
    private RecyclerAdapterWithHF mAdapter;
    /**
     * One-based page number sent with each request; updateData also reads it to decide between
     * replacing and appending.
     */
    private int pageIndex = 1;
    private List<OrderBean> mData = new ArrayList<OrderBean>();
    /**
     * Index of the last tapped row, kept so onActivityResult knows which entry the returned result
     * refers to.
     */
    private int mCurPos = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_brand);

        // initData must run before initView, because initView picks the title from type.
        initData();
        initView();

        getListData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        type = getIntent().getIntExtra("type", 0);
    }

    private void initView() {
        findViewById(R.id.ct_ll_back).setOnClickListener(this);
        if (type == 0) {
            ((TextView) findViewById(R.id.ct_tv_tbtitle)).setText("我的订阅");
        }
        else if (1 == type) {
            ((TextView) findViewById(R.id.ct_tv_tbtitle)).setText("汽车品牌");
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.acb_rv_list);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.acb_pcf_frame);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        adapter = new OrderAdapter(CarbrandActivity.this);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                Intent intent = new Intent(CarbrandActivity.this, BrandInfoActivity.class);
                // position indexes mData directly, so mData and the adapter's list must stay the
                // same object and in the same order.
                intent.putExtra("sauthor", mData.get(position).getName());
                mCurPos = position;
                startActivityForResult(intent, Constants.UserOrderStatus);
            }
        });

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                getListData();
                // This runs right after the request is issued, not when its data arrives, so the
                // refresh header closes while the load may still be in progress.
                ptrClassicFrameLayout.refreshComplete();
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page number is raised before the request. For example, after two load-mores
                // the request carries page 3, and its rows are appended to pages 1 and 2.
                pageIndex++;
                getListData();
            }
        });
    }

    public void getListData() {
        if (type == 0) {
            requestUserOrderData();
        }
        else if (1 == type) {
            requestCarBrandData();
        }
    }

    public void requestUserOrderData() {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "mydinyue");
        params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        params.addFormDataPart("page", pageIndex);
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        // This form field is "1" for the subscription request and "2" for the car-brand request;
        // the rest of the fields match.
        params.addFormDataPart("type", "1");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("edition", AppApplication.getVersionName());

        presenter.userOrder(params);
    }

    public void requestCarBrandData() {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "mydinyue");
        params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        params.addFormDataPart("page", pageIndex);
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("type", "2");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("edition", AppApplication.getVersionName());

        presenter.carBrand(params);
    }

    @Override
    public void userShou(List<MasterBean> data) {

    }

    @Override
    public void userCommit(List<CommitBean> data) {

    }

    @Override
    public void userOrder(List<OrderBean> data) {
        updateData(data);
    }

    @Override
    public void order(String msg) {

    }

    @Override
    public void tipOff(String message, boolean success) {

    }

    @Override
    public void carBrand(List<OrderBean> data) {
        updateData(data);
    }

    /**
     * A null list only closes the progress dialog. An empty list marks the end of paging and
     * leaves mData unchanged. On page 1 a non-empty list replaces mData by reference; on later
     * pages it is appended.
     */
    public void updateData(List<OrderBean> data) {
        if (data != null) {
            if (data.size() > 0) {
                if (pageIndex == 1) {
                    mData = data;
                }
                else {
                    mData.addAll(data);
                }
                adapter.setList(mData);
                mAdapter.notifyDataSetChanged();
                // Passing true keeps load-more enabled so the next page can still be fetched.
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
            else {
                ptrClassicFrameLayout.setNoMoreData();
            }
        }

        Utils.dismissProgressDlg(mProgressDlg);
    }

    /**
     * Builds the push-registration request for one author. It adds the user id only when a user is
     * logged in, so anonymous calls send just the device registration id.
     */
    private void setSauthorJPush(String sauthor_id) {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "sauthor_jpush");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("sauthor_id", sauthor_id);
        if (getDbDataOperate().isLogin()) {
            params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        }

        presenter.sauthorJPush(params);
    }

    @Override
    public void sauthorJPush(String msg) {
        toast(msg);
    }

    @Override
    public MinePresenter initPresenter() {
        return new MinePresenter();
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
        // Closes the dialog so that a failed request does not leave the spinner showing.
        Utils.dismissProgressDlg(mProgressDlg);
    }

    @Override
    public void showNotData() {

    }

    @Override
    public void userShou(int code, String message) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ct_ll_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code and the result code must both equal Constants.UserOrderStatus; any
        // other result is ignored.
        if (requestCode == Constants.UserOrderStatus  && resultCode == Constants.UserOrderStatus && data != null) {
            if (data.hasExtra("bOrder")) {//返回是否取消订阅
                boolean bOr = data.getBooleanExtra("bOrder", true);
                if (bOr) {//取消订阅
                    // This relies on mCurPos still pointing at the tapped row. For example, if the
                    // third row was tapped, mCurPos is 2 and mData.remove(2) drops that entry
                    // before the whole list is redrawn.
                    mData.remove(mCurPos);
                    mAdapter.notifyDataSetChanged();
                }
                else if (data.hasExtra("bPush")) {//返回是否推送信息
                    // The bPush extra is checked only when bOrder is false, so a cancelled
                    // subscription never has its push flag updated.
                    String bPush = data.getStringExtra("bPush");
                    mData.get(mCurPos).setIs_close(bPush);
                    mAdapter.notifyItemChanged(mCurPos);
                }
            }
        }
    }
}
