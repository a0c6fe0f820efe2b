/*
 * Handles WeChat's callback in a chain of steps: handleIntent passes the delivered intent to onReq
 * or onResp, onResp trades the authorization code with WeChat over Retrofit, and bind then sends
 * the unionid to the app server. Each branch of onReq, onResp and the two network callbacks ends
 * in finish(), so the screen closes once the result is known. The only state is api, created in
 * onCreate and reused in onNewIntent.
 */
package com.galdenor.zydoctor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.hyphenate.easeui.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The screen WeChat calls back with its answer to the bind request (SendAuth) sent from the "me"
 * tab and the WeChat chat card. The authorization code is exchanged with WeChat for the user's
 * unionid, which is bound to the doctor; the nickname the server answers is posted to
 * MineFragment.onEvent(String).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // false means the intent is not a WeChat callback; the screen then closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest callback when this screen is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests started by WeChat are not handled here; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Refused or cancelled in WeChat: nothing to bind.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
            finish();
            return;
        }
        // The authorization code from SendAuth.Resp is sent with the app id and secret to
        // WX_LOGIN_URL to get the JSON that holds unionid.
        RetrofitManager.getRetrofit().getWXOpenId("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", ((SendAuth.Resp) resp).code,
                NetConfig.WX_LOGIN_URL, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Starting from "" sends every bad outcome to the failure branch: a null
                        // body (the NullPointerException is caught), text that is not JSON, or an
                        // absent field, for which optString gives "".
                        String unionId = "";
                        try {
                            unionId = new JSONObject(response.body().string()).optString("unionid");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (unionId.isEmpty()) {
                            // Reuses the failure toast and finish; the null Throwable is never
                            // read.
                            onFailure(call, null);
                        } else {
                            bind(unionId);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToastUtils.toastTextCenter(WXEntryActivity.this, "绑定失败");
                        finish();
                    }
                });
    }

    private void bind(String unionId) {
        RetrofitManager.getRetrofit().bindWX(this, NetConfig.Methods.BIND_WX, unionId, NetConfig.TOKEN_URL,
                new ZyNetCallback<String>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, String nickName) {
                        // Posted as a plain String, so every subscriber for String events gets the
                        // nickname, not MineFragment alone.
                        EventBus.getDefault().post(nickName);
                        finish();
                    }

                    @Override
                    public void onFail(boolean hasCache, int code, String message, JSONObject json) {
                        // The server's own error message is shown before the screen closes.
                        ToastUtils.toastTextCenter(WXEntryActivity.this, message);
                        finish();
                    }
                });
    }
}
