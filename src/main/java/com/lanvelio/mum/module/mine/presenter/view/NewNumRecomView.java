package com.lanvelio.mum.module.mine.presenter.view;

import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.mine.bean.NewNumRecomBean;

import java.util.List;

/**
 * View for the recommended list; commitNewNum reports the server's code and message for the
 * submitted name.
 */
public interface NewNumRecomView extends BaseView {

    void getListData(List<NewNumRecomBean> list);

    void commitNewNum(int code, String msg);
}
