/*
 * Pharmacy-remark field with a quick-phrase list (快捷回复): tapping the field while saved phrases
 * exist opens, in place of the soft keyboard, a panel at the bottom of the window listing them
 * with a bottom row that switches to the keyboard. Picking a phrase inserts it at the cursor.
 * The screens close the panel on their next touch (isKJHFshown / closeKJHF).
 */
package com.galdenor.zydoctor.ui.view.inputmethod;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.db.bean.QuickReplyMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own list of phrase texts and one PopupWindow at a time; the panel opens from
 * onTouchEvent and closes on a phrase pick, on its keyboard row, or through closeKJHF.
 */
public class QuickInputEditText extends AppCompatEditText {

    /**
     * Set by attachActivity; while it is null the panel never opens.
     */
    private Activity mActivity;
    /**
     * Only the message texts, copied out of the QuickReplyMessage list; while it is empty the
     * field acts like a plain EditText.
     */
    private final List<String> mShortcuts = new ArrayList<>();
    /**
     * Null before the first opening, then replaced by a new window on each opening.
     */
    private PopupWindow mPopup;
    private int mBottomItemHeight;
    private int mPopupHeight;

    public QuickInputEditText(Context context) {
        super(context);
    }

    public QuickInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The activity whose window shows the panel.
     */
    public void attachActivity(Context activity) {
        // Casts at once, so a context that is not an Activity throws here.
        this.mActivity = (Activity) activity;
    }

    public void setShortcutList(List<QuickReplyMessage> list) {
        // Replaces the earlier phrases; a null list leaves the list empty, which turns the panel
        // off.
        mShortcuts.clear();
        if (list != null) {
            for (QuickReplyMessage message : list) {
                mShortcuts.add(message.getMessage());
            }
        }
    }

    /**
     * bottomItemHeight: height of the "keyboard" row; popupHeight: height of the whole panel
     * (that of the soft keyboard).
     */
    public void setPopupHeight(int bottomItemHeight, int popupHeight) {
        // Both are in pixels and stay 0 until this is called.
        this.mBottomItemHeight = bottomItemHeight;
        this.mPopupHeight = popupHeight;
    }

    public boolean isKJHFshown() {
        return mPopup != null && mPopup.isShowing();
    }

    public void closeKJHF() {
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first, so the tap places the cursor before the panel opens and a picked
        // phrase lands there.
        boolean handled = super.onTouchEvent(event);
        // Opens only on the lift of a tap, with an activity attached, phrases present and no panel
        // already showing.
        if (event.getAction() == MotionEvent.ACTION_UP && mActivity != null && !mShortcuts.isEmpty() && !isKJHFshown()) {
            showKJHF();
        }
        return handled;
    }

    private void showKJHF() {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard, because the panel takes its place.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);

        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mShortcuts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inserts at the start of any selection without replacing the selected text;
                // getSelectionStart is -1 when there is no cursor, and max turns that into 0, the
                // start of the text.
                getText().insert(Math.max(getSelectionStart(), 0), mShortcuts.get(position));
                closeKJHF();
            }
        });
        // Height 0 with weight 1: the list takes what the bottom row leaves, so an 800 px panel
        // with a 120 px row gives the list 680 px.
        panel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView keyboard = new TextView(getContext());
        keyboard.setText("使用键盘输入");
        keyboard.setGravity(Gravity.CENTER);
        keyboard.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        keyboard.setTextColor(getResources().getColor(R.color.color_cc3433));
        keyboard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: the panel closes, the field takes the focus, and only then is
                // the keyboard requested for it.
                closeKJHF();
                requestFocus();
                imm.showSoftInput(QuickInputEditText.this, 0);
            }
        });
        panel.addView(keyboard, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBottomItemHeight));

        // Full width and mPopupHeight tall, placed at the bottom of the activity window, where the
        // keyboard would be.
        mPopup = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, mPopupHeight);
        mPopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
