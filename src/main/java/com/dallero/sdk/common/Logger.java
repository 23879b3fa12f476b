package com.dallero.sdk.common;

import android.util.Log;

/**
 * Writes the SDK's messages to the Android log under one tag; level is a Log priority.
 */
public class Logger {

    private static final String TAG = "DalleroSdk";

    public static void log(String message, int level) {
        Log.println(level, TAG, message);
    }

    public static void logDebug(String message) {
        log(message, Log.DEBUG);
    }

    public static void logStatus(String message, int level) {
        log(message, level);
    }
}
