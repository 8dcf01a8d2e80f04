/*
 * Hosts the app's four-tab home screen: tapping a bottom tab recolours its label and icon and
 * swaps in one of four fragments, each created on first use and afterwards only hidden and shown.
 * On creation it reads the installed version code and asks the presenter for update information
 * and server settings. It also sizes the use-car tab from the menu list in AppApplication and
 * takes a last known location, which it pushes into AppApplication before the settings request
 * reads it back. Presenter replies come back through updateVersion and settings, a broadcast
 * toggles the unread-message marker, and back must be pressed twice within two seconds to end the
 * process.
 */
package com.lanvelio.mum.module.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.module.find.FindFragment;
import com.lanvelio.mum.module.main.bean.MenuBean;
import com.lanvelio.mum.module.main.bean.UpdateBean;
import com.lanvelio.mum.module.main.presenter.MainPresenter;
import com.lanvelio.mum.module.main.presenter.view.MainView;
import com.lanvelio.mum.module.mine.MineFragment;
import com.lanvelio.mum.module.recommend.RecommendFragment;
import com.lanvelio.mum.module.recommend.bean.SettingBean;
import com.lanvelio.mum.module.usecar.UseCarFragment;
import com.lanvelio.mum.utils.SharedPrefsUtil;
import com.lanvelio.mum.utils.Utils;
import com.lanvelio.mum.view.AlertDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import okhttpfinal.RequestParams;

/**
 * @description 菜单主界面框架
 */
public class MainActivity extends BaseMvpActivity<MainView, MainPresenter>  implements MainView, View.OnClickListener {

    private RelativeLayout mRecommendRL, mFindRL, mUsecarRL, mMineRL;
    private FindFragment mFindFragment;
    private RecommendFragment mRecommendFragment;
    private MineFragment mMineFragment;
    private UseCarFragment mUseCarFragment;
    private ImageView mRecommendIV, mFindIV, mUsecarIV, mMineIV;
    private TextView mRecommendTV, mFindTV, mUsecarTV, mMineTV;

    /**
     * mUseCarUrl is the URL of the first menu entry, handed to the use-car fragment each time that
     * tab is shown; locationStr holds a query fragment such as lat=31.2&lng=121.5 once a location
     * is known, and stays null otherwise.
     */
    private String mUseCarUrl, locationStr;

    private View mMineMsgIV;
    private LocationManager locationManager;
    private String locationProvider = "";

    /**
     * Installed versionCode, 0 until checkVersion fills it; updateVersion offers an update only
     * when the server code is strictly greater.
     */
    private int mCurVisionCode = 0;

    public Context context;
    private List<MenuBean> menuBeans;

