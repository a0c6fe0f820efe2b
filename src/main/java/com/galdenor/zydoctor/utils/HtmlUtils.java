/*
 * Wraps text in an HTML font tag: Font("Hi", 14, "red") gives <font color="red">Hi</font>; size is
 * ignored.
 */
package com.galdenor.zydoctor.utils;

public class HtmlUtils {

    /**
     * @param text  字
     * @param size  字的大小（未使用）
     * @param color Html中字的颜色，如red，blue，或者#CCCCCC等
     * @return htmlText
     */
    public static String Font(String text, int size, String color) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }
}
