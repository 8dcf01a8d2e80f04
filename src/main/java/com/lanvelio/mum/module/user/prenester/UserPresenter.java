/*
 * Sends the user-account requests (SMS codes, login, registration, profile edit, password reset
 * and change, unread-notice count) to the single base API through okhttpfinal and reports each
 * outcome to the attached UserView. Every request has the same lifecycle: onStart shows progress,
 * a success callback parses the response and calls one view method, onFailure shows the generic
 * error string and the empty state, and onFinish hides progress. Two callback styles appear.
 * MyBaseHttpRequestCallback hands over a decoded BaseApiResponse and splits it into onBeanSuccess
 * and onBeanFailure. StringHttpRequestCallback hands over the raw body, which is checked with
 * Utils.isJson and parsed here. All methods use getBaseApi(), so only the params choose the
 * operation, and mView and activity from BasePresenter must be set before any call.
 */
package com.lanvelio.mum.module.user.prenester;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseApiResponse;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.MyBaseHttpRequestCallback;
import com.lanvelio.mum.module.mine.bean.NoticeNum;
import com.lanvelio.mum.module.user.bean.UserInfo;
import com.lanvelio.mum.module.user.bean.UserResult;
import com.lanvelio.mum.module.user.prenester.view.UserView;
import com.lanvelio.mum.utils.Utils;

import okhttpfinal.HttpRequest;
import okhttpfinal.RequestParams;
import okhttpfinal.StringHttpRequestCallback;

/*
 * 描述：用户请求
 */
public class UserPresenter extends BasePresenter<UserView> {

