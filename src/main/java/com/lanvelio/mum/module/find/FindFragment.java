/*
 * Shows the discover screen: a header list of recommended brands above a paged list of all brands,
 * each row with a subscribe toggle. Two requests, one per list, go out through the presenter on
 * first show, on pull-to-refresh and each time the fragment is unhidden, and the presenter answers
 * through the FindOrderView callbacks. Load-more fetches the next page of the lower list only.
 * Item and subscribe clicks record which list and row were touched in bTj and mCurListIndex, so
 * the later subscribe response or the result from the brand screen can update that one row.
 */
package com.lanvelio.mum.module.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseMvpFragment;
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
 * 发现界面
 */
public class FindFragment extends BaseMvpFragment<FindOrderView, FindOrderPresenter> implements
        FindOrderView, View.OnClickListener, FindOrderAdapter.OnItemClickListener, FindOrderAdapter.OnItemOrderListener {
    /**
     * Root view kept across onCreateView calls so the inflated layout and its adapters are built
     * once and reused.
     */
    private View view;
    private RecyclerView mRecyclerView;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Holds the same rows as mFindMoreAdapter in the same order, so an adapter position can index
     * straight into it.
     */
    private List<FindOrderBean> mFindOrderList = new ArrayList<>();
    private FindOrderAdapter mFindMoreAdapter;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Next page of the lower list to request; pages start at 1, and 1 also tells getFindOrderList
     * to replace rather than append.
     */
    private int pageIndex = 1;

    // 推荐
    private RecyclerView mRecomRecyclerView;
    private List<FindOrderBean> mFindRecomList = new ArrayList<>();
    private FindOrderAdapter mRecomAdapter;
    /**
     * Which list (true for the recommendation header) and which row the pending subscribe request
     * or brand screen belongs to; each click overwrites both.
     */
    private boolean bTj = false;
    private int mCurListIndex = 0;
    private LinearLayout mFindMoreLL;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a re-created view the cached root may still be attached to its old container, so it
        // is detached before being returned again.
        if (null != view) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_find, container, false);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and adapters must exist before the requests, because the response callbacks write
        // into the adapters and the refresh frame.
        initView();
        getFindRecomData();
        getFindMoreData();
    }

    private void initView() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ff_fl_frame);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.ff_rv_list);
        mFindMoreAdapter = new FindOrderAdapter(getActivity(), false);
        mFindMoreAdapter.setOnItemClickListener(this);
        mFindMoreAdapter.setOnItemOrderListener(this);
        // Wraps the list adapter so the recommendation header scrolls as the first item above the
        // paged rows.
        mAdapter = new RecyclerAdapterWithHF(mFindMoreAdapter);
        mAdapter.addHeader(initHeadView());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        // Load-more stays off until a non-empty page arrives; getFindOrderList switches it on or
        // off after each response.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts paging, so the next page response clears the old rows instead
                // of appending to them.
                pageIndex = 1;
                getFindRecomData();
                getFindMoreData();

                ptrClassicFrameLayout.refreshComplete();
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Moves to the next page before requesting; if that page comes back empty,
                // load-more is disabled and pageIndex keeps the empty page's number until a
                // refresh resets it.
                pageIndex++;
                getFindMoreData();

                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });
    }

    private View initHeadView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.head_find_order, null);
        mRecomRecyclerView = (RecyclerView) view.findViewById(R.id.hfo_rv_recomlist);
        // Built with true where the main list adapter gets false; the click callbacks carry a bTj
        // flag that the handlers below use to pick mFindRecomList over mFindOrderList.
        mRecomAdapter = new FindOrderAdapter(getActivity(), true);
        mRecomAdapter.setOnItemOrderListener(this);
        mRecomAdapter.setOnItemClickListener(this);
        mRecomRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecomRecyclerView.setAdapter(mRecomAdapter);

        // Tapping this header row opens the full recommendation list in MoreRecomOrderActivity.
        mFindMoreLL = (LinearLayout) view.findViewById(R.id.hfo_ll_findMore);
        mFindMoreLL.setOnClickListener(this);
        return view;
    }

    private void getFindRecomData() {
        // 请求参数
        RequestParams params = new RequestParams(this, getActivity());
        params.addFormDataPart("action", "findtj");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        // 参数uid：当前登录用户id，唯一标识，未登录时请求参数为0
        params.addFormDataPart("uid", getDbDataOperate().isLogin() ?
                getDbDataOperate().getUserInfo().getUid() : "0");
        // 请求
        presenter.getFindRecomList(params);
    }

    @Override
    public void getFindRecomList(FindOrderInfo info) {
        // A null or empty response leaves the previously shown recommendations in place; otherwise
        // the list is replaced wholesale, with no paging.
        if (null != info && null != info.getData() && info.getData().size() > 0) {
            mFindRecomList = info.getData();
            mRecomAdapter.removeAll();
            mRecomAdapter.addList(mFindRecomList);
            mRecomAdapter.notifyDataSetChanged();
        }
    }

    // 发现，订阅列表
    private void getFindMoreData() {
        // 请求参数
        RequestParams params = new RequestParams(this, getActivity());
        params.addFormDataPart("action", "findalllist");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        // 参数uid：当前登录用户id，唯一标识，未登录时请求参数为0
        params.addFormDataPart("uid", getDbDataOperate().isLogin() ?
                getDbDataOperate().getUserInfo().getUid() : "0");
        // 参数page：分页数，从1开始
        params.addFormDataPart("page", pageIndex);

        presenter.getFindOrderList(params);
    }

    // 获取订阅列表
    @Override
    public void getFindOrderList(FindOrderInfo info) {
        // Page 1 clears both the backing list and the adapter so they stay the same length; later
        // pages append, e.g. 10 rows from page 1 plus 10 from page 2 gives 20, and page 3's rows
        // would start at position 20.
        if (null != info && null != info.getData() && info.getData().size() > 0) {
            if (1 == pageIndex) {
                mFindOrderList.clear();
                mFindMoreAdapter.removeAll();
            }
            mFindOrderList.addAll(info.getData());
            mFindMoreAdapter.addList(info.getData());
            mFindMoreAdapter.notifyDataSetChanged();
            ptrClassicFrameLayout.setLoadMoreEnable(true);
        } else {
            // An empty or missing page means no more data, so further load-more is turned off.
            ptrClassicFrameLayout.setLoadMoreEnable(false);
        }
    }

    // 获取所有订阅列表
    @Override
    public void getAllOrder(FindOrderInfo info) {

    }

    /**
     * Remembers the list and row, then opens the brand detail screen for a result, so
     * onActivityResult can sync that row's subscription flag afterwards.
     */
    @Override
    public void itemClickClick(View view, boolean bTj, int position) {
        this.bTj = bTj;
        mCurListIndex = position;
        Intent intent = new Intent(getActivity(), BrandInfoActivity.class);
        intent.putExtra("sauthor", bTj ? mFindRecomList.get(position).getSauthor() : mFindOrderList.get(position).getSauthor());
        intent.putExtra("sauthor_id", bTj ? mFindRecomList.get(position).getId() : mFindOrderList.get(position).getId());
        startActivityForResult(intent, Constants.UserOrderStatus);
    }

    /**
     * Subscribing needs a logged-in uid, so a guest is sent to the login screen and no request is
     * made.
     */
    @Override
    public void itemOrderClick(View view, boolean bTj, int position) {
        if (getDbDataOperate().isLogin()) {
            requestDoOrderOpera(bTj, position);
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    // 订阅，取消订阅操作
    private void requestDoOrderOpera(boolean bTj, int position) {
        // Stored before the request so order() knows which row the server's reply applies to.
        this.bTj = bTj;
        mCurListIndex = position;
        RequestParams params = new RequestParams(this, getActivity());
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
        params.addFormDataPart("sauthor", bTj ? mFindRecomList.get(position).getSauthor() : mFindOrderList.get(position).getSauthor());
        // 参数id：订阅品牌机构Id
        params.addFormDataPart("id", bTj ? mFindRecomList.get(position).getId() : mFindOrderList.get(position).getId());
        // 用户uid：用户的uid
        params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        params.addFormDataPart("type", "1");

        presenter.order(params);
    }

    /**
     * The server message decides the new state: "订阅成功" (subscribed) sets is_dy to "1", "取消订阅成功"
     * (unsubscribed) sets it to "0", and any other message leaves the flag unchanged.
     */
    @Override
    public void order(String msg) {
        toast(msg);

        if ("订阅成功".equals(msg)) {
            if (bTj) {
                mFindRecomList.get(mCurListIndex).setIs_dy("1");
            } else {
                mFindOrderList.get(mCurListIndex).setIs_dy("1");
            }
        } else if ("取消订阅成功".equals(msg)) {
            if (bTj) {
                mFindRecomList.get(mCurListIndex).setIs_dy("0");
            } else {
                mFindOrderList.get(mCurListIndex).setIs_dy("0");
            }
        }
        // The row is redrawn in every case, including when the message matched neither string.
        if (bTj) {
            mRecomAdapter.notifyItemChanged(mCurListIndex);
        } else {
            mFindMoreAdapter.notifyItemChanged(mCurListIndex);
        }
    }

    /**
     * Runs only when the brand detail screen finishes with the same code used as request code and
     * a "bOrder" extra is present.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.UserOrderStatus &&
                resultCode == Constants.UserOrderStatus) {
            if (null != data) {
                if (data.hasExtra("bOrder")) {
                    // A true "bOrder" stores is_dy "0" and false stores "1"; the change goes to
                    // the list chosen by bTj at the row saved on the last item click.
                    boolean bOr = data.getBooleanExtra("bOrder", true);
                    if (bTj) {
                        if (bOr) {
                            mFindRecomList.get(mCurListIndex).setIs_dy("0");
                        } else {
                            mFindRecomList.get(mCurListIndex).setIs_dy("1");
                        }
                        mRecomAdapter.notifyItemChanged(mCurListIndex);
                    } else {
                        if (bOr) {
                            mFindOrderList.get(mCurListIndex).setIs_dy("0");
                        } else {
                            mFindOrderList.get(mCurListIndex).setIs_dy("1");
                        }
                        mFindMoreAdapter.notifyItemChanged(mCurListIndex);
                    }

                }
            }

        }
    }

    /**
     * Each time the fragment becomes visible again both lists are reloaded from page 1, which also
     * picks up subscription changes made elsewhere.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            pageIndex = 1;
            getFindRecomData();
            getFindMoreData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hfo_ll_findMore:
                startActivity(new Intent(getActivity(), MoreRecomOrderActivity.class));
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
        // mProgressDlg is not declared here, so it comes from BaseMvpFragment.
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
}
