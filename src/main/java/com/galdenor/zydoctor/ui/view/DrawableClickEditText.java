/*
 * EditText that reports taps on its right compound drawable (the password eye, the search clear
 * icon) to a DrawableRightListener.
 */
package com.galdenor.zydoctor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Taps on the right drawable are routed to the listener; all other touches behave as in an
 * ordinary EditText.
 */
public class DrawableClickEditText extends AppCompatEditText {

    private DrawableRightListener mRightListener;

    public DrawableClickEditText(Context context) {
        super(context);
    }

    public DrawableClickEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableClickEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        this.mRightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lifting of the finger is checked, and only while a listener is set; down and
        // move events reach the EditText as usual.
        if (event.getAction() == MotionEvent.ACTION_UP && mRightListener != null) {
            // Compound drawables come in the order left, top, right, bottom, so index 2 is the
            // right one.
            Drawable right = getCompoundDrawables()[2];
            // The hit zone runs from the drawable's left edge to the view's right edge, padding
            // included: width 600, right padding 20 and drawable 40 give x from 540 up.
            if (right != null && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                mRightListener.onDrawableRightClick(this);
                // The tap is consumed, so the EditText does not also move the cursor or open the
                // keyboard for it.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public interface DrawableRightListener {
        void onDrawableRightClick(View view);
    }
}
