/*
 * Swipe-back for a screen: attach2Activity moves the activity's content into this layout; a drag
 * from the left edge slides the content to the right, and releasing it past a third of the width
 * finishes the screen and brings up the activity named by setBackActivity. The ISlideListener
 * hears the start, the progress, and whether the slide completed or was cancelled.
 */
package com.galdenor.zydoctor.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlideBackLayout extends FrameLayout {

    private Activity mActivity;
    private ISlideListener mListener;
    private View mContentView;
    private String mBackActivity;
    private final int mEdgeSize;
    private final int mTouchSlop;
    private float mDownX;
    private boolean mSliding;

    public SlideBackLayout(Context context) {
        super(context);
        mEdgeSize = (int) (40 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SlideBackLayout attach2Activity(Activity activity, ISlideListener listener) {
        mActivity = activity;
        mListener = listener;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mContentView = decor.getChildAt(0);
        decor.removeView(mContentView);
        addView(mContentView);
        decor.addView(this);
        return this;
    }

    /**
     * Class name of the activity to show after a completed slide.
     */
    public void setBackActivity(String className) {
        mBackActivity = className;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mSliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownX < mEdgeSize && ev.getX() - mDownX > mTouchSlop) {
                    mSliding = true;
                    mListener.onSlideStart();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSliding) {
            return false;
        }
        float dx = Math.max(0, event.getX() - mDownX);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mContentView.setTranslationX(dx);
                mListener.onSliding(dx / getWidth());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSliding = false;
                if (dx > getWidth() / 3f) {
                    mListener.onSlideComplete();
                    if (mBackActivity != null) {
                        Intent intent = new Intent();
                        intent.setClassName(mActivity, mBackActivity);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mActivity.startActivity(intent);
                    }
                    mActivity.finish();
                } else {
                    mContentView.setTranslationX(0);
                    mListener.onSlideCancel();
                }
                break;
        }
        return true;
    }

    public interface ISlideListener {
        void onSlideStart();

        void onSliding(float percent);

        void onSlideComplete();

        void onSlideCancel();
    }
}
