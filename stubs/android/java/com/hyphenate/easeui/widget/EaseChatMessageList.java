/*
 * Stand-in for the Hyphenate chat UI kit's message list, written for this project from its callers (not
 * the vendor's code): a ListView inside a SwipeRefreshLayout showing one conversation's messages, one
 * row per message built by the app's EaseCustomChatRowProvider, or a plain text row where it gives none.
 * The refresh methods may be called from any thread; they redraw on the main thread.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseChatMessageList extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final ListView listView;
    private final MessageAdapter adapter = new MessageAdapter();
    private EMConversation conversation;
    private EaseCustomChatRowProvider rowProvider;
    private MessageListItemClickListener itemClickListener;

    public interface MessageListItemClickListener {
        /** True when the click was handled; otherwise the row handles it. */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onResendClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }

    /**
     * Builds its ListView and SwipeRefreshLayout in code and reads nothing from attrs. The EaseUI
     * kit instead inflates its own layout and reads the list's style attributes, such as whether
     * to show user nicks, from attrs.
     */
    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setDivider(null);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.addView(listView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the conversation with this user (chat type as in EaseCommonUtils) through the provider's rows. */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EaseCommonUtils.getConversationType(chatType), true);
        rowProvider = customChatRowProvider;
        listView.setAdapter(adapter);
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        itemClickListener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void refresh() {
        refreshAndSelect(-1);
    }

    public void refreshSelectLast() {
        refreshAndSelect(Integer.MAX_VALUE);
    }

    public void refreshSeekTo(int position) {
        refreshAndSelect(position);
    }

    /** Reloads the messages on the main thread, then scrolls to the position if it is not negative. */
    private void refreshAndSelect(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.refresh();
                if (position >= 0) {
                    listView.setSelection(Math.max(0, Math.min(position, adapter.getCount() - 1)));
                }
            }
        });
    }

    private class MessageAdapter extends BaseAdapter {
        private List<EMMessage> messages = Collections.emptyList();
        /** The provider's row types, numbered from 1 as met; view type 0 is the plain row. */
        private final Map<Integer, Integer> viewTypes = new HashMap<>();

        void refresh() {
            messages = conversation.getAllMessages();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return rowProvider == null ? 1 : rowProvider.getCustomChatRowTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int type = rowProvider == null ? 0 : rowProvider.getCustomChatRowType(getItem(position));
            if (type <= 0) {
                return 0;
            }
            Integer viewType = viewTypes.get(type);
            if (viewType == null) {
                viewType = viewTypes.size() + 1;
                viewTypes.put(type, viewType);
            }
            return viewType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            EaseChatRow row = (EaseChatRow) convertView;
            if (row == null && rowProvider != null) {
                row = rowProvider.getCustomChatRow(message, position, this);
            }
            if (row == null) {
                // A message the provider gives no row for gets a plain text row in this stub. The
                // EaseUI kit instead has its own rows for text, image, voice, video, location and
                // file messages.
                row = new PlainRow(getContext(), message, position, this);
            }
            row.setUpView(message, position, itemClickListener);
            return row;
        }
    }

    /** The row of a message the provider has no row for: its text, or a voice clip that plays on a click. */
    private static class PlainRow extends EaseChatRow {
        private TextView textView;

        PlainRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
            super(context, message, position, adapter);
        }

        @Override
        protected void onInflateView() {
            textView = new TextView(context);
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            addView(textView);
        }

        @Override
        protected void onFindViewById() {
            bubbleLayout = textView;
        }

        @Override
        protected void onSetUpView() {
            setGravity(message.direct() == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
            if (message.getBody() instanceof EMTextMessageBody) {
                textView.setText(((EMTextMessageBody) message.getBody()).getMessage());
            } else if (message.getBody() instanceof EMVoiceMessageBody) {
                textView.setText("[语音] " + ((EMVoiceMessageBody) message.getBody()).getLength() + "″");
            } else {
                textView.setText("[" + message.getType() + "]");
            }
        }

        @Override
        protected void onUpdateView() {
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onBubbleClick() {
            if (!(message.getBody() instanceof EMVoiceMessageBody)) {
                return;
            }
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
                player.prepare();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
            } catch (IOException e) {
                player.release();
            }
        }
    }
}
