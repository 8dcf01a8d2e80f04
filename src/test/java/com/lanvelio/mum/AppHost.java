package com.lanvelio.mum;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelio.mum.module.main.MainActivity;
import com.lanvelio.mum.module.main.WelcomeActivity;
import com.lanvelio.mum.utils.SharedPrefsUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part around the app under Robolectric, for the launcher and the tests: starts the
 * stub API server once and points the JVM's proxy settings at it, lets the main looper run (its
 * clock moving with real time), starts the activities the app asks for (delivering results back),
 * and tells what a screen shows.
 */
public final class AppHost {

    private static ApiServer server;
    /**
     * stack, requestCodes and intents run in parallel: index i of each belongs to the same started
     * screen, and start and step push and pop all three together.
     */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static final List<Integer> requestCodes = new ArrayList<>();
    private static final List<Intent> intents = new ArrayList<>();
    private static final List<Intent> systemRequests = new ArrayList<>();
    /**
     * ShadowToast's count when a toast was last printed, so verbose mode prints each new toast
     * once.
     */
    private static int toastsSeen;
    public static boolean verbose;

    private AppHost() {
    }

    /**
     * One server per JVM, started on first use on a free port (0 lets the system choose);
     * synchronized so two callers cannot start two.
     */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on every call, so the app's plain-http requests that honour the JVM's proxy
        // properties reach the stub, whatever host their URLs name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Starts the app at the given activity, as the launcher does. */
    public static <T extends Activity> T launch(Class<T> activity) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        // Server and proxy first, so the first screen's requests already reach the stub;
        // permissions before the first screen is created, so any check it makes passes.
        server();
        grantPermissions();
        stack.clear();
        requestCodes.clear();
        intents.clear();
        systemRequests.clear();
        // Toasts shown before this launch are not printed.
        toastsSeen = ShadowToast.shownToastCount();
        // -1: the first screen answers no request, so its result is never delivered.
        return (T) start(intent, -1);
    }

    /**
     * A later run of the app (the first run's guide and author picks done, as StartTest drives them):
     * Welcome -> Main, until the first channel's news are in (more than the top-news header and the
     * load-more footer), as the user sees it before going on.
     */
    public static MainActivity startLaterRun() {
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "bfirstflag", false);
        launch(WelcomeActivity.class);
        if (!runUntil(() -> current() instanceof MainActivity, 20_000)) {
            throw new AssertionError("MainActivity did not come up");
        }
        MainActivity main = (MainActivity) current();
        // The count includes the header and footer rows, so 3 means at least one news item.
        if (!runUntil(() -> newsShown(main) > 2, 15_000)) {
            throw new AssertionError("no news on the Recommend tab:\n" + screen(main));
        }
        return main;
    }

    /** The items of the shown channel's news list (with its header and footer rows). */
    public static int newsShown(Activity main) {
        // 0 while the content has no list or no adapter yet, so this can be polled from the first
        // step.
        RecyclerView list = find(main.findViewById(R.id.am_fl_content), RecyclerView.class);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * A fresh install as each test starts from: the server back to its seed, and no stored user (the
     * app's DatabaseHelper is a process-wide singleton that outlives Robolectric's application).
     */
    public static void freshInstall() {
        server().reset();
        new com.lanvelio.mum.common.db.UserDao(RuntimeEnvironment.getApplication()).clearUser();
    }

    /** Closes every screen of the app, so that answers still on their way find their screen gone. */
    public static void closeApp() {
        // From the top down, so each screen is destroyed only after the one above it.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isDestroyed()) {
                // Only the top one is resumed; the ones below it are already stopped.
                (i == stack.size() - 1 ? controller.pause().stop() : controller).destroy();
            }
        }
        stack.clear();
    }

    /** The user answers yes to each permission the app asks for. */
    private static void grantPermissions() {
        try {
            android.content.pm.PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                            android.content.pm.PackageManager.GET_PERMISSIONS);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Pushes a screen in Android's order: the current top pauses, the new one is created through
     * resumed (setup), and only then the old top stops. A requestCode of -1 marks a plain start.
     */
    private static Activity start(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            // The intent must name a component; the class is loaded by that name.
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            top().pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (stack.size() > 0) {
            stack.get(stack.size() - 1).stop();
        }
        stack.add(controller);
        requestCodes.add(requestCode);
        intents.add(intent);
        return controller.get();
    }

    private static ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** The activities the app asked the system (or another app) for since the launch, e.g. the installer. */
    public static List<Intent> systemRequests() {
        return systemRequests;
    }

    /** The activity on top, or null when the app has finished all of them. */
    public static Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    /** Lets the app run for about the given real time. */
    public static void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Lets the app run until the condition holds (true) or the time is up (false). */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        // The deadline is wall-clock time. The condition is tested after a step, so at least one
        // step always runs.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The pause lets background threads, such as the app's calls to the stub, make
                // progress between steps.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller and gives up as if timed out.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the main looper's due work, moves its clock on, then follows started and finished activities. */
    public static void step() {
        // Each step moves the looper's clock 40 ms and runs what came due; a message posted 2000
        // ms ahead runs after 50 steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        ShadowActivity.IntentForResult next;
        // Drains every start the top asked for. A screen started here becomes the top, so the
        // starts it makes while being created are read on the next pass. Plain startActivity calls
        // arrive here with request code -1.
        while (!stack.isEmpty() && (next = shadowOf(top().get()).getNextStartedActivityForResult()) != null) {
            // Only the app's own screens are started here; another app's (e.g. WeChat's) is the system's.
            if (next.intent.getComponent() != null
                    && next.intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                start(next.intent, next.requestCode);
            } else {
                systemRequests.add(next.intent);
                if (verbose) {
                    System.out.println("   (the app asks the system for " + next.intent + ")");
                }
            }
        }
        // Pops every finishing screen, so several finished at once unwind in one step.
        while (!stack.isEmpty() && top().get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            int requestCode = requestCodes.remove(requestCodes.size() - 1);
            Intent request = intents.remove(intents.size() - 1);
            ShadowActivity finished = shadowOf(done.get());
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                Activity below = top().get();
                // Only a screen started for a result (code 0 or more) answers; a plain start gives
                // none.
                if (requestCode >= 0) {
                    // The request the result answers (it may come from one of the activity's fragments).
                    shadowOf(below).receiveResult(request, finished.getResultCode(), finished.getResultIntent());
                }
                // Restarted and resumed only after its result, as Android delivers
                // onActivityResult before onResume.
                top().restart().resume();
            }
        }
        // Only the latest toast's text is printed, even when several were shown within one step.
        if (verbose && ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The first view of the given type in the tree, depth first, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The root itself counts, and hidden views are searched too.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The last visible view in the tree, in drawing order, that has a click listener, or null. */
    public static View topmostClickable(View view) {
        // A hidden view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A view with a listener wins over its children.
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Last child first, as later children draw over earlier ones.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = topmostClickable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the visible view showing exactly this text (or its nearest clickable parent), then lets the app run a step. */
    public static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    public static void clickText(android.app.Dialog dialog, String text) {
        clickText(dialog.getWindow().getDecorView(), text);
    }

    /** Clicks the visible view showing exactly this text in the given tree (a dialog's or popup's), as above. */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in:\n" + screen(root));
        }
        // Climbs to the nearest ancestor with a listener; with none, the tree's root is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        step();
    }

    /** The visible TextView in the tree showing exactly this text, or null. */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The view's text is trimmed before the exact match; the text asked for is not.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text the activity's window shows, one visible text a line. */
    public static String screen(Activity activity) {
        return screen(activity.getWindow().getDecorView());
    }

    public static String screen(android.app.Dialog dialog) {
        return screen(dialog.getWindow().getDecorView());
    }

    /** The visible texts of the given view tree (a dialog's or popup's), one a line. */
    public static String screen(View root) {
        // A linked set keeps the order texts were met in and drops repeats, so a text shown twice
        // gives one line.
        Set<String> lines = new LinkedHashSet<>();
        collect(root, lines);
        return String.join("\n", lines);
    }

    private static void collect(View view, Set<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                lines.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        }
    }

    /** Calls the stub server's API directly (not as the app), as an earlier session or another user would. */
    public static String api(String... pairs) throws IOException {
        StringBuilder query = new StringBuilder();
        // pairs alternate name and value; only values are URL-encoded, and an odd count throws on
        // the last name.
        for (int i = 0; i < pairs.length; i += 2) {
            query.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        URL url = new URL("http://127.0.0.1:" + server().port() + "/new_api.php?" + query);
        // Straight to the server, not through the proxy properties server() sets for the app.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // \A as delimiter makes the whole body one token; an empty body gives "". An error
            // status makes getInputStream throw IOException.
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /** The user scrolls the list until its last item comes into sight. */
    public static void scrollToEnd(RecyclerView list) {
        // Lets the list lay out and load before positions are read; the layout manager must be a
        // LinearLayoutManager.
        run(300);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        int last = list.getAdapter().getItemCount() - 1;
        // At most 50 half-height scrolls. With an empty adapter last is -1, the same as no visible
        // position, so nothing scrolls.
        for (int i = 0; i < 50 && layout.findLastVisibleItemPosition() < last; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            step();
        }
    }

    /** A finger pulls the frame down from its top and lets go. */
    public static void pullDown(View frame) {
        float x = frame.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        // All events share one down time, as one gesture. y goes 20, 60, ..., 420 in 40 px moves
        // with 20 ms of looper time between them, and the finger lifts where the last move ended.
        touch(frame, down, MotionEvent.ACTION_DOWN, x, 20);
        for (int i = 1; i <= 10; i++) {
            touch(frame, down, MotionEvent.ACTION_MOVE, x, 20 + i * 40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(frame, down, MotionEvent.ACTION_UP, x, 420);
        step();
    }

    public static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool and is not used after this.
        event.recycle();
    }
}
