/*
 * Callback pair for a selection dialog's two default buttons, each given the view, a code and the
 * dialog's holder.
 */
package com.elnora.listener;

import android.view.View;

import com.elnora.holder.DialogBaseHolder;

public interface SelectDialogDefaultClick {
    void onUnClick(View view, int code, DialogBaseHolder holder);
    void onDefaultClick(View view, int code, DialogBaseHolder holder);
}
