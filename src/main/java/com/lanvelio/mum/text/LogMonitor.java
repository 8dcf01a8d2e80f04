package com.lanvelio.mum.text;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

/**
 * Logs the main thread's stack when one of its messages runs longer than TIME_BLOCK ms: started
 * before each message and removed after it by BlockDetectByPrinter.
 */
public class LogMonitor {

    private static final String TAG = "LogMonitor";
    /**
     * A message shorter than 1000 ms is removed before logRunnable fires, so nothing is logged for
     * it.
     */
    private static final long TIME_BLOCK = 1000;
    private static final LogMonitor instance = new LogMonitor();

    private final Handler ioHandler;

    private final Runnable logRunnable = new Runnable() {
        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            // Takes the stack at the moment the delay runs out, while the long message is still
            // running.
            for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                sb.append(element.toString()).append("\n");
            }
            Log.e(TAG, sb.toString());
        }
    };

    private LogMonitor() {
        // Runs on a separate thread, so the delayed dump still fires while the main thread is
        // blocked.
        HandlerThread logThread = new HandlerThread("log");
        logThread.start();
        ioHandler = new Handler(logThread.getLooper());
    }

    public static LogMonitor getInstance() {
        return instance;
    }

    public void startMonitor() {
        ioHandler.postDelayed(logRunnable, TIME_BLOCK);
    }

    public void removeMonitor() {
        // Removes only a pending run; a dump that has already started still finishes.
        ioHandler.removeCallbacks(logRunnable);
    }
}
