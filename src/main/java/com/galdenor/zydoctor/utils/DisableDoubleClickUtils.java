/*
 * Guards against double taps: a tapped view stops taking taps for a moment, and a guarded action
 * is dropped when the previous one ran less than that moment ago.
 */
package com.galdenor.zydoctor.utils;

import android.os.SystemClock;
import android.view.View;

public class DisableDoubleClickUtils {
    private static final long INTERVAL = 1000;
    private static long lastClickTime = -INTERVAL;

    public static void disableDoubleClick(final View view) {
        view.setClickable(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, INTERVAL);
    }

    public static void disableDoubleClick(OndisableDoubleClickListener listener) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= INTERVAL) {
            lastClickTime = now;
            listener.handEvent();
        }
    }

    public interface OndisableDoubleClickListener {
        void handEvent();
    }
}
