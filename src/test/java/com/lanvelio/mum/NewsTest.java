/*
 * Drives the app's news features end to end under Robolectric, one scenario per test: channel
 * editing, channel list paging and refresh, news detail actions, comments, the hot list, splash
 * and popup ads and app downloads, plus failure paths. Before each test, setUp resets install
 * state through AppHost and clears process-wide statics by reflection, and closeApp runs after it.
 * Tests act only through views, touches and AppHost waits that must become true within a
 * millisecond budget. The private helpers at the end read screen text, find list rows, locate
 * popups and notifications, and synthesize taps and drags.
 */
package com.lanvelio.mum;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelio.mum.common.db.DatabaseHelper;
import com.lanvelio.mum.module.PushAdverActivity;
import com.lanvelio.mum.module.Vitamio2Activity;
import com.lanvelio.mum.module.WebViewActivity;
import com.lanvelio.mum.module.main.LoginActivity;
import com.lanvelio.mum.module.main.MainActivity;
import com.lanvelio.mum.module.main.WelcomeActivity;
import com.lanvelio.mum.module.mine.SettingActivity;
import com.lanvelio.mum.module.recommend.BrandInfoActivity;
import com.lanvelio.mum.module.recommend.HotListActivity;
import com.lanvelio.mum.module.recommend.WebCommitActivity;
import com.lanvelio.mum.module.recommend.adapter.FragAdapter;
import com.lanvelio.mum.utils.JSinterfaceWeb;
import com.lanvelio.mum.utils.MyNotification;
import com.lanvelio.mum.utils.NotTagPopWindow;
import com.lanvelio.mum.utils.SharedPrefsUtil;
import com.lanvelio.mum.utils.Utils;
import com.lanvelio.mum.utils.drag.TagPopWindow2;
import com.lanvelio.mum.view.SharePopWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News jobs: channels, channel lists, news detail, comments, favourites, sharing, hot list, ads. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Runs after every test, whether it passed or failed, so the next test does not start with
     * this one's screens still open.
     */
    @After
    public void closeApp() {
        AppHost.closeApp();
    }

    @Before
    public void setUp() throws Exception {
        // freshInstall runs first and freshProcess second, so every test begins from the same
        // state no matter which test ran before it.
        AppHost.freshInstall();
        freshProcess();
    }

    /**
     * The app's process-wide singletons as a newly started process has them (none yet): the
     * sandbox keeps app classes, and so their statics, from one test to the next.
     */
    private static void freshProcess() throws Exception {
        // Each class here keeps its singleton in a static field named instance, read and written
        // through reflection because the field is private.
        Field db = DatabaseHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        // The open helper is closed while the field still refers to it. Once the field is nulled
        // the reference is gone and the helper could no longer be closed.
        if (db.get(null) != null) {
            ((DatabaseHelper) db.get(null)).close();
        }
        // Nulling the five instance fields makes the next getter call build a new object, as it
        // would in a new process. DatabaseHelper appears here again, after its close above.
        for (Class<?> type : new Class<?>[]{DatabaseHelper.class, TagPopWindow2.class, NotTagPopWindow.class,
                SharePopWindow.class, MyNotification.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The download flag is reset to false so a download started in an earlier test does not
        // make this one's download attempt act as if one were already running.
        Field downloading = Utils.class.getDeclaredField("sDownloading");
        downloading.setAccessible(true);
        downloading.set(null, false);
    }

    @Test
    public void editedChannelsAreSavedAndTheTabsFollowTheUser() {
        // The default tab order for a user who is not logged in; the last part of this test
        // expects the same string again after logout.
        MainActivity main = startApp();
        assertEquals("推荐 育儿 孕期 辅食 早教", tabs(main));

        // Without a login, the (+) only opens LoginActivity. The second tap, after logging in,
        // opens the editor popup.
        main.findViewById(R.id.fr_iv_addtag).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof LoginActivity, 10_000));
        logIn();
        main.findViewById(R.id.fr_iv_addtag).performClick();
        assertTrue(AppHost.runUntil(() -> latestPopup() != null && latestPopup().isShowing(), 10_000));
        View editor = latestPopup().getContentView();
        RecyclerView mine = editor.findViewById(R.id.mytag_recyle);
        RecyclerView more = editor.findViewById(R.id.alltag_recyle);
        // The first tap on this view turns on edit mode for the two lists. The second tap, further
        // down, saves the edit.
        editor.findViewById(R.id.ptl_tv_edit).performClick();
        // Item 0 is the first default channel. Tapping it leaves the list unchanged and shows a
        // toast right away, with no server round trip.
        tapItem(mine, 0);
        assertTrue(ShadowToast.showedToast("禁止取消默认频道"));
        // Once the first tap removed nothing, index 1 is still the second tab, so this removes it.
        // more[0] is then appended to the end of mine.
        tapItem(mine, 1);
        tapItem(more, 0);
        assertEquals("推荐 孕期 辅食 早教 健康", texts(mine));
        // Moving index 4 to index 1 turns "推荐 孕期 辅食 早教 健康" into "推荐 健康 孕期 辅食 早教": the dragged item
        // is inserted and the others shift right.
        drag(mine, 4, 1);
        assertEquals("推荐 健康 孕期 辅食 早教", texts(mine));
        // Saving goes to the server, so the toast is awaited with a timeout rather than asserted
        // at once.
        editor.findViewById(R.id.ptl_tv_edit).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("保存成功"), 10_000));
        assertEquals("推荐 健康 孕期 辅食 早教", tabs(main));
        // Opening the new tab proves it lists that channel's news and is not only a relabelled
        // tab.
        AppHost.clickText(main, "健康");
        assertTrue(AppHost.runUntil(() -> texts(currentPage(main)).contains("疫苗接种时间表及注意事项"), 10_000));

        AppHost.clickText(main, "我的");
        AppHost.clickText(main, "我的设置");
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof SettingActivity, 10_000));
        // Logout asks for confirmation in a dialog; the button is found in the latest dialog's
        // decor view, not in the activity.
        AppHost.clickText(AppHost.current(), "退出登录");
        AppHost.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销");
        assertTrue(AppHost.runUntil(() -> AppHost.current() == main, 10_000));
        // Selecting the first tab after returning lets the indicator be rebuilt for the logged-out
        // user, which is awaited on the next line.
        AppHost.clickText(main, "推荐");
        assertTrue(AppHost.runUntil(() -> "推荐 育儿 孕期 辅食 早教".equals(tabs(main)), 10_000));

        main.findViewById(R.id.fr_iv_addtag).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof LoginActivity, 10_000));
        logIn();
        // The saved order comes back with the login, so it is kept for the user and not only in
        // the screen that edited it.
        assertTrue(AppHost.runUntil(() -> "推荐 健康 孕期 辅食 早教".equals(tabs(main)), 10_000));
    }

    @Test
    public void aChannelListPagesRefreshesAndDropsAnArticleTheUserIsNotInterestedIn() {
        MainActivity main = startApp();
        RecyclerView list = AppHost.find(currentPage(main), RecyclerView.class);
        assertTrue(texts(list).contains("宝宝发烧怎么办？儿科医生教你正确处理"));
        // The row count after the first load. The refresh below must not change it, and the first
        // scroll to the end must add exactly 10 rows.
        int firstPage = list.getAdapter().getItemCount();

        // Pulling down the frame starts a refresh. With nothing new, the count banner turns
        // visible with the no-news text.
        AppHost.pullDown(currentPage(main).findViewById(R.id.fl_pcf_frame));
        TextView fresh = currentPage(main).findViewById(R.id.fl_tv_newsNum);
        assertTrue(AppHost.runUntil(() -> fresh.getVisibility() == View.VISIBLE, 10_000));
        assertEquals("暂无新内容", fresh.getText().toString());
        assertEquals(firstPage, list.getAdapter().getItemCount());

        AppHost.scrollToEnd(list);
        // One page adds 10 rows: starting from firstPage rows, the next page ends at firstPage +
        // 10.
        assertTrue(AppHost.runUntil(() -> list.getAdapter().getItemCount() == firstPage + 10, 10_000));
        AppHost.scrollToEnd(list);
        assertTrue(AppHost.runUntil(() -> texts(list).contains("视频：简单好做的宝宝手指饼干"), 10_000));
        // itemShowing only searches rows attached as children, so the list is scrolled back to the
        // top and a step lets it lay those rows out.
        list.scrollToPosition(0);
        AppHost.step();

        View item = itemShowing(list, "一岁宝宝每天该喝多少奶？一张表看明白");
        // The tag icon needs a login first. After logging in, the list is rebuilt for the user, so
        // the old row views are no longer used.
        item.findViewById(R.id.im3_iv_tag).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof LoginActivity, 10_000));
        logIn();
        // Logged in, the tab loads the user's channels and lists anew.
        assertTrue(AppHost.runUntil(() -> texts(currentPage(main)).contains("一岁宝宝每天该喝多少奶？一张表看明白"), 10_000));
        // Gives the reloaded list a second to settle before rows are looked up in it again.
        AppHost.run(1000);
        // The RecyclerView is looked up again because the tab's page was rebuilt after the login.
        RecyclerView userList = AppHost.find(currentPage(main), RecyclerView.class);
        itemShowing(userList, "一岁宝宝每天该喝多少奶？一张表看明白").findViewById(R.id.im3_iv_tag).performClick();
        assertTrue(AppHost.runUntil(() -> latestPopup() != null && latestPopup().isShowing(), 10_000));
        View reasons = latestPopup().getContentView();
        // The popup takes a reason and then a confirmation. Removing the row is checked after the
        // toast and one step, so the adapter has rebound.
        AppHost.clickText(reasons, "不感兴趣");
        AppHost.clickText(reasons, "确定");
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("将减少此类内容推荐"), 10_000));
        AppHost.step();
        assertFalse(texts(userList).contains("一岁宝宝每天该喝多少奶？一张表看明白"));
        // Only the chosen article goes: its neighbour stays, and the refresh below does not bring
        // the dropped one back.
        assertTrue(texts(userList).contains("暖贝新品纸尿裤，限时免费试用"));
        AppHost.pullDown(currentPage(main).findViewById(R.id.fl_pcf_frame));
        AppHost.run(1_000);
        assertFalse(texts(userList).contains("一岁宝宝每天该喝多少奶？一张表看明白"));
    }

    @Test
    public void aNewsDetailTakesFavouritesCommentsSharesAndPlaysTheVideo() {
        MainActivity main = startApp();
        RecyclerView list = AppHost.find(currentPage(main), RecyclerView.class);
        itemShowing(list, "视频：一分钟学会给宝宝拍嗝").performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof WebViewActivity, 10_000));
        WebViewActivity detail = (WebViewActivity) AppHost.current();
        WebView page = detail.findViewById(R.id.webview);
        // The detail loads the page for news id 28 into its WebView; Robolectric's shadow records
        // the last URL that was loaded.
        assertEquals("http://api.example/news/28.html", shadowOf(page).getLastLoadedUrl());

        // A favourite without a login opens LoginActivity. After it, the same detail instance
        // returns and is given half a second before the retry.
        detail.findViewById(R.id.web_shouc).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof LoginActivity, 10_000));
        logIn();
        assertTrue(AppHost.runUntil(() -> AppHost.current() == detail, 10_000));
        AppHost.run(500);
        // Two taps in a row toggle the favourite: the first sets it, the second clears it, each
        // confirmed by its own toast.
        detail.findViewById(R.id.web_shouc).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("收藏成功"), 10_000));
        detail.findViewById(R.id.web_shouc).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("取消收藏成功"), 10_000));

        // Tapping the placeholder opens the comment input. Sending it empty is refused right away
        // with a toast, without any request.
        AppHost.clickText(detail, "写评论...");
        detail.findViewById(R.id.web_commit).performClick();
        assertTrue(ShadowToast.showedToast("请添写评论内容"));
        ((EditText) detail.findViewById(R.id.web_edit2)).setText("拍嗝的手法很清楚");
        detail.findViewById(R.id.web_commit).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("评论成功"), 10_000));

        // This device has no WeChat: starting its screen fails, as on a phone without it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        detail.findViewById(R.id.web_share).performClick();
        AppHost.clickText(latestPopup().getContentView(), "微信好友");
        // The first share target fails inside its SDK and is checked only through the log line it
        // writes under that tag. The second target reports its failure in a toast.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.MMessageAct").stream().anyMatch(log -> log.msg.startsWith("send fail")));
        detail.findViewById(R.id.web_share).performClick();
        AppHost.clickText(latestPopup().getContentView(), "QQ好友");
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("分享失败"), 10_000));

        ((JSinterfaceWeb) shadowOf(page).getJavascriptInterface("android")).showToast("http://api.example/video/28.mp4");
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof Vitamio2Activity, 10_000));
        assertEquals("http://api.example/video/28.mp4", AppHost.current().getIntent().getStringExtra("url"));
    }

    @Test
    public void theCommentsOfANewsListTheOneTheUserAdds() {
        WebCommitActivity comments = openComments("宝宝夜里频繁醒来怎么办？五个安睡小技巧");
        RecyclerView list = comments.findViewById(R.id.acw_rv_list);
        // The list starts with comments already on the server for this news.
        assertTrue(AppHost.runUntil(() -> texts(list).contains("睡前仪式真的有用，坚持一周效果明显。"), 10_000));

        commentAfterLoggingIn(comments, "白噪音也很管用");
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("评论成功"), 10_000));
        // A new comment goes to the top: the list's collected text starts with that string once
        // the reload finishes, and the comment text follows inside it.
        assertTrue(AppHost.runUntil(() -> texts(list).startsWith("演示妈妈"), 10_000));
        assertTrue(texts(list).contains("白噪音也很管用"));
    }

    @Test
    public void theFirstCommentOnANewsWithoutCommentsShowsInItsList() {
        WebCommitActivity comments = openComments("新手爸妈必读：给宝宝洗澡的正确步骤");
        View frame = comments.findViewById(R.id.acw_recycler_view_frame);
        // With no comments, the list's frame is hidden. Only after the first comment does it
        // become visible.
        assertTrue(AppHost.runUntil(() -> frame.getVisibility() == View.GONE, 10_000));

        commentAfterLoggingIn(comments, "水温37度左右刚好");
        assertTrue(AppHost.runUntil(() -> texts(comments.findViewById(R.id.acw_rv_list)).contains("水温37度左右刚好"), 10_000));
        assertEquals(View.VISIBLE, frame.getVisibility());
    }

    @Test
    public void commentsPageOnAndAnEmptyLastPageKeepsTheList() throws Exception {
        // Twelve comments are added through the API to news id 1 before the app starts. Together
        // with the news' existing comment, that makes 13.
        for (int i = 1; i <= 12; i++) {
            AppHost.api("action", "addnewscomment", "uid", "1", "nid", "1", "message", "第" + i + "条留言");
        }
        MainActivity main = startApp();
        itemShowing(AppHost.find(currentPage(main), RecyclerView.class), "宝宝夜里频繁醒来怎么办？五个安睡小技巧").performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof WebViewActivity, 10_000));
        AppHost.clickText(AppHost.current(), "评论");
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof WebCommitActivity, 10_000));
        WebCommitActivity comments = (WebCommitActivity) AppHost.current();
        RecyclerView list = comments.findViewById(R.id.acw_rv_list);
        // The first page holds the 12 newest comments, so the older one is not shown until the
        // next page.
        assertTrue(AppHost.runUntil(() -> texts(list).contains("第12条留言"), 10_000));
        assertFalse(texts(list).contains("睡前仪式真的有用"));

        AppHost.clickText(comments, "加载更多");
        assertTrue(AppHost.runUntil(() -> texts(list).contains("睡前仪式真的有用"), 10_000));
        // The third page is empty. The list must stay shown with its 13 rows, and the extra row
        // counted by the adapter (13 + 1) is its footer.
        AppHost.clickText(comments, "加载更多");
        AppHost.run(1000);
        assertTrue(list.isShown());
        assertEquals(13, list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void theHotListTakesFavouritesAndSubscriptions() {
        MainActivity main = startApp();
        AppHost.clickText(main, "最近热门");
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof HotListActivity, 10_000));
        HotListActivity hot = (HotListActivity) AppHost.current();
        RecyclerView list = hot.findViewById(R.id.ahl_rv_list);
        // More than one attached child means rows have been laid out, so child 0 is the first hot
        // news.
        assertTrue(AppHost.runUntil(() -> list.getChildCount() > 1, 10_000));
        View first = list.getChildAt(0);
        assertEquals("宝宝发烧怎么办？儿科医生教你正确处理", ((TextView) first.findViewById(R.id.imb_tv_title)).getText().toString());

        first.findViewById(R.id.imb_ll_collection).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof LoginActivity, 10_000));
        logIn();
        assertTrue(AppHost.runUntil(() -> AppHost.current() == hot, 10_000));
        // After the login the rows may be rebound, so child 0 is read again instead of reusing the
        // first view.
        list.getChildAt(0).findViewById(R.id.imb_ll_collection).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("收藏成功"), 10_000));
        // One step lets the row rebind after the toast, so its count text shows the value after
        // the favourite, 241.
        AppHost.step();
        assertEquals("241", ((TextView) list.getChildAt(0).findViewById(R.id.imb_tv_collection)).getText().toString());

        list.getChildAt(0).findViewById(R.id.imb_tv_order).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("订阅成功"), 10_000));
    }

    @Test
    public void tappingTheSplashAdOpensItsPageThenTheApp() {
        // The preference is set to false before WelcomeActivity starts, so the launch takes the
        // splash-ad path this test drives.
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "bfirstflag", false);
        WelcomeActivity welcome = AppHost.launch(WelcomeActivity.class);
        View ad = welcome.findViewById(R.id.aw_iv_welcome);
        // performClick does nothing while no listener is attached, so the test waits until the
        // ad's listener is set before tapping it.
        assertTrue(AppHost.runUntil(ad::hasOnClickListeners, 10_000));
        ad.performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof PushAdverActivity, 10_000));
        Activity page = AppHost.current();
        assertEquals("http://api.example/pages/about.html", shadowOf((WebView) page.findViewById(R.id.awv2_wv_web)).getLastLoadedUrl());

        // Going back from the ad page leads on to MainActivity, not back to the splash screen.
        AppHost.clickText(page, "< 返回");
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof MainActivity, 10_000));
    }

    @Test
    public void anAppAdIsDownloadedWithItsProgressShownThenHandedToTheInstaller() throws Exception {
        // Starting the app first leaves MainActivity open, and it must be the current screen once
        // the download has finished.
        startApp();
        AppHost.server().setSplashAdUrl("http://api.example/download/toys.apk");
        WelcomeActivity welcome = AppHost.launch(WelcomeActivity.class);
        View ad = welcome.findViewById(R.id.aw_iv_welcome);
        assertTrue(AppHost.runUntil(ad::hasOnClickListeners, 10_000));
        ad.performClick();
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Set<String> progress = new TreeSet<>();
        // Each check records the notification's progress text, or "" when none is shown, in a
        // sorted set. The wait ends once a system request, the installer intent, has been
        // recorded, or after 20 seconds.
        assertTrue(AppHost.runUntil(() -> {
            progress.add(progressShown(notifications));
            return !AppHost.systemRequests().isEmpty();
        }, 20_000));
        // The pattern takes 1% to 99% only, so a progress step strictly between 0% and 100% must
        // have been shown. The set is the failure message.
        assertTrue(progress.toString(), progress.stream().anyMatch(text -> text.matches("正在下载：[1-9]\\d?%")));
        assertTrue(ShadowToast.showedToast("努力下载中..."));
        assertTrue(AppHost.current() instanceof MainActivity);
        Intent install = AppHost.systemRequests().get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The downloaded file must be a real APK: it opens as a zip and holds AndroidManifest.xml.
        assertTrue(new ZipFile(apk).getEntry("AndroidManifest.xml") != null);
        // No notification is left once the installer intent has gone out.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void everyFourthNewsDetailShowsThePopupAdWhichOpensItsPage() {
        MainActivity main = startApp();
        RecyclerView news = AppHost.find(currentPage(main), RecyclerView.class);
        // The first three visits to a detail show no popup ad. Each ends back on main through the
        // back control.
        for (int i = 1; i <= 3; i++) {
            itemShowing(news, "宝宝夜里频繁醒来怎么办？五个安睡小技巧").performClick();
            assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof WebViewActivity, 10_000));
            AppHost.run(300);
            assertTrue(popupAd() == null);
            AppHost.clickText(AppHost.current(), "< 返回");
            assertTrue(AppHost.runUntil(() -> AppHost.current() == main, 10_000));
        }
        itemShowing(news, "宝宝夜里频繁醒来怎么办？五个安睡小技巧").performClick();
        // On the fourth visit the ad dialog appears. Tapping its image dismisses it and opens the
        // ad page with its title and URL.
        assertTrue(AppHost.runUntil(() -> popupAd() != null, 10_000));
        Dialog popup = popupAd();
        popup.findViewById(R.id.pa_iv_img).performClick();
        assertFalse(popup.isShowing());
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof PushAdverActivity, 10_000));
        Activity page = AppHost.current();
        assertEquals("童趣玩具周年庆", ((TextView) page.findViewById(R.id.ct_tv_tbtitle)).getText().toString());
        assertEquals("http://api.example/pages/ad-toys.html", shadowOf((WebView) page.findViewById(R.id.awv2_wv_web)).getLastLoadedUrl());
        AppHost.clickText(page, "< 返回");
        // Back from the ad page returns to the news detail that showed the dialog.
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof WebViewActivity, 10_000));
    }

    // ---- rules and error paths ----

    @Test
    public void channelsThatCannotBeFetchedLeaveTheNoDataNotice() {
        MainActivity main = startApp();
        main.findViewById(R.id.fr_iv_addtag).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof LoginActivity, 10_000));
        logIn();
        // The server goes down only after the login, so it is the channel fetch for the editor
        // that fails.
        AppHost.server().setDown(true);
        main.findViewById(R.id.fr_iv_addtag).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("请检查网络"), 10_000));
        // The no-data block is visible and the screen text contains the notice, next to the toast.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fr_include_notdata).getVisibility());
        assertTrue(AppHost.screen(main).contains("暂无数据，请检查网络"));
    }

    @Test
    public void aFavouriteMadeInTheDetailShowsInTheListOnReturn() {
        MainActivity main = startApp();
        // After the login the list is reloaded for the user, so the rows used below are the
        // user's.
        RecyclerView news = logInFromTheChannelEditor(main);
        itemShowing(news, "宝宝夜里频繁醒来怎么办？五个安睡小技巧").performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof WebViewActivity, 10_000));
        AppHost.run(500);
        AppHost.current().findViewById(R.id.web_shouc).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("收藏成功"), 10_000));
        AppHost.clickText(AppHost.current(), "< 返回");
        assertTrue(AppHost.runUntil(() -> AppHost.current() == main, 10_000));
        // One step lets the list rebind the row on return before its favourite icon is read.
        AppHost.step();
        ImageView favourite = itemShowing(news, "宝宝夜里频繁醒来怎么办？五个安睡小技巧").findViewById(R.id.imc_iv_collection);
        // Compares the resource the row's drawable was created from, which Robolectric records, so
        // the filled favourite icon is what is shown.
        assertEquals(R.drawable.icon_collection_press_shouye, shadowOf(favourite.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFavouriteTappedBeforeTheDetailKnewItsStateIsStillShown() {
        MainActivity main = startApp();
        RecyclerView news = logInFromTheChannelEditor(main);
        // With the server down while the detail opens, it cannot learn whether the news is a
        // favourite. The server is back before the tap.
        AppHost.server().setDown(true);
        itemShowing(news, "宝宝夜里频繁醒来怎么办？五个安睡小技巧").performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof WebViewActivity, 10_000));
        Activity detail = AppHost.current();
        AppHost.run(1_000);
        AppHost.server().setDown(false);
        detail.findViewById(R.id.web_shouc).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("收藏成功"), 10_000));
        AppHost.run(200);
        ImageView favourite = detail.findViewById(R.id.web_shouc);
        // The detail's own icon must switch to the filled one after the toast, even though its
        // first state load failed.
        assertEquals(R.drawable.icon_collection_press_detail, shadowOf(favourite.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anArticleOpenedAfterARecommendedAuthorComesBackToItsOwnRow() {
        MainActivity main = startApp();
        RecyclerView news = AppHost.find(currentPage(main), RecyclerView.class);
        // The recommended-author grid sits inside the news list, so it is found by searching the
        // list's view tree.
        GridView authors = AppHost.find(news, GridView.class);
        assertTrue(AppHost.runUntil(() -> authors.getChildCount() > 0, 10_000));
        authors.getChildAt(0).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof BrandInfoActivity, 10_000));
        Activity author = AppHost.current();
        assertTrue(AppHost.runUntil(() -> ((TextView) author.findViewById(R.id.abi_tv_name)).length() > 0, 10_000));
        author.findViewById(R.id.abi_iv_back).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() == main, 10_000));
        // After returning from the author page, the same list is used to open an article; leaving
        // it must not change which row opens.
        AppHost.run(300);

        itemShowing(news, "宝宝夜里频繁醒来怎么办？五个安睡小技巧").performClick();
        // The current activity is printed if the wait fails, so a wrong screen is named in the
        // failure.
        assertTrue(String.valueOf(AppHost.current()), AppHost.runUntil(() -> AppHost.current() instanceof WebViewActivity, 10_000));
        AppHost.run(300);
        AppHost.clickText(AppHost.current(), "< 返回");
        assertTrue(AppHost.runUntil(() -> AppHost.current() == main, 10_000));
        AppHost.run(200);
        // The row with this title is still in the list after returning from the article.
        assertTrue(texts(news).contains("宝宝夜里频繁醒来怎么办？五个安睡小技巧"));
    }

    @Test
    public void theHotListSaysWhenThereIsNoMore() {
        MainActivity main = startApp();
        AppHost.clickText(main, "最近热门");
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof HotListActivity, 10_000));
        RecyclerView list = AppHost.current().findViewById(R.id.ahl_rv_list);
        // The footer reads the load-more text once the first page is in.
        assertTrue(AppHost.runUntil(() -> texts(list).endsWith("加载更多"), 10_000));
        // Three more scrolls ask for pages 2 to 4. Each wait ends when the count grows or when the
        // footer reports the end.
        for (int page = 2; page <= 4; page++) {
            int before = list.getAdapter().getItemCount();
            AppHost.scrollToEnd(list);
            assertTrue(AppHost.runUntil(() -> list.getAdapter().getItemCount() > before || texts(list).endsWith("没有更多了"), 10_000));
        }
        // 30 news rows plus the footer row make 31.
        assertEquals(30 + 1, list.getAdapter().getItemCount());
        assertTrue(texts(list).endsWith("没有更多了"));
    }

    @Test
    public void aFailedAppDownloadSaysSoAndClearsItsNotification() {
        startApp();
        AppHost.server().setSplashAdUrl("http://api.example/download/toys.apk");
        WelcomeActivity welcome = AppHost.launch(WelcomeActivity.class);
        View ad = welcome.findViewById(R.id.aw_iv_welcome);
        assertTrue(AppHost.runUntil(ad::hasOnClickListeners, 10_000));
        // The server goes down after the ad became clickable, so the fetch of the ad is unaffected
        // and only the download fails.
        AppHost.server().setDown(true);
        ad.performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("T_T～～下载失败了。。。"), 10_000));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // A failed download leaves no notification and sends no installer intent.
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(AppHost.systemRequests().isEmpty());
    }

    // ---- the user's part ----

    private static MainActivity startApp() {
        return AppHost.startLaterRun();
    }

    /** The (+) of the channels asks for the login; once logged in, the tab lists its news anew. */
    private static RecyclerView logInFromTheChannelEditor(MainActivity main) {
        // The (+) needs a login. After logging in, the tab lists this news again and the freshly
        // rebuilt list is returned.
        main.findViewById(R.id.fr_iv_addtag).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof LoginActivity, 10_000));
        logIn();
        assertTrue(AppHost.runUntil(() -> texts(currentPage(main)).contains("宝宝夜里频繁醒来怎么办？五个安睡小技巧"), 10_000));
        return AppHost.find(currentPage(main), RecyclerView.class);
    }

    /** From the app's start: opens this news, then its comments. */
    private static WebCommitActivity openComments(String title) {
        // Starts the app, opens the news with this title from the current tab, then its comments
        // screen.
        MainActivity main = startApp();
        itemShowing(AppHost.find(currentPage(main), RecyclerView.class), title).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof WebViewActivity, 10_000));
        AppHost.clickText(AppHost.current(), "评论");
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof WebCommitActivity, 10_000));
        return (WebCommitActivity) AppHost.current();
    }

    /** Writes a comment; sending it asks for the login, after which it is sent again. */
    private static void commentAfterLoggingIn(WebCommitActivity comments, String text) {
        // Tapping this view opens the comment input, whose text is set before sending.
        comments.findViewById(R.id.acw_web_relat1).performClick();
        ((EditText) comments.findViewById(R.id.acw_web_edit2)).setText(text);
        // The first send only leads to LoginActivity. Once the same comments screen is current
        // again, the send is repeated and the caller checks the result.
        comments.findViewById(R.id.acw_web_commit).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof LoginActivity, 10_000));
        logIn();
        assertTrue(AppHost.runUntil(() -> AppHost.current() == comments, 10_000));
        comments.findViewById(R.id.acw_web_commit).performClick();
    }


    /** On the login screen the app opened: the demo user logs in. */
    private static void logIn() {
        // Kept so the wait below can tell when another screen has replaced this one.
        Activity login = AppHost.current();
        ((EditText) login.findViewById(R.id.al_et_username)).setText("13800138000");
        ((EditText) login.findViewById(R.id.al_et_psd)).setText("123456");
        login.findViewById(R.id.al_tv_login).performClick();
        // The login succeeded only when a different activity is current and the success toast was
        // shown.
        assertTrue(AppHost.runUntil(() -> AppHost.current() != login, 10_000));
        assertTrue(ShadowToast.showedToast("登录成功"));
    }

    /** The channel titles over the recommend tab's pages. */
    private static String tabs(Activity main) {
        // Joins the indicator's tab texts with spaces, for example "推荐 育儿 孕期 辅食 早教".
        return texts(main.findViewById(R.id.fr_mi_indicator));
    }

    /** The recommend tab's page on show. */
    private static View currentPage(Activity main) {
        // Asks FragAdapter for the fragment at the pager's current index and returns that
        // fragment's root view.
        ViewPager pager = main.findViewById(R.id.rc_cvp_pager);
        return ((FragAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /**
     * All texts in the view tree in depth-first order, separated by single spaces. The trailing
     * space is trimmed, so TextViews "A" and "B" give "A B".
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        // Any TextView counts, EditText included, and an empty text still adds its space.
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The list's item view that shows this text. */
    private static View itemShowing(RecyclerView list, String text) {
        // Only rows currently attached as children are searched, so a row scrolled out of view is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        // Fails with every text the list shows, so a missing or misspelled title is easy to see in
        // the output.
        throw new AssertionError("no \"" + text + "\" in " + texts(list));
    }

    /** The popup window the app showed last, or null. */
    private static PopupWindow latestPopup() {
        // The last popup window Robolectric saw the app show, which stays the latest even after it
        // is dismissed; null before any popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The popup advert dialog on show, or null. */
    private static Dialog popupAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts as the ad only when it is showing and holds the ad image view,
        // so other dialogs give null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.pa_iv_img) != null ? dialog : null;
    }

    /** The text of the download notification's progress line, or "" when none is shown. */
    private static String progressShown(NotificationManager notifications) {
        // Looks up the notification whose id equals this layout's resource id; null when none is
        // posted.
        Notification shown = shadowOf(notifications).getNotification(R.layout.view_progress);
        if (shown == null) {
            return "";
        }
        // The notification's remote views are built into real views under a throwaway FrameLayout
        // so the progress text can be read.
        View view = shown.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        return ((TextView) view.findViewById(R.id.vp_tv_progress)).getText().toString();
    }

    /** A finger taps the list's item at that place. */
    private static void tapItem(RecyclerView list, int index) {
        // Advances the main looper's clock by 500 ms so work posted before the tap runs before the
        // item's bounds are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View item = list.getChildAt(index);
        // Touches the item's centre in list coordinates: an item with left 0 and width 200 is
        // touched at x 100.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        // DOWN and UP share one down time, so the list handles them as a single tap gesture.
        long down = SystemClock.uptimeMillis();
        AppHost.touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        AppHost.touch(list, down, MotionEvent.ACTION_UP, x, y);
        AppHost.step();
    }

    /** A finger presses the item long, then moves it over the item at the other place and lets go. */
    private static void drag(RecyclerView list, int from, int to) {
        // Both items are read before the gesture starts, while their positions still match the
        // indices.
        View item = list.getChildAt(from);
        View target = list.getChildAt(to);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        float tx = target.getLeft() + target.getWidth() / 2f;
        float ty = target.getTop() + target.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        AppHost.touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        // Holding for 800 ms is longer than Android's default long-press timeout of 500 ms, so the
        // press turns into a drag before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        for (int i = 1; i <= 10; i++) {
            // Ten moves travel in equal steps from the item's centre to the target's. Going from y
            // 500 to y 100, the first move is at y 460 and the tenth at y 100.
            AppHost.touch(list, down, MotionEvent.ACTION_MOVE, x + (tx - x) * i / 10, y + (ty - y) * i / 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Releasing on the target's centre ends the drag, and a final step lets the list apply the
        // moved order.
        AppHost.touch(list, down, MotionEvent.ACTION_UP, tx, ty);
        AppHost.step();
    }

}
