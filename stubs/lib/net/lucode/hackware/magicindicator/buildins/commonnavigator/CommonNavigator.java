// Stand-in for MagicIndicator's CommonNavigator
// (net.lucode.hackware.magicindicator.buildins.commonnavigator; no reachable registry serves the
// library): a horizontally scrollable row with one title view per page from its adapter and the
// adapter's indicator (if any) laid over the selected title. The pager's events select titles, slide
// the selection between titles while scrolling and keep the selected title in view.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's CommonNavigator has more settings: an adjust mode that spreads the titles over the
 * width, follow-touch, smooth and pivot scrolling, and indicator-on-top. This stub has only
 * skim-over.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_SETTLING = 2;

    private CommonNavigatorAdapter mAdapter;
    private boolean mSkimOver;

    private HorizontalScrollView mScrollView;
    private FrameLayout mContent;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private IPagerIndicator mIndicator;

    private int mCurrentIndex;
    private int mLastIndex;
    private int mScrollState = SCROLL_STATE_IDLE;
    /** Page position the indicator is drawn at, e.g. 1.5 is half-way between the second and third. */
    private float mScrollPosition;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * When true, a jump over several pages leaves the titles in between untouched.
     */
    public void setSkimOver(boolean skimOver) {
        mSkimOver = skimOver;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mCurrentIndex = 0;
        mLastIndex = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        build();
    }

    @Override
    public void onAttachToMagicIndicator() {
        build();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            // The adapter's observers include this navigator, which rebuilds then.
            mAdapter.notifyDataSetChanged();
        } else {
            build();
        }
    }

    private void build() {
        removeAllViews();
        mTitles.clear();
        mIndicator = null;

        mScrollView = new HorizontalScrollView(getContext());
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        mContent = new FrameLayout(getContext()) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                layoutIndicator();
            }
        };
        LinearLayout titleRow = new LinearLayout(getContext());
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        mContent.addView(titleRow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mScrollView.addView(mContent, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            mTitles.add(title);
            if (title instanceof View) {
                titleRow.addView((View) title, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (mAdapter != null) {
            mIndicator = mAdapter.getIndicator(getContext());
            if (mIndicator instanceof View) {
                mContent.addView((View) mIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        mCurrentIndex = Math.max(0, Math.min(mCurrentIndex, count - 1));
        mLastIndex = mCurrentIndex;
        mScrollPosition = mCurrentIndex;
        for (int i = 0; i < count; i++) {
            if (i == mCurrentIndex) {
                mTitles.get(i).onSelected(i, count);
            } else {
                mTitles.get(i).onDeselected(i, count);
            }
        }
        if (mIndicator != null && count > 0) {
            mIndicator.onPageSelected(mCurrentIndex);
        }
    }

    private View titleViewAt(int index) {
        if (index < 0 || index >= mTitles.size() || !(mTitles.get(index) instanceof View)) {
            return null;
        }
        return (View) mTitles.get(index);
    }

    /**
     * Lays the indicator view over the title at mScrollPosition (between two titles while
     * scrolling) and scrolls the row so that spot is in the middle.
     */
    private void layoutIndicator() {
        int index = (int) Math.floor(mScrollPosition);
        float fraction = mScrollPosition - index;
        View from = titleViewAt(index);
        if (from == null) {
            return;
        }
        View to = titleViewAt(index + 1);
        if (to == null) {
            to = from;
        }
        int left = (int) (from.getLeft() + (to.getLeft() - from.getLeft()) * fraction);
        int right = (int) (from.getRight() + (to.getRight() - from.getRight()) * fraction);
        // The library gives its indicator the position data of every title (onPositionDataProvide)
        // and lets it draw itself across the whole row. This stub lays the indicator view out over
        // only the span between the two titles, so an indicator here must draw within its own
        // bounds.
        if (mIndicator instanceof View && mContent != null) {
            ((View) mIndicator).layout(left, 0, right, mContent.getHeight());
        }
        if (mScrollView != null && mScrollView.getWidth() > 0) {
            mScrollView.scrollTo((left + right) / 2 - mScrollView.getWidth() / 2, 0);
        }
    }

    /**
     * With skim-over, a settling jump only moves the colour between the page it started from and
     * the page it goes to.
     */
    private boolean shouldDispatch(int index) {
        return !mSkimOver || mScrollState != SCROLL_STATE_SETTLING
                || index == mCurrentIndex || index == mLastIndex;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mTitles.size();
        if (count == 0) {
            return;
        }
        float newPosition = Math.min(position + positionOffset, count - 1);
        boolean leftToRight = newPosition >= mScrollPosition;
        mScrollPosition = newPosition;

        int next = position + 1;
        if (position < count && shouldDispatch(position)) {
            if (leftToRight) {
                mTitles.get(position).onLeave(position, count, positionOffset, true);
            } else {
                mTitles.get(position).onEnter(position, count, 1f - positionOffset, false);
            }
        }
        if (next < count && shouldDispatch(next)) {
            if (leftToRight) {
                mTitles.get(next).onEnter(next, count, positionOffset, true);
            } else {
                mTitles.get(next).onLeave(next, count, 1f - positionOffset, false);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        layoutIndicator();
    }

    @Override
    public void onPageSelected(int position) {
        int count = mTitles.size();
        if (position < 0 || position >= count) {
            return;
        }
        mLastIndex = mCurrentIndex;
        mCurrentIndex = position;
        if (mLastIndex != position) {
            mTitles.get(mLastIndex).onDeselected(mLastIndex, count);
        }
        mTitles.get(position).onSelected(position, count);
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        if (mScrollState == SCROLL_STATE_IDLE) {
            // A jump without scrolling: move the indicator straight there.
            mScrollPosition = position;
            layoutIndicator();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
        if (state == SCROLL_STATE_IDLE) {
            // Settle every title: the selected one fully coloured, the others plain.
            int count = mTitles.size();
            for (int i = 0; i < count; i++) {
                if (i == mCurrentIndex) {
                    mTitles.get(i).onSelected(i, count);
                } else {
                    mTitles.get(i).onDeselected(i, count);
                }
            }
            if (count > 0) {
                mScrollPosition = mCurrentIndex;
                layoutIndicator();
            }
        }
    }
}
