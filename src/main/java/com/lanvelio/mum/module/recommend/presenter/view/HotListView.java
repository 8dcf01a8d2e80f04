/*
 * View callbacks that receive a MasterBean list, an order message, and a code with message from
 * userShou.
 */
package com.lanvelio.mum.module.recommend.presenter.view;

import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.recommend.bean.MasterBean;

import java.util.List;

public interface HotListView extends BaseView {

    void getTJNewsList(List<MasterBean> list);

    void order(String msg);

    void userShou(int code, String message);
}
