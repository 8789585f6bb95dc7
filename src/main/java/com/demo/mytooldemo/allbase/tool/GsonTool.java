/*
 * Wraps one shared Gson instance to convert JSON to beans, lists and maps and back. The parse
 * methods log any exception and return null, so a null result means either bad input or JSON that
 * is itself null. The two toJson methods let exceptions through.
 */
package com.demo.mytooldemo.allbase.tool;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson 工具；解析失败时返回 null
 */
public class GsonTool {

    // Whole numbers in untyped maps stay Long instead of becoming Double.
    private static final Gson sGson = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        try {
            return sGson.fromJson(json, clazz);
        } catch (Exception e) {
            LogTool.i("parseJsonToBean出错:" + e.getMessage());
            return null;
        }
    }

    /**
     * The type must describe a list of T, e.g. new TypeToken<List<Foo>>(){}.getType(); Gson does
     * not check it against the declared List<T>.
     */
    public static <T> List<T> parseJsonToList(String json, Type type) {
        try {
            return sGson.fromJson(json, type);
        } catch (Exception e) {
            LogTool.i("parseJsonToList出错:" + e.getMessage());
            return null;
        }
    }

    public static HashMap<String, Object> parseJsonToMap(String json) {
        try {
            // The anonymous TypeToken subclass keeps the generic type at runtime; for
            // {"a":1,"b":1.5} the map holds a=1L and b=1.5, and nested objects come back as maps.
            return sGson.fromJson(json, new TypeToken<HashMap<String, Object>>() {
            }.getType());
        } catch (Exception e) {
            LogTool.i("parseJsonToMap出错:" + e.getMessage());
            return null;
        }
    }

    public static String parseMapToJson(Map map) {
        return sGson.toJson(map);
    }

    public static String parseObjToJson(Object obj) {
        return sGson.toJson(obj);
    }
}
