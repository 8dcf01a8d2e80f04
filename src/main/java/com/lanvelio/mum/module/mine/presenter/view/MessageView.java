/*
 * Declares the view callback that delivers a loaded list of MessageBean items to the message
 * screen.
 */
package com.lanvelio.mum.module.mine.presenter.view;

import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.mine.bean.MessageBean;

import java.util.List;

public interface MessageView extends BaseView {

    void getMessageList(List<MessageBean> messageBeanList);
}
