/*
 * A dialog that swaps the system keyboard for a NumberKeyBord on plain number fields and hides
 * that keyboard when the user taps elsewhere. initNumberKeyBord must run first to supply the
 * KeyboardView and the Sure button. showKeyBordView is then called for a focused EditText, and
 * dispatchTouchEvent watches later finger-down events. Keyboard show and hide and Sure presses are
 * reported through the optional inputMethodStatusListener.
 */
package com.galdenor.zydoctor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.elnora.keybord.NumberKeyBord;

public class InputNumberDailog extends Dialog {
    /**
     * Created by initNumberKeyBord and null until then.
     */
    public NumberKeyBord numberKeyBord;
    public KeyboardView keyboardView;
    public Button sureButton;
    /**
     * Optional, and every call site checks it for null.
     */
    private inputMethodStatusListener inputMethodStatusListener;

    public InputNumberDailog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Must run before showKeyBordView and before any touch lands outside a focused EditText, since
     * those paths dereference numberKeyBord, and the touch path also dereferences sureButton.
     */
    public void initNumberKeyBord(Context context, KeyboardView keyboardView, Button button) {
        this.keyboardView = keyboardView;
        this.sureButton = button;
        numberKeyBord = new NumberKeyBord(context, keyboardView);
    }

    /**
     * Also called from the keyboard's own Sure key in showKeyBordView.
     */
    public void onSureButtonClick() {
        if (inputMethodStatusListener != null) {
            inputMethodStatusListener.onSureButtonClick();
        }
    }

    /**
     * Only an exact match with TYPE_CLASS_NUMBER (2) uses the custom keyboard. A decimal field has
     * type 2 | 8192 = 8194 and is handed to myClickListener.showInputMetdod with this dialog
     * instead, and myClickListener must be non-null for that path.
     */
    public void showKeyBordView(Context context, EditText editText, InputNumberDailog thisDialog, MyDialogClickListener myClickListener) {
        // 判断是否需要显示
        if (InputType.TYPE_CLASS_NUMBER == editText.getInputType()) {
        } else {
            myClickListener.showInputMetdod(thisDialog);
            return;
        }
        numberKeyBord.showKeyBord(editText);
        // The keyboard's Sure key hides the keyboard, fires onSureButtonClick and then
        // onInputMethodHide, in that order. Single key presses are ignored.
        numberKeyBord.setOnKeyClickListener(new NumberKeyBord.KeyBordListener() {
            @Override
            public void onKeyClickListener(String content) {

            }

            @Override
            public void onSureClickListener(EditText editText, String content) {
                numberKeyBord.hideKeyboard();
                onSureButtonClick();
                if (inputMethodStatusListener != null) {
                    inputMethodStatusListener.onInputMethodHide();
                }

            }
        });
        // 隐藏键盘
        numberKeyBord.hideSoftInput();
        // onInputMethodShow is sent only on the custom-keyboard path, because the other path has
        // already returned.
        if (inputMethodStatusListener != null) {
            inputMethodStatusListener.onInputMethodShow();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // A finger-down outside the focused EditText, outside the visible keyboard view and
        // outside the Sure button hides the number keyboard and consumes the touch. Every other
        // touch, including any while the keyboard is hidden, goes to normal dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                boolean x;
                x = isInputMethod(event);
                if (x && isSureButton(sureButton, event)) {
                    if (numberKeyBord.isKeyBordShow()) {
                        numberKeyBord.hideKeyboard();
                        if (inputMethodStatusListener != null) {
                            inputMethodStatusListener.onInputMethodHide();
                        }
                        // Consuming the event stops this tap from also reaching the view under it,
                        // so the first tap outside only closes the keyboard.
                        return true;
                    }
                }

            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its window
     * rectangle, with edges counting as outside because the comparisons are strict. For a field at
     * (100, 200) sized 300 by 50, a touch at (250, 225) returns false, and one at (100, 225)
     * returns true.
     */
    private boolean isShouldHideKeyboard(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the touch is outside the button's rectangle and false when inside, so the
     * caller goes on only for touches away from the button.
     */
    private boolean isSureButton(View sureButton, MotionEvent event) {
        int[] l = {0, 0};
        sureButton.getLocationInWindow(l);
        int left = l[0],
                top = l[1],
                bottom = top + sureButton.getHeight(),
                right = left + sureButton.getWidth();
        if (event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Returns false when the keyboard is hidden or the touch is inside keyboardView's measured
     * bounds, and true for a touch outside them while the keyboard shows. With no keyboardView, it
     * returns true whenever the keyboard shows.
     */
    private boolean isInputMethod(MotionEvent event) {
        if (!numberKeyBord.isKeyBordShow()) {
            return false;
        }
        if (keyboardView != null) {
            int[] l = {0, 0};
            keyboardView.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + keyboardView.getMeasuredHeight(),
                    right = left + keyboardView.getMeasuredWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {

                if (numberKeyBord.isKeyBordShow()) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
        return true;

    }

    public void setInputMethodStatusListener(inputMethodStatusListener inputMethodStatusListener) {
        this.inputMethodStatusListener = inputMethodStatusListener;
    }

    /**
     * All callbacks are optional, because the listener field may stay null.
     */
    public interface inputMethodStatusListener {
        void onInputMethodShow();

        void onInputMethodHide();

        void onSureButtonClick();
    }

}
