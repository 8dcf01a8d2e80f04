package com.lanvelio.mum.common.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lanvelio.mum.common.db.UserDao;
import com.lanvelio.mum.utils.ToastUtil;
import com.lanvelio.mum.utils.Utils;
import com.lanvelio.mum.view.OrbitDialog;

import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

import okhttpfinal.HttpRequest;

/**
 * Base page of the MVP fragments: creates the presenter from initPresenter(), attaches this
 * fragment as its view and the host as its activity in onCreate and detaches both in onDestroy.
 * It also holds the shared progress dialog, the user store and the request key; getContext()
 * (the host activity) comes from the support Fragment. A page with public onEvent methods (e.g.
 * RecommendFragment's channel reload after login/logout) is registered with the EventBus from
 * onCreate to onDestroy.
 */
public abstract class BaseMvpFragment<V, T extends BasePresenter<V>> extends Fragment implements MyHttpCycleContext {

    /**
     * Built from this instance's hash code, so each page cancels only its own requests in
     * onDestroy.
     */
    protected final String HTTP_TASK_KEY = "HttpTaskKey_" + hashCode();

    public T presenter;

    protected Dialog mProgressDlg;

    private UserDao mUserDao;

    public abstract T initPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is already set in onCreate, so the dialog and presenter bind to it.
        mProgressDlg = new OrbitDialog(getActivity());
        presenter = initPresenter();
        if (presenter != null) {
            // The cast is unchecked, so the subclass must itself implement V.
            presenter.attach((V) this);
            presenter.attachActivity(getActivity());
        }
        // EventBus register throws for a subscriber with no onEvent method, hence the check first.
        if (hasEventMethod()) {
            EventBus.getDefault().register(this);
        }
    }

    private boolean hasEventMethod() {
        // getMethods() lists public methods only, inherited ones included, matching EventBus's
        // one-argument onEvent naming.
        for (Method method : getClass().getMethods()) {
            if (method.getName().startsWith("onEvent") && method.getParameterTypes().length == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        HttpRequest.cancel(getHttpTaskKey());
        // Only pages that registered in onCreate are unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Utils.dismissProgressDlg(mProgressDlg);
        if (presenter != null) {
            presenter.dettach();
        }
        super.onDestroy();
    }

    public void toast(String msg) {
        // Needs an attached fragment, because getActivity() is null otherwise and this call
        // throws.
        ToastUtil.showToast(getActivity().getApplicationContext(), msg);
    }

    public UserDao getDbDataOperate() {
        if (mUserDao == null) {
            // Needs an attached fragment the first time, because the store is built from the
            // host's application context.
            mUserDao = new UserDao(getActivity().getApplicationContext());
        }
        return mUserDao;
    }

    @Override
    public String getHttpTaskKey() {
        return HTTP_TASK_KEY;
    }
}
