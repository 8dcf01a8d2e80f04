/*
 * Declares the callbacks through which account operations report back to a screen: login,
 * registration and profile results arrive as UserInfo, password and SMS outcomes as strings,
 * unread notices as NoticeNumBean.
 */
package com.lanvelio.mum.module.user.prenester.view;

import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.mine.bean.NoticeNumBean;
import com.lanvelio.mum.module.user.bean.UserInfo;

public interface UserView extends BaseView {

    void login(UserInfo userInfo);

    void updatePsd(String msg);

    void userUpdateMessage(UserInfo userInfo);

    void smsRegisterStatus(String status);

    void smsPwdStatus(String status);

    /** 获取未读信息数量 */
    void getNoticeNum(NoticeNumBean infoBean);

    /** 注册 */
    void register(UserInfo infoBean);

    /** 找回登录密码 */
    void findpassword(String msg);



}
