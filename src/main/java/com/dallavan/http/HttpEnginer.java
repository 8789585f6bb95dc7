package com.dallavan.http;

import com.dallavan.http.converter.IConverter;
import com.dallavan.http.httpcallback.HttpCallback;
import com.dallavan.http.rxjava.Optional;
import com.dallavan.http.utils.ClassUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

/**
 * 网络请求引擎：HttpEnginer.newInstance().addUrl(url).addParam(k, v)...post()
 */
public class HttpEnginer {

    private static HttpEnginerConfig sConfig;
    private static BiFunction<Map<String, String>, Map<String, Object>, RequestParamMap> sInterceptFunction;

    private String mUrl;
    private final Map<String, Object> mParams = new HashMap<>();

    /**
     * The base URL is taken here once; a later change of the setting counts from the next init.
     */
    public static void init(HttpEnginerConfig config) {
        sConfig = config;
        config.httpRequest.init(config);
    }

    /**
     * 拦截器：每次请求前由它给出请求头和参数（签名等）
     */
    public static void setOnInterceptFunction(BiFunction<Map<String, String>, Map<String, Object>, RequestParamMap> function) {
        sInterceptFunction = function;
    }

    public static HttpEnginer newInstance() {
        return new HttpEnginer();
    }

    /**
     * Relative to the base URL, e.g. "auth/ainfo/cancellationAccount".
     */
    public HttpEnginer addUrl(String url) {
        mUrl = url;
        return this;
    }

    public HttpEnginer addParam(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    public HttpEnginer addParams(Map<String, Object> params) {
        mParams.putAll(params);
        return this;
    }

    /**
     * Raw response text. The request runs on the subscribing thread, so callers add schedulers.
     * Headers and the signature are made at subscription time.
     */
    public Observable<String> post() {
        return Observable.defer(() -> {
            Map<String, String> headers = new HashMap<>();
            Map<String, Object> params = mParams;
            if (sInterceptFunction != null) {
                RequestParamMap paramMap = sInterceptFunction.apply(headers, params);
                headers = paramMap.headers;
                params = paramMap.params;
            }
            return sConfig.httpRequest.post(mUrl, headers, params);
        });
    }

    /**
     * The converter may give null (e.g. for a forced logout), hence the Optional. No schedulers.
     */
    public <T> Observable<Optional<T>> post(IConverter<T> converter) {
        return post().map(json -> Optional.of(converter.convert(json)));
    }

    /**
     * Same as post(converter), requested on io and delivered on the main thread.
     */
    public <T> Observable<Optional<T>> postAsync(IConverter<T> converter) {
        return post(converter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The whole response is parsed by the configured parser into the callback's type argument and
     * handed over on the main thread.
     */
    public <T> void post(HttpCallback<T> callback) {
        Type type = ClassUtil.getSuperclassTypeParameter(callback, 0);
        postAsync((IConverter<T>) json -> sConfig.parser.parse(json, type)).subscribe(callback);
    }
}
