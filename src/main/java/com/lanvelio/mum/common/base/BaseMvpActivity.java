package com.lanvelio.mum.common.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanvelio.mum.common.db.UserDao;
import com.lanvelio.mum.utils.ToastUtil;
import com.lanvelio.mum.utils.Utils;
import com.lanvelio.mum.view.OrbitDialog;

import okhttpfinal.HttpRequest;

/**
 * Base screen of the MVP pages: creates the presenter from initPresenter(), attaches this screen as
 * its view and activity in onCreate and detaches it in onDestroy. It also holds the shared progress
 * dialog, the user store and the request key.
 */
public abstract class BaseMvpActivity<V, T extends BasePresenter<V>> extends FragmentActivity implements MyHttpCycleContext {

    /**
     * Built from this instance's hash code, so each screen cancels only its own requests in
     * onDestroy.
     */
    protected final String HTTP_TASK_KEY = "HttpTaskKey_" + hashCode();

    public T presenter;

    protected Dialog mProgressDlg;

    private UserDao mUserDao;

    public abstract T initPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDlg = new OrbitDialog(this);
        presenter = initPresenter();
        if (presenter != null) {
            // The cast is unchecked, so the subclass must itself implement V. A mismatch only
            // fails where the presenter calls the view.
            presenter.attach((V) this);
            presenter.attachActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled first, so no callback reaches a screen that is being torn down.
        HttpRequest.cancel(getHttpTaskKey());
        Utils.dismissProgressDlg(mProgressDlg);
        if (presenter != null) {
            presenter.dettach();
        }
        super.onDestroy();
    }

    public void toast(String msg) {
        ToastUtil.showToast(getApplicationContext(), msg);
    }

    public UserDao getDbDataOperate() {
        // Created on first use, on the application context, so the store never holds this
        // activity.
        if (mUserDao == null) {
            mUserDao = new UserDao(getApplicationContext());
        }
        return mUserDao;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getHttpTaskKey() {
        return HTTP_TASK_KEY;
    }
}
