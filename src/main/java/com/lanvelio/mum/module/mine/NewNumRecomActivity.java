/*
 * Screen where the user picks one of three account types and submits a new account name as a
 * recommendation, above a pull-to-refresh list of earlier recommendations. onCreate builds the
 * views and sends the list request. Results come back through the overridden view methods
 * getListData(List) and commitNewNum(int, String). The chosen type lives in mType, which is shared
 * by the three tap targets and the submit request; updateType keeps it and the three choice icons
 * in step. Both requests send uid "0" when no user is logged in.
 */
package com.lanvelio.mum.module.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.lanvelio.mum.R;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.module.mine.adapter.NewNumRecomAdapter;
import com.lanvelio.mum.module.mine.bean.NewNumRecomBean;
import com.lanvelio.mum.module.mine.presenter.NewNumRecomPresenter;
import com.lanvelio.mum.module.mine.presenter.view.NewNumRecomView;
import com.lanvelio.mum.utils.Utils;

import java.util.List;

import okhttpfinal.RequestParams;

public class NewNumRecomActivity extends BaseMvpActivity<NewNumRecomView,NewNumRecomPresenter> implements NewNumRecomView,View.OnClickListener {
    private ImageView mHeadlineIV,mWeiboIV,mWeixinIV;
    private EditText mTitleET;
    private TextView mCommitTV;
    private RecyclerView mRecyclerView;
    private NewNumRecomAdapter adapter;
    private RecyclerAdapterWithHF mAdapter;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Type code sent with a submission, held as a string. It starts at "3", the value updateType
     * sets for the anr_ll_weixin choice, so submitting without tapping a type sends "3".
     */
    private String mType="3";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newnum_recom);
        initViews();
        getListData();
    }
    private void initViews(){
        findViewById(R.id.ct_ll_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.ct_tv_tbtitle)).setText("新号推荐");
        mHeadlineIV = (ImageView)findViewById(R.id.anr_iv_headline);
        mWeiboIV = (ImageView)findViewById(R.id.anr_iv_weibo);
        mWeixinIV = (ImageView)findViewById(R.id.anr_iv_weixin);
        mTitleET = (EditText)findViewById(R.id.anr_et_title);
        mCommitTV = (TextView)findViewById(R.id.anr_tv_commit);
        mRecyclerView = (RecyclerView)findViewById(R.id.anr_rv_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new NewNumRecomAdapter(this);
        // The RecyclerView is given the RecyclerAdapterWithHF wrapper, but list data is set on the
        // inner NewNumRecomAdapter.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);
        ptrClassicFrameLayout = (PtrClassicFrameLayout)findViewById(R.id.anr_fl_frame);
        // Only pull-to-refresh is used. The list is fetched whole in one request with no page
        // number.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getListData();
                // The refresh indicator is ended as soon as the request is handed to the
                // presenter, not when the reply arrives.
                ptrClassicFrameLayout.refreshComplete();
            }
        });

        findViewById(R.id.anr_ll_headline).setOnClickListener(this);
        findViewById(R.id.anr_ll_weibo).setOnClickListener(this);
        findViewById(R.id.anr_ll_weixin).setOnClickListener(this);
        mCommitTV.setOnClickListener(this);
    }

    private void getListData(){
        RequestParams params = new RequestParams(this,this);
        params.addFormDataPart("action", "mytuijianlist");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        // isLogin is checked first, so getUserInfo is read only for a logged-in user; otherwise
        // "0" is sent.
        params.addFormDataPart("uid",getDbDataOperate().isLogin()?getDbDataOperate().getUserInfo().getUid():"0");
        presenter.getListData(params);
    }

    @Override
    public void getListData(List<NewNumRecomBean> list) {
        // A null or empty list calls removeAll, so a refresh that returns nothing leaves no old
        // rows. A non-empty list goes to setList and the adapter redraws.
        if(list!=null && list.size()>0){
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }else{
            adapter.removeAll();
        }

    }

    /**
     * Sends the trimmed name with the current mType. The caller in onClick has already rejected an
     * empty or all-space name.
     */
    private void commitNewNum(){
        RequestParams params = new RequestParams(this,this);
        params.addFormDataPart("action", "addtuijian");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("type", mType);
        params.addFormDataPart("name", mTitleET.getText().toString().trim());
        params.addFormDataPart("uid",getDbDataOperate().isLogin()?getDbDataOperate().getUserInfo().getUid():"0");
        presenter.commitNewnum(params);
    }
    @Override
    public void commitNewNum(int code, String message) {
    	// The server message is shown whatever the outcome. Any code other than 0 leaves the form
    	// open for another try.
    	toast(message);
        // 如果为0的话关闭当前页面
        if(0 == code)
            finish();
    }

    @Override
    public void onClick(View v) {
        // The three choice rows map to type codes: anr_ll_headline is 1, anr_ll_weibo is 2 and
        // anr_ll_weixin is 3.
        switch (v.getId()){
            case R.id.anr_ll_weixin:
                updateType(3);
                break;
            case R.id.anr_ll_headline:
                updateType(1);
                break;
            case R.id.anr_ll_weibo:
                updateType(2);
                break;
            case R.id.anr_tv_commit:// 点击提交按钮后对新号名称进行非空检测
                // The keyboard is hidden on every submit tap, whether or not the name passes the
                // check. The text is trimmed first, so a name of only spaces counts as empty.
                Utils.hideSoftKeyboard(this);
                if(TextUtils.isEmpty(mTitleET.getText().toString().trim())){
                    toast("还未输入新号名称！");
                    break;
                }else
                    commitNewNum();// 到此说明输入了新号
                break;
            case R.id.ct_ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    //修改类型状态
    private void updateType(int type){
        // Sets mType and shows the choose icon on exactly one of the three images. A type outside
        // 1 to 3 changes nothing. For example, updateType(2) sets mType to "2", marks mWeiboIV and
        // unmarks mHeadlineIV and mWeixinIV.
        if(1==type){
            mType = "1";
            mHeadlineIV.setImageResource(R.drawable.icon_newnum_choose);
            mWeiboIV.setImageResource(R.drawable.icon_newnum_unchoose);
            mWeixinIV.setImageResource(R.drawable.icon_newnum_unchoose);

        }else if(2==type){
            mType = "2";
            mHeadlineIV.setImageResource(R.drawable.icon_newnum_unchoose);
            mWeiboIV.setImageResource(R.drawable.icon_newnum_choose);
            mWeixinIV.setImageResource(R.drawable.icon_newnum_unchoose);

        }else if(3==type){
            mType = "3";
            mHeadlineIV.setImageResource(R.drawable.icon_newnum_unchoose);
            mWeiboIV.setImageResource(R.drawable.icon_newnum_unchoose);
            mWeixinIV.setImageResource(R.drawable.icon_newnum_choose);

        }
    }
    @Override
    public NewNumRecomPresenter initPresenter() {
        return new NewNumRecomPresenter();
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
     * Left empty; an empty list is handled in getListData(List) by clearing the adapter.
     */
    @Override
    public void showNotData() {

    }
}
