/*
 * Shared constants: event and handler message ids, HTTP request settings, SharedPreferences keys,
 * broadcast action names, share and API addresses, and storage paths on external storage.
 * AppApplication uses REQ_TIMEOUT for the HTTP client and builds its cache folder and share image
 * under Cache_Dir.
 */
package com.lanvelio.mum.common.data;

import android.os.Environment;

public class Constants {

    /**
     * These event ids (0x1000, 0x2000, 0x2001) and the handler ids 0x3001–0x3003 are all distinct,
     * so one switch can tell them apart.
     */
    public final static int USERLOGINLOGOUT = 0x1000;           //登录true,登出false

    public final static int UserOrderStatus = 0x2000;           //订阅状态

    public final static int PushStyleStatus = 0x2001;           //推送聊天消息

    public static final int Max_Img_Height = 500;
    public static final int Width_Img_Change = 400;

    public static final String api = "http://api.example/gethost.php";

    public static final String appid = "1";               //应用id(1:android;2:ios;3:web)

    public static final String ct = "android";            //ios/web

    public static final String debug = "1";               //debug(1:测试;2:正式)

    public static final boolean DEBUG_LOG = false;

    /**
     * 35 * 1000 = 35000, passed to OkHttpFinal's setTimeout by AppApplication.
     */
    public final static int REQ_TIMEOUT = 35 * 1000;

    public static final String IMAGEURL = "http://api.example/uploadimg/user/base.png"; //默认头像

    public final static String Intent_Extra_Param = "Intent_Extra_Param";

    public final static int Screen_Padding = 40;
    /**
     *  --业务定义--
     */
    public static final int Handler_HttpRequestSuccess = 0x3001;
    public static final int Handler_HttpRequestFail = 0x3002;

    public static final String SharedPrefs_BNewNotice = "SharedPrefs_BNewNotice";   //消息提醒
    public static final String SharedPrefs_FollowSuced_Push = "SharedPrefs_FollowSuced_Push";   //关注成功推送

    /**
     * These paths are read from the external storage root once, when the class loads.
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * The value ends with a slash; AppApplication creates this folder at startup and puts its HTTP
     * cache folder and the share image under it.
     */
    public static final String Cache_Dir = Environment.getExternalStorageDirectory() + "/mami/";      //缓存目录
    public static final String url = "http://share.example/app/details";      //分享app链接

    /**
     * Broadcast
     */
    public static final String Broadcast_NewMsg = "Broadcast_NewMsg";       //接收到新消息
    public static final String Broadcast_UpdateOrder = "Broadcast_UpdateOrder";       //订单更新

    public static final int Handler_DialogOkButtonClicked = 0x3003; //Dialog确定按钮点击

    public static final String bFirstFlag = "bfirstflag";

    public final static String SharedPrefs_PopupAdver = "SharedPrefs_PopupAdver";

    public static final String WXAppID = "YOUR_WECHAT_APP_ID";  //微信appkey
    public static final int CHANNELTYPE = 12;
    /**
     * This field is not final, so it can be reassigned; AppApplication.saveShareImage writes the
     * app icon to this path once.
     */
    public static String Share_app_img =Constants.Cache_Dir+"/share_app.png";

}
