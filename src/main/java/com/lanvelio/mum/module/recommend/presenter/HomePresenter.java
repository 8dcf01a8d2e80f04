/*
 * Loads and saves the home channel lists for a HomeView through GET requests to
 * AppApplication.getBaseApi(), with the caller's params deciding each request. homeType and
 * allType both expect an UpTypeHome and hand its TypeHomeResult to different view methods.
 * saveType expects a SaveTag and forwards its data together with msg. Server-reported failures
 * only call showNotData, while transport failures also show the localized error_message first.
 */
package com.lanvelio.mum.module.recommend.presenter;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.MyBaseHttpRequestCallback;
import com.lanvelio.mum.module.recommend.bean.SaveTag;
import com.lanvelio.mum.module.recommend.bean.UpTypeHome;
import com.lanvelio.mum.module.recommend.presenter.view.HomeView;

import okhttpfinal.HttpRequest;
import okhttpfinal.RequestParams;

public class HomePresenter extends BasePresenter<HomeView> {
    public static final String TAG = "HomePresenter";


    /**
     * Calls neither showProgress nor hideProgress, unlike allType and saveType; a parsed
     * UpTypeHome's TypeHomeResult goes to view.homeType.
     */
    public void homeType(RequestParams params){
        HttpRequest.get(AppApplication.getBaseApi(),params, new MyBaseHttpRequestCallback<UpTypeHome>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onBeanSuccess(UpTypeHome typeHome) {
                super.onBeanSuccess(typeHome);
                mView.homeType(typeHome.getData());
            }

            @Override
            public void onBeanFailure(UpTypeHome typeHome) {
                super.onBeanFailure(typeHome);
                // A failed response shows no message, only showNotData; the response msg is not
                // used here.
                mView.showNotData();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // The localized text replaces msg, which, with errorCode, reaches only the
                // superclass.
                mView.showMessage(activity.getResources().getString(R.string.error_message));
                mView.showNotData();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Same response type and failure handling as homeType, but progress is shown on start, hidden
     * in onFinish, and the data is delivered to allType.
     */
    public void allType(RequestParams params){
        HttpRequest.get(AppApplication.getBaseApi(),params, new MyBaseHttpRequestCallback<UpTypeHome>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onBeanSuccess(UpTypeHome typeHome) {
                super.onBeanSuccess(typeHome);
                mView.allType(typeHome.getData());
            }

            @Override
            public void onBeanFailure(UpTypeHome typeHome) {
                super.onBeanFailure(typeHome);
                mView.showNotData();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                mView.showMessage(activity.getResources().getString(R.string.error_message));
                mView.showNotData();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mView.hideProgress();
            }
        });
    }

    /**
     * Parses the response as SaveTag, shows progress on start and hides it in onFinish, the single
     * hide point for every outcome.
     */
    public void saveType(RequestParams params){
        HttpRequest.get(AppApplication.getBaseApi(),params, new MyBaseHttpRequestCallback<SaveTag>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onBeanSuccess(SaveTag saveTag) {
                super.onBeanSuccess(saveTag);
                // Both the SaveTagBean data and the server msg go to the view in one call, so it
                // gets the result and its text together.
                mView.saveType(saveTag.getData(),saveTag.getMsg());
            }

            @Override
            public void onBeanFailure(SaveTag saveTag) {
                super.onBeanFailure(saveTag);
                // Server failure calls only showNotData, dropping the msg that the success path
                // forwards.
                mView.showNotData();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                mView.showMessage(activity.getResources().getString(R.string.error_message));
                mView.showNotData();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mView.hideProgress();
            }
        });
    }
}
