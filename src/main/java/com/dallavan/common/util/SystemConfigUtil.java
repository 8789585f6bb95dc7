/*
 * Fetches server-side system parameters through NetworkTask and caches each result in the shared
 * BaseVariable.keyConfigMap by parameter key, so other code can read the values once a request
 * returns. The list variant sends a key list with an optional hospital code and caches every
 * returned entry. The single-key variant first stores a default value, which a successful response
 * later replaces. Callbacks are optional; on failure only the callback is told, and the cache is
 * left as it was.
 */
package com.dallavan.common.util;

import com.alibaba.fastjson.JSON;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.callback.QuerySystemParamsCallback;
import com.dallavan.common.model.SystemConfigVo;
import com.dallavan.common.network.NetworkTask;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.annotations.Nullable;

import java.util.List;

/**
 * 获取系统参数工具类
 */
public class SystemConfigUtil {

    /**
     * @param parameterKeys key集合
     * @param callback      查询的值集合
     */
    public static void getSystemConfigByKeyList(RxAppCompatActivity activity, List<String> parameterKeys, @Nullable QuerySystemParamsCallback callback) {
        getSystemConfigByKeyList(activity, null, parameterKeys, callback);
    }

    /**
     * @param hospitalCode  医院编码
     * @param parameterKeys key集合
     * @param callback      查询的值集合
     */
    public static void getSystemConfigByKeyList(RxAppCompatActivity activity, @Nullable String hospitalCode, List<String> parameterKeys, @Nullable QuerySystemParamsCallback callback) {
        // The reply body t is parsed as a JSON array. If parsing yields null, nothing is cached
        // and the callback is never called, even though the request succeeded.
        new NetworkTask().setUrl("sysParameter/getSysParameterList")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("hospitalCode", hospitalCode)
                .addParameter("parameterKeyList", parameterKeys)
                .onSuccess((code, t, msg) -> {
                    List<SystemConfigVo> configVos = JSON.parseArray(t, SystemConfigVo.class);
                    if (configVos != null) {
                        for (SystemConfigVo systemConfigVo : configVos) {
                            // Entries that share a parameterKey overwrite each other, so the last
                            // one in the array is the one kept in the cache.
                            BaseVariable.keyConfigMap.put(systemConfigVo.parameterKey, systemConfigVo);
                        }
                        if (callback != null) {
                            callback.querySuccess(configVos.toArray(new SystemConfigVo[configVos.size()]));
                        }
                    }
                })
                .onFail((code, msg) -> {
                    if (callback != null) {
                        callback.queryFailed(msg);
                    }
                })
                .post(activity);
    }

    /**
     * @param parameterKey   key
     * @param defaultContent 默认值
     */
    public static void getSystemConfigByKey(RxAppCompatActivity activity, String parameterKey, String defaultContent) {
        getSystemConfigByKey(activity, parameterKey, defaultContent, null);
    }

    /**
     * @param parameterKey   key
     * @param defaultContent 默认值
     * @param callback       查询结果
     */
    public static void getSystemConfigByKey(RxAppCompatActivity activity, String parameterKey, String defaultContent, @Nullable QuerySystemParamsCallback callback) {
        // Seeding the cache before the request means readers see defaultContent while the request
        // is pending. They keep seeing it if the request fails or the body parses to null.
        SystemConfigVo config = new SystemConfigVo();
        config.parameterValue = defaultContent;
        BaseVariable.keyConfigMap.put(parameterKey, config);
        new NetworkTask().setUrl("sysParameter/getSysParameter")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("parameterKey", parameterKey)
                .onSuccess((code, t, msg) -> {
                    SystemConfigVo value = JSON.parseObject(t, SystemConfigVo.class);
                    if (value != null) {
                        BaseVariable.keyConfigMap.put(parameterKey, value);
                        if (callback != null) {
                            callback.querySuccess(value);
                        }
                    }
                })
                .onFail((code, msg) -> {
                    if (callback != null) {
                        callback.queryFailed(msg);
                    }
                }).post(activity);
    }
}
