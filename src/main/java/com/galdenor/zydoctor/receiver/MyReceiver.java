/*
 * Handles JPush broadcasts by action: it stores the registration ID in shared preferences, logs
 * custom messages and received notifications, and handles a tapped notification. For a tap, it
 * parses the extras JSON, reports the click to the server, and opens MainActivity only when a
 * login token is stored.
 */
package com.galdenor.zydoctor.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdenor.zydoctor.entity.PushExtraEntity;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.ui.activity.MainActivity;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import cn.jpush.android.api.JPushInterface;

public class MyReceiver extends BroadcastReceiver {

    private NotificationManager nm;
    private static final String TAG = "MyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // The system service is looked up on the first broadcast and kept in the field for later
        // broadcasts to the same instance.
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // The ID is written under REGISTRATION_ID in shared preferences, so it outlives this
            // broadcast.
            String registrKey = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger.e("JPush用户注册成功" + registrKey);
            SharedPreferencesHelper.setString(context, SharedPreferencesHelper.Field.REGISTRATION_ID, registrKey);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.e("接受到推送下来的自定义消息");

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger.e("接受到推送下来的通知");
            // This only logs the title, alert text and extras JSON; nothing is shown or stored
            // here.
            receivingNotification(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.e("用户点击打开了通知");
            openNotification(context, bundle);

        } else {
            Logger.e("Unhandled intent - " + intent.getAction());
        }
    }

    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Logger.e(" title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Logger.e("message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Logger.e("extras : " + extras);
    }

    /**
     * This passes the message ID and type from the push extras to the Retrofit client's click
     * report, along with the context.
     */
    public void tellServerMessageClicked(Context context, String msgId, String msgType) {
        RetrofitManager.getRetrofit().tellServerMessageClicked(context, msgId, msgType);
    }

    private void openNotification(Context context, Bundle bundle) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // The extras are a JSON string; Gson maps them onto PushExtraEntity, whose cmMsgId and
        // cmMsgType feed the click report.
        PushExtraEntity pushExtraEntity = new Gson().fromJson(extras, PushExtraEntity.class);
        // Notifications sent without extras parse to null
        if (pushExtraEntity != null) {
            tellServerMessageClicked(context, pushExtraEntity.getCmMsgId(), pushExtraEntity.getCmMsgType());
        }

        // Navigation needs a non-empty stored token; with the default empty string no activity
        // starts, but the click has already been reported.
        String token = SharedPreferencesHelper.getString(context, SharedPreferencesHelper.Field.TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK is needed because a receiver's context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The raw extras JSON, which may be null, is passed on under the key "extra".
            intent.putExtra("extra", extras);
            context.startActivity(intent);
        }
    }

}
