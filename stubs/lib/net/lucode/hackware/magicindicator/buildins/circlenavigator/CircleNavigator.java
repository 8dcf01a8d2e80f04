// Stand-in for MagicIndicator's CircleNavigator
// (net.lucode.hackware.magicindicator.buildins.circlenavigator; no reachable registry serves the
// library): a row of hollow circles, one per page, with a filled circle over the current page that
// follows the pager's scroll.
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * The library's CircleNavigator also reacts to taps and drags, with a circle click listener and
 * touchable and follow-touch settings. This stub only draws the circles and follows the pager's
 * events.
 */
public class CircleNavigator extends View implements IPagerNavigator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRadius;
    private final int mSpacing;
    private final int mStrokeWidth;
    private int mCircleCount;
    private int mCircleColor = Color.WHITE;
    private int mCurrentIndex;
    /** Page position of the filled circle, e.g. 1.5 is half-way between the second and third. */
    private float mIndicatorPosition;
    private int mScrollState;

    public CircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = (int) (3 * density + 0.5f);
        mSpacing = (int) (8 * density + 0.5f);
        mStrokeWidth = Math.max(1, (int) (density + 0.5f));
    }

    public void setCircleCount(int count) {
        mCircleCount = count;
        if (mCurrentIndex >= count) {
            mCurrentIndex = Math.max(0, count - 1);
            mIndicatorPosition = mCurrentIndex;
        }
        requestLayout();
        invalidate();
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
        invalidate();
    }

    private int contentWidth() {
        if (mCircleCount <= 0) {
            return 0;
        }
        return mCircleCount * 2 * mRadius + (mCircleCount - 1) * mSpacing + 2 * mStrokeWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = contentWidth() + getPaddingLeft() + getPaddingRight();
        int height = 2 * mRadius + 2 * mStrokeWidth + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float circleX(float position) {
        float start = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth()) / 2f;
        return start + mStrokeWidth + mRadius + position * (2 * mRadius + mSpacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCircleCount <= 0) {
            return;
        }
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mPaint.setColor(mCircleColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        for (int i = 0; i < mCircleCount; i++) {
            canvas.drawCircle(circleX(i), y, mRadius, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(circleX(mIndicatorPosition), y, mRadius, mPaint);
    }

    @Override
    public void onAttachToMagicIndicator() {
        notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mCircleCount <= 0) {
            return;
        }
        float target = position + positionOffset;
        mIndicatorPosition = Math.max(0f, Math.min(mCircleCount - 1, target));
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mIndicatorPosition = Math.max(0, Math.min(mCircleCount - 1, position));
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }

    @Override
    public void notifyDataSetChanged() {
        mIndicatorPosition = Math.max(0, Math.min(mCircleCount - 1, mCurrentIndex));
        requestLayout();
        invalidate();
    }
}
