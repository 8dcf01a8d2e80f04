/*
 * Loads a list for NewNumRecomView and sends a commitNewnum request, both as GETs to
 * AppApplication.getBaseApi() with params the caller builds. getListData parses a JSON body into
 * NewNumRecom and passes its result to the view. commitNewnum parses the raw body into
 * BaseApiResponseZT and passes its code and msg on. Both show progress in onStart and hide it in
 * onFinish.
 */
package com.lanvelio.mum.module.mine.presenter;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseApiResponseZT;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.MyStringHttpRequestCallback;
import com.lanvelio.mum.module.mine.bean.NewNumRecom;
import com.lanvelio.mum.module.mine.presenter.view.NewNumRecomView;
import com.lanvelio.mum.utils.Utils;

import okhttpfinal.HttpRequest;
import okhttpfinal.RequestParams;
import okhttpfinal.StringHttpRequestCallback;

public class NewNumRecomPresenter extends BasePresenter<NewNumRecomView> {

    public void getListData(RequestParams params) {
        HttpRequest.get(AppApplication.getBaseApi(), params, new MyStringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onStringSuccess(String s) {
                super.onStringSuccess(s);
                // Only a JSON body is parsed. Any other body shows the generic error text, leaves
                // the list untouched and does not call showNotData.
                if (Utils.isJson(s)) {
                    NewNumRecom result = Utils.fromJson(s, NewNumRecom.class);
                    mView.getListData(result.getResult());
                } else {
                    mView.showMessage(activity.getResources().getString(R.string.error_message));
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
                mView.hideProgress();
                mView.showMessage(activity.getResources().getString(R.string.error_message));
                mView.showNotData();
            }
        });
    }

    /**
     * @param params
     */
    public void commitNewnum(RequestParams params) {
        // Extends the library's StringHttpRequestCallback rather than the project wrapper, so the
        // override is onSuccess, not onStringSuccess. The view gets the raw code and msg and
        // judges the outcome itself.
        HttpRequest.get(AppApplication.getBaseApi(), params, new StringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);

                if (Utils.isJson(s)) {
                    BaseApiResponseZT bean = Utils.fromJson(s,BaseApiResponseZT.class);
                    mView.commitNewNum(bean.getCode(), bean.getMsg());
                } else {
                    mView.showMessage(activity.getResources().getString(R.string.error_message));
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
                // Progress is hidden here as well as in onFinish, then the error text and the
                // empty state are shown even though this call loads no list.
                mView.hideProgress();
                mView.showMessage(activity.getResources().getString(R.string.error_message));
                mView.showNotData();
            }
        });
    }
}
