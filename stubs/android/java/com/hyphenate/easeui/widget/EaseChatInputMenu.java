/*
 * Stand-in for the Hyphenate chat UI kit's input menu, written for this project from its callers (not
 * the vendor's code), built in code: a voice/keyboard switch, the text field, a press-to-talk button
 * whose touches go to the listener, a "+" button opening the extend menu (EaseChatExtendMenu) and a send
 * button shown while there is text.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.domain.EaseEmojicon;

public class EaseChatInputMenu extends LinearLayout {
    private final Button voiceButton;
    private final EditText editText;
    private final Button speakButton;
    private final Button moreButton;
    private final Button sendButton;
    private final EaseChatExtendMenu extendMenu;
    private ChatInputMenuListener listener;

    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        void onBigExpressionClicked(EaseEmojicon emojicon);

        /** Touches of the press-to-talk button; true when consumed. */
        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout primaryMenu = new LinearLayout(context);
        primaryMenu.setGravity(Gravity.CENTER_VERTICAL);
        voiceButton = new Button(context);
        voiceButton.setText("语音");
        editText = new EditText(context);
        speakButton = new Button(context);
        speakButton.setText("按住 说话");
        moreButton = new Button(context);
        moreButton.setText("+");
        sendButton = new Button(context);
        sendButton.setText("发送");
        primaryMenu.addView(voiceButton);
        primaryMenu.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        primaryMenu.addView(speakButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        primaryMenu.addView(moreButton);
        primaryMenu.addView(sendButton);
        addView(primaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        extendMenu = new EaseChatExtendMenu(context);
        extendMenu.setVisibility(GONE);
        addView(extendMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVoiceMode(false);

        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVoiceMode(speakButton.getVisibility() != VISIBLE);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setVoiceMode(false);
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideExtendMenuContainer();
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                editText.setText("");
                if (listener != null) {
                    listener.onSendMessage(content);
                }
            }
        });
        speakButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return listener != null && listener.onPressToSpeakBtnTouch(v, event);
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    /** Voice mode shows the press-to-talk button in place of the text field and send button. */
    private void setVoiceMode(boolean voice) {
        boolean hasText = editText.length() > 0;
        voiceButton.setText(voice ? "键盘" : "语音");
        editText.setVisibility(voice ? GONE : VISIBLE);
        speakButton.setVisibility(voice ? VISIBLE : GONE);
        sendButton.setVisibility(!voice && hasText ? VISIBLE : GONE);
        moreButton.setVisibility(!voice && hasText ? GONE : VISIBLE);
        if (voice) {
            hideKeyboard();
            hideExtendMenuContainer();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Sets up the extend menu with the items registered so far. */
    public void init() {
        extendMenu.init();
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    /** Adds an item to the extend menu: name (string resource), icon (drawable resource), id, listener. */
    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        extendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
    }

    public EditText getEditText() {
        return editText;
    }

    /** Inserts text at the cursor. */
    public void insertText(String text) {
        editText.getText().insert(editText.getSelectionStart(), text);
    }

    public void hideExtendMenuContainer() {
        extendMenu.setVisibility(GONE);
    }

    /** Closes the open extend menu and returns false, or returns true when there is nothing to close. */
    public boolean onBackPressed() {
        if (extendMenu.getVisibility() == VISIBLE) {
            hideExtendMenuContainer();
            return false;
        }
        return true;
    }
}
