/*
 * dp to pixel conversion with the display density of the given context.
 */
package com.galdenor.zydoctor.utils;

import android.content.Context;

public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
