/*
 * Loads a recommended list and saves a follow, each as a GET to the base API. Each request calls
 * showProgress in onStart and hideProgress in onFinish. The list request uses a string callback,
 * checks the reply for JSON, parses it as RecomSau and passes its result list to
 * getRcommendSauthorList. The save request uses a callback typed on BaseApiResponse and passes the
 * response's msg to saveOrderSau on both bean success and bean failure, adding showNotData on
 * failure.
 */
package com.lanvelio.mum.module.main.presenter;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseApiResponse;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.MyBaseHttpRequestCallback;
import com.lanvelio.mum.common.base.MyStringHttpRequestCallback;
import com.lanvelio.mum.module.main.bean.RecomSau;
import com.lanvelio.mum.module.main.presenter.view.RecomSauView;
import com.lanvelio.mum.utils.Utils;

import okhttpfinal.HttpRequest;
import okhttpfinal.RequestParams;

public class RecomSauPresenter extends BasePresenter<RecomSauView> {

	/**
	 * 推荐达人
	 * @param params
	 */
	public void getRcommendSauthorList(RequestParams params) {
		HttpRequest.get(AppApplication.getBaseApi(), params, new MyStringHttpRequestCallback() {

			@Override
			public void onStart() {
				super.onStart();
				// The hideProgress call in onFinish undoes this.
				mView.showProgress();
			}

			@Override
			public void onStringSuccess(String data) {
				super.onStringSuccess(data);
				if(!Utils.isJson(data)){
					mView.showMessage(activity.getResources().getString(R.string.error_message));
					return;
				}
				RecomSau recomSau = Utils.fromJson(data, RecomSau.class);
				// Reads the list with getResult, whereas MainPresenter's beans are read with
				// getData.
				mView.getRcommendSauthorList(recomSau.getResult());
			}

			@Override
			public void onStringFailure(String error) {
				super.onStringFailure(error);
				mView.showMessage(error);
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
	 * 保存关注达人
	 * @param params
	 */
	public void saveOrderSau(RequestParams params) {
		HttpRequest.get(AppApplication.getBaseApi(), params, new MyBaseHttpRequestCallback<BaseApiResponse>() {

			@Override
			public void onStart() {
				super.onStart();
				mView.showProgress();
			}

			@Override
			public void onBeanSuccess(BaseApiResponse bean) {
				super.onBeanSuccess(bean);
				// Passes only the server's msg text to the view, without a success flag, so the
				// view cannot tell this call from the failure path below by its argument alone.
				mView.saveOrderSau(bean.getMsg());
			}

			@Override
			public void onBeanFailure(BaseApiResponse bean) {
				super.onBeanFailure(bean);
				// A bean-level failure still delivers its msg through saveOrderSau and then also
				// signals no data.
				mView.saveOrderSau(bean.getMsg());
				mView.showNotData();
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				// A transport failure replaces the server message with the generic localized error
				// string.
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
