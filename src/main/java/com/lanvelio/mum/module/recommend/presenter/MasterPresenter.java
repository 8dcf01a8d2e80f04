/*
 * Loads and submits the recommend screen's data through HTTP GET requests and hands each outcome
 * to the MasterView held in mView. Each public method sends the caller's RequestParams and
 * registers an anonymous callback, so results reach the view through callbacks instead of being
 * returned. Three callback styles are mixed: MyStringHttpRequestCallback delivers raw text that is
 * parsed here with Utils.fromJson, MyBaseHttpRequestCallback delivers an already parsed bean with
 * separate success and failure hooks, and StringHttpRequestCallback delivers text parsed here with
 * Gson. The methods keep no state of their own beyond mView and activity from BasePresenter, so
 * they can be called in any order.
 */
package com.lanvelio.mum.module.recommend.presenter;

import com.google.gson.Gson;
import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseApiResponse;
import com.lanvelio.mum.common.base.BaseApiResponseZT;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.MyBaseHttpRequestCallback;
import com.lanvelio.mum.common.base.MyStringHttpRequestCallback;
import com.lanvelio.mum.module.mine.bean.NoticeNum;
import com.lanvelio.mum.module.mine.bean.Order;
import com.lanvelio.mum.module.recommend.bean.Advertising;
import com.lanvelio.mum.module.recommend.bean.Master;
import com.lanvelio.mum.module.recommend.bean.MasterInfo;
import com.lanvelio.mum.module.recommend.bean.NewsTag;
import com.lanvelio.mum.module.recommend.presenter.view.MasterView;
import com.lanvelio.mum.utils.Utils;

import okhttpfinal.HttpRequest;
import okhttpfinal.RequestParams;
import okhttpfinal.StringHttpRequestCallback;

/**
 * Binds to MasterView through BasePresenter, which supplies the mView target and the activity used
 * to look up string resources.
 */
public class MasterPresenter extends BasePresenter<MasterView> {
    public final static String TAG = "MasterPresenter";

