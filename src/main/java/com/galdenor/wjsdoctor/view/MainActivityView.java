/*
 * Main screen callbacks: start the APK update check and show home popups from a list.
 */
package com.galdenor.wjsdoctor.view;

import com.galdenor.zydoctor.entity.MainPopupBean;

import java.util.ArrayList;

public interface MainActivityView {
    //apk  检查更新
    void checkApkUpade();

    void showHomeDialog(ArrayList<MainPopupBean> mainPopuplist);
}
