/*
 * Animates a decelerating fling on a LoopView. On each tick it moves totalScrollY by a step
 * derived from the speed, brings the speed 20 closer to zero and posts message 1000 to the view's
 * handler. When the speed is 20 or less, it cancels its Timer and posts message 2000.
 */
package com.lanvelio.mum.view.picker.pickerview;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {

    final float initialSpeed;
    // 未初始化标记，首次运行时以初速度替换
    float speed = 2.147484E09F;
    final LoopView loopView;
    final Timer timer;

    LoopTimerTask(LoopView loopView, float initialSpeed, Timer timer) {
        super();
        this.loopView = loopView;
        this.initialSpeed = initialSpeed;
        this.timer = timer;
    }

    public final void run() {
        // The first run caps the speed at ±2000 and keeps the sign, e.g. an initial -3500 becomes
        // -2000.
        if (speed == 2.147484E09F)
            if (Math.abs(initialSpeed) > 2000F) {
                if (initialSpeed > 0.0F)
                    speed = 2000F;
                else
                    speed = -2000F;
            } else {
                speed = initialSpeed;
            }
        if (Math.abs(speed) <= 20F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else {
            // Each tick moves speed/100 pixels, truncated, e.g. speed 2000 moves 20.
            int step = (int) ((10F * speed) / 1000F);
            loopView.totalScrollY = loopView.totalScrollY - step;
            // Without looping, passing the first or last item clamps the offset there and sets the
            // speed to ±40. That speed gives zero-pixel steps, so the fling ends within two ticks.
            if (!loopView.isLoop) {
                if (loopView.totalScrollY <= (int) ((float) (-loopView.position) * (loopView.lineSpacing * loopView.textHeight))) {
                    speed = 40F;
                    loopView.totalScrollY = (int) ((float) (-loopView.position) * (loopView.lineSpacing * loopView.textHeight));
                } else if (loopView.totalScrollY >= (int) ((float) ((loopView.arrayList.size() - 1) - loopView.position) * (loopView.lineSpacing * loopView.textHeight))) {
                    loopView.totalScrollY = (int) ((float) ((loopView.arrayList.size() - 1) - loopView.position) * (loopView.lineSpacing * loopView.textHeight));
                    speed = -40F;
                }
            }
            if (speed < 0.0F)
                speed = speed + 20F;
            else
                speed = speed - 20F;
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
