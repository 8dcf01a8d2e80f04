/*
 * Drives MainActivity under Robolectric through AppHost and checks what it shows. Each test starts
 * from a fresh install with no cached menu. Most tests reach Main as a later run through Welcome
 * and then wait for the settings. A few launch MainActivity directly, which skips Welcome and its
 * loading. Tests click tabs and entries or send broadcasts, then check icons by their resource
 * ids, text colours, dialogs and toasts. The update test sets the stub server's latest version
 * before each start, because the dialog only comes up during a start.
 */
package com.lanvelio.mum;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.module.PushAdverActivity;
import com.lanvelio.mum.module.main.MainActivity;
import com.lanvelio.mum.module.main.bean.MenuBean;
import com.lanvelio.mum.utils.SharedPrefsUtil;
import com.lanvelio.mum.view.MyWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's own jobs: tabs, the use-car page from the menu, settings, version check, new-message mark, back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs after every test and destroys the screens the test left open. launch only empties the
     * host's lists and does not destroy the activities in them.
     */
    @After
    public void closeApp() {
        AppHost.closeApp();
    }

    @Before
    public void setUp() {
        // The server goes back to its seed and the stored user is removed, so subscriptions or
        // logins made by an earlier test cannot leak into this one.
        AppHost.freshInstall();
        // The menu is set through a static setter, so its value outlives a test. Without this
        // reset, the empty list that the use-car test sets would still be in place for the next
        // test.
        AppApplication.setMenuBeans(null);
    }

    /** Through Welcome (menu, settings), as a later run: the menu's first URL and the settings reach their tabs. */
    private MainActivity startFromWelcome() {
        MainActivity main = AppHost.startLaterRun();
        // startLaterRun only waits for the news list, and the settings can arrive later. Tests
        // that read URLs taken from the settings wait here for up to 10 s and fail if the settings
        // never come.
        assertTrue(AppHost.runUntil(() -> AppApplication.getSettingBeans() != null, 10_000));
        return main;
    }

    @Test
    public void tabsSwitchFragmentAndSelectedLook() {
        MainActivity main = startFromWelcome();
        // Each row holds the tab's clickable container, its icon, its label, and the drawable the
        // icon must show once selected. Recommend comes last, so the loop ends with that tab shown
        // for the checks after it.
        int[][] tabs = {
                {R.id.tm2_rl_find, R.id.tm2_iv_find, R.id.tm2_tv_find, R.drawable.tab_find_selected},
                {R.id.tm2_rl_usecar, R.id.tm2_iv_usecar, R.id.tm2_tv_usecar, R.drawable.tab_usecar_selected},
                {R.id.tm2_rl_mine, R.id.tm2_iv_mine, R.id.tm2_tv_mine, R.drawable.tab_mine_selected},
                {R.id.tm2_rl_recommend, R.id.tm2_iv_recommend, R.id.tm2_tv_recommend, R.drawable.tab_recommend_selected},
        };
        // This is the label colour of a selected tab. Every tab's label is compared against it
        // after its click.
        int check = main.getResources().getColor(R.color.menu_check);
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            // The 300 ms let the click's fragment switch and its posted work run before the views
            // are read.
            AppHost.run(300);
            ImageView icon = main.findViewById(tab[1]);
            // getCreatedFromResId gives the resource id the drawable was loaded from, so a wrong
            // icon fails even if it looks the same.
            assertEquals(tab[3], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(check, ((TextView) main.findViewById(tab[2])).getCurrentTextColor());
        }
        // Only the shown tab's page is visible in the content area.
        android.view.ViewGroup content = main.findViewById(R.id.am_fl_content);
        // isShown also checks the view's parents, so each child is counted only if it is really on
        // screen.
        int visible = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            visible += content.getChildAt(i).isShown() ? 1 : 0;
        }
        assertEquals(1, visible);
        assertTrue(AppHost.screen(main).contains("搜索你感兴趣的内容"));
    }

    @Test
    public void useCarTabOpensTheFirstMenuUrlAndIsHiddenWithoutMenu() {
        MainActivity main = startFromWelcome();
        main.findViewById(R.id.tm2_rl_usecar).performClick();
        View content = main.findViewById(R.id.am_fl_content);
        // The result of runUntil is ignored here. If the page never loads, the assertEquals below
        // fails and reports null.
        AppHost.runUntil(() -> loadedUrl(content) != null, 10_000);
        assertEquals("http://api.example/pages/tools.html", loadedUrl(content));

        // An empty menu list must hide the use-car tab. MainActivity is launched directly, not
        // through Welcome, so the list set here is the menu it starts with.
        AppApplication.setMenuBeans(new java.util.ArrayList<MenuBean>());
        MainActivity noMenu = AppHost.launch(MainActivity.class);
        assertEquals(View.GONE, noMenu.findViewById(R.id.tm2_rl_usecar).getVisibility());
    }

    private static String loadedUrl(View content) {
        MyWebView web = AppHost.find(content, MyWebView.class);
        // getLastLoadedUrl stays null until the web view's loadUrl has been called, which lets
        // loadedUrl serve as the wait condition above.
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void settingsReachTheMineTab() {
        MainActivity main = startFromWelcome();
        main.findViewById(R.id.tm2_rl_mine).performClick();
        AppHost.run(300);
        // The about-us entry on the Mine tab opens PushAdverActivity, passing the "url" extra
        // taken from the settings.
        main.findViewById(R.id.fm_ll_aboutus).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof PushAdverActivity, 10_000));
        assertEquals("http://api.example/pages/about.html", AppHost.current().getIntent().getStringExtra("url"));
    }

    @Test
    public void newerVersionAsksToUpdateAndForcedUpdateCannotBeCancelled() {
        // Three cases run in turn: version 2, not forced, which asks with OK and cancel; version
        // 3, forced, which has no cancel; and version 1, which must not ask at all.
        AppHost.server().setLatestVersion("2", "http://api.example/download/mum.apk", false);
        startFromWelcome();
        assertTrue(AppHost.runUntil(() -> updateDialog() != null, 10_000));
        Dialog dialog = updateDialog();
        // The release notes' ";" parts stand on lines of their own.
        assertTrue(AppHost.screen(dialog).contains("修复已知问题\n优化阅读体验\n取消"));
        AppHost.clickText(dialog, "确定");
        // showedToast searches every toast shown so far, not only the latest one. This matters
        // because the download may show more than one toast.
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("努力下载中..."), 10_000));

        // This clears the shown-dialog list, so updateDialog cannot return the first case's dialog
        // during the next case.
        ShadowDialog.reset();
        AppHost.server().setLatestVersion("3", "http://api.example/download/mum.apk", true);
        startFromWelcome();
        assertTrue(AppHost.runUntil(() -> updateDialog() != null, 10_000));
        String forced = AppHost.screen(updateDialog());
        assertTrue(forced.contains("确定"));
        assertFalse(forced.contains("取消"));

        ShadowDialog.reset();
        AppHost.server().setLatestVersion("1", "http://api.example/download/mum.apk", true);
        startFromWelcome();
        // There is nothing to wait for when no dialog should come. The test runs a fixed 2 s and
        // then checks that none came.
        AppHost.run(2000);
        assertNull(updateDialog());
    }

    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The update dialog is found by its title text among all dialogs shown. isShowing
            // skips the ones already dismissed.
            if (dialog.isShowing() && AppHost.screen(dialog).contains("版本升级")) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void newMessageBroadcastShowsTheMarkOnlyWhenTheSwitchIsOn() {
        MainActivity main = AppHost.launch(MainActivity.class);
        View mark = main.findViewById(R.id.tm2_iv_msg);
        // The mark follows this preference as it is when the broadcast is handled, so the
        // preference is set before each send.
        SharedPrefsUtil.putValue(main, "SharedPrefs_BNewNotice", true);
        main.sendBroadcast(new Intent("Broadcast_NewMsg"));
        // The 200 ms let the broadcast reach MainActivity's receiver through the main looper.
        AppHost.run(200);
        assertEquals(View.VISIBLE, mark.getVisibility());

        SharedPrefsUtil.putValue(main, "SharedPrefs_BNewNotice", false);
        main.sendBroadcast(new Intent("Broadcast_NewMsg"));
        AppHost.run(200);
        assertEquals(View.GONE, mark.getVisibility());
    }

    @Test
    public void backOnceWarnsTwiceLeaves() {
        MainActivity main = AppHost.launch(MainActivity.class);
        // onKeyDown is called directly with a null event, not dispatched through the window.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals("在按一次返回按钮将退出程序!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The second press finishes and ends the process; the host refuses the exit so the test goes on.
        SecurityManager before = System.getSecurityManager();
        // checkPermission does nothing, so installing this manager and the test's other calls are
        // allowed. Only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // If the app calls System.exit, checkExit throws a SecurityException, which is caught
            // below instead of ending the test JVM.
            main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        } catch (SecurityException expected) {
            assertNotNull(expected.getMessage());
        } finally {
            // The earlier manager is put back in finally, so later tests run without the refusal.
            System.setSecurityManager(before);
        }
        // finish is called before the exit attempt, so the activity still shows as finishing after
        // the exit is refused.
        assertTrue(main.isFinishing());
    }
}
