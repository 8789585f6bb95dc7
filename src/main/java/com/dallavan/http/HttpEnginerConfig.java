/*
 * Immutable settings for the HTTP engine, made through a Builder with defaults: a new
 * RetrofitRequest, a new CallbackGsonParser, debug off and the FORM media type. build copies the
 * builder's fields into final fields, so later changes to the builder do not reach a config that
 * is already built. baseUrl has no default and stays null unless it is set.
 */
package com.dallavan.http;

import com.dallavan.http.parser.CallbackGsonParser;
import com.dallavan.http.request.retrofit.RetrofitRequest;

/**
 * 网络请求引擎配置
 */
public class HttpEnginerConfig {

    /**
     * JSON: the params go as a JSON object body; FORM: as form fields.
     */
    public enum MediaType {
        JSON, FORM
    }

    public final String baseUrl;
    public final RetrofitRequest httpRequest;
    public final CallbackGsonParser parser;
    public final boolean debug;
    public final MediaType mediaType;

    private HttpEnginerConfig(Builder builder) {
        baseUrl = builder.baseUrl;
        httpRequest = builder.httpRequest;
        parser = builder.parser;
        debug = builder.debug;
        mediaType = builder.mediaType;
    }

    public static class Builder {
        private String baseUrl;
        private RetrofitRequest httpRequest = new RetrofitRequest();
        private CallbackGsonParser parser = new CallbackGsonParser();
        private boolean debug;
        /**
         * FORM unless mediaType is called, and a null argument is stored as given.
         */
        private MediaType mediaType = MediaType.FORM;

        /**
         * Must end with "/", as all request URLs are relative.
         */
        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder httpRequest(RetrofitRequest httpRequest) {
            this.httpRequest = httpRequest;
            return this;
        }

        public Builder parser(CallbackGsonParser parser) {
            this.parser = parser;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        /**
         * Runs no checks, and the same builder can build several independent configs.
         */
        public HttpEnginerConfig build() {
            return new HttpEnginerConfig(this);
        }
    }
}
