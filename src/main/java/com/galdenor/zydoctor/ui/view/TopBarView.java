/*
 * Title bar of the screens: a left part (back arrow and/or text, layout_topbar_left), a centred
 * title (textview_topbar_center_text) that a custom view can replace, a right part holding a text
 * or a custom view, and a bottom line. The left part starts hidden; setLeftView, setLeftText and
 * the custom* methods show it. Its child views are built here, not inflated.
 */
package com.galdenor.zydoctor.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.utils.DensityUtil;

/**
 * A RelativeLayout whose four children are all built in the constructor; the public methods only
 * change their text, visibility, colours and click listeners, so callers set the bar up after it
 * has been created or inflated.
 */
public class TopBarView extends RelativeLayout {

    /**
     * Holds the arrow image and the left text side by side; its visibility and its click listener
     * belong to the whole left part, padding included.
     */
    private LinearLayout leftLayout;
    private ImageView leftImage;
    private TextView leftText;
    /**
     * Wraps the title so that customCenterView can swap its content while the centring rule stays
     * on the wrapper.
     */
    private FrameLayout centerLayout;
    private TextView centerText;
    /**
     * Wraps the right text in the same way for customRightView; unlike the left part it starts
     * visible, with empty text, so at first only its padding takes room.
     */
    private FrameLayout rightLayout;
    private TextView rightText;
    private View line;

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // 15 dp in pixels, used as the side padding of both the left and the right part.
        int padding = DensityUtil.dp2px(context, 15);

        leftLayout = new LinearLayout(context);
        leftLayout.setId(R.id.layout_topbar_left);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout.setPadding(padding, 0, padding, 0);
        leftImage = new ImageView(context);
        leftImage.setId(R.id.imageview_topbar_left_backImage);
        leftImage.setImageResource(R.drawable.icon_topbar_back);
        leftLayout.addView(leftImage);
        leftText = new TextView(context);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftText.setTextColor(getResources().getColor(R.color.color_333333));
        // The left text and the whole left part start hidden, so a bar nobody sets up shows only
        // the title, the right part and the line.
        leftText.setVisibility(GONE);
        leftLayout.addView(leftText);
        leftLayout.setVisibility(GONE);
        // Full bar height, so a tap anywhere above or below the arrow still lands on the left
        // part.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, leftParams);

        rightLayout = new FrameLayout(context);
        rightLayout.setPadding(padding, 0, padding, 0);
        rightText = new TextView(context);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightText.setTextColor(getResources().getColor(R.color.color_333333));
        rightLayout.addView(rightText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightParams);

        // The title is added after the side parts, so where they overlap it is drawn above them;
        // CENTER_IN_PARENT centres it on the whole bar, not on the space between the side parts.
        centerLayout = new FrameLayout(context);
        centerText = new TextView(context);
        centerText.setId(R.id.textview_topbar_center_text);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        centerText.setTextColor(getResources().getColor(R.color.color_333333));
        centerText.setSingleLine(true);
        centerLayout.addView(centerText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerLayout, centerParams);

        line = new View(context);
        line.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
        // The height is 1 raw pixel, not dp, so the line is one pixel thick on every screen
        // density.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(line, lineParams);
    }

    /**
     * showBack shows the back arrow; finishOnClick makes a tap on the left part close the screen
     * (a later setLeftClickListener replaces that).
     */
    public void setLeftView(boolean showBack, boolean finishOnClick) {
        leftLayout.setVisibility(VISIBLE);
        leftImage.setVisibility(showBack ? VISIBLE : GONE);
        // Each call replaces the listener set by the previous one.
        if (finishOnClick) {
            leftLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With any other kind of context the tap does nothing.
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
        } else {
            // With finishOnClick false, any earlier listener is removed, including one from
            // setLeftClickListener, so call setLeftClickListener after this method.
            leftLayout.setOnClickListener(null);
        }
    }

    /**
     * Shows or hides the left part as a whole; the icon and the text keep their own visibility, so
     * hiding and showing again restores what was set before.
     */
    public void setLeftViewVisiable(boolean visible) {
        leftLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftClickListener(OnClickListener l) {
        leftLayout.setOnClickListener(l);
    }

    public void setLeftText(String text) {
        leftLayout.setVisibility(VISIBLE);
        leftText.setText(text);
        leftText.setVisibility(VISIBLE);
    }

    public void setLeftTextColorRes(int colorRes) {
        // colorRes is a colour resource id, resolved here, not a colour value.
        leftText.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * Left part as an icon (for example the customer-service or QR icon) instead of the arrow.
     */
    public void customLeftBackView(int resId) {
        leftLayout.setVisibility(VISIBLE);
        // The new icon stays for later calls; a later setLeftView(showBack, …) shows or hides this
        // icon, not the arrow.
        leftImage.setImageResource(resId);
        leftImage.setVisibility(VISIBLE);
    }

    /**
     * Text beside the left icon.
     */
    public void customLeftView(String text) {
        // Same as setLeftText: the text is shown and the icon's visibility is left as it was.
        setLeftText(text);
    }

    /**
     * Left part as a text only: the icon is hidden.
     */
    public void costomLeftTextView(String text) {
        // Order matters: setLeftText makes the left part visible, then the icon is hidden, leaving
        // the text on its own.
        setLeftText(text);
        leftImage.setVisibility(GONE);
    }

    public void setCenterText(String text) {
        // Once customCenterView has run, this text view is no longer in the bar, so this call
        // changes nothing on screen.
        centerText.setText(text);
    }

    public void setCenterTextColor(int colorRes) {
        centerText.setTextColor(getResources().getColor(colorRes));
    }

    public void setCenterTextSize(int sp) {
        // The size is always read as sp.
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Replaces the title with the given view (tab titles, group title).
     */
    public void customCenterView(View view) {
        // Removes everything, the built-in title view included, so only the view from the latest
        // call remains.
        centerLayout.removeAllViews();
        centerLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setRightText(String text) {
        rightText.setText(text);
        // Also shows the right part again, undoing setRightVisible(false).
        rightLayout.setVisibility(VISIBLE);
    }

    public void setRightTextColor(int color) {
        // Takes a colour value, unlike setRightTextColorRes, which takes a resource id.
        rightText.setTextColor(color);
    }

    public void setRightTextColorRes(int colorRes) {
        rightText.setTextColor(getResources().getColor(colorRes));
    }

    public void setRightTextSize(int unit, int size) {
        // unit is one of the TypedValue.COMPLEX_UNIT_* constants.
        rightText.setTextSize(unit, size);
    }

    /**
     * Replaces the right part with the given view (icon, text or a small menu layout).
     */
    public void customRightView(View view) {
        // Removes the built-in right text as well; after this, setRightText only makes the right
        // part visible and its text is not shown.
        rightLayout.removeAllViews();
        rightLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        rightLayout.setVisibility(VISIBLE);
    }

    /**
     * Shows the right part as it is now set up.
     */
    public void customRightView() {
        // Brings back whatever the right part holds now, for example after setRightVisible(false).
        rightLayout.setVisibility(VISIBLE);
    }

    public void setRightClickListener(OnClickListener l) {
        // The listener is on the wrapper, so it covers the padding and any custom view put there.
        rightLayout.setOnClickListener(l);
    }

    public void setRightVisible(boolean visible) {
        rightLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTopBarBackgroundColor(int colorRes) {
        // Takes a colour resource id, resolved here.
        setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setLineVisible(boolean visible) {
        line.setVisibility(visible ? VISIBLE : GONE);
    }
}
