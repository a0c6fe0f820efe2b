/*
 * Implements MainActivityModel with two requests. checkVersionGuide sends a fixed method name with
 * parameter "1" and reads the reply without calling back, and getPupopWindowData parses a popup
 * list and reports it through PopupWindowCallBack.
 */
package com.galdenor.zydoctor.model;

import android.content.Context;

import com.galdenor.zydoctor.entity.MainPopupBean;
import com.galdenor.zydoctor.intel.MainActivityCallback;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivityModelImpl implements MainActivityModel {
    /**
     * 检查版本引导页
     */
    @Override
    public void checkVersionGuide(final Context context) {
        RetrofitManager.getRetrofit().checkVersionGuide(context, "ddzy.chmedicine.doctor.guide.page", "1", NetConfig.TOKEN_URL, new ZyNetCallback<JSONObject>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, JSONObject t) {
                // optBoolean defaults access to true when the key is missing, and optInt gives 0
                // for a missing fee.
                boolean access = t.optBoolean("access", true);
                int firstFee = t.optInt("firstFee");
                int repeatFee = t.optInt("repeatFee");
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject t) {

            }
        });
    }

    /**
     * 获取首页泡泡窗
     * @param context
     * @param callback
     */
    @Override
    public void getPupopWindowData(final Context context, final MainActivityCallback.PopupWindowCallBack callback) {
        RetrofitManager.getRetrofit().popupWindow(context, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String t) {
              // Gson builds an ArrayList for a List type, so the cast holds; a JSON null body
              // parses to null, so popupwindowShow can receive null.
              ArrayList<MainPopupBean> datas = (ArrayList<MainPopupBean>) new Gson().fromJson(t, new TypeToken<List<MainPopupBean>>() {
                }.getType());
                // Popups are passed on only when the response is not from the cache; callback()
                // runs after every response, success or failure.
                if (!isCache && callback != null) {
                    callback.popupwindowShow(datas);
                }

                if(callback!=null){
                    callback.callback();
                }
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject t) {
                // callback is null-checked on both paths, so passing null is allowed.
                if(callback!=null){
                    callback.callback();
                }
            }
        });
    }


}
