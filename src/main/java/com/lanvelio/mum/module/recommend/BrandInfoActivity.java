/*
 * Shows one news source: a header with its icon, name, description, counts, subscribe button, push
 * toggle and share row, followed by a paged, pull-to-refresh list of its articles. initData picks
 * the source kind (type) from the launching intent, and every request then branches on type to
 * send either the sauthor or the sauthor2 form to the presenter. The presenter answers through the
 * BrandView callbacks: getSauthor fills the header and baseInfo, getSauthorNewsList fills
 * masterBeans, and order and userShou apply subscribe and favorite results. pageIndex,
 * mCurListIndex, baseInfo and bOrder are shared between the request builders and those callbacks.
 * On exit the subscription and push state go back to the caller through setResult.
 */
package com.lanvelio.mum.module.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.lanvelio.mum.module.recommend.bean.BrandBean;
import com.lanvelio.mum.module.recommend.bean.MasterBean;
import com.lanvelio.mum.module.recommend.bean.OrderUpdateBean;
import com.lanvelio.mum.module.recommend.presenter.BrandPresenter;
import com.lanvelio.mum.module.recommend.presenter.view.BrandView;
import com.lanvelio.mum.utils.Utils;
import com.lanvelio.mum.view.SharePopWindow;

import java.util.ArrayList;
import java.util.List;

import okhttpfinal.RequestParams;

/**
 * The activity is its own BrandView and also handles the header clicks and the adapter's collect,
 * share and link callbacks, all of which index into masterBeans by position.
 */
