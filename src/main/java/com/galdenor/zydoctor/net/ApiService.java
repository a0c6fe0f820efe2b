/*
 * Declares the Retrofit endpoints the app calls, each taking a relative path that replaces {url}
 * whole plus maps of parameters. Methods returning Call are run by the caller, for example with
 * ZyJSONObjectNetCallback, which takes Call<ResponseBody>. Methods returning Observable need an
 * RxJava call adapter, and their String and JSONObject bodies come from RetrofitConverterFactory.
 */
package com.galdenor.zydoctor.net;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * encoded = true on the path keeps the slashes of a relative path unescaped, while encoded =
     * false on the query map makes Retrofit percent-encode its values.
     */
    @GET("{url}")
    Call<ResponseBody> requestGet(@Path(value = "url", encoded = true) String url, @QueryMap(encoded = false) Map<String, String> maps);

    @FormUrlEncoded
    @POST("{url}")
    Call<ResponseBody> requestPost(@Path(value = "url", encoded = true) String url, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("{url}")
    Observable<String> requestDrugType(@Path(value = "url", encoded = true) String url, @FieldMap Map<String, String> fields);

    /**
     * Unlike requestGet, the query map is marked as already encoded, so its values are put into
     * the URL exactly as given.
     */
    @Multipart
    @POST("{url}")
    Call<ResponseBody> uploadImage(@Path(value = "url", encoded = true) String url, @Part MultipartBody.Part file, @QueryMap(encoded = true) Map<String, String> map);

    @Multipart
    @POST("{url}")
    Observable<JSONObject> uploadSingleImage(@Path(value = "url", encoded = true) String url, @Part MultipartBody.Part file, @QueryMap(encoded = true) Map<String, String> map);

    @Multipart
    @POST("{url}")
    Call<ResponseBody> requestPostWithImage(@Path(value = "url", encoded = true) String url, @PartMap Map<String, RequestBody> files, @QueryMap(encoded = true) Map<String, String> map);

    @POST("{url}")
    Observable<String> uploadAuth(@Path(value = "url", encoded = true) String url, @QueryMap(encoded = true) Map<String, String> map);

    @Streaming
    @GET()
    Observable<ResponseBody> downLoadAPK(@Url String url);
}
