/*
 * Lazily builds one Retrofit instance and creates service proxies from it. It rebuilds that
 * instance whenever the server root reported by HttpUrlUtil changes. Responses declared as String
 * come back as raw text, and any body argument is sent as UTF-8 JSON serialized with fastjson. The
 * RxJava2 call adapter is installed.
 */
package com.dallavan.common.network;

import com.alibaba.fastjson.JSON;
import com.dallavan.common.util.HttpUrlUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit管理类，地址为 服务器地址 + "/api/"
 */
public class ServiceManager {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static ServiceManager sInstance;
    private Retrofit mRetrofit;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new ServiceManager();
        }
        return sInstance;
    }

    /**
     * 服务器地址切换后重新创建Retrofit
     */
    public synchronized <T> T create(Class<T> service) {
        String baseUrl = HttpUrlUtil.getBaseHttpUrl() + "/api/";
        // Compares against Retrofit's own base URL string. The candidate ends in "/api/" because
        // Retrofit requires a trailing slash.
        if (mRetrofit == null || !baseUrl.equals(mRetrofit.baseUrl().toString())) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(new Converter.Factory() {
                        // 返回内容按字符串交给ParserUtil解析
                        @Override
                        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                            // Returning null for non-String types lets Retrofit look for another
                            // converter.
                            return type == String.class ? (Converter<ResponseBody, String>) ResponseBody::string : null;
                        }

                        // @Body参数用fastjson转为json请求体
                        @Override
                        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
                            // Applies to every body type, so any @Body object is written with
                            // fastjson.
                            return (Converter<Object, RequestBody>) value -> RequestBody.create(JSON_TYPE, JSON.toJSONBytes(value));
                        }
                    })
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        // Services created before a server switch keep using the old Retrofit; call create again
        // after switching.
        return mRetrofit.create(service);
    }
}
