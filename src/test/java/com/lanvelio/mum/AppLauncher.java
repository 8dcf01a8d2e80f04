package com.lanvelio.mum;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelio.mum.module.main.MainActivity;
import com.lanvelio.mum.module.main.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (`mvn -B test -Dtest=AppLauncher`): launches the app from WelcomeActivity as
 * the device would, prints each screen that comes up, and where the app waits for its user on the
 * first run (the guide, the recommended authors) taps what a new user taps. Then it starts the app
 * once more, as a later run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        // Verbose makes the host print toasts and the requests the app sends to other apps.
        AppHost.verbose = true;
        System.out.println("== stub API server on 127.0.0.1:" + AppHost.server().port());
        System.out.println("#### first run");
        AppHost.launch(WelcomeActivity.class);
        follow();
        System.out.println("#### later run");
        // The second launch keeps what the first run stored, so it goes the way a later run does.
        AppHost.launch(WelcomeActivity.class);
        follow();
    }

    private static void follow() {
        Activity shown = null;
        // Each run gets at most 60 s; it ends early on MainActivity or when every screen has
        // finished.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            AppHost.run(1000);
            Activity now = AppHost.current();
            if (now == null) {
                return;
            }
            if (now != shown) {
                shown = now;
                // A new screen settles before it is printed: 500 ms, or 4000 ms on Main for its
                // news to load.
                AppHost.run(now instanceof MainActivity ? 4000 : 500);
                print(now);
                if (now instanceof MainActivity) {
                    return;
                }
            }
            // Runs once a second, so the guide moves one page per pass.
            actAsNewUser(now);
        }
    }

    private static void print(Activity activity) {
        System.out.println("---- screen: " + activity.getClass().getSimpleName());
        System.out.println(AppHost.screen(activity).replaceAll("(?m)^", "   | "));
    }

    /** On the first run's guide and authors screens, taps what a new user taps to go on. */
    private static void actAsNewUser(Activity activity) {
        String name = activity.getClass().getSimpleName();
        if (name.equals("GuideActivity")) {
            ViewPager pager = AppHost.find(activity.getWindow().getDecorView(), ViewPager.class);
            if (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
                System.out.println("   > swipe to the next page");
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                tap(AppHost.topmostClickable(pager));
            }
        } else if (name.equals("RecommendSauthorActivity")) {
            ViewGroup grid = activity.findViewById(R.id.ars_gv_gridview);
            // Up to four authors, fewer if the grid shows fewer; an item with no clickable view
            // inside is tapped itself.
            for (int i = 0; i < 4 && i < grid.getChildCount(); i++) {
                View item = grid.getChildAt(i);
                View pick = AppHost.topmostClickable(item);
                tap(pick != null ? pick : item);
            }
            tap(activity.findViewById(R.id.ars_tv_next));
        }
    }

    private static void tap(View view) {
        String what = view instanceof TextView ? ((TextView) view).getText().toString() : view.getClass().getSimpleName();
        System.out.println("   > tap " + what);
        view.performClick();
        AppHost.step();
    }
}
