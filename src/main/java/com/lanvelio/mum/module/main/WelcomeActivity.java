/*
 * Splash screen that looks up the server base address, loads the menu and an optional ad image,
 * then moves on to the guide or main screen. On API 23 and above it first asks for any missing
 * storage, phone-state and location permissions; when the request returns, or nothing is missing,
 * getHttpUrl starts a chain of requests. A successful lookup stores the base API in
 * AppApplication, then requestMenuData goes through the presenter, whose MainView callbacks lead
 * on. Openadvertising shows the ad and schedules navigation two seconds later unless the user
 * tapped the ad, which the isClick flag records.
 */
package com.lanvelio.mum.module.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.common.base.MyStringHttpRequestCallback;
import com.lanvelio.mum.common.base.MyStringHttpRequestCallback2;
import com.lanvelio.mum.module.main.bean.Advertising;
import com.lanvelio.mum.module.main.bean.MenuBean;
import com.lanvelio.mum.module.main.bean.UpdateBean;
import com.lanvelio.mum.module.main.presenter.MainPresenter;
import com.lanvelio.mum.module.main.presenter.view.MainView;
import com.lanvelio.mum.module.recommend.bean.SettingBean;
import com.lanvelio.mum.utils.SharedPrefsUtil;
import com.lanvelio.mum.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttpfinal.HttpRequest;
import okhttpfinal.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseMvpActivity<MainView, MainPresenter> implements MainView {
    private ImageView imageView;
    /**
     * Parsed ad response; the image click listener reads it later, so it is assigned before that
     * listener is attached.
     */
    private Advertising adver;
    /**
     * Set when the ad image is tapped so the pending timer from goToNextLater does not navigate a
     * second time.
     */
    private boolean isClick = false;
    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        imageView = findViewById(R.id.aw_iv_welcome);
        // Runtime permissions exist only from API 23; on older versions the request chain starts
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            getHttpUrl();
        }
    }

    /**
     * Collects only the permissions not yet granted, so a device that already has all four skips
     * the dialog and goes straight to getHttpUrl.
     */
    public void checkPermission() {
        List<String> permission = new ArrayList<String>();
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        // 检查是否有缺少的权限
        if (!permission.isEmpty()) {
            ActivityCompat.requestPermissions(this, permission.toArray(new String[permission.size()]),
                    REQUEST_CODE);
        } else {
            getHttpUrl();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The grant results are not inspected: the chain continues whether the user allowed or
        // denied, as long as the code matches REQUEST_CODE.
        if (requestCode == REQUEST_CODE) {
            getHttpUrl();
        }
    }

    /**
     * Fetches the server base address; later requests in this class read the base API set here, so
     * requestMenuData runs only after it. A missing key, empty value, JSON error or failed request
     * each end in notUrl and nothing navigates.
     */
    private void getHttpUrl() {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("appid", "1");
        HttpRequest.get("http://host.example/gethost.php", params, new MyStringHttpRequestCallback2() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
            }

            @Override
            public void onStringSuccess(String s) {
                super.onStringSuccess(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("baseurl")) {
                        String baseUrl = jsonObject.getString("baseurl");
                        if (!TextUtils.isEmpty(baseUrl)) {
                            // For example a baseurl of x becomes x/new_api.php as the app-wide API
                            // address.
                            AppApplication.setBaseApi(baseUrl + "/new_api.php");
                            requestMenuData();
                        }else {
                            notUrl();
                        }
                    }else {
                        notUrl();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notUrl();
                }
            }

            @Override
            public void onStringFailure(String s) {
                super.onStringFailure(s);
                notUrl();
            }
        });
    }

    /**
     * Shows a long toast asking the user to quit and reopen the app; the splash screen stays where
     * it is.
     */
    private void notUrl() {
        Toast.makeText(this,"基础数据获取失败，请退出重新打开",Toast.LENGTH_LONG).show();
    }


    /**
     * Requests ad data from the base API stored by getHttpUrl; each of the three callbacks below
     * ends in goToNextLater, so the screen moves on even when the ad fails.
     */
    private void Openadvertising() {
        RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("ct", "android");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("action", "getad");
        params.addFormDataPart("edition", AppApplication.getVersionName());
        HttpRequest.get(AppApplication.getBaseApi(), params, new MyStringHttpRequestCallback() {
            @Override
            public void onStringSuccess(String s) {
                super.onStringSuccess(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only a value of 1 leads to parsing and showing the ad; another value leaves
                    // the image as it is, and a missing key throws and is caught below.
                    if (jsonObject.getInt("data_is_null") == 1) {
                        Gson gson = new Gson();
                        adver = gson.fromJson(s, Advertising.class);
                        Glide.with(WelcomeActivity.this).load(adver.getData().getImg()).into(imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Marks the tap before navigating so the two-second timer does
                                // nothing when it fires.
                                isClick = true;
                                String url = adver.getData().getUrl();
                                if (url != null && !TextUtils.isEmpty(url)) {
                                    // A link ending in .apk is handed to Utils.downLoad and the
                                    // app carries on to the next screen; any other link opens the
                                    // ad screen and this activity finishes instead.
                                    if (url.endsWith(".apk")) {
                                        Utils.downLoad(AppApplication.getContext(), url);
                                        goToNext();
                                    } else {
                                        Utils.goIntentAdverAC(WelcomeActivity.this, adver.getData().getUrl());
                                        finish();
                                    }

                                }

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block so a malformed response still advances.
                goToNextLater();
            }

            @Override
            public void onStringFailure(String s) {
                super.onStringFailure(s);
                goToNextLater();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                goToNextLater();
            }
        });

    }

    /**
     * Waits 2000 ms; the one-second ticks do nothing. isClick is read only when the timer ends, so
     * a tap at any time before then stops this navigation.
     */
    private void goToNextLater() {
        CountDownTimer timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (!isClick){
                    goToNext();
                }
            }
        };
        timer.start();
    }

    private void goToNext() {
        // The flag defaults to true when never stored, so a fresh install opens GuideActivity;
        // this method only reads the flag.
        boolean bFirst = SharedPrefsUtil.getValue(WelcomeActivity.this, "bfirstflag", true);
        if (bFirst) {
            Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Asks the presenter for the menu; the result comes back through the MainView callbacks such
     * as getMenu.
     */
    private void requestMenuData(){
        RequestParams params = new RequestParams(this,this);
        params.addFormDataPart("action","getmenu");
        params.addFormDataPart("ct","android");
        params.addFormDataPart("appid","1");
        params.addFormDataPart("debug","1");
        presenter.menuData(params);
    }
    @Override
    public void getMenu(List<MenuBean> menu) {
        // A null or empty menu leaves the stored menu unchanged, but the ad request still follows.
        if (menu != null && menu.size()>0){
            AppApplication.setMenuBeans(menu);
        }
        Openadvertising();
    }

    @Override
    public void updateVersion(UpdateBean bean) {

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
    public void settings(List<SettingBean> beans) {

    }

    @Override
    public void showMessage(String message) {

    }


    /**
     * Skips the ad request and schedules navigation directly.
     */
    @Override
    public void showNotData() {
        goToNextLater();
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to JPush, paired with the onResume call below.
        JPushInterface.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    /**
     * Message code 1 opens MainActivity and finishes this screen; other codes are ignored.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 1:
                    Intent intent=new Intent(WelcomeActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * Instance field initialised at construction, so it holds 100 before checkPermission uses it.
     */
    private int REQUEST_CODE = 100;
}
