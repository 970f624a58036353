package com.talrerix.dms.common.utils;

import android.util.Log;

/**
 * Error log lines under a tag.
 */
public class Logger {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
