/*
 * Stand-in for the Hyphenate chat UI kit's emoticon text helper, written for this project from its
 * callers (not the vendor's code). The stand-in kit has no emoticon images, so the text stays as typed.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {
    public static Spannable getSmiledText(Context context, String text) {
        return new SpannableString(text);
    }
}
