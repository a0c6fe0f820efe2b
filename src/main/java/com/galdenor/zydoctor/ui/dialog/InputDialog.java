/*
 * A small fixed-size dialog with a title, a text field and Cancel/Sure buttons that reports button
 * presses to one OnSureOrCancleClick_RSVS_RN listener. The layout is built in onCreate, which
 * Dialog runs on the first show, so the title and listener only need to be set before then. The
 * listener is looked up on each click, and Sure hands it the field's current text.
 */
package com.galdenor.zydoctor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.intel.OnSureOrCancleClick_RSVS_RN;
import com.galdenor.zydoctor.utils.DensityUtil;

public class InputDialog extends Dialog {
    private OnSureOrCancleClick_RSVS_RN clickListener;
    private Context context;
    private String title;

    protected InputDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    protected InputDialog(@NonNull Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
    }

    protected InputDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected InputDialog(@NonNull Context context, String title, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
    }

    protected InputDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //定义View 设置View

        final View view = View.inflate(context, R.layout.popupwindow_dialog, null);
        TextView titleText = view.findViewById(R.id.title);
        // Constructors without a title leave it null, which shows an empty title.
        titleText.setText(title);
        final EditText inputText = view.findViewById(R.id.inputText);
        view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the buttons do nothing, since the dialog never closes
                // itself here.
                if (clickListener != null) {
                    clickListener.onCancleClick();
                }
            }
        });
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {

                    clickListener.onSureClick(v, inputText.getText().toString());
                }
            }
        });
        setContentView(view);
        // Taps outside do not close it, but back still cancels it unless it was built with
        // cancelable false. DialogsUtils attaches a cancel listener for that case.
        setCanceledOnTouchOutside(false);

        Window dialogWindow = getWindow();
        // A fresh LayoutParams replaces the window attributes, with width and height from 235 and
        // 125 passed through DensityUtil.dp2px. The transparent background lets the layout's own
        // background set the visible shape.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = DensityUtil.dp2px(context, 235); // 宽度
        lp.height = DensityUtil.dp2px(context, 125); // 高度
        dialogWindow.setAttributes(lp);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }


    public void setClickListener(OnSureOrCancleClick_RSVS_RN clickListener) {
        this.clickListener = clickListener;
    }
}
