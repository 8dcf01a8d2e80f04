package com.lanvelio.mum.view.picker.pickerview;

import java.util.Timer;
import java.util.TimerTask;

// 匀速滚动到指定项
final class MyTimerTask extends TimerTask {

    float distance;
    final int targetIndex;
    final Timer timer;
    final LoopView loopView;
    float speed;

    MyTimerTask(LoopView loopView, int targetIndex, Timer timer) {
        super();
        this.loopView = loopView;
        distance = 2.147484E+009F;
        speed = 0.0F;
        this.targetIndex = targetIndex;
        this.timer = timer;
    }

    public final void run() {
        if (distance == 2.147484E+009F) {
            // The first run measures the distance to the target, e.g. target 5 from item 2 with
            // lineSpacing * textHeight of 40 gives 120. Speed ±1000 means 10 px per tick.
            distance = (float) (targetIndex - loopView.getSelectedItem()) * loopView.lineSpacing * loopView.textHeight;
            if (targetIndex > loopView.getSelectedItem())
                speed = -1000F;
            else
                speed = 1000F;
        }
        if (Math.abs(distance) < 1.0F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else {
            int step = (int) ((10F * speed) / 1000F);
            // The final step is cut to the remaining distance so it lands exactly. Distance
            // shrinks toward zero as step is added.
            if (Math.abs(distance) < Math.abs(step))
                step = (int) -distance;
            loopView.totalScrollY = loopView.totalScrollY - step;
            distance = (float) step + distance;
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
