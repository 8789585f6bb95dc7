/*
 * Retrofit endpoint definitions whose address is supplied per call through @Url, each returning an
 * Observable of String. They cover a form-encoded POST, a POST with custom headers and an object
 * sent as the body, and a multipart upload whose extra parameters travel in the query string.
 */
package com.dallavan.common.network;

import io.reactivex.Observable;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    @FormUrlEncoded
    @POST
    Observable<String> post(@Url String url, @FieldMap Map<String, Object> params);

    @POST
    Observable<String> post(
            @Url String url,
            @HeaderMap TreeMap<String, Object> headerMap,
            @Body Object object
    );

    @Multipart
    @POST
    Observable<String> uploadPic(
            @Url String url,
            @PartMap Map<String, RequestBody> map,
            @QueryMap Map<String, Object> paramsMap
    );
}
