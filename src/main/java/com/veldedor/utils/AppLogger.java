/*
 * Thin static wrappers over android.util.Log for debug lines and for errors with their stack
 * traces.
 */
package com.veldedor.utils;

import android.util.Log;

/**
 * Writes the app's debug and error lines to logcat under the caller's tag.
 */
public class AppLogger {

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into the text null, which Log would otherwise
        // reject.
        Log.d(tag, String.valueOf(message));
    }

    public static void logError(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