    //注册短信接口
    public void smsRegister(RequestParams params) {
        // The URL is the shared base API, so the params alone tell the server this is the
        // registration SMS request. The base callback decides whether the decoded response goes to
        // onBeanSuccess or onBeanFailure.
        HttpRequest.get(AppApplication.getBaseApi(), params, new MyBaseHttpRequestCallback<BaseApiResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onBeanSuccess(BaseApiResponse baseApiResponse) {
                super.onBeanSuccess(baseApiResponse);
                // Only the server's message reaches the view; the rest of the response is not
                // used.
                mView.smsRegisterStatus(baseApiResponse.getMsg());
            }

            @Override
            public void onBeanFailure(BaseApiResponse baseApiResponse) {
                super.onBeanFailure(baseApiResponse);
                // A business-level rejection shows the server's own message rather than the
                // generic error string.
                mView.showMessage(baseApiResponse.getMsg());
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // A transport failure ignores the callback's msg and shows a localized generic
                // string, so activity must still be non-null when the response arrives.
                mView.showMessage(activity.getResources().getString(R.string.error_message));
                mView.showNotData();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Matches the showProgress in onStart, so the indicator is cleared whichever
                // callback handled the result.
                mView.hideProgress();
            }
        });
    }

    //修改短信验证
    public void smsPwd(RequestParams params) {
        // There is no onBeanFailure override here, so a rejected request gets only
        // MyBaseHttpRequestCallback's default handling, and this class never calls smsPwdStatus or
        // showMessage for it.
        HttpRequest.get(AppApplication.getBaseApi(), params, new MyBaseHttpRequestCallback<BaseApiResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onBeanSuccess(BaseApiResponse baseApiResponse) {
                super.onBeanSuccess(baseApiResponse);
                mView.smsPwdStatus(baseApiResponse.getMsg());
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

    //登录接口
    public void login(RequestParams params) {
        // Sent as a POST with a raw-string callback, so the JSON check and parsing happen in
        // onSuccess below.
        HttpRequest.post(AppApplication.getBaseApi(), params, new StringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                // A body that is not JSON is never handed to fromJson; the user sees the generic
                // error instead.
                if (!Utils.isJson(s)) {
                    mView.showMessage(activity.getResources().getString(R.string.error_message));
                } else {
                    UserResult userResult = Utils.fromJson(s, UserResult.class);
                    // Success here depends only on data being non-null; the response code is not
                    // read, unlike in register. For example, a response with a non-zero code but a
                    // data object still calls login.
                    UserInfo userInfo = userResult.getData();
                    if (userInfo != null) {
                        mView.login(userInfo);
                    } else {
                        mView.showMessage(userResult.getMsg());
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
                // Progress is hidden here and again in onFinish, so the view's hideProgress must
                // tolerate being called twice.
                mView.hideProgress();
                mView.showMessage(activity.getResources().getString(R.string.error_message));
                mView.showNotData();
            }
        });
    }

    //注册接口
    public void register(RequestParams params) {
        HttpRequest.post(AppApplication.getBaseApi(), params, new StringHttpRequestCallback() {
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
                    UserResult userResult = Utils.fromJson(s, UserResult.class);
                    // A code of 0 alone is not enough. Code 0 with null data shows the generic
                    // error, and any other code, say 2, shows the server's msg.
                    if (0 == userResult.getCode()) {
                        UserInfo userInfo = userResult.getData();
                        if (userInfo != null)
                            mView.register(userInfo);
                        else {
                            mView.showMessage(activity.getResources().getString(R.string.error_message));
                        }
                    } else {
                        mView.showMessage(userResult.getMsg());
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
                // hideProgress is called here as well as in onFinish, as in login.
                mView.hideProgress();
                mView.showMessage(activity.getResources().getString(R.string.error_message));
                mView.showNotData();
            }
        });
    }

    //用户基本信息编辑
    public void userUpdateMessage(RequestParams params) {
        // Sent as POST, so the params travel in the body.
        HttpRequest.post(AppApplication.getBaseApi(), params, new StringHttpRequestCallback() {
            // Uses the same lifecycle and parsing rules as register; only the view method called
            // on success differs.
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
                    UserResult userResult = Utils.fromJson(s, UserResult.class);
                    // Same two-step check as register: code 0 and non-null data both reach
                    // userUpdateMessage, code 0 with null data shows the generic error, and any
                    // other code shows the server's msg.
                    if (0 == userResult.getCode()) {
                        UserInfo userInfo = userResult.getData();
                        if (userInfo != null)
                            mView.userUpdateMessage(userInfo);
                        else {
                            mView.showMessage(activity.getResources().getString(R.string.error_message));
                        }
                    } else {
                        mView.showMessage(userResult.getMsg());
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
                mView.hideProgress();
                mView.showMessage(activity.getResources().getString(R.string.error_message));
                mView.showNotData();
            }
        });
    }


    //找回密码接口
    public void zbPwd(RequestParams params) {
        // The POST result is decoded by MyBaseHttpRequestCallback, and only its message is passed
        // on.
        HttpRequest.post(AppApplication.getBaseApi(), params, new MyBaseHttpRequestCallback<BaseApiResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onBeanSuccess(BaseApiResponse baseApiResponse) {
                super.onBeanSuccess(baseApiResponse);
                // On success the view receives just the server's message through findpassword, not
                // any account data.
                mView.findpassword(baseApiResponse.getMsg());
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

    //修改密码接口
    public void changePwd(RequestParams params) {
        // Same shape as zbPwd, but success is reported through updatePsd.
        HttpRequest.post(AppApplication.getBaseApi(), params, new MyBaseHttpRequestCallback<BaseApiResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onBeanSuccess(BaseApiResponse baseApiResponse) {
                super.onBeanSuccess(baseApiResponse);
                mView.updatePsd(baseApiResponse.getMsg());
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


    //查询未读消息数量
    public void getNoticeNum(RequestParams params) {
        // A GET whose raw body is parsed into NoticeNum.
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
                    // There is no code check here: whatever result the parse produces is passed to
                    // the view as is, including a missing or default value.
                    NoticeNum noticeNum = Utils.fromJson(s, NoticeNum.class);
                    mView.getNoticeNum(noticeNum.getResult());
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
                // As in the other string-callback methods, progress is hidden both here and in
                // onFinish.
                mView.hideProgress();
                mView.showMessage(activity.getResources().getString(R.string.error_message));
                mView.showNotData();
            }
        });
    }
}
