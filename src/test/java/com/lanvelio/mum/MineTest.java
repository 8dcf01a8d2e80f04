/*
 * Exercises the Mine tab and the screens it opens, end to end against the stub server. Each test
 * starts from a fresh install and goes Welcome to Main as a later run, then opens the Mine tab.
 * Most tests then log in as the demo user through LoginActivity. A test moves between screens by
 * clicking and waiting, for up to 10 s each time, until AppHost.current is the expected activity.
 * Server data such as subscriptions, favourites and comments is seeded through AppHost.api before
 * a screen opens. The same API reads it back afterwards, so a test checks both what is shown and
 * what is stored.
 */
package com.lanvelio.mum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelio.mum.module.IPayVipActivity;
import com.lanvelio.mum.module.PushAdverActivity;
import com.lanvelio.mum.module.WebViewActivity;
import com.lanvelio.mum.module.main.LoginActivity;
import com.lanvelio.mum.module.mine.AboutusActivity;
import com.lanvelio.mum.module.mine.BrokeTheNewsActivity;
import com.lanvelio.mum.module.mine.CarbrandActivity;
import com.lanvelio.mum.module.mine.CollectionActivity;
import com.lanvelio.mum.module.mine.DisclaimerActivity;
import com.lanvelio.mum.module.mine.NewNumRecomActivity;
import com.lanvelio.mum.module.mine.NewsListActivity;
import com.lanvelio.mum.module.mine.PushAskStyleActivity;
import com.lanvelio.mum.module.mine.SettingActivity;
import com.lanvelio.mum.module.mine.UserCommitActivity;
import com.lanvelio.mum.module.mine.UserInfoUpdateActivity;
import com.lanvelio.mum.module.recommend.BrandInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab and the screens it opens, run from the app's start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * ENTRIES and SCREENS run in parallel: the entry at index i must open the screen at index i,
     * so the two arrays must keep the same order and length. fm_tv_order and fm_ll_carbrand both
     * expect CarbrandActivity, and fm_tv_followposter and fm_ll_comment both expect
     * UserCommitActivity.
     */
    private static final int[] ENTRIES = {R.id.fm_ll_baseinfo, R.id.fm_tv_order, R.id.fm_tv_collection,
            R.id.fm_tv_followposter, R.id.fm_ll_carbrand, R.id.fm_ll_comment, R.id.fm_ll_newslist,
            R.id.fm_ll_newNum, R.id.fm_ll_brokethenews, R.id.fm_ll_setting};
    private static final Class<?>[] SCREENS = {UserInfoUpdateActivity.class, CarbrandActivity.class,
            CollectionActivity.class, UserCommitActivity.class, CarbrandActivity.class, UserCommitActivity.class,
            NewsListActivity.class, NewNumRecomActivity.class, BrokeTheNewsActivity.class, SettingActivity.class};

    @After
    public void closeApp() {
        // Destroys the screens this test left open, so the next test begins with none still alive.
        AppHost.closeApp();
    }

    @Before
    public void setUp() {
        // Resets the server's seed, which removes the subscriptions, favourites and comments that
        // earlier tests added through the API.
        AppHost.freshInstall();
    }

    @Test
    public void mineTabShowsTheUserAndTheNewMessageMarkAndEachEntryNeedsLogin() {
        Activity main = startAppOnMine();
        // The screen's text is the assertion's message, so a failure shows what the tab displayed.
        assertTrue(AppHost.screen(main), AppHost.screen(main).contains("点击登录"));
        // While logged out, every entry must lead to LoginActivity. Each round waits until main is
        // back on top before the next click, so the stack holds a single screen again.
        for (int id : ENTRIES) {
            main.findViewById(id).performClick();
            assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof LoginActivity, 10_000));
            AppHost.current().findViewById(R.id.al_iv_close).performClick();
            assertTrue(AppHost.runUntil(() -> AppHost.current() == main, 10_000));
        }
        // About-us is the one entry here expected to open without a login.
        AppHost.clickText(main, "关于我们");
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof PushAdverActivity, 10_000));
        // The test finishes the screen itself. The steps inside runUntil then pop it and resume
        // main.
        AppHost.current().finish();
        assertTrue(AppHost.runUntil(() -> AppHost.current() == main, 10_000));

        // The header entry opens the login screen. logIn fills it in and waits until it has
        // closed.
        main.findViewById(R.id.fm_ll_baseinfo).performClick();
        logIn();
        String mine = AppHost.screen(main);
        // After login the header shows the demo user's name and signature, and the new-message
        // line.
        assertTrue(mine, mine.contains("演示妈妈") && mine.contains("记录宝宝成长的每一天") && mine.contains("新消息"));
        for (int i = 0; i < ENTRIES.length; i++) {
            // With a user logged in, each entry now opens its own screen. That screen is finished
            // right away and the test waits for main before opening the next one.
            open(main, ENTRIES[i], SCREENS[i]).finish();
            assertTrue(AppHost.runUntil(() -> AppHost.current() == main, 10_000));
        }
    }

    @Test
    public void subscriptionOpensTheAuthorPageWhosePushSwitchShowsOnItsRow() throws IOException {
        Activity subs = startOnSubscriptions();
        // Before the change, the push icon on the first subscription row is hidden.
        assertEquals(View.GONE, row(subs, R.id.acb_rv_list, 0).findViewById(R.id.icb_iv_push).getVisibility());
        Activity author = openAuthor(subs, "育儿小百科");
        // Tapping this switch on the author page turns the push off, as its toast confirms.
        author.findViewById(R.id.abi_iv_push).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("已关闭推送"), 10_000));
        author.findViewById(R.id.abi_iv_back).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() == subs, 10_000));
        // These 200 ms let the subscriptions screen reload after it resumes, before its first row
        // is read.
        AppHost.run(200);
        assertEquals(View.VISIBLE, row(subs, R.id.acb_rv_list, 0).findViewById(R.id.icb_iv_push).getVisibility());
        // The same change is read back from the server's stored subscriptions for user 1.
        assertTrue(AppHost.api("action", "mydinyue", "uid", "1", "type", "1").contains("\"is_close\":\"0\""));
    }

    @Test
    public void unsubscribingOnTheAuthorPageRemovesItsRow() throws IOException {
        Activity subs = startOnSubscriptions();
        Activity author = openAuthor(subs, "育儿小百科");
        // The subscribe button on the author page works as a toggle. Author 11 is subscribed
        // already, so this tap unsubscribes.
        author.findViewById(R.id.abi_tv_order).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("取消订阅成功"), 10_000));
        author.findViewById(R.id.abi_iv_back).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() == subs, 10_000));
        AppHost.run(200);
        String screen = AppHost.screen(subs);
        // Only the other subscribed author is left.
        assertTrue(screen, !screen.contains("育儿小百科") && screen.contains("儿科医生说"));
    }

    @Test
    public void favouritesListRemovesAFavouriteAndSubscribesToItsAuthor() throws IOException {
        Activity favs = startOnFavourites();
        View first = row(favs, R.id.as_rv_list, 0);
        // Row 0 is the favourite added last (news 5), and its collection count starts at 23.
        assertEquals("如何培养宝宝独立入睡的习惯", text(first, R.id.imb_tv_title));
        assertEquals("23", text(first, R.id.imb_tv_collection));

        first.findViewById(R.id.imb_ll_collection).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("取消收藏成功"), 10_000));
        AppHost.run(200);
        // The same row stays in the list and its count drops to 22. The server no longer lists
        // news 5 among the user's favourites.
        assertEquals("22", text(row(favs, R.id.as_rv_list, 0), R.id.imb_tv_collection));
        assertFalse(AppHost.api("action", "myfavlist", "uid", "1").contains("\"nid\":\"5\""));

        // The row still offers to subscribe to its author. After the tap, the server lists that
        // author among the user's subscriptions.
        row(favs, R.id.as_rv_list, 0).findViewById(R.id.imb_tv_order).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("订阅成功"), 10_000));
        assertTrue(AppHost.api("action", "mydinyue", "uid", "1", "type", "1").contains("育儿小百科"));
    }

    @Test
    public void favouritesFollowTheOpenedRowsDetailAndARefreshDropsTheUndoneOnes() throws IOException {
        Activity favs = startOnFavourites();
        // Row 1 is news 25, the favourite added first. It is opened in its detail screen and
        // unfavourited there.
        row(favs, R.id.as_rv_list, 1).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof WebViewActivity, 10_000));
        Activity detail = AppHost.current();
        // These 500 ms let the detail screen load the favourite state before its button is tapped.
        AppHost.run(500);
        detail.findViewById(R.id.web_shouc).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("取消收藏成功"), 10_000));
        AppHost.clickText(detail, "< 返回");
        assertTrue(AppHost.runUntil(() -> AppHost.current() == favs, 10_000));
        AppHost.run(200);
        // Back on the list, row 0 keeps the pressed icon while row 1 now shows the plain one. The
        // list follows the change made in the detail screen.
        assertEquals(R.drawable.icon_collection_press_shouye, favouriteIcon(row(favs, R.id.as_rv_list, 0)));
        assertEquals(R.drawable.icon_collection_shouye, favouriteIcon(row(favs, R.id.as_rv_list, 1)));

        row(favs, R.id.as_rv_list, 0).findViewById(R.id.imb_ll_collection).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("取消收藏成功"), 10_000));
        // pullDown drags the frame 400 px down from near its top, which starts a refresh.
        AppHost.pullDown(favs.findViewById(R.id.as_test_recycler_view_frame));
        // Either outcome counts as the undone favourites being gone: an empty list, or a screen
        // without the first row's title.
        assertTrue(AppHost.runUntil(() -> ((RecyclerView) favs.findViewById(R.id.as_rv_list)).getChildCount() == 0
                || !AppHost.screen(favs).contains("如何培养宝宝独立入睡的习惯"), 10_000));
    }

    @Test
    public void myCommentsListsTheUsersComments() throws IOException {
        Activity main = startLoggedIn();
        // The comment is added through the API, as an earlier session would add it, before the
        // screen opens.
        AppHost.api("action", "addnewscomment", "uid", "1", "nid", "25", "message", "退烧药按体重用，记住了");
        Activity comments = open(main, R.id.fm_ll_comment, UserCommitActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screen(comments).contains("退烧药按体重用，记住了"), 10_000));
        String screen = AppHost.screen(comments);
        // The user's comment must show its news title and the user's name. The other comment must
        // not appear in the user's list.
        assertTrue(screen, screen.contains("宝宝发烧怎么办？儿科医生教你正确处理") && screen.contains("演示妈妈")
                && !screen.contains("收藏了，谢谢医生！"));
    }

    @Test
    public void aFailedLoadMoreOfMyCommentsAsksForThatPageAgain() throws IOException {
        Activity main = startLoggedIn();
        // Eleven comments are added, more than the at least 10 that the first page must show, so
        // that a further page exists to load.
        for (int i = 1; i <= 11; i++) {
            AppHost.api("action", "addnewscomment", "uid", "1", "nid", "25", "message", "第" + i + "条评论");
        }
        Activity comments = open(main, R.id.fm_ll_comment, UserCommitActivity.class);
        RecyclerView list = comments.findViewById(R.id.as_rv_list);
        assertTrue(AppHost.runUntil(() -> list.getAdapter().getItemCount() >= 10, 10_000));
        int firstPage = list.getAdapter().getItemCount();
        // While the server is down, reaching the end makes the load-more request fail.
        AppHost.server().setDown(true);
        AppHost.scrollToEnd(list);
        AppHost.run(1000);
        AppHost.server().setDown(false);
        // The list scrolls back up by one screen height. Scrolling to the end again then reaches
        // the end anew and asks for that page once more.
        list.scrollBy(0, -list.getHeight());
        AppHost.step();
        AppHost.scrollToEnd(list);
        // The test passes only when the retried page adds items beyond the first page's count.
        assertTrue(AppHost.runUntil(() -> list.getAdapter().getItemCount() > firstPage, 10_000));
    }

    @Test
    public void messagesListShowsPushMessagesAndClearsTheNewMark() {
        Activity main = startLoggedIn();
        // A fresh login shows the new-message mark. Opening the messages list and coming back must
        // hide it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fm_tv_newmsg).getVisibility());
        Activity messages = open(main, R.id.fm_ll_newslist, NewsListActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screen(messages).contains("热文推荐"), 10_000));
        String screen = AppHost.screen(messages);
        assertTrue(screen, screen.contains("本周热文：宝宝发烧怎么办？儿科医生教你正确处理")
                && screen.contains("欢迎使用妈咪妈咪哄，订阅感兴趣的作者获取更多内容"));
        messages.findViewById(R.id.ct_ll_back).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() == main, 10_000));
        assertEquals(View.GONE, main.findViewById(R.id.fm_tv_newmsg).getVisibility());
    }

    @Test
    public void recommendingANewAuthorShowsItInMyRecommendations() {
        Activity main = startLoggedIn();
        Activity recom = open(main, R.id.fm_ll_newNum, NewNumRecomActivity.class);
        // The platform is picked by its visible text. The name is typed with spaces around it, and
        // later the name must show without them.
        AppHost.clickText(recom, "微博");
        ((EditText) recom.findViewById(R.id.anr_et_title)).setText("  科学育儿笔记  ");
        AppHost.clickText(recom, "提交");
        // A successful submit closes the screen back to main and then shows its toast.
        assertTrue(AppHost.runUntil(() -> AppHost.current() == main, 10_000));
        assertTrue(ShadowToast.showedToast("提交成功"));

        Activity again = open(main, R.id.fm_ll_newNum, NewNumRecomActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screen(again).contains("科学育儿笔记"), 10_000));
        // Opening the screen again lists the earlier recommendation together with its review
        // status.
        assertTrue(AppHost.screen(again).contains("审核中"));
    }

    @Test
    public void tipOffIsSentAndAcknowledged() {
        Activity main = startLoggedIn();
        Activity tipOff = open(main, R.id.fm_ll_brokethenews, BrokeTheNewsActivity.class);
        ((EditText) tipOff.findViewById(R.id.title)).setText("小区游乐场设施损坏");
        ((EditText) tipOff.findViewById(R.id.content)).setText("小区游乐场的滑梯边缘开裂，已经有孩子被划伤，希望有关部门尽快处理。");
        AppHost.clickText(tipOff, "提交");
        assertTrue(AppHost.runUntil(() -> AppHost.current() == main, 10_000));
        assertTrue(ShadowToast.showedToast("爆料成功"));
    }

    @Test
    public void formsRefuseEmptyOrShortFieldsWithTheAppsMessage() {
        Activity main = startLoggedIn();
        Activity recom = open(main, R.id.fm_ll_newNum, NewNumRecomActivity.class);
        ((EditText) recom.findViewById(R.id.anr_et_title)).setText("   ");
        AppHost.clickText(recom, "提交");
        AppHost.run(300);
        assertEquals("还未输入新号名称！", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.current() == recom);
        // The screen is finished and popped right away, so the next open starts from main.
        recom.finish();
        AppHost.step();

        Activity tipOff = open(main, R.id.fm_ll_brokethenews, BrokeTheNewsActivity.class);
        String longContent = "小区游乐场的滑梯边缘开裂，已经有孩子被划伤。";
        // Each row holds a title, a content, and the toast expected. The long content has 22
        // characters, enough to pass the 20-character minimum. The titles test three limits:
        // "滑梯损坏了" has 5 characters, under 6; the long title has 22, over 20. The last content has
        // 14 characters, under 20.
        String[][] cases = {
                {"", longContent, "请填写标题"},
                {"滑梯损坏了", longContent, "标题不得小于6个字"},
                {"小区游乐场滑梯边缘开裂已经有孩子被划伤请尽快", longContent, "标题不得大于20个字"},
                {"小区游乐场设施损坏", "  ", "请填写内容"},
                {"小区游乐场设施损坏", "滑梯边缘开裂，有孩子被划伤。", "内容不得小于20个字"}};
        for (String[] c : cases) {
            ((EditText) tipOff.findViewById(R.id.title)).setText(c[0]);
            ((EditText) tipOff.findViewById(R.id.content)).setText(c[1]);
            AppHost.clickText(tipOff, "提交");
            AppHost.run(300);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // Each refused submit must leave the form on top.
            assertTrue(AppHost.current() == tipOff);
        }
    }

    @Test
    public void settingsShowsAndClearsTheCache() throws IOException {
        Activity main = startLoggedIn();
        // A 20 KB file is written to the cache directory, so the size shown is above 0.0KB.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[20 * 1024]);
        }
        Activity settings = open(main, R.id.fm_ll_setting, SettingActivity.class);
        String size = text(settings, R.id.as_tv_cache);
        assertTrue(size, size.endsWith("KB") && !size.equals("0.0KB"));

        AppHost.clickText(settings, "清除缓存");
        // dialogShowing returns null when no such dialog is showing. The next line would then fail
        // with a NullPointerException.
        Dialog dialog = dialogShowing("是否清除缓存");
        AppHost.clickText(dialog.getWindow().getDecorView(), "确定");
        assertTrue(ShadowToast.showedToast("清除成功"));
        // After the clear, the label reads 0.0KB and the file written above is gone.
        assertEquals("0.0KB", text(settings, R.id.as_tv_cache));
        assertFalse(cached.exists());
    }

    @Test
    public void pushStyleKeepsOneChosenWay() {
        Activity main = startLoggedIn();
        Activity settings = open(main, R.id.fm_ll_setting, SettingActivity.class);
        AppHost.clickText(settings, "推送询问方式");
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof PushAskStyleActivity, 10_000));
        Activity style = AppHost.current();
        RecyclerView list = style.findViewById(R.id.aps_rv_list);
        // The first round checks the default, with row 0 marked. The second round taps the second
        // option and expects only row 1 marked. Only the first three rows are checked.
        for (int chosen : new int[]{0, 1}) {
            if (chosen == 1) {
                AppHost.clickText(style, "不询问，默认开启推送");
            }
            AppHost.run(100);
            for (int i = 0; i < 3; i++) {
                View row = list.getChildAt(i);
                // The row's name is the message, so a failure says which option was wrong.
                assertEquals(text(row, R.id.ips_tv_name), i == chosen ? View.VISIBLE : View.GONE,
                        row.findViewById(R.id.ips_iv_choose).getVisibility());
            }
        }
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensTheDisclaimer() {
        Activity main = startAppOnMine();
        // Started through main's startActivity. The host's step finds it in main's queue of
        // started activities and builds it.
        main.startActivity(new Intent(main, AboutusActivity.class));
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof AboutusActivity, 10_000));
        Activity about = AppHost.current();
        // The version text of the installed app.
        assertEquals("1.0", text(about, R.id.aau_tv_version));
        AppHost.clickText(about, "免责声明");
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof DisclaimerActivity, 10_000));
        AppHost.current().findViewById(R.id.ct_ll_back).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() == about, 10_000));
    }

    @Test
    public void vipPaymentNeedsAWayAndMakesNoPayment() {
        Activity main = startAppOnMine();
        main.startActivity(new Intent(main, IPayVipActivity.class));
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof IPayVipActivity, 10_000));
        Activity pay = AppHost.current();
        // Only this radio option is chosen, with no way to pay, so the first submit is refused
        // with a message.
        pay.findViewById(R.id.radio_one).performClick();
        AppHost.clickText(pay, "提交");
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        AppHost.clickText(pay, "支付宝支付");
        AppHost.clickText(pay, "提交");
        // With Alipay chosen, the submit shows this toast and the pay screen stays on top.
        assertEquals("2-1", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.current() == pay);
    }

    /** A later run of the app (the first-run guide already done): Welcome -> Main, then the Mine tab. */
    private static Activity startAppOnMine() {
        Activity main = AppHost.startLaterRun();
        // clickText finds the tab's label and walks up to its nearest parent with a click
        // listener.
        AppHost.clickText(main, "我的");
        return main;
    }

    /** The app's start, then the demo user logs in from the Mine tab's header. */
    private static Activity startLoggedIn() {
        Activity main = startAppOnMine();
        main.findViewById(R.id.fm_ll_baseinfo).performClick();
        logIn();
        return main;
    }

    /** On the login screen: the demo user logs in; the screen closes back to the Mine tab. */
    private static void logIn() {
        // The message is the current activity, so a failure shows which screen was on top instead
        // of the login screen.
        assertTrue(String.valueOf(AppHost.current()), AppHost.runUntil(() -> AppHost.current() instanceof LoginActivity, 10_000));
        Activity login = AppHost.current();
        ((EditText) login.findViewById(R.id.al_et_username)).setText("13800138000");
        ((EditText) login.findViewById(R.id.al_et_psd)).setText("123456");
        login.findViewById(R.id.al_tv_login).performClick();
        // This only waits for the login screen to close. Whether the login worked is checked by
        // the caller's own assertions.
        assertTrue(AppHost.runUntil(() -> !(AppHost.current() instanceof LoginActivity), 10_000));
    }

    /** Logged in, with two authors subscribed earlier, on My subscriptions showing both. */
    private static Activity startOnSubscriptions() throws IOException {
        Activity main = startLoggedIn();
        // Authors 11 and 15 are subscribed through the API before the list opens, and the list
        // must show both names.
        AppHost.api("action", "userdinyue", "uid", "1", "id", "11");
        AppHost.api("action", "userdinyue", "uid", "1", "id", "15");
        Activity subs = open(main, R.id.fm_tv_order, CarbrandActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screen(subs).contains("育儿小百科")
                && AppHost.screen(subs).contains("儿科医生说"), 10_000));
        return subs;
    }

    /** Logged in, with two news favourited earlier, on My favourites showing both. */
    private static Activity startOnFavourites() throws IOException {
        Activity main = startLoggedIn();
        // News 25 is favourited first and news 5 second. The wait below checks only news 25's
        // title.
        AppHost.api("action", "fav", "uid", "1", "nid", "25");
        AppHost.api("action", "fav", "uid", "1", "nid", "5");
        Activity favs = open(main, R.id.fm_tv_collection, CollectionActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screen(favs).contains("宝宝发烧怎么办？儿科医生教你正确处理"), 10_000));
        return favs;
    }

    /** Taps the author's row and waits for the author page's header. */
    private static Activity openAuthor(Activity subs, String name) {
        AppHost.clickText(subs, name);
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof BrandInfoActivity, 10_000));
        Activity author = AppHost.current();
        // The author page fills its header name after loading, so the test waits for it.
        assertTrue(AppHost.runUntil(() -> name.equals(text(author, R.id.abi_tv_name)), 10_000));
        return author;
    }

    /** Taps a Mine tab entry and waits for its screen. */
    private static Activity open(Activity main, int entry, Class<?> screen) {
        main.findViewById(entry).performClick();
        // The screen's class name is the message, so a failure shows which screen never came up.
        assertTrue(screen.getSimpleName(), AppHost.runUntil(() -> screen.isInstance(AppHost.current()), 10_000));
        return AppHost.current();
    }

    /** The dialog on show that shows this text, or null. */
    private static Dialog dialogShowing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Looks through the visible texts of each dialog still showing.
            if (dialog.isShowing() && AppHost.screen(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    private static int favouriteIcon(View row) {
        // The resource id the icon's drawable was created from, so a test can tell the pressed
        // icon from the plain one.
        return shadowOf(((ImageView) row.findViewById(R.id.imb_iv_collection)).getDrawable()).getCreatedFromResId();
    }

    private static View row(Activity activity, int listId, int index) {
        // getChildAt counts the rows laid out on screen, not adapter positions. Index 0 is the
        // first item only while the list is scrolled to its top.
        return ((RecyclerView) activity.findViewById(listId)).getChildAt(index);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
