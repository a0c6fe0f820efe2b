/*
 * Stand-in for the Hyphenate chat UI kit's file-message row, written for this project from its callers
 * (not the vendor's code): a chat row whose message carries a file and shows its send progress.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public abstract class EaseChatRowFile extends EaseChatRow {
    public EaseChatRowFile(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    /** Follows the sending of the message: progress while under way, the status (resend) view on failure. */
    protected void handleSendMessage() {
        setMessageSendCallback();
        EMMessage.Status status = message.status();
        boolean sending = status == EMMessage.Status.CREATE || status == EMMessage.Status.INPROGRESS;
        progressBar.setVisibility(sending ? VISIBLE : GONE);
        if (percentageView != null) {
            percentageView.setVisibility(status == EMMessage.Status.INPROGRESS ? VISIBLE : GONE);
        }
        statusView.setVisibility(status == EMMessage.Status.FAIL ? VISIBLE : GONE);
    }
}
