/*
 * What a screen gives LoadingAndRetryManager: it wires the retry view (its btn_retry button), and
 * may supply its own empty view.
 */
package com.galdenor.zydoctor.library.load_and_retry;

import android.view.View;

public abstract class OnLoadingAndRetryListener {

    public abstract void setRetryEvent(LoadingAndRetryManager manager, View retryView);

    /**
     * The view shown by showEmpty; null gives a blank one.
     */
    public View generateEmptyLayout() {
        return null;
    }
}
