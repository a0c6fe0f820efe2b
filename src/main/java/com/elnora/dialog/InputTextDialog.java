/*
 * A full-width input dialog built on a confirm dialog. The constructor replaces the children of
 * the content group with a label TextView above an EditText, and attaches a custom numeric
 * keyboard to the kv KeyboardView. Chainable setters style the label and the field, and
 * setContentEdittextTypeNumber limits the field to digits. The sure and cancel clicks pass the
 * field's current text to the registered FuncationBarClickListener. On a touch-down outside the
 * focused EditText, the keyboard and both buttons, dispatchTouchEvent hides a showing keyboard and
 * consumes that touch.
 */
package com.elnora.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnora.dialoglib.R;
import com.elnora.keybord.NumberKeyBord;

import java.util.regex.Pattern;

public class InputTextDialog extends ConfirmDialog {
    private final EditText editText;
    private final KeyboardView keyboardView;
    private final RelativeLayout relativeLayout;
    private final TextView textView;

    /**
     * Created in the constructor on the kv view; showKeyBordView and the touch checks use
     * whichever instance is stored here.
     */
    public NumberKeyBord numberKeyBord;
    /**
     * Stays null until setOnInputTextDialogFuncationBarClickListener is called; onClick skips the
     * callback while it is null.
     */
    public InputTextDialog.FuncationBarClickListener clickListener;

    public InputTextDialog(Context context) {
        super(context, R.style.MyDialog);
        Window window = getWindow();
        View view = window.getDecorView();
        // Removing the decor padding lets the MATCH_PARENT width set below reach the screen edges.
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes(); //获取窗口布局属性  
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.horizontalMargin = 0f;
        window.setAttributes(wl); //设置窗口布局属性  

        keyboardView = findViewById(R.id.kv);
        initNumberKeyBord(context, keyboardView);

        relativeLayout = findViewById(R.id.contentGroup);
        // Clears whatever contentGroup already holds, so only the label and the field remain, in
        // that order.
        relativeLayout.removeAllViews();
        textView = new TextView(getContext());
        editText = new EditText(getContext());
        relativeLayout.addView(textView);
        relativeLayout.addView(editText);

        // The id has to be on the label because the BELOW rule below anchors the field to it.
        textView.setId(R.id.my_view);
        @SuppressLint("ResourceType")
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, R.id.my_view);
        editText.setLayoutParams(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * SelectTextView
     */
    public InputTextDialog setSelectTextSize(int size) {
        // The size is taken in raw pixels, not sp, so 42 means 42 px on every screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    public InputTextDialog setSelectTextColor(int textColor) {
        textView.setTextColor(textColor);
        return this;
    }

    public InputTextDialog setSelectText(String s) {
        textView.setText(s);
        return this;
    }

    /**
     * Adds the rule to the label's existing params, so rules accumulate and calling this again
     * changes nothing.
     */
    public InputTextDialog setContentTitleHorizontal() {
        @SuppressLint("ResourceType")
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * Margins are in pixels and are written into the same params object, so rules added earlier
     * stay.
     */
    public InputTextDialog setContentTitleMargin(int left, int top, int right, int bootom) {
        @SuppressLint("ResourceType")
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.setMargins(left, top, right, bootom);
        textView.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * EditText
     */
    public InputTextDialog setContentEdittextWindowSize(int width, int height) {
        // These set fixed pixel dimensions through the TextView base class, in place of wrapping
        // the content.
        editText.setWidth(width);
        editText.setHeight(height);
        return this;
    }

    /**
     * This changes the params object that already holds the BELOW rule from the constructor, so
     * the field stays under the label.
     */
    public InputTextDialog setContentEdittextMargin(int left, int top, int right, int bootom) {
        @SuppressLint("ResourceType")
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        layoutParams.setMargins(left, top, right, bootom);
        editText.setLayoutParams(layoutParams);
        return this;
    }

    public InputTextDialog setContentEdittextBackgroundColor(int color) {
        editText.setBackgroundColor(color);
        return this;
    }

    public InputTextDialog setContentEdittextBackgroundResource(int dezia) {
        editText.setBackgroundResource(dezia);
        return this;
    }

    public InputTextDialog setContentEdittextCenterHorizontal() {
        @SuppressLint("ResourceType")
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        editText.setLayoutParams(layoutParams);
        return this;
    }

    public InputTextDialog setContentEdittextLines(int lines) {
        editText.setLines(lines);
        return this;
    }

    public InputTextDialog setContentEdittextPadding(int left, int top, int right, int bootom) {
        editText.setPadding(left, top, right, bootom);
        return this;
    }

    public InputTextDialog setContentEdittextSize(int size) {
        // Raw pixels, as with the label size.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    public InputTextDialog setContentEdittextColor(int textColor) {
        editText.setTextColor(textColor);
        return this;
    }

    public InputTextDialog setContentEdittextHintText(String s) {
        editText.setHint(s);
        return this;
    }

    public InputTextDialog setContentEdittextHintTextColor(int c) {
        editText.setHintTextColor(c);
        return this;
    }

    public InputTextDialog setContentEdittextTypeNumber() {
        // The input type only asks for a numeric keyboard; the filter below is what rejects other
        // characters.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        // setFilters replaces every filter already on the field with this single one.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The whole inserted chunk must be digits, so pasting "12a" inserts nothing. A
                // deletion also fails the pattern because its source is empty, but returning ""
                // keeps the removal.
                if (!Pattern.matches("^[0-9]+$", source.toString()))//使用正则，限制只能输入数字
                {
                    return "";
                }
                // dest is the text before the edit. Typing one digit at a time, "12345" has length
                // 5 and accepts a sixth digit, while "123456" has length 6 and blocks the seventh.
                if (dest.length() > 5)//如果已有长度超过5个不能再输入了
                {
                    return "";
                }
                // Returning null keeps the source as typed.
                return null;
            }
        }});

