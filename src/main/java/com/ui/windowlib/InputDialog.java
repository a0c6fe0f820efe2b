/*
 * A modal dialog with a title, a text field and cancel/confirm views, built in onCreate from
 * popupwindow_dialog. The title is read once, when the dialog is first created, so it has to come
 * from a constructor before show. The listener is read at click time, so setClickListener works
 * before or after show. Neither view closes the dialog here: confirm passes the field's current
 * text to the listener, and closing is left to the caller.
 */
package com.ui.windowlib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galdenor.zydoctor.inter.OnSureOrCancleClick_RSVS_RN;
import com.elnora.rxjava.baselib.utils.DensityUtil;

public class InputDialog extends Dialog {
    /**
     * Kept for inflating the layout and converting the window size values.
     */
    private Context context;
    private String title;
    private OnSureOrCancleClick_RSVS_RN clickListener;
    protected InputDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }
    protected InputDialog(@NonNull Context context,String title) {
        super(context);
        this.context = context;
        this.title = title;
    }
    protected InputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
    protected InputDialog(@NonNull Context context, String title, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
    }

    /**
     * Only this constructor passes the cancelable flag; the title stays null.
     */
    protected InputDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.popupwindow_dialog,null);
        TextView mTitle =(TextView) view.findViewById(R.id.title);
        mTitle.setText(title);
        //添加点击事件
        final EditText inputText = (EditText) view.findViewById(R.id.inputText);
        View cancle = view.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if(clickListener!=null){
                    clickListener.onCancleClick();
                }
            }
        });
        View sure = view.findViewById(R.id.sure);


        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    // The text is read at the moment of the tap, as a String of the field's
                    // current content.
                    clickListener.onSureClick(v,inputText.getText().toString());
                }

            }
        });
        setContentView(view);

        // Touches outside do not cancel the dialog. The back key still cancels unless the
        // cancelable flag was set false.
        setCanceledOnTouchOutside(false);
        //  定义宽度和高度
        Window win = this.getWindow();
        // A fresh LayoutParams whose width and height come from DensityUtil.dp2px with 235 and 125
        // is applied, so the window gets that size whatever the content is.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = DensityUtil.dp2px(context,235.0f);
        lp.height = DensityUtil.dp2px(context,125.0f);
        win.setAttributes(lp);
        // The transparent window background means only the layout's own background shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setClickListener(OnSureOrCancleClick_RSVS_RN clickListener) {
        this.clickListener = clickListener;
    }
}
