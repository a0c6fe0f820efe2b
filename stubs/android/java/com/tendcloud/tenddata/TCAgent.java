/*
 * Stand-in for the TalkingData analytics agent (TCAgent), written for this project. There is no
 * analytics service to report to: each call writes one log line and nothing is kept or sent.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {

    private static final String TAG = "TCAgent";

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onError(Context context, Throwable throwable) {
        Log.i(TAG, "error " + throwable);
    }

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
        Log.i(TAG, "login " + accountId + " " + type + " " + name);
    }

    public static void onRegister(String accountId, TDAccount.AccountType type, String name) {
        Log.i(TAG, "register " + accountId + " " + type + " " + name);
    }
}
