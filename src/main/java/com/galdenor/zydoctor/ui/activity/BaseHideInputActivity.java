/*
 * Base screen that hides the soft keyboard when the user touches outside the focused EditText.
 */
package com.galdenor.zydoctor.ui.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class BaseHideInputActivity extends BaseActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked; the event is always dispatched below, so
        // the tap still reaches the view under it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText && !isTouchInside(focus, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Tests the touch against the view's bounds in window coordinates. The comparisons are strict,
     * so a touch exactly on an edge counts as outside.
     */
    private boolean isTouchInside(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return ev.getX() > location[0] && ev.getX() < location[0] + view.getWidth()
                && ev.getY() > location[1] && ev.getY() < location[1] + view.getHeight();
    }
}
