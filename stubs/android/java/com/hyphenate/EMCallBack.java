/*
 * Stand-in for the Hyphenate IM SDK's result callback, written for this project from its callers
 * (not the vendor's code). The in-process IM (EMClient, EMChatManager) calls it on the caller's thread.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
