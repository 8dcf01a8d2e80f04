/*
 * View callbacks for search: a HotHistoryBean list, a MasterBean list from a keyword search, and
 * the same userShou and order results other views receive.
 */
package com.lanvelio.mum.module.recommend.presenter.view;

import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.recommend.bean.HotHistoryBean;
import com.lanvelio.mum.module.recommend.bean.MasterBean;

import java.util.List;

public interface SearchView extends BaseView {

    void hotSearch(List<HotHistoryBean> hotHistoryBeanList);

    void keySearch(List<MasterBean> list);

    void userShou(int code, String message);

    void order(String msg);
}
