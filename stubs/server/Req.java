package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request: query, form, JSON and multipart fields merged into one map, plus uploaded files. */
public class Req {
    public final String method, path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<FilePart> files = new ArrayList<>();
    /** The user of the request's token, or null. */
    public JsonObject user;

    public static class FilePart {
        public final String field, name;
        public final byte[] bytes;

        FilePart(String field, String name, byte[] bytes) {
            this.field = field;
            this.name = name;
            this.bytes = bytes;
        }
    }

    Req(String method, String path) {
        this.method = method;
        this.path = path;
    }

    public String str(String key) {
        return params.getOrDefault(key, "");
    }

    /** A field that must not be empty. */
    public String need(String key) {
        String v = str(key);
        if (v.isEmpty()) throw new ApiError(key + "不能为空");
        return v;
    }

    public double num(String key) {
        try {
            return str(key).isEmpty() ? 0 : Double.parseDouble(str(key));
        } catch (NumberFormatException e) {
            throw new ApiError(key + "格式不正确");
        }
    }

    /** A list field: a JSON array, or comma-separated text. */
    public List<String> list(String key) {
        String v = str(key).trim();
        List<String> out = new ArrayList<>();
        if (v.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(v).getAsJsonArray()) out.add(e.getAsString());
        } else if (!v.isEmpty()) {
            out.addAll(Arrays.asList(v.split("\\s*,\\s*")));
        }
        return out;
    }

    /** The logged-in user; code -99 when there is none. */
    public JsonObject user() {
        if (user == null) throw new ApiError(-99, "请重新登录");
        return user;
    }
}
