/*
 * Fetches the message list for a MessageView. messageList sends one GET to
 * AppApplication.getBaseApi() with params the caller builds. The callback shows progress in
 * onStart, parses a JSON body into Message and hands its result to the view, and hides progress
 * when the request finishes or fails.
 */
package com.lanvelio.mum.module.mine.presenter;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.MyStringHttpRequestCallback;
import com.lanvelio.mum.module.mine.bean.Message;
import com.lanvelio.mum.module.mine.presenter.view.MessageView;
import com.lanvelio.mum.utils.Utils;

import okhttpfinal.HttpRequest;
import okhttpfinal.RequestParams;

public class MessagePresenter extends BasePresenter<MessageView> {

    /**
     * 消息列表
     * @param params
     */
    public void messageList(RequestParams params) {
        HttpRequest.get(AppApplication.getBaseApi(), params, new MyStringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onStringSuccess(String s) {
                super.onStringSuccess(s);
                // Only a body that Utils.isJson accepts is parsed. Any other body gets the generic
                // error text, the view's list is left as it was, and showNotData is not called.
                if (Utils.isJson(s)) {
                    Message msg = Utils.fromJson(s,Message.class);
                    mView.getMessageList(msg.getResult());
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
                // Progress is hidden here as well as in onFinish, and the view is then switched to
                // its empty state.
                mView.hideProgress();
                mView.showMessage(activity.getResources().getString(R.string.error_message));
                mView.showNotData();
            }
        });
    }
}
