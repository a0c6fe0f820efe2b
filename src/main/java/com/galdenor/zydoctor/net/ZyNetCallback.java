/*
 * Turns the body of a Retrofit call into a typed result and hands it to a subclass through
 * onSuccess or onFail. The constructor reads the subclass's first generic argument into t, and
 * checkData uses it to decide how the "result" field is turned into T. onResponse reads the body
 * only for HTTP 200 and passes it to checkData. Every other outcome goes through onFailure, and so
 * does any error while reading the body. The caller sets url before the response arrives; it keys
 * the JSON cache. The caller may also set hasCache, which is passed unchanged into every onSuccess
 * and onFail call.
 */
package com.galdenor.zydoctor.net;

import com.galdenor.zydoctor.BuildConfig;
import com.galdenor.zydoctor.db.model.JSONCacheModel;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.google.gson.Gson;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.elnora.utils.Md5Utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ZyNetCallback<T> implements Callback<ResponseBody> {
    /**
     * Set by the caller and only passed through to the callbacks; nothing in this class reads it
     * to make a decision.
     */
    private boolean hasCache = false;
    private String url;
    /**
     * The resolved T. It is String, JSONObject, JSONArray, another concrete class, Object.class,
     * or null.
     */
    protected Type t;

    public ZyNetCallback() {
        // An environment type of 3 sets the logger to LogLevel.NONE, so the Logger calls below
        // print nothing in that build.
        if (BuildConfig.ENVIRONMENT_TYPE.intValue() == 3) {
            Logger.init("HTTP_" + this.getClass().getSimpleName()).logLevel(LogLevel.NONE);
        } else {
            Logger.init("HTTP_" + this.getClass().getSimpleName());
        }
        t = getModelClazz(this.getClass());
    }

    Type getModelClazz(Class<?> clazz) {
        return getGenericType(0, clazz);
    }

    /**
     * Only the direct superclass is inspected. For new ZyNetCallback<Foo>(){} it returns Foo. A
     * raw subclass gives Object.class. A generic argument such as List<Foo> is not a Class, so it
     * also gives Object.class.
     */
    private Type getGenericType(int index, Class<?> clazz) {
        Type genType = clazz.getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        if (!(index < params.length) || (index < 0)) {
            return null;
        }
        if (!(params[index] instanceof Class)) {
            return Object.class;
        }
        return params[index];
    }

    public void checkData(boolean isCache, String s) {
        try {
            // The raw body is stored under the MD5 of the URL before it is parsed, so responses
            // with a non-zero code are cached too.
            JSONCacheModel.insert(ZyApplication.getContext(), Md5Utils.md5(getUrl()), getUrl(), s);
            Gson gson = new Gson();
            JSONObject json = new JSONObject(s);
            int code = json.getInt("code");
            if (code == 0) {
                if (json.has("result")) {
                    T result;
                    // A null t is treated like String, so the raw "result" text is delivered.
                    if (t == null || t == String.class) {
                        onSuccess(hasCache, isCache, (T) json.getString("result"));
                    } else if (t == JSONObject.class) {
                        JSONObject object = json.getJSONObject("result");
                        onSuccess(hasCache, isCache, (T) object);
                    } else if (t == JSONArray.class) {
                        JSONArray object = json.getJSONArray("result");
                        onSuccess(hasCache, isCache, (T) object);
                    } else {
                        // Any other type goes through Gson, including Object.class, which is what
                        // raw or non-Class subclasses end up with.
                        result = gson.fromJson(json.getString("result"), t);
                        onSuccess(hasCache, isCache, result);
                    }
                } else {
                    // A success with no "result" delivers the whole body as the String, or
                    // otherwise whatever Gson makes from an empty string.
                    if (t == null || t == String.class) {
                        onSuccess(hasCache, isCache, (T) s);
                    } else {
                        T result = gson.fromJson("", t);
                        onSuccess(hasCache, isCache, result);
                    }
                }
            } else {
                // A non-zero code needs a "msg" key; if it is missing the exception is caught
                // below and reported through onFail.
                onFail(hasCache, code, json.getString("msg"), json);
            }
        } catch (Exception e) {
            // This also catches exceptions thrown inside onSuccess, the cache insert and getUrl.
            // They are all reported as code -1 with a parse-failure message.
            e.printStackTrace();
            onFail(hasCache, -1, "数据解析失败", new JSONObject());
        }
    }


    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Only 200 counts; a 201 or 204 is turned into an HttpException and handled by onFailure.
        if (response != null && response.code() == 200) {
            String s;
            try {
                s = response.body().string();
                Logger.d(s);
                checkData(false, s);
            } catch (Exception e) {
                this.onFailure(call, e);
            }
        } else {
            onFailure(call, new HttpException(response));
        }
    }


    public abstract void onSuccess(boolean hasCache, boolean isCache, T response);

    public abstract void onFail(boolean hasCache, int code, String msg, JSONObject json);


    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        // A message of exactly "Canceled" is only logged, so cancelling a call never reaches
        // onFail.
        if ("Canceled".equals(t.getMessage())) {
            Logger.e("网络请求取消");
        } else {
            Logger.e(t.getMessage());
            onFail(hasCache, -1, "网络状态不佳，请检查您的网络", new JSONObject());
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 本地有缓存时，hasCache返回true
     */
    public void setHasCache(boolean hasCache) {
        this.hasCache = hasCache;
    }

    /**
     * hasCache返回true时，表示本地有缓存
     */
    public boolean isHasCache() {
        return hasCache;
    }
}
