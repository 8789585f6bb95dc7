/*
 * Configures the shared HttpEnginer with a Retrofit request layer, Gson callback parsing, JSON
 * bodies and the "/api/" base URL, and installs an interceptor that signs requests. Each time the
 * interceptor runs, it gathers a fresh timestamp, the device id and the stored token and sn. It
 * merges them with the request's query parameters in a key-sorted map and joins the values into
 * one string. The MD5 of that string goes into a sign header beside the credential headers.
 */
package com.dallavan.ycsyhlwyy.pub.helper;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.DeviceUtil;
import com.dallavan.baselib.util.MD5;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.HttpEnginerConfig;
import com.dallavan.http.RequestParamMap;
import com.dallavan.http.parser.CallbackGsonParser;
import com.dallavan.http.request.retrofit.RetrofitRequest;
import com.demo.mytooldemo.allbase.tool.SPTool;

import io.reactivex.functions.BiFunction;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * @describe 网络请求引擎Helper
 */
public class HttpEnginerHelper {

    private static TreeMap<String, Object> signMap;

    /**
     * @describe 初始化网络请求引擎
     */
    public static void init(final Application application) {
        HttpEnginer.init(new HttpEnginerConfig.Builder()
                .baseUrl(HttpUrlUtil.getBaseHttpUrl() + "/api/")
                .httpRequest(new RetrofitRequest())
                .parser(new CallbackGsonParser())
                .debug(false)
                .mediaType(HttpEnginerConfig.MediaType.JSON)
                .build());

        //拦截器 处理参数
        HttpEnginer.setOnInterceptFunction(new BiFunction<Map<String, String>, Map<String, Object>, RequestParamMap>() {
            @Override
            public RequestParamMap apply(Map<String, String> headerMap, Map<String, Object> queryMap) throws Exception {
                // The timestamp is taken once so the signed value and the timestamp header are
                // identical.
                String timestamp = String.valueOf(System.currentTimeMillis());
                String device = DeviceUtil.getDeviceId(application);
                String token = SPTool.getInstance().getString("token");
                String sn = SPTool.getInstance().getString("sn");
                StringBuilder sign = new StringBuilder();
                // A TreeMap keeps keys in String order, so values are joined as device, sn,
                // timestamp, token, utype, with query keys slotted in alphabetically.
                TreeMap<String, Object> signMap = new TreeMap<>();
                // 对参数进行按key名升序排序
                if (signMap == null) {
                    signMap = new TreeMap<>();
                } else {
                    signMap.clear();
                }

                signMap.put("sn", sn);
                signMap.put("token", token);
                signMap.put("utype", "1");
                signMap.put("device", device);
                signMap.put("timestamp", timestamp);
                // Query parameters go in last, so a query key named like a base key replaces that
                // value in the signature.
                signMap.putAll(queryMap);

                // Only values are appended, with no keys or separators: sn "a" and token "b" add
                // "ab" in key order, lists are written as JSON arrays, and null values add
                // nothing.
                for (String aKey : signMap.keySet()) {
                    if (signMap.get(aKey) != null) {
                        if (signMap.get(aKey) instanceof List) {
                            sign.append(JSON.toJSONString(signMap.get(aKey)));
                        } else if (signMap.get(aKey) instanceof Object) {
                            sign.append(JSON.toJSON(signMap.get(aKey)));
                        }
                    } else {
                        sign.append("");
                    }
                }
                // The signature covers the raw values, while the headers below carry their
                // URL-encoded forms.
                headerMap.put("sign", MD5.getMD5(sign.toString()));
                headerMap.put("timestamp", timestamp);
                headerMap.put("utype", URLEncoder.encode("1", "utf-8"));
                headerMap.put("device", URLEncoder.encode(device, "utf-8"));
                headerMap.put("token", URLEncoder.encode(token, "utf-8"));
                headerMap.put("sn", URLEncoder.encode(sn, "utf-8"));
                // The same header and query maps are returned wrapped, with the headers now filled
                // in.
                return new RequestParamMap(headerMap, queryMap);
            }
        });
    }
}
