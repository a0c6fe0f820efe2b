/*
 * Writes info-level messages to the Android log under the fixed tag dev_log.
 */
package com.elnora.rxjava.baselib.utils;

import android.util.Log;

public class LogUtils {
    public static void logI(String text) {
        Log.i("dev_log", text);
    }
}
