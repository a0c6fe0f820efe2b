/*
 * Stand-in for the Hyphenate IM SDK's message listener, written for this project from its callers
 * (not the vendor's code). EMChatManager calls onMessageReceived on the main thread for each message
 * delivered through EMChatManager.deliverMessage.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageRecalled(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
