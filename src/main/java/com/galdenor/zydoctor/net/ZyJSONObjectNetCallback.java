/*
 * Turns a raw JSON response into the onSuccess or onFail callbacks of ZyNetCallback. onResponse
 * reads the body of an HTTP 200 reply and passes it to checkData. checkData caches the body under
 * the MD5 of the request URL, then branches on the integer code field.
 */
package com.galdenor.zydoctor.net;

import com.galdenor.zydoctor.db.model.JSONCacheModel;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.utils.LogUtils;
import com.orhanobut.logger.Logger;
import com.elnora.utils.Md5Utils;

import java.net.HttpURLConnection;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public abstract class ZyJSONObjectNetCallback extends ZyNetCallback<JSONObject> {

    @Override
    public void checkData(boolean isCache, String value) {
        try {
            // Stored before parsing, so a body that later fails to parse or carries a non-zero
            // code is cached as well.
            JSONCacheModel.insert(ZyApplication.getContext(), Md5Utils.md5(getUrl()), getUrl(), value);
            Logger.d(value);
            JSONObject obj = new JSONObject(value);
            int code = obj.getInt("code");
            // Code 0 means success. Any other code goes to onFail with the server's msg; for
            // example, code 5 with msg "x" calls onFail with 5, "x" and the parsed object.
            if (code == 0) {
                onSuccess(isHasCache(), isCache, obj);
            } else {
                onFail(isHasCache(), code, obj.getString("msg"), obj);
            }
        } catch (Exception e) {
            LogUtils.logI(e.getMessage());
            // Reached on invalid JSON, a missing code or msg, a cache error, or an exception
            // thrown inside onSuccess or onFail, and reported as code -1 with an empty object.
            onFail(isHasCache(), -1, "数据解析失败", new JSONObject());
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Only status 200 is accepted; any other code, including other 2xx codes such as 204, is
        // reported as a failure.
        if (response == null || response.code() != HttpURLConnection.HTTP_OK) {
            onFailure(call, new HttpException(response));
            return;
        }
        try {
            // false marks the data as coming from the network rather than from the cache.
            checkData(false, response.body().string());
        } catch (Exception e1) {
            onFailure(call, e1);
        }
    }

}
