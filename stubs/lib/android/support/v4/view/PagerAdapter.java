// Stand-in for the Android Support Library's v4 PagerAdapter (no reachable registry serves it):
// supplies the pages of a ViewPager and tells it when they change.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    /** getItemPosition: the item keeps its position. */
    public static final int POSITION_UNCHANGED = -1;
    /** getItemPosition: the item is no longer in the adapter. */
    public static final int POSITION_NONE = -2;

    private ViewPager mViewPager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    /** Called before the pager changes which pages it holds. */
    public void startUpdate(ViewGroup container) {
    }

    /**
     * Creates the page for the position, adds its view to the container and returns the key
     * object of the page. Every adapter must override it.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    /** Removes the page for the position from the container. Every adapter must override it. */
    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /** Tells the adapter which page is the current one. */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    /** Called when the pager has finished changing which pages it holds. */
    public void finishUpdate(ViewGroup container) {
    }

    /** The new position of the page's object after a data change, or one of the POSITION_ values. */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public void notifyDataSetChanged() {
        synchronized (this) {
            // Only the attached pager is told; the library's adapter also notifies registered
            // DataSetObservers, which this stub cannot hold.
            if (mViewPager != null) {
                mViewPager.dataSetChanged();
            }
        }
    }

    void setViewPager(ViewPager viewPager) {
        synchronized (this) {
            mViewPager = viewPager;
        }
    }
}
