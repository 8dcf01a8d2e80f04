/*
 * Issues GET requests to the application's base API for three kinds of subscription list and for
 * the subscribe action, and forwards the results to the attached FindOrderView. Every call uses
 * the same endpoint, so the caller's RequestParams decide what is fetched. List responses arrive
 * as strings that are checked for JSON, parsed into FindOrderInfo and passed to the matching view
 * method; the subscribe call uses a typed response callback instead. mView is inherited from
 * BasePresenter and must be attached before any of these methods run.
 */
package com.lanvelio.mum.module.find.presenter;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseApiResponse;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.MyBaseHttpRequestCallback;
import com.lanvelio.mum.common.base.MyStringHttpRequestCallback;
import com.lanvelio.mum.module.find.bean.FindOrderInfo;
import com.lanvelio.mum.module.find.presenter.view.FindOrderView;
import com.lanvelio.mum.utils.Utils;

import okhttpfinal.HttpRequest;
import okhttpfinal.RequestParams;

public class FindOrderPresenter extends BasePresenter<FindOrderView> {

	/**
	 * 获取定阅列表数据
	 */
	public void getFindOrderList(RequestParams requestParams) {
		// Shows progress on start and hides it on finish; a body that is not JSON shows the
		// generic error message instead of calling getFindOrderList.
		HttpRequest.get(AppApplication.getBaseApi(), requestParams, new MyStringHttpRequestCallback() {
			@Override
			public void onStart() {
				super.onStart();
				mView.showProgress();
			}

			@Override
			public void onStringSuccess(String result) {
				super.onStringSuccess(result);
				if (Utils.isJson(result)) {
					FindOrderInfo findOrderInfo = Utils.fromJson(result, FindOrderInfo.class);
					mView.getFindOrderList(findOrderInfo);
				} else {
					mView.showMessage(activity.getResources().getString(R.string.error_message));
				}
			}

			// A failure goes only to the base callback, and no view method is called here for it.
			@Override
			public void onStringFailure(String errorMsg) {
				super.onStringFailure(errorMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mView.hideProgress();
			}
		});
	}


	/**
	 * 获取推荐列表数据
	 */
	public void getFindRecomList(RequestParams requestParams) {
		// Unlike the other two list requests, this one never shows or hides the progress
		// indicator; parsed results go to getFindRecomList.
		HttpRequest.get(AppApplication.getBaseApi(), requestParams, new MyStringHttpRequestCallback() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onStringSuccess(String result) {
				super.onStringSuccess(result);
				if (Utils.isJson(result)) {
					FindOrderInfo findOrderInfo = Utils.fromJson(result, FindOrderInfo.class);
					mView.getFindRecomList(findOrderInfo);
				} else {
					mView.showMessage(activity.getResources().getString(R.string.error_message));
				}
			}

			@Override
			public void onStringFailure(String errorMsg) {
				super.onStringFailure(errorMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * 获取全部定阅列表数据
	 */
	public void getAllOrderList(RequestParams requestParams) {
		HttpRequest.get(AppApplication.getBaseApi(), requestParams, new MyStringHttpRequestCallback() {
			@Override
			public void onStart() {
				super.onStart();
				mView.showProgress();
			}

			@Override
			public void onStringSuccess(String result) {
				super.onStringSuccess(result);
				if (Utils.isJson(result)) {
					FindOrderInfo findOrderInfo = Utils.fromJson(result, FindOrderInfo.class);
					mView.getAllOrder(findOrderInfo);
				} else {
					mView.showMessage(activity.getResources().getString(R.string.error_message));
				}
			}

			@Override
			public void onStringFailure(String errorMsg) {
				super.onStringFailure(errorMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mView.hideProgress();
			}
		});
	}


	/**
	 * 订阅
	 */
	public void order(RequestParams requestParams) {
		// Success passes the server's message to order, a response routed to onBeanFailure shows
		// its own message, and a failure with an error code shows the generic error and calls
		// showNotData.
		HttpRequest.get(AppApplication.getBaseApi(), requestParams, new MyBaseHttpRequestCallback<BaseApiResponse>() {
			@Override
			public void onStart() {
				super.onStart();
				mView.showProgress();
			}

			@Override
			public void onBeanSuccess(BaseApiResponse baseResponse) {
				super.onBeanSuccess(baseResponse);
				mView.order(baseResponse.getMsg());
			}

			@Override
			public void onBeanFailure(BaseApiResponse baseResponse) {
				super.onBeanFailure(baseResponse);
				mView.showMessage(baseResponse.getMsg());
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
