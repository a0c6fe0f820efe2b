/*
 * Wraps an activity's content in a FrameLayout that adds a draggable floating button and a bottom
 * delete bar, shown only while the "CLASS_NAME" preference is non-empty. attach2Activity inserts
 * this layout between the window's decor view and its first child, or it refreshes or removes an
 * existing wrapper. unBindDragDeleteView restores the original hierarchy and clears the
 * preference. The button's drag callbacks show the bar and label it while the button is over it.
 * On release they either unwrap the activity or save the button's translation to preferences,
 * which setDragFunchengParams reads back the next time the button is placed.
 */
package com.galdenor.zydoctor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.utils.ProcessModel;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.UIUtil;

public class DrugView extends FrameLayout {


    /**
     * Bottom bar that the button is dropped onto to remove it; it is created hidden and shown only
     * for the length of a drag.
     */
    private LinearLayout deleteFUCEN;
    private DragFloatActionButton fucheng;
    private TextView deleteIcon;


    private Activity mCurrentActivity;
    /**
     * The decor view's first child when this instance was last attached. After wrapping, it is the
     * original content held inside this layout, which unBindDragDeleteView moves back to the decor
     * view.
     */
    private View mCurrentContentView;

    public DrugView(Context context) {
        this(context, null);
    }

    public DrugView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrugView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * There are three cases, based on the preference and on whether the decor's first child is
     * already a DrugView: wrap it, only reposition the existing wrapper's button, or unwrap it.
     * When the button is not needed and the activity is not wrapped, nothing changes.
     */
    public void attach2Activity(Activity currentActivity) {
        ViewGroup view = (ViewGroup) currentActivity.getWindow().getDecorView();
        mCurrentContentView = view.getChildAt(0);
        if (needShowFloatButton() && !(mCurrentContentView instanceof DrugView)) {
            mCurrentActivity = currentActivity;
            // Clearing the decor view frees the content view from its parent, which must happen
            // before it can be added to this layout; this layout takes over the content's old
            // layout params.
            view.removeAllViews();
            view.addView(this, mCurrentContentView.getLayoutParams());
            view.removeView(mCurrentContentView);
            // The content is added first so that the delete bar and button, added after it, draw
            // above it in FrameLayout order; -1 is MATCH_PARENT.
            addView(mCurrentContentView, new LayoutParams(-1, -1));
            addDeleteView(currentActivity);
            addDragFucheng(currentActivity);
            // Must follow addDragFucheng, since it reads the button's layout params.
            setDragFunchengParams();
        } else if (needShowFloatButton() && mCurrentContentView instanceof DrugView) {
            ((DrugView) mCurrentContentView).setDragFunchengParams();
        } else if (!needShowFloatButton() && mCurrentContentView instanceof DrugView) {
            if (mCurrentContentView instanceof DrugView) {
                ((DrugView) mCurrentContentView).unBindDragDeleteView(currentActivity);
            }
        }
    }


    /**
     * Unwraps the activity if its decor view's first child is a DrugView; otherwise it does
     * nothing.
     */
    public void needHideDrugView(Activity currentActivity) {
        ViewGroup view = (ViewGroup) currentActivity.getWindow().getDecorView();
        mCurrentContentView = view.getChildAt(0);
        if (mCurrentContentView instanceof DrugView) {
            ((DrugView) mCurrentContentView).unBindDragDeleteView(currentActivity);
        }

    }

    /**
     * 浮层按钮的尺寸和位置
     */
    private void setDragFunchengParams() {
        // The cast holds because the button was added to this FrameLayout with default FrameLayout
        // params, which extend MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fucheng.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dp_iphone6_px_100);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_iphone6_px_100);
        // Uses the position saved by the last drag that did not end on the bar, falling back to
        // 280 by 490 dip. It is applied as translation, not margin, so the button's layout slot
        // stays at the top-left corner.
        int default_x = SharedPreferencesHelper.getInt(getContext(), SharedPreferencesHelper.Field.FLOATBUTTON_X, UIUtil.dip2px(280));
        int default_y = SharedPreferencesHelper.getInt(getContext(), SharedPreferencesHelper.Field.FLOATBUTTON_Y, UIUtil.dip2px(490));

        fucheng.setTranslationX(default_x);
        fucheng.setTranslationY(default_y);
        fucheng.setLayoutParams(layoutParams);
    }

