package com.lanvelio.mum.view.picker.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A wheel of text items. The item at the centre line is the selected one.
 * <p>
 * totalScrollY is the scroll in pixels from the start item position; one item is
 * lineSpacing * textHeight pixels high, so the centre item is
 * position + totalScrollY / (lineSpacing * textHeight).
 * Dragging moves totalScrollY directly, a fling runs LoopTimerTask, a tap on another row runs
 * MyTimerTask, and when either stops (message 2000) the wheel snaps to the nearest row and then
 * reports the selected index (message 3000) to the LoopListener.
 */
public class LoopView extends View {

    /** Rows shown at once; odd so one row sits on the centre line. */
    private static final int VISIBLE_COUNT = 7;

    /**
     * Written by the snap's Timer thread in smoothScroll and read on the UI thread; volatile makes
     * each write visible there.
     */
    volatile int totalScrollY;
    Handler handler;
    boolean isLoop = true;
    /** Index of the item shown at the centre when totalScrollY is 0. */
    int position;
    /** Line spacing multiplier: a row is lineSpacing * textHeight pixels high. */
    float lineSpacing = 2.0F;
    /** Text height in pixels. */
    int textHeight;
    List<String> arrayList = new ArrayList<>();

    private LoopListener loopListener;
    /**
     * At most one animation timer exists: newTimer cancels the old one first.
     */
    private Timer mTimer;
    private final GestureDetector gestureDetector;
    private final Paint outPaint;
    private final Paint centerPaint;
    private final Paint linePaint;
    private int maxTextWidth;

