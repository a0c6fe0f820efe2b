/*
 * Sends the app's API requests through one lazily built Retrofit stack. Most public methods start
 * from NetConfig.getBaseParams, add the API method name and their own fields, and hand the map to
 * basePostRequest or baseUploadRequest. These helpers sign the map with CommonUtil.createSign and
 * build the call against a relative URL. They then either enqueue it or, when NetUtils.hasNet is
 * false, report a NetworkErrorException to the callback at once. For a fixed set of method names,
 * basePostRequest first reads a stored JSON reply and hands it to the callback before the network
 * reply. The static retrofit field must be set by init, through getRetrofit or getApiService,
 * before any request method runs.
 */
package com.galdenor.zydoctor.net;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;

import com.galdenor.zydoctor.db.bean.JSONCache;
import com.galdenor.zydoctor.db.model.JSONCacheModel;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.activity.AnnouncementActivity;
import com.galdenor.zydoctor.utils.CommonUtil;
import com.galdenor.zydoctor.utils.NetUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.elnora.utils.ApplicationUtils;
import com.elnora.utils.Md5Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * All fields are static, so every instance, including the one handed out by getRetrofit, sends
 * through the same Retrofit. The instance methods keep no state of their own and differ only in
 * which keys they put into the parameter map and which method name and URL they pass on.
 */
public class RetrofitManager {
    /**
     * Service proxy built once in init and returned by getApiService. The request helpers below do
     * not use it; they create a fresh proxy from retrofit on each call.
     */
    private static ApiService apiService;
    /**
     * Set only by init. The request helpers read this field directly, so init must have run,
     * through getRetrofit or getApiService, before any instance method sends a request.
     */
    private static Retrofit retrofit;
    /**
     * Instance returned by getRetrofit; it is created in the same init run as retrofit, so after
     * init both are non-null together.
     */
    private static RetrofitManager mRetrofitManager;

    /**
     * Returns the shared instance, running init first when retrofit or the instance is still null.
     * After init both fields are set, so the recursive call takes the first branch and returns; if
     * init throws, the exception leaves this method before any recursion.
     */
    public static RetrofitManager getRetrofit() {
        if (retrofit != null && mRetrofitManager != null) {
            return mRetrofitManager;
        } else {
            init();
        }
        return getRetrofit();
    }