    private void addDeleteView(Activity currentActivity) {
        deleteFUCEN = new LinearLayout(currentActivity);
        deleteFUCEN.setId(R.id.tag_key2);
        deleteFUCEN.setVisibility(GONE);
        deleteFUCEN.setBackgroundColor(getResources().getColor(R.color.color_cc3433));
        deleteFUCEN.setAlpha(0.8f);

        //设置居中
        deleteFUCEN.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        deleteIcon = new TextView(currentActivity);
        deleteIcon.setText("删除浮层");
        deleteIcon.setTextColor(getResources().getColor(R.color.color_ffffff));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the label is 13sp.
        deleteIcon.setTextSize(2, 13);
        Drawable ddzle = UIUtil.getDrawable(R.mipmap.delete_operation);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set here from
        // its intrinsic size.
        ddzle.setBounds(0, 0, ddzle.getIntrinsicWidth(), ddzle.getMinimumHeight());
        deleteIcon.setCompoundDrawables(ddzle, null, null, null);
        deleteIcon.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp_iphone6_px_20));

        deleteFUCEN.addView(deleteIcon);
        // Params are edited only after addView, which attaches the default FrameLayout params that
        // the cast below relies on.
        addView(deleteFUCEN);

        WindowManager windowManager = currentActivity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;

        ViewGroup.MarginLayoutParams margraduatelayoutParams = (ViewGroup.MarginLayoutParams) deleteFUCEN.getLayoutParams();
        margraduatelayoutParams.width = -1;
        margraduatelayoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_iphone6_px_100);
        // Places the bar's top one bar height above the bottom of the display; for example, a 1920
        // px display and a 100 px bar give a top margin of 1820.
        margraduatelayoutParams.topMargin = height - getResources().getDimensionPixelSize(R.dimen.dp_iphone6_px_100);

        deleteFUCEN.setLayoutParams(margraduatelayoutParams);
    }


    private void addDragFucheng(final Activity context) {
        fucheng = new DragFloatActionButton(context);
        fucheng.setId(R.id.tag_key1);
        fucheng.setImageResource(R.mipmap.fuceng);
        fucheng.setDragListener(new DragFloatActionButton.DragListener() {
            @Override
            public void click() {
                // A tap does nothing unless a target class name is stored. The last argument to
                // dispatchIntent is "chat" when the tap happens inside ChatActivity, and the
                // current activity's class name otherwise.
                String className = SharedPreferencesHelper.getString(context, "CLASS_NAME", null);
                if (!TextUtils.isEmpty(className)) {
                    if ("com.galdenor.zydoctor.ui.activity.ChatActivity".equals(context.getClass().getName())) {
                        ProcessModel.dispatchIntent(context, className, "chat");
                    } else {
                        ProcessModel.dispatchIntent(context, className, context.getClass().getName());
                    }
                }
            }

            @Override
            public void dragStart() {
                deleteFUCEN.setVisibility(VISIBLE);

            }

            @Override
            public void dragMove(float margraduateTransX, float margraduateTransY, float y1) {
                // The button counts as over the bar when its vertical translation plus the third
                // argument passes the bar's top edge inside this layout. The label is shown only
                // then, as a cue that releasing will delete the button.
                if (margraduateTransY + y1 > getHeight() - deleteFUCEN.getHeight()) {
                    deleteIcon.setText("删除浮层");
                } else {
                    deleteIcon.setText("");
                }
            }

            @Override
            public void dragEnd(float transX, float transY, float y) {

                // This uses the same test as dragMove. A release over the bar unwraps the activity
                // and clears the stored class name, so later attach2Activity calls no longer add
                // the button.
                if (y + transY > getHeight() - deleteFUCEN.getHeight()) {
                    unBindDragDeleteView(context);
                } else {
                    deleteFUCEN.setVisibility(GONE);
                    // The translation is truncated to int; these are the values
                    // setDragFunchengParams reads back.
                    SharedPreferencesHelper.setInt(getContext(), SharedPreferencesHelper.Field.FLOATBUTTON_X, (int) transX);
                    SharedPreferencesHelper.setInt(getContext(), SharedPreferencesHelper.Field.FLOATBUTTON_Y, (int) transY);
                }

            }
        });
        addView(fucheng);
    }

    /**
     * Reverses the wrap. The content is detached from this layout before it is added back at index
     * 0 of the decor view, since a view that still has a parent cannot be added to another. This
     * layout's params are read before it leaves the decor view.
     */
    public void unBindDragDeleteView(Activity context) {
        removeView(deleteFUCEN);
        removeView(fucheng);
        ViewGroup view = (ViewGroup) context.getWindow().getDecorView();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        removeView(mCurrentContentView);
        view.addView(mCurrentContentView, 0, layoutParams);
        view.removeView(this);
        hideFloatButton();
    }

    /**
     * 是否需要显示浮层按钮
     */
    public boolean needShowFloatButton() {
        // The stored class name is the only switch for the button: non-empty means show.
        if (!TextUtils.isEmpty(SharedPreferencesHelper.getString(getContext(), "CLASS_NAME", null))) {
            return true;
        }
        return false;
    }

    public void hideFloatButton() {
        SharedPreferencesHelper.removeKey(getContext(), "CLASS_NAME");
    }
}
