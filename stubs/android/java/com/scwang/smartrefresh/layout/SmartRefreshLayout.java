/*
 * Stand-in for SmartRefreshLayout (1.x API), written for this project: a layout around one content
 * view with the default header (from the creator the application sets) above it. Pulling down at
 * the top moves the content and the header down; released past the header's height it refreshes
 * (state Refreshing, OnRefreshListener) until finishRefresh. Pulling up at the bottom, or the
 * content scrolling to its end, loads more (OnLoadMoreListener) until finishLoadMore; after
 * finishLoadMoreWithNoMoreData it loads no more until the next refresh. The header hears every
 * state change and movement through its RefreshHeader hooks.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {

    private static DefaultRefreshHeaderCreator headerCreator;

    private RefreshHeader header;
    private View content;
    private int headerHeight;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean draggingDown;
    /** How far the content is moved: down while pulling down or refreshing, up while pulling up. */
    private int spinner;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = () -> {
        if (state == RefreshState.None && !dragging && canLoadMore() && isShown()
                && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            startLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (headerCreator != null) {
            header = headerCreator.createRefreshHeader(context, this);
        }
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else {
                // Each child that is not a RefreshHeader becomes the content, and the last such
                // child wins. A RefreshFooter child would therefore be treated as content here,
                // unlike the library, which lays it out as the footer.
                content = child;
            }
        }
        if (header != null && header.getView().getParent() == null) {
            addView(header.getView(), 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
                resolveSize(content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        if (header != null) {
            header.getView().measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        if (header != null) {
            View view = header.getView();
            int height = view.getMeasuredHeight();
            view.layout(0, top - height, view.getMeasuredWidth(), top);
            if (height != headerHeight) {
                headerHeight = height;
                header.onInitialized(this, height, maxDragHeight());
            }
        }
    }

    private int maxDragHeight() {
        return headerHeight * 5 / 2;
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData && loadMoreListener != null;
    }

    /** A move of dy from the touch-down point starts a drag when the content can't scroll that way. */
    private boolean startDrag(float dy) {
        if (!dragging && state == RefreshState.None
                && (dy > touchSlop && enableRefresh && header != null && !content.canScrollVertically(-1)
                || dy < -touchSlop && canLoadMore() && !content.canScrollVertically(1))) {
            dragging = true;
            draggingDown = dy > 0;
            downY += draggingDown ? touchSlop : -touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        }
        // Only vertical moves are looked at, so the header's isSupportHorizontalDrag and
        // onHorizontalDrag are never called, unlike the library, which passes horizontal drags to
        // a header that supports them.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev.getY() - downY)) {
                    int offset = (int) ((ev.getY() - downY) / 2);
                    moveSpinner(draggingDown ? Math.max(0, Math.min(offset, maxDragHeight()))
                            : Math.min(0, Math.max(offset, -DensityUtil.dp2px(60))), true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                break;
        }
        return true;
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.Refreshing);
            noMoreData = false;
            header.onReleased(this, headerHeight, maxDragHeight());
            animateSpinner(headerHeight, null);
            header.onStartAnimator(this, headerHeight, maxDragHeight());
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (spinner < 0) {
            animateSpinner(0, null);
            startLoadMore();
        } else {
            animateSpinner(0, RefreshState.None);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        loadMoreListener.onLoadMore(this);
    }

    private void moveSpinner(int value, boolean isDragging) {
        spinner = value;
        content.setTranslationY(value);
        if (header != null && value >= 0) {
            // The header is always translated together with the content, whatever getSpinnerStyle
            // returns, unlike the library, which places the header according to that style.
            header.getView().setTranslationY(value);
            header.onMoving(isDragging, headerHeight == 0 ? 0 : (float) value / headerHeight, value, headerHeight,
                    maxDragHeight());
            if (isDragging) {
                setState(value >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            }
        }
    }

    private void animateSpinner(int to, final RefreshState endState) {
        ValueAnimator animator = ValueAnimator.ofInt(spinner, to).setDuration(250);
        animator.addUpdateListener(animation -> moveSpinner((Integer) animation.getAnimatedValue(), false));
        if (endState != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setState(endState);
                }
            });
        }
        animator.start();
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState != newState) {
            state = newState;
            if (header != null) {
                header.onStateChanged(this, oldState, newState);
            }
        }
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** After the delay the header shows its finish and, after the delay onFinish returns, springs back. */
    @Override
    public void finishRefresh(int delayed) {
        postDelayed(() -> {
            if (state == RefreshState.Refreshing) {
                postDelayed(() -> animateSpinner(0, RefreshState.None), header.onFinish(this, true));
            }
        }, delayed);
    }

    @Override
    public void finishLoadMore() {
        finishLoadMore(0);
    }

    @Override
    public void finishLoadMore(int delayed) {
        postDelayed(() -> {
            if (state == RefreshState.Loading) {
                setState(RefreshState.None);
            }
        }, delayed);
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        finishLoadMore(0);
    }
}
