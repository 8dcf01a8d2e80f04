/*
 * Robolectric tests that drive the account screens the way a user would: tapping views, typing
 * into fields, then checking toasts, the current activity and the login state in UserDao. Each
 * test starts from AppHost.freshInstall and ends with AppHost.closeApp. Work that waits on the
 * server is polled with AppHost.runUntil, and the test asserts the result. The private helpers at
 * the bottom chain together: mineTab opens the tab, openLoginFromMineTab reaches LoginActivity,
 * and logIn or loggedInMain get past it. sentCode and AppHost.server() read back what the server
 * saw, such as a query's text or the code it sent.
 */
package com.lanvelio.mum;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelio.mum.common.db.UserDao;
import com.lanvelio.mum.module.main.LoginActivity;
import com.lanvelio.mum.module.main.MainActivity;
import com.lanvelio.mum.module.mine.ChangePsdActivity;
import com.lanvelio.mum.module.mine.SettingActivity;
import com.lanvelio.mum.module.mine.UserInfoUpdateActivity;
import com.lanvelio.mum.module.user.ForgetPsdActivity;
import com.lanvelio.mum.module.user.RegisterActivity;
import com.lanvelio.mum.view.picker.pickerview.LoopView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: register, log in, find password, change password, edit profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * DEMO_PHONE is an account the server already knows: it logs in with the demo password, and
     * registering it gets the already-registered toast. FREE_PHONE is a number registration
     * accepts.
     */
    private static final String DEMO_PHONE = "13800138000";
    private static final String FREE_PHONE = "13800000000";

    @After
    public void closeApp() {
        AppHost.closeApp();
    }

    @Before
    public void setUp() {
        AppHost.freshInstall();
    }

    @Test
    public void registerFromLoginScreen() {
        Activity login = openLoginFromMineTab();
        AppHost.clickText(login, "注册");
        Activity register = waitFor(RegisterActivity.class);
        type(register, R.id.ar_et_phone, FREE_PHONE);
        AppHost.clickText(register, "获取验证码");
        // The verification code only exists after the send, so sentCode waits for the server's
        // reply before the code is typed.
        type(register, R.id.ar_et_verifycode, sentCode(FREE_PHONE));
        type(register, R.id.ar_et_psd, "654321");
        register.findViewById(R.id.ar_tv_register).performClick();
        // Registration hands back to the same LoginActivity instance the test started from, so the
        // check uses identity, not type.
        assertTrue(AppHost.runUntil(() -> AppHost.current() == login, 10_000));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        logIn(login, FREE_PHONE, "654321");
        assertTrue(new UserDao(login).isLogin());
        // These check the text of the recorded adduser and login queries for "pwd".
        assertFalse(AppHost.server().lastQuery("adduser").contains("pwd"));
        assertFalse(AppHost.server().lastQuery("login").contains("pwd"));
    }

    @Test
    public void loginStoresUserFetchesNoticesAndMineTabShowsUser() {
        Activity login = openLoginFromMineTab();
        logIn(login, DEMO_PHONE, "123456");
        MainActivity main = (MainActivity) AppHost.current();
        assertTrue(new UserDao(main).isLogin());
        assertEquals("1", new UserDao(main).getUserInfo().getUid());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.screen(main).contains("演示妈妈"));
        // fm_tv_newmsg being visible after login is the check on notices in this test's name.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fm_tv_newmsg).getVisibility());
    }

    @Test
    public void aUserWithNoAvatarLogsInToo() {
        Activity login = openLoginFromMineTab();
        logIn(login, "13800138001", "123456");
        assertTrue(new UserDao(login).isLogin());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.screen(AppHost.current()).contains("新手妈妈"));
    }

    @Test
    public void findPasswordThenLogInWithTheNewOne() {
        Activity login = openLoginFromMineTab();
        AppHost.clickText(login, "忘记密码？");
        Activity forget = waitFor(ForgetPsdActivity.class);
        type(forget, R.id.afp_et_phone, DEMO_PHONE);
        AppHost.clickText(forget, "获取验证码");
        type(forget, R.id.afp_et_verifycode, sentCode(DEMO_PHONE));
        type(forget, R.id.afp_et_psd, "777888");
        AppHost.clickText(forget, "确定");
        assertTrue(AppHost.runUntil(() -> AppHost.current() == login, 10_000));

        logIn(login, DEMO_PHONE, "777888");
        assertTrue(new UserDao(login).isLogin());
        // The recorded findpasswd query is checked for "passwd".
        assertFalse(AppHost.server().lastQuery("findpasswd").contains("passwd"));
    }

    @Test
    public void changePasswordFromSettings() {
        MainActivity main = loggedInMain();
        AppHost.clickText(main, "我的设置");
        Activity setting = waitFor(SettingActivity.class);
        AppHost.clickText(setting, "修改密码");
        Activity change = waitFor(ChangePsdActivity.class);
        type(change, R.id.acp_et_oldpsd, "123456");
        type(change, R.id.acp_et_newpsd, "abcdef");
        type(change, R.id.acp_et_repeat, "abcdef");
        AppHost.clickText(change, "提交");
        assertTrue(AppHost.runUntil(() -> AppHost.current() == setting, 10_000));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editProfileAndSeeItAfterReopening() {
        MainActivity main = loggedInMain();
        main.findViewById(R.id.fm_ll_baseinfo).performClick();
        Activity edit = waitFor(UserInfoUpdateActivity.class);
        AppHost.clickText(edit, "演示妈妈");
        type(edit, R.id.update_edittext, "新昵称");
        AppHost.clickText(edit, "确定");
        AppHost.clickText(edit, "女");
        // Tapping the shown birthday opens the picker. The year wheel starts on that year, so
        // dragging two rows up should land on 1992, which is index 1992 - 1900 = 92.
        AppHost.clickText(edit, "1990-01-01");
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LoopView year = AppHost.find(picker, LoopView.class);
        dragUpRows(year, 2);
        // The snap after the finger is lifted runs on a Timer in steps, so the selection is polled
        // until it settles.
        assertTrue(AppHost.runUntil(() -> year.getSelectedItem() == 1992 - 1900, 10_000));
        findText(picker, "确定").performClick();
        AppHost.clickText(edit, "保存");
        assertTrue(AppHost.runUntil(() -> AppHost.current() == main, 10_000));
        assertTrue(AppHost.screen(main).contains("新昵称"));

        main.findViewById(R.id.fm_ll_baseinfo).performClick();
        String shown = AppHost.screen(waitFor(UserInfoUpdateActivity.class));
        // The whole screen text is passed as the failure message, so a failed check shows what was
        // actually on screen.
        assertTrue(shown, shown.contains("新昵称") && shown.contains("男") && shown.contains("1992-01-01"));
    }

    @Test
    public void logOutFromSettings() {
        MainActivity main = loggedInMain();
        AppHost.clickText(main, "我的设置");
        Activity setting = waitFor(SettingActivity.class);
        AppHost.clickText(setting, "退出登录");
        // The confirm button is found by its exact text inside the latest dialog's decor view.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销").performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.current() == main, 10_000));
        assertFalse(new UserDao(main).isLogin());
        assertTrue(AppHost.screen(main).contains("点击登录"));
    }

    @Test
    public void registerChecksEachFieldBeforeSending() {
        Activity register = openRegister();
        AppHost.clickText(register, "获取验证码");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Each call changes one input from the last and reads the toast right after the click. So
        // every message comes from a local check and needs no waiting.
        assertEquals("请输入账号", submitRegister(register, "", "", ""));
        assertEquals("账号输入有误 请检查", submitRegister(register, "13800", "", ""));
        assertEquals("请输入验证码", submitRegister(register, FREE_PHONE, "", "654321"));
        assertEquals("请输入密码", submitRegister(register, FREE_PHONE, "123456", ""));
        assertEquals("密码输入有误 请检查", submitRegister(register, FREE_PHONE, "123456", "12345"));
        assertEquals("验证码输入有误 请检查", submitRegister(register, FREE_PHONE, "12345", "654321"));
        // None of the failed checks leave the register screen.
        assertTrue(AppHost.current() == register);
    }

    @Test
    public void serverRefusesAWrongCodeAndATakenPhone() {
        Activity register = openRegister();
        type(register, R.id.ar_et_phone, DEMO_PHONE);
        AppHost.clickText(register, "获取验证码");
        // The taken-phone refusal comes from the server, so the toast is polled rather than read
        // at once.
        assertTrue(AppHost.runUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 10_000));

        type(register, R.id.ar_et_phone, FREE_PHONE);
        AppHost.clickText(register, "获取验证码");
        // This picks a code that must differ from the one sent: "222222" if the sent code is
        // "111111", otherwise "111111".
        String wrong = sentCode(FREE_PHONE).equals("111111") ? "222222" : "111111";
        submitRegister(register, FREE_PHONE, wrong, "654321");
        assertTrue(AppHost.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertTrue(AppHost.current() == register);
    }

    @Test
    public void loginChecksFieldsAndShowsTheServersRefusal() {
        Activity login = openLoginFromMineTab();
        login.findViewById(R.id.al_tv_login).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.al_et_username, DEMO_PHONE);
        type(login, R.id.al_et_psd, "123");
        login.findViewById(R.id.al_tv_login).performClick();
        assertEquals("密码输入有误 请检查", ShadowToast.getTextOfLatestToast());

        type(login, R.id.al_et_psd, "999999");
        login.findViewById(R.id.al_tv_login).performClick();
        assertTrue(AppHost.runUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertTrue(AppHost.current() == login);
        assertFalse(new UserDao(login).isLogin());
    }

    @Test
    public void findPasswordWithAWrongCodeIsRefused() {
        Activity login = openLoginFromMineTab();
        AppHost.clickText(login, "忘记密码？");
        Activity forget = waitFor(ForgetPsdActivity.class);
        type(forget, R.id.afp_et_phone, DEMO_PHONE);
        AppHost.clickText(forget, "获取验证码");
        type(forget, R.id.afp_et_verifycode, sentCode(DEMO_PHONE).equals("111111") ? "222222" : "111111");
        type(forget, R.id.afp_et_psd, "777888");
        AppHost.clickText(forget, "确定");
        assertTrue(AppHost.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertTrue(AppHost.current() == forget);
    }

    @Test
    public void changePasswordNeedsMatchingNewOnesAndTheRightOldOne() {
        MainActivity main = loggedInMain();
        AppHost.clickText(main, "我的设置");
        AppHost.clickText(waitFor(SettingActivity.class), "修改密码");
        Activity change = waitFor(ChangePsdActivity.class);
        type(change, R.id.acp_et_oldpsd, "123456");
        type(change, R.id.acp_et_newpsd, "abcdef");
        type(change, R.id.acp_et_repeat, "abcdeg");
        AppHost.clickText(change, "提交");
        assertEquals("新密码与确认密码不一致", ShadowToast.getTextOfLatestToast());

        type(change, R.id.acp_et_oldpsd, "654321");
        type(change, R.id.acp_et_repeat, "abcdef");
        // The progress dialog opened by this submit will sit at index dialogs in the shown-dialog
        // list.
        int dialogs = ShadowDialog.getShownDialogs().size();
        AppHost.clickText(change, "提交");
        // The request's progress dialog came and went: the server has answered, and refused.
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs
                && !ShadowDialog.getShownDialogs().get(dialogs).isShowing(), 10_000));
        // A refused change keeps ChangePsdActivity on screen.
        assertTrue(AppHost.current() == change);
    }

    // ---- the user's steps ----

    private static MainActivity mineTab() {
        MainActivity main = AppHost.startLaterRun();
        main.findViewById(R.id.tm2_rl_mine).performClick();
        // This gives the tab switch time to run before callers look up text on the screen.
        AppHost.run(200);
        return main;
    }

    private static Activity openLoginFromMineTab() {
        MainActivity main = mineTab();
        AppHost.clickText(main, "点击登录");
        return waitFor(LoginActivity.class);
    }

    /**
     * Every test that starts here is logged in with the demo account and is back on MainActivity.
     */
    private static MainActivity loggedInMain() {
        Activity login = openLoginFromMineTab();
        logIn(login, DEMO_PHONE, "123456");
        return (MainActivity) AppHost.current();
    }

    private static Activity openRegister() {
        AppHost.clickText(openLoginFromMineTab(), "注册");
        return waitFor(RegisterActivity.class);
    }

    /** Fills the register form, taps 注册 and returns the toast that follows. */
    private static String submitRegister(Activity register, String phone, String code, String password) {
        type(register, R.id.ar_et_phone, phone);
        type(register, R.id.ar_et_verifycode, code);
        type(register, R.id.ar_et_psd, password);
        register.findViewById(R.id.ar_tv_register).performClick();
        // The toast is read straight after the click, so only toasts shown before the click
        // returns are seen. If none is shown, the previous toast comes back.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the screen has shown the server's reply to 获取验证码, then returns the code sent. */
    private static String sentCode(String phone) {
        assertTrue(AppHost.runUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // Called after tapping 获取验证码. It returns the code the server recorded for this phone, so
        // registration and password reset can type the real code.
        return AppHost.server().lastCode(phone);
    }

    private static void logIn(Activity login, String phone, String password) {
        type(login, R.id.al_et_username, phone);
        type(login, R.id.al_et_psd, password);
        login.findViewById(R.id.al_tv_login).performClick();
        // This only returns once the login screen has been left, so it suits successful logins
        // only. The refusal test clicks al_tv_login directly instead.
        assertTrue(AppHost.runUntil(() -> AppHost.current() != login, 10_000));
    }

    /** The user drags the wheel up by the given number of rows, slowly enough not to fling. */
    private static void dragUpRows(View wheel, int rows) {
        // This gives the popup a moment before the wheel's size is read below.
        AppHost.run(100);
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // The wheel measures 7 rows plus padding, so a seventh of its height is about one row. For
        // example, 84-pixel rows give a 588 height, and a two-row drag moves the finger up 168
        // pixels. That raises totalScrollY by 168, which is 2 rows.
        float row = wheel.getHeight() / 7f;
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves, 50 apart in event time, carry the finger up a quarter of the distance each.
        for (int i = 1; i <= 4; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * i, MotionEvent.ACTION_MOVE, x, y - rows * row * i / 4, 0));
        }
        // The last move is 400 later in event time, at the same point, so the speed at release
        // stays low. That way the gesture is not taken as a fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_MOVE, x, y - rows * row, 0));
        // With no fling timer running, this ACTION_UP makes the wheel snap to the nearest row and
        // then report it.
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, x, y - rows * row, 0));
    }

    /**
     * The text is set straight on the EditText, so no key events or input method are involved.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The view showing exactly this text in a dialog's or popup's views. */
    private static View findText(View view, String text) {
        // This searches depth-first in child order for a full, exact text match, and returns the
        // first one found, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Activity waitFor(Class<? extends Activity> screen) {
        // The screen's simple name is the failure message. The returned activity is the one that
        // passed the isInstance check.
        assertTrue(screen.getSimpleName(), AppHost.runUntil(() -> screen.isInstance(AppHost.current()), 10_000));
        return AppHost.current();
    }
}
