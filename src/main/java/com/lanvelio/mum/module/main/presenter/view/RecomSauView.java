/*
 * Lists the callbacks RecomSauPresenter makes: the recommended list on success, and the server's
 * message after a save attempt, whether or not it succeeded.
 */
package com.lanvelio.mum.module.main.presenter.view;

import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.main.bean.RecomSauBean;

import java.util.List;

public interface RecomSauView extends BaseView {

	/**
	 * 推荐达人
	 */
	public void getRcommendSauthorList(List<RecomSauBean> rcommendSauthorList);

	/**
	 * 关注达人
	 */
	public void saveOrderSau(String message);
}
