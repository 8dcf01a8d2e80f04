/*
 * Callbacks through which FindOrderPresenter hands parsed subscription lists and the subscribe
 * result message back to the screen.
 */
package com.lanvelio.mum.module.find.presenter.view;

import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.find.bean.FindOrderInfo;

public interface FindOrderView extends BaseView {


	void getFindOrderList(FindOrderInfo findOrderInfo);

	void getFindRecomList(FindOrderInfo findOrderInfo);

	void getAllOrder(FindOrderInfo findOrderInfo);

	void order(String msg);
}
