/*
 * Runs the search screen's requests, covering hot searches, keyword search, adding a favourite and
 * ordering, and delivers each outcome to the SearchView held in mView. Each method sends a GET to
 * the base API address with the caller's RequestParams and reports back through an anonymous
 * callback. Bodies are either parsed by the callback base class into a bean or parsed here after a
 * Utils.isJson check. Every transport failure shows the error_message string and the empty state.
 * Progress shown in onStart is hidden in onFinish.
 */
package com.lanvelio.mum.module.recommend.presenter;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseApiResponse;
import com.lanvelio.mum.common.base.BaseApiResponseZT;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.MyBaseHttpRequestCallback;
import com.lanvelio.mum.common.base.MyBaseHttpRequestCallbackR;
import com.lanvelio.mum.common.base.MyStringHttpRequestCallback;
import com.lanvelio.mum.module.recommend.bean.HotHistory;
import com.lanvelio.mum.module.recommend.bean.Master;
import com.lanvelio.mum.module.recommend.presenter.view.SearchView;
import com.lanvelio.mum.utils.Utils;

import okhttpfinal.HttpRequest;
import okhttpfinal.RequestParams;
import okhttpfinal.StringHttpRequestCallback;

/**
 * Binds to SearchView through BasePresenter, which supplies mView and the activity used for
 * resource strings.
 */
public class SearchPresenter extends BasePresenter<SearchView> {
    public void hotSearch(RequestParams requestParams) {
        // MyBaseHttpRequestCallbackR delivers the body as a parsed HotHistory bean; success passes
        // its result list to hotSearch.
        HttpRequest.get(AppApplication.getBaseApi(), requestParams, new MyBaseHttpRequestCallbackR<HotHistory>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onBeanSuccess(HotHistory hotHistory) {
                super.onBeanSuccess(hotHistory);
                mView.hotSearch(hotHistory.getResult());
            }

            @Override
            public void onBeanFailure(HotHistory hotHistory) {
                super.onBeanFailure(hotHistory);
                // A failed bean shows the empty state with no message.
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

    public void keySearch(RequestParams requestParams) {
        HttpRequest.get(AppApplication.getBaseApi(), requestParams, new MyStringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onStringSuccess(String response) {
                super.onStringSuccess(response);
                // A body that is not JSON shows the generic error message but leaves the list as
                // is; it does not call showNotData.
                if (!Utils.isJson(response)) {
                    mView.showMessage(activity.getResources().getString(R.string.error_message));
                } else {
                    Master master = Utils.fromJson(response, Master.class);
                    // The same Master bean as the recommend screen's MasterData is reused here,
                    // but only its result list goes to keySearch.
                    mView.keySearch(master.getResult());
                }
            }

            @Override
            public void onStringFailure(String response) {
                super.onStringFailure(response);
                // A string-level failure shows the raw response text to the user.
                mView.showMessage(response);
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
     * Sends a request and passes the server's code and message to userShou so the view decides
     * what each code means; text that is not JSON is reported with the generic error message
     * instead.
     */
    public void addShouC(RequestParams requestParams) {
        HttpRequest.get(AppApplication.getBaseApi(), requestParams, new StringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
                if (!Utils.isJson(response)) {
                    mView.showMessage(activity.getResources().getString(R.string.error_message));
                } else {
                    BaseApiResponseZT baseApiResponse = Utils.fromJson(response, BaseApiResponseZT.class);
                    mView.userShou(baseApiResponse.getCode(), baseApiResponse.getMsg());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mView.hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Progress is hidden both here and in onFinish, so a failure may call hideProgress
                // twice.
                mView.hideProgress();
                mView.showMessage(activity.getResources().getString(R.string.error_message));
                mView.showNotData();
            }
        });
    }

    /**
     * The server message is routed by outcome: success goes to order(), failure to showMessage.
     */
    public void order(RequestParams requestParams) {
        HttpRequest.get(AppApplication.getBaseApi(), requestParams, new MyBaseHttpRequestCallback<BaseApiResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onBeanSuccess(BaseApiResponse apiResponse) {
                super.onBeanSuccess(apiResponse);
                mView.order(apiResponse.getMsg());

            }

            @Override
            public void onBeanFailure(BaseApiResponse apiResponse) {
                super.onBeanFailure(apiResponse);
                mView.showMessage(apiResponse.getMsg());

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // A transport failure shows the generic error and the empty state rather than any
                // server text.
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
