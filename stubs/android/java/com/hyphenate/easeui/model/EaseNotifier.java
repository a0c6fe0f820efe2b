/*
 * Stand-in for the Hyphenate chat UI kit's new-message notifier, written for this project from its
 * callers (not the vendor's code). Each batch of new messages posts (or updates) one system
 * notification counting the senders and messages since the last reset; the app's info provider may
 * supply its title, icon, text and launch intent.
 */
package com.hyphenate.easeui.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EaseNotifier {
    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "chat";

    private final Context context;
    private final NotificationManager notificationManager;
    private final Set<String> fromUsers = new HashSet<>();
    private int notifyNum;
    private EaseNotificationInfoProvider notificationInfoProvider;

    public interface EaseNotificationInfoProvider {
        /** Ticker text for the message, or null for the default. */
        String getDisplayedText(EMMessage message);

        /** Notification text for fromUsersNum senders and messageNum messages, or null for the default. */
        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        /** Small icon resource, or 0 for the app's icon. */
        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }

    public EaseNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        notificationInfoProvider = provider;
    }

    public synchronized void onNewMesg(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            fromUsers.add(message.getFrom());
        }
        notifyNum += messages.size();
        EMMessage message = messages.get(messages.size() - 1);
        EaseNotificationInfoProvider provider = notificationInfoProvider;
        String title = provider == null ? null : provider.getTitle(message);
        int icon = provider == null ? 0 : provider.getSmallIcon(message);
        String text = provider == null ? null : provider.getLatestText(message, fromUsers.size(), notifyNum);
        String ticker = provider == null ? null : provider.getDisplayedText(message);
        Intent intent = provider == null ? null : provider.getLaunchIntent(message);
        String appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        if (title == null) {
            title = appName;
        }
        if (text == null) {
            text = fromUsers.size() + "个联系人发来" + notifyNum + "条消息";
        }
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker != null ? ticker : text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, intent, flags));
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /** Clears the counts and removes the notification. */
    public synchronized void reset() {
        fromUsers.clear();
        notifyNum = 0;
        notificationManager.cancel(NOTIFY_ID);
    }

    public synchronized int getNotificationNum() {
        return notifyNum;
    }
}
