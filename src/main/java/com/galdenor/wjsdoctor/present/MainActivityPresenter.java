/*
 * Declares the two main-screen actions a presenter must provide.
 */
package com.galdenor.wjsdoctor.present;

import android.content.Context;

public interface MainActivityPresenter {

    void checkVersionGuide(Context context);

    void getPupopWindowData(Context context);

}
