package com.lanvelio.mum.module.mine.presenter.view;

import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.mine.bean.CommitBean;
import com.lanvelio.mum.module.mine.bean.OrderBean;
import com.lanvelio.mum.module.recommend.bean.MasterBean;

import java.util.List;

/**
 * View for the "mine" screens. The two userShou overloads differ by argument: one delivers a list,
 * the other the server's code and message.
 */
public interface MineView extends BaseView {

    void carBrand(List<OrderBean> osList);

    void order(String msg);

    void userOrder(List<OrderBean> osList);

    void userShou(List<MasterBean> list);

    void userShou(int code, String msg);

    void userCommit(List<CommitBean> list);

    void tipOff(String msg, boolean success);

    void sauthorJPush(String msg);
}
