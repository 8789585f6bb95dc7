/*
 * Wraps the shared library's engine config so this module has its own base URL, media type and
 * sender. Builder passes each setting to the library builder, and build wraps the result for
 * HttpEnginer.init.
 */
package com.dallavan.checkbaselib.http;

import com.dallavan.checkbaselib.http.request.retrofit.RetrofitRequest;

/**
 * 网络请求引擎配置（检查预约模块自己的地址与提交方式）
 */
public class HttpEnginerConfig {

    public enum MediaType {
        JSON, FORM
    }

    final com.dallavan.http.HttpEnginerConfig config;

    private HttpEnginerConfig(com.dallavan.http.HttpEnginerConfig config) {
        this.config = config;
    }

    public static class Builder {
        private final com.dallavan.http.HttpEnginerConfig.Builder mBuilder = new com.dallavan.http.HttpEnginerConfig.Builder();

        public Builder httpRequest(RetrofitRequest httpRequest) {
            mBuilder.httpRequest(httpRequest);
            return this;
        }

        /**
         * 以"/"结尾，请求地址都相对于它
         */
        public Builder baseUrl(String baseUrl) {
            mBuilder.baseUrl(baseUrl);
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            // Maps by constant name, so both enums must keep JSON and FORM; a name missing from
            // the library enum makes valueOf throw IllegalArgumentException.
            mBuilder.mediaType(com.dallavan.http.HttpEnginerConfig.MediaType.valueOf(mediaType.name()));
            return this;
        }

        public Builder debug(boolean debug) {
            mBuilder.debug(debug);
            return this;
        }

        public HttpEnginerConfig build() {
            return new HttpEnginerConfig(mBuilder.build());
        }
    }
}
