/*
 * Stand-in for the Hyphenate IM SDK's conversation, written for this project from its callers (not the
 * vendor's code): the messages exchanged with one peer, kept in memory in time order. The app adds
 * history through the private getCache() and its cache's addMessage, reached by reflection.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String id;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id) {
        this.id = id;
    }

    public String conversationId() {
        return id;
    }

    /** A copy of the messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
    }

    public synchronized void markMessageAsRead(String messageId) {
        EMMessage message = find(messageId);
        if (message != null) {
            message.setUnread(false);
        }
    }

    /** Every message is in memory already, so there is nothing older to load. */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        return Collections.emptyList();
    }

    public synchronized void clearAllMessages() {
        messages.clear();
    }

    synchronized EMMessage find(String messageId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(messageId)) {
                return message;
            }
        }
        return null;
    }

    /** Adds a message in time order after those of the same time; a message already held is kept once. */
    synchronized void insert(EMMessage message) {
        if (find(message.getMsgId()) != null) {
            return;
        }
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) {
            i--;
        }
        messages.add(i, message);
    }

    private MessageCache getCache() {
        return new MessageCache();
    }

    /** The in-memory message cache the app writes history into. */
    private class MessageCache {
        private void addMessage(EMMessage message) {
            insert(message);
        }
    }
}
