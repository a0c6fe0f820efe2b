/*
 * Shows a draggable image as a system overlay window, with a second full-width overlay window used
 * as a delete zone at the bottom of the screen. All state is static. show measures the image and
 * screen, then builds the delete window and then the button window. The button's touch listener
 * moves the button window and raises the delete window once a drag passes the touch slop. On
 * release it either keeps the position in imgLeft and imgTop for the next show or calls stop to
 * remove both windows and reset the position.
 */
package com.galdenor.zydoctor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdenor.zydoctor.R;

/**
 * 显示浮层
 */

public class FloatButtonUtils {

    private static WindowManager windowManager;//控制窗口添加
    private static ImageView mView;
    private static LinearLayout deleteFUCEN;//底部删除浮层布局

    private static WindowManager.LayoutParams layoutParamsBottom;
    private static int imgWidth, imgHeight;//图片宽高
    private static int width, height;//屏幕宽高
    private static final int DEFAULT_FLOULTBUTTON_LEFT = 150, DEFAULT_FLOULTBUTTON_TOP = 300;//距左侧150 距顶部300
    /**
     * These start at the defaults, then hold the button position from the last release, so a later
     * show reuses it; they are reset to the defaults only when the button is deleted.
     */
    private static int imgLeft = DEFAULT_FLOULTBUTTON_LEFT, imgTop = DEFAULT_FLOULTBUTTON_TOP;//浮层的左侧和顶部位置
    private static float downY;//down时对应的y
    private static float downX;//down时对应的x
    private static float downRawX;
    private static float downRawY;//down时在屏幕中y位置
    private static int mTouchSlop;//滑动的最小距离如果小于这个距离就不触发移动控件，否则移动控件
    private static int statusBarHeight;//状态栏的高度
    public static boolean isShowFloatButton = false;//是否已经显示了悬浮窗口
    public static boolean needShowFloatButton = false;
    private static TextView deleteIcon;
    private static boolean isTextShow;//删除浮层是否显示文字
    /**
     * Set once a gesture passes the touch slop, so the delete window is raised only once per drag.
     */
    private static boolean isDrag;


    public FloatButtonUtils() {
    }

    /**
     * Lazy holder: the shared instance is created when FloatButtonHander is first loaded, on the
     * first getInstance call.
     */
    public static FloatButtonUtils getInstance() {
        return FloatButtonHander.utils;
    }

    public static class FloatButtonHander {
        private static FloatButtonUtils utils = new FloatButtonUtils();
    }

    public static void show(final Context context) {
        // Returns early while the windows are already shown, so repeated calls do not add
        // duplicate windows.
        if (isShowFloatButton) return;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mView = new ImageView(context);
        mView.setImageResource(R.mipmap.fuceng);
        // Measuring with UNSPECIFIED specs gives the image's natural size, which is used later to
        // keep the button on screen and to test for the delete zone.
        int dmPaddingSpecWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int dmPaddingSpecHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mView.measure(dmPaddingSpecWidth, dmPaddingSpecHeight);
        imgWidth = mView.getMeasuredWidth();
        imgHeight = mView.getMeasuredHeight();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;
        statusBarHeight = getStateBar3(context);
        // The scaled touch slop is read once and then kept in the static field for the life of the
        // process.
        if (mTouchSlop == 0) {
            ViewConfiguration vCfg = ViewConfiguration.get(context);
            mTouchSlop = vCfg.getScaledTouchSlop();
        }
        // Order matters here. createWindowSecond needs height and statusBarHeight from above, and
        // createWindowParams needs the delete window's params because its listener moves that
        // window.
        createWindowSecond(context);
        createWindowParams(context);
        isShowFloatButton = true;
        needShowFloatButton = true;
    }

    /**
     * 获取状态栏高度
     */
    private static int getStateBar3(Context context) {
        // Looks up the platform dimension by name and returns 0 when the resource is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 初始化底部删除浮层
     */
    public static void createWindowSecond(Context context) {
        deleteFUCEN = new LinearLayout(context);
        deleteFUCEN.setBackgroundColor(Color.YELLOW);
        deleteFUCEN.setBackgroundColor(Color.parseColor("#cc3433"));
        deleteFUCEN.setAlpha(0.8f);

        //设置居中
        deleteFUCEN.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        deleteIcon = new TextView(context);
        deleteIcon.setText("");
        deleteIcon.setTextColor(context.getResources().getColor(R.color.color_ffffff));
        deleteIcon.setTextSize(2, 13);
        Drawable ddzle = context.getResources().getDrawable(R.mipmap.delete_operation);
        ddzle.setBounds(0, 0, ddzle.getIntrinsicWidth(), ddzle.getMinimumHeight());
        deleteIcon.setCompoundDrawables(ddzle, null, null, null);
        deleteIcon.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.dp_iphone6_px_20));

