package com.lanvelio.mum.common.base;

import android.app.Activity;

/**
 * Holds the view and activity between attach/attachActivity and dettach; both are null before
 * attaching and after dettach.
 */
public class BasePresenter<V> {

    public V mView;
    public Activity activity;

    public void attach(V mView) {
        this.mView = mView;
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void dettach() {
        this.mView = null;
        this.activity = null;
    }
}
