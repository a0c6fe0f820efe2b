/*
 * Stand-in for WeChat's sign-in service, written for this project: GET /sns/oauth2/access_token
 * takes a one-time code that Store.wechatAuthorize gave for one of WeChat's users (the seed's
 * wechatUsers) and answers that user's openid and unionid, or WeChat's invalid-code error.
 */
package com.galdenor.zydoctor.stub.server;

import com.google.gson.JsonObject;

import java.util.UUID;

final class WeChatApi {

    private WeChatApi() {
    }

    static JsonObject accessToken(Store st, String code) {
        String unionId = st.wechatCodes.remove(code);
        JsonObject user = unionId == null ? null : Store.find(st.wechatUsers, "unionid", unionId);
        if (user == null) return Api.obj("errcode", 40029, "errmsg", "invalid code");
        return Api.obj("access_token", UUID.randomUUID().toString(), "expires_in", 7200, "openid", Api.s(user, "openid"),
                "scope", "snsapi_userinfo", "unionid", unionId);
    }
}
