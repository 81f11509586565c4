/*
 * Writes debug, error and info lines to the Android log under one fixed tag, so every entry can be
 * filtered by that single tag.
 */
package com.app.shenhao.baseframe.tool;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class Logger {
    private static final String TAG = "drugshop";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", so callers may pass null
        // without a check.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
