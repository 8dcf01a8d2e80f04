/*
 * Phone registration screen: a valid phone number requests an SMS code, then the phone, code and
 * password are checked locally and sent to create the account. onClick routes the two buttons to
 * getSmsCode and register, and each fills a RequestParams form and hands it to UserPresenter.
 * Results come back through UserView: smsRegisterStatus starts a 60-second lockout on the code
 * button, and register(UserInfo) shows a success toast and closes the screen. The other callbacks
 * are left empty.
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

public class RegisterActivity extends BaseMvpActivity<UserView, UserPresenter> implements UserView, View.OnClickListener {

    private EditText mPhoneET, mVerifyCodeET, mPsdET;
    private TextView mGetVerifyCOdeTV;
    /**
     * Overwritten from the text fields on each click, so they reflect the latest input, not a
     * confirmed value.
     */
    private String username = "", password = "", vrifycode = "";
    private RequestParams paramsSms, paramsReg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        findViewById(R.id.ct_ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.ct_tv_tbtitle)).setText(R.string.title_phone_register);

        mPhoneET = (EditText) findViewById(R.id.ar_et_phone);
        mVerifyCodeET = (EditText) findViewById(R.id.ar_et_verifycode);
        mPsdET = (EditText) findViewById(R.id.ar_et_psd);
        mGetVerifyCOdeTV = (TextView) findViewById(R.id.ar_tv_getverify);

        findViewById(R.id.ar_tv_register).setOnClickListener(this);
        mGetVerifyCOdeTV.setOnClickListener(this);
    }


    @Override
    public UserPresenter initPresenter() {
        return new UserPresenter();
    }

    /**
     * Checks stop at the first failure, each with its own toast: empty account, account length
     * outside 6 to 16, empty code, empty password, password length outside 6 to 16, and only then
     * a code length other than 6.
     */
    public void register() {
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
            // Runs after the password checks, so code "12345" with a bad password reports the
            // password first. With a valid account and password, that code is rejected here and
            // nothing is sent.
            if (vrifycode.length() !=6){
                toast("验证码输入有误 请检查");
                return;
            }

            paramsReg = new RequestParams(this, this);
            paramsReg.addFormDataPart("action", "adduser");
            paramsReg.addFormDataPart("appid", "1");
            paramsReg.addFormDataPart("phone", username);
            // The one password field fills both confpwd and pwd.
            paramsReg.addFormDataPart("confpwd", password);
            paramsReg.addFormDataPart("pwd", password);
            paramsReg.addFormDataPart("code", vrifycode);
            paramsReg.addFormDataPart("debug", "1");
            paramsReg.addFormDataPart("lat", AppApplication.getLatitude());
            paramsReg.addFormDataPart("lng", AppApplication.getLongitude());
            paramsReg.addFormDataPart("regid", AppApplication.getRegid());
            paramsReg.addFormDataPart("edition", AppApplication.getVersionName());
            presenter.register(paramsReg);
        }
    }

    /**
     * The common fields go in first. The phone is appended and smsRegister called only when
     * Utils.phoneIsVaild accepts it; otherwise a toast asks for a valid number.
     */
    public void getSmsCode() {
        paramsSms = new RequestParams(this, this);
        paramsSms.addFormDataPart("action", "sendcode");
        paramsSms.addFormDataPart("appid", "1");
        paramsSms.addFormDataPart("debug", "1");
        paramsSms.addFormDataPart("channeltype", Constants.CHANNELTYPE);
        paramsSms.addFormDataPart("lat", AppApplication.getLatitude());
        paramsSms.addFormDataPart("lng", AppApplication.getLongitude());
        paramsSms.addFormDataPart("regid", AppApplication.getRegid());
        paramsSms.addFormDataPart("edition", AppApplication.getVersionName());

        username = mPhoneET.getText().toString();
        if (!Utils.phoneIsVaild(username)) {
            toast("请输入正确的手机号");
        } else {
            paramsSms.addFormDataPart("phone", username);
            presenter.smsRegister(paramsSms);
        }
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


    /**
     * Called with the presenter's answer to the code request: the message is shown, and a 60000 ms
     * countdown in 1000 ms steps locks the code button.
     */
    @Override
    public void smsRegisterStatus(String msg) {
        toast(msg);
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
    }


    /**
     * UserView requires these password, login and profile callbacks; registration has no use for
     * them.
     */
    @Override
    public void smsPwdStatus(String msg) {

    }

    @Override
    public void updatePsd(String msg) {

    }

    @Override
    public void login(UserInfo userinfo) {

    }

    /**
     * The UserInfo passed in is not used; a fixed success toast is shown and the screen closes.
     */
    @Override
    public void register(UserInfo userInfo) {
        toast("注册成功");
        finish();
    }

    @Override
    public void userUpdateMessage(UserInfo userinfo) {

    }

    @Override
    public void findpassword(String msg) {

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
            case R.id.ar_tv_register:
                register();
                break;
            case R.id.ar_tv_getverify:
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
