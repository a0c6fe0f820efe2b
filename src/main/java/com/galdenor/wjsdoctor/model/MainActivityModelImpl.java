/*
 * Implements the main screen model on top of the shared Retrofit client. getPupopWindowData parses
 * the popup list, shows it only for fresh network data, and always lets the caller move on by
 * calling callback(). checkVersionGuide sends its request and reports nothing back to a caller.
 */
package com.galdenor.wjsdoctor.model;

import android.content.Context;

import com.galdenor.wjsdoctor.bean.MainPopupBean;
import com.galdenor.wjsdoctor.intel.MainActivityCallback;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivityModelImpl implements MainActivityModel {

    @Override
    public void checkVersionGuide(Context context) {
        RetrofitManager.getRetrofit().checkVersionGuide(context, "ddzy.chmedicine.doctor.guide.page",
                "1", NetConfig.TOKEN_URL, new ZyNetCallback<JSONObject>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, JSONObject response) {
                        boolean b = response.optBoolean("access", true);
                        int firstFee = response.optInt("firstFee");
                        int repeatFee = response.optInt("repeatFee");
                    }

                    @Override
                    public void onFail(boolean hasCache, int code, String message, JSONObject response) {

                    }
                });
    }

    @Override
    public void getPupopWindowData(Context context, final MainActivityCallback.PopupWindowCallBack callBack) {
        RetrofitManager.getRetrofit().popupWindow(context, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String s) {
                Gson gson = new Gson();
                // Gson builds an ArrayList for a List type by default, which is why assigning the
                // result to an ArrayList variable works at runtime.
                ArrayList<MainPopupBean> jsonArrayPupopWindow =  gson.fromJson(s, new TypeToken<List<MainPopupBean>>() {
                }.getType());
                // Cached responses (isCache true) do not show the popup, so it appears only for
                // data fresh from the network.
                if (!isCache && callBack != null) {
                    callBack.popupwindowShow(jsonArrayPupopWindow);
                }
                // callback() runs on success whether or not the popup was shown, and it also runs
                // from onFail, so the caller's next step is reached in every outcome.
                if(callBack!=null){
                    callBack.callback();
                }
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject response) {
                if(callBack!=null){
                    callBack.callback();
                }
            }
        });
    }
}
