/*
 * View callbacks a presenter calls with results: a BrandBean, a list of MasterBean items, and
 * status messages or a code and message for user actions.
 */
package com.lanvelio.mum.module.recommend.presenter.view;

import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.recommend.bean.BrandBean;
import com.lanvelio.mum.module.recommend.bean.MasterBean;

import java.util.List;

public interface BrandView extends BaseView {

    void getPinpai();

    void getSauthor(BrandBean bean);

    void getSauthorNewsList(List<MasterBean> list);

    void order(String msg);

    void getPinpaiNewsList();

    void userShou(int code, String message);

    void userDinyue();

    void sauthorJPush(String msg);
}
