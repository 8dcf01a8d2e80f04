/*
 * Fetches a list parsed as Master and sends addShouC and order requests for a HotListView, each as
 * a GET to AppApplication.getBaseApi() built from the caller's params. All three methods call
 * showProgress in onStart and hideProgress in onFinish, and getTJNewsList and addShouC also hide
 * progress in their failure callbacks. Transport failures always end with the localized
 * error_message and showNotData.
 */
package com.lanvelio.mum.module.recommend.presenter;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseApiResponse;
import com.lanvelio.mum.common.base.BaseApiResponseZT;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.MyBaseHttpRequestCallback;
import com.lanvelio.mum.common.base.MyStringHttpRequestCallback;
import com.lanvelio.mum.module.recommend.bean.Master;
import com.lanvelio.mum.module.recommend.presenter.view.HotListView;
import com.lanvelio.mum.utils.Utils;

import okhttpfinal.HttpRequest;
import okhttpfinal.RequestParams;
import okhttpfinal.StringHttpRequestCallback;

public class HotListPresenter extends BasePresenter<HotListView> {

    /**
     * Shows progress on start and hides it in onFinish (the failure paths also hide it).
     */
    public void getTJNewsList(RequestParams params){
        //默认是Get请求
        HttpRequest.get(AppApplication.getBaseApi(), params, new MyStringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onStringSuccess(String response) {
                super.onStringSuccess(response);
                // Text that is not JSON is reported as the generic error.
                if (!Utils.isJson(response)) {
                    mView.showMessage(activity.getResources().getString(R.string.error_message));
                    return;
                }
                // A JSON body is parsed as Master and only its getResult() reaches
                // view.getTJNewsList.
                Master master = Utils.fromJson(response, Master.class);
                mView.getTJNewsList(master.getResult());
            }

            @Override
            public void onStringFailure(String content) {
                super.onStringFailure(content);
                // Hides progress before showing the failure content string as it is.
                mView.hideProgress();
                mView.showMessage(content);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Hides progress first, then shows the generic message and calls showNotData;
                // errorCode and msg go only to the superclass.
                mView.hideProgress();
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

    public void addShouC(RequestParams params) {
        // Same handling as BrandPresenter.addShouC: a raw StringHttpRequestCallback, a non-JSON
        // body reported as the generic error, and a JSON body parsed as BaseApiResponseZT.
        HttpRequest.get(AppApplication.getBaseApi(), params, new StringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                if (!Utils.isJson(s)) {
                    mView.showMessage(activity.getResources().getString(R.string.error_message));
                    return;
                }
                BaseApiResponseZT result = Utils.fromJson(s, BaseApiResponseZT.class);
                // Code and msg are passed to userShou unchecked, leaving the view to decide what
                // the code means.
                mView.userShou(result.getCode(), result.getMsg());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mView.hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Progress is hidden here as well as in onFinish.
                mView.hideProgress();
                mView.showMessage(activity.getResources().getString(R.string.error_message));
                mView.showNotData();
            }
        });
    }

    /**
     * Forwards only the response msg: to view.order on success, and to showMessage when the server
     * reports failure.
     */
    public void order(RequestParams params){
        HttpRequest.get(AppApplication.getBaseApi(),params, new MyBaseHttpRequestCallback<BaseApiResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onBeanSuccess(BaseApiResponse baseApiResponse) {
                super.onBeanSuccess(baseApiResponse);
                mView.order(baseApiResponse.getMsg());
            }

            @Override
            public void onBeanFailure(BaseApiResponse baseApiResponse) {
                super.onBeanFailure(baseApiResponse);
                mView.showMessage(baseApiResponse.getMsg());
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                mView.showMessage(activity.getResources().getString(R.string.error_message));
                // Transport errors show error_message and call showNotData; errorCode and msg go
                // only to the superclass.
                mView.showNotData();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The only hideProgress call for order, covering success and every failure path.
                mView.hideProgress();
            }
        });
    }
}