        deleteFUCEN.addView(deleteIcon);
        /**
         * 这个WindowManager.LayoutParams是用来控制deleteFUCEN这个LinearLayout呈现出来的效果
         */
        layoutParamsBottom = new WindowManager.LayoutParams();
        layoutParamsBottom.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; //悬浮窗，显示在应用程序窗口之上
        //不接收触摸事件，且窗口可超出屏幕边界
        layoutParamsBottom.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParamsBottom.gravity = Gravity.TOP;// 调整悬浮窗口至顶部
        layoutParamsBottom.format = PixelFormat.TRANSLUCENT;// 以下都是矩形窗口大小
        layoutParamsBottom.width = WindowManager.LayoutParams.MATCH_PARENT;
        // For example, a 1920 px screen with a 60 px status bar gives a 180 px bar.
        layoutParamsBottom.height = height / 8 - statusBarHeight;// 屏幕高度的1/8减去状态栏高度
        layoutParamsBottom.x = 0;// 设置窗口初始停靠位置
        // With gravity TOP, the y offset is measured from the top, so a y equal to the screen
        // height parks the bar at the bottom edge until a drag raises it.
        layoutParamsBottom.y = height;

        windowManager.addView(deleteFUCEN, layoutParamsBottom);
    }

    /**
     * 这个WindowManager.LayoutParams是用来控制mView这个ImageView呈现出来的效果
     */
    public static WindowManager.LayoutParams createWindowParams(Context context) {
        // Final so the touch listener below keeps moving this same params object after it is
        // returned.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; //悬浮窗，显示在应用程序窗口之上
        //不让获取的点击焦点，若设置此项，可将窗口外的事件传递给底层的其他窗口
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;// 调整悬浮窗口至左上角
        layoutParams.format = PixelFormat.TRANSLUCENT;// 以下都是矩形窗口大小
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = imgLeft;// 设置窗口初始停靠位置
        layoutParams.y = imgTop;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(mView, layoutParams);

        // The listener returns true for every event, so the button receives the whole gesture.
        mView.setOnTouchListener(new View.OnTouchListener() {
            //给浮层设置touch 监听
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();//控件中左上角0开始的位置
                        downY = event.getY();
                        downRawX = event.getRawX();//屏幕中左上角 0开始
                        downRawY = event.getRawY();
                        isDrag = false;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isDrag = false;
                        // On release, the delete window goes back to its parked position and the
                        // current position is remembered.
                        layoutParamsBottom.y = height;
                        windowManager.updateViewLayout(deleteFUCEN, layoutParamsBottom);
                        imgLeft = layoutParams.x;
                        imgTop = layoutParams.y;
                        // The delete test checks whether the button's bottom edge is more than 20
                        // px below the top of the raised delete window. With a 1920 px screen the
                        // bar rises to 1680, so the threshold is 1700, and a 150 px tall image is
                        // kept only when y is 1550 or less.
                        if (layoutParams.y + imgHeight > height - height / 8 + 20) {
                            stop();//删除浮层
                            isShowFloatButton = false;
                            needShowFloatButton = false;
                            imgLeft = DEFAULT_FLOULTBUTTON_LEFT;//重置浮层出现的初始位置
                            imgTop = DEFAULT_FLOULTBUTTON_TOP;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The finger's offset from its down point within the view, scaled to a
                        // third, is added to the window position on every move event.
                        float moveX = (event.getX() - downX) / 3;
                        float moveY = (event.getY() - downY) / 3;

                        // The raw screen distance from the down point only decides, against the
                        // touch slop, whether this is a drag.
                        float xMove = (event.getRawX() - downRawX);
                        float yMove = (event.getRawY() - downRawY);
                        if (Math.sqrt(xMove * xMove + yMove * yMove) > mTouchSlop && isDrag == false) {
                            isDrag = true;
                            // Raises the delete window so that its top sits one eighth of the
                            // screen height above the bottom.
                            layoutParamsBottom.y = height - height / 8;
                            windowManager.updateViewLayout(deleteFUCEN, layoutParamsBottom);
                        }
                        // Clamps x to the range 0 through width - imgWidth so the button stays
                        // fully on screen; y is clamped the same way below.
                        if ((float) layoutParams.x + moveX < 0) {
                            layoutParams.x = 0;
                        } else if (layoutParams.x + moveX > width - imgWidth) {
                            layoutParams.x = width - imgWidth;
                        } else
                            layoutParams.x += moveX;

                        if ((float) layoutParams.y + moveY < 0) {
                            layoutParams.y = 0;
                        } else if (layoutParams.y + moveY > height - imgHeight) {
                            layoutParams.y = height - imgHeight;
                        } else
                            layoutParams.y += moveY;

                        if (mView != null) {
                            windowManager.updateViewLayout(mView, layoutParams);
                        }

                        // Uses the same threshold as on release, so the label appears exactly when
                        // letting go would delete the button.
                        if (layoutParams.y + imgHeight > height - height / 8 + 20) {
                            deleteIcon.setText("删除浮层");
                        } else {
                            deleteIcon.setText("");
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        return layoutParams;
    }

    /**
     * 关闭浮层
     */
    public static void stop() {
        // Removes both windows only if they were added; isShowFloatButton is cleared first, so a
        // later show can add them again.
        if (windowManager != null && isShowFloatButton) {
            isShowFloatButton = false;
            windowManager.removeView(deleteFUCEN);
            windowManager.removeView(mView);
        }
    }
}