    /**
     * Builds the Retrofit stack and the shared instance. Being static synchronized, concurrent
     * callers run it one after another, and each run replaces all three static fields with new
     * objects.
     */
    private static synchronized void init() {
        Gson gson = new Gson();
        Executors.newCachedThreadPool();
        // Replies go through RetrofitConverterFactory with a plain Gson. Relative URLs given to
        // ApiService resolve against NetConfig.URL_HOST. The RxJava2 adapter lets service methods
        // return reactive types such as the one uploadDoctorSignature subscribes to.
        retrofit = new Retrofit.Builder()
                .addConverterFactory(RetrofitConverterFactory.create(gson))
                .baseUrl(NetConfig.URL_HOST)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(new OkHttpClient()).build();
        mRetrofitManager = new RetrofitManager();
        // Created last so the proxy belongs to the Retrofit built just above.
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Same lazy pattern as getRetrofit: if retrofit or apiService is null, init runs and the
     * recursive call then returns the newly created proxy.
     */
    public static ApiService getApiService() {
        if (retrofit != null && apiService != null) {
            return apiService;
        } else {
            init();
        }
        return getApiService();
    }

    /**
     * 获取短信验证码
     */
    public void getSmsCode(Context paramContext, String paramString1,
                           String paramString2, String paramString3, ZyNetCallback callback) {
        // paramString1 is the API method name; it is put into the map and also passed to
        // basePostRequest as the name to sign with and to match for caching. paramString2 is the
        // relative URL, and paramString3 is sent as the mobile number.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.mobile, paramString3);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 注册
     */
    public void register(Context paramContext, String paramString1,
                         String paramString2, String paramString3, String paramString4,
                         String paramString5, ZyNetCallback callback) {

        // Same argument layout as getSmsCode, with paramString4 as the password and paramString5
        // as the SMS code; source is always the literal ANDROID.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.mobile, paramString3);
        localHashMap.put(NetConfig.Params.pwd, paramString4);
        localHashMap.put(NetConfig.Params.smsCode, paramString5);
        localHashMap.put(NetConfig.Params.source, "ANDROID");
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * Sends the phone number and password under the mobile and pwd keys; paramString1 is the
     * method name and paramString2 the relative URL.
     */
    public void login(Context paramContext, String paramString1,
                      String paramString2, String phoneNumber, String pwds, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.mobile, phoneNumber);
        localHashMap.put(NetConfig.Params.pwd, pwds);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 获取剂型
     */
    public void getDrugType(Context paramContext, String paramString1, String paramString2, String paramString3, ZyNetCallback callback) {
        // The caller's dosage type string goes under dosageType; nothing else is added besides the
        // base parameters and the method name.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.dosageType, paramString3);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 根据剂型搜索药品
     */
    public void getDrugs(Context paramContext, String paramString1,
                         String paramString2, String drugName, String shopId, int dosageId, ZyNetCallback callback) {
        // drugName is sent under the code key, not a name key. dosageId is turned into text, so 0
        // is sent as "0". shopId is added only when it is neither null nor empty; otherwise the
        // key is absent.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.code, drugName);
        localHashMap.put(NetConfig.Params.dosageId, dosageId+"");
        if (!TextUtils.isEmpty(shopId))
            localHashMap.put(NetConfig.Params.shopId, shopId);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 查相克
     */
    public void findIncompatibility(Context paramContext, String paramString1,
                                    String paramString2, String paramString3,
                                    ZyNetCallback callback) {
        // paramString3 goes under param as given, without the URL encoding that baseUploadRequest
        // applies to the same key.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.param, paramString3);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 查超量
     */
    public void checkExcess(Context paramContext, String paramString1,
                            String paramString2, String paramString3, ZyNetCallback callback) {
        // Same shape as findIncompatibility, differing only in the method name and URL the caller
        // supplies.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.param, paramString3);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 获取品牌信息
     */
    public void getBrandInfo(Context paramContext, String paramString1,
                             String paramString2, String paramString3, int type, ZyNetCallback callback) {
        // type is sent as text, and version is fixed to "2.0" on every call.
        Map<String, String> localHashMap = NetConfig
                .getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.param, paramString3);
        localHashMap.put(NetConfig.Params.type, String.valueOf(type));
        localHashMap.put(NetConfig.Params.version, "2.0");
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 查询是否超量
     */
    public void checkWeight(Context paramContext, String paramString1,
                            String paramString2, String paramString3,
                            String paramString4, String paramString5, ZyNetCallback callback) {
        // The three caller strings go under number, weight and drug_type, in the order of the
        // parameters.
        Map<String, String> localHashMap = NetConfig
                .getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.number, paramString3);
        localHashMap.put(NetConfig.Params.weight, paramString4);
        localHashMap.put(NetConfig.Params.drug_type, paramString5);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 获取默认设置信息
     */
    public void requestDefaultSetup(Context paramContext, String paramString1,
                                    String paramMethod, ZyNetCallback callback) {
        // Unlike most methods here, the first string is the relative URL and paramMethod is the
        // method name. Swapping them would sign with the URL and post to the method name.
        Map<String, String> localHashMap = NetConfig
                .getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramMethod);
        basePostRequest(localHashMap, paramMethod, paramString1, callback);
    }

    /**
     * 获取该患者问诊记录
     */
    public void requestInquirySheet(Context paramContext,
                                    String paramString1, String paramString2, String patientId, ZyNetCallback<String> callback) {
        // Here paramString2 is the method name and paramString1 the relative URL, the reverse of
        // the usual order.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString2);
        localHashMap.put(NetConfig.Params.patientId, patientId);
        basePostRequest(localHashMap, paramString2, paramString1, callback);
    }

    /**
     * 图片文字上传
     */
    public void upLoad(Context paramContext, String paramString1,
                       String paramString2, Map<String, RequestBody> map,
                       String paramString3, String paramString4, ZyNetCallback callback) {
        // paramString1 is the upload URL and paramString2 the method name. The text fields go in
        // localHashMap and the file bodies in map, and baseUploadRequest URL-encodes the param
        // value before sending.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString2);
        localHashMap.put(NetConfig.Params.param, paramString3);
        localHashMap.put(NetConfig.Params.type, paramString4);
        baseUploadRequest(paramString1, paramString2, map, localHashMap, callback);
    }

    public void upLoadDoctorSignature(Context context, String url, String method, Map<String, RequestBody> map,
                                      String param, ZyNetCallback callback) {
        // The caller's param is sent under presId, and the files in map go as multipart parts
        // alongside the signed text fields.
        Map<String, String> localHashMap = NetConfig.getBaseParams(context);
        localHashMap.put(NetConfig.Params.method, method);
        localHashMap.put(NetConfig.Params.presId, param);
        baseUploadRequest(url, method, map, localHashMap, callback);
    }

    /**
     * 通过id获取处方具体信息
     */
    public void getPrescriptionDetail(Context paramContext, String paramString1, String paramString2, String presId, ZyNetCallback callback) {
        // presId identifies the prescription. When the caller passes the prescription detail
        // method name, it matches a cached case in basePostRequest, so a stored reply reaches the
        // callback before the network one.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.presId, presId);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 获取科室或疾病列表
     */
    public void getSectorOrDiseaseList(Context paramContext,
                                       String paramString1, String paramString2, ZyNetCallback callback) {
        // Only the base parameters and the method name are sent; which list comes back depends on
        // the method name the caller passes.
        Map<String, String> localHashMap = NetConfig
                .getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 获取医生职称
     */
    public void getTitleList(Context paramContext, String paramString1, String paramString2, ZyNetCallback callback) {
        // Same body as getSectorOrDiseaseList; the two differ only in the method name and URL the
        // caller gives.
        Map<String, String> localHashMap = NetConfig
                .getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 获取用户信息
     */
    public Call getUserInfo(Context paramContext,
                            String paramString1, String paramString2, ZyNetCallback callback) {
        // Returns the Call from basePostRequest so the caller can cancel it. By then it has
        // already been enqueued, or it has already failed through the callback when there was no
        // network.
        Map<String, String> localHashMap = NetConfig
                .getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        return basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 提交用户信息
     */
    public void commitUserInfo(Context paramContext,
                               String paramString1, int type, String key, String paramString2, String extraKey, String extraValue, String url, ZyNetCallback callback) {
        // type is sent as text. extraKey and extraValue are added only when extraKey is non-empty.
        // key is put afterwards, so if key equals extraKey, paramString2 replaces extraValue:
        // extraKey "a" with "1" and key "a" with "2" sends a=2.
        Map<String, String> localHashMap = NetConfig
                .getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.type, String.valueOf(type));
        if (!TextUtils.isEmpty(extraKey))
            localHashMap.put(extraKey, extraValue);
        localHashMap.put(key, paramString2);
        basePostRequest(localHashMap, paramString1, url, callback);
    }

    /**
     * 提交医生地址
     */
    public void commitAddressInfo(Context paramContext,
                                  String paramString1, String province, String city,
                                  String paramString2, String url, ZyNetCallback callback) {
        // type is fixed to 3 here; province, city and paramString2 go under provinceName, cityName
        // and regionName.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.type, String.valueOf(3));
        localHashMap.put(NetConfig.Params.provinceName, province);
        localHashMap.put(NetConfig.Params.cityName, city);
        localHashMap.put(NetConfig.Params.regionName, paramString2);
        basePostRequest(localHashMap, paramString1, url, callback);
    }

    /**
     * 获取认证信息
     */
    public void getAuthInfo(Context paramContext, String paramString1,
                            String paramString2, ZyNetCallback callback) {
        // No fields beyond the base parameters and the method name.
        Map<String, String> localHashMap = NetConfig
                .getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 获取主页数据
     */
    public void requestHomeData(Context paramContext, String paramString1, int paramInt1, String paramString3,
                                String paramString2, ZyJSONObjectNetCallback callback) {
        // paramInt1 is the page number, sent as text, and paramString3 the row count per page. The
        // ZyJSONObjectNetCallback is passed on where basePostRequest expects a ZyNetCallback.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.rows, paramString3);
        localHashMap.put(NetConfig.Params.page, String.valueOf(paramInt1));
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 获取处方列表
     */
    public void requestPrescriptionList(Context paramContext,
                                        String paramString1, int paramInt1, String paramString3,
                                        String type, String msg, String paramString2, ZyJSONObjectNetCallback callback) {
        // userType is always "1"; type and msg are sent as listType and keyword, with page and
        // rows set as in requestHomeData.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.rows, paramString3);
        localHashMap.put(NetConfig.Params.page, String.valueOf(paramInt1));
        localHashMap.put(NetConfig.Params.userType, "1");
        localHashMap.put(NetConfig.Params.listType, type);
        localHashMap.put(NetConfig.Params.keyword, msg);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 获取地址
     */
    public void requestAddress(Context paramContext, String paramString1,
                               int type, int id, String paramString2, ZyNetCallback callback) {
        // The int named type is sent as provinceId and id as cityId, both as text; type 11 and id
        // 0 give provinceId=11 and cityId=0.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.provinceId, String.valueOf(type));
        localHashMap.put(NetConfig.Params.cityId, String.valueOf(id));
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 设置是否隐藏价格金额
     */
    public void setHideStatus(Context paramContext, String paramString1, String type, String paramString3, String paramString2, ZyNetCallback callback) {
        // The argument named type carries the prescription id and is sent under presId;
        // paramString3 goes under priceHide.
        Map<String, String> localHashMap = NetConfig
                .getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.presId, type);
        localHashMap.put(NetConfig.Params.priceHide, paramString3);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * The argument named type is sent as presId, and nothing else is added.
     */
    public void getPreQRCode(Context paramContext, String paramString1, String type, String paramString2, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig
                .getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.presId, type);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 获取患者
     */
    public void getPatientList(Context paramContext,
                               String paramString1, String paramString2, ZyNetCallback callback) {
        // Only the base parameters and the method name are sent; no paging fields are added.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 获取单个患者详细
     */
    public void getPatientDetail(Context paramContext,
                                 String paramString1, String patientId, int type, int row, String uri, ZyNetCallback callback) {
        // The int named type is sent as page, and row goes under the singular row key, not rows.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.patientId, patientId);
        localHashMap.put(NetConfig.Params.page, String.valueOf(type));
        localHashMap.put(NetConfig.Params.row, String.valueOf(row));
        basePostRequest(localHashMap, paramString1, uri, callback);
    }

    /**
     * The argument named type carries the prescription id and is sent as presId.
     */
    public void checkDrugsExit(Context paramContext,
                               String paramString1, String type, String paramString2, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.presId, type);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * The argument named type is sent under relIds, passed through without any parsing here.
     */
    public void setRead(Context paramContext, String paramString1,
                        String type, String paramString2, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.relIds, type);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * name is the search text, and type is always "4".
     */
    public void searchPatient(Context paramContext, String paramString1,
                              String name, String paramString2, ZyNetCallback callback) {

        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.name, name);
        localHashMap.put(NetConfig.Params.type, "4");
        basePostRequest(localHashMap, paramString1, paramString2, callback);

    }

    /**
     * Overload without sendFlg; the key is simply absent from this request.
     */
    public void sendPreToPatient(Context paramContext, String paramString1, String presId, String patientId, String paramString2, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.presId, presId);
        localHashMap.put(NetConfig.Params.patientId, patientId);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * Same as the overload above, plus sendFlg passed through unchanged.
     */
    public void sendPreToPatient(Context paramContext, String paramString1, String presId, String patientId, String sendFlg, String paramString2, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.presId, presId);
        localHashMap.put(NetConfig.Params.patientId, patientId);
        localHashMap.put(NetConfig.Params.sendFlg, sendFlg);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * groupId is turned into text by concatenation, so 0 goes out as "0".
     */
    public void getALLGroup(Context paramContext, String paramString1, String paramString2, int groupId, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.groupId, groupId + "");
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * A GET that does not use NetConfig.getBaseParams and is not signed. The map holds only appid,
     * secret, code and a fixed grant_type of authorization_code, and paramString is the URL given
     * to requestGet. It reads the static retrofit field, so init must have run first. With no
     * network, the Retrofit callback gets onFailure at once and nothing is sent.
     */
    public void getWXOpenId(String appId, String secret, String code, String paramString, Callback callback) {
        Map map = new HashMap();
        map.put(NetConfig.Params.appid, appId);
        map.put(NetConfig.Params.secret, secret);
        map.put(NetConfig.Params.code, code);
        map.put(NetConfig.Params.grant_type, "authorization_code");
        Call<ResponseBody> call = retrofit.create(ApiService.class).requestGet(paramString, map);
        if (NetUtils.hasNet(ZyApplication.getContext())) {
            call.enqueue(callback);
        } else {
            callback.onFailure(call, new NetworkErrorException());
        }
    }

    /**
     * paramString2 is sent as unionId, and paramString3 is the relative URL.
     */
    public void bindWX(Context paramContext, String paramString1,
                       String paramString2, String paramString3, ZyNetCallback callback) {

        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.unionId, paramString2);
        basePostRequest(localHashMap, paramString1, paramString3, callback);

    }

    /**
     * Returns the enqueued Call so the caller can cancel it. Whether the binding is checked or
     * removed depends on the method name passed in.
     */
    public Call checkOrRemoveWXBind(Context paramContext,
                                    String paramString1, String paramString2, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        return basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * Always asks for page 1 with 999 rows, so the list is fetched as a single page.
     */
    public void getConversationList(Context paramContext,
                                    String paramString1, String paramString2, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.page, "1");
        localHashMap.put(NetConfig.Params.rows, "999");
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * id is sent as the patient id and recordId as msgId; rows and pullType are passed through as
     * given.
     */
    public void getChatRecord(Context paramContext, String paramString1,
                              String id, String recordId, String rows, String pullType, String paramString2, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.patientId, id);
        localHashMap.put(NetConfig.Params.rows, rows);//需要的消息条数
        localHashMap.put(NetConfig.Params.msgId, recordId);
        localHashMap.put(NetConfig.Params.pullType, pullType);
        basePostRequest(localHashMap, paramString1, paramString2, callback);

    }

    /**
     * verSeq is the app's version code from ApplicationUtils, read through the application context
     * rather than paramContext.
     */
    public void checkVersion(Context paramContext,
                             String method, String uri, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, method);
        localHashMap.put(NetConfig.Params.verSeq, String.valueOf(ApplicationUtils.getVersionCode(ZyApplication.getContext())));
        basePostRequest(localHashMap, method, uri, callback);
    }

    /**
     * Both fees are ints sent as text, with no range check here.
     */
    public void setVisitFee(Context paramContext, String paramString1,
                            int firstFee, int repeatFee, String paramString2, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.firstFee, String.valueOf(firstFee));
        localHashMap.put(NetConfig.Params.repeatFee, String.valueOf(repeatFee));
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * groupId is passed through unchanged as text.
     */
    public void replyList(Context paramContext, String paramString1,
                          String groupId, String paramString2, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.groupId, groupId);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * Overload that takes the method name and URL from the caller; the two-argument addGroup
     * further down uses fixed values instead.
     */
    public void addGroup(Context paramContext, String paramString1,
                         String groupName, String paramString2, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.groupName, groupName);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * groupId is sent as text; name and content go under groupName and groupContent.
     */
    public void saveGroupContent(Context paramContext, String paramString1,
                                 int groupId, String groupName, String groupContent, String paramString2, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.groupId, String.valueOf(groupId));
        localHashMap.put(NetConfig.Params.groupName, groupName);
        localHashMap.put(NetConfig.Params.groupContent, groupContent);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * patientId is the only field added.
     */
    public void checkHasPre(Context paramContext, String paramString1,
                            String patientId, String paramString2, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.patientId, patientId);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * Same shape as checkHasPre; the method name alone decides the action.
     */
    public void refundOrEnd(Context paramContext, String paramString1,
                            String patientId, String paramString2, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.patientId, patientId);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * templateDate is sent under param as given.
     */
    public void saveTemplate(Context paramContext, String paramString1,
                             String templateDate, String paramString2, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.param, templateDate);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 模板列表
     */
    public void templateList(Context paramContext, String paramString1,
                             String status, String dosageId, String templateType, String paramString2, ZyNetCallback callback) {
        // The argument named status is sent as templateId; dosageId and templateType pass through
        // unchanged.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.templateId, status);
        localHashMap.put(NetConfig.Params.dosageId, dosageId);
        localHashMap.put(NetConfig.Params.templateType, templateType);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * The argument named status is sent as presId.
     */
    public void delPrescription(Context paramContext, String paramString1,
                                String status, String paramString2, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.presId, status);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * The argument named status is sent as templateId.
     */
    public void delTemplate(Context paramContext, String paramString1,
                            String status, String paramString2, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.templateId, status);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * Sends templateDate under param, the same key saveTemplate uses.
     */
    public void checkTemplateDrugsExit(Context paramContext, String paramString1,
                                       String templateDate, String paramString2, ZyNetCallback callback) {
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.param, templateDate);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    public void checkVersionGuide(Context paramContext, String paramString1,
                                  String pageNumber, String paramString2, ZyNetCallback callback) {
        // pageNumber goes under its own key, separate from page.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.pageNumber, pageNumber);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    public void modifyRemark(Context paramContext, String paramString1,
                             String relId, String content, String paramString2, ZyNetCallback callback) {
        // status is always "1", and content is sent as paNickName for the relation relId.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.relId, relId);
        localHashMap.put(NetConfig.Params.status, "1");
        localHashMap.put(NetConfig.Params.paNickName, content);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    public void changeChatStatus(Context paramContext, String paramString1,
                                 String relId, String paramString2, ZyNetCallback callback) {
        // The argument named relId is sent under status; no relation id key is included.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.status, relId);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    public void deleteConversation(Context paramContext,
                                   String paramString1, String paramString2, String patientId, int showFlg, ZyNetCallback<String> callback) {
        // showFlg is turned into text by concatenation, so 0 becomes "0".
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.patientId, patientId);
        localHashMap.put(NetConfig.Params.showFlg, "" + showFlg);
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 绑定手机pushId
     */
    public void bindPushId(Context paramContext,
                           String paramString1, String pushId, String paramString2, ZyNetCallback callback) {
        // The pushId is sent under the imei key, together with the app version name read through
        // the application context.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.imei, pushId);
        localHashMap.put(NetConfig.Params.versionName, String.valueOf(ApplicationUtils.getVersionName(ZyApplication.getContext())));
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 取消绑定手机pushId
     */
    public void unbindPushId(Context paramContext,
                             String paramString1, String pushId, String paramString2, ZyNetCallback callback) {
        // Sends the same fields as bindPushId; only the caller's method name and URL differ.
        Map<String, String> localHashMap = NetConfig.getBaseParams(paramContext);
        localHashMap.put(NetConfig.Params.method, paramString1);
        localHashMap.put(NetConfig.Params.imei, pushId);
        localHashMap.put(NetConfig.Params.versionName, String.valueOf(ApplicationUtils.getVersionName(ZyApplication.getContext())));
        basePostRequest(localHashMap, paramString1, paramString2, callback);
    }

    /**
     * 基础get访问
     */
    private void baseRequest(Map<String, String> paramMap, String paramString1, String paramString2, ZyNetCallback callback) {

        // GET path: a fresh service proxy is made from retrofit for this call, and the map is
        // passed to createSign before requestGet builds the call from it.
        ApiService apiService = retrofit.create(ApiService.class);
        CommonUtil.createSign(paramString1, paramMap);
        Call localCall1 = apiService.requestGet(paramString2, paramMap);
        // Only logs; the returned URL string is discarded here.
        printCurrentUrl(paramMap, localCall1);

        // With no network, onFailure runs synchronously on the caller's thread with a new
        // NetworkErrorException, and the call is never executed.
        if (NetUtils.hasNet(ZyApplication.getContext())) {
            localCall1.enqueue(callback);
        } else {
            callback.onFailure(localCall1, new NetworkErrorException());
        }
    }

    /**
     * 基础post访问并返回一个Call
     */
    private Call basePostRequest(Map<String, String> paramMap, String paramString1, String paramString2, ZyNetCallback callback) {

        // Signing runs first, before requestPost builds the call from paramMap and before any URL
        // string is derived from the map for the callback or the cache lookup.
        CommonUtil.createSign(paramString1, paramMap);
        // A new proxy is created from retrofit on every request rather than reusing the static
        // apiService.
        ApiService apiService = retrofit.create(ApiService.class);
        Call Call = apiService.requestPost(paramString2, paramMap);
        // paramString1, the method name, picks the branch. Only the names listed below get a cache
        // read; every other name takes the default branch.
        switch (paramString1) {

            case "ddzy.chmedicine.doctor.patient.get.group":
            case "ddzy.chmedicine.doctor.patient.list.group2":
            case "ddzy.chmedicine.doctor.patientdetail":
            case "ddzy.chmedicine.prescription.detail":
            case "ddzy.chmedicine.doctor.detail":
            case "ddzy.chmedicine.prescription.listpage":
            case "ddzy.chmedicine.prestemplate.list":
            case "ddzy.chmedicine.dosage.list"://剂型列表
            case "ddzy.chmedicine.doctor.app.home":

                // The cache key is built from a URL string that leaves out sign, token and t. Two
                // requests that differ only in those keys therefore share one cache entry. The
                // same string is stored on the callback through setUrl.
                String currentUrlNoToken = printCurrentUrlNoToken(paramMap, Call);
                // The lookup runs synchronously on the calling thread and is keyed by the MD5 of
                // that URL string.
                JSONCache jsonCache = JSONCacheModel.selectForUrl(ZyApplication.getContext(), Md5Utils.md5(currentUrlNoToken));
                callback.setUrl(currentUrlNoToken);
                // When a row exists, the callback is flagged as having cache and receives the
                // stored JSON through checkData(true, ...). This happens before the network
                // request is enqueued, so the stored data reaches the callback ahead of any
                // network reply.
                if (jsonCache != null) {
                    callback.setHasCache(true);
                    callback.checkData(true, jsonCache.getJson());
                }
                break;
            default:
                // For uncached names, the callback's URL includes every parameter in the map,
                // including token and sign if the map holds them.
                callback.setUrl(printCurrentUrl(paramMap, Call));
                break;
        }
        // Offline, onFailure runs right away on the caller's thread. For the cached names the
        // stored JSON has already been delivered above, so the callback can see cached data
        // followed by a failure.
        if (NetUtils.hasNet(ZyApplication.getContext())) {
            Call.enqueue(callback);
        } else {
            callback.onFailure(Call, new NetworkErrorException());
        }
        // The Call is returned already enqueued, or already failed when offline; callers may keep
        // it to cancel the request.
        return Call;
    }

    /**
     * 上传图片请求
     */
    private void baseUploadRequest(String paramString1, String paramString2, Map<String, RequestBody> paramMap2,
                                   Map<String, String> paramMap1,
                                   ZyNetCallback callback) {
        // The map is signed while param still holds the raw text. The URL encoding below happens
        // afterwards, so the value sent differs from the one present when createSign ran.
        CommonUtil.createSign(paramString2, paramMap1);
        ApiService apiService = retrofit.create(ApiService.class);
        String param = paramMap1.get(NetConfig.Params.param);
        // Only a non-empty param is encoded; a missing or empty one is left as is. URLEncoder uses
        // form encoding, so "a b" becomes "a+b".
        if (!TextUtils.isEmpty(param)) {
            try {
                param = URLEncoder.encode(param, "UTF-8");
                paramMap1.put(NetConfig.Params.param, param);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // paramString1 is the URL, paramMap2 holds the multipart file bodies, and paramMap1 holds
        // the signed text fields.
        Call call = apiService.requestPostWithImage(paramString1, paramMap2, paramMap1);
        // Logs only; the returned string is not used.
        printCurrentUrl(paramMap1, call);
        // As in the other helpers, an offline request fails through the callback immediately
        // without being executed.
        if (NetUtils.hasNet(ZyApplication.getContext())) {
            call.enqueue(callback);
        } else {
            callback.onFailure(call, new NetworkErrorException());
        }
    }

    /**
     * Builds a URL string for the log and the callback. For GET it is the request URL that
     * Retrofit built. Otherwise it is the URL plus "?" and each map entry's toString followed by
     * "&". With JDK map entries this gives key=value, so a POST to …/api with method=a and page=1
     * yields "…/api?method=a&page=1&", in the map's iteration order and with a trailing "&".
     */
    private String printCurrentUrl(Map<String, String> paramMap, Call<ResponseBody> paramCall) {
        String httpUrl = paramCall.request().url().uri().toString();
        String paramsString = "";
        String uri = "";
        // For GET the parameter string stays empty, so the return value is the request URL alone.
        if ("GET".equals(paramCall.request().method())) {
            uri = paramCall.request().url().uri().toString();
        } else {
            uri = httpUrl + "?";
            Set<Map.Entry<String, String>> entryset = paramMap.entrySet();
            Iterator iterator = entryset.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                paramsString += entry.toString() + "&";
            }
        }
        // 参数中含有token和密码，日志只输出地址
        Logger.i("当前请求连接为 " + uri);
        // The log above shows only the address, while the returned string carries every parameter
        // in the map.
        return uri + paramsString;
    }

    /**
     * Same construction as printCurrentUrl, but entries whose key is sign, token or t are skipped,
     * which keeps the string the same across requests that differ only in those keys.
     * basePostRequest hashes it as the cache key. Unlike printCurrentUrl, it logs the full string
     * with its parameters.
     */
    private String printCurrentUrlNoToken(Map<String, String> paramMap, Call<ResponseBody> paramCall) {
        String httpUrl = paramCall.request().url().uri().toString();
        String paramsString = "";
        String uri = "";
        if ("GET".equals(paramCall.request().method())) {
            uri = paramCall.request().url().uri().toString();
        } else {
            uri = httpUrl + "?";
            Set<Map.Entry<String, String>> entryset = paramMap.entrySet();
            for (Map.Entry entry : entryset) {
                // The three key checks ignore letter case, so keys such as Token or SIGN are
                // skipped too.
                if ("sign".equalsIgnoreCase((String) entry.getKey())) {
                    continue;
                }
                if ("token".equalsIgnoreCase((String) entry.getKey())) {
                    continue;
                }
                if ("t".equalsIgnoreCase((String) entry.getKey())) {
                    continue;
                }
                paramsString += entry.toString() + "&";
            }
        }
        Logger.i("当前请求连接为 " + uri + paramsString);
        return uri + paramsString;
    }

    /**
     * state is sent under type; the method name and TOKEN_URL are fixed here.
     */
    public void putBlackBookorPutWhileList(Context mContext, String patientID, String state, ZyNetCallback<String> callback) {
        Map<String, String> paramMap1 = NetConfig.getBaseParams(mContext);
        paramMap1.put(NetConfig.Params.method, "ddzy.chmedicine.doctor.patient.updateblacklist");
        paramMap1.put(NetConfig.Params.patientId, patientID);
        paramMap1.put(NetConfig.Params.type, state);
        basePostRequest(paramMap1, "ddzy.chmedicine.doctor.patient.updateblacklist", NetConfig.TOKEN_URL, callback);
    }

    /**
     * Fixed method name and TOKEN_URL; patientId is the only added field.
     */
    public void checkIsBlackList(Context mContext, String patientId, ZyNetCallback<String> callback) {
        Map<String, String> map = NetConfig.getBaseParams(mContext);
        map.put(NetConfig.Params.method, "ddzy.chmedicine.doctor.patient.blacklist");
        map.put(NetConfig.Params.patientId, patientId);

        basePostRequest(map, "ddzy.chmedicine.doctor.patient.blacklist", NetConfig.TOKEN_URL, callback);
    }

    /**
     * Its method name is one of the cached cases in basePostRequest, so when a stored group list
     * exists, it reaches the callback first.
     */
    public void getGroupList(Context mContext, ZyNetCallback<String> callback) {
        Map<String, String> map = NetConfig.getBaseParams(mContext);
        map.put(NetConfig.Params.method, "ddzy.chmedicine.doctor.patient.get.group");
        basePostRequest(map, "ddzy.chmedicine.doctor.patient.get.group", NetConfig.TOKEN_URL, callback);
    }

    /**
     * Uses the same method name as updateGroup but sends no groupId; the missing groupId is the
     * only difference between the two requests.
     */
    public void addGroup(Context mContext, String groupName, ZyNetCallback<String> callback) {

        Map<String, String> map = NetConfig.getBaseParams(mContext);
        map.put(NetConfig.Params.method, "ddzy.chmedicine.doctor.patient.list.update.groupname");
        map.put(NetConfig.Params.groupName, groupName);
        basePostRequest(map, "ddzy.chmedicine.doctor.patient.list.update.groupname", NetConfig.TOKEN_URL, callback);
    }

    /**
     * groupID is turned into text and sent with the new name.
     */
    public void updateGroup(Context mContext, int groupID, String groupName, ZyNetCallback<String> callback) {
        Map<String, String> map = NetConfig.getBaseParams(mContext);
        map.put(NetConfig.Params.method, "ddzy.chmedicine.doctor.patient.list.update.groupname");
        map.put(NetConfig.Params.groupId, groupID + "");
        map.put(NetConfig.Params.groupName, groupName);

        basePostRequest(map, "ddzy.chmedicine.doctor.patient.list.update.groupname", NetConfig.TOKEN_URL, callback);
    }

    /**
     * Sends type "1" with the patientIds list for the group; deleteGroupName uses the same method
     * name with type "2".
     */
    public void addPatientToGroup(Context mContext, String groupID, String ids, ZyNetCallback<String> callback) {
        Map<String, String> map = NetConfig.getBaseParams(mContext);
        map.put(NetConfig.Params.method, "ddzy.chmedicine.doctor.patient.list.update.group");
        map.put(NetConfig.Params.groupId, groupID);
        map.put(NetConfig.Params.type, "1");
        map.put(NetConfig.Params.patientIds, ids);

        basePostRequest(map, "ddzy.chmedicine.doctor.patient.list.update.group", NetConfig.TOKEN_URL, callback);
    }

    /**
     * Same method name as addPatientToGroup, but with type "2" and no patientIds.
     */
    public void deleteGroupName(Context mContext, String groupID, ZyNetCallback<String> callback) {
        Map<String, String> map = NetConfig.getBaseParams(mContext);
        map.put(NetConfig.Params.method, "ddzy.chmedicine.doctor.patient.list.update.group");
        map.put(NetConfig.Params.groupId, groupID);
        map.put(NetConfig.Params.type, "2");

        basePostRequest(map, "ddzy.chmedicine.doctor.patient.list.update.group", NetConfig.TOKEN_URL, callback);
    }

    /**
     * This is the only request here that goes through the RxJava path and getApiService, so it
     * runs init when needed. The file is sent as a multipart part named file under its own file
     * name. The map is signed before the call, and the request goes to NO_TOKEN_URL. There is no
     * hasNet check, so a missing network shows up in the error consumer.
     */
    public void uploadDoctorSignature(Context mContext, File imgFile, ZyNetCallback<JSONObject> callback) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", imgFile.getName(), requestBody);
        Map<String, String> map = NetConfig.getBaseParams(mContext);
        map.put(NetConfig.Params.method, "ddzy.chmedicine.file.single.upload");
        CommonUtil.createSign("ddzy.chmedicine.file.single.upload", map);
        // Work runs on the io scheduler and results are observed on the Android main thread, so
        // both consumers call the callback on the main thread.
        getApiService()
                .uploadSingleImage(NetConfig.NO_TOKEN_URL, part, map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject responseBody) throws Exception {
                        // Both cache flags are false, since this path never reads the cache.
                        callback.onSuccess(false, false, responseBody);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Every error, whatever its type, becomes the same fixed code and message
                        // with null data; the throwable itself is not passed on.
                        callback.onFail(false, 10086, "Retrofit error", null);
                    }
                });
    }

    /**
     * paramString goes under param without the encoding baseUploadRequest applies; method and uri
     * come from the caller.
     */
    public void submitPrescription(Context mContext, String method, String uri, String paramString, ZyNetCallback callback) {
        Map<String, String> map = NetConfig.getBaseParams(mContext);
        map.put(NetConfig.Params.method, method);
        map.put(NetConfig.Params.param, paramString);
        basePostRequest(map, method, uri, callback);
    }

    public void tellServerMessageClicked(Context mContext, String id, String type) {
        Map<String, String> map = NetConfig.getBaseParams(mContext);
        //为空则直接返回
        if (TextUtils.isEmpty(id) && TextUtils.isEmpty(type)) return;
        // If both id and type are empty, the method returns before anything is sent. When both are
        // set, only msgId is sent and type is ignored, so id "5" with type "2" marks only message
        // 5 as read.
        if (!TextUtils.isEmpty(id)) {
            //有消息id时只将该消息置为已读
            map.put(NetConfig.Params.msgId, id);

        } else if (!TextUtils.isEmpty(type)) {
            map.put(NetConfig.Params.msgType, type);
            //否则按类型将相关消息置为已读
        }
        map.put(NetConfig.Params.method, "ddzy.chmedicine.msgcenter.msg.read");
        // The anonymous callback ignores both success and failure, so the caller learns nothing
        // about the outcome.
        basePostRequest(map, "ddzy.chmedicine.msgcenter.msg.read", NetConfig.TOKEN_URL, new ZyNetCallback() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, Object obj) {
            }

            @Override
            public void onFail(boolean hasCache, int flagResult, String msg, JSONObject data) {
            }
        });
    }

    /**
     * 请求弹窗信息
     */
    public void popupWindow(Context mContext, ZyNetCallback callback) {
        // Only the base parameters and the fixed popup method name are sent.
        Map<String, String> map = NetConfig.getBaseParams(mContext);
        map.put(NetConfig.Params.method, "ddzy.chmedicine.doctor.app.popup");
        basePostRequest(map, "ddzy.chmedicine.doctor.app.popup", NetConfig.TOKEN_URL, callback);
    }

    /**
     * lat and lng are passed on as the caller's strings, with no parsing or range checks.
     */
    public void setUserLocation(Context mContext, String lat, String lng, ZyNetCallback<String> callback) {
        Map<String, String> map = NetConfig.getBaseParams(mContext);
        map.put(NetConfig.Params.lat, lat);
        map.put(NetConfig.Params.lng, lng);
        map.put(NetConfig.Params.method, "ddzy.chmedicine.upload.position");
        basePostRequest(map, "ddzy.chmedicine.upload.position", NetConfig.TOKEN_URL, callback);

    }

    /**
     * 查询常用药品
     */
    public void queryCY(Context mContext, String dosageId, int page, int rows, ZyNetCallback<String> callback) {
        // page and rows are ints turned into text; the method name is put after the paging fields,
        // which makes no difference to the map.
        Map<String, String> map = NetConfig.getBaseParams(mContext);
        map.put(NetConfig.Params.dosageId, dosageId);
        map.put(NetConfig.Params.page, page + "");
        map.put(NetConfig.Params.rows, rows + "");
        map.put(NetConfig.Params.method, "ddzy.chmedicine.product.query2");
        basePostRequest(map, "ddzy.chmedicine.product.query2", NetConfig.TOKEN_URL, callback);

    }

    /**
     * 发布公告
     */
    public void publishAnnouncement(Context mContext, String content, int toPatient, int activeDays, ZyNetCallback<String> callback) {
        // toPatient and activeDays are ints sent as text; content is sent as given.
        Map<String, String> map = NetConfig.getBaseParams(mContext);
        map.put(NetConfig.Params.method, "ddzy.chmedicine.doctor.send.notice");
        map.put(NetConfig.Params.content, content);
        map.put(NetConfig.Params.toPatient, toPatient + "");
        map.put(NetConfig.Params.activeDays, activeDays + "");
        basePostRequest(map, "ddzy.chmedicine.doctor.send.notice", NetConfig.TOKEN_URL, callback);
    }

    /**
     * 获取公告信息
     */
    public void requestAnnouncementInfo(Context mcontext, ZyNetCallback<String> callback) {
        // No fields beyond the base parameters and the fixed method name.
        Map<String, String> map = NetConfig.getBaseParams(mcontext);
        map.put(NetConfig.Params.method, "ddzy.chmedicine.doctor.get.notice");

        basePostRequest(map, "ddzy.chmedicine.doctor.get.notice", NetConfig.TOKEN_URL, callback);
    }

    /**
     * 取消公告
     */
    public void cancleAnnouncement(AnnouncementActivity mContext, ZyNetCallback<String> callback) {
        // Takes an AnnouncementActivity where the other methods take a Context; here it serves
        // only as the Context for getBaseParams.
        Map<String, String> map = NetConfig.getBaseParams(mContext);
        map.put(NetConfig.Params.method, "ddzy.chmedicine.doctor.cancel.notice");

        basePostRequest(map, "ddzy.chmedicine.doctor.cancel.notice", NetConfig.TOKEN_URL, callback);
    }

    /**
     * Fixed method name and TOKEN_URL, with no extra fields.
     */
    public void getDoctorTitle(Context mContext, ZyNetCallback<String> callback) {
        Map<String, String> map = NetConfig.getBaseParams(mContext);
        map.put(NetConfig.Params.method, "ddzy.chmedicine.doctor.title");

        basePostRequest(map, "ddzy.chmedicine.doctor.title", NetConfig.TOKEN_URL, callback);

    }

    /**
     * balanceStatus is a literal key rather than a NetConfig.Params constant; page is 1 and rows
     * is "0", both sent as given.
     */
    public void updateMoney(Context mContext, ZyNetCallback<String> callback) {
        Map<String, String> map = NetConfig.getBaseParams(mContext);
        map.put(NetConfig.Params.method, "ddzy.chmedicine.doctor.fee.list2");
        map.put("balanceStatus", "0");
        map.put(NetConfig.Params.page, "1");
        map.put(NetConfig.Params.rows, "0");
        basePostRequest(map, "ddzy.chmedicine.doctor.fee.list2", NetConfig.TOKEN_URL, callback);
    }

    /**
     * 发送聊天界面操作指令
     */
    public void chatOpreationCommand(Context mContext, String operationType, ZyNetCallback<String> callback) {
        // operationType passes through unchanged under its own key.
        Map<String, String> map = NetConfig.getBaseParams(mContext);

        map.put(NetConfig.Params.method, "ddzy.chmedicine.doctor.chat.operation");
        map.put(NetConfig.Params.operationType, operationType);

        basePostRequest(map, "ddzy.chmedicine.doctor.chat.operation", NetConfig.TOKEN_URL, callback);
    }
}
