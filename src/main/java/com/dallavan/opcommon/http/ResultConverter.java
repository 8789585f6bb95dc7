package com.dallavan.opcommon.http;

import com.dallavan.common.http.HttpResultConverter;

/**
 * 解析响应 {code, data, message}，data 转为子类声明的类型：new ResultConverter<List<X>>() {}
 */
public abstract class ResultConverter<T> extends HttpResultConverter<T> {
}
