/*
 * Shows the full paged list of recommended brands, each row with a subscribe toggle, with
 * pull-to-refresh and load-more. getList sends the "findtjlist" request through the presenter,
 * which answers in getAllOrder; the other two list callbacks of FindOrderView are left empty
 * because this screen never asks for those lists. A subscribe click or a detail-screen visit
 * stores the row in mCurListIndex so the later reply or activity result updates that row's is_dy
 * flag.
 */
package com.lanvelio.mum.module.find;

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
import com.lanvelio.mum.module.find.adapter.FindOrderAdapter;
import com.lanvelio.mum.module.find.bean.FindOrderBean;
import com.lanvelio.mum.module.find.bean.FindOrderInfo;
import com.lanvelio.mum.module.find.presenter.FindOrderPresenter;
import com.lanvelio.mum.module.find.presenter.view.FindOrderView;
import com.lanvelio.mum.module.main.LoginActivity;
import com.lanvelio.mum.module.recommend.BrandInfoActivity;
import com.lanvelio.mum.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttpfinal.RequestParams;

/**
 * 更多推荐品牌机构
 */
public class MoreRecomOrderActivity extends BaseMvpActivity<FindOrderView, FindOrderPresenter> implements
        FindOrderView, View.OnClickListener, FindOrderAdapter.OnItemOrderListener,
        FindOrderAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    private FindOrderAdapter mAdapter;
    private RecyclerAdapterWithHF mAdapterH;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Mirrors the adapter's rows in order, so click positions index directly into it.
     */
    private List<FindOrderBean> beans = new ArrayList<>();
    private int pageIndex = 1;
    /**
     * Row of the pending subscribe request or of the detail screen last opened; overwritten by
     * each click.
     */
    private int mCurListIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_more);
        initView();
        getList();
    }

    private void initView() {
        ((TextView) findViewById(R.id.ct_tv_tbtitle)).setText("更多推荐");
        findViewById(R.id.ct_ll_back).setOnClickListener(this);

        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.aom_fl_frame);
        mRecyclerView = (RecyclerView) findViewById(R.id.aom_rv_list);
        // Unlike FindFragment, built without a flag, and the click handlers below ignore the bTj
        // argument since there is only one list.
        mAdapter = new FindOrderAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemOrderListener(this);
        mAdapterH = new RecyclerAdapterWithHF(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapterH);

        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        // Kept off until getAllOrder receives a non-empty page.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 makes the next response replace the rows rather than append.
                pageIndex = 1;
                getList();

                ptrClassicFrameLayout.refreshComplete();
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Advances before requesting; an empty reply disables load-more and the index is
                // only reset by a refresh.
                pageIndex++;
                getList();

                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });
    }

    /**
     * Sends uid "0" when nobody is logged in, so guests can still browse the list.
     */
    private void getList() {
        // 请求参数
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "findtjlist");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        // 参数uid：当前登录用户id，唯一标识，未登录时请求参数为0
        params.addFormDataPart("uid", getDbDataOperate().isLogin() ?
                getDbDataOperate().getUserInfo().getUid() : "0");
        // 参数page：分页数，从1开始
        params.addFormDataPart("page", pageIndex);

        presenter.getAllOrderList(params);
    }

    @Override
    public void getAllOrder(FindOrderInfo info) {
        // Page 1 clears both beans and the adapter; later pages append, e.g. two pages of 10 give
        // rows 0 to 19. A null or empty page only turns load-more off.
        if (null != info && null != info.getData() && info.getData().size() > 0) {
            if (1 == pageIndex) {
                beans.clear();
                mAdapter.removeAll();
            }
            beans.addAll(info.getData());
            mAdapter.addList(info.getData());
            mAdapter.notifyDataSetChanged();
            ptrClassicFrameLayout.setLoadMoreEnable(true);
        } else {
            ptrClassicFrameLayout.setLoadMoreEnable(false);
        }
    }

    @Override
    public void itemClickClick(View view, boolean bTj, int position) {
        // Stored so onActivityResult can update this row when the brand detail screen returns.
        mCurListIndex = position;
        Intent intent = new Intent(this, BrandInfoActivity.class);
        intent.putExtra("sauthor", beans.get(position).getSauthor());
        intent.putExtra("sauthor_id", beans.get(position).getId());
        startActivityForResult(intent, Constants.UserOrderStatus);
    }

    /**
     * A guest is sent to login instead of subscribing, since the request needs the user's uid.
     */
    @Override
    public void itemOrderClick(View view, boolean bTj, int position) {
        if (getDbDataOperate().isLogin()) {
            requestDoOrderOpera(position);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    // 订阅，取消订阅操作
    private void requestDoOrderOpera(int position) {
        // Saved before the request because order() only receives the message, not the row.
        mCurListIndex = position;
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "userdinyue");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        // 地理位置纬度
        params.addFormDataPart("lat", AppApplication.getLatitude());
        // 地理位置经度
        params.addFormDataPart("lng", AppApplication.getLongitude());
        // 推送消息用ID
        params.addFormDataPart("regid", AppApplication.getRegid());
        // 版本号
        params.addFormDataPart("edition", AppApplication.getVersionName());
        // 参数sauthor：订阅那个品牌机构（就是名称）
        params.addFormDataPart("sauthor", beans.get(position).getSauthor());
        // 参数id：订阅品牌机构Id
        params.addFormDataPart("id", beans.get(position).getId());
        // 用户uid：用户的uid
        params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        params.addFormDataPart("type", "1");

        presenter.order(params);
    }

    /**
     * Matches the exact server messages: "订阅成功" sets is_dy to "1", "取消订阅成功" sets it to "0"; other
     * messages are only shown, though the row is still redrawn.
     */
    @Override
    public void order(String msg) {
        toast(msg);

        if ("订阅成功".equals(msg)) {
            beans.get(mCurListIndex).setIs_dy("1");
        } else if ("取消订阅成功".equals(msg)) {
            beans.get(mCurListIndex).setIs_dy("0");
        }
        mAdapter.notifyItemChanged(mCurListIndex);
    }

    /**
     * Needs both request and result codes equal to Constants.UserOrderStatus and a "bOrder" extra;
     * true stores is_dy "0", false stores "1", on the row saved in itemClickClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.UserOrderStatus &&
                resultCode == Constants.UserOrderStatus) {
            if (null != data) {
                if (data.hasExtra("bOrder")) {
                    boolean bOr = data.getBooleanExtra("bOrder", true);
                    if (bOr) {
                        beans.get(mCurListIndex).setIs_dy("0");
                    } else {
                        beans.get(mCurListIndex).setIs_dy("1");
                    }
                    mAdapter.notifyItemChanged(mCurListIndex);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar back area closes this screen, returning to the discover fragment.
            case R.id.ct_ll_back:
                finish();
                break;
        }
    }

    // Presenter override
    @Override
    public FindOrderPresenter initPresenter() {
        return new FindOrderPresenter();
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

    @Override
    public void showNotData() {

    }

    @Override
    public void getFindOrderList(FindOrderInfo info) {
    }

    @Override
    public void getFindRecomList(FindOrderInfo info) {
    }
}
