// Stand-in for the Android Support Library's v4 ActivityCompat (no reachable registry serves it):
// hands each call on to the platform Activity methods (runtime permissions exist on every API
// level this app is built for).
package android.support.v4.app;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    public static void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions,
            int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
