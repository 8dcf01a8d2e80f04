// Stand-in for the Android Support Library's v7 ItemTouchHelper (no reachable registry serves it):
// drags and swipes RecyclerView items by touch. It watches the RecyclerView's touch events as an
// OnItemTouchListener. A drag starts with startDrag(holder) during a touch, or with a long press
// when the Callback enables it; the item's view then follows the finger, and when its centre comes
// over another item the Callback's onMove(recyclerView, dragged, target) is asked to move the
// item (the adapter moves its data and calls notifyItemMoved). A swipe starts when the finger
// moves an item sideways (or vertically) in a direction its swipe flags allow; released past the
// swipe threshold, the Callback's onSwiped is called.
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * This stub is a plain class that redraws the dragged view by translating it. The library's
 * ItemTouchHelper is a RecyclerView.ItemDecoration and also draws through the Callback's
 * onChildDraw.
 */
public class ItemTouchHelper {
    private static final String TAG = "ItemTouchHelper";

    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    /** LEFT in a left-to-right layout (RIGHT in a right-to-left one). */
    public static final int START = LEFT << 2;
    /** RIGHT in a left-to-right layout (LEFT in a right-to-left one). */
    public static final int END = RIGHT << 2;

    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;

    private static final int DIRECTION_FLAG_COUNT = 8;
    private static final int ACTION_MODE_IDLE_MASK = (1 << DIRECTION_FLAG_COUNT) - 1;
    private static final int ACTION_MODE_SWIPE_MASK = ACTION_MODE_IDLE_MASK << DIRECTION_FLAG_COUNT;
    private static final int ACTION_MODE_DRAG_MASK = ACTION_MODE_SWIPE_MASK << DIRECTION_FLAG_COUNT;
    private static final int INVALID_POINTER = -1;
    /** START and END in each of the idle, swipe and drag bytes of the movement flags. */
    private static final int RELATIVE_START_MASK = START | (START << DIRECTION_FLAG_COUNT) | (START << (2 * DIRECTION_FLAG_COUNT));
    private static final int RELATIVE_END_MASK = END | (END << DIRECTION_FLAG_COUNT) | (END << (2 * DIRECTION_FLAG_COUNT));

    private final Callback mCallback;
    private RecyclerView mRecyclerView;
    private GestureDetector mGestureDetector;
    private int mSlop;

    private RecyclerView.ViewHolder mSelected;
    private int mActionState = ACTION_STATE_IDLE;
    /** Movement flags of the selected holder for the current action, as absolute directions. */
    private int mSelectedFlags;
    private float mInitialTouchX;
    private float mInitialTouchY;
    private float mDx;
    private float mDy;
    /** Left and top of the selected view when it was selected. */
    private float mSelectedStartX;
    private float mSelectedStartY;
    private int mActivePointerId = INVALID_POINTER;

