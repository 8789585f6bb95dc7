package com.dallavan.checkbaselib.http.request.retrofit;

/**
 * 通过 Retrofit 发送 POST 请求到 baseUrl + url
 */
public class RetrofitRequest extends com.dallavan.http.request.retrofit.RetrofitRequest {
}
