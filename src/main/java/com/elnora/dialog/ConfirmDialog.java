/*
 * Confirm dialog: a content area (contentGroup) with a text, and a function bar with a cancel
 * and a sure button (cancleButton, sureButton) reported to a FuncationBarClickListener, plus a
 * hidden number keyboard (kv) for InputTextDialog. The views are built here, in the constructor,
 * so subclasses can find them right after super(). The buttons do not close the dialog: the
 * listener does. Setters return the dialog for chaining.
 */
package com.elnora.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.inputmethodservice.KeyboardView;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnora.dialoglib.R;

/**
 * Being the click listener of both buttons lets one onClick serve the whole bar. It tells the
 * buttons apart by view id, so the ids set in newButton and the ids tested in onClick must stay
 * the same resources.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Mode with both buttons, the one the app uses; any other mode shows the sure button only.
     */
    public static final int MODE_SURE_AND_CANCLE = 100003;

    private RelativeLayout contentGroup;
    private TextView contentText;
    /**
     * Holds the two buttons and the divider between them. Its height comes from the LayoutParams
     * given when it is added to root, which setFuncationBarHeight later overwrites.
     */
    private LinearLayout funcationBar;
    private TextView sureButton;
    private TextView cancleButton;
    /**
     * The divider between the two buttons is hidden and shown together with the cancel button, so
     * in one-button mode no lone line is left beside the sure button.
     */
    private View buttonLine;
    /**
     * Stays null until setOnFuncationBarClickListener is called, and onClick checks for that
     * before every dispatch.
     */
    private FuncationBarClickListener listener;

    public ConfirmDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    /**
     * Sizes are given in dp and turned into pixels by multiplying by the screen density. At
     * density 2.0 the dialog is at least 560 px wide, the content area is 240 px high, the padding
     * is 40 px and the button bar is 90 px high.
     */
    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        float density = context.getResources().getDisplayMetrics().density;
        int dividerColor = Color.parseColor("#f0f0f0");

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth((int) (280 * density));

        contentGroup = new RelativeLayout(context);
        contentGroup.setId(R.id.contentGroup);
        int padding = (int) (20 * density);
        contentGroup.setPadding(padding, padding, padding, padding);
        contentText = new TextView(context);
        contentText.setTextColor(Color.parseColor("#333333"));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentGroup.addView(contentText, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The content height is fixed here, not wrapped to the text, so long text is clipped
        // unless setContentWindowHeight changes this same LayoutParams height.
        root.addView(contentGroup, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (120 * density)));

        View line = new View(context);
        line.setBackgroundColor(dividerColor);
        // A height of 1 is raw pixels, not dp, so the divider stays one pixel thick on every
        // density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        funcationBar = new LinearLayout(context);
        cancleButton = newButton(context, R.id.cancleButton);
        // Both buttons have width 0 and weight 1, so they split the bar evenly. When the cancel
        // button is GONE its weight no longer counts and the sure button fills the whole width.
        funcationBar.addView(cancleButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        buttonLine = new View(context);
        buttonLine.setBackgroundColor(dividerColor);
        funcationBar.addView(buttonLine, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        sureButton = newButton(context, R.id.sureButton);
        // This runs after newButton, so this colour replaces the #333333 that newButton sets on
        // every button.
        sureButton.setTextColor(Color.parseColor("#cc3433"));
        funcationBar.addView(sureButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(funcationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density)));

        // The keyboard view is built with no attributes and starts as GONE, so it takes no space
        // until something makes it visible.
        KeyboardView keyboardView = new KeyboardView(context, null);
        keyboardView.setId(R.id.kv);
        keyboardView.setVisibility(View.GONE);
        root.addView(keyboardView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Runs only after every child is in root, so the whole tree is in place when the dialog
        // takes it as its content.
        setContentView(root);
    }

    /**
     * Gives both buttons the same centred, bold 16sp look and registers this dialog as their click
     * listener. That registration is the only path by which clicks reach onClick.
     */
    private TextView newButton(Context context, int id) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.parseColor("#333333"));
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View view) {
        // Clicks that come before a listener is set, or after it is set to null, are dropped.
        if (listener == null) {
            return;
        }
        // Only the two button ids are dispatched. A click from any other view that uses this
        // listener falls through and does nothing.
        if (view.getId() == R.id.sureButton) {
            listener.onSureButtonClickListener(this);
        } else if (view.getId() == R.id.cancleButton) {
            listener.onCancleButtonClickListener(this);
        }
    }

    public ConfirmDialog setDialogMode(int mode) {
        // GONE, not INVISIBLE, so the hidden cancel button and divider give up their space and the
        // weighted sure button spreads across the bar. For example, passing MODE_SURE_AND_CANCLE
        // shows both buttons, while 0 or any other value hides them.
        int visibility = mode == MODE_SURE_AND_CANCLE ? View.VISIBLE : View.GONE;
        cancleButton.setVisibility(visibility);
        buttonLine.setVisibility(visibility);
        return this;
    }

    public ConfirmDialog setContentText(String text) {
        contentText.setText(text);
        return this;
    }

    /**
     * isHtml: the text holds HTML markup (for example a coloured name).
     */
    public ConfirmDialog setContentText(String text, boolean isHtml) {
        // Html.fromHtml turns the markup into styled text. With isHtml false the tags are set as
        // plain characters and show up literally.
        contentText.setText(isHtml ? Html.fromHtml(text) : text);
        return this;
    }

    /**
     * The size is in sp, so it follows the user's font scale. The button size setters take raw
     * pixels instead.
     */
    public ConfirmDialog setContentTextSize(float sp) {
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public ConfirmDialog setContentGravityCenter() {
        // The cast holds because the constructor added contentText with
        // RelativeLayout.LayoutParams. CENTER_IN_PARENT centres the text view in the content area,
        // and setGravity centres the lines inside the view.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentText.setLayoutParams(params);
        contentText.setGravity(Gravity.CENTER);
        return this;
    }

    /**
     * The value is raw pixels, not dp. Changing the LayoutParams height in place does not
     * re-measure the view by itself, which is why requestLayout follows.
     */
    public ConfirmDialog setContentWindowHeight(int px) {
        contentGroup.getLayoutParams().height = px;
        contentGroup.requestLayout();
        return this;
    }

    /**
     * Works the same way as setContentWindowHeight: raw pixels written into the existing
     * LayoutParams, then a new layout pass.
     */
    public ConfirmDialog setFuncationBarHeight(int px) {
        funcationBar.getLayoutParams().height = px;
        funcationBar.requestLayout();
        return this;
    }

    public ConfirmDialog setSureButtonText(String text) {
        sureButton.setText(text);
        return this;
    }

    public ConfirmDialog setCancleButtonText(String text) {
        cancleButton.setText(text);
        return this;
    }

    public ConfirmDialog setSureButtonColor(int color) {
        sureButton.setTextColor(color);
        return this;
    }

    public ConfirmDialog setCancleButtonColor(int color) {
        cancleButton.setTextColor(color);
        return this;
    }

    /**
     * The size is in raw pixels, unlike the sp default from newButton. For example, 32 on a
     * density-2.0 screen looks like 16sp at normal font scale.
     */
    public ConfirmDialog setSureButtonSize(int px) {
        sureButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        return this;
    }

    public ConfirmDialog setcancleButtonSize(int px) {
        cancleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        return this;
    }

    /**
     * Typeface.DEFAULT replaces the DEFAULT_BOLD that newButton set.
     */
    public ConfirmDialog setSureButtonTextStyleNormal() {
        sureButton.setTypeface(Typeface.DEFAULT);
        return this;
    }

    public ConfirmDialog setCancleButtonTextStyleNormal() {
        cancleButton.setTypeface(Typeface.DEFAULT);
        return this;
    }

    /**
     * Replaces any earlier listener. Passing null turns the buttons into no-ops.
     */
    public ConfirmDialog setOnFuncationBarClickListener(FuncationBarClickListener listener) {
        this.listener = listener;
        return this;
    }

    public View getSureButton() {
        return sureButton;
    }

    public View getCancleButton() {
        return cancleButton;
    }

    /**
     * Both callbacks receive the dialog itself, so the listener can dismiss it or read from it
     * without keeping its own reference.
     */
    public interface FuncationBarClickListener {
        void onSureButtonClickListener(ConfirmDialog confirmDialog);

        void onCancleButtonClickListener(ConfirmDialog confirmDialog);
    }
}
