/*
 * Builds a random "#rrggbb" color string.
 */
package com.elnora.view.sidebar;

public class TUtils {

    /**
     * 获取随机颜色
     */
    public static String randomColor() {
        String r, g, b;
        // Each channel is an int from 10 to 254, so each hex part has one or two digits. One-digit
        // parts are padded, e.g. 10 gives "a" and then "0a".
        r = Integer.toHexString((int) (Math.random() * 245 + 10));
        g = Integer.toHexString((int) (Math.random() * 245 + 10));
        b = Integer.toHexString((int) (Math.random() * 245 + 10));
        r = r.length() == 1 ? "0" + r : r.length() == 0 ? "00" : r;
        g = g.length() == 1 ? "0" + g : g.length() == 0 ? "00" : g;
        b = b.length() == 1 ? "0" + b : b.length() == 0 ? "00" : b;
        return "#" + r + g + b;
    }
}
