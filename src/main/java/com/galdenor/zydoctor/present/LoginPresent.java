/*
 * Logs a doctor in to the app server, then finishes two follow-up bindings before reporting back.
 * login posts the signed credentials synchronously and stores the returned profile in
 * SharedPreferences. It then runs the push-device binding on a ThreadUtils worker while it signs
 * in to the EMClient chat server, with retries. A CountDownLatch of two keeps login blocked until
 * both branches have counted down. The boolean fields carry their outcomes back, and testTime
 * times each phase for the log.
 */
package com.galdenor.zydoctor.present;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.galdenor.zydoctor.entity.LoginEntity;
import com.galdenor.zydoctor.intel.GenInter;
import com.galdenor.zydoctor.net.ApiService;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitConverterFactory;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.utils.CommonUtil;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.orhanobut.logger.Logger;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;
import com.elnora.utils.ApplicationUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class LoginPresent {
    /**
     * Start of the phase being timed. It is reset after the server login, so later log lines in
     * both bindings report time since that point.
     */
    private long testTime = 0;
    /**
     * Outcomes of the push binding and the chat login, cleared at the start of every login. Each
     * is written before its latch countDown, so the values read after latch.await() are the ones
     * the branches set.
     */
    boolean loginBindJPush, bindIm;

    /**
     * Blocks until the server answers and both bindings end, then calls result (when non-null)
     * whatever the binding outcomes are. A non-zero server code ends instead with an Exception
     * carrying the server's msg, and network or JSON failures propagate from the synchronous
     * steps.
     */
    public void login(final android.app.Activity context, final String mobile, final String pwd, final GenInter.NoValueResult result) throws IOException, JSONException, InterruptedException, Exception {
        loginBindJPush = false;
        bindIm = false;
        testTime = System.currentTimeMillis();
        // Base parameters plus method name and credentials; createSign below runs only after all
        // of them are in the map.
        Map<String, String> submap = NetConfig.getBaseParams(context);
        submap.put(NetConfig.Params.method, "ddzy.chmedicine.doctor.login");
        submap.put(NetConfig.Params.mobile, mobile);
        submap.put(NetConfig.Params.pwd, pwd);

        // A new Retrofit and OkHttpClient are built on every call; nothing is kept between logins.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(RetrofitConverterFactory.create(ZyApplication.gson))
                .baseUrl(NetConfig.URL_HOST)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(new OkHttpClient())
                .build();
        CommonUtil.createSign("ddzy.chmedicine.doctor.login", submap);
        Call<ResponseBody> stringCall = retrofit.create(ApiService.class).requestPost(NetConfig.NO_TOKEN_URL, submap);
        // execute() runs the request on the current thread, so login blocks here until the server
        // replies.
        Response<ResponseBody> response = stringCall.execute();
        ResponseBody body = response.body();
        JSONObject object = new JSONObject(body.string());
        // Only code 0 counts as success; any other code goes to the throw at the end.
        if (object.getInt("code") == 0) {
            JSONObject jsonObject = object.getJSONObject("result");
            Type type = new TypeToken<LoginEntity>() {
            }.getType();
            final LoginEntity entity = ZyApplication.gson.fromJson(jsonObject.toString(), type);
            // When the result parses to null, nothing is stored and nothing is reported to
            // TCAgent.
            if (entity != null) {
                TCAgent.onLogin(entity.userId, TDAccount.AccountType.REGISTERED, entity.name);
                // These writes happen before the binding task starts, so that task's TOKEN_URL
                // request is sent only after this login's token is saved.
                SharedPreferencesHelper.setString(context, SharedPreferencesHelper.Field.TOKEN, entity.token);
                SharedPreferencesHelper.setString(context, SharedPreferencesHelper.Field.USER_NAME, entity.name);
                SharedPreferencesHelper.setString(context, SharedPreferencesHelper.Field.USER_PHONE, entity.mobile);
                SharedPreferencesHelper.setString(context, SharedPreferencesHelper.Field.USER_ID, entity.userId);
                SharedPreferencesHelper.setString(context, SharedPreferencesHelper.Field.IM_ID, entity.imId);
                SharedPreferencesHelper.setInt(context, SharedPreferencesHelper.Field.FUNC_FLAG, entity.funcFlag);
                SharedPreferencesHelper.setInt(context, SharedPreferencesHelper.Field.QUALIFICATION_STATUS, entity.status);
            }

            Logger.t("wjs_login_tag").i("登陆自己服务器耗时" + (System.currentTimeMillis() - testTime) + "ms");
            testTime = System.currentTimeMillis();
            // Two counts: one released by the push-binding task, one by the chat branch (on chat
            // login success, on a failed logout, or once chat retries run out).
            final CountDownLatch latch = new CountDownLatch(2);
            // Push binding runs on a worker thread while the chat login goes ahead here in
            // parallel.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Exceptions are caught, and countDown() runs in finally so that any
                        // exception thrown here still releases the login.
                        loginBindJPush = bindToken2PushId(context, entity.imId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    } finally {
                        latch.countDown();
                    }
                }
            });
            // An earlier chat session is logged out first, and the new chat login starts only from
            // that logout's onSuccess.
            if (EMClient.getInstance().isLoggedInBefore()) {
                Logger.t("wjs_login_tag").i("--------------------以前登录聊天服务器已经成功！退出登录,重新登录");
                EMClient.getInstance().logout(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        Logger.t("wjs_login_tag").i("退出登录环信成功！");
                        // Passing 10 and 10 gives one first attempt plus up to ten retries; see
                        // loginInHuanxin.
                        loginInHuanxin(context, latch, entity, 10, 10);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // A failed logout releases the chat count without trying to log in, so
                        // bindIm stays false.
                        latch.countDown();
                        TCAgent.onError(context, new Exception("退出登录环信失败！"));
                        Logger.t("wjs_login_tag").i("退出登录环信失败！");
                        Logger.e(message);
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                        Logger.t("wjs_login_tag").i("正在退出登陆环信服务器！");
                    }
                });

            } else {
                loginInHuanxin(context, latch, entity, 10, 10);
            }
            // No timeout: this returns only after both branches have counted down.
            latch.await();
            Logger.t("wjs_login_tag").i("loginBindJPush:" + loginBindJPush + " bindIm:" + bindIm);
            // All four flag combinations take the same action, so the callback fires on any
            // binding outcome; the flags only reach the log line above.
            if (loginBindJPush && bindIm) {
                if (result != null) {
                    result.callback();
                }
            } else if (loginBindJPush && !bindIm) {
                if (result != null) {
                    result.callback();
                }
            } else if (!loginBindJPush && bindIm) {
                if (result != null) {
                    result.callback();
                }
            } else {
                if (result != null) {
                    result.callback();
                }
            }

        } else {//登陆失败
            // The server's msg becomes the exception message, and the timing log below is skipped.
            throw new Exception(object.getString("msg"));
        }
        Logger.t("wjs_login_tag").i("修改耗时" + (System.currentTimeMillis() - testTime));
    }

    /**
     * Logs in to EMClient with entity.imId and retries on error by calling itself from the
     * callback. retryCount stays at the starting total while retryCountTmp counts down: from
     * 10/10, errors lead to calls with 9, 8, down to 0, eleven attempts in all, and an error at 0
     * releases the latch. Success also releases it.
     */
    private void loginInHuanxin(final Context context, final CountDownLatch latch, final LoginEntity entity, final int retryCount, final int retryCountTmp) {
        // The attempt number comes from the gap between the counters: at retryCountTmp 9 this logs
        // attempt 1, at 0 it logs attempt 10.
        if (retryCount > retryCountTmp) {
            Logger.t("wjs_login_tag").i("第" + (retryCount - retryCountTmp) + "次尝试重新登陆");
        }

        EMClient.getInstance().login(entity.imId, "YOUR_IM_PASSWORD", new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                Logger.t("wjs_login_tag").i("登录环信服务器成功！登陆耗时" + (System.currentTimeMillis() - testTime) + "ms");
                // Marks the doctor as online in preferences before the latch is released.
                SharedPreferencesHelper.setBoolean(context, SharedPreferencesHelper.Field.IS_OFFLINE, false);
                bindIm = true;
                // The latch is released before groups and conversations are loaded, so login can
                // return while this callback is still loading them.
                latch.countDown();
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Logger.t("wjs_login_tag").i("初始化环信耗时" + (System.currentTimeMillis() - testTime) + "ms");
            }

            @Override
            public void onProgress(int progress, String status) {
                Logger.t("wjs_login_tag").i("正在登录环信服务器！");
            }

            @Override
            public void onError(int code, String message) {
                // Each failed attempt is reported to TCAgent and logged with the error message
                // before the next attempt starts.
                if (retryCountTmp > 0) {
                    TCAgent.onError(context, new Exception("登录环信服务器失败！失败码" + message));
                    Logger.t("wjs_login_tag").i("登录环信服务器失败！失败码" + message);
                    loginInHuanxin(context, latch, entity, retryCount, retryCountTmp - 1);
                } else {
                    // retries used up: release the waiting login
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Registers this device's push registration id with the server and returns whether the server
     * replied with code 0. The id comes from preferences, with JPushInterface as the fallback when
     * the stored one is empty; it is sent even if still empty. JSON and IO errors propagate to the
     * calling task.
     */
    private boolean bindToken2PushId(Context context, String imId) throws JSONException, IOException {
        String registrationId = SharedPreferencesHelper.getString(context, SharedPreferencesHelper.Field.REGISTRATION_ID, "");
        if (TextUtils.isEmpty(registrationId)) {
            registrationId = JPushInterface.getRegistrationID(context);
        }
        Map<String, String> submap = NetConfig.getBaseParams(context);
        submap.put(NetConfig.Params.method, "ddzy.chmedicine.doctor.collect.devinfo");
        // The push registration id travels in the imei parameter.
        submap.put(NetConfig.Params.imei, registrationId);
        submap.put(NetConfig.Params.versionName, String.valueOf(ApplicationUtils.getVersionName(ZyApplication.getContext())));
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(RetrofitConverterFactory.create(ZyApplication.gson))
                .baseUrl(NetConfig.URL_HOST)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(new OkHttpClient())
                .build();
        CommonUtil.createSign("ddzy.chmedicine.doctor.collect.devinfo", submap);
        // Sent to TOKEN_URL, unlike the login itself, which uses NO_TOKEN_URL.
        Call<ResponseBody> stringCall = retrofit.create(ApiService.class).requestPost(NetConfig.TOKEN_URL, submap);
        Response<ResponseBody> response = stringCall.execute();
        ResponseBody body = response.body();
        JSONObject object = new JSONObject(body.string());
        int code = object.getInt("code");
        if (code == 0) {
            // The alias is set, with sequence 1, only when there is a non-empty id to set.
            if (!TextUtils.isEmpty(registrationId)) {
                JPushInterface.setAlias(context, 1, registrationId);
            }
            Logger.t("wjs_login_tag").i("绑定极光推送成功！绑定耗时:" + (System.currentTimeMillis() - testTime) + "ms");
            return true;
        } else {
            // Failures are reported to TCAgent with the server code, and the login still goes on
            // with loginBindJPush false.
            TCAgent.onError(context, new Exception("绑定极光推送失败！失败码" + code));
            Logger.t("wjs_login_tag").i("绑定极光推送失败！失败码" + code);
            return false;
        }
    }
}