    /**
     * Shows the marker on the mine tab when the stored SharedPrefs_BNewNotice flag is true and
     * hides it otherwise, so the flag must be written before the broadcast is sent; an absent flag
     * counts as false.
     */
    private BroadcastReceiver newMsgBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("Broadcast_NewMsg")){
                if(SharedPrefsUtil.getValue(MainActivity.this, "SharedPrefs_BNewNotice", false)){
                    mMineMsgIV.setVisibility(View.VISIBLE);
                }else{
                    mMineMsgIV.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // checkVersion runs before requestUpdateInfo so that mCurVisionCode holds the installed
        // code by the time the update reply is compared in updateVersion.
        checkVersion();
        requestUpdateInfo();
        // initMenu precedes iniView, so mUseCarUrl is set before any tab can be shown, and iniView
        // precedes requestUrlData, so the last known location is already in AppApplication when
        // its lat and lng are read.
        initMenu();
        iniView();
        requestUrlData();

        // Registered after iniView, so mMineMsgIV is assigned before the receiver can touch it;
        // onDestroy unregisters it.
        registerBoradcastReceiver();

    }

    private void registerBoradcastReceiver(){

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Broadcast_NewMsg");
        registerReceiver(newMsgBroadcastReceiver, intentFilter);

    }

    private void iniView() {

        mRecommendRL = (RelativeLayout) findViewById(R.id.tm2_rl_recommend);
        mFindRL = (RelativeLayout) findViewById(R.id.tm2_rl_find);
        mUsecarRL = (RelativeLayout) findViewById(R.id.tm2_rl_usecar);
        mMineRL = (RelativeLayout) findViewById(R.id.tm2_rl_mine);

        mRecommendIV = (ImageView) findViewById(R.id.tm2_iv_recommend);
        mFindIV = (ImageView) findViewById(R.id.tm2_iv_find);
        mUsecarIV = (ImageView) findViewById(R.id.tm2_iv_usecar);
        mMineIV = (ImageView) findViewById(R.id.tm2_iv_mine);

        mRecommendTV = (TextView) findViewById(R.id.tm2_tv_recommend);
        mFindTV = (TextView) findViewById(R.id.tm2_tv_find);
        mUsecarTV = (TextView) findViewById(R.id.tm2_tv_usecar);
        mMineTV = (TextView) findViewById(R.id.tm2_tv_mine);

        mMineMsgIV = findViewById(R.id.tm2_iv_msg);

        mRecommendRL.setOnClickListener(this);
        mFindRL.setOnClickListener(this);
        mUsecarRL.setOnClickListener(this);
        mMineRL.setOnClickListener(this);

        // showFragment is called directly rather than through switchTab, so the tab labels and
        // icons keep whatever the layout sets until the first click.
        showFragment(0);

        //补定位
        commitUniqueID(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are listed, and GPS wins over network; if neither is enabled,
        // locationProvider stays empty and no location is read.
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        }
        // Either fine or coarse permission is enough; a null last known location (nothing cached
        // yet) leaves locationStr and the AppApplication coordinates untouched.
        if (!TextUtils.isEmpty(locationProvider) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)){
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null){
                showLocation(location);
            }
        }
    }

    /**
     * Stores the coordinates three ways: as the locationStr query fragment used by initCarUrl and
     * initRequestBaseUrl, as local strings, and in AppApplication, where requestUrlData reads
     * them. Example: latitude 31.2 and longitude 121.5 give lat=31.2&lng=121.5.
     */
    private void showLocation(Location location){
        locationStr = "lat=" + location.getLatitude() + "&lng="+location.getLongitude();
        latitude = ""+location.getLatitude();
        longitude = ""+location.getLongitude();
        AppApplication.setLatitude(latitude);
        AppApplication.setLongitude(longitude);
    }
    private String latitude;
    private String longitude;

    /**
     * Decides which use-car tabs appear from the menu list kept in AppApplication. Null hides
     * both, an empty list hides only the first, one entry shows the first and hides the second,
     * and two or more show both. Only the first entry's URL is kept, in mUseCarUrl.
     */
    private void initMenu() {
        menuBeans = AppApplication.getMenuBeans();
        if (menuBeans != null) {
            if (menuBeans.size() > 0) {
                findViewById(R.id.tm2_rl_usecar).setVisibility(View.VISIBLE);
                mUseCarUrl = menuBeans.get(0).getUrl();
                if (menuBeans.size() > 1) {
                    findViewById(R.id.tm2_rl_usecar2).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tm2_rl_usecar2).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.tm2_rl_usecar).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.tm2_rl_usecar).setVisibility(View.GONE);
            findViewById(R.id.tm2_rl_usecar2).setVisibility(View.GONE);
        }
    }

    /*获取URL页面的接口*/
    private void requestUrlData() {
        // Asks the presenter for server settings, with lat and lng taken from whatever
        // AppApplication holds, possibly just set by showLocation; the reply arrives in settings.
        final RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "getset");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng", AppApplication.getLongitude());
        params.addFormDataPart("regid", AppApplication.getRegid());
        params.addFormDataPart("edition", AppApplication.getVersionName());
        presenter.setting(params);
    }

    /*APP版本更新接口*/
    private void requestUpdateInfo() {
        // Asks the presenter for the latest version; the reply arrives in updateVersion.
        final RequestParams params = new RequestParams(this, this);
        params.addFormDataPart("action", "getver");
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        presenter.updateVersioin(params);
    }

    //检查版本
    private void checkVersion() {
        PackageInfo info = null;
        PackageManager manager = this.getPackageManager();
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mCurVisionCode = info.versionCode;
    }

    /**
     * Queues a download of url through the system DownloadManager into a public external folder,
     * allowed over both wifi and mobile data. The later notification setting replaces the earlier
     * one, so the notification stays visible during the download and after it completes.
     */
    private void downloadApp(String url) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // 允许在wifi和移动网络下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

        // 下载过程和下载完成后通知栏有通知消息。
        request.setVisibleInDownloadsUi(true);

        // 设置下载文件保存的路径和文件名
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setDestinationInExternalPublicDir("Kestrel", "Marbleton.apk");

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);
    }

    /**
     * Restyles the bottom bar for the clicked tab: its label takes menu_check and its icon the
     * selected drawable, while the other three revert to normal. The matching fragment index is
     * then shown (recommend 0, find 1, usecar 2, mine 3); unknown ids change nothing.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void switchTab(int viewId) {
        switch (viewId) {
            case R.id.tm2_rl_recommend:
                mRecommendTV.setTextColor(getResources().getColor(R.color.menu_check));
                mFindTV.setTextColor(getResources().getColor(R.color.menu_normal));
                mUsecarTV.setTextColor(getResources().getColor(R.color.menu_normal));
                mMineTV.setTextColor(getResources().getColor(R.color.menu_normal));

                mRecommendIV.setImageResource(R.drawable.tab_recommend_selected);
                mFindIV.setImageResource(R.drawable.tab_find);
                mUsecarIV.setImageResource(R.drawable.tab_usecar);
                mMineIV.setImageResource(R.drawable.tab_mine);
                showFragment(0);
                break;
            case R.id.tm2_rl_find:
                mRecommendTV.setTextColor(getResources().getColor(R.color.menu_normal));
                mFindTV.setTextColor(getResources().getColor(R.color.menu_check));
                mUsecarTV.setTextColor(getResources().getColor(R.color.menu_normal));
                mMineTV.setTextColor(getResources().getColor(R.color.menu_normal));

                mRecommendIV.setImageResource(R.drawable.tab_recommend);
                mFindIV.setImageResource(R.drawable.tab_find_selected);
                mUsecarIV.setImageResource(R.drawable.tab_usecar);
                mMineIV.setImageResource(R.drawable.tab_mine);
                showFragment(1);
                break;
            case R.id.tm2_rl_usecar:
                mRecommendTV.setTextColor(getResources().getColor(R.color.menu_normal));
                mFindTV.setTextColor(getResources().getColor(R.color.menu_normal));
                mUsecarTV.setTextColor(getResources().getColor(R.color.menu_check));
                mMineTV.setTextColor(getResources().getColor(R.color.menu_normal));

                mRecommendIV.setImageResource(R.drawable.tab_recommend);
                mFindIV.setImageResource(R.drawable.tab_find);
                mUsecarIV.setImageResource(R.drawable.tab_usecar_selected);
                mMineIV.setImageResource(R.drawable.tab_mine);
                showFragment(2);
                break;
            case R.id.tm2_rl_mine:
                mRecommendTV.setTextColor(getResources().getColor(R.color.menu_normal));
                mFindTV.setTextColor(getResources().getColor(R.color.menu_normal));
                mUsecarTV.setTextColor(getResources().getColor(R.color.menu_normal));
                mMineTV.setTextColor(getResources().getColor(R.color.menu_check));

                mRecommendIV.setImageResource(R.drawable.tab_recommend);
                mFindIV.setImageResource(R.drawable.tab_find);
                mUsecarIV.setImageResource(R.drawable.tab_usecar);
                mMineIV.setImageResource(R.drawable.tab_mine_selected);
                showFragment(3);
                break;
            default:
                break;
        }

    }

    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showNotData() {

    }

    @Override
    public void getMenu(List<MenuBean> menu) {

    }

    /**
     * Only a non-empty list replaces the settings stored in AppApplication; null or empty keeps
     * what was there.
     */
    @Override
    public void settings(List<SettingBean> settings) {
        if (settings != null && settings.size() > 0) {
            AppApplication.setSettingBeans(settings);
        }
    }

    /**
     * Hides every fragment created so far within the given transaction; fragments not yet created
     * are still null and are skipped.
     */
    private void hideFragment(FragmentTransaction ft) {
        if (mRecommendFragment != null) {
            ft.hide(mRecommendFragment);
        }
        if (mFindFragment != null) {
            ft.hide(mFindFragment);
        }
        if (mUseCarFragment != null) {
            ft.hide(mUseCarFragment);
        }
        if (mMineFragment != null) {
            ft.hide(mMineFragment);
        }
    }

    /**
     * Hides all tabs, then shows the chosen fragment or, on first use, creates it and adds it to
     * am_fl_content, so each fragment is built once and keeps its state while hidden.
     * commitAllowingStateLoss lets the switch go through even after the activity state has been
     * saved. Example: the first tap on find creates FindFragment, and a later tap only shows it
     * again.
     */
    private void showFragment(int index) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            hideFragment(ft);

            switch (index) {
                case 0: //推荐
                    if (mRecommendFragment != null) {
                        ft.show(mRecommendFragment);
                    } else {
                        mRecommendFragment = new RecommendFragment();
                        ft.add(R.id.am_fl_content, mRecommendFragment);
                    }
                    break;
                case 1://查找
                    if (mFindFragment != null) {
                        ft.show(mFindFragment);
                    } else {
                        mFindFragment = new FindFragment();
                        ft.add(R.id.am_fl_content, mFindFragment);
                    }
                    break;
                case 2://用车
                    if (mUseCarFragment != null) {
                        ft.show(mUseCarFragment);
                    } else {
                        mUseCarFragment = new UseCarFragment();
                        ft.add(R.id.am_fl_content, mUseCarFragment);
                    }
                    // Runs on every visit to the use-car tab, after creation if needed, so the
                    // fragment always gets the current mUseCarUrl; that value is null when the
                    // menu list was empty or missing.
                    mUseCarFragment.setCarUrl(mUseCarUrl);
                    break;
                case 3://我的
                    if (mMineFragment != null) {
                        ft.show(mMineFragment);
                    } else {
                        mMineFragment = new MineFragment();
                        ft.add(R.id.am_fl_content, mMineFragment);
                    }
                    break;
                default:
                    break;
            }
            ft.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switchTab(v.getId());
    }

    /**
     * Builds the use-car page address from the uid when logged in, then the location fragment,
     * then uuid, each followed by &. It always ends with appid=1, so no trailing & remains.
     * Example: uid 7, lat=31.2&lng=121.5 and no uuid give ?uid=7&lat=31.2&lng=121.5&appid=1 after
     * the base path.
     */
    public String initCarUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append("http://blog.example/article/details/51681419?");
        if (getDbDataOperate().isLogin()) {
            sb.append("uid=" + getDbDataOperate().getUserInfo().getUid() + "&");
        }
        if (!TextUtils.isEmpty(locationStr)) {
            sb.append(locationStr + "&");
        }
        if (!TextUtils.isEmpty(uniqueId)) {
            sb.append("uuid=" + uniqueId + "&");
        }
        sb.append("appid=1");
        return sb.toString();
    }

    //INIT基本URL参数
    private String initRequestBaseUrl() {
        Bundle bundle = new Bundle();
        bundle.putString("lat", latitude);
        bundle.putString("lng", longitude);
        bundle.putString("regid", AppApplication.getRegid());
        bundle.putString("edition", AppApplication.getVersionName());
        getChannelName(this);
        // Each present part starts with &, so the result is empty when all three inputs are empty
        // and otherwise looks like &lat=31.2&lng=121.5&regid=r1&edition=1.0. It is stored in
        // AppApplication before being returned.
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(locationStr)) {
            sb.append("&" + locationStr);
        }
        if (!TextUtils.isEmpty(AppApplication.getRegid())) {
            sb.append("&regid=" + AppApplication.getRegid());
        }
        if (!TextUtils.isEmpty(AppApplication.getVersionName())) {
            sb.append("&edition=" + AppApplication.getVersionName());
        }
        AppApplication.setRequestBaseUrl(sb.toString());
        return sb.toString();
    }

    //获取渠道名称
    public static String getChannelName(Activity ctx) {
        // Returns null for a null activity, when the package lookup fails, or when the application
        // has no meta-data. A bundle lacking UMENG_CHANNEL still yields the text null, because the
        // value is joined with an empty string.
        if (ctx == null) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                //注意此处为ApplicationInfo 而不是 ActivityInfo,因为友盟设置的meta-data是在application标签中，而不是某activity标签中，所以用ApplicationInfo
                ApplicationInfo applicationInfo = packageManager.
                        getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        channelName = applicationInfo.metaData.get("UMENG_CHANNEL") + "";
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * Set by the first back press and cleared by a timer two seconds later; a second press while
     * it is true ends the app.
     */
    private boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press shows a hint and starts a one-shot Timer that clears isExit after 2000
        // ms and then cancels itself. A second press inside that window finishes the activity and
        // kills the process. The method returns false for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                toast("在按一次返回按钮将退出程序!");
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                        timer.cancel();
                    }
                }, 2000);
            } else {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is ignored.
        try{
            unregisterReceiver(newMsgBroadcastReceiver);
        }catch(IllegalArgumentException e){

        }
    }

    @Override
    public void updateVersion(UpdateBean version) {
        // Offers an update only when the server code is greater than mCurVisionCode. Semicolons in
        // the description become line breaks, so Fix A;Fix B shows as two lines. When is_update is
        // 1 the dialog has only the confirm button, which calls Utils.downLoad with the server
        // URL; otherwise a cancel button is added whose handler does nothing of its own.
        if (version != null) {
            int code = Integer.parseInt(version.getCode());
            if (code > mCurVisionCode) {
                final String url = version.getUrl();
                String msg = version.getDes();

                if (msg.contains(";")) {
                    String[] temps = msg.split(";");
                    msg = "";
                    for (int i = 0; i < temps.length; i++) {
                        if (i == 0) {
                            msg += temps[i];
                        } else {
                            msg += "\n" + temps[i];
                        }
                    }
                }

                if (version.getIs_update() != null && "1".equals(version.getIs_update())) {//强制更新
                    new AlertDialog(this).builder().setTitle("版本升级").setMsg(msg).setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.downLoad(MainActivity.this, url);
                                }
                            }).show();

                } else {//不强制更新
                    new AlertDialog(this).builder().setTitle("版本升级").setMsg(msg).setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.downLoad(MainActivity.this, url);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            }
        }
    }

    /**
     * Shared by all instances; null until commitUniqueID runs with phone-state permission, and
     * read by initCarUrl.
     */
    protected static volatile String uniqueId;

    /**
     * Derives a UUID from hashes of the device id, SIM serial and ANDROID_ID: the ANDROID_ID hash
     * forms the high half, and the low half packs the device id hash above the serial hash. A
     * missing value is hashed as the text null because each is joined with an empty string, so the
     * same inputs always give the same id.
     */
    public static void commitUniqueID(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice = "" + tm.getDeviceId();
            String tmSerial = "" + tm.getSimSerialNumber();
            String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            uniqueId = deviceUuid.toString();
        }
    }
}
