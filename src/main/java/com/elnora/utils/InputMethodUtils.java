/*
 * Shows or hides the soft keyboard of a dialog's window.
 */
package com.elnora.utils;

import android.app.Dialog;
import android.view.WindowManager;

public class InputMethodUtils {

    public static void showInputMethod(Dialog dialog) {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public static void hideInputMethod(Dialog dialog) {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
