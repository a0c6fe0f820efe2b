/*
 * A confirm/cancel dialog with a title, a message and two buttons whose labels come from the
 * constructor, built in onCreate from sureorcancle_dialog. All texts are read once, when the
 * dialog is first created, so they must be given before show. Either button closes the dialog
 * first and then calls the listener, if one is set. The window width is set from a constant, while
 * its height follows the measured content.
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
import android.widget.Button;
import android.widget.TextView;

import com.galdenor.zydoctor.inter.OnSureOrCancleClick;
import com.elnora.rxjava.baselib.utils.DensityUtil;

public class SureOrCancleDialog extends Dialog {
    private Context context;
    private String title;
    private String contentText;
    private String sure;
    private String cancle;
    private OnSureOrCancleClick clickListener;
    protected SureOrCancleDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }
    /**
     * The argument order here is title, sure, cancle, contentText. The themed constructor below
     * takes contentText before the button labels instead.
     */
    protected SureOrCancleDialog(@NonNull Context context, String title,String sure,String cancle,String contentText) {
        super(context);
        this.context = context;
        this.title = title;
        this.contentText = contentText;
        this.sure = sure;
        this.cancle = cancle;
    }
    protected SureOrCancleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
    /**
     * The order here is title, contentText, sure, cancle, themeResId.
     */
    protected SureOrCancleDialog(@NonNull Context context, String title,String contentText,String sure,String cancle, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.contentText = contentText;
        this.sure = sure;
        this.cancle = cancle;
    }
    protected SureOrCancleDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.sureorcancle_dialog,null);
        TextView mTitle =(TextView) view.findViewById(R.id.title);
        mTitle.setText(title);
        //添加点击事件
        final TextView inputText = (TextView) view.findViewById(R.id.inputText);
        inputText.setText(contentText);
        Button sure_view = (Button) view.findViewById(R.id.sure);
        Button cancle_view = (Button) view.findViewById(R.id.cancle);
        sure_view.setText(sure);
        cancle_view.setText(cancle);
        cancle_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the dialog closes even with no listener,
                // and the listener runs while it is already closing.
                dismiss();
                if(clickListener!=null){
                    clickListener.onCancleClick();
                }
            }
        });
        sure_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(clickListener!=null){
                    clickListener.onSureClick();
                }

            }
        });
        setContentView(view);

        // Outside touches do not cancel. The back key still cancels unless cancelable was set
        // false, and that path calls neither listener method.
        setCanceledOnTouchOutside(false);
        //  定义宽度和高度
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = DensityUtil.dp2px(context,235.0f);
        int[] wh = new int[2];
        // Measured with both specs UNSPECIFIED, so the height is what the content needs with no
        // width or height limit. That height sizes the window, while the width stays at
        // DensityUtil.dp2px of 235.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wh[0] = view.getMeasuredWidth();
        wh[1] = view.getMeasuredHeight();
        lp.height = wh[1];
        win.setAttributes(lp);
        // The transparent window background means only the layout's own background shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setClickListener(OnSureOrCancleClick clickListener) {
        this.clickListener = clickListener;
    }
}
