/*
 * Watches the main thread for slow messages. start replaces the main Looper's printer with one
 * that starts LogMonitor when a dispatch log line begins and removes it when the finish line
 * arrives.
 */
package com.lanvelio.mum.text;

import android.os.Looper;
import android.util.Printer;

public class BlockDetectByPrinter {
    public static void start()
    {
        Looper.getMainLooper().setMessageLogging(new Printer() {

            private static final String START = ">>>>> Dispatching";
            private static final String END = "<<<<< Finished";

            @Override
            public void println(String x) {
                if (x.startsWith(START)) {
                    LogMonitor.getInstance().startMonitor();
                }
                if (x.startsWith(END)) {
                    LogMonitor.getInstance().removeMonitor();
                }
            }
        });
    }
}
