// Stand-in for the Android Support Library's v7 OrientationHelper (no reachable registry serves
// it): the orientation constants the layout managers share.
package android.support.v7.widget;

public final class OrientationHelper {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private OrientationHelper() {
    }
}
