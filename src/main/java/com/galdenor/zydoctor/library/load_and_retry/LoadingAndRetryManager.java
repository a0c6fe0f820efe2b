/*
 * Puts a frame in place of a content view (or of an activity's whole content) that shows either
 * the content, a loading spinner, a retry view (a message and a btn_retry button, wired by the
 * listener's setRetryEvent) or an empty view.
 */
package com.galdenor.zydoctor.library.load_and_retry;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdenor.zydoctor.R;

public class LoadingAndRetryManager {

    /**
     * All four views sit in one frame. After the constructor only the content is visible, and each
     * show call leaves exactly one of them visible.
     */
    private final View mContentView;
    private final View mLoadingView;
    private final View mRetryView;
    private final View mEmptyView;

    /**
     * target: an Activity (its content view is wrapped) or a View that has a parent.
     */
    public static LoadingAndRetryManager generate(Object target, OnLoadingAndRetryListener listener) {
        return new LoadingAndRetryManager(target, listener);
    }

    public LoadingAndRetryManager(Object target, OnLoadingAndRetryListener listener) {
        if (target instanceof Activity) {
            // Takes the first child of android.R.id.content, the layout set with setContentView.
            // That layout must already be set when this constructor runs.
            mContentView = ((ViewGroup) ((Activity) target).findViewById(android.R.id.content)).getChildAt(0);
        } else {
            mContentView = (View) target;
        }
        Context context = mContentView.getContext();
        // The target must already have a parent. Its index and layout params are kept so the frame
        // takes its exact place and size, while the content then fills the frame.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        int index = parent.indexOfChild(mContentView);
        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        // The view is removed first because it can have only one parent before it is added to the
        // frame.
        parent.removeView(mContentView);
        FrameLayout frame = new FrameLayout(context);
        parent.addView(frame, index, params);
        frame.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout loading = new FrameLayout(context);
        loading.addView(new ProgressBar(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLoadingView = loading;

        LinearLayout retry = new LinearLayout(context);
        retry.setOrientation(LinearLayout.VERTICAL);
        retry.setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setText("加载失败，请检查网络后重试");
        retry.addView(message);
        Button button = new Button(context);
        button.setId(R.id.btn_retry);
        button.setText("重新加载");
        retry.addView(button);
        mRetryView = retry;
        // Called before the views are added to the frame, so the listener receives the retry view
        // itself and can find btn_retry on it.
        listener.setRetryEvent(this, mRetryView);

        View empty = listener.generateEmptyLayout();
        // A null empty layout is replaced by a blank View, so showEmpty still hides the other
        // three views.
        mEmptyView = empty != null ? empty : new View(context);

        // These are added after the content, so they are drawn above it and cover it while
        // visible.
        for (View view : new View[]{mLoadingView, mRetryView, mEmptyView}) {
            view.setVisibility(View.GONE);
            frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void showContent() {
        show(mContentView);
    }

    public void showLoading() {
        show(mLoadingView);
    }

    public void showRetry() {
        show(mRetryView);
    }

    public void showEmpty() {
        show(mEmptyView);
    }

    private void show(View shown) {
        // Hidden views are set to GONE rather than INVISIBLE, so they take no layout space.
        for (View view : new View[]{mContentView, mLoadingView, mRetryView, mEmptyView}) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }
}
