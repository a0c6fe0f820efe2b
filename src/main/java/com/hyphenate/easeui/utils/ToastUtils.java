/*
 * Shows short toasts that use the custom my_toast_layout view, putting the message in its mText
 * TextView. Gravity FILL stretches the view over the screen.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.basemodle.R;

/**
 * Toast工具类
 */
public class ToastUtils {

    public static void toastTextCenter(Context context, String msg) {
        // An empty message or a null context is dropped silently.
        if (TextUtils.isEmpty(msg)) return;
        if (context == null) return;

        toastNew(context,msg);
    }
    public static void toastTextCenter(Context context, int msgResId) {
        // Resolves the string resource and passes it straight to toastNew, skipping the
        // empty-message check.
        toastNew(context,context.getString(msgResId));
    }


    public static void toastNew(Context context, String str){

        View layout = View.inflate(context, R.layout.my_toast_layout, null);
        TextView textView = (TextView) layout.findViewById(R.id.mText);
        textView.setText(str);

        // The Toast is built on the application context, while its view is inflated from the given
        // context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setMargin(0, 0);
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public static void toastTextCenterSelf(Context context, String str){
    }

}
