// Stand-in for okhttpfinal's ILogger (the okhttp-final library; no reachable registry serves it):
// a small static logger over android.util.Log; debug lines only when the configuration's debug is on.
package okhttpfinal;

import android.util.Log;

public class ILogger {

    private static final String DEFAULT_TAG = "OkHttpFinal";

    static boolean debug = false;

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
    }

    private static String tagOf(String tag) {
        return tag == null || tag.length() == 0 ? DEFAULT_TAG : tag;
    }
}
