/*
 * Failure for a reply whose HTTP status is not 200; ZyNetCallback hands it to onFailure. The
 * response may be null when no reply arrived.
 */
package com.galdenor.zydoctor.net;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class HttpException extends RuntimeException {

    public HttpException(Response<ResponseBody> response) {
        super(response == null ? "HTTP no response" : "HTTP " + response.code() + " " + response.message());
    }
}
