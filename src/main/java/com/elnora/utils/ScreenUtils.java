/*
 * Turns the keep-screen-on window flag on or off for a given Activity.
 */
package com.elnora.utils;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtils {

    //设置Activity 常亮点亮屏幕
    public static void setKEEP_SCREEN_LIGHT_ON(Activity act) {
        // Passing the same value as flag and mask changes only this flag and leaves the other
        // window flags as they were.
        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    //设置Activity 关闭常亮点亮屏幕
    public static void setKEEP_SCREEN_LIGHT_OFF(Activity act) {
        act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
