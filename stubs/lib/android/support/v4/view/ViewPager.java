// Stand-in for the Android Support Library's v4 ViewPager (no reachable registry serves it): shows
// the pages of a PagerAdapter side by side, one page wide each, keeps the current page and up to
// the offscreen limit on each side instantiated, and moves between pages through setCurrentItem or
// a horizontal swipe, reporting the scroll, the selected page and the scroll state to its
// OnPageChangeListeners.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages here are always the full client width. Unlike the library's ViewPager, it has no page
 * margin, per-page width, decor views, edge glow, keyboard paging, page transformer, saved state
 * or way to remove a page-change listener. A settle posts a runnable each animation frame instead
 * of advancing in computeScroll.
 */
public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final int DEFAULT_OFFSCREEN_PAGES = 1;
    private static final int MAX_SETTLE_DURATION = 600; // ms
    private static final int MIN_DISTANCE_FOR_FLING = 25; // dips
    private static final int MIN_FLING_VELOCITY = 400; // dips per second
    private static final int INVALID_POINTER = -1;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /** A page the pager holds: the adapter's key object and its position. */
    private static class ItemInfo {
        final Object object;
        int position;

        ItemInfo(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private static final Interpolator QUINTIC = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private PagerAdapter mAdapter;
    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private int mCurItem;
    private int mOffscreenPageLimit = DEFAULT_OFFSCREEN_PAGES;
    private boolean mFirstLayout = true;
    private boolean mInLayout;

    private final List<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<>();
    private int mScrollState = SCROLL_STATE_IDLE;

    private final Scroller mScroller;
    private final Runnable mSettleStep = new Runnable() {
        @Override
        public void run() {
            settleStep();
        }
    };

    private final int mTouchSlop;
    private final int mFlingDistance;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private boolean mIsBeingDragged;
    private boolean mIsUnableToDrag;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private float mLastMotionX;
    private float mLastMotionY;
    private int mActivePointerId = INVALID_POINTER;
    private final VelocityTracker mVelocity = VelocityTracker.obtain();

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, QUINTIC);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.setViewPager(null);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            // The library's ViewPager also removes the page views left in the pager at this point,
            // while this stub leaves removing them to the adapter's destroyItem.
            mItems.clear();
            stopSettling();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.setViewPager(this);
            boolean wasFirstLayout = mFirstLayout;
            mFirstLayout = true;
            if (!wasFirstLayout) {
                populate(mCurItem);
            } else {
                requestLayout();
            }
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, !mFirstLayout, false, 0);
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    /** Pages kept on each side of the current one; values below 1 count as 1. */
    public void setOffscreenPageLimit(int limit) {
        if (limit < DEFAULT_OFFSCREEN_PAGES) {
            limit = DEFAULT_OFFSCREEN_PAGES;
        }
        if (limit != mOffscreenPageLimit) {
            mOffscreenPageLimit = limit;
            populate(mCurItem);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.add(listener);
    }

    private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        // With no pages the library's ViewPager just returns here, while this stub also resets the
        // current item to 0 and populates, which destroys every page it held.
        if (count <= 0) {
            mCurItem = 0;
            populate(0);
            return;
        }
        if (!always && mCurItem == item && !mItems.isEmpty()) {
            return;
        }
        item = Math.max(0, Math.min(item, count - 1));
        boolean dispatchSelected = mCurItem != item;
        if (mFirstLayout) {
            mCurItem = item;
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            requestLayout();
        } else {
            populate(item);
            scrollToItem(item, smoothScroll, velocity, dispatchSelected);
        }
    }

    private void scrollToItem(int item, boolean smoothScroll, int velocity, boolean dispatchSelected) {
        int destX = getClientWidth() * item;
        if (smoothScroll) {
            smoothScrollTo(destX, velocity);
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
        } else {
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            completeScroll();
            scrollTo(destX, 0);
            pageScrolled(destX);
        }
    }

    /**
     * Makes the adapter hold exactly the pages within the offscreen limit around newCurrentItem:
     * destroys the others, instantiates the missing ones and marks the current one as primary.
     * Waits until the pager is attached to a window, as pages may need the window's views.
     */
    void populate(int newCurrentItem) {
        mCurItem = newCurrentItem;
        if (mAdapter == null || getWindowToken() == null) {
            return;
        }
        // The library's ViewPager throws IllegalStateException here when the adapter's count
        // changed without notifyDataSetChanged, while this stub has no such check and simply uses
        // the new count.
        int count = mAdapter.getCount();
        int start = Math.max(0, mCurItem - mOffscreenPageLimit);
        int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        mAdapter.startUpdate(this);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            if (ii.position < start || ii.position > end) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        if (count > 0) {
            addItemIfMissing(mCurItem);
            for (int pos = mCurItem - 1; pos >= start; pos--) {
                addItemIfMissing(pos);
            }
            for (int pos = mCurItem + 1; pos <= end; pos++) {
                addItemIfMissing(pos);
            }
        }
        ItemInfo current = infoForPosition(mCurItem);
        mAdapter.setPrimaryItem(this, mCurItem, current != null ? current.object : null);
        mAdapter.finishUpdate(this);
    }

    private void addItemIfMissing(int position) {
        if (infoForPosition(position) != null) {
            return;
        }
        ItemInfo ii = new ItemInfo(mAdapter.instantiateItem(this, position), position);
        int index = 0;
        while (index < mItems.size() && mItems.get(index).position < position) {
            index++;
        }
        mItems.add(index, ii);
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    /** Called by the adapter's notifyDataSetChanged: moves or drops pages as the adapter says. */
    void dataSetChanged() {
        int count = mAdapter.getCount();
        boolean needPopulate = mItems.size() < mOffscreenPageLimit * 2 + 1 && mItems.size() < count;
        int newCurItem = mCurItem;
        boolean updating = false;
        for (int i = 0; i < mItems.size(); i++) {
            ItemInfo ii = mItems.get(i);
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                mItems.remove(i);
                i--;
                if (!updating) {
                    mAdapter.startUpdate(this);
                    updating = true;
                }
                mAdapter.destroyItem(this, ii.position, ii.object);
                needPopulate = true;
                if (mCurItem == ii.position) {
                    newCurItem = Math.max(0, Math.min(mCurItem, count - 1));
                }
                continue;
            }
            if (ii.position != newPos) {
                if (ii.position == mCurItem) {
                    newCurItem = newPos;
                }
                ii.position = newPos;
                needPopulate = true;
            }
        }
        if (updating) {
            mAdapter.finishUpdate(this);
        }
        for (int i = 1; i < mItems.size(); i++) {
            ItemInfo ii = mItems.get(i);
            int j = i - 1;
            while (j >= 0 && mItems.get(j).position > ii.position) {
                mItems.set(j + 1, mItems.get(j));
                j--;
            }
            mItems.set(j + 1, ii);
        }
        if (!mItems.isEmpty() && mItems.get(mItems.size() - 1).position >= count) {
            needPopulate = true;
        }
        if (needPopulate) {
            setCurrentItemInternal(newCurItem, false, true, 0);
            requestLayout();
        }
    }

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mInLayout) {
            // A page added while the pager is measuring is measured and laid out in this pass.
            addViewInLayout(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFirstLayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSettling();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int childHeight = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        mInLayout = true;
        populate(mCurItem);
        mInLayout = false;
        int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(widthSpec, heightSpec);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            completeScroll();
            scrollTo((w - getPaddingLeft() - getPaddingRight()) * mCurItem, getScrollY());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pageWidth = r - l - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || mAdapter == null) {
                continue;
            }
            ItemInfo ii = infoForChild(child);
            if (ii != null) {
                int left = getPaddingLeft() + pageWidth * ii.position;
                int top = getPaddingTop();
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
        if (mFirstLayout) {
            scrollToItem(mCurItem, false, 0, false);
        }
        mFirstLayout = false;
    }

    /** Reports the scroll position xpos as a page index plus the offset into the next page. */
    private void pageScrolled(int xpos) {
        if (mAdapter == null || mAdapter.getCount() == 0 || mItems.isEmpty()) {
            return;
        }
        int width = getClientWidth();
        if (width <= 0) {
            return;
        }
        int position = xpos / width;
        int offsetPixels = xpos - position * width;
        onPageScrolled(position, (float) offsetPixels / width, offsetPixels);
    }

    /** Called as the pages scroll; tells the listeners. */
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        for (OnPageChangeListener listener : new ArrayList<>(mOnPageChangeListeners)) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    private void dispatchOnPageSelected(int position) {
        for (OnPageChangeListener listener : new ArrayList<>(mOnPageChangeListeners)) {
            listener.onPageSelected(position);
        }
    }

    private void setScrollState(int newState) {
        if (mScrollState == newState) {
            return;
        }
        mScrollState = newState;
        for (OnPageChangeListener listener : new ArrayList<>(mOnPageChangeListeners)) {
            listener.onPageScrollStateChanged(newState);
        }
    }

    private void smoothScrollTo(int x, int velocity) {
        int sx = getScrollX();
        int dx = x - sx;
        if (dx == 0) {
            completeScroll();
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        int width = getClientWidth();
        if (width <= 0 || !isAttachedToWindow()) {
            completeScroll();
            scrollTo(x, 0);
            pageScrolled(x);
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        int duration;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            // The library bases a fling's duration on a half page width scaled by a distance
            // influence, not on dx itself, so fling settle times here differ from it.
            duration = 4 * Math.round(1000 * Math.abs((float) dx / velocity));
        } else {
            duration = (int) (((float) Math.abs(dx) / width + 1) * 100);
        }
        duration = Math.min(duration, MAX_SETTLE_DURATION);
        removeCallbacks(mSettleStep);
        mScroller.startScroll(sx, 0, dx, 0, duration);
        setScrollState(SCROLL_STATE_SETTLING);
        postOnAnimation(mSettleStep);
    }

    /** One animation frame of a settle: scrolls to where the scroller is now. */
    private void settleStep() {
        if (mScrollState != SCROLL_STATE_SETTLING) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            if (x != getScrollX()) {
                scrollTo(x, 0);
                pageScrolled(x);
            }
            if (!mScroller.isFinished()) {
                postOnAnimation(mSettleStep);
                return;
            }
        }
        completeScroll();
    }

    /** Ends a running settle at its final position. */
    private void completeScroll() {
        if (mScrollState == SCROLL_STATE_SETTLING) {
            removeCallbacks(mSettleStep);
            mScroller.abortAnimation();
            int x = mScroller.getFinalX();
            if (x != getScrollX()) {
                scrollTo(x, 0);
                pageScrolled(x);
            }
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    /** Stops a running settle where it is. */
    private void stopSettling() {
        removeCallbacks(mSettleStep);
        mScroller.abortAnimation();
        if (mScrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            resetTouch();
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (mIsBeingDragged) {
                return true;
            }
            if (mIsUnableToDrag) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionX = mInitialMotionX = ev.getX();
                mLastMotionY = mInitialMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                mIsUnableToDrag = false;
                mVelocity.clear();
                if (mScrollState == SCROLL_STATE_SETTLING
                        && Math.abs(mScroller.getFinalX() - mScroller.getCurrX()) > mTouchSlop) {
                    // Catch the settling pages and drag them from here.
                    removeCallbacks(mSettleStep);
                    mScroller.abortAnimation();
                    populate(mCurItem);
                    mIsBeingDragged = true;
                    requestParentDisallowInterceptTouchEvent(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                } else {
                    completeScroll();
                    mIsBeingDragged = false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                float xDiff = Math.abs(x - mLastMotionX);
                float yDiff = Math.abs(y - mInitialMotionY);
                // The library's ViewPager first lets a child that can scroll horizontally take the
                // move through its canScroll check. This stub has no such check, so a horizontal
                // move past the slop goes to the pager even over such a child.
                if (xDiff > mTouchSlop && xDiff * 0.5f > yDiff) {
                    startDrag(x);
                    mLastMotionY = y;
                } else if (yDiff > mTouchSlop) {
                    mIsUnableToDrag = true;
                }
                if (mIsBeingDragged) {
                    performDrag(x);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            default:
                break;
        }
        mVelocity.addMovement(ev);
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }
        mVelocity.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                removeCallbacks(mSettleStep);
                mScroller.abortAnimation();
                populate(mCurItem);
                mLastMotionX = mInitialMotionX = ev.getX();
                mLastMotionY = mInitialMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                mVelocity.clear();
                mVelocity.addMovement(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    resetTouch();
                    break;
                }
                float x = ev.getX(index);
                if (!mIsBeingDragged) {
                    float xDiff = Math.abs(x - mLastMotionX);
                    float yDiff = Math.abs(ev.getY(index) - mLastMotionY);
                    if (xDiff > mTouchSlop && xDiff > yDiff) {
                        startDrag(x);
                    }
                }
                if (mIsBeingDragged) {
                    performDrag(x);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mIsBeingDragged) {
                    int index = ev.findPointerIndex(mActivePointerId);
                    float x = index >= 0 ? ev.getX(index) : mLastMotionX;
                    mVelocity.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocity = (int) mVelocity.getXVelocity(mActivePointerId);
                    int width = getClientWidth();
                    int scrollX = getScrollX();
                    int currentPage = width > 0 ? scrollX / width : mCurItem;
                    float pageOffset = width > 0 ? (float) (scrollX - currentPage * width) / width : 0;
                    int totalDelta = (int) (x - mInitialMotionX);
                    int nextPage = determineTargetPage(currentPage, pageOffset, velocity, totalDelta);
                    setCurrentItemInternal(nextPage, true, true, velocity);
                }
                resetTouch();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (mIsBeingDragged) {
                    scrollToItem(mCurItem, true, 0, false);
                }
                resetTouch();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                mLastMotionX = ev.getX(index);
                mActivePointerId = ev.getPointerId(index);
                mVelocity.clear();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag(float x) {
        mIsBeingDragged = true;
        requestParentDisallowInterceptTouchEvent(true);
        mLastMotionX = x - mInitialMotionX > 0 ? mInitialMotionX + mTouchSlop : mInitialMotionX - mTouchSlop;
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    /** Follows the finger to x, within the pages the pager holds. */
    private void performDrag(float x) {
        float deltaX = mLastMotionX - x;
        mLastMotionX = x;
        int width = getClientWidth();
        if (mItems.isEmpty() || width <= 0) {
            return;
        }
        float leftBound = width * mItems.get(0).position;
        float rightBound = width * mItems.get(mItems.size() - 1).position;
        float scrollX = Math.max(leftBound, Math.min(rightBound, getScrollX() + deltaX));
        mLastMotionX += scrollX - (int) scrollX;
        scrollTo((int) scrollX, getScrollY());
        pageScrolled((int) scrollX);
    }

    private int determineTargetPage(int currentPage, float pageOffset, int velocity, int deltaX) {
        int target;
        if (Math.abs(deltaX) > mFlingDistance && Math.abs(velocity) > mMinimumVelocity) {
            // A fling goes on to the page it moves towards.
            target = velocity > 0 ? currentPage : currentPage + 1;
        } else {
            // A slow release goes to the page that shows most, leaning to the current page.
            float truncator = currentPage >= mCurItem ? 0.4f : 0.6f;
            target = currentPage + (int) (pageOffset + truncator);
        }
        if (!mItems.isEmpty()) {
            target = Math.max(mItems.get(0).position, Math.min(target, mItems.get(mItems.size() - 1).position));
        }
        return target;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) == mActivePointerId) {
            int newIndex = index == 0 ? 1 : 0;
            mLastMotionX = ev.getX(newIndex);
            mActivePointerId = ev.getPointerId(newIndex);
            mVelocity.clear();
        }
    }

    private void resetTouch() {
        mIsBeingDragged = false;
        mIsUnableToDrag = false;
        mActivePointerId = INVALID_POINTER;
        mVelocity.clear();
        if (mScrollState == SCROLL_STATE_DRAGGING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void requestParentDisallowInterceptTouchEvent(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
