/*
 * Sends POST requests through Retrofit and OkHttp and emits each response body as a string. init
 * must run first: it stores the config and builds the Api proxy against config.baseUrl, with
 * 15-second connect and read timeouts. post then encodes params as a JSON body or as a form,
 * chosen by config.mediaType, and logs the URL, params and response when config.debug is set.
 */
package com.dallavan.http.request.retrofit;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dallavan.http.HttpEnginerConfig;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 通过 Retrofit 发送 POST 请求到 baseUrl + url
 */
public class RetrofitRequest {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private HttpEnginerConfig mConfig;
    private Api mApi;

    interface Api {
        @POST
        Observable<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    }

    public void init(HttpEnginerConfig config) {
        mConfig = config;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        mApi = new Retrofit.Builder()
                .baseUrl(config.baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * Synchronous on the subscribing thread. Null params are left out; in a form, values other
     * than strings are sent as JSON text.
     */
    public Observable<String> post(String url, Map<String, String> headers, Map<String, Object> params) {
        RequestBody body;
        if (mConfig.mediaType == HttpEnginerConfig.MediaType.JSON) {
            body = RequestBody.create(JSON_TYPE, JSON.toJSONString(params));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value != null) {
                    // For example, the value 3 becomes "3" and a list [1,2] becomes "[1,2]", while
                    // a string is added as is, without JSON quotes.
                    form.add(entry.getKey(), value instanceof String ? (String) value : JSON.toJSONString(value));
                }
            }
            body = form.build();
        }
        return mApi.post(url, headers, body)
                .map(ResponseBody::string)
                .doOnNext(json -> {
                    if (mConfig.debug) {
                        Log.d("HttpEnginer", url + " " + JSON.toJSONString(params) + "\n" + json);
                    }
                });
    }
}
