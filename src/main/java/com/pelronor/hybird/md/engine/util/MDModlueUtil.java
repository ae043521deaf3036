/*
 * Writes debug log lines under one fixed tag for the engine and its modules.
 */
package com.pelronor.hybird.md.engine.util;

import android.util.Log;

public class MDModlueUtil {
    private static final String TAG = "MDModule";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
