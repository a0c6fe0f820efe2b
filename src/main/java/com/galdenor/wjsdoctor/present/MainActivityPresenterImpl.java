/*
 * Implements MainActivityPresenter by passing each call to a MainActivityModelImpl created with
 * the presenter and relaying the model's callbacks to the view. The version-guide check takes no
 * callback. Popup data returns either as a list for the home dialog or as a plain callback, which
 * makes the view run its app-update check.
 */
package com.galdenor.wjsdoctor.present;

import android.content.Context;

import com.galdenor.wjsdoctor.bean.MainPopupBean;
import com.galdenor.wjsdoctor.intel.MainActivityCallback;
import com.galdenor.wjsdoctor.model.MainActivityModel;
import com.galdenor.wjsdoctor.model.MainActivityModelImpl;
import com.galdenor.wjsdoctor.view.MainActivityView;

import java.util.ArrayList;

public class MainActivityPresenterImpl implements MainActivityPresenter {

    private MainActivityView view;
    private MainActivityModel mainModel = new MainActivityModelImpl();

    public MainActivityPresenterImpl(MainActivityView view) {
        this.view = view;
    }

    @Override
    public void checkVersionGuide(Context context) {
        mainModel.checkVersionGuide(context);
    }

    @Override
    public void getPupopWindowData(Context context) {
        mainModel.getPupopWindowData(context, new MainActivityCallback.PopupWindowCallBack() {
            @Override
            public void popupwindowShow(ArrayList<MainPopupBean> mainPopupBean) {
                view.showHomeDialog(mainPopupBean);
            }
            @Override
            public void callback() {
                view.checkApkUpade();
            }
        });
    }
}
