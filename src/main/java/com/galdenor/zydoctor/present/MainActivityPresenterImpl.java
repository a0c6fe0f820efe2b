/*
 * Forwards main-screen requests to MainActivityModelImpl and turns the model's popup callbacks
 * into view calls. checkVersionGuide only delegates. With getPupopWindowData, the view shows the
 * home dialog when the model supplies popup items, and it checks for an app update when the model
 * calls callback().
 */
package com.galdenor.zydoctor.present;

import android.content.Context;

import com.galdenor.zydoctor.entity.MainPopupBean;
import com.galdenor.zydoctor.intel.MainActivityCallback;
import com.galdenor.zydoctor.model.MainActivityModel;
import com.galdenor.zydoctor.model.MainActivityModelImpl;
import com.galdenor.wjsdoctor.view.MainActivityView;

import java.util.ArrayList;

public class MainActivityPresenterImpl {

    private MainActivityView view;
    private MainActivityModel mainModel;

    public MainActivityPresenterImpl(MainActivityView view) {
        this.view = view;
        mainModel = new MainActivityModelImpl();
    }

    public void checkVersionGuide(Context context) {
        mainModel.checkVersionGuide(context);
    }

    public void getPupopWindowData(Context context) {
        mainModel.getPupopWindowData(context, new MainActivityCallback.PopupWindowCallBack() {
            @Override
            public void popupwindowShow(ArrayList<MainPopupBean> mainPopupBeanList) {
                view.showHomeDialog(mainPopupBeanList);
            }

            @Override
            public void callback() {
                view.checkApkUpade();
            }
        });
    }
}
