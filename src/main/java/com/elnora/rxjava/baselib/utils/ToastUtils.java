/*
 * Shows text as toasts with a custom view. toastTextCenterSelf builds a plain TextView, while both
 * toastTextCenter overloads go through toastNew, and the int overload first resolves a string
 * resource.
 */
package com.elnora.rxjava.baselib.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnora.rxjava.baselib.R;

public class ToastUtils {
    public static void toastTextCenterSelf(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        Toast toast = new Toast(context.getApplicationContext());
        // Centered, then shifted down by 45 pixels.
        toast.setGravity(Gravity.CENTER, 0, 45);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(textView);
        toast.show();
    }

    public static void toastTextCenter(Context context, String text) {
        toastNew(context, text);
    }

    public static void toastTextCenter(Context context, int resId) {
        toastNew(context, context.getString(resId));
    }

    public static void toastNew(Context context, String text) {
        View rootView = View.inflate(context, R.layout.my_toast_layout, null);
        // The inflated layout must contain a TextView with id mText, or setText throws on a null
        // view.
        TextView textView = rootView.findViewById(R.id.mText);
        textView.setText(text);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setMargin(0, 0);
        // FILL gravity with zero margins stretches the inflated layout across the toast's area.
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(rootView);
        toast.show();
    }
}
