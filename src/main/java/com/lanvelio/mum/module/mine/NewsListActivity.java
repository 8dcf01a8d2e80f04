/*
 * Paged list of the user's push messages. Opening the screen first stores false for
 * SharedPrefs_BNewNotice and broadcasts Broadcast_NewMsg, then fetches page 1. pageIndex is shared
 * by three paths. Pull-to-refresh resets it to 1, load-more increments it, and getMessageList
 * reads it to decide whether to replace mData or append to it. Tapping a row opens its url, when
 * it has one, through Utils.goIntentAdver.
 */
package com.lanvelio.mum.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.lanvelio.mum.module.mine.adapter.MessageAdapter;
import com.lanvelio.mum.module.mine.bean.MessageBean;
import com.lanvelio.mum.module.mine.presenter.MessagePresenter;
import com.lanvelio.mum.module.mine.presenter.view.MessageView;
import com.lanvelio.mum.utils.SharedPrefsUtil;
import com.lanvelio.mum.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttpfinal.RequestParams;

public class NewsListActivity extends BaseMvpActivity<MessageView,MessagePresenter> implements MessageView, View.OnClickListener{
    private RecyclerView mRecyclerView;
    private MessageAdapter adapter;
    private RecyclerAdapterWithHF mAdapter;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Page number sent with each request, starting at 1. getMessageList reads it to choose between
     * replacing and appending.
     */
    private int pageIndex = 1;
    /**
     * Backing list for the rows. The item click listener also reads it to get the tapped message's
     * url and title.
     */
    private List<MessageBean> mData = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initData();
        initView();
        getListData();
    }

    private void initData() {
        // 清除新消息标记
        SharedPrefsUtil.putValue(this,"SharedPrefs_BNewNotice",false);
        // 发广播通知新消息状态已改变
        Intent intent = new Intent();
        intent.setAction("Broadcast_NewMsg");
        sendBroadcast(intent);
    }

    private void initView() {
        findViewById(R.id.ct_ll_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.ct_tv_tbtitle)).setText("消息列表");
        mRecyclerView = (RecyclerView)findViewById(R.id.aml_rv_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new MessageAdapter(this);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // Rows with an empty or null url do nothing when tapped.
                if (!TextUtils.isEmpty(mData.get(position).getUrl())){
                    Utils.goIntentAdver(NewsListActivity.this,mData.get(position).getUrl(),mData.get(position).getTitle());
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        ptrClassicFrameLayout = (PtrClassicFrameLayout)findViewById(R.id.aml_pcf_frame);
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes the reply replace the list instead of being appended to it.
                pageIndex = 1;
                getListData();
                ptrClassicFrameLayout.refreshComplete();
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page number is raised before the request, so that reply is appended. For
                // example, after page 1 a load-more asks for page 2.
                pageIndex++;
                getListData();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });
    }

    private void getListData(){
        RequestParams params = new RequestParams(this,this);
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("action", "getjpushlist");
        params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        params.addFormDataPart("page", pageIndex);
        // The push registration id from AppApplication is sent together with the uid and the page.
        params.addFormDataPart("regid",AppApplication.getRegid());
        presenter.messageList(params);
    }
    @Override
    public MessagePresenter initPresenter() {
        return new MessagePresenter();
    }

    /**
     * The progress and message hooks are empty, so this screen shows no spinner or error text.
     */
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
    public void getMessageList(List<MessageBean> data) {
        // A null reply changes nothing. An empty page calls setNoMoreData and keeps the rows
        // already shown. A non-empty page 1 makes mData the received list itself, while later
        // pages are added to it. The whole list is then set on the adapter again.
        if (data!=null){
            if (data.size()>0){
                if (pageIndex==1){
                    mData=data;
                }else {
                    mData.addAll(data);
                }
                adapter.setList(mData);
                mAdapter.notifyDataSetChanged();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }else {
                ptrClassicFrameLayout.setNoMoreData();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ct_ll_back:
                finish();
                break;
            default:
                break;
        }
    }

}
