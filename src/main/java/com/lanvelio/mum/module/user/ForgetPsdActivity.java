/*
 * Password-reset screen in two steps: a phone number triggers an SMS code request, then the phone,
 * code and new password are checked locally and sent as a reset request. onClick routes the
 * buttons to getSmsCode or resetPassword, and each builds a RequestParams form and passes it to
 * UserPresenter. The presenter answers through UserView: smsPwdStatus starts a 60-second lockout
 * on the code button, and findpassword shows the server message and closes the screen.
 */
package com.lanvelio.mum.module.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.common.data.Constants;
import com.lanvelio.mum.module.mine.bean.NoticeNumBean;
import com.lanvelio.mum.module.user.bean.UserInfo;
import com.lanvelio.mum.module.user.prenester.UserPresenter;
import com.lanvelio.mum.module.user.prenester.view.UserView;
import com.lanvelio.mum.utils.Utils;

import okhttpfinal.RequestParams;

public class ForgetPsdActivity extends BaseMvpActivity<UserView, UserPresenter> implements UserView, View.OnClickListener {

    private EditText mPhoneET, mVerifyCodeET, mPsdET;
    private TextView mGetVerifyCOdeTV;
    /**
     * Overwritten from the text fields on each click, so they reflect the latest input, not a
     * confirmed value.
     */
    private String username = "", password = "", vrifycode = "";
    private RequestParams paramsSms, paramsReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psd);
        initView();
    }

    private void initView() {
        findViewById(R.id.ct_ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.ct_tv_tbtitle)).setText(R.string.title_psd_callback);

        mPhoneET = (EditText) findViewById(R.id.afp_et_phone);
        mVerifyCodeET = (EditText) findViewById(R.id.afp_et_verifycode);
        mPsdET = (EditText) findViewById(R.id.afp_et_psd);
        mGetVerifyCOdeTV = (TextView) findViewById(R.id.afp_tv_getverify);

        findViewById(R.id.afp_tv_sure).setOnClickListener(this);
        mGetVerifyCOdeTV.setOnClickListener(this);
    }

    @Override
    public UserPresenter initPresenter() {
        return new UserPresenter();
    }

    /**
     * The common fields are added before the phone is checked. Only a number that
     * Utils.phoneIsVaild accepts is appended and sent; otherwise a toast asks for a valid number
     * and nothing is sent.
     */
    public void getSmsCode() {
        paramsSms = new RequestParams(this, this);
        paramsSms.addFormDataPart("action", "sendfpcode");
        paramsSms.addFormDataPart("channeltype", Constants.CHANNELTYPE);
        paramsSms.addFormDataPart("appid", "1");
        paramsSms.addFormDataPart("debug", "1");
        paramsSms.addFormDataPart("lat", AppApplication.getLatitude());
        paramsSms.addFormDataPart("lng", AppApplication.getLongitude());
        paramsSms.addFormDataPart("regid", AppApplication.getRegid());
        paramsSms.addFormDataPart("edition", AppApplication.getVersionName());

        username = mPhoneET.getText().toString();
        if (!Utils.phoneIsVaild(username)) {
            toast("请输入正确的手机号");
        } else {
            paramsSms.addFormDataPart("phone", username);
            presenter.smsPwd(paramsSms);
        }
    }


    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty account,
     * account length outside 6 to 16, empty code, empty password, password length outside 6 to 16.
     * For example, a five-character account fails the second check even with a valid code and
     * password. Here the account is only length-checked, not run through Utils.phoneIsVaild.
     */
    public void resetPassword() {
        username = mPhoneET.getText().toString();
        password = mPsdET.getText().toString();
        vrifycode = mVerifyCodeET.getText().toString();

        if (TextUtils.isEmpty(username)) {
            toast("请输入账号");
        } else if (username.length() < 6 || username.length() > 16) {
            toast("账号输入有误 请检查");
        } else if (vrifycode.isEmpty()) {
            toast("请输入验证码");
        } else if (TextUtils.isEmpty(password)) {
            toast("请输入密码");
        } else if (password.length() < 6 || password.length() > 16) {
            toast("密码输入有误 请检查");
        } else {
            // Built only after every check passes, as a new object on each attempt.
            paramsReset = new RequestParams(this, this);
            paramsReset.addFormDataPart("action", "findpasswd");
            paramsReset.addFormDataPart("phone", username);
            paramsReset.addFormDataPart("passwd", password);
            paramsReset.addFormDataPart("code", vrifycode);
            paramsReset.addFormDataPart("appid", "1");
            paramsReset.addFormDataPart("debug", "1");
            paramsReset.addFormDataPart("lat", AppApplication.getLatitude());
            paramsReset.addFormDataPart("lng", AppApplication.getLongitude());
            paramsReset.addFormDataPart("regid", AppApplication.getRegid());
            paramsReset.addFormDataPart("edition", AppApplication.getVersionName());
            presenter.zbPwd(paramsReset);
        }
    }

    /**
     * UserView requires these registration, login and profile callbacks; this screen leaves them
     * empty.
     */
    @Override
    public void smsRegisterStatus(String msg) {

    }


    /**
     * Called with the presenter's answer to the code request: the message is shown, and a 60000 ms
     * countdown in 1000 ms steps locks the code button.
     */
    @Override
    public void smsPwdStatus(String msg) {
        toast(msg);
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
    }

    @Override
    public void updatePsd(String msg) {

    }

    @Override
    public void login(UserInfo userinfo) {

    }

    @Override
    public void register(UserInfo userInfo) {

    }

    @Override
    public void userUpdateMessage(UserInfo userinfo) {

    }

    /**
     * Shows the server's message, then closes the screen.
     */
    @Override
    public void findpassword(String msg) {
        toast(msg);
        finish();
    }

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
    public void getNoticeNum(NoticeNumBean bean) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ct_ll_back:
                finish();
                break;
            case R.id.afp_tv_sure:
                resetPassword();
                break;
            case R.id.afp_tv_getverify:
                getSmsCode();
                break;
        }
    }


    /**
     * Cancels the latest countdown so its ticks stop updating the button once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * Holds only the most recently started timer; null until the first code request is answered.
     */
    private TimeCount timeCount;

    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * Restores the button after the full 60 seconds so a new code can be requested.
         */
        @Override
        public void onFinish() {//计时完毕时触发
            mGetVerifyCOdeTV.setText("重新获取");
            mGetVerifyCOdeTV.setClickable(true);
        }

        /**
         * Integer division truncates, so 59400 ms left shows "59s"; clickable is set to false
         * again on every tick.
         */
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mGetVerifyCOdeTV.setClickable(false);
            mGetVerifyCOdeTV.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
