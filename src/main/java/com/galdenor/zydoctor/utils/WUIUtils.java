/*
 * Shows a confirm/cancel dialog through ConfirmDialog's chained setters and forwards each button
 * click to the caller's listener when one is given. The short overload passes zero for every color
 * and size, which the long overload treats as "not set" and leaves the dialog's own values in
 * place.
 */
package com.galdenor.zydoctor.utils;

import android.content.Context;

import com.elnora.dialog.ConfirmDialog;

public class WUIUtils {

    public static void showSureOrCancleDialog(Context context,
                                              String content,
                                              String sure,
                                              String cancle,
                                              ConfirmDialog.FuncationBarClickListener l) {
        showSureOrCancleDialog(context, content, sure, 0, 0, cancle, 0, 0, l);
    }

    public static void showSureOrCancleDialog(final Context context,
                                              String content,
                                              String sure,
                                              int sureColor,
                                              int sureSize,
                                              String cancle,
                                              int cancleColor,
                                              int cancleSize, final ConfirmDialog.FuncationBarClickListener l) {
        // A new dialog is built on each call; nothing is kept between calls.
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setContentText(content)
                .setDialogMode(100003)
                // 正文居中
                .setContentGravityCenter()
                .setContentTextSize(16)
                .setSureButtonText(sure)
                .setCancleButtonText(cancle)
                .setSureButtonTextStyleNormal()
                .setCancleButtonTextStyleNormal()
                .setOnFuncationBarClickListener(new ConfirmDialog.FuncationBarClickListener() {
                    @Override
                    public void onSureButtonClickListener(ConfirmDialog commonDialog) {
                        // The wrapper lets callers pass a null listener; the click is then simply
                        // not forwarded.
                        if (l != null) {
                            l.onSureButtonClickListener(commonDialog);
                        }
                    }

                    @Override
                    public void onCancleButtonClickListener(ConfirmDialog commonDialog) {
                        if (l != null) {
                            l.onCancleButtonClickListener(commonDialog);
                        }
                    }
                });
        // Zero doubles as "not set", so 0 itself can never be applied as a button color here.
        if (sureColor != 0) {
            confirmDialog.setSureButtonColor(sureColor);
        }
        if (cancleColor != 0) {
            confirmDialog.setCancleButtonColor(cancleColor);
        }
        // Sizes are dimension resource ids, turned into whole pixels by getDimensionPixelOffset
        // before reaching the dialog; a nonzero id that names no dimension throws
        // Resources.NotFoundException.
        if (sureSize != 0) {
            confirmDialog.setSureButtonSize(context.getResources().getDimensionPixelOffset(sureSize));
        }
        if (cancleSize != 0) {
            confirmDialog.setcancleButtonSize(context.getResources().getDimensionPixelOffset(cancleSize));
        }
        confirmDialog.show();
    }
}
