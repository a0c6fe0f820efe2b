/*
 * Fetches one page of results for a dosage id through queryCY, parses the JSON into a
 * JSONObject_MAPBAPBean and passes it to the listener. connectNetwork saves its arguments in
 * fields so retryConnectNetwork can repeat the latest request.
 */
package com.galdenor.zydoctor.model;

import android.content.Context;

import com.galdenor.zydoctor.entity.JSONObject_MAPBAPBean;
import com.galdenor.zydoctor.intel.GenInter;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class MAPBAPModel {
    private Context context;
    private String dosageId;
    private int page;
    private int size;
    private GenInter.ObjectResult resultlistener;

    /**
     * Before any connectNetwork call the saved fields are null and 0, so a retry then sends those
     * values.
     */
    public void retryConnectNetwork() {
        connectNetwork(context, dosageId, page, size, resultlistener);
    }

    public void connectNetwork(Context context, String dosageId, int page, int size, final GenInter.ObjectResult resultlistener) {
        this.context = context;
        this.dosageId = dosageId;
        this.page = page;
        this.size = size;
        this.resultlistener = resultlistener;
        RetrofitManager.getRetrofit().queryCY(context, dosageId, page, size, new ZyNetCallback<String>() {

            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String t) {
                // Parsing happens only when a listener is set; with no listener both success and
                // failure are dropped.
                if (resultlistener != null) {
                    JSONObject_MAPBAPBean bean = (JSONObject_MAPBAPBean) JsonUtils.getInstanse().fromJson(t, new TypeToken<JSONObject_MAPBAPBean>() {
                    }.getType());
                    resultlistener.objectResult(bean);
                }
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject t) {
                if (resultlistener != null) {
                    resultlistener.onFaile();
                }
            }
        });
    }
}
