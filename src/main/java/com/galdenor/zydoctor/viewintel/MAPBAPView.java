/*
 * What MAPBAPPresent drives on the ready-made drug screen: the catalogue list and its paging, the
 * chosen-drug panel with count and total price, and the loading, empty and retry states.
 */
package com.galdenor.zydoctor.viewintel;

import android.view.View;

import com.galdenor.zydoctor.entity.MAPBAPBean;

import java.util.List;

public interface MAPBAPView {
    void connectNetwork(int page);

    boolean hasAdapter();

    void setAdapter(List<MAPBAPBean> list);

    void setData(List<MAPBAPBean> list);

    void addAdapterData(List<MAPBAPBean> list);

    void setNotifyText(String text);

    void onHeadRefreshComplie();

    void onBottonRefreshComplie();

    void showLoadingView();

    void hideLoadingView();

    void showRetryView();

    void setRetryEvent(View retryView);

    void showNoMoreData();

    void showDrugEmtpyView();

    void setDrugNotEmtpyView();

    void showHasDataView();

    void showHoDataView();

    void refreshGWCView();

    void resetDrugList();

    void setDataTotlePrice(String price);

    void showSelectCount(String count);

    void hideSelectCount(int count);

    boolean hidePopLayout();
}
