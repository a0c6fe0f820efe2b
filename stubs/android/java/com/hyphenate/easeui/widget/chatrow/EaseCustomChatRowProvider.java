/*
 * Stand-in for the Hyphenate chat UI kit's custom row provider, written for this project from its
 * callers (not the vendor's code). EaseChatMessageList builds every row through it; a type of 0 or a
 * null row means the kit's plain row.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    /** How many different positive types getCustomChatRowType returns. */
    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
