/*
 * Stand-in for SmartRefreshLayout's DensityUtil, written for this project: dp to pixels with the
 * system display metrics.
 */
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
