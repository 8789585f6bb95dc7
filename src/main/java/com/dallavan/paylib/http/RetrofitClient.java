/*
 * Builds and caches the payment service API on Retrofit, using OkHttp, Gson conversion and RxJava
 * 2 observables. Every request passes through sign, which adds token, sn, utype and timestamp
 * headers plus an MD5 signature of the body. The client is built once from PayConfig's base URL
 * and rebuilt only after reset, which PayConfig.init calls.
 */
package com.dallavan.paylib.http;

import android.util.Log;

import com.dallavan.paylib.PayConfig;
import com.dallavan.paylib.model.BaseHttpResultVo;
import com.dallavan.paylib.model.PayOrderVo;
import com.dallavan.paylib.model.PayTypeVo;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 支付接口，地址相对PayConfig的baseUrl；请求头带登录凭证与签名
 */
public class RetrofitClient {
    private static ServiceApi sServiceApi;

    public interface ServiceApi {
        @POST
        Observable<BaseHttpResultVo<PayOrderVo>> doPay(@HeaderMap Map<String, String> headers, @Url String url, @Body RequestBody body);

        @POST
        Observable<BaseHttpResultVo<List<PayTypeVo>>> getPayConfig(@HeaderMap Map<String, String> headers, @Url String url, @Body RequestBody body);

        @POST
        Observable<BaseHttpResultVo> notifyPayResult(@HeaderMap Map<String, String> headers, @Url String url, @Body RequestBody body);
    }

    /**
     * Synchronized lazy build. PayConfig's base URL must be set before the first call, since
     * Retrofit rejects a null or malformed base URL.
     */
    public static synchronized ServiceApi getServiceApi() {
        if (sServiceApi == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> chain.proceed(sign(chain.request())))
                    .build();
            sServiceApi = new Retrofit.Builder()
                    .baseUrl(PayConfig.getBaseUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ServiceApi.class);
        }
        return sServiceApi;
    }

    /**
     * Drops the cached API so the next getServiceApi call rebuilds it with the current settings.
     */
    public static synchronized void reset() {
        sServiceApi = null;
    }

    /**
     * 签名：md5(请求体 + 时间戳 + token)
     */
    private static Request sign(Request request) throws IOException {
        // The body is copied into a buffer so it can be read as text; a request without a body
        // signs an empty string.
        Buffer buffer = new Buffer();
        if (request.body() != null) request.body().writeTo(buffer);
        String body = buffer.readUtf8();
        String timestamp = String.valueOf(System.currentTimeMillis());
        byte[] md5;
        try {
            // Signed text is body, then timestamp, then token: body {"a":1}, time 1700 and token T
            // give {"a":1}1700T.
            md5 = MessageDigest.getInstance("MD5").digest((body + timestamp + PayConfig.getToken()).getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // Rewrapped as IOException so the interceptor can rethrow it, and the request fails
            // through the normal error path.
            throw new IOException(e);
        }
        // Logs the URL and body only in debug mode.
        if (PayConfig.isDebug()) Log.d("PayConfig", request.url() + " " + body);
        // header() replaces any header with the same name that is already set, and utype is sent
        // as the fixed value 1. %032x restores leading zeros that BigInteger drops: a digest
        // starting with byte 0x05 still prints as 05 followed by 30 hex digits.
        return request.newBuilder()
                .header("token", PayConfig.getToken())
                .header("sn", PayConfig.getSn())
                .header("utype", "1")
                .header("timestamp", timestamp)
                .header("sign", String.format("%032x", new BigInteger(1, md5)))
                .build();
    }
}