    private final RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
            mGestureDetector.onTouchEvent(event);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mActivePointerId = event.getPointerId(0);
                mInitialTouchX = event.getX();
                mInitialTouchY = event.getY();
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                mActivePointerId = INVALID_POINTER;
                select(null, ACTION_STATE_IDLE);
            } else if (mActivePointerId != INVALID_POINTER) {
                int index = event.findPointerIndex(mActivePointerId);
                if (index >= 0) {
                    checkSelectForSwipe(action, event, index);
                }
            }
            return mSelected != null;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent event) {
            mGestureDetector.onTouchEvent(event);
            if (mActivePointerId == INVALID_POINTER) {
                return;
            }
            int action = event.getActionMasked();
            int index = event.findPointerIndex(mActivePointerId);
            if (index >= 0) {
                checkSelectForSwipe(action, event, index);
            }
            if (mSelected == null) {
                return;
            }
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    if (index >= 0) {
                        if (mSelected.itemView.getParent() != mRecyclerView) {
                            // The item left the list while it was dragged.
                            select(null, ACTION_STATE_IDLE);
                            break;
                        }
                        updateDxDy(event, index);
                        // The stub never scrolls the list while an item is dragged near its edge.
                        // The library does scroll it, at a speed the Callback can adjust.
                        moveIfNecessary();
                        updateTranslation();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    if (event.getPointerId(event.getActionIndex()) == mActivePointerId) {
                        int newIndex = event.getActionIndex() == 0 ? 1 : 0;
                        mActivePointerId = event.getPointerId(newIndex);
                        // Keep the view where it is under the remaining finger.
                        mInitialTouchX = event.getX(newIndex) - mDx;
                        mInitialTouchY = event.getY(newIndex) - mDy;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (action == MotionEvent.ACTION_UP && index >= 0) {
                        updateDxDy(event, index);
                    }
                    select(null, ACTION_STATE_IDLE);
                    mActivePointerId = INVALID_POINTER;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            if (disallowIntercept) {
                select(null, ACTION_STATE_IDLE);
            }
        }
    };

    /** Keeps the dragged view under the finger when a layout moves it to its new place. */
    private final View.OnLayoutChangeListener mLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (mSelected != null) {
                updateTranslation();
            }
        }
    };

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    /** Starts handling the touches of the RecyclerView (null: stops handling any). */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            return;
        }
        if (mRecyclerView != null) {
            select(null, ACTION_STATE_IDLE);
            mRecyclerView.removeOnItemTouchListener(mOnItemTouchListener);
            mRecyclerView.removeOnLayoutChangeListener(mLayoutListener);
            mGestureDetector = null;
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            mSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
            recyclerView.addOnItemTouchListener(mOnItemTouchListener);
            recyclerView.addOnLayoutChangeListener(mLayoutListener);
            mGestureDetector = new GestureDetector(recyclerView.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public void onLongPress(MotionEvent e) {
                            onItemLongPress(e);
                        }
                    });
        }
    }

    /** Starts dragging the holder's item; the finger that touches the list now moves it. */
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        if (mRecyclerView == null || viewHolder.itemView.getParent() != mRecyclerView) {
            Log.e(TAG, "Start drag has been called with a view holder which is not a child of "
                    + "the RecyclerView which is controlled by this ItemTouchHelper.");
            return;
        }
        if (!mCallback.hasDragFlag(mRecyclerView, viewHolder)) {
            Log.e(TAG, "Start drag has been called but dragging is not enabled");
            return;
        }
        if (mActivePointerId == INVALID_POINTER) {
            Log.e(TAG, "Start drag has been called without a touch in progress");
            return;
        }
        mDx = mDy = 0f;
        select(viewHolder, ACTION_STATE_DRAG);
    }

    private void onItemLongPress(MotionEvent e) {
        if (mSelected != null || mRecyclerView == null || !mCallback.isLongPressDragEnabled()
                || mActivePointerId == INVALID_POINTER) {
            return;
        }
        View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(child);
        if (holder != null && mCallback.hasDragFlag(mRecyclerView, holder)) {
            mInitialTouchX = e.getX();
            mInitialTouchY = e.getY();
            mDx = mDy = 0f;
            select(holder, ACTION_STATE_DRAG);
        }
    }

    /**
     * Makes the holder the selected one for the action (or ends the current action with null):
     * an ended swipe past the threshold is reported through onSwiped, then the view is cleared.
     */
    private void select(RecyclerView.ViewHolder selected, int actionState) {
        if (selected == mSelected && actionState == mActionState) {
            return;
        }
        RecyclerView.ViewHolder previous = mSelected;
        int previousState = mActionState;
        if (previous != null) {
            int swipeDir = previousState == ACTION_STATE_SWIPE && selected == null ? swipeDirection(previous) : 0;
            mSelected = null;
            if (swipeDir != 0) {
                View view = previous.itemView;
                if (swipeDir == LEFT || swipeDir == RIGHT || swipeDir == START || swipeDir == END) {
                    view.setTranslationX(Math.signum(mDx) * mRecyclerView.getWidth());
                } else {
                    view.setTranslationY(Math.signum(mDy) * mRecyclerView.getHeight());
                }
                // The stub calls onSwiped at once, with the view simply placed outside the list.
                // The library first animates the item off the screen and calls onSwiped only when
                // that animation ends.
                mCallback.onSwiped(previous, swipeDir);
            }
            // The view jumps straight back to its place here. In the library, an item that was
            // released without being swiped animates back to its place before clearView is called.
            mCallback.clearView(mRecyclerView, previous);
        }
        mActionState = actionState;
        if (selected != null) {
            int flags = mCallback.getAbsoluteMovementFlags(mRecyclerView, selected);
            mSelectedFlags = (flags >> (actionState * DIRECTION_FLAG_COUNT)) & ACTION_MODE_IDLE_MASK;
            mSelectedStartX = selected.itemView.getLeft();
            mSelectedStartY = selected.itemView.getTop();
            mSelected = selected;
            ViewParent parent = mRecyclerView.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        } else {
            mSelectedFlags = 0;
        }
        mCallback.onSelectedChanged(mSelected, mActionState);
        if (mRecyclerView != null) {
            mRecyclerView.invalidate();
        }
    }

    /** Starts a swipe when the finger has moved an item beyond the slop in an allowed direction. */
    private void checkSelectForSwipe(int action, MotionEvent event, int pointerIndex) {
        if (mSelected != null || action != MotionEvent.ACTION_MOVE || mActionState == ACTION_STATE_DRAG
                || !mCallback.isItemViewSwipeEnabled()
                || mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
            return;
        }
        View child = mRecyclerView.findChildViewUnder(mInitialTouchX, mInitialTouchY);
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(child);
        if (holder == null) {
            return;
        }
        int swipeFlags = (mCallback.getAbsoluteMovementFlags(mRecyclerView, holder) & ACTION_MODE_SWIPE_MASK)
                >> (ACTION_STATE_SWIPE * DIRECTION_FLAG_COUNT);
        if (swipeFlags == 0) {
            return;
        }
        float dx = event.getX(pointerIndex) - mInitialTouchX;
        float dy = event.getY(pointerIndex) - mInitialTouchY;
        float absDx = Math.abs(dx);
        float absDy = Math.abs(dy);
        if (absDx < mSlop && absDy < mSlop) {
            return;
        }
        if (absDx > absDy) {
            if ((dx < 0 && (swipeFlags & LEFT) == 0) || (dx > 0 && (swipeFlags & RIGHT) == 0)) {
                return;
            }
        } else {
            if ((dy < 0 && (swipeFlags & UP) == 0) || (dy > 0 && (swipeFlags & DOWN) == 0)) {
                return;
            }
        }
        mDx = mDy = 0f;
        mActivePointerId = event.getPointerId(pointerIndex);
        select(holder, ACTION_STATE_SWIPE);
    }

    /** Finger movement since the gesture began, limited to the directions the action allows. */
    private void updateDxDy(MotionEvent event, int pointerIndex) {
        mDx = event.getX(pointerIndex) - mInitialTouchX;
        mDy = event.getY(pointerIndex) - mInitialTouchY;
        if ((mSelectedFlags & LEFT) == 0) {
            mDx = Math.max(0, mDx);
        }
        if ((mSelectedFlags & RIGHT) == 0) {
            mDx = Math.min(0, mDx);
        }
        if ((mSelectedFlags & UP) == 0) {
            mDy = Math.max(0, mDy);
        }
        if ((mSelectedFlags & DOWN) == 0) {
            mDy = Math.min(0, mDy);
        }
    }

    private void updateTranslation() {
        View view = mSelected.itemView;
        view.setTranslationX(mSelectedStartX + mDx - view.getLeft());
        view.setTranslationY(mSelectedStartY + mDy - view.getTop());
    }

    /**
     * While dragging: when the centre of the dragged view is over another item, asks the Callback
     * to move the dragged item there. Waits while a layout is pending, so each move is applied to
     * the places of the previous one.
     */
    private void moveIfNecessary() {
        if (mActionState != ACTION_STATE_DRAG || mRecyclerView.isLayoutRequested()) {
            return;
        }
        RecyclerView.ViewHolder selected = mSelected;
        View view = selected.itemView;
        float centerX = mSelectedStartX + mDx + view.getWidth() / 2f;
        float centerY = mSelectedStartY + mDy + view.getHeight() / 2f;
        RecyclerView.ViewHolder target = null;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            if (child != view && centerX >= child.getLeft() && centerX < child.getRight()
                    && centerY >= child.getTop() && centerY < child.getBottom()) {
                target = mRecyclerView.getChildViewHolder(child);
                break;
            }
        }
        if (target == null || target.getAdapterPosition() == RecyclerView.NO_POSITION
                || selected.getAdapterPosition() == RecyclerView.NO_POSITION
                || !mCallback.canDropOver(mRecyclerView, selected, target)) {
            return;
        }
        // The stub ignores what onMove returns. The library calls Callback.onMoved when onMove
        // returns true, and that method does not exist in this stub's Callback.
        mCallback.onMove(mRecyclerView, selected, target);
    }

    /** The direction the ended swipe went, if it went past the threshold; 0 otherwise. */
    private int swipeDirection(RecyclerView.ViewHolder holder) {
        float threshold = mCallback.getSwipeThreshold(holder);
        int direction = 0;
        // The stub counts a swipe by distance alone. The library also counts a fast fling as a
        // swipe, even when it is shorter than the threshold.
        if (Math.abs(mDx) >= Math.abs(mDy)) {
            if (mDx != 0 && Math.abs(mDx) >= mRecyclerView.getWidth() * threshold) {
                direction = mDx > 0 ? RIGHT : LEFT;
            }
        } else if (Math.abs(mDy) >= mRecyclerView.getHeight() * threshold) {
            direction = mDy > 0 ? DOWN : UP;
        }
        if (direction == 0 || (mSelectedFlags & direction) == 0) {
            return 0;
        }
        // Report START/END if the callback asked in those terms.
        int rawSwipeFlags = (mCallback.getMovementFlags(mRecyclerView, holder) & ACTION_MODE_SWIPE_MASK)
                >> (ACTION_STATE_SWIPE * DIRECTION_FLAG_COUNT);
        boolean rtl = mRecyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (direction == LEFT && (rawSwipeFlags & LEFT) == 0 && (rawSwipeFlags & (rtl ? END : START)) != 0) {
            return rtl ? END : START;
        }
        if (direction == RIGHT && (rawSwipeFlags & RIGHT) == 0 && (rawSwipeFlags & (rtl ? START : END)) != 0) {
            return rtl ? START : END;
        }
        return direction;
    }

    /** Tells the helper which items may be dragged or swiped, and applies the moves and swipes. */
    public abstract static class Callback {

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        /** Moves the dragged item to the target's position; true if it was moved. */
        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /** Movement flags from the directions dragging and swiping may go in. */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags)
                    | makeFlag(ACTION_STATE_SWIPE, swipeFlags)
                    | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }

        public static int makeFlag(int actionState, int directions) {
            return directions << (actionState * DIRECTION_FLAG_COUNT);
        }

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                RecyclerView.ViewHolder target) {
            return true;
        }

        /** Fraction of the list's size an item must be swiped to count as swiped. */
        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            return .5f;
        }

        /** Called when a holder is selected for a drag or swipe, and with null when it ends. */
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        /** Called when the user's interaction with the item is over: puts its view back. */
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0f);
            viewHolder.itemView.setTranslationY(0f);
        }

        /** Turns the START and END flags into LEFT and RIGHT for the layout direction. */
        public int convertToAbsoluteDirection(int flags, int layoutDirection) {
            int starts = flags & RELATIVE_START_MASK;
            int ends = flags & RELATIVE_END_MASK;
            if (starts == 0 && ends == 0) {
                return flags;
            }
            flags &= ~(starts | ends);
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                // START is RIGHT (one bit lower), END is LEFT (three bits lower).
                return flags | (starts >> 1) | (ends >> 3);
            }
            // START is LEFT, END is RIGHT (two bits lower each).
            return flags | (starts >> 2) | (ends >> 2);
        }

        final int getAbsoluteMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return convertToAbsoluteDirection(getMovementFlags(recyclerView, viewHolder),
                    recyclerView.getLayoutDirection());
        }

        boolean hasDragFlag(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return (getAbsoluteMovementFlags(recyclerView, viewHolder) & ACTION_MODE_DRAG_MASK) != 0;
        }
    }
}
