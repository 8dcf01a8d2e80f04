// Stand-in for the CommonPullToRefresh library's PtrFrameLayout (com.chanven.lib.cptr; no reachable
// registry serves it): a FrameLayout holding one content view and an optional header above it.
// Dragging down while the content is at its top (and the handler agrees) pulls the content down;
// letting go past the header height, or autoRefresh, starts a refresh: the handler's onRefreshBegin
// is posted to the main looper once, and the frame stays open until refreshComplete.
// Load more works on a RecyclerView content: a footer is added to its RecyclerAdapterWithHF, and
// scrolling down to the last item or tapping the footer calls the OnLoadMoreListener once, until
// loadMoreComplete (or setNoMoreData, which makes the footer say there is no more).
package com.chanven.lib.cptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

public class PtrFrameLayout extends FrameLayout {

    protected static final int STATE_IDLE = 0;
    protected static final int STATE_PULL = 1;
    protected static final int STATE_RELEASE_TO_REFRESH = 2;
    protected static final int STATE_REFRESHING = 3;

    private static final float RESISTANCE = 1.7f;
    private static final int ANIMATION_MS = 200;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private final int mMinRefreshOffset;

    private PtrHandler mPtrHandler;
    private View mHeaderView;
    private int mState = STATE_IDLE;
    private int mOffset;
    private float mDownY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mHasMore = true;
    private boolean mLoadingMore;
    private TextView mFooterView;
    private RecyclerView mLoadMoreRecyclerView;
    private RecyclerAdapterWithHF mFooterAdapter;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && isAtLastItem(recyclerView)) {
                startLoadMore();
            }
        }
    };

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMinRefreshOffset = dp(60);
    }

    // ---- pull to refresh ----

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    /**
     * Opens the frame and starts a refresh as if the user had pulled it; atOnce opens it without
     * the animation.
     */
    public void autoRefresh(boolean atOnce) {
        if (mState == STATE_REFRESHING) {
            return;
        }
        startRefresh(!atOnce);
    }

    /**
     * Ends the refresh and closes the frame; a later pull or autoRefresh can start a new one.
     */
    public void refreshComplete() {
        if (mState != STATE_REFRESHING) {
            return;
        }
        setState(STATE_IDLE);
        if (!mDragging) {
            moveTo(0, true);
        }
    }

    /**
     * Lets a subclass put its header above the content; it is shown while the frame is pulled open.
     */
    protected void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        header.setVisibility(INVISIBLE);
    }

    /**
     * Tells a subclass the frame went from one state to another (STATE_ constants).
     */
    protected void onStateChanged(int oldState, int newState) {
        // The base frame has no header of its own to update.
    }

    protected int getState() {
        return mState;
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView) {
                return child;
            }
        }
        return null;
    }

    private int getHeaderHeight() {
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    private int getRefreshOffset() {
        return Math.max(getHeaderHeight(), mMinRefreshOffset);
    }

    private void setState(int state) {
        if (mState == state) {
            return;
        }
        int old = mState;
        mState = state;
        onStateChanged(old, state);
    }

    private void startRefresh(boolean animate) {
        setState(STATE_REFRESHING);
        moveTo(getRefreshOffset(), animate);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState != STATE_REFRESHING) {
                    return;
                }
                if (mPtrHandler != null) {
                    mPtrHandler.onRefreshBegin(PtrFrameLayout.this);
                } else {
                    refreshComplete();
                }
            }
        });
    }

    private void moveTo(int target, boolean animate) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (!animate || target == mOffset) {
            setOffset(target);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setOffset(int offset) {
        mOffset = Math.max(0, offset);
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(mOffset);
        }
        if (mHeaderView != null) {
            mHeaderView.setTranslationY(mOffset - getHeaderHeight());
            mHeaderView.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        boolean animating = mAnimator != null && mAnimator.isRunning();
        if (!mDragging && !animating) {
            // The header height is known only now; keep an open frame exactly one header tall.
            setOffset(mState == STATE_REFRESHING ? getRefreshOffset() : 0);
        }
    }

    private boolean canStartPull(float dy) {
        if (dy <= mTouchSlop || mState == STATE_REFRESHING || mPtrHandler == null) {
            return false;
        }
        View content = getContentView();
        return content != null && mPtrHandler.checkCanDoRefresh(this, content, mHeaderView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canStartPull(ev.getY() - mDownY)) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging) {
                    if (!canStartPull(dy)) {
                        return true;
                    }
                    mDragging = true;
                }
                if (mAnimator != null) {
                    mAnimator.cancel();
                    mAnimator = null;
                }
                int offset = (int) (Math.max(0f, dy) / RESISTANCE);
                setOffset(offset);
                setState(offset >= getRefreshOffset() ? STATE_RELEASE_TO_REFRESH : STATE_PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mState == STATE_RELEASE_TO_REFRESH) {
                        startRefresh(true);
                    } else {
                        setState(STATE_IDLE);
                        moveTo(0, true);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    // ---- load more ----

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * Turning it on shows the footer at the end of the RecyclerView content (added to its
     * RecyclerAdapterWithHF, also after the list got a new adapter) and allows loading again;
     * turning it off makes the footer say there is no more.
     */
    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (enable) {
            mHasMore = true;
            attachLoadMore();
        } else {
            mLoadingMore = false;
        }
        updateFooter();
    }

    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        mHasMore = hasMore;
        updateFooter();
    }

    public void setNoMoreData() {
        mLoadingMore = false;
        mHasMore = false;
        updateFooter();
    }

    private void attachLoadMore() {
        // Only a RecyclerView content gets load more in this stub, unlike the library, which also
        // gives ListView and GridView content a footer.
        RecyclerView recyclerView = findRecyclerView(getContentView());
        if (recyclerView == null) {
            return;
        }
        if (recyclerView != mLoadMoreRecyclerView) {
            recyclerView.addOnScrollListener(mScrollListener);
            mLoadMoreRecyclerView = recyclerView;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != mFooterAdapter) {
            if (mFooterAdapter != null) {
                mFooterAdapter.removeFooter(mFooterView);
            }
            mFooterAdapter = adapter instanceof RecyclerAdapterWithHF ? (RecyclerAdapterWithHF) adapter : null;
            if (mFooterAdapter != null) {
                mFooterAdapter.addFooter(getFooterView());
            }
        }
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private TextView getFooterView() {
        if (mFooterView == null) {
            mFooterView = new TextView(getContext());
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setPadding(0, dp(12), 0, dp(12));
            mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mFooterView.setTextColor(Color.GRAY);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
            updateFooter();
        }
        return mFooterView;
    }

    private void updateFooter() {
        if (mFooterView == null) {
            return;
        }
        if (mLoadingMore) {
            mFooterView.setText("正在加载...");
        } else if (mLoadMoreEnable && mHasMore) {
            mFooterView.setText("加载更多");
        } else {
            mFooterView.setText("没有更多了");
        }
    }

    private static boolean isAtLastItem(RecyclerView recyclerView) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (adapter == null || adapter.getItemCount() == 0 || !(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        return last >= adapter.getItemCount() - 1;
    }

    private void startLoadMore() {
        if (!mLoadMoreEnable || !mHasMore || mLoadingMore || mOnLoadMoreListener == null) {
            return;
        }
        mLoadingMore = true;
        updateFooter();
        // Posted so the listener never changes the list from inside a scroll or layout pass.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingMore && mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.loadMore();
                }
            }
        });
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