public class BrandInfoActivity extends BaseMvpActivity<BrandView, BrandPresenter> implements BrandView,
        View.OnClickListener, BrandNewsAdapter.OnItemCollectionListener, BrandNewsAdapter.OnItemShareListener,
        BrandNewsAdapter.OnItemLinkListener {

    @Override
    public BrandPresenter initPresenter() {
        return new BrandPresenter();
    }

    /**
     * Backing list for the adapter and for every position-based click handler; page 1 replaces it
     * and later pages append to it, so positions index straight into it.
     */
    private List<MasterBean> masterBeans = new ArrayList<>();
    private BrandNewsAdapter mAdapter;
    private RecyclerAdapterWithHF mAdapterH;
    /**
     * Page number sent with each list request; reset to 1 on pull-to-refresh, incremented before
     * each load-more, and read again in getSauthorNewsList to choose between replacing and
     * appending.
     */
    private int pageIndex = 1;

    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerView mRecycleView;

    private ImageView mIconCIV;
    private TextView mCharNumTV;
    private TextView mOrderNumTV;
    private TextView mBrandNameTV;
    private TextView mDesTV;
    private ImageView mPushIV;
    private TextView mOrderTV;
    private LinearLayout mShareLL;
    private View baseInfoView;

    /**
     * Starts as an empty bean and is replaced only when getSauthor receives a bean with a
     * non-empty name; subscribe, push, share and the back result all read from it.
     */
    private BrandBean baseInfo = new BrandBean();

    private int type = 0;// 0(sauthor) 1(sauthor2)
    private String sauthor = "";
    private String sauthor2 = "";

    /**
     * True while not subscribed, meaning the next tap subscribes; handed back to the caller as the
     * bOrder extra.
     */
    private boolean bOrder = true;
    /**
     * Only compared with "0" to decide whether the subscribe button is shown.
     */
    private String sauthor_id = "";
    /**
     * Lets onResume skip its first call, because onCreate has already requested the header.
     */
    private boolean bFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brandinfo_list);

        // initData must run first: initHeaderView reads sauthor_id, and both request methods
        // branch on type.
        initData();
        initViews();
        getBaseInfo();
        getNewsList();
    }

    private void initData() {
        sauthor = getIntent().getStringExtra("sauthor");
        sauthor2 = getIntent().getStringExtra("sauthor2");
        sauthor_id = getIntent().getStringExtra("sauthor_id");
        // sauthor wins when both extras are set; when neither is set, type keeps its initial 0, so
        // the sauthor requests are sent.
        if (!TextUtils.isEmpty(sauthor))
            type = 0;
        else if (!TextUtils.isEmpty(sauthor2))
            type = 1;
    }

    /**
     * Row whose favorite or detail action is pending; userShou applies the server reply to this
     * row, so a second tap before the reply changes which row is updated.
     */
    private int mCurListIndex = 0;


    private void initViews() {
        findViewById(R.id.abl_iv_scrollTop).setOnClickListener(this);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.abl_pcf_frame);
        mRecycleView = (RecyclerView) findViewById(R.id.abl_rv_list);

        mAdapter = new BrandNewsAdapter(this);
        mAdapter.setOnItemCollectionListener(this);
        mAdapter.setOnItemShareListener(this);
        mAdapter.setOnItemLinkListener(this);
        // Wraps the news adapter so the header inflated by initHeaderView becomes the first row
        // above the articles.
        mAdapterH = new RecyclerAdapterWithHF(mAdapter);
        mAdapterH.addHeader(initHeaderView());
        mAdapterH.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // Opens the tapped article in WebViewActivity with an empty title and the summary
                // as content; unlike LinkClick it passes no position, subscribe flag or collect
                // count.
                Intent intent = new Intent(BrandInfoActivity.this, WebViewActivity.class);
                intent.putExtra("url", masterBeans.get(position).getUrl());
                intent.putExtra("content", masterBeans.get(position).getSummary());
                intent.putExtra("title", "");
                intent.putExtra("nid", masterBeans.get(position).getNid());
                intent.putExtra("sauthor", masterBeans.get(position).getSauthor());
                startActivity(intent);
            }
        });
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setAdapter(mAdapterH);
        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        // Load-more stays off until the first list reply arrives and getSauthorNewsList enables
        // it.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 makes getSauthorNewsList replace the list; refreshComplete
                // runs straight after the request is sent, not in the reply callback.
                pageIndex = 1;
                getNewsList();
                ptrClassicFrameLayout.refreshComplete();
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Incremented before the request, so after the first page the next load asks for
                // page=2 and its items are appended.
                pageIndex++;
                getNewsList();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });
    }

    public View initHeaderView() {
        // Inflated with a null parent so it can be handed to addHeader as a standalone row.
        baseInfoView = getLayoutInflater().inflate(R.layout.activity_brand_info, null);
        baseInfoView.findViewById(R.id.abi_iv_back).setOnClickListener(this);

        mIconCIV = (ImageView) baseInfoView.findViewById(R.id.abi_civ_icon);
        mCharNumTV = (TextView) baseInfoView.findViewById(R.id.abi_tv_charnum);
        mOrderNumTV = (TextView) baseInfoView.findViewById(R.id.abi_tv_ordernum);
        mBrandNameTV = (TextView) baseInfoView.findViewById(R.id.abi_tv_name);
        mDesTV = (TextView) baseInfoView.findViewById(R.id.abi_tv_des);
        mOrderTV = (TextView) baseInfoView.findViewById(R.id.abi_tv_order);
        mOrderTV.setVisibility(View.GONE);
        // The earlier GONE is overridden at once: the button is shown unless sauthor_id equals
        // "0", which includes the case where the extra is missing.
        if ("0".equals(sauthor_id))
            mOrderTV.setVisibility(View.GONE);
        else
            mOrderTV.setVisibility(View.VISIBLE);
        mOrderTV.setOnClickListener(this);

        mPushIV = (ImageView) baseInfoView.findViewById(R.id.abi_iv_push);
        mPushIV.setOnClickListener(this);

        mShareLL = (LinearLayout) baseInfoView.findViewById(R.id.abi_ll_share);
        mShareLL.setOnClickListener(this);
        return baseInfoView;
    }

    private void getBaseInfo() {
        // Picks the header request by type; the else branch shows a toast and closes the screen,
        // although initData only leaves type at 0 or 1.
        if (type == 0)
            requestFromInfo();
        else if (1 == type)
            requestBrankInfo();
        else {
            toast("信息获取错误，再试试呗");
            finish();
        }
    }

    private void getNewsList() {
        // Unlike getBaseInfo, a type other than 0 or 1 sends nothing here.
        if (type == 0)
            requestFromInfoList();
        else if (1 == type)
            requestBrankInfoList();
    }

    /**
     * Header request for a sauthor2 source; uid falls back to "0" when no user is logged in. Both
     * header requests go to presenter.getSauthor, so getSauthor handles either reply.
     */
    private void requestBrankInfo() {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "getpinpai");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("sauthor2", sauthor2);
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("edition", AppApplication.getVersionName());
        params.addFormDataPart("uid", getDbDataOperate().isLogin() ? getDbDataOperate().getUserInfo().getUid() : "0");
        presenter.getSauthor(params);
    }

    private void requestFromInfo() {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "getsauthor");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("edition", AppApplication.getVersionName());
        params.addFormDataPart("sauthor", sauthor);
        params.addFormDataPart("uid", getDbDataOperate().isLogin() ? getDbDataOperate().getUserInfo().getUid() : "0");
        presenter.getSauthor(params);
    }

    /**
     * List requests also carry pageIndex, and both variants go to presenter.getSauthorList, so one
     * callback serves either source kind.
     */
    private void requestBrankInfoList() {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "getpinpainewslist");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("edition", AppApplication.getVersionName());
        params.addFormDataPart("sauthor2", sauthor2);
        params.addFormDataPart("uid", getDbDataOperate().isLogin() ? getDbDataOperate().getUserInfo().getUid() : "0");
        params.addFormDataPart("page", pageIndex);
        presenter.getSauthorList(params);
    }

    private void requestFromInfoList() {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "getsauthornewslist");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("edition", AppApplication.getVersionName());
        params.addFormDataPart("sauthor", sauthor);
        params.addFormDataPart("uid", getDbDataOperate().isLogin() ? getDbDataOperate().getUserInfo().getUid() : "0");
        params.addFormDataPart("page", pageIndex);
        presenter.getSauthorList(params);
    }

    /**
     * Sends a subscription toggle; bOrder is not included, so whether this subscribes or cancels
     * is decided by the server. Type 0 is sent as "1" and type 1 as "2". onClick only calls this
     * when a user is logged in.
     */
    private void order() {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "userdinyue");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("edition", AppApplication.getVersionName());
        params.addFormDataPart("sauthor", sauthor);
        params.addFormDataPart("uid", getDbDataOperate().isLogin() ? getDbDataOperate().getUserInfo().getUid() : "0");
        params.addFormDataPart("type", type == 0 ? "1" : "2");
        // baseInfo is set by a successful getSauthor; before that its id is empty.
        params.addFormDataPart("id", baseInfo.getId());
        presenter.order(params);
    }

    /**
     * Reports the push toggle with the source id, the regid and, when logged in, the uid; is_close
     * itself is not sent, and onClick has already flipped it locally.
     */
    private void setSauthorJPush() {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "sauthor_jpush");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("sauthor_id", baseInfo.getId());
        if (getDbDataOperate().isLogin())
            params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        presenter.sauthorJPush(params);
    }

    @Override
    public void sauthorJPush(String msg) {
        toast(msg);
    }

    @Override
    public void getSauthor(BrandBean brandBean) {
        // A reply without a non-empty name is ignored, leaving the previous header and baseInfo in
        // place.
        if (brandBean != null && brandBean.getName() != null && !TextUtils.isEmpty(brandBean.getName())) {
            this.baseInfo = brandBean;
            // setView
            Glide.with(this).load(brandBean.getIcon()).placeholder(R.mipmap.app_icon).into(mIconCIV);
            mBrandNameTV.setText(brandBean.getName());
            mDesTV.setText(brandBean.getDes());
            mCharNumTV.setText(brandBean.getNums());
            mOrderNumTV.setText(brandBean.getFensi());
            if ("0".equals(brandBean.getIs_dy())) {// 0 未订阅，1已订阅
                bOrder = true;
                // Any is_dy other than "1", including null, shows the subscribe icon and keeps
                // bOrder true.
                mOrderTV.setBackgroundResource(R.drawable.icon_follow);
            } else if ("1".equals(brandBean.getIs_dy())) {
                bOrder = false;
                mOrderTV.setBackgroundResource(R.drawable.icon_follow_has);
            } else {
                bOrder = true;
                mOrderTV.setBackgroundResource(R.drawable.icon_follow);
            }
            // Push is shown as on unless is_close is exactly "0", so a missing value displays the
            // on toggle.
            if ("0".equals(baseInfo.getIs_close())) {
                mPushIV.setImageResource(R.drawable.icon_toggle_off);
            } else {
                mPushIV.setImageResource(R.drawable.icon_toggle_on);
            }

            // Same condition as the share branch in onClick, so the row is only tappable when
            // there is a URL to share.
            if (!TextUtils.isEmpty(baseInfo.getShareurl()))
                mShareLL.setVisibility(View.VISIBLE);
            else
                mShareLL.setVisibility(View.GONE);

            Utils.downLoadFile(this, baseInfo.getIcon());
        }
    }

    @Override
    public void getSauthorNewsList(List<MasterBean> data) {
        // Page 1 keeps the reply list itself, and later pages append into that same object; for
        // example, 10 items on page 1 plus 10 on page 2 give 20 rows.
        if (pageIndex == 1)
            masterBeans = data;
        else
            masterBeans.addAll(data);
        mAdapter.setList(masterBeans);
        mAdapterH.notifyDataSetChanged();
        // Load-more becomes available only after a reply has arrived.
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        Utils.dismissProgressDlg(mProgressDlg);
    }

    @Override
    public void getPinpai() {

    }

    @Override
    public void getPinpaiNewsList() {

    }

    @Override
    public void userDinyue() {

    }

    @Override
    public void order(String msg) {
        toast(msg);
        // The bean carries the source id and the new is_dy; is_dy stays unset when the message
        // matches neither text.
        OrderUpdateBean bean = new OrderUpdateBean();
        bean.setId(baseInfo.getId());
        if ("订阅成功".equals(msg)) {
            bOrder = false;
            mOrderTV.setBackgroundResource(R.drawable.icon_follow_has);
            bean.setIs_dy("1");
        } else if ("取消订阅成功".equals(msg)) {
            bOrder = true;
            mOrderTV.setBackgroundResource(R.drawable.icon_follow);
            bean.setIs_dy("0");
        }
        // Broadcast_UpdateOrder lets other screens update their own copy of this source by id; it
        // is sent for every reply, including ones that matched neither message.
        Intent intent = new Intent();
        intent.putExtra("Intent_Extra_Param", bean);
        intent.setAction("Broadcast_UpdateOrder");
        sendBroadcast(intent);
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
        // Only closes the dialog; the message text is not displayed.
        Utils.dismissProgressDlg(mProgressDlg);
    }

    @Override
    public void showNotData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abi_iv_back:// 返回
                // Returns bOrder and the is_close string to the caller under result code
                // Constants.UserOrderStatus; onKeyDown builds the same result for the hardware
                // back key.
                Intent intent = new Intent();
                intent.putExtra("bOrder", bOrder);
                intent.putExtra("bPush", baseInfo.getIs_close());
                setResult(Constants.UserOrderStatus, intent);
                finish();
                break;
            case R.id.abi_ll_share:// 分享
                if (!TextUtils.isEmpty(baseInfo.getShareurl())) {
                    SharePopWindow.getInstance(this).setParent(v).shareContent(getIntent(), baseInfo.getName(), baseInfo.getDes(), baseInfo.getShareurl(), baseInfo.getIcon()).showPopuWindow();
                }
                break;
            case R.id.abi_tv_order:// 订阅 取消订阅
                // Logged-out users go to the login screen; when they come back, onResume
                // re-requests the header, which refreshes is_dy.
                if (getDbDataOperate().isLogin()) {
                    order();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.abi_iv_push:// 推送设置
                // The state flips locally and the icon is updated before the server is told, so
                // the UI does not wait for the reply.
                if ("0".equals(baseInfo.getIs_close())) {
                    baseInfo.setIs_close("1");
                    mPushIV.setImageResource(R.drawable.icon_toggle_on);
                } else {
                    baseInfo.setIs_close("0");
                    mPushIV.setImageResource(R.drawable.icon_toggle_off);
                }

                setSauthorJPush();
                break;
            case R.id.abl_iv_scrollTop:
                mRecycleView.smoothScrollToPosition(0);// 平滑的滚动到指定的position
            default:
                break;
        }
    }

    @Override
    public void CollectionClick(View view, int position) {
        // The row is stored before the request because the userShou reply carries only a code and
        // a message, not the row.
        if (getDbDataOperate().isLogin()) {
            mCurListIndex = position;
            RequestParams params = new RequestParams(this, this);
            params.addFormDataPart("action", "fav");
            params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
            params.addFormDataPart("nid", masterBeans.get(position).getNid());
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

    @Override
    public void ShareClick(View view, int position) {
        // Shares the article's own url, title and description with the source icon, not the
        // header's shareurl.
        SharePopWindow.getInstance(this).setParent(view).shareContent(getIntent(), masterBeans.get(position).getTitle(), masterBeans.get(position).getDes(), masterBeans.get(position).getUrl(), masterBeans.get(position)
                .getSauthor_icon()).showPopuWindow();
    }

    @Override
    public void LinkClick(View view, int position) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", masterBeans.get(position).getUrl());
        intent.putExtra("content", masterBeans.get(position).getDes());
        intent.putExtra("title", masterBeans.get(position).getTitle());
        intent.putExtra("icon", masterBeans.get(position).getSauthor_icon());
        intent.putExtra("nid", masterBeans.get(position).getNid());
        intent.putExtra("sauthor", masterBeans.get(position).getSauthor());
        intent.putExtra("pos", position);
        // The bOrder extra is true when the row's is_dy is "0"; is_dy must be non-null, or equals
        // throws.
        intent.putExtra("bOrder", masterBeans.get(position).getIs_dy().equals("0"));
        intent.putExtra("collect", masterBeans.get(position).getCollect());
        mCurListIndex = position;
        // Started with the same UserOrderStatus code this screen returns to its own caller; on
        // return onResume re-requests the header but not the list.
        startActivityForResult(intent, Constants.UserOrderStatus);
    }

    @Override
    public void userShou(int code, String message) {
        toast(message);
        // Code 0 means success: a message containing 取消 means the favorite was removed, so the
        // count drops by one; otherwise it rises by one. For example, collect "5" becomes "4" or
        // "6". collect must be an integer string, or parseInt throws.
        if (code == 0 && message.contains("取消")) {
            masterBeans.get(mCurListIndex).setIs_favorite("0");
            masterBeans.get(mCurListIndex).setCollect("" + (Integer.parseInt(masterBeans.get(mCurListIndex).getCollect()) - 1));
            mAdapter.notifyDataSetChanged();
        } else if (code == 0 && !message.contains("取消")) {
            masterBeans.get(mCurListIndex).setIs_favorite("1");
            masterBeans.get(mCurListIndex).setCollect("" + (Integer.parseInt(masterBeans.get(mCurListIndex).getCollect()) + 1));
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return after the first re-requests only the header, so subscription and push
        // changes made in the detail or login screens show up; the article list is not reloaded.
        if (!bFirst)
            getBaseInfo();
        else
            bFirst = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false still lets the system handle the key, but finish() has already been
        // called. Before the header has loaded, bPush is null.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("bOrder", bOrder);
            intent.putExtra("bPush", baseInfo.getIs_close());
            setResult(Constants.UserOrderStatus, intent);
            finish();
        }
        return false;
    }
}
