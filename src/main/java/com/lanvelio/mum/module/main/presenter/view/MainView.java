/*
 * Lists the callbacks MainPresenter makes on its view: the menu list, the settings list and the
 * first update entry. These add to BaseView's showMessage and showNotData.
 */
package com.lanvelio.mum.module.main.presenter.view;

import com.lanvelio.mum.common.base.BaseView;
import com.lanvelio.mum.module.main.bean.MenuBean;
import com.lanvelio.mum.module.main.bean.UpdateBean;
import com.lanvelio.mum.module.recommend.bean.SettingBean;

import java.util.List;

public interface MainView extends BaseView {
	
	/**
	 * 功能节点
	 */
	public void getMenu(List<MenuBean> menu);

	/**
	 * 公共配置
	 */
	public void settings(List<SettingBean> setting);

	/**
	 * 检测版本更新
	 */
	public void updateVersion(UpdateBean update);
}
