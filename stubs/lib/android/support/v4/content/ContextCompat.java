// Stand-in for the Android Support Library's v4 ContextCompat (no reachable registry serves it):
// hands each call on to the platform Context methods.
package android.support.v4.content;

import android.content.Context;
import android.support.annotation.NonNull;

public class ContextCompat {

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process. */
    public static int checkSelfPermission(@NonNull Context context, @NonNull String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkSelfPermission(permission);
    }
}
