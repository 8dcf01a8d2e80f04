// Stand-in for MagicIndicator's ClipPagerTitleView
// (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles; no reachable registry serves
// the library): a one-line title drawn in its text colour, with the part that belongs to the
// selected page drawn again in the clip colour. While the pager scrolls, the clip colour slides from
// one title into the next.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * This stub extends TextView; MagicIndicator's ClipPagerTitleView is a plain View that draws its
 * own text.
 */
public class ClipPagerTitleView extends TextView implements IPagerTitleView {

    private int mClipColor;
    /** Share of the text width drawn in the clip colour, 0 to 1. */
    private float mClipPercent;
    /** Whether that share starts at the left end of the text (else at the right end). */
    private boolean mClipFromLeft = true;

    public ClipPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, 0, padding, 0);
    }

    public void setClipColor(int clipColor) {
        mClipColor = clipColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent has moved the canvas by this view's scroll offset; the text is drawn unscrolled.
        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        String text = getText().toString();
        Paint paint = getPaint();
        float textWidth = paint.measureText(text);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float x = (getWidth() - textWidth) / 2;
        float y = (getHeight() - metrics.descent - metrics.ascent) / 2;

        paint.setColor(getCurrentTextColor());
        canvas.drawText(text, x, y, paint);

        if (mClipPercent > 0) {
            float clipWidth = textWidth * mClipPercent;
            canvas.save();
            if (mClipFromLeft) {
                canvas.clipRect(x, 0, x + clipWidth, getHeight());
            } else {
                canvas.clipRect(x + textWidth - clipWidth, 0, x + textWidth, getHeight());
            }
            paint.setColor(mClipColor);
            canvas.drawText(text, x, y, paint);
            canvas.restore();
        }
        canvas.restore();
    }

    private void setClip(float percent, boolean fromLeft) {
        mClipPercent = Math.max(0f, Math.min(1f, percent));
        mClipFromLeft = fromLeft;
        invalidate();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setSelected(true);
        setClip(1f, true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setSelected(false);
        setClip(0f, true);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Moving on to the right, the colour leaves through the right end of this title.
        setClip(1f - leavePercent, !leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Coming from the left, the colour enters through the left end of this title.
        setClip(enterPercent, leftToRight);
    }
}
