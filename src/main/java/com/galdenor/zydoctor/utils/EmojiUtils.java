/*
 * Recognises emoji (pictographs, emoticons, dingbats and their joiners) in user input, which the
 * server does not store.
 */
package com.galdenor.zydoctor.utils;

import android.content.Context;

import com.hyphenate.easeui.utils.ToastUtils;

public class EmojiUtils {

    public static boolean isEmoji(String text) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2300 && cp <= 0x23FF)
                    || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0x200D || cp == 0xFE0F) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    public static void toastNotSupportEmoji(Context context) {
        ToastUtils.toastTextCenter(context, "不支持输入表情");
    }
}
