/*
 * Stand-in for the Hyphenate chat UI kit's chat row, written for this project from its callers (not the
 * vendor's code). A subclass inflates its layout into the row (onInflateView) and finds its views
 * (onFindViewById); the row itself finds the views a row layout may carry by their id names:
 * timestamp, iv_userhead, tv_userid, bubble, progress_bar and msg_status (a layout without a progress
 * bar or status view still takes the hooks' calls on detached ones). EaseChatMessageList calls setUpView
 * for each message shown: it sets the time, the sender's name and avatar from EaseUI's user-profile
 * provider, then onSetUpView. Clicks go to the list's MessageListItemClickListener first; a bubble click
 * it does not take goes to onBubbleClick. A status callback set on the message calls onUpdateView.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseImageCache;
import com.hyphenate.easeui.widget.EaseChatMessageList.MessageListItemClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class EaseChatRow extends LinearLayout {
    /** Messages closer in time than this to the previous one show no time stamp. */
    private static final long TIME_STAMP_GAP = 5 * 60 * 1000;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected TextView usernickView;
    protected View bubbleLayout;
    protected ProgressBar progressBar;
    protected ImageView statusView;
    protected TextView percentageView;
    protected MessageListItemClickListener itemClickListener;

    private final EMCallBack statusCallback = new EMCallBack() {
        @Override
        public void onSuccess() {
            updateView();
        }

        @Override
        public void onError(int code, String error) {
            updateView();
        }

        @Override
        public void onProgress(final int progress, String status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (percentageView != null) {
                        percentageView.setText(progress + "%");
                    }
                }
            });
        }
    };

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        onInflateView();
        timeStampView = (TextView) findViewByName("timestamp");
        userAvatarView = (ImageView) findViewByName("iv_userhead");
        usernickView = (TextView) findViewByName("tv_userid");
        bubbleLayout = findViewByName("bubble");
        progressBar = (ProgressBar) findViewByName("progress_bar");
        statusView = (ImageView) findViewByName("msg_status");
        if (bubbleLayout == null) {
            bubbleLayout = this;
        }
        if (progressBar == null) {
            progressBar = new ProgressBar(context);
        }
        if (statusView == null) {
            statusView = new ImageView(context);
        }
        onFindViewById();
        setClickListeners();
    }

    private View findViewByName(String name) {
        int id = getResources().getIdentifier(name, "id", context.getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private void setClickListeners() {
        bubbleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
                    onBubbleClick();
                }
            }
        });
        bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(message);
                }
                return true;
            }
        });
        statusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onResendClick(message);
                }
            }
        });
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarClick(message.getFrom());
                    }
                }
            });
            userAvatarView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarLongClick(message.getFrom());
                    }
                    return true;
                }
            });
        }
    }

    /** Shows a message in this row; called by EaseChatMessageList for each message it shows. */
    public void setUpView(EMMessage message, int position, MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        if (timeStampView != null) {
            EMMessage previous = position == 0 ? null : (EMMessage) adapter.getItem(position - 1);
            if (previous != null && message.getMsgTime() - previous.getMsgTime() < TIME_STAMP_GAP) {
                timeStampView.setVisibility(GONE);
            } else {
                timeStampView.setText(DateUtils.formatDateTime(context, message.getMsgTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
                timeStampView.setVisibility(VISIBLE);
            }
        }
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null || message.getFrom() == null ? null : provider.getUser(message.getFrom());
        if (usernickView != null) {
            usernickView.setText(user == null || user.getNickname() == null ? message.getFrom() : user.getNickname());
        }
        if (userAvatarView != null && user != null && !TextUtils.isEmpty(user.getAvatar())) {
            showAvatar(user.getAvatar());
        }
        onSetUpView();
    }

    /** Shows the avatar at this address, loaded once and kept in EaseImageCache; round for avatar shape 1. */
    private void showAvatar(final String url) {
        final ImageView avatarView = userAvatarView;
        avatarView.setTag(url);
        Bitmap bitmap = EaseImageCache.getInstance().get(url);
        if (bitmap != null) {
            setAvatar(avatarView, bitmap);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap loaded = BitmapFactory.decodeStream(in);
                    in.close();
                    if (loaded == null) {
                        return;
                    }
                    EaseImageCache.getInstance().put(url, loaded);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(avatarView.getTag())) {
                                setAvatar(avatarView, loaded);
                            }
                        }
                    });
                } catch (IOException e) {
                    // the layout's own avatar picture stays
                }
            }
        }.start();
    }

    private void setAvatar(ImageView avatarView, Bitmap bitmap) {
        EaseAvatarOptions options = EaseUI.getInstance().getAvatarOptions();
        if (options != null && options.getAvatarShape() == 1) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            drawable.setCircular(true);
            avatarView.setImageDrawable(drawable);
        } else {
            avatarView.setImageBitmap(bitmap);
        }
    }

    /** Lets the sending of this row's message update the row. */
    protected void setMessageSendCallback() {
        message.setMessageStatusCallback(statusCallback);
    }

    /** Lets the download of this row's message update the row. */
    protected void setMessageReceiveCallback() {
        message.setMessageStatusCallback(statusCallback);
    }

    private void updateView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onUpdateView();
            }
        });
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();

    /** The message's send or download status changed. */
    protected abstract void onUpdateView();

    /** A bubble click the list's item click listener did not take. */
    protected abstract void onBubbleClick();
}
