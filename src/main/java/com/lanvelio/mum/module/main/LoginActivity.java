/*
 * Login screen that checks the typed account and password locally, sends them through
 * UserPresenter together with location, regid and version fields, and on success stores the user
 * and closes. When the login callback arrives, the user is saved, after an avatar blur step unless
 * the avatar is empty or the default one. A login event is then posted on EventBus, and a
 * notice-count request follows if a uid is stored. Every successful path ends in the same toast,
 * progress dismissal and finish. The other UserView callbacks are empty because this screen calls
 * only login and getNoticeNum on the presenter.
 */
package com.lanvelio.mum.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseEventEntiy;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.common.data.Constants;
import com.lanvelio.mum.module.mine.bean.NoticeNumBean;
import com.lanvelio.mum.module.user.ForgetPsdActivity;
import com.lanvelio.mum.module.user.RegisterActivity;
import com.lanvelio.mum.module.user.bean.UserInfo;
import com.lanvelio.mum.module.user.prenester.UserPresenter;
import com.lanvelio.mum.module.user.prenester.view.UserView;
import com.lanvelio.mum.utils.GaussianBlurUtils;
import com.lanvelio.mum.utils.SharedPrefsUtil;
import com.lanvelio.mum.utils.Utils;

import de.greenrobot.event.EventBus;

import okhttpfinal.RequestParams;

public class LoginActivity extends BaseMvpActivity<UserView, UserPresenter> implements UserView, View.OnClickListener {
    private EditText mUsernameET;
    private EditText mPsdET;
    @Override
    public UserPresenter initPresenter() {
        return new UserPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        findViewById(R.id.al_iv_close).setOnClickListener(this);
        findViewById(R.id.al_tv_register).setOnClickListener(this);
        findViewById(R.id.al_tv_forgetpsd).setOnClickListener(this);
        findViewById(R.id.al_tv_login).setOnClickListener(this);

        mUsernameET = (EditText) findViewById(R.id.al_et_username);
        mPsdET = (EditText) findViewById(R.id.al_et_psd);

        // setRawInputType only requests a numeric keyboard and leaves the rest of the input state
        // from the layout, such as any password masking, unchanged.
        mUsernameET.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        mPsdET.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    }


    /**
     * 登录
     */
    private void doLongin() {
        RequestParams params = new RequestParams(this, this);
        String username = mUsernameET.getText().toString().trim();
        String password = mPsdET.getText().toString().trim();
        // The checks run in this order and only the first failure is toasted; both trimmed fields
        // must be 6 to 16 characters long inclusive, so "12345" is rejected and "123456" passes.
        if (TextUtils.isEmpty(username)) {
            toast("请输入账号");
        } else if (!(username.length() >= 6 && username.length() <= 16)) {
            toast("账号输入有误 请检查");
        } else if (TextUtils.isEmpty(password)) {
            toast("请输入密码");
        } else if (!(password.length() >= 6 && password.length() <= 16)) {
            toast("密码输入有误 请检查");
        } else {
            params.addFormDataPart("phone", username);
            params.addFormDataPart("pwd", password);
            params.addFormDataPart("action", "login");
            params.addFormDataPart("appid", "1");
            params.addFormDataPart("debug", "1");
            params.addFormDataPart("lat", AppApplication.getLatitude());
            params.addFormDataPart("lng", AppApplication.getLongitude());
            params.addFormDataPart("regid", AppApplication.getRegid());
            params.addFormDataPart("edition", AppApplication.getVersionName());
            presenter.login(params);
        }
    }

    /**
     * 请求是否有新消息
     */
    private void requestNewMsgNum() {
        RequestParams params = new RequestParams(LoginActivity.this, LoginActivity.this);
        params.addFormDataPart("action", "getnoticenum");
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("debug", "1");
        // Reads the uid of the user just stored by login; the private getNoticeNum calls this only
        // after checking that the uid is not empty.
        params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        presenter.getNoticeNum(params);
    }

