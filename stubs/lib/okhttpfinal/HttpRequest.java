// Stand-in for okhttpfinal's HttpRequest (the okhttp-final library; no reachable registry serves
// it): sends requests asynchronously through OkHttpFinal's real OkHttp 3 client and runs the
// callbacks on the main looper. get sends the params as a query string; post as a form (multipart
// when a file part is present); download streams a URL into a file reporting progress.
package okhttpfinal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The library's HttpRequest also has put, delete, head and patch, and overloads without params or
 * callback. This stub has only get, post, download and cancel.
 */
public class HttpRequest {

    private static final String TAG = "HttpRequest";

    /** errorCode for a request that could not be sent or got no answer. */
    private static final int ERROR_NETWORK = 1001;
    /** errorCode for an answer body that does not parse into the callback's type. */
    private static final int ERROR_RESPONSE_PARSE = 1002;
    /** errorCode when the answer did not come within the timeout. */
    private static final int ERROR_TIMEOUT = 1004;

    private static final Gson GSON = new Gson();

    public static void get(String url, RequestParams params, BaseHttpRequestCallback callback) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            failBeforeSend(url, params, callback);
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Part part : allParts(params)) {
            if (!part.isFile()) {
                urlBuilder.addQueryParameter(part.getKey(), part.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build()).get();
        send(request, params, callback);
    }

    public static void post(String url, RequestParams params, BaseHttpRequestCallback callback) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            failBeforeSend(url, params, callback);
            return;
        }
        List<Part> parts = allParts(params);
        boolean hasFile = false;
        for (Part part : parts) {
            hasFile |= part.isFile();
        }
        RequestBody body;
        if (hasFile) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Part part : parts) {
                if (part.isFile()) {
                    File file = part.getFile();
                    multipart.addFormDataPart(part.getKey(), file.getName(),
                            RequestBody.create(mediaTypeOf(file), file));
                } else {
                    multipart.addFormDataPart(part.getKey(), part.getValue());
                }
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Part part : parts) {
                form.add(part.getKey(), part.getValue());
            }
            body = form.build();
        }
        Request.Builder request = new Request.Builder().url(httpUrl).post(body);
        send(request, params, callback);
    }

    public static void download(String url, final File target, final FileDownloadCallback callback) {
        final HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        if (httpUrl == null) {
            ILogger.e(TAG, "download: not a valid URL: " + url);
            onMain(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure();
                }
            });
            return;
        }
        Request request = new Request.Builder().url(httpUrl)
                .headers(OkHttpFinal.getInstance().getCommonHeaders()).get().build();
        OkHttpFinal.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ILogger.e(TAG, "download " + httpUrl + ": " + e);
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean done = false;
                try {
                    if (response.isSuccessful()) {
                        writeBody(response.body(), target, callback);
                        done = true;
                    } else {
                        ILogger.e(TAG, "download " + httpUrl + ": HTTP " + response.code());
                    }
                } catch (IOException e) {
                    ILogger.e(TAG, "download " + httpUrl + ": " + e);
                    target.delete();
                } finally {
                    response.close();
                }
                final boolean ok = done;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onDone();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }

    /** Streams body into target, reporting each new whole percent (when the length is known). */
    private static void writeBody(ResponseBody body, File target, final FileDownloadCallback callback)
            throws IOException {
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        long total = body.contentLength();
        long written = 0;
        int lastProgress = -1;
        long startedAt = System.currentTimeMillis();
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(target);
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                if (total > 0) {
                    final int progress = (int) (written * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        long elapsed = Math.max(1, System.currentTimeMillis() - startedAt);
                        final long speed = written * 1000 / elapsed;
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress, speed);
                            }
                        });
                    }
                }
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private static List<Part> allParts(RequestParams params) {
        List<Part> parts = new ArrayList<>(OkHttpFinal.getInstance().getCommonParams());
        if (params != null) {
            parts.addAll(params.getParams());
        }
        return parts;
    }

    private static MediaType mediaTypeOf(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(type == null ? "application/octet-stream" : type);
    }

    private static void failBeforeSend(final String url, final RequestParams params,
                                       final BaseHttpRequestCallback callback) {
        ILogger.e(TAG, "not a valid URL: " + url);
        onMain(new Runnable() {
            @Override
            public void run() {
                if (hostGone(params)) {
                    return;
                }
                try {
                    callback.onStart();
                    callback.onFailure(ERROR_NETWORK, "not a valid URL: " + url);
                } finally {
                    callback.onFinish();
                }
            }
        });
    }

    private static void send(Request.Builder requestBuilder, final RequestParams params,
                             final BaseHttpRequestCallback callback) {
        requestBuilder.headers(OkHttpFinal.getInstance().getCommonHeaders());
        if (params != null && params.getHttpTaskKey() != null) {
            requestBuilder.tag(params.getHttpTaskKey());
        }
        final Request request = requestBuilder.build();
        final Type type = callback.getResponseType();
        ILogger.d(TAG, request.method() + " " + request.url());
        onMain(new Runnable() {
            @Override
            public void run() {
                if (!hostGone(params)) {
                    callback.onStart();
                }
            }
        });
        OkHttpFinal.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ILogger.e(TAG, request.method() + " " + request.url() + ": " + e);
                int code = e instanceof SocketTimeoutException ? ERROR_TIMEOUT : ERROR_NETWORK;
                deliverFailure(params, callback, code, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliverFailure(params, callback, ERROR_NETWORK, String.valueOf(e.getMessage()));
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    deliverFailure(params, callback, response.code(), "HTTP " + response.code() + " " + response.message());
                    return;
                }
                Object result;
                if (type == String.class) {
                    result = body;
                } else {
                    try {
                        result = GSON.fromJson(body, type);
                    } catch (RuntimeException e) {
                        ILogger.e(TAG, request.url() + ": answer does not parse as " + type + ": " + e);
                        result = null;
                    }
                    if (result == null) {
                        deliverFailure(params, callback, ERROR_RESPONSE_PARSE, "answer does not parse as " + type);
                        return;
                    }
                }
                final Object parsed = result;
                onMain(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (hostGone(params)) {
                            return;
                        }
                        try {
                            callback.onSuccess(parsed);
                        } finally {
                            callback.onFinish();
                        }
                    }
                });
            }
        });
    }

    private static void deliverFailure(final RequestParams params, final BaseHttpRequestCallback callback,
                                       final int code, final String msg) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (hostGone(params)) {
                    return;
                }
                try {
                    callback.onFailure(code, msg);
                } finally {
                    callback.onFinish();
                }
            }
        });
    }

    private static final Set<String> CANCELLED = Collections.synchronizedSet(new HashSet<String>());

    /**
     * True when the request's owner has gone away (cancelled by its key) or it was made from an
     * activity that has since been destroyed: its presenter has let go of the view, so the answer is
     * dropped (as okhttp-final drops the tasks of a destroyed owner).
     */
    private static boolean hostGone(RequestParams params) {
        if (params != null && CANCELLED.contains(params.getHttpTaskKey())) {
            return true;
        }
        Context context = params == null ? null : params.getContext();
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            ILogger.d(TAG, "dropped the answer for " + params.getHttpTaskKey() + ": its activity is destroyed");
            return true;
        }
        return false;
    }

    /**
     * Cancels the requests of an owner that is going away (the key of its HttpCycleContext); answers
     * already on their way to it are dropped.
     */
    public static void cancel(String httpTaskKey) {
        CANCELLED.add(httpTaskKey);
        okhttp3.Dispatcher dispatcher = OkHttpFinal.getInstance().getOkHttpClient().dispatcher();
        List<Call> calls = new ArrayList<>(dispatcher.queuedCalls());
        calls.addAll(dispatcher.runningCalls());
        for (Call call : calls) {
            if (httpTaskKey.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /** Runs r at once when already on the main thread, else posts it to the main looper. */
    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
