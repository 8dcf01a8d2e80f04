// Stand-in for the JPush SDK's JPushInterface (JiGuang push service; no reachable registry serves
// it, and there is no push service here): init records that push was set up, but nothing registers,
// so there is no registration id (""). onResume/onPause keep which page is in front, which JPush
// would report as page statistics; in debug mode each call is logged.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;
    private static Context appContext;
    private static String resumedPage;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        log("init for " + appContext.getPackageName() + " (no push service: not registered)");
    }

    /** The id the push service gave this device; "" as no push service registers it here. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void onResume(Context context) {
        resumedPage = context.getClass().getName();
        log("onResume " + resumedPage);
    }

    public static void onPause(Context context) {
        String page = context.getClass().getName();
        if (page.equals(resumedPage)) {
            resumedPage = null;
        }
        log("onPause " + page);
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
