/*
 * Backs the MineView screen: every public method sends one GET to AppApplication.getBaseApi() with
 * params the caller builds, so the operation is chosen only through those params. The list loaders
 * (favourites, comments, orders) check that the body is JSON, parse it into a bean and hand
 * getResult() to the view. tipoff, sauthorJPush and order receive a parsed BaseApiResponse and
 * forward its msg, while addShouC reads the raw string into BaseApiResponseZT. Each callback shows
 * progress in onStart and hides it in onFinish, and mView and activity come from BasePresenter.
 */
package com.lanvelio.mum.module.mine.presenter;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseApiResponse;
import com.lanvelio.mum.common.base.BaseApiResponseZT;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.MyBaseHttpRequestCallback;
import com.lanvelio.mum.common.base.MyStringHttpRequestCallback;
import com.lanvelio.mum.module.mine.bean.Commit;
import com.lanvelio.mum.module.mine.bean.Order;
import com.lanvelio.mum.module.mine.presenter.view.MineView;
import com.lanvelio.mum.module.recommend.bean.Master;
import com.lanvelio.mum.utils.Utils;

import okhttpfinal.HttpRequest;
import okhttpfinal.RequestParams;
import okhttpfinal.StringHttpRequestCallback;

public class MinePresenter extends BasePresenter<MineView> {

    /**
     * 会员收藏列表
     * @param params
     */
    public void userShou(RequestParams params) {
        // Favourites are parsed as Master, a bean of the recommend module, and its result goes to
        // the one-argument userShou; the two-argument overload is used by addShouC.
        HttpRequest.get(AppApplication.getBaseApi(), params, new MyStringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onStringSuccess(String s) {
                super.onStringSuccess(s);
                // Only a body that Utils.isJson accepts is parsed. Anything else shows the generic
                // error string and, unlike onFailure, neither hides progress early nor calls
                // showNotData.
                if (Utils.isJson(s)) {
                    Master master = Utils.fromJson(s, Master.class);
                    mView.userShou(master.getResult());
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
                // Progress is hidden here as well as in onFinish, before the generic error and the
                // empty state are shown.
                mView.hideProgress();
                mView.showMessage(activity.getResources().getString(R.string.error_message));
                mView.showNotData();
            }
        });
    }

    /**
     * 获取评论列表
     * @param params
     */
    public void userCommit(RequestParams params) {
        // Comment list: the same flow as userShou, with the body parsed as Commit and its result
        // passed to userCommit.
        HttpRequest.get(AppApplication.getBaseApi(), params, new MyStringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onStringSuccess(String s) {
                super.onStringSuccess(s);
                if (Utils.isJson(s)) {
                    Commit commit = Utils.fromJson(s, Commit.class);
                    mView.userCommit(commit.getResult());
                } else {
                    mView.showMessage(activity.getResources().getString(R.string.error_message));
                }

            }

            @Override
            public void onStringFailure(String s) {
                super.onStringFailure(s);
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
     * 投诉
     * @param params
     */
    public void tipoff(RequestParams params) {
        // Complaint: this callback type yields a parsed BaseApiResponse, and tipOff gets the
        // server's msg with true from onBeanSuccess or false from onBeanFailure, so the view
        // learns the outcome from the flag rather than the text.
        HttpRequest.get(AppApplication.getBaseApi(), params, new MyBaseHttpRequestCallback<BaseApiResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onBeanSuccess(BaseApiResponse result) {
                super.onBeanSuccess(result);
                mView.tipOff(result.getMsg(), true);
            }

            @Override
            public void onBeanFailure(BaseApiResponse result) {
                super.onBeanFailure(result);
                // A rejected complaint also switches the view to its empty state, as a transport
                // failure does.
                mView.tipOff(result.getMsg(), false);
                mView.showNotData();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Unlike the list loaders, this onFailure does not hide progress itself; only
                // onFinish does.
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
     * 用户订单列表
     * @param params
     */
    public void userOrder(RequestParams params) {
        // Order list: the body is parsed as Order and its result goes to userOrder.
        HttpRequest.get(AppApplication.getBaseApi(), params, new MyStringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onStringSuccess(String s) {
                super.onStringSuccess(s);
                if (Utils.isJson(s)) {
                    Order order = Utils.fromJson(s, Order.class);
                    // userOrder receives only getResult(); the other parts of the Order bean are
                    // not passed on.
                    mView.userOrder(order.getResult());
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
    public void carBrand(RequestParams params) {
        HttpRequest.get(AppApplication.getBaseApi(), params, new MyStringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onStringSuccess(String s) {
                super.onStringSuccess(s);
                // Handled exactly like userOrder: the body is parsed as Order and delivered
                // through userOrder, so the view receives this response through the same method as
                // the order list.
                if (Utils.isJson(s)) {
                    Order order = Utils.fromJson(s, Order.class);
                    mView.userOrder(order.getResult());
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
     * 绑定极光ID
     * @param params
     */
    public void sauthorJPush(RequestParams params) {
        // On bean success only the server's msg reaches sauthorJPush. On bean failure the msg is
        // shown as a plain message, and showNotData is called only for transport failures.
        HttpRequest.get(AppApplication.getBaseApi(), params, new MyBaseHttpRequestCallback<BaseApiResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onBeanSuccess(BaseApiResponse result) {
                super.onBeanSuccess(result);
                mView.sauthorJPush(result.getMsg());
            }

            @Override
            public void onBeanFailure(BaseApiResponse result) {
                super.onBeanFailure(result);
                mView.showMessage(result.getMsg());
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
     * 修改收藏
     * @param params
     */
    public void addShouC(RequestParams params) {
        // Uses the library's StringHttpRequestCallback instead of the project's wrapper, so the
        // override is onSuccess rather than onStringSuccess and the JSON check happens here. The
        // body is parsed as BaseApiResponseZT, and its code and msg go to the two-argument
        // userShou, which leaves the view to judge success from the code.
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
                    BaseApiResponseZT res = Utils.fromJson(s, BaseApiResponseZT.class);
                    mView.userShou(res.getCode(), res.getMsg());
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
                // Same failure handling as the list loaders: progress is hidden, the generic error
                // is shown, then the empty state.
                mView.hideProgress();
                mView.showMessage(activity.getResources().getString(R.string.error_message));
                mView.showNotData();
            }
        });
    }

    /**
     * @param params
     */
    public void order(RequestParams params) {
        // Same callbacks as sauthorJPush: success passes msg to order, bean failure shows msg, and
        // transport failure shows the generic error and the empty state.
        HttpRequest.get(AppApplication.getBaseApi(), params, new MyBaseHttpRequestCallback<BaseApiResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onBeanSuccess(BaseApiResponse result) {
                super.onBeanSuccess(result);
                mView.order(result.getMsg());
            }

            @Override
            public void onBeanFailure(BaseApiResponse result) {
                super.onBeanFailure(result);
                mView.showMessage(result.getMsg());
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
