/*
 * Logs non-empty messages at info level under the app_log tag through Logger; null or empty ones
 * are dropped.
 */
package com.galdenor.zydoctor.utils;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

public class LogUtils {

    public static void logI(String msg) {

        if (!TextUtils.isEmpty(msg))
            Logger.t("app_log").i(msg);
    }
}
