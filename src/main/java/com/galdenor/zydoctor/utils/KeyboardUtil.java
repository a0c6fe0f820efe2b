/*
 * Drives an in-app KeyboardView that replaces the system soft keyboard for EditTexts inside a
 * MyScrollView, switching between number and letter layouts. showKeyboard records the target
 * EditText and mode, shows the matching keyboard, and 100 ms later calls resetLayout, which
 * scrolls and pads the scroll view to keep the field above the keyboard. Key presses edit that
 * EditText and are reported to OnKeyClickListener. hideKeyboard, also triggered by any touch on
 * the scroll view, hides the keyboard, mDrugsView and mLine, then restores padding and
 * selectKeyCodeView after a delay. Methods that use mEditText need showKeyboard to have run first.
 */
package com.galdenor.zydoctor.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.MyScrollView;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParserException;

public class KeyboardUtil {
    /**
     * Enables the padding log lines in resetLayout and hideKeyboard.
     */
    private boolean isDebug = false;
    private Activity mContext;
    private KeyboardView mKeyboardView;
    private Keyboard mNumKeyboard;
    private Keyboard mLetterKeyboard;
    private OnKeyClickListener mOnKeyClickListener;
    /**
     * Target of key presses; null until showKeyboard is first called.
     */
    private EditText mEditText;
    /**
     * Mode from the last showKeyboard call; it is passed to the listener and picks the branch in
     * both resetLayout methods.
     */
    private boolean isNumber;

    private MyScrollView mScrollView;
    private final View mLine;
    /**
     * Shown only with the letter keyboard, and hidden again by hideKeyboard.
     */
    private LinearLayout mDrugsView;
    /**
     * In letter mode it is pulled up by a negative top margin and shown; in number mode it is
     * hidden with its margin reset.
     */
    private EditText selectKeyCodeView;

