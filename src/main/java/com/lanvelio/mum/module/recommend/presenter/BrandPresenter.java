/*
 * Sends GET requests for the brand screen and reports each outcome to the BrandView held in the
 * inherited mView field. Every method sends the caller's RequestParams to
 * AppApplication.getBaseApi(), so the params alone decide what each request asks the server for.
 * String callbacks check the body with Utils.isJson before parsing it with Utils.fromJson, while
 * bean callbacks receive an already parsed BaseApiResponse split into success and failure.
 * Transport failures show the localized error_message text and then call showNotData.
 */
package com.lanvelio.mum.module.recommend.presenter;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseApiResponse;
import com.lanvelio.mum.common.base.BaseApiResponseZT;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.MyBaseHttpRequestCallback;
import com.lanvelio.mum.common.base.MyStringHttpRequestCallback;
import com.lanvelio.mum.module.recommend.bean.Brand;
import com.lanvelio.mum.module.recommend.bean.Master;
import com.lanvelio.mum.module.recommend.presenter.view.BrandView;
import com.lanvelio.mum.utils.Utils;

import okhttpfinal.HttpRequest;
import okhttpfinal.RequestParams;
import okhttpfinal.StringHttpRequestCallback;

public class BrandPresenter extends BasePresenter<BrandView> {
    /**
     * Requests Brand data without any progress indicator; a JSON body is parsed as Brand and its
     * getData() result goes to the view's getSauthor.
     */
    public void getSauthor(RequestParams params){
        //默认是Get请求
        HttpRequest.get(AppApplication.getBaseApi(), params, new MyStringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onStringSuccess(String response) {
                super.onStringSuccess(response);
                // Non-JSON text is reported with the generic message and returns before
                // Utils.fromJson, so the view's getSauthor is not called for it.
                if (!Utils.isJson(response)) {
                    mView.showMessage(activity.getResources().getString(R.string.error_message));
                    return;
                }
                Brand brand = Utils.fromJson(response, Brand.class);
                mView.getSauthor(brand.getData());
            }

            @Override
            public void onStringFailure(String content) {
                super.onStringFailure(content);
                // The failure content string is shown as it is, without the localized text used
                // for transport errors.
                mView.showMessage(content);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Both the generic message and showNotData reach the view; errorCode and msg are
                // passed only to the superclass.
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
     * Same flow as getSauthor, but the body is parsed as Master and getResult() goes to
     * getSauthorNewsList, with showProgress called on start.
     */
    public void getSauthorList(RequestParams params){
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
                if (!Utils.isJson(response)) {
                    mView.showMessage(activity.getResources().getString(R.string.error_message));
                    return;
                }
                Master master = Utils.fromJson(response, Master.class);
                mView.getSauthorNewsList(master.getResult());
            }

            @Override
            public void onStringFailure(String content) {
                super.onStringFailure(content);
                mView.showMessage(content);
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
            }
        });
    }

    /**
     * Expects a plain BaseApiResponse and forwards only its msg: to view.order on success, and to
     * showMessage when the server reports failure.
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
                mView.showNotData();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This is the only hideProgress call for the request, so it covers success, server
                // failure and transport failure alike.
                mView.hideProgress();
            }
        });
    }

    /**
     * Same flow as order, but a successful msg goes to view.sauthorJPush instead.
     */
    public void sauthorJPush(RequestParams params){
        HttpRequest.get(AppApplication.getBaseApi(),params, new MyBaseHttpRequestCallback<BaseApiResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onBeanSuccess(BaseApiResponse baseApiResponse) {
                super.onBeanSuccess(baseApiResponse);
                mView.sauthorJPush(baseApiResponse.getMsg());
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
        // Uses the library's StringHttpRequestCallback rather than the app's wrappers, so the raw
        // body arrives in onSuccess and is parsed here as BaseApiResponseZT.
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
                // Code and msg are forwarded without checking the code, so the view decides
                // whether the request succeeded.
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
}
