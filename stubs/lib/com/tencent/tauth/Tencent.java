// Stand-in for the Tencent QQ open SDK's Tencent entry point (no reachable registry serves the SDK,
// and there is no QQ app here): sharing needs the QQ app, so shareToQQ and shareToQzone report
// through the caller's IUiListener, on the UI thread, that QQ is not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Tencent {

    private static final String TAG = "Tencent";

    /** errorCode for a call that needs the QQ app when it is not installed. */
    private static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new Tencent(appId, app);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled(activity, "shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled(activity, "shareToQzone", params, listener);
    }

    private void reportNotInstalled(Activity activity, String call, Bundle params, final IUiListener listener) {
        String title = params == null ? null : params.getString("title");
        final UiError error = new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed",
                call + " (appId " + appId + ", title " + title + ") needs the QQ app, which "
                        + context.getPackageName() + " cannot reach here");
        Log.w(TAG, error.toString());
        if (listener == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
