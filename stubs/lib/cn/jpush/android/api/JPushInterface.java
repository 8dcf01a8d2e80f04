// Stand-in for the JPush SDK's JPushInterface (JiGuang push service; no reachable registry serves
// it, and there is no push service here): nothing registers, so there is no registration id ("").
// In debug mode each call (init, and onResume/onPause, which JPush reports as page statistics) is
// logged.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        log("init for " + context.getPackageName() + " (no push service: not registered)");
    }

    /** The id the push service gave this device; "" as no push service registers it here. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getName());
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
