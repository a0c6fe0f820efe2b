/*
 * On devices with an on-screen navigation bar, keeps a screen's content clear of it: on every
 * layout pass the content's height is set to the bottom of the window's visible frame.
 */
package com.galdenor.zydoctor.test;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class AndroidWorkaround {

    private final View mChildOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(View content) {
        new AndroidWorkaround(content);
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    private AndroidWorkaround(View content) {
        mChildOfContent = content;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mChildOfContent.getWindowVisibleDisplayFrame(r);
                if (r.bottom != usableHeightPrevious) {
                    mChildOfContent.getLayoutParams().height = r.bottom;
                    mChildOfContent.requestLayout();
                    usableHeightPrevious = r.bottom;
                }
            }
        });
    }
}
