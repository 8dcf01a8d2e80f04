/*
 * Sets up the app process: on start it caches the app icon as a PNG on external storage, records
 * the version name, starts sharing and JPush, then configures the shared OkHttpFinal client and
 * creates the storage directory. Other app-wide state (API base address, request URL, coordinates,
 * push registration id, settings and menu lists) lives in static fields with static getters and
 * setters, so any class can read it without a Context. The HTTP cache object is built when the
 * class loads, before onCreate runs. getContext returns null until onCreate or setContext has run.
 */
package com.lanvelio.mum.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.jpush.android.api.JPushInterface;

import com.lanvelio.mum.R;
import com.lanvelio.mum.common.data.Constants;
import com.lanvelio.mum.module.main.bean.MenuBean;
import com.lanvelio.mum.module.recommend.bean.SettingBean;
import com.lanvelio.mum.share.ShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cache;
import okhttp3.Headers;
import okhttp3.Interceptor;

import okhttpfinal.OkHttpFinal;
import okhttpfinal.OkHttpFinalConfiguration;
import okhttpfinal.Part;

public class AppApplication extends Application {

    private static String baseApi = "";          //接口基地址

    /**
     * 1024 * 1024 * 80 = 83,886,080 bytes (80 MiB), the size limit given to the OkHttp Cache.
     */
    private final static long cacheSize = 1024 * 1024 * 80;

    private static String versionName = "";

    private static Context mContext = null;

    /**
     * The cache folder path is built from Constants.Cache_Dir once, when the class loads.
     */
    private static String cachedirectory = Constants.Cache_Dir + "/caches";

    /**
     * This one Cache instance is handed to the OkHttpFinal configuration in initOkHttpFinal, so
     * requests made through OkHttpFinal share it.
     */
    private static Cache cache = new Cache(new File(cachedirectory), cacheSize);

    private static String latitude;

    private static String longitude;
    private static String regid;

    public static void setContext(Context context) {
        AppApplication.mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    private static volatile AppApplication mInstance = null;
    private static String requestBaseUrl;
    private static List<SettingBean> settingBeans;
    private static List<MenuBean> menuBeans;

    /**
     * Double-checked locking: the volatile field and the second null check inside the synchronized
     * block keep two racing threads from each creating an instance.
     */
    public static AppApplication getInstance() {
        if (mInstance == null) {
            synchronized (AppApplication.class) {
                if (mInstance == null) {
                    mInstance = new AppApplication();
                }
            }
        }
        return mInstance;
    }

    public AppApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that the later getRegistrationID(mContext) call has a context.
        mContext = this;
        // Runs before createDir, so it creates Cache_Dir itself when the folder is missing.
        saveShareImage();               //缓存分享图片
        initVersionName();
        ShareUtils.init(getApplicationContext());
        JPushInterface.init(this);
        JPushInterface.setDebugMode(false);
        // Stores the JPush registration id as read right after init; other classes read it through
        // getRegid.
        setRegid(JPushInterface.getRegistrationID(mContext));

        initOkHttpFinal();
    }

    private void initOkHttpFinal() {

        // The params, headers and interceptor lists are all empty, so no extra parameters, headers
        // or interceptors are added to requests.
        List<Part> commomParams = new ArrayList<>();

        Headers commonHeaders = new Headers.Builder().build();
        List<Interceptor> interceptorList = new ArrayList<>();

        // The timeout is Constants.REQ_TIMEOUT, 35 * 1000 = 35000.
        OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration.Builder()
                .setCommenParams(commomParams)
                .setCommenHeaders(commonHeaders)
                .setTimeout(Constants.REQ_TIMEOUT)
                .setCache(cache)
                .setInterceptors(interceptorList)
                .setDebug(false);

        OkHttpFinal.getInstance().init(builder.build());

        createDir();
    }

    /**
     * 初始化应用存储路径
     */
    private void createDir() {

        // mkdirs also creates any missing parent folders; its result is not checked.
        File fileApplication = new File(Constants.Cache_Dir);
        if (!fileApplication.exists())
            fileApplication.mkdirs();   //创建应用存储目录

    }

    private void initVersionName() {
        String name = "";
        // If the package lookup fails, name keeps its initial value and versionName is set to that
        // instead of null.
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            name = packInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionName = name;

    }


    /**
     * Writes the PNG only when the file does not exist yet, so it is produced once and reused on
     * later starts.
     */
    public void saveShareImage() {
        File file = null;
        try {
            file = new File(Constants.Share_app_img);
            if (!file.exists()) {
                File cacheDir = new File(Constants.Cache_Dir);
                if (!cacheDir.exists())
                    cacheDir.mkdirs();

                file.createNewFile();
                Bitmap bt = BitmapFactory.decodeResource(this.getResources(), R.mipmap.app_icon);
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality value of 100 does not change the output.
                    bt.compress(Bitmap.CompressFormat.PNG, 100, fout);
                } finally {
                    // The finally block closes the stream even if compress throws.
                    fout.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String latitude) {
        AppApplication.latitude = latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        AppApplication.longitude = longitude;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static void setVersionName(String versionName) {
        AppApplication.versionName = versionName;
    }

    public static String getRegid() {
        return regid;
    }

    public static void setRegid(String regid) {
        AppApplication.regid = regid;
    }

    public static String getRequestBaseUrl() {
        return requestBaseUrl;
    }

    public static void setRequestBaseUrl(String requestBaseUrl) {
        AppApplication.requestBaseUrl = requestBaseUrl;
    }

    public static List<SettingBean> getSettingBeans() {
        return settingBeans;
    }

    public static void setSettingBeans(List<SettingBean> settingBeans) {
        AppApplication.settingBeans = settingBeans;
    }

    public static String getBaseApi() {
        return baseApi;
    }

    public static void setBaseApi(String baseApi) {
        AppApplication.baseApi = baseApi;
    }

    public static List<MenuBean> getMenuBeans() {
        return menuBeans;
    }

    public static void setMenuBeans(List<MenuBean> menuBeans) {
        AppApplication.menuBeans = menuBeans;
    }
}
