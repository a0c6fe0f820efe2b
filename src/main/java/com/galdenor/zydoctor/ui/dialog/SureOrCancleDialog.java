/*
 * Shows a confirm/cancel dialog with an optional title, a message and two labeled buttons. The
 * constructors and setters store texts, labels, gravity and text size in fields, and onCreate
 * applies them once, so they must be set before the dialog is first shown. Either button dismisses
 * the dialog and then reports to the OnSureOrCancleClick listener, if one is set. Outside touches
 * do not close it.
 */
package com.galdenor.zydoctor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.intel.OnSureOrCancleClick;
import com.galdenor.zydoctor.utils.DensityUtil;

/**
 * 确定取消的dialog
 */
public class SureOrCancleDialog extends Dialog {
    /**
     * Any of these left null shows as empty text.
     */
    private String title, contentText, sure, cancle;
    private Context context;
    private OnSureOrCancleClick clickListener;
    private boolean showTitle = true;
    /**
     * -1 keeps the layout's text size. Any other value goes to setTextSize, which reads it as sp.
     */
    private int contentTextSize = -1;
    /**
     * -10000 keeps the layout's gravity. Any other value is passed to setGravity on the message.
     */
    private int center = -10000;

    /**
     * Leaves every text field null, so the title, message and both labels start empty.
     */
    protected SureOrCancleDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    protected SureOrCancleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * This constructor uses its sure and cancle arguments as the button labels.
     */
    protected SureOrCancleDialog(@NonNull Context context, String title, String sure, String cancle, String contentText) {
        super(context);
        this.context = context;
        this.title = title;
        this.contentText = contentText;
        this.sure = sure;
        this.cancle = cancle;
    }

    /**
     * The argument order differs from the constructor above: here contentText comes before sure
     * and cancle.
     */
    protected SureOrCancleDialog(@NonNull Context context, String title, String contentText, String sure, String cancle, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.contentText = contentText;
        this.sure = sure;
        this.cancle = cancle;
    }


    protected SureOrCancleDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Passing false hides the title with GONE, so it takes no space.
     */
    public void showTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }


    public void setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.sureorcancle_dialog, null);
        TextView titleTv = view.findViewById(R.id.title);
        titleTv.setText(title);
        if (showTitle)
            titleTv.setVisibility(View.VISIBLE);
        else
            titleTv.setVisibility(View.GONE);
        TextView inputText = view.findViewById(R.id.inputText);
        if (center != -10000)
            inputText.setGravity(center);
        inputText.setText(contentText);
        if (contentTextSize != -1)
            inputText.setTextSize(contentTextSize);
        Button sureBtn = view.findViewById(R.id.sure);
        Button cancleBtn = view.findViewById(R.id.cancle);
        sureBtn.setText(sure);
        cancleBtn.setText(cancle);
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and then the click is reported. With a null
                // listener the button only closes the dialog.
                dismiss();
                if (clickListener != null)
                    clickListener.onCancleClick();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null)
                    clickListener.onSureClick();
            }
        });
        setContentView(view);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();


        // The width is fixed at 235 dp. The height is the content's height measured at that
        // width, so long content text is measured as wrapped and fits the window.
        lp.width = DensityUtil.dp2px(context, 235);
        int[] widthAndHeight = new int[2];
        int wms = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
        int hms = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(wms, hms);
        widthAndHeight[0] = view.getMeasuredWidth();
        widthAndHeight[1] = view.getMeasuredHeight();
        lp.height = widthAndHeight[1];


        dialogWindow.setAttributes(lp);

        // The transparent window background leaves only the layout's own drawing visible.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setClickListener(OnSureOrCancleClick clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Takes a Gravity value for the message; -10000 is reserved to mean "not set".
     */
    public void setContentTextgravity(int center) {
        this.center = center;
    }
}
