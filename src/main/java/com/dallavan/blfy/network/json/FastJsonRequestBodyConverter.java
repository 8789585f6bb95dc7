/*
 * Turns an outgoing request object into a JSON request body for Retrofit using fastjson. The
 * converter holds an optional serialize config and an optional feature list. convert picks the
 * toJSONBytes overload that matches whichever of the two are non-null, then wraps the bytes in an
 * OkHttp body typed as UTF-8 JSON.
 */
package com.dallavan.blfy.network.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    // 请求报文（RequestBody）的MediaType
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    /**
     * fastjson serialize config.
     */
    private SerializeConfig serializeConfig;

    /**
     * fastjson serializer feature.
     */
    private SerializerFeature[] serializerFeatures;

    /**
     * fastjson serialize config.
     *
     * @param serializeConfig
     */
    FastJsonRequestBodyConverter(SerializeConfig serializeConfig, SerializerFeature... serializerFeatures) {
        this.serializeConfig = serializeConfig;
        this.serializerFeatures = serializerFeatures;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        byte[] bytes;
        // The four branches cover every null/non-null pairing of config and features, so a missing
        // one is left out of the call rather than passed to fastjson as null.
        if (serializeConfig != null) {
            if (serializerFeatures != null) {
                bytes = JSON.toJSONBytes(value, serializeConfig, serializerFeatures);
            } else {
                bytes = JSON.toJSONBytes(value, serializeConfig);
            }
        } else {
            if (serializerFeatures != null) {
                bytes = JSON.toJSONBytes(value, serializerFeatures);
            } else {
                bytes = JSON.toJSONBytes(value);
            }
        }
        // The media type becomes the request's Content-Type, telling the server the bytes are
        // UTF-8 JSON.
        return RequestBody.create(MEDIA_TYPE, bytes);
    }
}
