package com.lanvelio.mum.common.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lanvelio.mum.common.db.UserDao;
import com.lanvelio.mum.utils.ToastUtil;
import com.lanvelio.mum.utils.Utils;
import com.lanvelio.mum.view.OrbitDialog;

/**
 * Base page of the MVP fragments: creates the presenter from initPresenter(), attaches this
 * fragment as its view and the host as its activity in onCreate and detaches both in onDestroy.
 * It also holds the shared progress dialog, the user store and the request key; getContext()
 * (the host activity) comes from the support Fragment.
 */
public abstract class BaseMvpFragment<V, T extends BasePresenter<V>> extends Fragment implements MyHttpCycleContext {

    protected final String HTTP_TASK_KEY = "HttpTaskKey_" + hashCode();

    public T presenter;

    protected Dialog mProgressDlg;

    private UserDao mUserDao;

    public abstract T initPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDlg = new OrbitDialog(getActivity());
        presenter = initPresenter();
        if (presenter != null) {
            presenter.attach((V) this);
            presenter.attView(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        Utils.dismissProgressDlg(mProgressDlg);
        if (presenter != null) {
            presenter.dettach();
        }
        super.onDestroy();
    }

    public void toast(String msg) {
        ToastUtil.showToast(getActivity().getApplicationContext(), msg);
    }

    public UserDao getDbDataOperate() {
        if (mUserDao == null) {
            mUserDao = new UserDao(getActivity().getApplicationContext());
        }
        return mUserDao;
    }

    @Override
    public String getHttpTaskKey() {
        return HTTP_TASK_KEY;
    }
}
