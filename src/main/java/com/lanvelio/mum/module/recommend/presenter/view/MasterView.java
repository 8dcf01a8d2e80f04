/*
 * View callbacks through which a presenter delivers results to a screen: a Master record, tags,
 * ads, a MasterBean, order lists, notice counts and status messages, each through a method of its
 * own.
 */
package com.lanvelio.mum.module.recommend.presenter.view;

import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.mine.bean.NoticeNumBean;
import com.lanvelio.mum.module.mine.bean.OrderBean;
import com.lanvelio.mum.module.recommend.bean.AdvertisingBean;
import com.lanvelio.mum.module.recommend.bean.Master;
import com.lanvelio.mum.module.recommend.bean.MasterBean;
import com.lanvelio.mum.module.recommend.bean.NewsTagBean;

import java.util.List;

public interface MasterView extends BaseView {

    void MasterData(Master masterData);

    void NewsTag(NewsTagBean newsTagBean);

    /**
     * Takes a single MasterBean, unlike the list callbacks of HotListView and SearchView.
     */
    void GetTJNews(MasterBean masterBean);

    void Advertising(List<AdvertisingBean> advertisingBeanList);

    void saveNewsNot(String msg);

    /**
     * The server's code and message for a favourite; the message tells an undo (取消) apart.
     */
    void userShou(int code, String message);

    void order(String msg);

    void userOrder(List<OrderBean> orderBeanList);

    void getNoticeNum(NoticeNumBean noticeNumBean);
}
