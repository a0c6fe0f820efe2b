/*
 * Stand-in for the Hyphenate chat UI kit's common helpers, written for this project from its callers
 * (not the vendor's code).
 */
package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMConversation.EMConversationType;

public class EaseCommonUtils {
    /** Chat type 1 is a one-to-one chat, 2 a group chat, anything else a chat room. */
    public static EMConversationType getConversationType(int chatType) {
        if (chatType == 1) {
            return EMConversationType.Chat;
        }
        return chatType == 2 ? EMConversationType.GroupChat : EMConversationType.ChatRoom;
    }
}