    public LoopView(Context context) {
        super(context);
        handler = new MessageHandler(this);
        outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outPaint.setColor(Color.parseColor("#AFAFAF"));
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(Color.parseColor("#313131"));
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#D5D5D5"));
        // Rows are 16sp; where the font reports no metrics, the text size stands in for the text height.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        outPaint.setTextSize(px);
        centerPaint.setTextSize(px);
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        textHeight = Math.max((int) Math.ceil(fm.descent - fm.ascent), (int) Math.ceil(px));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any fling or snap. Returning true claims the gesture, so its later
                // events reach this view.
                cancelTimer();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so moving the finger up raises
                // totalScrollY and brings later items to the centre.
                totalScrollY = totalScrollY + (int) distanceY;
                if (!isLoop) {
                    // E.g. 5 items, position 1, 64-pixel rows: the scroll stays between -64 (first
                    // item centred) and 192 (last item centred).
                    int top = (int) ((float) (-position) * (lineSpacing * textHeight));
                    int bottom = (int) ((float) ((arrayList.size() - 1) - position) * (lineSpacing * textHeight));
                    if (totalScrollY < top) {
                        totalScrollY = top;
                    } else if (totalScrollY > bottom) {
                        totalScrollY = bottom;
                    }
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // newTimer() runs before startTimer, which schedules on mTimer.
                startTimer(new LoopTimerTask(LoopView.this, velocityY, newTimer()));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on a row above or below the centre scrolls that row to the centre.
                float itemHeight = lineSpacing * textHeight;
                // E.g. height 448, 64-pixel rows, tap at y 300: (300 - 224) / 64 = 1.19, so 1 row
                // below.
                int rows = Math.round((e.getY() - getHeight() / 2F) / itemHeight);
                if (rows != 0 && isAligned()) {
                    int target = getSelectedItem() + rows;
                    // Without looping, a tap past either end falls through to the snap.
                    if (isLoop || (target >= 0 && target < arrayList.size())) {
                        startTimer(new MyTimerTask(LoopView.this, target, newTimer()));
                        return true;
                    }
                }
                smoothScroll();
                return true;
            }
        });
    }

    /** Stops the wheel at the first and last items instead of wrapping around. */
    public final void setNotLoop() {
        isLoop = false;
    }

    public final void setListener(LoopListener listener) {
        loopListener = listener;
    }

    /**
     * Replaces the items. The selected index is kept when it still exists and moved to the last
     * item otherwise.
     */
    public final void setArrayList(List<String> list) {
        // Read before the swap, because it depends on the current list size.
        int selected = arrayList.isEmpty() ? 0 : getSelectedItem();
        cancelTimer();
        arrayList = new ArrayList<>(list);
        setPosition(selected);
        measureTextWidth();
        requestLayout();
    }

    /** Puts item index on the centre line at once. */
    public final void setPosition(int index) {
        cancelTimer();
        if (arrayList.isEmpty()) {
            position = 0;
        } else {
            position = Math.max(0, Math.min(index, arrayList.size() - 1));
        }
        totalScrollY = 0;
        invalidate();
    }

    /** Index of the item on the centre line (the nearest one while the wheel moves). */
    public final int getSelectedItem() {
        if (arrayList.isEmpty()) {
            return 0;
        }
        // E.g. position 3, 64-pixel rows, totalScrollY 100: 1.56 rounds to 2, so index 5.
        int index = position + Math.round(totalScrollY / (lineSpacing * textHeight));
        if (isLoop) {
            // % keeps the sign of a negative index, so e.g. -2 of 12 items becomes 10.
            index = index % arrayList.size();
            if (index < 0) {
                index += arrayList.size();
            }
        } else {
            index = Math.max(0, Math.min(index, arrayList.size() - 1));
        }
        return index;
    }

    /** A scroll or fling ended: snap to the nearest row, or report it when already there. */
    static void onScrollStopped(LoopView loopView) {
        if (loopView.isAligned()) {
            loopView.handler.sendEmptyMessage(3000);
        } else {
            loopView.smoothScroll();
        }
    }

    /** Reports the selected index to the listener. */
    final void notifyItemSelected() {
        if (loopListener != null && !arrayList.isEmpty()) {
            loopListener.onItemSelect(getSelectedItem());
        }
    }

    /** Moves the wheel evenly to the nearest row, then sends 2000 like the other timer tasks. */
    final void smoothScroll() {
        final float itemHeight = lineSpacing * textHeight;
        // E.g. 100 with 64-pixel rows gives 128. isAligned uses the same expression, so a finished
        // snap counts as aligned and reports.
        final int target = (int) (Math.round(totalScrollY / itemHeight) * itemHeight);
        final Timer timer = newTimer();
        startTimer(new TimerTask() {
            @Override
            public void run() {
                int left = target - totalScrollY;
                if (left == 0) {
                    timer.cancel();
                    handler.sendEmptyMessage(2000);
                    return;
                }
                // About a tenth of a row per 10 ms tick, at least 1 pixel. The last step is
                // shortened so it never overshoots.
                int step = Math.max(1, (int) (itemHeight / 10));
                if (Math.abs(left) < step) {
                    step = Math.abs(left);
                }
                totalScrollY = totalScrollY + (left > 0 ? step : -step);
                handler.sendEmptyMessage(1000);
            }
        });
    }

    private boolean isAligned() {
        float itemHeight = lineSpacing * textHeight;
        return totalScrollY == (int) (Math.round(totalScrollY / itemHeight) * itemHeight);
    }

    private Timer newTimer() {
        cancelTimer();
        // A cancelled Timer cannot schedule again, so each animation gets a new one. It is a
        // daemon, so its thread does not keep the process alive.
        mTimer = new Timer(true);
        return mTimer;
    }

    private void startTimer(TimerTask task) {
        // Runs at once, then every 10 ms. Callers call newTimer first so that mTimer is set.
        mTimer.schedule(task, 0L, 10L);
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void measureTextWidth() {
        maxTextWidth = 0;
        for (String s : arrayList) {
            maxTextWidth = Math.max(maxTextWidth, (int) Math.ceil(centerPaint.measureText(s)));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width leaves one textHeight on each side of the widest text. The height is seven
        // rows, e.g. 7 * 2 * 32 = 448 plus padding.
        int width = maxTextWidth + getPaddingLeft() + getPaddingRight() + textHeight * 2;
        int height = (int) (VISIBLE_COUNT * lineSpacing * textHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = lineSpacing * textHeight;
        float centerY = getHeight() / 2F;
        float centerX = getWidth() / 2F;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (arrayList.isEmpty()) {
            return;
        }
        int scroll = totalScrollY;
        // floor, not a cast, so a negative scroll rounds down: -10 with 64-pixel rows gives first
        // -1 and offset 54.
        int first = (int) Math.floor(scroll / itemHeight);
        float offset = scroll - first * itemHeight;
        // Rows -4 to 4 are drawn, one past the visible half on each side, so rows scrolled partly
        // into view appear.
        int half = VISIBLE_COUNT / 2 + 1;
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        for (int row = -half; row <= half; row++) {
            int index = position + first + row;
            if (isLoop) {
                index = index % arrayList.size();
                if (index < 0) {
                    index += arrayList.size();
                }
            } else if (index < 0 || index >= arrayList.size()) {
                continue;
            }
            float y = centerY + row * itemHeight - offset;
            String text = arrayList.get(index);
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? centerPaint : outPaint;
            canvas.drawText(text, centerX - paint.measureText(text) / 2, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector has already run onFling and onSingleTapUp, and onDown set mTimer to null,
        // so null here means no animation was started.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mTimer == null) {
            // Released after a drag without a fling: snap to the nearest row.
            smoothScroll();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTimer();
        super.onDetachedFromWindow();
    }
}
