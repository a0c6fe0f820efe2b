/*
 * Vertical container around one scrolling view (list or scroll view) that adds pull to refresh
 * and pull-up to load more: pulling down while the content is at its top shows the header and
 * calls OnHeaderRefreshListener; pulling up at its bottom (mode BOTH) shows the footer and calls
 * OnFooterLoadListener. onHeaderRefreshFinish / onFooterLoadFinish hide them again.
 */
package com.galdenor.zydoctor.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galdenor.zydoctor.utils.DensityUtil;

/**
 * Holds header, content and footer from top to bottom. onInterceptTouchEvent decides from the
 * first moves whether a pull starts and takes over the gesture; onTouchEvent then decides on
 * release whether the pull was long enough.
 */
public class AbPullToRefreshView extends LinearLayout {

    public enum Mode {
        /** pull down to refresh and pull up to load more */
        BOTH,
        /** no pulling */
        DISABLED,
        /** pull down to refresh only */
        PULL_FROM_START
    }

    /**
     * By default only pulling down is handled.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private View mHeaderView;
    private View mFooterView;
    private View mContentView;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterLoadListener mOnFooterLoadListener;
    /**
     * The system's smallest move that counts as a drag rather than a tap.
     */
    private final int mTouchSlop;
    /**
     * 60 dp in pixels: how far the finger must end from the down point for a pull to count.
     */
    private final int mPullDistance;
    /**
     * Y of the down event, relative to this view.
     */
    private float mDownY;
    /**
     * Set while this view has taken the gesture for a pull; cleared at each down and when the
     * gesture ends.
     */
    private boolean mPullingDown;
    private boolean mPullingUp;

    public AbPullToRefreshView(Context context) {
        this(context, null);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = DensityUtil.dp2px(context, 60);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must be inflated from XML with the scrolling view as its first child, and its layout
        // params must be LinearLayout params. The child is read before the header is inserted at
        // index 0.
        mContentView = getChildAt(0);
        // The content takes the room the header and footer leave, so both stay on screen.
        LayoutParams params = (LayoutParams) mContentView.getLayoutParams();
        params.height = 0;
        params.weight = 1;
        mHeaderView = newProgressView();
        // The header goes at index 0, above the content; the footer is appended after it.
        addView(mHeaderView, 0);
        mFooterView = newProgressView();
        addView(mFooterView);
    }

    /**
     * The header and footer are identical hidden rows holding a 25 dp spinner.
     */
    private View newProgressView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(getContext(), 10);
        layout.setPadding(0, padding, 0, padding);
        layout.addView(new ProgressBar(getContext()), new LayoutParams(DensityUtil.dp2px(getContext(), 25),
                DensityUtil.dp2px(getContext(), 25)));
        layout.setVisibility(GONE);
        return layout;
    }

    /**
     * Takes effect from the next gesture.
     */
    public void setmMode(Mode mode) {
        this.mMode = mode;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        this.mOnFooterLoadListener = listener;
    }

    /**
     * Must be called before another pull can start, because isBusy stays true while the header is
     * visible.
     */
    public void onHeaderRefreshFinish() {
        mHeaderView.setVisibility(GONE);
    }

    public void onFooterLoadFinish() {
        mFooterView.setVisibility(GONE);
    }

    private boolean isBusy() {
        // While either row is visible, no gesture is taken, so no second refresh or load can start
        // before the finish call.
        return mHeaderView.getVisibility() == VISIBLE || mFooterView.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || isBusy() || mContentView == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts with both pull flags cleared.
                mDownY = ev.getY();
                mPullingDown = false;
                mPullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // A downward drag beyond the slop while the content cannot scroll further up.
                // Returning true sends the rest of the gesture to onTouchEvent, and the content
                // gets a cancel.
                if (dy > mTouchSlop && !mContentView.canScrollVertically(-1)) {
                    mPullingDown = true;
                    return true;
                }
                // An upward pull is taken only in mode BOTH, and only when the content cannot
                // scroll further down.
                if (dy < -mTouchSlop && mMode == Mode.BOTH && !mContentView.canScrollVertically(1)) {
                    mPullingUp = true;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Total distance from the down point: with a 180 px mPullDistance, a down at 100 and a
            // release at 320 gives 220 and starts a refresh, while a release at 250 gives 150 and
            // does nothing.
            float dy = event.getY() - mDownY;
            // A cancel is handled the same as an up; without a listener no row is shown.
            if (mPullingDown && dy > mPullDistance && mOnHeaderRefreshListener != null) {
                mHeaderView.setVisibility(VISIBLE);
                mOnHeaderRefreshListener.onHeaderRefresh(this);
            } else if (mPullingUp && -dy > mPullDistance && mOnFooterLoadListener != null) {
                mFooterView.setVisibility(VISIBLE);
                mOnFooterLoadListener.onFooterLoad(this);
            }
            mPullingDown = false;
            mPullingUp = false;
        }
        // True keeps the moves coming while a pull is in progress; once the gesture ends, both
        // flags are false.
        return mPullingDown || mPullingUp;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }
}
