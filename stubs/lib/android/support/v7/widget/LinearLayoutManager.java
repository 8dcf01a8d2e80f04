// Stand-in for the Android Support Library's v7 LinearLayoutManager (no reachable registry serves
// it): lays the RecyclerView's items out one after another, vertically or horizontally (optionally
// from the end), and finds the first and last visible items. GridLayoutManager reuses the same
// layout with several spans per line.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = OrientationHelper.HORIZONTAL;
    public static final int VERTICAL = OrientationHelper.VERTICAL;

    private int mOrientation = VERTICAL;
    private boolean mReverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
        setReverseLayout(reverseLayout);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation != mOrientation) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    /** Lays the first item out at the end (bottom or right) and the others towards the start. */
    public void setReverseLayout(boolean reverseLayout) {
        if (reverseLayout != mReverseLayout) {
            mReverseLayout = reverseLayout;
            requestLayout();
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false);
    }

    /** The lowest (first) or highest layout position among the children inside the padded bounds. */
    private int findVisible(boolean first) {
        RecyclerView rv = mRecyclerView;
        if (rv == null) {
            return RecyclerView.NO_POSITION;
        }
        boolean vertical = mOrientation == VERTICAL;
        int start = vertical ? rv.getPaddingTop() : rv.getPaddingLeft();
        int end = vertical ? rv.getHeight() - rv.getPaddingBottom() : rv.getWidth() - rv.getPaddingRight();
        int result = RecyclerView.NO_POSITION;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
            if (holder == null || holder.mRemoved || holder.getLayoutPosition() == RecyclerView.NO_POSITION) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                    ? (ViewGroup.MarginLayoutParams) child.getLayoutParams() : null;
            int childStart = vertical ? child.getTop() - (lp == null ? 0 : lp.topMargin)
                    : child.getLeft() - (lp == null ? 0 : lp.leftMargin);
            int childEnd = vertical ? child.getBottom() + (lp == null ? 0 : lp.bottomMargin)
                    : child.getRight() + (lp == null ? 0 : lp.rightMargin);
            if (childStart < end && childEnd > start) {
                int position = holder.getLayoutPosition();
                if (result == RecyclerView.NO_POSITION || (first ? position < result : position > result)) {
                    result = position;
                }
            }
        }
        return result;
    }

    /** Items per line: 1 in a list. */
    int spanCountForLayout() {
        return 1;
    }

    @Override
    boolean isVerticalLayout() {
        return mOrientation == VERTICAL;
    }

    @Override
    boolean isReversed() {
        return mReverseLayout;
    }

    @Override
    void measureAndPlace(List<RecyclerView.ViewHolder> holders, int crossAvail, int crossMode,
            int scrollAvail, int scrollMode) {
        boolean vertical = mOrientation == VERTICAL;
        boolean canScroll = vertical ? canScrollVertically() : canScrollHorizontally();
        int spanCount = Math.max(1, spanCountForLayout());
        int[] borders = new int[spanCount + 1];
        for (int i = 0; i <= spanCount; i++) {
            borders[i] = (int) ((long) crossAvail * i / spanCount);
        }
        int lineStart = 0;
        int lineLength = 0;
        int spanUsed = 0;
        int crossExtent = 0;
        for (int position = 0; position < holders.size(); position++) {
            RecyclerView.ViewHolder holder = holders.get(position);
            View child = holder.itemView;
            if (spanUsed == spanCount) {
                lineStart += lineLength;
                lineLength = 0;
                spanUsed = 0;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            ViewGroup.MarginLayoutParams mlp = lp instanceof ViewGroup.MarginLayoutParams
                    ? (ViewGroup.MarginLayoutParams) lp : null;
            int leftMargin = mlp == null ? 0 : mlp.leftMargin;
            int topMargin = mlp == null ? 0 : mlp.topMargin;
            int horizontalMargins = mlp == null ? 0 : mlp.leftMargin + mlp.rightMargin;
            int verticalMargins = mlp == null ? 0 : mlp.topMargin + mlp.bottomMargin;
            int cell = borders[spanUsed + 1] - borders[spanUsed];
            int crossSpec = childMeasureSpec(cell, crossMode, vertical ? horizontalMargins : verticalMargins,
                    vertical ? lp.width : lp.height, false);
            int scrollSpec = childMeasureSpec(scrollAvail, scrollMode, vertical ? verticalMargins : horizontalMargins,
                    vertical ? lp.height : lp.width, canScroll);
            if (vertical) {
                child.measure(crossSpec, scrollSpec);
            } else {
                child.measure(scrollSpec, crossSpec);
            }
            int along = vertical ? child.getMeasuredHeight() + verticalMargins
                    : child.getMeasuredWidth() + horizontalMargins;
            int across = vertical ? child.getMeasuredWidth() + horizontalMargins
                    : child.getMeasuredHeight() + verticalMargins;
            holder.mStart = lineStart + (vertical ? topMargin : leftMargin);
            holder.mCross = borders[spanUsed] + (vertical ? leftMargin : topMargin);
            lineLength = Math.max(lineLength, along);
            crossExtent = Math.max(crossExtent, across * spanCount);
            spanUsed++;
        }
        mContentLength = lineStart + lineLength;
        mCrossExtent = crossExtent;
    }
}
