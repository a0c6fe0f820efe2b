/*
 * Presenter for a paged item list and a selection basket. connectNetwork asks MAPBAPModel for a
 * page and, by mode (10001 pull-down refresh, 10002 pull-up load more, anything else a first
 * load), replaces, appends or empties the view's list and ends the matching refresh.
 * handleMAPBAPItem keeps beanList of distinct selected items plus running totals of price and tap
 * count, and clearMAPBAPItem resets all three together. Every change is pushed to MAPBAPView at
 * once.
 */
package com.galdenor.zydoctor.present;

import android.content.Context;

import com.galdenor.zydoctor.entity.JSONObject_MAPBAPBean;
import com.galdenor.zydoctor.entity.MAPBAPBean;
import com.galdenor.zydoctor.intel.GenInter;
import com.galdenor.zydoctor.model.MAPBAPModel;
import com.galdenor.zydoctor.utils.UIUtil;
import com.galdenor.zydoctor.viewintel.MAPBAPView;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MAPBAPPresent {

    private MAPBAPModel model;
    /**
     * Sum of getPrice() over every counted add minus every counted remove; it is never recomputed
     * from beanList.
     */
    private float totlePrice = 0;
    /**
     * Counts add and remove taps, not distinct items, so one item added three times counts 3.
     */
    private int totleCount = 0;
    /**
     * Distinct selected items, matched by equals through contains and indexOf.
     */
    private List<MAPBAPBean> beanList = new ArrayList<>();
    private MAPBAPView view;

    public MAPBAPPresent(MAPBAPView view) {
        this.view = view;
        model = new MAPBAPModel();
        // The basket starts empty, so the no-data view shows from the start.
        this.view.showHoDataView();
    }

    public void retryConnectNetwork() {
        model.retryConnectNetwork();
    }

    public void connectNetwork(final int mode, final Context context, String clinicId, int selectPageNum, int pagerSize) {
        model.connectNetwork(context, clinicId, selectPageNum, pagerSize, new GenInter.ObjectResult() {
            @Override
            public void objectResult(Object obj) {
                // Loading is hidden first, whatever the result.
                view.hideLoadingView();
                // A null result is treated as an empty list. It skips the memo but still
                // completes the refresh.
                if (obj == null) {
                    view.showDrugEmtpyView();
                    if (mode == 10001) {//下拉
                        view.onHeadRefreshComplie();
                    } else if (mode == 10002) {//上拉
                        view.onBottonRefreshComplie();
                    }
                    return;
                }
                // A non-null result must be a JSONObject_MAPBAPBean; its memo is shown even when
                // its list is empty.
                JSONObject_MAPBAPBean objectMAPBAPBean = (JSONObject_MAPBAPBean) obj;
                String memo = objectMAPBAPBean.getMemo();
                view.setNotifyText(memo);
                List<MAPBAPBean> becanList = objectMAPBAPBean.getList();
                // Null and empty lists both go to the empty branch.
                if (becanList != null && becanList.size() > 0) {
                    if (mode == 10001) {//下拉
                        // Pull-down reuses an existing adapter when there is one; the default mode
                        // always sets a new one.
                        if (view.hasAdapter()) {
                            view.setData(becanList);
                        } else {
                            view.setAdapter(becanList);
                        }
                        view.setDrugNotEmtpyView();
                        view.onHeadRefreshComplie();
                    } else if (mode == 10002) {//上拉
                        view.addAdapterData(becanList);
                        view.onBottonRefreshComplie();
                    } else {//默认
                        view.setAdapter(becanList);
                        view.setDrugNotEmtpyView();
                        view.onHeadRefreshComplie();
                    }
                } else {
                    view.hideLoadingView();
                    if (mode == 10001) {//下拉
                        view.showDrugEmtpyView();
                        view.onHeadRefreshComplie();
                    } else if (mode == 10002) {//上拉
                        // An empty page on pull-up keeps the current list and reports that there
                        // is no more data, without calling onBottonRefreshComplie.
                        ToastUtils.toastTextCenter(context, "没有更多药品了");
                        view.showNoMoreData();
                    } else {
                        view.showDrugEmtpyView();
                    }
                }
            }

            @Override
            public void onFaile() {
                view.hideLoadingView();
                if (mode == 10001) {//下拉
                    view.onHeadRefreshComplie();
                } else if (mode == 10002) {//上拉
                    view.onBottonRefreshComplie();
                }
                view.showRetryView();
            }
        });
    }

    /**
     * 处理喷巴帮加入
     */
    public void handleMAPBAPItem(MAPBAPBean bean) {
        //商品加入SKU
        if (bean.isAdd()) {
            // Once 99 distinct items are held, every further add is ignored, including adds for
            // items already in the list.
            if (beanList.size() >= 99) return;//SKU个数已达99
            if (!beanList.contains(bean)) {
                beanList.add(bean);
                view.refreshGWCView();
            } else {
                // A repeated add only updates the stored item's num from the incoming bean; the
                // list size stays the same.
                beanList.get(beanList.indexOf(bean)).setNum(bean.getNum());
            }
            // Every kept add, including the one that brings the list to 99 SKUs, is added to
            // the totals.
            if (beanList.size() > 99) return;//SKU个数超过99
            // Example: adding an item priced 2.5 twice keeps one list entry but gives totlePrice
            // 5.0 and totleCount 2.
            totlePrice += bean.getPrice();
            totleCount++;
            view.setDataTotlePrice("" + UIUtil.float2Money(totlePrice));
            if (beanList.size() > 0) {
                // Above 99 taps, the count badge shows "..." instead of a number.
                if (totleCount <= 99) {
                    view.showSelectCount(totleCount + "");
                } else {
                    view.showSelectCount("...");
                }
                view.showHasDataView();
            } else {
                view.hideSelectCount(totleCount);
            }
        } else {//SKU退出
            // With an empty basket, a remove changes nothing.
            if (beanList.size() <= 0) return;//没有SKU
            // The item leaves the list only when its num is 0 or below; otherwise it stays with
            // its lower num.
            if (beanList.contains(bean) && bean.getNum() <= 0) {
                beanList.remove(bean);
                view.refreshGWCView();
            }
            // The totals drop on every remove that passes the empty check, whether or not the item
            // was in the list.
            totlePrice -= bean.getPrice();
            totleCount--;
            view.setDataTotlePrice("" + UIUtil.float2Money(totlePrice));
            // Emptying the list hides the badge and returns to the no-data view.
            if (beanList.size() <= 0) {
                view.hideSelectCount(totleCount);
                view.showHoDataView();
            } else {
                if (totleCount <= 99) {
                    view.showSelectCount(totleCount + "");
                } else {
                    view.showSelectCount("...");
                }
            }
        }
    }

    /**
     * 清除喷巴帮所有数据
     */
    public void clearMAPBAPItem(){
        // Totals and list are reset together so the badge, the price and the list stay in step.
        totlePrice = 0;
        totleCount = 0;
        beanList.clear();
        view.resetDrugList();
        view.hideSelectCount(totleCount);
        view.setDataTotlePrice("0");
        view.showHoDataView();
        view.hidePopLayout();
    }

    public List<MAPBAPBean> getBeanList() {
        // Returns the same list object this presenter edits.
        return beanList;
    }

    /**
     * 处理喷巴帮
     * @param bean
     */
    public void margeMAPBAPItem(MAPBAPBean bean){

    }

    /**
     * 将List的结构改成Map结构
     * @return 喷巴帮Map
     */
    public Map<Integer,MAPBAPBean> createMap(){
        // Keyed by getSkuId(); if two entries shared a sku id, the later one in list order would
        // win.
        Map<Integer,MAPBAPBean> mapbapMap = new HashMap<>();
        for (int i = 0; i < beanList.size(); i++) {
            MAPBAPBean mapbapBean = beanList.get(i);
            mapbapMap.put(mapbapBean.getSkuId(),mapbapBean);
        }
        return mapbapMap;
    }
}
