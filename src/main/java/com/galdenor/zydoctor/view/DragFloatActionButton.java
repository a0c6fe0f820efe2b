/*
 * Turns an image view into a button that can be dragged inside its parent or tapped. onTouchEvent
 * tracks one press: movement under the system touch slop stays a tap, movement past it starts a
 * drag that moves the view by the finger's delta, clamped to the parent's bounds. Results reach
 * the caller only through the DragListener set with setDragListener: dragStart once, dragMove for
 * each step, then dragEnd or click on release.
 */
package com.galdenor.zydoctor.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class DragFloatActionButton extends AppCompatImageView {
    private int lastX;              //上一次触摸点的X
    private int lastY;              //上一次触摸点的Y
    private boolean isDrag = false; //是否是拖拽
    private int parentWidth;        //父布局宽度
    private int parentHeight;       //父布局高度
    private DragListener listener;  //回调监听者
    /**
     * Stays 0 until the first touch event loads the scaled slop from ViewConfiguration.
     */
    private int mTouchSlop;         //最小滑动距离
    /**
     * Last clamped position, passed to dragEnd on release.
     */
    private float ViewTop;          //视图最近一次相对父布局的Top
    private float ViewLeft;         //视图最近一次相对父布局的Left

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        if (mTouchSlop == 0) {
            mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        // 位移量
        int dx, dy;
        // 新的坐标轴
        float newLeft, newTop;
        int action = event.getAction();
        // 取低8位得到动作类型
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //设置为按下状态
                setPressed(true);
                // Each press starts as a possible tap; the parent's size is re-read below so the
                // drag bounds follow the parent as it is at press time.
                isDrag = false;
                //禁止父布局拦截事件---事件传递
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = rawX;
                lastY = rawY;
                if (getParent() != null) {
                    ViewGroup parent = (ViewGroup) getParent();
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                break;
            // Raw screen coordinates keep the measured finger delta independent of the view's own
            // movement. lastX and lastY are reset only while dragging, so before the slop is
            // passed the delta grows from the press point: with a slop of 8 and the finger 10
            // pixels right, the drag starts and the view jumps the full 10 to catch up.
            case MotionEvent.ACTION_MOVE:
                // 计算位移量
                dx = rawX - lastX;
                dy = rawY - lastY;
                // 勾股定理求滑动距离
                double distance = Math.sqrt(dx * dx + dy * dy);

                // 检查是否在拖拽，滑动距离大于系统的最小滑动距离
                if (distance > mTouchSlop && !isDrag) {
                    //标记为拖拽
                    isDrag = true;
                    if (listener != null) {//回调拖拽开始监听
                        listener.dragStart();
                    }
                }
                //回调拖拽移动监听
                if (isDrag) {
                    // 当前View的x 加上移动的值dx
                    newLeft = this.getX() + dx;
                    // 当前View的y 加上移动的值dy
                    newTop = this.getY() + dy;

                    // 边缘检查，left和top不能小于左边界和上边界
                    if (newLeft < 0) {
                        newLeft = 0;
                    }
                    // 边缘检查，right和bottom重父布局的width减去控件宽度
                    else if (newLeft > parentWidth - this.getWidth()) {
                        // With a 1080-pixel parent and a 150-pixel button, a newLeft of 1000 is
                        // clamped to 930 so the right edge stays inside.
                        newLeft = parentWidth - this.getWidth();
                    }
                    //边缘Y校验
                    if (newTop < 0) {
                        newTop = 0f;
                    } else if (newTop + this.getHeight() > parentHeight) {
                        newTop = parentHeight - this.getHeight();
                    }

                    // 移动到新位置
                    this.setX(newLeft);
                    this.setY(newTop);

                    if (listener != null) {
                        listener.dragMove(newLeft, newTop, getHeight());
                    }
                    // Keeping the clamped position lets dragEnd report where the view actually is,
                    // not where the finger is.
                    ViewLeft = newLeft;
                    ViewTop = newTop;
                    //重置lastX，lastY
                    lastX = rawX;
                    lastY = rawY;
                }
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // 恢复按下时后可拦截方式
                getParent().requestDisallowInterceptTouchEvent(false);
                // A release without passing the slop counts as a click; super.onTouchEvent is
                // never called, so listeners set with setOnClickListener do not fire and taps
                // arrive only as DragListener.click.
                if (listener != null) {//回调监听
                    if (isDrag) {
                        listener.dragEnd(ViewLeft, ViewTop, getHeight());
                    } else {
                        listener.click();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel restores parent interception and the pressed look but sends no callback;
                // isDrag is reset at the next press.
                getParent().requestDisallowInterceptTouchEvent(false);
                setPressed(false);
                break;
            default:
                break;
        }
        // 消耗所有触摸事件，保证ACTION_UP时的状态恢复和回调能执行
        return true;
    }

    public void setDragListener(DragListener listener) {
        this.listener = listener;
    }

    /**
     * 拖拽监听
     */
    public interface DragListener {
        void dragStart();

        void dragMove(float x, float y, float height);

        void dragEnd(float x, float y, float height);

        void click();
    }
}
