/*
 * Sends three GET requests to the app's base API address and passes each parsed reply to the
 * attached MainView through mView, using activity for string resources; both fields come from
 * BasePresenter. Every callback follows the same path. A reply that is not JSON shows the shared
 * error string. A JSON reply is parsed into Menu, Setting or Update, and its data goes to getMenu,
 * settings or updateVersion. A string failure shows its own text. A transport failure shows the
 * error string and then calls showNotData. None of the three requests shows or hides progress.
 */
package com.lanvelio.mum.module.main.presenter;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BasePresenter;
import com.lanvelio.mum.common.base.MyStringHttpRequestCallback;
import com.lanvelio.mum.module.main.bean.Menu;
import com.lanvelio.mum.module.main.bean.Update;
import com.lanvelio.mum.module.main.bean.UpdateBean;
import com.lanvelio.mum.module.main.presenter.view.MainView;
import com.lanvelio.mum.module.recommend.bean.Setting;
import com.lanvelio.mum.utils.Utils;

import okhttpfinal.HttpRequest;
import okhttpfinal.RequestParams;

public class MainPresenter extends BasePresenter<MainView> {
	
	/**
	 * 功能节点
	 * @param params
	 */
	public void menuData(RequestParams params) {
		// The URL is the same base API address in all three methods, so only the contents of
		// params tell one request from another.
		HttpRequest.get(AppApplication.getBaseApi(), params, new MyStringHttpRequestCallback() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onStringSuccess(String data) {
				super.onStringSuccess(data);
				// Checks the reply before parsing, so a body that is not JSON stops here with the
				// generic message and never reaches fromJson.
				if (!Utils.isJson(data)) {
					mView.showMessage(activity.getResources().getString(R.string.error_message));
					return;
				}
				Menu menu = Utils.fromJson(data, Menu.class);
				// Passes only the data list to the view, with no emptiness check, so an empty list
				// reaches getMenu as it is.
				mView.getMenu(menu.getData());
				
			}

			@Override
			public void onStringFailure(String error) {
				super.onStringFailure(error);
				// A string failure shows the raw error text, while a transport failure below shows
				// the generic localized message.
				mView.showMessage(error);
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				mView.showMessage(activity.getResources().getString(R.string.error_message));
				// Runs after the message, so the view shows the error first and then its no-data
				// state.
				mView.showNotData();
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

		});
	}

	/**
	 * 公共配置
	 * @param params
	 */
	public void setting(RequestParams params) {
		HttpRequest.get(AppApplication.getBaseApi(), params, new MyStringHttpRequestCallback() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onStringSuccess(String data) {
				super.onStringSuccess(data);
				if (!Utils.isJson(data)) {
					mView.showMessage(activity.getResources().getString(R.string.error_message));
					return;
				}
				Setting setting = Utils.fromJson(data, Setting.class);
				// The settings list goes to the view without a check, in the same way as the menu.
				mView.settings(setting.getData());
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

			}

		});
	}

	  /**
	   * 检查版本更新
	   * @param params
	   */
	public void updateVersioin(RequestParams params) {
		HttpRequest.get(AppApplication.getBaseApi(), params, new MyStringHttpRequestCallback() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onStringSuccess(String data) {
				super.onStringSuccess(data);
				if (!Utils.isJson(data)) {
					mView.showMessage(activity.getResources().getString(R.string.error_message));
					return;
				}
				Update update = Utils.fromJson(data, Update.class);
				// Only the first update entry is passed on. A null result, a null list or an empty
				// list such as data [] causes no view call and no message, so the view stays as it
				// was.
				if(update != null) {
					if(update.getData() != null && update.getData().size() > 0) {
						mView.updateVersion(update.getData().get(0));
					}
				}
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

			}

		});
	}
}