        return this;
    }

    public InputTextDialog setOnInputTextDialogFuncationBarClickListener(FuncationBarClickListener listener) {
        clickListener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Neither branch dismisses the dialog, so the listener decides whether to close it.
        if (view.getId() == R.id.sureButton) {
            if (clickListener != null) {
                clickListener.onSureButtonClickListener(this, editText.getText().toString());
            }
        } else if (view.getId() == R.id.cancleButton) {
            if (clickListener != null) {
                clickListener.onCancleButtonClickListener(this, editText.getText().toString());
            }
        }
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Called from the constructor; calling it again replaces the keyboard that dispatchTouchEvent
     * checks.
     */
    public void initNumberKeyBord(Context context, KeyboardView kv) {
        numberKeyBord = new NumberKeyBord(context, kv);
    }

    /**
     * Binds the custom keyboard to the given field and sets its listener. That listener's sure key
     * only hides the keyboard, other keys are ignored, and nothing reaches clickListener.
     */
    public void showKeyBordView(EditText edittext) {
        //绑定到输入框
        numberKeyBord.showKeyBord(edittext);

        numberKeyBord.setOnKeyClickListener(new NumberKeyBord.KeyBordListener() {
            @Override
            public void onSureClickListener(EditText editText, String str) {
                numberKeyBord.hideKeyboard();
            }

            @Override
            public void onKeyClickListener(String str) {

            }
        });
        numberKeyBord.hideSoftInput();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //点击      包括:editText/sureButton/cancleButton/软键盘/
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            //不是点击editText (true)
            if (isShouldHideKeyboard(v, ev)) {
                //不是点击软键盘 (true)
                if (isInputMethod(keyboardView, ev)) {
                    //不是点击 sureButton (true)
                    if (isInputMethod(getSureButton(), ev)) {
                        //不是点击 cancleButton (true)
                        if (isInputMethod(getCancleButton(), ev)) {
                            //软键盘展示 (true)
                            if (numberKeyBord.isKeyBordShow()) {
                                //隐藏软键盘
                                numberKeyBord.hideKeyboard();
                                //拦截事件,事件不再下发
                                return true;
                            }
                        }
                    }
                }
            }
        }
        //其他点击位置,继续触发 : 此位置的其他事件 (包括onClick等)
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 点击的范围是否为 editText
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when focus is on an EditText and the touch lies outside it. With no
        // focus, or focus elsewhere, it returns false and dispatchTouchEvent never hides the
        // keyboard.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            // These are window coordinates, compared with the event's X and Y.
            v.getLocationInWindow(l);

            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();

            // The comparisons are strict, so edges count as outside. For left 40 and width 200, a
            // touch inside needs 40 < x < 240.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }

        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 点击的范围是否为 键盘
     */
    private boolean isInputMethod(View v, MotionEvent event) {
        // While the keyboard is hidden this returns false, so dispatchTouchEvent stops at its
        // first keyboard check and does not intercept.
        boolean show = numberKeyBord.isKeyBordShow();
        if (!show) {
            return false;
        }
        // A null view counts as outside, so this returns true. Bounds here use the measured size,
        // not the laid-out size.
        if (v != null) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getMeasuredHeight(),
                    right = left + v.getMeasuredWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击键盘时不隐藏键盘
                if (numberKeyBord.isKeyBordShow()) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * 接口
     */
    public interface FuncationBarClickListener {
        /**
         * Both callbacks receive the dialog and the field's text at the moment of the click.
         */
        void onSureButtonClickListener(InputTextDialog tDialog, String inputStr);

        void onCancleButtonClickListener(InputTextDialog tDialog, String inputStr);
    }
}
