// Stand-in for the Android Support Library's v4 FragmentManager (no reachable registry serves it):
// wraps the platform android.app.FragmentManager, which does the real work on the platform
// fragments that host the support fragments (see Fragment.Host).
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager mPlatform;

    FragmentManager(android.app.FragmentManager platform) {
        if (platform == null) {
            throw new NullPointerException("platform FragmentManager");
        }
        mPlatform = platform;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mPlatform.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        return Fragment.fromPlatform(mPlatform.findFragmentByTag(tag));
    }
}
