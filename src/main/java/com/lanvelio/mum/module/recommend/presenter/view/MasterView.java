package com.lanvelio.mum.module.recommend.presenter.view;

import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.mine.bean.NoticeNumBean;
import com.lanvelio.mum.module.mine.bean.OrderBean;
import com.lanvelio.mum.module.recommend.bean.AdvertisingBean;
import com.lanvelio.mum.module.recommend.bean.Master;
import com.lanvelio.mum.module.recommend.bean.MasterBean;
import com.lanvelio.mum.module.recommend.bean.NewsTagBean;

import java.util.List;

/**
 * Callbacks for the main recommend screen, one per request the presenter makes.
 */
public interface MasterView extends BaseView {

    void MasterData(Master masterData);

    void NewsTag(NewsTagBean newsTagBean);

    void GetTJNews(MasterBean masterBean);

    void Advertising(List<AdvertisingBean> advertisingBeanList);

    void saveNewsNot(String msg);

    /**
     * shouStatus and id come back together so the screen can update the matching item.
     */
    void userShou(int shouStatus, String id);

    void order(String msg);

    void userOrder(List<OrderBean> orderBeanList);

    void getNoticeNum(NoticeNumBean noticeNumBean);
}
