/*
 * Debug logging gated by enabled; logWithTag writes each message under the given tag and again
 * under ptpdk.
 */
package com.talsavia.pdk.api;

import android.util.Log;

class PtLog {
    private static boolean enabled = false;

    public static void logMessage(String msg) {
        if (enabled) {
            Log.d("ptpdk", msg);
        }
    }

    public static void logWithTag(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
            logMessage(msg);
        }
    }
}
