/*
 * Lets a logged-in user change the password through a form with three fields. Pressing commit
 * first runs the local checks in checkPsd; only if those pass does updatePsd send the request
 * through the presenter. The presenter answers through updatePsd(String), which shows the server's
 * message and closes the screen.
 */
package com.lanvelio.mum.module.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.module.mine.bean.NoticeNumBean;
import com.lanvelio.mum.module.user.bean.UserInfo;
import com.lanvelio.mum.module.user.prenester.UserPresenter;
import com.lanvelio.mum.module.user.prenester.view.UserView;
import com.lanvelio.mum.utils.Utils;

import okhttpfinal.RequestParams;

public class ChangePsdActivity extends BaseMvpActivity<UserView, UserPresenter> implements
        UserView, View.OnClickListener {

    private EditText mOldPsdET;
    private EditText mNewPsdET;
    private EditText mRepeatET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psd);

        initView();
    }

    private void initView() {
        findViewById(R.id.ct_ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.ct_tv_tbtitle)).setText("修改密码");

        mOldPsdET = (EditText) findViewById(R.id.acp_et_oldpsd);
        mNewPsdET = (EditText) findViewById(R.id.acp_et_newpsd);
        mRepeatET = (EditText) findViewById(R.id.acp_et_repeat);

        findViewById(R.id.acp_tv_commit).setOnClickListener(this);
    }

    /**
     * The checks run in order and only the first failure is toasted. Inputs are trimmed first, so
     * a field holding only spaces counts as empty. It returns true only when all three fields are
     * non-empty and the new and repeated values match exactly. The old password is never compared
     * with the new one.
     */
    private boolean checkPsd() {
        boolean result = false;

        String oldPsd = mOldPsdET.getText().toString().trim();
        String newPsd = mNewPsdET.getText().toString().trim();
        String repeatPsd = mRepeatET.getText().toString().trim();

        if (TextUtils.isEmpty(oldPsd)) {
            toast("请输入旧密码");
        }
        else if (TextUtils.isEmpty(newPsd)) {
            toast("请输入新密码");
        }
        else if (TextUtils.isEmpty(repeatPsd)) {
            toast("请确认新密码");
        }
        else if (!newPsd.equals(repeatPsd)) {
            toast("新密码与确认密码不一致");
        }
        else {
            result = true;
        }

        return result;
    }

    /**
     * The fields are read and trimmed again here rather than reused from checkPsd. The repeated
     * value goes out as qnew_pwd along with new_pwd.
     */
    private void updatePsd() {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "uppwd");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        params.addFormDataPart("old_pwd", mOldPsdET.getText().toString().trim());
        params.addFormDataPart("new_pwd", mNewPsdET.getText().toString().trim());
        params.addFormDataPart("qnew_pwd", mRepeatET.getText().toString().trim());
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("edition", AppApplication.getVersionName());

        presenter.changePwd(params);
    }

    @Override
    public UserPresenter initPresenter() {
        return new UserPresenter();
    }

    @Override
    public void smsRegisterStatus(String msg) {

    }

    @Override
    public void register(UserInfo userInfo) {

    }

    @Override
    public void smsPwdStatus(String msg) {

    }

    @Override
    public void login(UserInfo userinfo) {

    }

    @Override
    public void findpassword(String msg) {

    }

    /**
     * Called with the server's reply; the screen closes after the toast whatever the message says.
     */
    @Override
    public void updatePsd(String msg) {
        toast(msg);
        finish();
    }

    @Override
    public void userUpdateMessage(UserInfo userinfo) {

    }

    @Override
    public void getNoticeNum(NoticeNumBean bean) {

    }

    @Override
    public void showProgress() {
        Utils.showProgressDlg(mProgressDlg);
    }

    @Override
    public void hideProgress() {
        Utils.dismissProgressDlg(mProgressDlg);
    }

    /**
     * Leaves the progress dialog open, unlike hideProgress.
     */
    @Override
    public void showMessage(String message) {
        
    }

    @Override
    public void showNotData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ct_ll_back:
                finish();
                break;

            case R.id.acp_tv_commit:
                // updatePsd runs only after checkPsd returns true, so an invalid form never
                // reaches the network.
                if (checkPsd()) {
                    updatePsd();
                }
                break;
        }
    }
}
