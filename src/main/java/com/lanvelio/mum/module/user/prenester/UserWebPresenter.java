/*
 * Serves a content detail screen: posting a comment, a favourite action, forwarding, loading the
 * comment list and loading one advertisement. Each is a GET to the shared base API with a
 * raw-string callback. Each follows the same sequence: show progress on start, reject non-JSON
 * bodies with the generic error, parse into a response type specific to the call, and hide
 * progress on finish. Network failures show the generic error and the empty state. The methods
 * differ only in how much of the parsed result must be valid before UserWebView is called, and
 * some outcomes reach the view not at all.
 */
package com.lanvelio.mum.module.user.prenester;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseApiResponseZT;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.module.main.bean.PopupAdvertising;
import com.lanvelio.mum.module.recommend.bean.WebCommit;
import com.lanvelio.mum.module.user.bean.Transfer;
import com.lanvelio.mum.module.user.prenester.view.UserWebView;
import com.lanvelio.mum.utils.Utils;

import okhttpfinal.HttpRequest;
import okhttpfinal.RequestParams;
import okhttpfinal.StringHttpRequestCallback;

/*
 * 描述：用户webView请求
 */
public class UserWebPresenter extends BasePresenter<UserWebView> {

    /**
     * 发表评论
     */
    public void addCommit(RequestParams params) {
        // The params alone choose the server operation, because every method here shares
        // getBaseApi().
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
                } else {
                    // The message is forwarded whatever the response code, so the view must tell
                    // success from failure by the text alone.
                    BaseApiResponseZT result = Utils.fromJson(s, BaseApiResponseZT.class);
                    mView.addCommit(result.getMsg());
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
     * 用户收藏操作
     */
    public void addShouC(RequestParams params) {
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
                } else {
                    BaseApiResponseZT result = Utils.fromJson(s, BaseApiResponseZT.class);
                    // Both code and msg are passed on, so the view decides what the result means.
                    mView.userShou(result.getCode(),result.getMsg());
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
     * 内容转发
     */
    public void transfer(RequestParams params) {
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
                } else {
                    Transfer result = Utils.fromJson(s, Transfer.class);
                    // Only code 0 with a non-null result reaches newsInfo. Any other valid-JSON
                    // response ends silently, with just hideProgress and no message.
                    if (0 == result.getCode() && null != result.getResult())
                        mView.newsInfo(result.getResult());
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
     * 查看评论
     */
    public void allCommit(RequestParams params) {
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
                } else {
                    WebCommit result = Utils.fromJson(s, WebCommit.class);
                    // Only the code is checked; a null result with code 0 is still passed to
                    // allCommit.
                    if (0 == result.getCode())
                        mView.allCommit(result.getResult());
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
     * 获得广告列表(内容详情页)
     */
    public void getAd2(RequestParams params) {
        HttpRequest.get(AppApplication.getBaseApi(), params, new StringHttpRequestCallback() {

            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            protected void onSuccess(String responseInfo) {
                super.onSuccess(responseInfo);
                if (!Utils.isJson(responseInfo)) {
                    mView.showMessage(activity.getResources().getString(R.string.error_message));
                } else {
                    PopupAdvertising result = Utils.fromJson(responseInfo, PopupAdvertising.class);
                    // Three conditions must all hold: getData_is_null() equals 1, data is
                    // non-null, and the list has at least one entry. Only the first entry is
                    // shown, so a list of three ads passes index 0 alone. Any other response is
                    // dropped without a message.
                    if (1 == result.getData_is_null() && null != result.getData() && result.getData().size() > 0) {
                        mView.getAd2(result.getData().get(0));
                    }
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
                // Progress is hidden here and again in onFinish, so hideProgress may run twice.
                mView.hideProgress();
                mView.showMessage(activity.getResources().getString(R.string.error_message));
                mView.showNotData();
            }

        });
    }
}
