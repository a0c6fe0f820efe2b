/*
 * RecyclerView with header views, pull to refresh and load more, in either orientation of a
 * LinearLayoutManager: dragging on past the start of the list calls LoadingListener.onRefresh,
 * and coming to rest at its end calls onLoadMore, each shown by a progress view until
 * refreshComplete / loadMoreComplete. After setNoMore(true) the end shows "no more" instead.
 */
package com.galdenor.zydoctor.ui.view.XRecyclerView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.adapter.HeaderAndFooterWrapper;
import com.galdenor.zydoctor.utils.DensityUtil;

/**
 * Wraps the caller's adapter in a HeaderAndFooterWrapper whose first header is the refresh spinner
 * and whose foot view is the load-more row. The flags isRefreshing and isLoadingData keep each
 * callback from firing again until the matching complete call.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Null until setAdapter, and rebuilt by each setAdapter, so the header methods only work after
     * it.
     */
    private HeaderAndFooterWrapper mWrapAdapter;
    private Adapter mAdapter;
    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isRefreshing;
    private boolean isLoadingData;
    private boolean isNoMore;
    private final View mRefreshView;
    private final LinearLayout mFootView;
    private final ProgressBar mFootProgress;
    private final TextView mFootText;
    /**
     * 60 dp in pixels: how far past the down point a drag at the start of the list must end for a
     * refresh to begin.
     */
    private final int mPullDistance;
    /**
     * -1 means no start position has been recorded for the current gesture.
     */
    private float mDownPos = -1;

    /**
     * Forwards the inner adapter's changes to the wrapper, shifting positions past the headers;
     * for example, with the refresh view and one added header, an item inserted at inner position
     * 0 is reported at position 2.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is reported as a full change instead of two shifted positions.
            mWrapAdapter.notifyDataSetChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = DensityUtil.dp2px(context, 60);
        int padding = DensityUtil.dp2px(context, 10);
        mRefreshView = new ProgressBar(context);
        mRefreshView.setPadding(padding, padding, padding, padding);
        mRefreshView.setVisibility(GONE);
        mFootView = new LinearLayout(context);
        mFootView.setGravity(Gravity.CENTER);
        mFootView.setPadding(padding, padding, padding, padding);
        mFootProgress = new ProgressBar(context);
        mFootView.addView(mFootProgress);
        mFootText = new TextView(context);
        mFootText.setText(R.string.no_more);
        mFootView.addView(mFootText);
        mFootView.setVisibility(GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters the observer first, so changes in the old adapter no longer reach the new
        // wrapper.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        // A new wrapper on each call: headers added with addHeaderView earlier are not carried
        // over and must be added again.
        mWrapAdapter = new HeaderAndFooterWrapper(adapter);
        mWrapAdapter.addHeaderView(mRefreshView);
        mWrapAdapter.addFootView(mFootView);
        // adapter is used directly here, so it must not be null.
        adapter.registerAdapterDataObserver(mDataObserver);
        super.setAdapter(mWrapAdapter);
    }

    /**
     * Must be called after setAdapter.
     */
    public void addHeaderView(View view) {
        mWrapAdapter.addHeaderView(view);
    }

    public void removeHeaderView(View view) {
        mWrapAdapter.removeHeaderView(view);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        this.loadingMoreEnabled = enabled;
        if (!enabled) {
            // Disabling hides the row at once; enabling shows nothing until a load starts or
            // setNoMore(true) is called.
            mFootView.setVisibility(GONE);
        }
    }

    public void refreshComplete() {
        isRefreshing = false;
        mRefreshView.setVisibility(GONE);
        // Also clears the no-more state and the loading flag, so after a refresh the end of the
        // list can load more again.
        setNoMore(false);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        // In the no-more state the row stays up, showing the no-more text.
        if (!isNoMore) {
            mFootView.setVisibility(GONE);
        }
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        // Switches the row to its text; the row is visible only when noMore is true and loading
        // more is enabled.
        mFootProgress.setVisibility(GONE);
        mFootText.setVisibility(VISIBLE);
        mFootView.setVisibility(noMore && loadingMoreEnabled ? VISIBLE : GONE);
    }

    private boolean isHorizontal() {
        LayoutManager layoutManager = getLayoutManager();
        return layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    private boolean atStart() {
        // At the start means the list can no longer scroll back, up or to the left.
        return isHorizontal() ? !canScrollHorizontally(-1) : !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Raw screen coordinates, so the measured distance does not change as the list scrolls
        // under the finger.
        float pos = isHorizontal() ? e.getRawX() : e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPos = pos;
                break;
            case MotionEvent.ACTION_MOVE:
                // When this view got no down event for a gesture, its first move becomes the
                // start.
                if (mDownPos == -1) {
                    mDownPos = pos;
                }
                break;
            // Any other action, up and cancel included, ends the gesture. A refresh starts only if
            // the list is at its start at that moment and the drag went forward past
            // mPullDistance: with 180 px, down at 400 and release at 650 gives 250 and triggers
            // it, while a release at 500 does not.
            default:
                if (pullRefreshEnabled && !isRefreshing && mLoadingListener != null && atStart()
                        && mDownPos != -1 && pos - mDownPos > mPullDistance) {
                    isRefreshing = true;
                    mRefreshView.setVisibility(VISIBLE);
                    mLoadingListener.onRefresh();
                }
                mDownPos = -1;
                break;
        }
        // Scrolling is always passed on to super, whether or not a refresh started.
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load more is checked only when scrolling comes to rest, and only when no load or refresh
        // is running and the end has not been reached.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !loadingMoreEnabled
                || isLoadingData || isNoMore || isRefreshing) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // Fires once the second-to-last wrapped position is visible; for example, with 12 wrapped
        // positions the last visible position must be 10 or more. It needs a LinearLayoutManager
        // and at least one real item.
        if (layoutManager instanceof LinearLayoutManager && mAdapter != null && mAdapter.getItemCount() > 0
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= mWrapAdapter.getItemCount() - 2) {
            // Set before the callback, so a scroll that ends while the callback runs cannot start
            // a second load.
            isLoadingData = true;
            mFootProgress.setVisibility(VISIBLE);
            mFootText.setVisibility(GONE);
            mFootView.setVisibility(VISIBLE);
            mLoadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
