/*
 * Drives the app's search, author and brand pages, Find tab, more-recommended list and first-run
 * author picker through Robolectric, tapping views and asserting on what the screens, lists,
 * toasts and drawables show. Each test begins with AppHost.freshInstall and ends with
 * AppHost.closeApp, and most start with startApp. Between steps a test calls AppHost.step, run or
 * runUntil so that replies can reach the screen before the next assertion. A tap on a guarded
 * action while logged out is expected to bring up the login screen: the test calls logIn, then
 * taps again to perform the action. The private helpers at the bottom find list rows by their
 * exact text, read shown text, drawable resource ids and adapter counts, and wrap runUntil in
 * asserts so that a condition that never holds fails the test.
 */
package com.lanvelio.mum;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelio.mum.module.find.MoreRecomOrderActivity;
import com.lanvelio.mum.module.main.GuideActivity;
import com.lanvelio.mum.module.main.LoginActivity;
import com.lanvelio.mum.module.main.MainActivity;
import com.lanvelio.mum.module.main.RecommendSauthorActivity;
import com.lanvelio.mum.module.main.WelcomeActivity;
import com.lanvelio.mum.module.recommend.BrandInfoActivity;
import com.lanvelio.mum.module.recommend.SearchActivity;
import com.lanvelio.mum.module.recommend.SearchResultActivity;
import com.lanvelio.mum.utils.SharedPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, author and brand pages, recommended authors and the Find tab, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndAuthorsTest {

    @After
    public void closeApp() {
        AppHost.closeApp();
    }

    @Before
    public void setUp() {
        AppHost.freshInstall();
    }

    @Test
    public void searchShowsHotWordsKeepsHistoryAndOpensMatchingNewsToFavAndSubscribe() {
        Activity main = startApp();
        Activity search = openSearch(main);
        // The hot-word list comes from the server, so the test waits for one hot word before
        // typing a keyword.
        assertTrue(AppHost.runUntil(() -> AppHost.screen(search).contains("待产包"), 10_000));

        EditText key = search.findViewById(R.id.as_et_seachkey);
        key.setText("睡");
        // A SEND editor action on the keyword field starts the search, just as the keyboard's send
        // key would, with no search button involved.
        key.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Activity result = awaitTop(SearchResultActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screen(result).contains("如何培养宝宝独立入睡的习惯"), 10_000));
        assertTrue(AppHost.screen(result).contains("搜索关键词：睡"));
        // The results are filtered by the keyword: a news title without the keyword must not be
        // listed.
        assertFalse(AppHost.screen(result).contains("六个月宝宝第一口辅食吃什么"));

        String title = "宝宝夜里频繁醒来怎么办？五个安睡小技巧";
        // This first fav tap is made while logged out, so it only opens the login screen, and
        // logIn handles that screen. The second tap, after login, is the one that favs.
        click(rowOf(result, title), R.id.imb_ll_collection);
        logIn();
        click(rowOf(result, title), R.id.imb_ll_collection);
        eventually(() -> toasted("收藏成功"));
        // The fav count on the row goes up to 121 once the server's reply is shown.
        eventually(() -> "121".equals(text(rowOf(result, title), R.id.imb_tv_collection)));
        click(rowOf(result, title), R.id.imb_tv_order);
        eventually(() -> toasted("订阅成功"));
        // The row's subscribe view must now show icon_follow_has, the subscribed state.
        eventually(() -> drawn(rowOf(result, title).findViewById(R.id.imb_tv_order)) == R.drawable.icon_follow_has);

        // the author of that news now has one more follower
        click(rowOf(result, title), R.id.imb_rl_top_order);
        // 12801 is one above the 12800 a freshly installed author page shows (see the author page
        // test), which confirms the subscribe on the result row reached that author.
        Activity author = awaitTop(BrandInfoActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screen(author).contains("12801"), 10_000));

        // Each back tap closes one screen (author, then result, then search), and a step follows
        // each one so the close takes effect before the next tap.
        author.findViewById(R.id.abi_iv_back).performClick();
        AppHost.step();
        result.findViewById(R.id.ct_ll_back).performClick();
        AppHost.step();
        search.findViewById(R.id.as_tv_cancel).performClick();
        AppHost.step();
        assertSame(main, AppHost.current());

        // a new search screen shows the kept history; a hot word opens its results
        Activity again = openSearch(main);
        // Exactly one history row: the single keyword searched above, which was kept across
        // closing and reopening the search screen.
        assertEquals(1, historyRows(again));
        assertTrue(shows(again, "睡"));
        // After reopening, the hot words load again, and tapping one runs a search for it with no
        // typing.
        assertTrue(AppHost.runUntil(() -> AppHost.screen(again).contains("发烧"), 10_000));
        AppHost.clickText(again, "发烧");
        Activity hot = awaitTop(SearchResultActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screen(hot).contains("宝宝发烧怎么办？儿科医生教你正确处理"), 10_000));
    }

    @Test
    public void anEmptySearchShowsNoNewsAndKeepsNoHistoryAndClearingEmptiesTheHistory() {
        Activity search = openSearch(startApp());
        EditText key = search.findViewById(R.id.as_et_seachkey);
        // Sending with an empty keyword still opens the result screen.
        key.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Activity result = awaitTop(SearchResultActivity.class);
        // There is no text to wait for on an empty result, so the test runs a fixed 1_000 and then
        // expects no items; items also counts a list that has no adapter as 0.
        AppHost.run(1_000);
        assertEquals(0, items(result.findViewById(R.id.asr_rv_list)));
        result.findViewById(R.id.ct_ll_back).performClick();
        AppHost.step();
        // The empty search added no history row.
        assertEquals(0, historyRows(search));

        key.setText("辅食");
        key.onEditorAction(EditorInfo.IME_ACTION_SEND);
        awaitTop(SearchResultActivity.class).findViewById(R.id.ct_ll_back).performClick();
        AppHost.step();
        // One non-empty search adds exactly one history row, and the clear action drops the count
        // back to 0.
        assertEquals(1, historyRows(search));
        AppHost.clickText(search, "清空历史");
        assertEquals(0, historyRows(search));
    }

    @Test
    public void authorPageFromNewsShowsInfoAndNewsSubscribesSwitchesPushAndFavs() {
        Activity main = startApp();
        tapWhenShown(main, "育儿小百科");
        Activity author = awaitTop(BrandInfoActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screen(author).contains("纸尿裤尺码怎么换？看这三个信号"), 10_000));
        String screen = AppHost.screen(author);
        assertTrue(screen.contains("每天一个实用育儿知识") && screen.contains("12800"));
        // 9 is 7 news rows plus a header and a footer row in the same adapter.
        assertEquals(7 + 2, items(author.findViewById(R.id.abl_rv_list))); // header, 7 news, footer
        // News by another author must not be on this author's page.
        assertFalse(screen.contains("孕早期饮食清单：这些食物多吃点"));

        // The logged-out subscribe tap opens login, and after login the test waits for the author
        // page to be on top again before tapping once more.
        author.findViewById(R.id.abi_tv_order).performClick();
        AppHost.step();
        logIn();
        assertTrue(AppHost.runUntil(() -> AppHost.current() == author, 2_000));
        author.findViewById(R.id.abi_tv_order).performClick();
        eventually(() -> toasted("订阅成功"));
        assertEquals(R.drawable.icon_follow_has, drawn(author.findViewById(R.id.abi_tv_order)));

        author.findViewById(R.id.abi_iv_push).performClick();
        eventually(() -> toasted("已关闭推送"));
        assertEquals(R.drawable.icon_toggle_off, drawn(author.findViewById(R.id.abi_iv_push)));

        String title = "宝宝穿多少才合适？摸后颈就知道";
        click(rowOf(author, title), R.id.imb_ll_collection);
        eventually(() -> toasted("收藏成功"));
        // The fav count on this row becomes 16 after the fav.
        eventually(() -> "16".equals(text(rowOf(author, title), R.id.imb_tv_collection)));

        // the page reads its state back from the server when the user comes back to it
        author.findViewById(R.id.abi_iv_back).performClick();
        AppHost.step();
        assertSame(main, AppHost.current());
        tapWhenShown(main, "育儿小百科");
        Activity again = awaitTop(BrandInfoActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screen(again).contains("12801"), 10_000));
        assertEquals(R.drawable.icon_follow_has, drawn(again.findViewById(R.id.abi_tv_order)));
        assertEquals(R.drawable.icon_toggle_off, drawn(again.findViewById(R.id.abi_iv_push)));
    }

    @Test
    public void aSecondTapOnAnAuthorPageUndoesSubscribePushAndFav() {
        Activity main = startApp();
        tapWhenShown(main, "育儿小百科");
        Activity author = awaitTop(BrandInfoActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screen(author).contains("12800"), 10_000));
        author.findViewById(R.id.abi_tv_order).performClick();
        AppHost.step();
        logIn();
        String title = "宝宝穿多少才合适？摸后颈就知道";
        // Waits for the news row as well, since the list may still be loading when login closes.
        assertTrue(AppHost.runUntil(() -> rowOf(author, title) != null, 10_000));
        author.findViewById(R.id.abi_tv_order).performClick();
        eventually(() -> toasted("订阅成功"));
        author.findViewById(R.id.abi_iv_push).performClick();
        eventually(() -> toasted("已关闭推送"));
        click(rowOf(author, title), R.id.imb_ll_collection);
        eventually(() -> toasted("收藏成功"));

        // Each control is tapped a second time: the subscribe, push and fav states each flip back,
        // and the expected toast and icon change with them.
        author.findViewById(R.id.abi_tv_order).performClick();
        eventually(() -> toasted("取消订阅成功"));
        assertEquals(R.drawable.icon_follow, drawn(author.findViewById(R.id.abi_tv_order)));
        author.findViewById(R.id.abi_iv_push).performClick();
        eventually(() -> toasted("已开启推送"));
        assertEquals(R.drawable.icon_toggle_on, drawn(author.findViewById(R.id.abi_iv_push)));
        click(rowOf(author, title), R.id.imb_ll_collection);
        eventually(() -> toasted("取消收藏成功"));
        // The fav count returns to 15, one below the 16 that the fav gives in the test above.
        eventually(() -> "15".equals(text(rowOf(author, title), R.id.imb_tv_collection)));
    }

    @Test
    public void anAuthorPageWhoseHeaderDidNotLoadStillTakesTapsAndCloses() {
        Activity main = startApp();
        // With the server down, the author page opens but its header and list never load.
        AppHost.server().setDown(true);
        tapWhenShown(main, "育儿小百科");
        Activity author = awaitTop(BrandInfoActivity.class);
        AppHost.run(1_000);
        // Tapping push and back on the empty page must not keep the page from closing back to
        // main.
        author.findViewById(R.id.abi_iv_push).performClick();
        AppHost.run(500);
        author.findViewById(R.id.abi_iv_back).performClick();
        AppHost.step();
        assertSame(main, AppHost.current());

        tapWhenShown(main, "育儿小百科");
        Activity again = awaitTop(BrandInfoActivity.class);
        AppHost.run(1_000);
        // The hardware back key is sent straight to the activity, and the page must start
        // finishing.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.step();
        assertTrue(again.isFinishing());
    }

    @Test
    public void subscribingWhileTheHomeChannelsNeverLoadedKeepsTheAppRunning() {
        Activity main = startApp();
        openFindTab(main);
        // Logged out, this subscribe tap on the Find row only brings up login; the app is then
        // closed while the user is logged in.
        click(rowOf(main, "暖贝母婴"), R.id.ifo_iv_order);
        logIn();
        AppHost.closeApp();

        // the app starts again and loses the network once the splash screen has what it needs
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "bfirstflag", false);
        WelcomeActivity welcome = AppHost.launch(WelcomeActivity.class);
        View ad = welcome.findViewById(R.id.aw_iv_welcome);
        // A click listener on the welcome image is the sign that the splash screen has what it
        // needs, so only after this is the network taken away.
        assertTrue(AppHost.runUntil(ad::hasOnClickListeners, 10_000));
        AppHost.server().setDown(true);
        Activity later = awaitTop(MainActivity.class);
        // Main comes up while the server is down, so its home channels never load; the server is
        // then brought back for the Find tab.
        AppHost.run(1_000);
        AppHost.server().setDown(false);
        openFindTab(later);
        click(rowOf(later, "暖贝母婴"), R.id.ifo_rl_root);
        Activity author = awaitTop(BrandInfoActivity.class);
        // The header's name view is read from the decor view, since the page's name is set only
        // once its reply arrives.
        assertTrue(AppHost.runUntil(() -> "暖贝母婴".equals(text(author.getWindow().getDecorView(), R.id.abi_tv_name)), 10_000));
        author.findViewById(R.id.abi_tv_order).performClick();
        eventually(() -> toasted("订阅成功"));
        AppHost.run(300);
        // The page is still on top after the subscribe, so the app kept running without home
        // channels.
        assertSame(author, AppHost.current());
    }

    @Test
    public void aBrandPageLoadsByBrandNameAndSubscribesByItsId() {
        // Opened with the intent of the feed's brand label (MasterFragment.BrandClick): no feed row shows
        // that label, since HomeListAdaper never creates the Item1ViewHolder that carries it.
        Activity main = startApp();
        Intent intent = new Intent(main, BrandInfoActivity.class);
        // The brand page is keyed here by the extra "sauthor2", which holds the brand's name, not
        // its id.
        intent.putExtra("sauthor2", "暖贝母婴");
        main.startActivity(intent);
        Activity brand = awaitTop(BrandInfoActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screen(brand).contains("待产包准备指南，一次备齐不慌乱"), 10_000));
        assertTrue(AppHost.screen(brand).contains("母婴用品品牌"));
        // 5 is 3 news rows plus header and footer.
        assertEquals(3 + 2, items(brand.findViewById(R.id.abl_rv_list)));

        brand.findViewById(R.id.abi_tv_order).performClick();
        AppHost.step();
        logIn();
        brand.findViewById(R.id.abi_tv_order).performClick();
        eventually(() -> toasted("订阅成功"));
        assertEquals(R.drawable.icon_follow_has, drawn(brand.findViewById(R.id.abi_tv_order)));
    }

    @Test
    public void findTabListsRecommendedAndAllAuthorsAndSubscribesFromTheList() {
        Activity main = startApp();
        openFindTab(main);
        RecyclerView recommended = main.findViewById(R.id.hfo_rv_recomlist);
        // The recommended strip holds 4 authors.
        assertEquals(4, items(recommended));
        // 11 is 9 author rows plus a header and a footer.
        assertEquals(1 + 9 + 1, items(main.findViewById(R.id.ff_rv_list))); // header, 9 authors, footer

        click(rowOf(main, "暖贝母婴"), R.id.ifo_iv_order);
        logIn();
        click(rowOf(main, "暖贝母婴"), R.id.ifo_iv_order);
        eventually(() -> toasted("订阅成功"));
        eventually(() -> drawn(rowOf(main, "暖贝母婴").findViewById(R.id.ifo_iv_order)) == R.drawable.icon_follow_has);

        // unsubscribing on the author's page shows on the Find row when the user comes back
        click(rowOf(main, "暖贝母婴"), R.id.ifo_rl_root);
        Activity author = awaitTop(BrandInfoActivity.class);
        // 3201 is the follower count shown after the subscribe made from the Find row.
        assertTrue(AppHost.runUntil(() -> AppHost.screen(author).contains("3201"), 10_000));
        author.findViewById(R.id.abi_tv_order).performClick();
        eventually(() -> toasted("取消订阅成功"));
        author.findViewById(R.id.abi_iv_back).performClick();
        AppHost.step();
        assertSame(main, AppHost.current());
        // Back on main, the Find row must switch to icon_follow once the unsubscribe is read back,
        // so the test waits for it.
        eventually(() -> drawn(rowOf(main, "暖贝母婴").findViewById(R.id.ifo_iv_order)) == R.drawable.icon_follow);
    }

    @Test
    public void moreRecommendedPagesToTheEndAndSubscribes() {
        Activity main = startApp();
        main.findViewById(R.id.tm2_rl_find).performClick();
        AppHost.step();
        assertTrue(AppHost.runUntil(() -> AppHost.screen(main).contains("查看更多推荐 >"), 10_000));
        AppHost.clickText(main, "查看更多推荐 >");
        Activity more = awaitTop(MoreRecomOrderActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screen(more).contains("萌宝视频"), 10_000));
        RecyclerView list = more.findViewById(R.id.aom_rv_list);
        // The first page shows 7 items: 6 authors plus one more row.
        assertEquals(6 + 1, items(list));

        // Loading more reaches the end of the list: the end text appears and the count stays at 7.
        AppHost.clickText(more, "加载更多");
        assertTrue(AppHost.runUntil(() -> AppHost.screen(more).contains("没有更多了"), 10_000));
        assertEquals(6 + 1, items(list));

        click(rowOf(more, "早教乐园"), R.id.ifo_iv_order);
        logIn();
        click(rowOf(more, "早教乐园"), R.id.ifo_iv_order);
        eventually(() -> toasted("订阅成功"));
        eventually(() -> drawn(rowOf(more, "早教乐园").findViewById(R.id.ifo_iv_order)) == R.drawable.icon_follow_has);
    }

    @Test
    public void fewerThanFourPickedAuthorsDoNotGoOnButSkipGoesStraightToMain() {
        AppHost.launch(WelcomeActivity.class);
        Activity guide = awaitTop(GuideActivity.class);
        ViewPager pager = AppHost.find(guide.getWindow().getDecorView(), ViewPager.class);
        // Jumps to the pager's last page (count - 1), the one that carries the button to go on.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        AppHost.run(300);
        AppHost.clickText(guide, "立即体验");
        Activity authors = awaitTop(RecommendSauthorActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screen(authors).contains("人关注"), 10_000));
        ViewGroup grid = authors.findViewById(R.id.ars_gv_gridview);
        // Picks the first 3 authors in the grid, one fewer than the 4 the next step requires;
        // topmostClickable finds the view in each grid cell that takes the tap.
        for (int i = 0; i < 3; i++) {
            AppHost.topmostClickable(grid.getChildAt(i)).performClick();
        }
        authors.findViewById(R.id.ars_tv_next).performClick();
        AppHost.run(1_000);
        // With too few picks, tapping next keeps the picker on top and shows the prompt to follow
        // at least 4.
        assertSame(authors, AppHost.current());
        assertTrue(AppHost.screen(authors).contains("请至少关注4个感兴趣的达人"));

        AppHost.clickText(authors, "跳过");
        awaitTop(MainActivity.class);
        // Skip must store bfirstflag as false; the default of true means the assert fails if the
        // value was never written.
        assertFalse(SharedPrefsUtil.getValue(authors, "bfirstflag", true));
    }

    // ---- the user's steps ----

    /** The app has run before (the guide and recommended authors are done): Welcome goes to Main. */
    private static Activity startApp() {
        // Returns the screen that AppHost.startLaterRun returns, used as main by the tests.
        return AppHost.startLaterRun();
    }

    /** The user opens the Find tab and waits for its recommended and all-authors lists. */
    private static void openFindTab(Activity main) {
        // The tab tap alone is not enough: the test waits until both lists show a known author.
        main.findViewById(R.id.tm2_rl_find).performClick();
        AppHost.step();
        assertTrue(AppHost.runUntil(() -> AppHost.screen(main).contains("童趣玩具")
                && AppHost.screen(main).contains("暖贝母婴"), 10_000));
    }

    private static Activity openSearch(Activity main) {
        // the search bar answers once the home page has its channels
        View bar = main.findViewById(R.id.fr_ll_search);
        assertTrue(AppHost.runUntil(bar::hasOnClickListeners, 10_000));
        bar.performClick();
        AppHost.step();
        return awaitTop(SearchActivity.class);
    }

    /** The app's login screen is up: the demo user logs in and it closes. */
    private static void logIn() {
        // Precondition: a tap made while logged out has already opened the login screen; otherwise
        // this wait fails after its 20_000 limit.
        Activity login = awaitTop(LoginActivity.class);
        ((EditText) login.findViewById(R.id.al_et_username)).setText("13800138000");
        ((EditText) login.findViewById(R.id.al_et_psd)).setText("123456");
        login.findViewById(R.id.al_tv_login).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() != login, 10_000));
        // the screen below reloads what it shows for the user, as the user looks at it
        AppHost.run(1_000);
    }

    private static Activity awaitTop(Class<? extends Activity> type) {
        // The failure message names the screen that never came to the top; the limit is 20_000,
        // twice that of the other waits.
        assertTrue("no " + type.getSimpleName() + " on top",
                AppHost.runUntil(() -> type.isInstance(AppHost.current()), 20_000));
        return AppHost.current();
    }

    /** The condition holds once the server's reply has reached the screen. */
    private static void eventually(java.util.function.BooleanSupplier condition) {
        // A shared 10_000 limit for conditions on a server reply, such as toasts, counts and
        // icons.
        assertTrue(AppHost.runUntil(condition, 10_000));
    }

    /** The app's toast now shows this text (the app reuses one toast, so only its latest text counts). */
    private static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static void tapWhenShown(Activity activity, String text) {
        // Waits for the text to be shown as a whole line before tapping it, so a tap never lands
        // on a screen that is still loading.
        assertTrue(AppHost.runUntil(() -> shows(activity, text), 10_000));
        AppHost.clickText(activity, text);
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
        // One step after each tap lets what the tap posted run before the caller checks anything.
        AppHost.step();
    }

    // ---- what the screen shows ----

    /** The list row (a RecyclerView's item view) that shows this text, or null. */
    private static View rowOf(Activity activity, String text) {
        return rowOf(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that skips any view not VISIBLE, along with all of its children. On an
     * exact text match it climbs parents up to the view whose parent is a RecyclerView. A match
     * outside any RecyclerView gives null for that branch only, so the search goes on through the
     * siblings that follow.
     */
    private static View rowOf(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row.getParent() instanceof RecyclerView ? row : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowOf(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(Activity activity, String text) {
        // Unlike screen(...).contains, this needs the text to be a whole line of the screen dump,
        // so a keyword such as a single character does not match inside longer titles.
        return java.util.Arrays.asList(AppHost.screen(activity).split("\n")).contains(text);
    }

    private static String text(View row, int id) {
        // Assumes the view with this id exists in the row and is a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The drawable resource a view shows (an ImageView's image, else its background). */
    private static int drawn(View view) {
        // An ImageView with no image set falls through to its background, which is how views that
        // show state through their background are read.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
        }
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static int items(RecyclerView list) {
        // A list that was never given an adapter counts as empty, as the empty-search result does.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static int historyRows(Activity search) {
        // Reads the row count of the search history ListView's adapter.
        return ((android.widget.ListView) search.findViewById(R.id.as_lv_hislist)).getAdapter().getCount();
    }
}
