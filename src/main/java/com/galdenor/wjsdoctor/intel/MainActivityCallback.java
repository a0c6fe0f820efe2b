/*
 * Holds the callback the main screen's model uses to hand over parsed popup data and then let the
 * caller continue.
 */
package com.galdenor.wjsdoctor.intel;

import com.galdenor.wjsdoctor.bean.MainPopupBean;

import java.util.ArrayList;

public interface MainActivityCallback {
    public interface PopupWindowCallBack{
        /**广告图回调*/
        void popupwindowShow(ArrayList<MainPopupBean> jsonArrayPupopWindow);
        /**升级回调*/
        void callback();
    }
}
