/*
 * Drives an in-app numeric KeyboardView that types into one EditText at a time. The constructor
 * loads the key layout and attaches the action listener. showKeyBord then picks the target field
 * and reveals the view. After that, key presses edit that field at its caret and are reported
 * through a KeyBordListener. hideSoftInput keeps the system keyboard away from the target field,
 * so it needs showKeyBord to have run first.
 */
package com.elnora.keybord;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.elnora.dialoglib.R;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParserException;

public class NumberKeyBord {

    private KeyboardView mKeyboardView;

    private Keyboard mNumKeyboard;

    private Context mContext;

    /**
     * Target of every key press and of hideSoftInput; set by showKeyBord, which must run before
     * either is used.
     */
    EditText mEditText;

    /**
     * Must be set before a digit or confirm key is pressed, since onKey calls it on those keys.
     */
    private KeyBordListener mOnKeyClickListener;

    public NumberKeyBord(Context context, KeyboardView keyboardView) {
        mContext = context;
        mKeyboardView = keyboardView;

        mNumKeyboard = new Keyboard(mContext, R.xml.number);
        mKeyboardView.setKeyboard(mNumKeyboard);
        // Popup previews are off, so a pressed key shows no enlarged bubble.
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(mListener);

    }


    /**
     * Only retargets and reveals; the field's text is left as it is. Calling it again with another
     * field moves all later key input there.
     */
    public void showKeyBord(EditText editText) {
        mEditText = editText;
        int visibility = mKeyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE)
            mKeyboardView.setVisibility(View.VISIBLE);
    }


    public void hideKeyboard() {
        int visibility = mKeyboardView.getVisibility();
        if (visibility == View.VISIBLE) {
            // INVISIBLE rather than GONE keeps the keyboard's space in the layout.
            mKeyboardView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isKeyBordShow(){
        return  mKeyboardView.getVisibility() == View.VISIBLE;
    }
    /**
     * Stops the system keyboard for both the window and mEditText. The reflective method name
     * depends on API level: 16 and up use setShowSoftInputOnFocus, 14 and 15 use
     * setSoftInputShownOnFocus, and older devices fall back to setInputExtras(0). Any failure is
     * only printed, so the system keyboard may still show.
     */
    public void hideSoftInput() {
        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String methodName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }

        try {
            if (methodName == null) {
                mEditText.setInputExtras(0);
            } else {
                Method setShowSoftInputOnFocus = EditText.class.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(mEditText, false);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Only onKey does work; every other callback is empty.
     */
    KeyboardView.OnKeyboardActionListener mListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {

            // The caret position is read before any edit, so inserts and deletes both act at the
            // caret.
            int start = mEditText.getSelectionStart();
            Editable editables = mEditText.getText();
            // -1: delete, -2: hide keyboard, -3: confirm
            if (primaryCode == -1) {
                if (editables != null && editables.length() > 0){
                    if (start > 0) {
                        // Removes the one character before the caret, and nothing when the caret
                        // is at 0; e.g. text "12" with the caret at 2 becomes "1".
                        editables.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == -2) {
                hideKeyboard();
            }else if (primaryCode == -3) {
                // Confirm passes both the field and its full text; the keyboard stays visible.
                mOnKeyClickListener.onSureClickListener(mEditText,editables.toString());
            } else {
                // Any other code is inserted as the character with that value, e.g. 49 inserts
                // "1"; the whole new text is then reported.
                editables.insert(start, Character.toString((char) primaryCode));
                mOnKeyClickListener.onKeyClickListener(editables.toString());

            }
        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

    public void setOnKeyClickListener(KeyBordListener listener){
        this.mOnKeyClickListener=listener;
    }
    /**
     * onKeyClickListener gets the full text after each inserted character, and onSureClickListener
     * gets it on the confirm key (-3).
     */
    public interface KeyBordListener{
        void onKeyClickListener(String text);
        void onSureClickListener(EditText e,String text);
    }
}
