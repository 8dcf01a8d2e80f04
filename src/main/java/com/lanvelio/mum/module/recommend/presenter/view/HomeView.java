package com.lanvelio.mum.module.recommend.presenter.view;

import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.recommend.bean.SaveTagBean;
import com.lanvelio.mum.module.recommend.bean.TypeHomeResult;

/**
 * Callbacks for tag loading and saving; saveType also gets back the ids that were sent.
 */
public interface HomeView extends BaseView {

    void homeType(TypeHomeResult typeMessage);

    void allType(TypeHomeResult typeMessage);

    /**
     * typeIds is passed back so the screen knows which selection the result belongs to.
     */
    void saveType(SaveTagBean saveTagBean,String typeIds);
}
