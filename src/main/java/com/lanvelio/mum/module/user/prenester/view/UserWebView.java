/*
 * Declares the callbacks a web-article screen receives: favourite-state checks, posting and
 * listing comments, an advertisement, and the article itself as a TransferBean, alongside the base
 * view contract.
 */
package com.lanvelio.mum.module.user.prenester.view;

import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.main.bean.AdvertisingBean;
import com.lanvelio.mum.module.recommend.bean.WebCommitBean;
import com.lanvelio.mum.module.user.bean.TransferBean;

import java.util.List;

public interface UserWebView extends BaseView {
    /** 判断收藏状态 */
    void userShou(int code, String msg);
    void addCommit(String msg);
    void allCommit(List<WebCommitBean> comments);
    void getAd2(AdvertisingBean advert);
    void isShouc();
    void newsInfo(TransferBean news);
}
