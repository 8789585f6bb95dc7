package com.dallavan.http.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.lang.reflect.Type;

/**
 * 用 Gson 把整个响应解析成回调的类型
 */
public class CallbackGsonParser {

    // A String field (such as the envelope's data) also takes an object or array, as its JSON text.
    private final Gson mGson = new GsonBuilder()
            .registerTypeAdapter(String.class, (JsonDeserializer<String>) (json, typeOfT, context) ->
                    json.isJsonPrimitive() ? json.getAsString() : json.toString())
            .create();

    public <T> T parse(String json, Type type) {
        return mGson.fromJson(json, type);
    }
}