    public KeyboardUtil(Activity context, EditText selectKeyCodeView, KeyboardView keyboardView,
                        MyScrollView scrollView, LinearLayout drugsView, View line, OnKeyClickListener onKeyClickListener) {
        this.mContext = context;
        this.mKeyboardView = keyboardView;
        this.mDrugsView = drugsView;
        this.mLine = line;
        this.mOnKeyClickListener = onKeyClickListener;
        // Both layouts are parsed once here; the letter layout is shown first.
        mLetterKeyboard = new Keyboard(mContext, R.xml.letter);
        mNumKeyboard = new Keyboard(mContext, R.xml.number);
        mScrollView = scrollView;
        this.selectKeyCodeView = selectKeyCodeView;

        // Any touch-down on the scroll view hides the keyboard; returning false still lets the
        // scroll view handle the touch.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                }
                return false;
            }
        });

        mKeyboardView.setKeyboard(mLetterKeyboard);
        mKeyboardView.setPreviewEnabled(false);
        // Field initializers run before the constructor body, so mListener is already set and this
        // branch always runs.
        if (mListener != null) {
            mKeyboardView.setOnKeyboardActionListener(mListener);
        }
    }


    /**
     * 监听键盘的按键
     */
    private KeyboardView.OnKeyboardActionListener mListener =
            new KeyboardView.OnKeyboardActionListener() {
                // Edits the current mEditText at its cursor. -1 deletes the character before the
                // cursor and does nothing at position 0 or on empty text; -2 hides the keyboard;
                // -3 reports the full text through onSureClickListener. Any other code is inserted
                // as the char of that value, so 49 inserts "1", and the new text is then passed to
                // onKeyClickListener.
                @Override
                public void onKey(int primaryCode, int[] keyCodes) {
                    //   primaryCode 基准码 -1是删除
                    EditText edittext = mEditText;
                    int start = edittext.getSelectionStart();
                    Editable editable = edittext.getText();
                    if (primaryCode == -1) { // 删除
                        if (editable != null && editable.length() > 0) {
                            if (start > 0) {
                                editable.delete(start - 1, start);
                            }
                        }
                    } else if (primaryCode == -2) { // 取消键
                        hideKeyboard();
                    } else if (primaryCode == -3) { // 确定键
                        mOnKeyClickListener.onSureClickListener(mEditText, editable.toString(), isNumber);
                    } else {
                        editable.insert(start, Character.toString((char) primaryCode));
                        mOnKeyClickListener.onKeyClickListener(editable.toString(), isNumber);
                    }
                }

                @Override
                public void onPress(int primaryCode) {
                }

                @Override
                public void onRelease(int primaryCode) {
                }

                @Override
                public void onText(CharSequence text) {
                }

                @Override
                public void swipeDown() {
                }

                @Override
                public void swipeLeft() {
                }

                @Override
                public void swipeRight() {
                }

                @Override
                public void swipeUp() {
                }
            };

    /**
     * 提高兼容性
     */
    public void hideSoftInput() {
        // Stops the system soft keyboard opening on focus for mEditText, so showKeyboard must have
        // set it first. The window keeps soft input hidden, then the focus flag is switched off
        // through reflection using the method name for the API level: setShowSoftInputOnFocus from
        // 16, setSoftInputShownOnFocus from 14, and setInputExtras(0) below that.
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Class<EditText> cls = EditText.class;
        Method setShowSoftInputOnFocus = null;
        String methodName;
        if (Build.VERSION.SDK_INT >= 16) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= 14) {
            methodName = "setSoftInputShownOnFocus";
        } else {
            methodName = null;
        }

        // Any reflection failure is only printed, and the system keyboard behaviour stays as it
        // was.
        try {
            if (methodName == null) {
                mEditText.setInputExtras(0);
            } else {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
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
     * 切换键盘
     *
     * @param editText
     * @param isNumber
     */
    public void showKeyboard(final EditText editText, boolean isNumber) {
        // The target and mode are stored first because the key listener and both resetLayout
        // methods read these fields.
        this.mEditText = editText;
        this.isNumber = isNumber;

        int visibility = mKeyboardView.getVisibility();
        // GONE and INVISIBLE both count as hidden; hideKeyboard uses INVISIBLE.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            mKeyboardView.setVisibility(View.VISIBLE);
        }

        // Number mode hides mDrugsView and removes the padding. Letter mode shows mDrugsView,
        // hides mLine and pads the keyboard by 10 dp at top and bottom.
        if (isNumber) {
            mKeyboardView.setKeyboard(mNumKeyboard);
            mDrugsView.setVisibility(View.GONE);
            mKeyboardView.setPadding(0, 0, 0, 0);
        } else {
            mKeyboardView.setKeyboard(mLetterKeyboard);
            mDrugsView.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.GONE);
            mKeyboardView.setPadding(0, UIUtil.dip2px(10), 0, UIUtil.dip2px(10));
        }

        // resetLayout runs 100 ms later through a Handler on the calling thread's looper, so this
        // must be called from a thread that has a Looper, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetLayout(editText);
            }
        }, 100);
    }

    //重新布局

    public void resetLayout(EditText editText) {
        // 使用getLocationInWindow获取输入框在窗口中的Y坐标

        int[] location = new int[]{0, 0};
        // In number mode, the scroll view's first child must be a LinearLayout whose rows each
        // hold an et_count field; the row whose et_count is editText decides the scroll.
        if (isNumber) {
            LinearLayout linearLayout = (LinearLayout) mScrollView.getChildAt(0);
            int childCount = linearLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = linearLayout.getChildAt(i);
                if (view.findViewById(R.id.et_count) == editText) {
                    editText.getLocationInWindow(location);
                    int x = location[0];
                    int y = location[1];

                    int height = editText.getHeight();
                    int width = editText.getWidth();

                    Rect outRect = new Rect();
                    View decorView = mContext.getWindow().getDecorView();
                    decorView.getWindowVisibleDisplayFrame(outRect);
                    int heightPixels = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                    int viewHeight = UIUtil.getViewHeight(mKeyboardView);
                    // windowY is the screen Y of the keyboard top: the full display height minus
                    // the keyboard height.
                    int windowY = heightPixels - viewHeight;

                    /*如果键盘的顶部遮住了输入框的底部的话，scroll，例如，如果此时，我们点击输入框，键盘弹出，将键盘的高度与
                     * 控件Y坐标和控件高度和比较，如果键盘的顶部坐标小于控件的底部坐标，则我们将scrollview滚动一个差值即可保证控件完全显示*/
                    if (windowY - height < y) {
                        // Scrolls by how far the field's bottom passes the keyboard top. Example:
                        // a display of 1920 and a keyboard of 600 give windowY 1320; a 100 px
                        // field at y 1300 ends at 1400, so the view scrolls by 80.
                        int scrollY = y - (windowY - height);
                        mScrollView.scrollBy(0, scrollY);
                    }
                }
            }
            /**当前选中控件的tittleView和搜索框消失*/

            ViewGroup.MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams) selectKeyCodeView.getLayoutParams();
            // Number mode resets the top margin, pads the scroll view's bottom by the keyboard
            // height less 47 dp, and hides selectKeyCodeView.
            params3.topMargin = 0;
            selectKeyCodeView.setLayoutParams(params3);

            /**mScrollView底部预留出键盘的距离*/
            mScrollView.setPadding(0, 0, 0, UIUtil.getViewHeight(mKeyboardView) - UIUtil.dip2px(47));

            if (isDebug) {
                LogUtils.logI("resetLayout isNumber setPadding 0 ,0 ,0 " + UIUtil.getViewHeight(mKeyboardView));
            }

            selectKeyCodeView.setVisibility(View.GONE);
        } else {
            // Letter mode pulls selectKeyCodeView up by the keyboard height plus 45 dp through a
            // negative top margin, pads the scroll view's bottom by the same amount, then scrolls
            // to the content's full height so the end of the list is in view.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) selectKeyCodeView.getLayoutParams();
            params.topMargin = -(UIUtil.getViewHeight(mKeyboardView) + UIUtil.dip2px(45));
            selectKeyCodeView.setLayoutParams(params);
            mScrollView.setPadding(0, 0, 0, UIUtil.getViewHeight(mKeyboardView) + UIUtil.dip2px(45));
            if (isDebug) {
                LogUtils.logI("resetLayout isWord setPadding 0 ,0 ,0 " + UIUtil.getViewHeight(mKeyboardView));
            }
            mScrollView.scrollTo(0, UIUtil.getViewHeight(mScrollView.getChildAt(0)));

            selectKeyCodeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In number mode, y is estimated as the bottom of row position by splitting the scroll view's
     * height evenly across the rows: a height of 1000 with 4 rows and position 1 gives 1000 / 4 *
     * 2 = 500. Letter mode uses the scroll view's height plus 12 dp.
     */
    public void resetLayout(int position) {

        int windowHeight, y;
        if (isNumber) {

            windowHeight = UIUtil.getViewHeight(mScrollView);
            int count = ((LinearLayout) mScrollView.getChildAt(0)).getChildCount();
            // 指定坐标
            y = windowHeight / count * (position + 1);

        } else {
            windowHeight = UIUtil.getViewHeight(mScrollView);
            y = windowHeight + UIUtil.dip2px(12);
        }

        // errorY is how far y plus the keyboard, mDrugsView and 92 dp reach past the window
        // height.
        int drugURLHeight = UIUtil.getViewHeight(mDrugsView);
        int keyboardHeight = UIUtil.getViewHeight(mKeyboardView);
        int heightPixels = UIUtil.getWindowHeight();

        // 超出屏幕高度的差值
        int errorY = keyboardHeight + drugURLHeight + UIUtil.dip2px(92) + y - heightPixels;

        if (errorY > 0) {
            // Only letter mode acts on the overflow: it pads the scroll view as
            // resetLayout(EditText) does and scrolls by errorY plus 45 dp.
            if (!isNumber) {
                mScrollView.setPadding(0, 0, 0, UIUtil.getViewHeight(mKeyboardView) + UIUtil.dip2px(45));
                LogUtils.logI("error isNumber setPadding 0 ,0 ,0 " + UIUtil.getViewHeight(mKeyboardView) + UIUtil.dip2px(45));
                mScrollView.scrollBy(0, (errorY + UIUtil.dip2px(45)));
            }
        }

    }


    /**
     * True only while the keyboard view is VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    public boolean isKeyBordShow() {
        if (mKeyboardView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;

    }

    public void hideKeyboard() {
        if (mKeyboardView.getVisibility() == View.VISIBLE) {
            // INVISIBLE rather than GONE, so the keyboard view keeps its space in the layout.
            mKeyboardView.setVisibility(View.INVISIBLE);
        }

        if (mLine.getVisibility() == View.VISIBLE) {
            mLine.setVisibility(View.GONE);
        }

        mDrugsView.setVisibility(View.GONE);
        // 100 ms later, on the calling thread's looper, this restores the padding and
        // selectKeyCodeView's margin and visibility, undoing what resetLayout set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.setPadding(0, 0, 0, 0);

                if (isDebug)
                    LogUtils.logI("hideKeyboard isNumber setPadding 0 ,0 ,0 ,0");

                ViewGroup.MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams) selectKeyCodeView.getLayoutParams();
                params3.topMargin = 0;
                selectKeyCodeView.setLayoutParams(params3);

                selectKeyCodeView.setVisibility(View.VISIBLE);

            }
        }, 100);


    }

    /**
     * Called by the key listener: onKeyClickListener after each inserted character and
     * onSureClickListener on the confirm key, both with the whole text and the current mode.
     */
    public interface OnKeyClickListener {
        void onKeyClickListener(String str, boolean isNumber);

        void onSureClickListener(EditText editText, String str, boolean isNumber);
    }

}
