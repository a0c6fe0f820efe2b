/*
 * Helpers for multi-line inputs: a length cap, a live "count/max" counter, and scrolling the text
 * inside a scrolling screen.
 */
package com.galdenor.zydoctor.ui;

import android.text.Editable;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdenor.zydoctor.listener.SimpleTextWatcher;

public class EditTextHelper {

    public static void setEditTextLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Shows "length" + separator + "maxLength" in countView, now and after every change.
     */
    public static void watchTextLength(EditText editText, final TextView countView, final String separator, final int maxLength) {
        countView.setText(editText.length() + separator + maxLength);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                countView.setText(s.length() + separator + maxLength);
            }
        });
    }

    /**
     * While the text can scroll, touches on it scroll the text instead of the enclosing view.
     */
    public static void canScroll(EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
                    v.getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
                }
                return false;
            }
        });
    }
}