    @Override
    public void getNoticeNum(NoticeNumBean bean) {
        // A missing bean or an empty count leaves the stored new-message flag as it was, a count
        // of "3" sets the flag through Utils, and "0" stores false directly under the preference
        // key; either way the login flow ends here.
        if (bean != null && bean.getNum() != null && !TextUtils.isEmpty(bean.getNum())) {
            int num = Integer.parseInt(bean.getNum());
            if (num > 0) {
                Utils.updateSharedPrefsNewMsg(LoginActivity.this, true);
            } else {
                SharedPrefsUtil.putValue(LoginActivity.this, "SharedPrefs_BNewNotice", false);
            }
        }
        toast("登录成功");
        Utils.dismissProgressDlg(mProgressDlg);
        finish();
    }

    @Override
    public void smsRegisterStatus(String msg) {

    }

    @Override
    public void smsPwdStatus(String msg) {

    }

    @Override
    public void register(UserInfo userInfo) {

    }

    /**
     * Branch point after the user is stored: with a logged-in user and a uid, the screen stays
     * open until the notice count returns, and otherwise it finishes at once.
     */
    private void getNoticeNum() {
        if (getDbDataOperate().isLogin() && !TextUtils.isEmpty(getDbDataOperate().getUserInfo().getUid())) {
            requestNewMsgNum();
        } else {
            toast("登录成功");
            Utils.dismissProgressDlg(mProgressDlg);
            finish();
        }

    }

    @Override
    public void login(UserInfo userinfo) {
        // The dialog shown here is dismissed where the flow ends, in one of the two getNoticeNum
        // methods, so it covers the avatar blur and the notice-count request.
        Utils.showProgressDlg(mProgressDlg);
        // An empty avatar URL is stored as it is, like the default one (the else branch below).
        if (!TextUtils.isEmpty(userinfo.getAvatar_url())) {
            // The default avatar skips the blur step and the user is stored as received.
            if (userinfo.getAvatar_url().equals("http://app.example/uploadimg/user/base.png")) {
                getDbDataOperate().setUserInfo(userinfo);
                EventBus.getDefault().post(new BaseEventEntiy(Constants.USERLOGINLOGOUT, true));
                getNoticeNum();
            } else {
                // For any other avatar, storing the user, posting the event and the notice-count
                // step wait until GaussianBlurUtils calls back, and the UserInfo it passes is the
                // object that gets stored.
                GaussianBlurUtils gauss = new GaussianBlurUtils(LoginActivity.this, userinfo);
                gauss.setOnGaussianListener(new GaussianBlurUtils.OnGaussianListener() {
                    @Override
                    public void userInfo(UserInfo userInfo) {
                        getDbDataOperate().setUserInfo(userInfo);
                        EventBus.getDefault().post(new BaseEventEntiy(true));
                        getNoticeNum();
                    }
                });
                // The listener has to be in place before saveUserInfo runs, since that call is
                // what leads to the callback.
                gauss.saveUserInfo();
            }
        } else {
            getDbDataOperate().setUserInfo(userinfo);
            EventBus.getDefault().post(new BaseEventEntiy(Constants.USERLOGINLOGOUT, true));
            getNoticeNum();
        }
    }

    @Override
    public void userUpdateMessage(UserInfo userinfo) {

    }

    @Override
    public void updatePsd(String msg) {

    }

    @Override
    public void findpassword(String msg) {

    }

    /**
     * Progress and messages from the presenter map to the shared progress dialog and toasts.
     */
    @Override
    public void showProgress() {
        Utils.showProgressDlg(mProgressDlg);
    }

    @Override
    public void hideProgress() {
        Utils.dismissProgressDlg(mProgressDlg);
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void showNotData() {

    }

    @Override
    public void onClick(View v) {
        // Close and login stay within this screen's flow, while register and forgot-password open
        // their own activities on top of it.
        switch (v.getId()) {
            case R.id.al_iv_close:
                finish();
                break;
            case R.id.al_tv_register:
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.al_tv_forgetpsd:
                Intent fpsdIntent = new Intent(LoginActivity.this, ForgetPsdActivity.class);
                startActivity(fpsdIntent);
                break;
            case R.id.al_tv_login:
                doLongin();
                break;
        }
    }


}