    /**
     * Loads advertising data without a progress indicator, which is why neither onStart nor
     * onFinish touches the view.
     */
    public void Advertising(RequestParams requestParams) {
        HttpRequest.get(AppApplication.getBaseApi(), requestParams, new MyStringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onStringSuccess(String response) {
                super.onStringSuccess(response);
                // Only the result part of the parsed Advertising bean reaches the view, not the
                // whole bean.
                Advertising advertising = Utils.fromJson(response,Advertising.class);
                mView.Advertising(advertising.getResult());
            }

            @Override
            public void onStringFailure(String response) {
                super.onStringFailure(response);
                // A string-level failure shows the raw response text to the user as is.
                mView.showMessage(response);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Transport and HTTP errors never show server text; they show the localized
                // error_message string and put the view into its empty state.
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
     * Works like Advertising, but the body is parsed as MasterInfo and its result is passed to
     * GetTJNews, again without a progress indicator.
     */
    public void GetTJNews(RequestParams requestParams) {
        HttpRequest.get(AppApplication.getBaseApi(), requestParams, new MyStringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onStringSuccess(String response) {
                super.onStringSuccess(response);
                MasterInfo masterInfo =Utils.fromJson(response,MasterInfo.class);
                mView.GetTJNews(masterInfo.getResult());
            }

            @Override
            public void onStringFailure(String response) {
                super.onStringFailure(response);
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
            }
        });
    }

    /**
     * Unlike the two requests above, this passes the whole Master bean to the view and brackets
     * the request with a progress indicator.
     */
    public void MasterData(RequestParams requestParams) {
        HttpRequest.get(AppApplication.getBaseApi(), requestParams, new MyStringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress shown here is taken down in onFinish, so onFailure does not hide it
                // itself.
                mView.showProgress();
            }

            @Override
            public void onStringSuccess(String response) {
                super.onStringSuccess(response);
                Master master = Utils.fromJson(response,Master.class);
                mView.MasterData(master);
            }

            @Override
            public void onStringFailure(String response) {
                super.onStringFailure(response);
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
     * The body arrives already parsed as NewsTag; success hands over getData() rather than a
     * result field.
     */
    public void getNesTag(RequestParams requestParams) {
        HttpRequest.get(AppApplication.getBaseApi(), requestParams, new MyBaseHttpRequestCallback<NewsTag>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onBeanSuccess(NewsTag newsTag) {
                super.onBeanSuccess(newsTag);
                mView.NewsTag(newsTag.getData());
            }

            @Override
            public void onBeanFailure(NewsTag newsTag) {
                super.onBeanFailure(newsTag);
                // A failed bean gives the user no message, only the empty state.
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
     * Unlike every other request in this class, this one is sent to a fixed address instead of
     * AppApplication.getBaseApi().
     */
    public void saveNesTag(RequestParams requestParams) {
        HttpRequest.get("http://api.example/gethost.php", requestParams, new MyBaseHttpRequestCallback<BaseApiResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            public void onBeanSuccess(BaseApiResponse apiResponse) {
                super.onBeanSuccess(apiResponse);
                // The server message goes to saveNewsNot on both success and failure, so the view
                // gets the same callback either way; only a failure also switches it to the empty
                // state.
                mView.saveNewsNot(apiResponse.getMsg());
            }

            @Override
            public void onBeanFailure(BaseApiResponse apiResponse) {
                super.onBeanFailure(apiResponse);
                mView.saveNewsNot(apiResponse.getMsg());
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
     * The server message is routed by outcome: success goes to order(), failure to showMessage,
     * which lets the view react only to a successful order.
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
     * Fetches the notice count without a progress indicator, using the plain
     * StringHttpRequestCallback and its onSuccess hook.
     */
    public void getNoticeNum(RequestParams requestParams) {
        HttpRequest.get(AppApplication.getBaseApi(), requestParams, new StringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected void onSuccess(String content) {
                super.onSuccess(content);
                // A body that is not JSON is dropped without notifying the view, so the count
                // stays at whatever it showed before.
                if (Utils.isJson(content)) {
                    Gson gson = new Gson();
                    NoticeNum noticeNum = gson.fromJson(content, NoticeNum.class);
                    mView.getNoticeNum(noticeNum.getResult());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // hideProgress is called on failure even though this request shows no progress in
                // onStart.
                mView.hideProgress();
                mView.showMessage(activity.getResources().getString(R.string.error_message));
                mView.showNotData();
            }
        });
    }

    /**
     * Sends a request without a preceding JSON check and passes the parsed code and message to
     * userShou unchanged, so the view decides what each code means.
     */
    public void addShouC(RequestParams requestParams) {
        HttpRequest.get(AppApplication.getBaseApi(), requestParams, new StringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showProgress();
            }

            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                BaseApiResponseZT baseApiResponse = gson.fromJson(s, BaseApiResponseZT.class);
                mView.userShou(baseApiResponse.getCode(), baseApiResponse.getMsg());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Progress is hidden here and again in onFailure, so a failure may trigger
                // hideProgress twice.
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
     * Loads the user's orders without a progress indicator; the result list of the parsed Order
     * bean goes to userOrder.
     */
    public void userOrder(RequestParams requestParams) {
        HttpRequest.get(AppApplication.getBaseApi(), requestParams, new MyStringHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onStringSuccess(String content) {
                super.onStringSuccess(content);
                // Non-JSON text is ignored silently, and onStringFailure is not overridden, so
                // that case adds nothing to the view beyond the base callback.
                if (Utils.isJson(content)) {
                    Order bean= Utils.fromJson(content,Order.class);
                    mView.userOrder(bean.getResult());
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                mView.hideProgress();
                // Only the empty state is shown on a transport failure; unlike the other methods,
                // no error message is displayed.
                mView.showNotData();
            }
        });
    }


}
