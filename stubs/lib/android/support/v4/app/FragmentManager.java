// Stand-in for the Android Support Library's v4 FragmentManager (no reachable registry serves it):
// wraps the platform android.app.FragmentManager, which does the real work on the platform
// fragments that host the support fragments (see Fragment.Host).
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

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

    public boolean executePendingTransactions() {
        return mPlatform.executePendingTransactions();
    }

    public Fragment findFragmentByTag(String tag) {
        return Fragment.fromPlatform(mPlatform.findFragmentByTag(tag));
    }

    public Fragment findFragmentById(int id) {
        return Fragment.fromPlatform(mPlatform.findFragmentById(id));
    }

    /** The support fragments currently added to this manager, in the order they were added. */
    public List<Fragment> getFragments() {
        List<Fragment> result = new ArrayList<>();
        for (android.app.Fragment platform : mPlatform.getFragments()) {
            Fragment fragment = Fragment.fromPlatform(platform);
            if (fragment != null) {
                result.add(fragment);
            }
        }
        return result;
    }

    public boolean isDestroyed() {
        return mPlatform.isDestroyed();
    }

    // Two wrappers of the same platform manager are the same manager (Glide keys a map by it).
    @Override
    public boolean equals(Object o) {
        return o instanceof FragmentManager && ((FragmentManager) o).mPlatform == mPlatform;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(mPlatform);
    }

    @Override
    public String toString() {
        return "FragmentManager{" + mPlatform + "}";
    }
}
