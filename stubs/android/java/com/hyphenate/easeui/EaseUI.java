/*
 * Stand-in for the Hyphenate chat UI kit's entry point, written for this project from its callers (not
 * the vendor's code): keeps the application context, the notifier, the user-profile provider through
 * which the chat rows show names and avatars, and the avatar options.
 */
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {
    private static final EaseUI instance = new EaseUI();

    private Context context;
    private EaseNotifier notifier;
    private EaseUserProfileProvider userProfileProvider;
    private EaseAvatarOptions avatarOptions;

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    public static EaseUI getInstance() {
        return instance;
    }

    public synchronized boolean init(Context context) {
        this.context = context.getApplicationContext();
        notifier = new EaseNotifier(this.context);
        return true;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProfileProvider;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProfileProvider) {
        this.userProfileProvider = userProfileProvider;
    }

    public EaseAvatarOptions getAvatarOptions() {
        return avatarOptions;
    }

    public void setAvatarOptions(EaseAvatarOptions avatarOptions) {
        this.avatarOptions = avatarOptions;
    }
}
