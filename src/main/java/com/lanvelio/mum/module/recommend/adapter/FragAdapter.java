package com.lanvelio.mum.module.recommend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager, one fragment per page, taken from the caller's list (kept by reference:
 * change the list, then call notifyDataSetChanged()). Like FragmentPagerAdapter, each page's
 * fragment is added into the pager through the FragmentManager, and a page that leaves the
 * offscreen range is detached, keeping the fragment. A fragment that is no longer in the list
 * counts as gone (POSITION_NONE) and is removed.
 * <p>
 * The page shown gets setUserVisibleHint(true), the others false. The true call is made once the
 * fragment has been added (after the transaction of that update ran), so it can use its activity.
 */
public class FragAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private final List<Fragment> mFragments;
    private FragmentTransaction mCurTransaction;
    /**
     * Fragments added or attached in the open transaction. They are not isAdded() until
     * finishUpdate commits, so this list stops a second add in the same update.
     */
    private final List<Fragment> mPending = new ArrayList<>();
    private Fragment mCurrentPrimaryItem;
    /**
     * True while the shown fragment still waits for setUserVisibleHint(true) until the commit in
     * finishUpdate.
     */
    private boolean mPrimaryPending;

    public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
        mFragmentManager = fm;
        mFragments = fragments;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    /**
     * Returns the fragment of the page, adding it to the pager (or attaching it again) if it is
     * not there yet. For a page already shown it only returns the fragment.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        // Already queued in this update; adding the same fragment twice in one transaction would
        // throw.
        if (mPending.contains(fragment)) {
            return fragment;
        }
        // Still attached from an earlier update, so there is nothing to do.
        if (fragment.isAdded() && !fragment.isDetached()) {
            return fragment;
        }
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detached earlier by destroyItem. Attaching reuses the instance and its state instead of
        // adding it anew.
        if (fragment.isAdded()) {
            mCurTransaction.attach(fragment);
        } else {
            mCurTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), position));
        }
        mPending.add(fragment);
        // Pages other than the shown one start hidden; the shown one keeps its hint.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Still in the list, so detach and keep the instance for when the page returns. Gone from
        // the list, so remove it and stop treating it as the shown page.
        if (mFragments.contains(fragment)) {
            mCurTransaction.detach(fragment);
        } else {
            mCurTransaction.remove(fragment);
            if (fragment == mCurrentPrimaryItem) {
                mCurrentPrimaryItem = null;
                mPrimaryPending = false;
            }
        }
        // Taken off the pending list, so a later instantiateItem in the same update queues it
        // again.
        mPending.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                // The previous page is hidden first, so two pages never report as visible
                // together.
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            mCurrentPrimaryItem = fragment;
            mPrimaryPending = fragment != null;
            // Already committed, so it is shown now. Otherwise finishUpdate shows it once the add
            // has run.
            if (fragment != null && !mPending.contains(fragment) && fragment.isAdded()) {
                mPrimaryPending = false;
                fragment.setUserVisibleHint(true);
            }
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            FragmentTransaction transaction = mCurTransaction;
            // Cleared before the commit, so a call back into the adapter during the commit starts
            // a new transaction instead of reusing this one.
            mCurTransaction = null;
            // Commits immediately so the fragments are added before the visibility hint below.
            // Allowing state loss lets a page change after the state save go through.
            transaction.commitNowAllowingStateLoss();
        }
        // Pending only covers one update; everything queued has now been committed.
        mPending.clear();
        if (mPrimaryPending && mCurrentPrimaryItem != null && mCurrentPrimaryItem.isAdded()) {
            mPrimaryPending = false;
            mCurrentPrimaryItem.setUserVisibleHint(true);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A fragment whose view is not created yet has a null view and matches no page.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragments.indexOf(object);
        // Looks the fragment up in the list. A moved fragment keeps its page; a removed one gets
        // POSITION_NONE, and destroyItem then removes it.
        return index >= 0 ? index : POSITION_NONE;
    }

    private static String makeFragmentName(int viewId, int position) {
        // For example "android:switcher:7:1" for container id 7 and page 1.
        return "android:switcher:" + viewId + ":" + position;
    }
}
