package com.lanvelio.mum.module.mine.presenter.view;

import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.mine.bean.CommitBean;
import com.lanvelio.mum.module.mine.bean.OrderBean;
import com.lanvelio.mum.module.recommend.bean.MasterBean;

import java.util.List;

/**
 * View for the "mine" screens. The two userShou overloads differ by argument: one delivers a list,
 * the other a position and a result message.
 */
public interface MineView extends BaseView {

    void carBrand(List<OrderBean> osList);

    void order(String msg);

    void userOrder(List<OrderBean> osList);

    void userShou(List<MasterBean> osList);

    void userShou(int positon, String msg);

    void userCommit(List<CommitBean> osList);

    void tipOff(String msg, boolean flag);

    void sauthorJPush(String msg);
}
