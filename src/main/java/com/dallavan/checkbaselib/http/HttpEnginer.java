/*
 * Builds one POST request per instance through chained addUrl, addHeader and addParam calls and
 * returns it as an Observable. The static init must run first: it stores the module config and
 * initializes its request sender, which post reads at subscription. An optional static
 * interceptor, shared by all instances, may replace headers and params just before sending.
 */
package com.dallavan.checkbaselib.http;

import com.dallavan.http.converter.IConverter;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查预约模块的网络请求引擎：HttpEnginer.newInstance().addUrl(url).addParam(k, v)...post()
 */
public class HttpEnginer {

    private static HttpEnginerConfig sConfig;
    private static BiFunction<Map<String, String>, Map<String, Object>, RequestParamMap> sInterceptFunction;

    private String mUrl;
    private final Map<String, String> mHeaders = new HashMap<>();
    private final Map<String, Object> mParams = new HashMap<>();

    public static void init(HttpEnginerConfig config) {
        sConfig = config;
        config.config.httpRequest.init(config.config);
    }

    /**
     * 拦截器：每次请求前由它加入签名等请求头
     */
    public static void setOnInterceptFunction(BiFunction<Map<String, String>, Map<String, Object>, RequestParamMap> function) {
        sInterceptFunction = function;
    }

    public static HttpEnginer newInstance() {
        return new HttpEnginer();
    }

    public HttpEnginer addHeader(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    public HttpEnginer addUrl(String url) {
        mUrl = url;
        return this;
    }

    public HttpEnginer addParam(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    /**
     * 原始响应文本；请求在订阅线程上执行，签名在订阅时生成
     */
    public Observable<String> post() {
        return Observable.defer(() -> {
            // Headers are copied on each subscription, so the interceptor's header changes never
            // reach this builder and every resubscription is signed again from the original
            // headers.
            Map<String, String> headers = new HashMap<>(mHeaders);
            Map<String, Object> params = mParams;
            if (sInterceptFunction != null) {
                RequestParamMap paramMap = sInterceptFunction.apply(headers, params);
                headers = paramMap.headers;
                params = paramMap.params;
            }
            return sConfig.config.httpRequest.post(mUrl, headers, params);
        });
    }

    public <T> Observable<T> post(IConverter<T> converter) {
        // The converter parses the raw text, and an exception thrown while parsing reaches the
        // observer as onError.
        return post().map(converter::convert);
    }
}
