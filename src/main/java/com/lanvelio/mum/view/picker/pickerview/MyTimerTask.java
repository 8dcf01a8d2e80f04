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

    MyTimerTask(LoopView loopview, int i, Timer timers) {
        super();
        loopView = loopview;
        distance = 2.147484E+009F;
        speed = 0.0F;
        targetIndex = i;
        timer = timers;
    }

    public final void run() {
        if (distance == 2.147484E+009F) {
            // The first run measures the distance to the target, e.g. target 5 from item 2 with
            // l*h of 40 gives 120. Speed ±1000 means 10 px per tick.
            distance = (float) (targetIndex - LoopView.getSelectItem(loopView)) * loopView.l * loopView.h;
            if (targetIndex > LoopView.getSelectItem(loopView))
                speed = -1000F;
            else
                speed = 1000F;
        }
        if (Math.abs(distance) < 1.0F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else {
            int i = (int) (((float) 10 * speed) / 1000F);
            // The final step is cut to the remaining distance so it lands exactly. Distance
            // shrinks toward zero as i is added.
            if (Math.abs(distance) < Math.abs(i))
                i = (int) -distance;
            loopView.totalScrollY = loopView.totalScrollY - i;
            distance = (float) i + distance;
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
