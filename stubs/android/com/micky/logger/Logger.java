package com.micky.logger;

import android.util.Log;

/**
 * Stand-in for the app's logger library: error logging to logcat, with String.format arguments.
 */
public final class Logger {
    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void e(String message, Object... args) {
        e(null, message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        String text = message == null ? "" : (args == null || args.length == 0 ? message : String.format(message, args));
        if (throwable != null) {
            Log.e(TAG, text, throwable);
        } else {
            Log.e(TAG, text);
        }
    }
}
