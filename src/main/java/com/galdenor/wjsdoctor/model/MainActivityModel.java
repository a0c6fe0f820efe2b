/*
 * Contract for the main screen's network work: the guide-page check and fetching popup data.
 */
package com.galdenor.wjsdoctor.model;

import android.content.Context;

import com.galdenor.wjsdoctor.intel.MainActivityCallback;

public interface MainActivityModel {
    void checkVersionGuide(Context context);
    void getPupopWindowData(Context context,final MainActivityCallback.PopupWindowCallBack callBack);
}
