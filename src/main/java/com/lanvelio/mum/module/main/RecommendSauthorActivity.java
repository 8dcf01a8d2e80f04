/*
 * Onboarding screen where the user picks recommended authors from a grid that the presenter fills.
 * Each item tap flips that bean's chosen flag and recounts the picks. With four or more picks the
 * next button turns pink; tapping it clears the bfirstflag preference and sends the chosen ids as
 * a comma-separated list, and the reply to that save opens MainActivity. The has-account button
 * clears the same flag and goes straight to MainActivity.
 */
package com.lanvelio.mum.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.module.main.adapter.RecommendSauthorAdapter;
import com.lanvelio.mum.module.main.bean.RecomSauBean;
import com.lanvelio.mum.module.main.presenter.RecomSauPresenter;
import com.lanvelio.mum.module.main.presenter.view.RecomSauView;
import com.lanvelio.mum.utils.SharedPrefsUtil;
import com.lanvelio.mum.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import okhttpfinal.RequestParams;

/**
 * @description 达人推荐界面
 */
public class RecommendSauthorActivity extends BaseMvpActivity<RecomSauView, RecomSauPresenter> implements RecomSauView,
        View.OnClickListener, RecommendSauthorAdapter.OnItemFromOrderListener {

    private MyGridView mGridView;
    /**
     * Holds the same bean objects the adapter shows, so flipping a flag here is what the adapter
     * displays after notifyDataSetChanged.
     */
    private List<RecomSauBean> mBeans = new ArrayList<>();
    private RecommendSauthorAdapter mAdapter;
    private TextView hasAccountTV,nextTV;

    /**
     * Rebuilt by orderSauthorData on each recount: the chosen ids joined by commas, and how many
     * there are.
     */
    private String sauthor_ids = "";
    private int orderNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_sauthor);
        initView();
        requestRecomData();
    }

    private void initView() {
        mGridView = (MyGridView) findViewById(R.id.ars_gv_gridview);

        mAdapter = new RecommendSauthorAdapter(this);
        mAdapter.setOnItemFromOrderListener(this);
        mGridView.setAdapter(mAdapter);

        hasAccountTV = (TextView) findViewById(R.id.ars_tv_hasaccount);
        nextTV = (TextView) findViewById(R.id.ars_tv_next);
        hasAccountTV.setOnClickListener(this);
        nextTV.setOnClickListener(this);
    }

    private void requestRecomData() {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "tjsauthor");
        params.addFormDataPart("ct", "android");
        params.addFormDataPart("debug", "1");
        presenter.getRcommendSauthorList(params);
    }

    private void saveRecomSauData(){
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "savetjsauthor");
        params.addFormDataPart("ct", "android");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("sauthor_ids", sauthor_ids);
        presenter.saveOrderSau(params);
    }

    @Override
    public RecomSauPresenter initPresenter() {
        return new RecomSauPresenter();
    }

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
    public void getRcommendSauthorList(List<RecomSauBean> beans) {
        // A null or empty reply leaves the previous grid and picks in place.
        if(beans != null && beans.size() > 0){
            mBeans.clear();
            mBeans.addAll(beans);
            mAdapter.setList(beans);
            mAdapter.notifyDataSetChanged();
            updateNext();
        }
    }

    @Override
    public void saveOrderSau(String statusInfo) {
        toast(statusInfo);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void FromOrderClick(View view, int position) {
        // position indexes mBeans, which matches the adapter's list order because both come from
        // the same reply.
        mBeans.get(position).setbChoose(!mBeans.get(position).isbChoose());
        mAdapter.notifyDataSetChanged();

        updateNext();
    }

    /**
     * At least four picks give the pink enabled style and text; fewer give the gray prompt.
     */
    private void updateNext(){
        orderSauthorData();
        if(orderNum >= 4){
            nextTV.setBackgroundColor(getResources().getColor(R.color.tickle_me_pink));
            nextTV.setText(getResources().getString(R.string.tip_ordersauthor_first_haschoose));
        }else{
            nextTV.setBackgroundColor(getResources().getColor(R.color.light_gray));
            nextTV.setText(getResources().getString(R.string.tip_ordersauthor_first));
        }
    }

    /**
     * Example: ids 3, 5 and 9 with 3 and 9 chosen give orderNum 2 and sauthor_ids 3,9, since the
     * first id is added without a leading comma.
     */
    private void orderSauthorData(){
        orderNum = 0;
        sauthor_ids = "";
        for(int i=0; i<mBeans.size(); i++){
            if(mBeans.get(i).isbChoose()){
                orderNum += 1;
                if(TextUtils.isEmpty(sauthor_ids)){
                    sauthor_ids = sauthor_ids + mBeans.get(i).getId();
                }else{
                    sauthor_ids = sauthor_ids +","+ mBeans.get(i).getId();
                }
            }
        }

        Log.i("kiki", "sauthor_ids："+sauthor_ids);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ars_tv_hasaccount:
                SharedPrefsUtil.putValue(RecommendSauthorActivity.this, "bfirstflag", false);
                Intent intent = new Intent(RecommendSauthorActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.ars_tv_next:
                // Recounts before saving so the sent ids match the current flags; the preference
                // is written before the save request and does not depend on its reply.
                if(orderNum >= 4){  //至少选择4个，才可以继续下一步
                    SharedPrefsUtil.putValue(RecommendSauthorActivity.this, "bfirstflag", false);
                    orderSauthorData();
                    if (!TextUtils.isEmpty(sauthor_ids)){
                        saveRecomSauData();
                    }
                }
                break;
        }
    }
}
