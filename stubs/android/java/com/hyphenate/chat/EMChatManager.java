/*
 * Stand-in for the Hyphenate IM SDK's chat manager, written for this project from its callers (not the
 * vendor's code). Conversations and messages are kept in memory, keyed by the peer's id; memory is both
 * the local store and the server, so there is nothing more to load or fetch. Sending stores the message
 * and reports success at once on the caller's thread. The other side (a patient, played by a test or
 * the backend stand-in) reaches the doctor through deliverMessage, the stand-in's network side.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = Collections.synchronizedMap(new LinkedHashMap<String, EMConversation>());
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(id);
            if (conversation == null && createIfNotExists) {
                conversation = new EMConversation(id);
                conversations.put(id, conversation);
            }
            return conversation;
        }
    }

    /** The live map of conversations by peer id; callers iterate it synchronized on the map. */
    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** Conversations are in memory already: there is nothing to load. */
    public void loadAllConversations() {
    }

    public int getUnreadMessageCount() {
        int count = 0;
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /**
     * Stores the message in its conversation and reports the result to the message's status callback.
     * A logged-out client cannot send: the message is kept with status FAIL so its row offers a resend.
     */
    public void sendMessage(EMMessage message) {
        getConversation(message.conversationId(), null, true).insert(message);
        EMCallBack callback = message.callback;
        if (!EMClient.getInstance().isLoggedInBefore()) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(201, "not logged in");
            }
            return;
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Sends the read receipt of a received message to its sender: the message is marked acked. */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            throw new HyphenateException("not logged in");
        }
        EMConversation conversation = getConversation(to, null, false);
        EMMessage message = conversation == null ? null : conversation.find(messageId);
        if (message != null) {
            message.acked = true;
        }
    }

    /** Every message is in memory already, so a history page brings nothing new. */
    public void fetchHistoryMessages(String conversationId, EMConversation.EMConversationType type, int pageSize, String startMsgId) throws HyphenateException {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            throw new HyphenateException("not logged in");
        }
    }

    /**
     * Downloads the thumbnail of a received image on a background thread into a temporary file, then
     * reports to the message's status callback.
     */
    public void downloadThumbnail(final EMMessage message) {
        final EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        body.thumbnailStatus = EMFileMessageBody.EMDownloadStatus.DOWNLOADING;
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = File.createTempFile("thumb", null);
                    InputStream in = new URL(body.getThumbnailUrl()).openStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    body.thumbnailLocalPath = file.getAbsolutePath();
                    body.thumbnailStatus = EMFileMessageBody.EMDownloadStatus.SUCCESSED;
                    if (message.callback != null) {
                        message.callback.onSuccess();
                    }
                } catch (Exception e) {
                    body.thumbnailStatus = EMFileMessageBody.EMDownloadStatus.FAILED;
                    if (message.callback != null) {
                        message.callback.onError(400, String.valueOf(e));
                    }
                }
            }
        }.start();
    }

    /** A listener added again is kept once. */
    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * The stand-in's network side: a message from the other side reaches this client. Build it with
     * EMMessage.createReceiveMessage, setFrom(sender id) and addBody. It is stored unread in the
     * sender's conversation, then every registered listener's onMessageReceived runs on the main thread.
     */
    public void deliverMessage(EMMessage message) {
        message.setUnread(true);
        message.setStatus(EMMessage.Status.SUCCESS);
        getConversation(message.conversationId(), null, true).insert(message);
        final List<EMMessage> messages = Collections.singletonList(message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : messageListeners) {
                    listener.onMessageReceived(messages);
                }
            }
        });
    }
}
