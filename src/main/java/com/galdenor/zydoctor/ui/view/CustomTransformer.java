/*
 * Page transformer of the workbench banner: the page in front is full size and the pages beside
 * it shrink as they slide away.
 */
package com.galdenor.zydoctor.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CustomTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        float scale = MIN_SCALE;
        if (position > -1 && position < 1) {
            scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
