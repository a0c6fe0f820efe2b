/*
 * String checks used by the prescription and patient forms.
 */
package com.galdenor.zydoctor.ui.view.refresh;

import java.io.UnsupportedEncodingException;

public class AbStrUtil {

    /**
     * True for a non-empty string of digits only.
     */
    public static boolean isNumber(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /**
     * Length of str in bytes in the given charset (in GBK a Chinese character counts 2); 0 for
     * null.
     */
    public static int strlen(String str, String charset) {
        if (str == null) {
            return 0;
        }
        try {
            return str.getBytes(charset).length;
        } catch (UnsupportedEncodingException e) {
            return str.length();
        }
    }
}
