/*
 * Small app-wide helpers: the doctor-qualification check and copying text to the clipboard.
 */
package com.galdenor.zydoctor.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class FuntionUtils {

    /**
     * Qualification status 3, 4, 5 or 8 means certified (1 not submitted, 2 under review, 6 and 7
     * refused); nothing stored counts as 1.
     */
    public static boolean checkQualificationCertification(Context context) {
        int status = SharedPreferencesHelper.getInt(context, SharedPreferencesHelper.Field.QUALIFICATION_STATUS, 1);
        return status == 3 || status == 4 || status == 5 || status == 8;
    }

    public static void copyTextIntoClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
