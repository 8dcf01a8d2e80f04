// Stand-in for the Android Support Library's v4 FragmentTransaction (no reachable registry serves
// it): wraps a platform android.app.FragmentTransaction and applies each operation to the platform
// fragment that hosts the given support fragment (see Fragment.Host).
package android.support.v4.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction mPlatform;

    FragmentTransaction(android.app.FragmentTransaction platform) {
        mPlatform = platform;
    }

    /** Adds a fragment without a view container (a headless fragment), found again by its tag. */
    public FragmentTransaction add(Fragment fragment, String tag) {
        mPlatform.add(fragment.getHostFragment(), tag);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        mPlatform.add(containerViewId, fragment.getHostFragment());
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mPlatform.add(containerViewId, fragment.getHostFragment(), tag);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mPlatform.remove(fragment.getHostFragment());
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mPlatform.show(fragment.getHostFragment());
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        mPlatform.hide(fragment.getHostFragment());
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        mPlatform.attach(fragment.getHostFragment());
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        mPlatform.detach(fragment.getHostFragment());
        return this;
    }

    public int commitAllowingStateLoss() {
        return mPlatform.commitAllowingStateLoss();
    }

    public void commitNowAllowingStateLoss() {
        mPlatform.commitNowAllowingStateLoss();
    }
}
