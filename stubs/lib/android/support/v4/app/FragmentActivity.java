// Stand-in for the Android Support Library's v4 FragmentActivity (no reachable registry serves
// it): a platform Activity whose support fragment manager wraps the platform fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    private FragmentManager mSupportFragmentManager;

    /** The manager of this activity's support fragments; the same object on every call. */
    public FragmentManager getSupportFragmentManager() {
        android.app.FragmentManager platform = getFragmentManager();
        if (mSupportFragmentManager == null || mSupportFragmentManager.mPlatform != platform) {
            mSupportFragmentManager = new FragmentManager(platform);
        }
        return mSupportFragmentManager;
    }
}
