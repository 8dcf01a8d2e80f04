/*
 * Runs the app's start flow end to end under Robolectric in one test. It launches WelcomeActivity
 * on the install prepared in setUp and expects the guide, then the recommended-author screen, then
 * MainActivity showing more than two news items. It then launches WelcomeActivity again and
 * expects MainActivity directly.
 */
package com.lanvelio.mum;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.lanvelio.mum.module.main.GuideActivity;
import com.lanvelio.mum.module.main.MainActivity;
import com.lanvelio.mum.module.main.RecommendSauthorActivity;
import com.lanvelio.mum.module.main.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

/** The start: first run Welcome -> Guide -> recommended authors -> Main with news; later runs Welcome -> Main. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void closeApp() {
        AppHost.closeApp();
    }

    @Before
    public void setUp() {
        AppHost.freshInstall();
    }

    @Test
    public void firstRunGoesThroughGuideAndAuthorsToNewsThenLaterRunsGoStraightToMain() {
        AppHost.launch(WelcomeActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof GuideActivity, 20_000));

        // The button clicked next is looked for by its text on the current screen, so the pager is
        // first set to its last page and AppHost.run(300) is called before the click.
        ViewPager pager = AppHost.find(AppHost.current().getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        AppHost.run(300);
        AppHost.clickText(AppHost.current(), "立即体验");
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof RecommendSauthorActivity, 10_000));

        Activity authors = AppHost.current();
        // The result is not asserted, so if the text never appears the test still goes on to the
        // grid.
        AppHost.runUntil(() -> AppHost.screen(authors).contains("人关注"), 10_000);
        android.view.ViewGroup grid = authors.findViewById(R.id.ars_gv_gridview);
        // Uses the first four grid children, so the grid must have at least four cells by now.
        for (int i = 0; i < 4; i++) {
            AppHost.topmostClickable(grid.getChildAt(i)).performClick();
        }
        authors.findViewById(R.id.ars_tv_next).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof MainActivity, 10_000));
        assertTrue(AppHost.runUntil(() -> AppHost.newsShown(AppHost.current()) > 2, 15_000));
        assertTrue(ShadowToast.showedToast("订阅成功"));

        // No setUp runs between the two launches, so what the first run stored is still in place
        // here.
        AppHost.launch(WelcomeActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof MainActivity, 20_000));
    }

}
