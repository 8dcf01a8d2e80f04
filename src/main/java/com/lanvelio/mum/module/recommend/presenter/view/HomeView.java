package com.lanvelio.mum.module.recommend.presenter.view;

import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.recommend.bean.SaveTagBean;
import com.lanvelio.mum.module.recommend.bean.TypeHomeResult;

/**
 * Callbacks for tag loading and saving; saveType also gets the server's message.
 */
public interface HomeView extends BaseView {

    void homeType(TypeHomeResult typeMessage);

    void allType(TypeHomeResult typeMessage);

    void saveType(SaveTagBean saveTagBean,String msg);
}
