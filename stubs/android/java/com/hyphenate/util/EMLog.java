/*
 * Stand-in for the Hyphenate IM SDK's logger, written for this project from its callers (not the
 * vendor's code): writes to the Android log.
 */
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
