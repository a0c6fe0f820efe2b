/*
 * Declares the main screen's model calls: a version guide check and a popup data fetch.
 */
package com.galdenor.zydoctor.model;

import android.content.Context;

import com.galdenor.zydoctor.intel.MainActivityCallback;

public interface MainActivityModel {
    void checkVersionGuide(final Context context);
    void getPupopWindowData(final Context context, final MainActivityCallback.PopupWindowCallBack callback);
}
