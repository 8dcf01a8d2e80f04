/*
 * Shows the signed-in user's favorited items as a paged list with pull-to-refresh and load-more,
 * and lets each row be unfavorited, shared, opened, or have its source subscribed to. userShouc
 * posts a paged request through MinePresenter, and the MineView callback userShou(List) takes a
 * page of results and either replaces or extends mData. Each row action first stores the row in
 * mCurListIndex, then sends a request or starts a screen for result. The matching callbacks
 * (userShou(int, String), order, onActivityResult) later update that same row and redraw the list.
 * Subscription changes are also sent out as a "Broadcast_UpdateOrder" broadcast.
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
import com.lanvelio.mum.module.WebViewActivity;
import com.lanvelio.mum.module.main.LoginActivity;
import com.lanvelio.mum.module.mine.bean.CommitBean;
import com.lanvelio.mum.module.mine.bean.OrderBean;
import com.lanvelio.mum.module.mine.presenter.MinePresenter;
import com.lanvelio.mum.module.mine.presenter.view.MineView;
import com.lanvelio.mum.module.recommend.BrandInfoActivity;
import com.lanvelio.mum.module.recommend.adapter.BrandNewsAdapter;
import com.lanvelio.mum.module.recommend.bean.MasterBean;
import com.lanvelio.mum.module.recommend.bean.OrderUpdateBean;
import com.lanvelio.mum.utils.Utils;
import com.lanvelio.mum.view.SharePopWindow;

import java.util.ArrayList;
import java.util.List;

import okhttpfinal.RequestParams;

public class CollectionActivity extends BaseMvpActivity<MineView, MinePresenter> implements MineView,
        BrandNewsAdapter.OnItemCollectionListener,
        BrandNewsAdapter.OnItemShareListener,
        BrandNewsAdapter.OnItemLinkListener,
        BrandNewsAdapter.OnItemFromListener,
        BrandNewsAdapter.OnItemFromOrderListener {
    /**
     * One-based page number sent with each list request; 1 means the response replaces the list,
     * higher values append.
     */
    private int pageIndex = 1;
    private BrandNewsAdapter adapter;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerAdapterWithHF mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Backing rows for the list; the click handlers index into it with the adapter position.
     */
    private List<MasterBean> mData=new ArrayList<>();
    /**
     * Row that the last action was taken on; the response callbacks and onActivityResult read it
     * to know which row to change, so every action sets it before it sends a request or starts a
     * screen.
     */
    private int mCurListIndex=0;    //当前选中的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou);

        initView();
        userShouc();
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
        ((TextView)findViewById(R.id.ct_tv_tbtitle)).setText("我的收藏");
        mRecyclerView = (RecyclerView) findViewById(R.id.as_rv_list);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.as_test_recycler_view_frame);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The inner adapter reports row button taps back to this activity through the five
        // listener interfaces, and the header/footer wrapper below adds load-more support around
        // it.
        adapter = new BrandNewsAdapter(this);
        adapter.setOnItemCollectionListener(this);
        adapter.setOnItemShareListener(this);
        adapter.setOnItemLinkListener(this);
        adapter.setOnItemFromListener(this);
        adapter.setOnItemFromOrderListener(this);
        adapter.setbOrder(true);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        // A tap on the row body opens the item in the web view for result, so any subscription or
        // favorite change made there comes back through onActivityResult.
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                Intent intent = new Intent(CollectionActivity.this, WebViewActivity.class);
                intent.putExtra("url", mData.get(position).getUrl());
                intent.putExtra("content", mData.get(position).getSummary());
                intent.putExtra("title", mData.get(position).getTitle());
                intent.putExtra("nid",mData.get(position).getNid());
                intent.putExtra("sauthor", mData.get(position).getSauthor());
                // Recorded before launching so onActivityResult updates this row.
                mCurListIndex = position;
                startActivityForResult(intent, Constants.UserOrderStatus);
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Load-more stays off until a non-empty page arrives in userShou(List).
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh restarts at page 1 so the next response replaces the list instead of
                // appending.
                pageIndex=1;
                userShouc();
                // Called as soon as the request has been sent; it does not wait for the response.
                ptrClassicFrameLayout.refreshComplete();
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page number is advanced before the request; with page 2 loaded, the next
                // request asks for page 3.
                pageIndex++;
                userShouc();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });

    }

    /**
     * Builds the favorites-list request for the current pageIndex, with the user id from the local
     * database and the shared device fields: location, push regid and app version.
     */
    public void userShouc() {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "myfavlist");
        params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        params.addFormDataPart("page", pageIndex);
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("edition", AppApplication.getVersionName());
        presenter.userShou(params);
    }

    @Override
    public void userShou(List<MasterBean> data) {
        // A null or empty page means there is nothing more, so load-more is turned off; an empty
        // page 1 also empties the list.
        if (data != null && data.size() > 0) {
            if (pageIndex == 1){
                // Page 1 takes the returned list itself as mData, so later pages are appended into
                // that same list object.
                mData=data;
            }else {
                mData.addAll(data);
            }
            adapter.setList(mData);
            mAdapter.notifyDataSetChanged();
            ptrClassicFrameLayout.setLoadMoreEnable(true);
        } else {
            if (pageIndex == 1) {
                mData.clear();
                mAdapter.notifyDataSetChanged();
            }
            ptrClassicFrameLayout.setLoadMoreEnable(false);
            ptrClassicFrameLayout.setNoMoreData();
        }
    }

    @Override
    public void CollectionClick(View view, int position) {
        // A logged-out user is sent to the login screen and no request is made.
        if(getDbDataOperate().isLogin()){
            mCurListIndex=position;

            RequestParams params = new RequestParams(this, this);
            params.addFormDataPart("action", "fav");
            params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
            // Sends the row's nid with action "fav"; the server reply then says whether the item
            // was favorited or unfavorited, and userShou(int, String) applies that to the row.
            params.addFormDataPart("nid", mData.get(position).getNid() );
            params.addFormDataPart("appid", "1");
            params.addFormDataPart("debug", "1");
            params.addFormDataPart("lat", AppApplication.getLatitude());
            params.addFormDataPart("lng", AppApplication.getLongitude());
            params.addFormDataPart("regid", AppApplication.getRegid());
            params.addFormDataPart("edition", AppApplication.getVersionName());
            presenter.addShouC(params);
        }else{
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void userShou(int code, String message) {
        toast(message);
        // Only code 0 changes the row: a message containing "取消" clears the favorite flag and
        // lowers the count, and any other code-0 message sets the flag and raises it. For example,
        // a collect of "5" becomes "4" or "6". Integer.parseInt throws NumberFormatException if
        // collect is not a plain integer.
        if(code == 0 && message.contains("取消")){
            mData.get(mCurListIndex).setIs_favorite("0");
            mData.get(mCurListIndex).setCollect((Integer.parseInt(mData.get(mCurListIndex).getCollect())-1)+"");
            mAdapter.notifyDataSetChanged();
        }else if(code == 0 && !message.contains("取消")){
            mData.get(mCurListIndex).setIs_favorite("1");
            mData.get(mCurListIndex).setCollect((Integer.parseInt(mData.get(mCurListIndex).getCollect())+1)+"");
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void ShareClick(View view, int position) {
        // Shares the row's title, summary, URL and author icon, passing this activity's own
        // launching intent along.
        SharePopWindow.getInstance(this)
                .setParent(view)
                .shareContent(getIntent(),
                        mData.get(position).getTitle(),
                        mData.get(position).getSummary(),
                        mData.get(position).getUrl(),
                        mData.get(position).getSauthor_icon()
                )
                .showPopuWindow();
    }

    @Override
    public void LinkClick(View view, int position) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", mData.get(position).getUrl());
        intent.putExtra("content", mData.get(position).getDes());
        intent.putExtra("title", mData.get(position).getTitle());
        intent.putExtra("icon", mData.get(position).getSauthor_icon());
        intent.putExtra("nid", mData.get(position).getNid());
        intent.putExtra("sauthor", mData.get(position).getSauthor());
        intent.putExtra("pos",position);
        // The bOrder extra is true when the row's is_dy is "0", that is, when the row is not
        // subscribed.
        intent.putExtra("bOrder",mData.get(position).getIs_dy().equals("0"));
        intent.putExtra("collect",mData.get(position).getCollect());
        mCurListIndex=position;
        startActivityForResult(intent, Constants.UserOrderStatus);
    }

    @Override
    public void FromClick(View view, int position) {
        mCurListIndex=position;
        Intent intent = new Intent(this, BrandInfoActivity.class);
        intent.putExtra("sauthor", mData.get(position).getSauthor());
        intent.putExtra("sauthor_id", mData.get(position).getSauthor_id());
        startActivityForResult(intent, Constants.UserOrderStatus);
    }

    @Override
    public void FromOrderClick(View view, int position) {
        requestDoOrderOpera(position);
    }

    /**
     * MineView callbacks that this screen has no use for are left empty.
     */
    @Override
    public void userCommit(List<CommitBean> data) {

    }

    /**
     * Sends a subscribe toggle ("userdinyue", type "1") for the row's source name and id;
     * order(String) applies the reply to this row through mCurListIndex.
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
        params.addFormDataPart("sauthor", mData.get(position).getSauthor());
        params.addFormDataPart("id", mData.get(position).getSauthor_id());
        params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        params.addFormDataPart("type", "1");
        mCurListIndex=position;
        presenter.order(params);
    }

    @Override
    public void tipOff(String message, boolean success) {

    }

    @Override
    public void userOrder(List<OrderBean> data) {

    }

    @Override
    public void carBrand(List<OrderBean> data) {

    }

    /**
     * Shows the server message, then sets the row's is_dy from it: "订阅成功" sets "1" and "取消订阅成功"
     * sets "0". Any other message leaves the row unchanged and broadcasts a bean that carries the
     * source id and no is_dy value.
     */
    @Override
    public void order(String msg) {
        toast(msg);

        OrderUpdateBean bean=new OrderUpdateBean();
        bean.setId(mData.get(mCurListIndex).getSauthor_id());
        if("订阅成功".equals(msg)){
            mData.get(mCurListIndex).setIs_dy("1");
            bean.setIs_dy("1");

        }else if("取消订阅成功".equals(msg)){
            mData.get(mCurListIndex).setIs_dy("0");
            bean.setIs_dy("0");
        }
        mAdapter.notifyDataSetChanged();

        // Broadcasts the updated subscription state with the action "Broadcast_UpdateOrder",
        // carrying the bean in the "Intent_Extra_Param" extra.
        Intent intent = new Intent();
        intent.putExtra("Intent_Extra_Param", bean);
        intent.setAction("Broadcast_UpdateOrder");
        sendBroadcast(intent);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be Constants.UserOrderStatus; any other
        // result leaves the list untouched.
        if(requestCode == Constants.UserOrderStatus && resultCode == Constants.UserOrderStatus) {
            if(data!=null&&data.hasExtra("bOrder")){
                // The mapping is inverted: a returned bOrder of true marks the row unsubscribed
                // ("0"), and false marks it subscribed ("1"). The default of true is never used
                // because hasExtra is checked first.
                boolean bOr=data.getBooleanExtra("bOrder", true);
                if(bOr){
                    mData.get(mCurListIndex).setIs_dy("0");
                }else{
                    mData.get(mCurListIndex).setIs_dy("1");
                }
                mAdapter.notifyDataSetChanged();
            }
            if(data != null && data.hasExtra("bFav")){
                // bFav is stored as-is into is_favorite; the favorite count is not changed here.
                String fav=data.getStringExtra("bFav");
                mData.get(mCurListIndex).setIs_favorite(fav);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showProgress() {
        // Both progress methods act on mProgressDlg, which is not declared in this class.
        Utils.showProgressDlg(mProgressDlg);
    }

    @Override
    public void hideProgress() {
        Utils.dismissProgressDlg(mProgressDlg);
    }

    @Override
    public void showNotData() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void sauthorJPush(String msg) {

    }
}
