package com.lanvelio.mum.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvelio.mum.common.data.Constants;
import com.lanvelio.mum.module.PushAdverActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttpfinal.FileDownloadCallback;
import okhttpfinal.HttpRequest;

/**
 * App-wide helpers: JSON checks and parsing, the progress dialog, keyboard, search history,
 * downloads, advert pages, SMS and the new-message flag.
 */
public class Utils {

    /**
     * One shared instance; Gson can be reused across calls.
     */
    private static final Gson GSON = new Gson();

    /** Mainland mobile numbers: 11 digits starting with 1 and a second digit 3 to 9. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final String HISTORY_PREFS = "search_history";
    private static final String HISTORY_KEY = "history";
    private static final int HISTORY_MAX = 10;

    /**
     * The request code the activity gets back in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 0x4001;

    /** The single update download that may run at a time. */
    private static boolean sDownloading = false;

    /**
     * True when the text is a JSON object or array; plain text and HTML pages are not.
     */
    public static boolean isJson(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            // nextValue reads only the first value, so an object followed by extra text still
            // counts as JSON.
            Object value = new JSONTokener(content.trim()).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (Exception e) {
            return false;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Malformed text throws JsonSyntaxException; null input returns null.
        return GSON.fromJson(json, clazz);
    }

    /**
     * The top-level value of key in a JSON object as text, e.g. "0" for {"code":0}; "" when the
     * key is missing or the text is not a JSON object.
     */
    public static String getStateCode(String json, String key) {
        try {
            // A JSON null value comes back as the text "null", not "".
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    public static void showProgressDlg(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            Context context = dialog.getContext();
            // Showing a dialog for a finishing activity can throw a window error, so the dialog is
            // not shown.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            dialog.show();
        }
    }

    public static void dismissProgressDlg(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static boolean phoneIsVaild(String phone) {
        // Surrounding spaces are trimmed off, but inner spaces or a country prefix fail the match.
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * True when external storage may be written; otherwise asks for the permission and returns
     * false (the caller retries after the user grants it).
     */
    public static boolean checkPermission(Activity activity) {
        // Below Android 6.0 the install-time grant is enough, so no runtime check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity, "请至应用权限中打开存储权限", Toast.LENGTH_SHORT).show();
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION);
            return false;
        }
        return true;
    }

    public static void requestFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    public static void showKeyboard(View view) {
        requestFocus(view);
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hidKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With no focused view, the decor view's window token still lets the keyboard be
            // hidden.
            focus = activity.getWindow().getDecorView();
        }
        hidKeyboard(focus);
    }

    /**
     * Search history, newest first, at most 10 entries.
     */
    public static List<String> getHistory(Context context) {
        String json = context.getSharedPreferences(HISTORY_PREFS, Context.MODE_PRIVATE).getString(HISTORY_KEY, null);
        List<String> history = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // Stored text that cannot be parsed is treated as an empty history instead of
                // throwing.
                history = GSON.fromJson(json, new TypeToken<List<String>>() {}.getType());
            } catch (Exception e) {
                history = null;
            }
        }
        // Never null; the list can be changed by the caller.
        return history != null ? history : new ArrayList<String>();
    }

    /**
     * Puts the keyword at the top of the history; an equal older entry is removed first.
     */
    public static void addHistory(Context context, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<String> history = getHistory(context);
        // Removes the equal entry, so a repeated search moves to the top instead of appearing
        // twice.
        history.remove(keyword);
        history.add(0, keyword);
        // With 10 stored and a new keyword added, the 11th entry, the oldest, is dropped.
        while (history.size() > HISTORY_MAX) {
            history.remove(history.size() - 1);
        }
        context.getSharedPreferences(HISTORY_PREFS, Context.MODE_PRIVATE).edit()
                .putString(HISTORY_KEY, GSON.toJson(history)).apply();
    }

    public static void clearHistory(Context context) {
        // Removes the key, so getHistory then returns an empty list.
        context.getSharedPreferences(HISTORY_PREFS, Context.MODE_PRIVATE).edit().remove(HISTORY_KEY).apply();
    }

    /**
     * Stores the new-message flag and tells the open screens (Broadcast_NewMsg) to re-read it.
     */
    public static void updateSharedPrefsNewMsg(Context context, boolean bNewMsg) {
        SharedPrefsUtil.putValue(context, Constants.SharedPrefs_BNewNotice, bNewMsg);
        Intent intent = new Intent(Constants.Broadcast_NewMsg);
        // Limited to this app's package, so no other app gets the broadcast.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** The file in the cache directory named after the last path segment of the URL. */
    private static File cacheFileFor(String url) {
        String name = url;
        if (url.contains("/")) {
            // A query string stays in the name: ".../a.apk?v=2" is saved as "a.apk?v=2".
            String[] parts = url.split("/");
            name = parts[parts.length - 1];
        }
        return new File(Constants.Cache_Dir + name);
    }

    /**
     * Downloads an apk into the cache directory with a progress notification, then opens the
     * installer for it.
     */
    public static void downLoad(final Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only one download runs at a time; a second call meanwhile just shows a toast.
        if (sDownloading) {
            Toast.makeText(context, "下载中，请稍后...", Toast.LENGTH_SHORT).show();
            return;
        }
        final File saveFile = cacheFileFor(url);
        File dir = saveFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        final String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // Set before the request and cleared only in onFailure or onDone, so any call in between
        // is refused.
        sDownloading = true;
        HttpRequest.download(url, saveFile, new FileDownloadCallback() {
            @Override
            public void onStart() {
                super.onStart();
                Toast.makeText(context, "努力下载中...", Toast.LENGTH_SHORT).show();
                MyNotification.getInstance(context, appName);
                MyNotification.update(0);
            }

            @Override
            public void onProgress(int progress, long networkSpeed) {
                super.onProgress(progress, networkSpeed);
                MyNotification.update(progress);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                sDownloading = false;
                MyNotification.dismiss();
                Toast.makeText(context, "T_T～～下载失败了。。。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDone() {
                super.onDone();
                sDownloading = false;
                MyNotification.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(saveFile), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Keeps a copy of an image (e.g. an author icon) in the cache directory under its file name,
     * where sharing picks it up; an image already there is not fetched again.
     */
    public static void downLoadFile(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final File saveFile = cacheFileFor(url);
        // A non-empty file counts as cached, but an empty one is fetched again.
        if (saveFile.exists() && saveFile.length() > 0) {
            return;
        }
        File dir = saveFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        HttpRequest.download(url, saveFile, new FileDownloadCallback() {
            @Override
            public void onFailure() {
                super.onFailure();
                // Deletes the partial file, so the size check above does not later treat it as
                // cached.
                saveFile.delete();
            }
        });
    }

    /**
     * Opens an advert or message page in the plain web screen; its back key just closes it.
     */
    public static void goIntentAdver(Context context, String url) {
        goIntentAdver(context, url, null);
    }

    public static void goIntentAdver(Context context, String url, String title) {
        Intent intent = new Intent(context, PushAdverActivity.class);
        intent.putExtra("url", url);
        if (title != null) {
            intent.putExtra("title", title);
        }
        // true marks the plain web screen whose back key just closes it; goIntentAdverAC passes
        // false.
        intent.putExtra("boolean", true);
        if (!(context instanceof Activity)) {
            // A context that is not an Activity has no task to start in, so NEW_TASK is required.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the start-up advert page in place of the launcher; leaving it goes on to the guide
     * (first run) or the main screen.
     */
    public static void goIntentAdverAC(Activity activity, String url) {
        Intent intent = new Intent(activity, PushAdverActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("boolean", false);
        activity.startActivity(intent);
    }

    /**
     * Opens the SMS app with the body filled in; an empty number leaves the recipient open.
     */
    public static void sendSmsWithBody(Context context, String number, String body) {
        // A null number makes the address "smsto:null".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", body);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到短信应用", Toast.LENGTH_SHORT).show();
        }
    }
}
