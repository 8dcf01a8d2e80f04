/*
 * Callbacks a screen implements for progress, messages and empty data.
 */
package com.lanvelio.mum.common.base;

public interface BaseView {

    void showProgress();

    void hideProgress();

    void showMessage(String msg);

    void showNotData();         //界面为空时做处理
}
