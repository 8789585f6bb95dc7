/*
 * Stand-in for the hospital's server, which the app cannot reach here. A plain JDK HTTP server on
 * 127.0.0.1 that answers the app's endpoints (<base>/api/<endpoint>, base = /base-service) with
 * the server's JSON envelope, doing the work on an in-memory state seeded from data.json.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HospitalServer {
    /** A handler returns the data of a success envelope, or a Reply; it throws ApiError to fail. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** The module endpoint classes; each later module adds its own here. */
    private static final Endpoints[] MODULES = {new CommonEndpoints(), new AccountEndpoints(), new AppointEndpoints(), new AppEndpoints(), new PayEndpoints(), new FamilyEndpoints(), new AddressEndpoints(), new HealthCardEndpoints(), new ChatEndpoints(), new RecordsEndpoints(), new InpatientEndpoints()};
    private static final String CONTEXT = "/base-service/";
    /** The signing fields: form fields in FORM mode, URL-encoded headers in JSON mode. */
    private static final String[] SIGN_FIELDS = {"sign", "timestamp", "utype", "device", "token", "sn"};
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ServerState state;
    private final Map<String, Handler> handlers = new HashMap<>();

    private HospitalServer(HttpServer http, ServerState state) {
        this.http = http;
        this.state = state;
    }

    public static HospitalServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            ServerState state = ServerState.load(Paths.get(System.getProperty("server.data", "stubs/server/data.json")));
            HospitalServer server = new HospitalServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), state);
            for (Endpoints module : MODULES) module.register(server);
            server.http.createContext("/", server::exchange);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        HospitalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println(server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/base-service";
    }

    public void stop() {
        http.stop(0);
    }

    public ServerState state() {
        return state;
    }

    /**
     * Registers a handler for a path relative to /api/ (e.g. "news/getHosptialInfo"); a path
     * starting with "/" is relative to the base instead (pages and files, not enveloped).
     */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String rel = path.startsWith(CONTEXT) ? path.substring(CONTEXT.length()) : path;
        String key = rel.startsWith("api/") ? rel.substring(4) : rel.startsWith("/") ? rel : "/" + rel;
        Req req = new Req(ex.getRequestMethod(), key);
        Reply reply;
        try {
            parse(ex, req);
            synchronized (state) {
                reply = call(req);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.fail(500, "请求解析失败");
        }
        Map<String, String> shown = new HashMap<>(req.params);
        shown.keySet().removeAll(Arrays.asList(SIGN_FIELDS));
        System.out.println("[server] " + req.method + " " + key + " " + shown
                + (req.files.isEmpty() ? "" : " +" + req.files.size() + " file(s)") + " -> " + reply.code + " " + reply.msg);
        byte[] out;
        String type = reply.type;
        if (reply.raw != null) {
            out = reply.raw;
        } else {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", reply.code);
            envelope.add("data", GSON.toJsonTree(reply.data));
            envelope.addProperty("msg", reply.msg);
            envelope.addProperty("message", reply.msg);
            out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Reply call(Req req) {
        Handler handler = handlers.get(req.path);
        if (handler == null) return Reply.fail(404, "接口不存在: " + req.path);
        if ("POST".equals(req.method) && req.str("sign").isEmpty()) return Reply.fail(-4, "校验不通过");
        req.user = state.userByToken(req.str("token"), req.str("sn"));
        if (req.path.startsWith("auth/") && req.user == null) {
            return state.replacedTokens.contains(req.str("token")) ? Reply.fail(-500, "账号已在其他设备登录") : Reply.fail(-99, "请重新登录");
        }
        // A weak password is reminded (-98) once a session, until changed or "don't remind" (cancelPwd).
        ServerState.Session session = state.sessions.get(req.str("token"));
        if (req.path.startsWith("auth/") && !session.pwdReminded && "true".equals(ServerState.str(req.user, "pwdRemind"))) {
            session.pwdReminded = true;
            return Reply.fail(-98, "密码过于简单，请修改密码");
        }
        try {
            Object result = handler.handle(req);
            return result instanceof Reply ? (Reply) result : Reply.ok(result);
        } catch (ApiError e) {
            return Reply.fail(e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return Reply.fail(500, "服务器错误: " + e.getMessage());
        }
    }

    /** Merges query, body (form, JSON object or one-element array, multipart) and signing headers. */
    private static void parse(HttpExchange ex, Req req) throws IOException {
        form(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            multipart(body, type, req);
        } else if (text.startsWith("{") || text.startsWith("[")) {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonArray()) json = json.getAsJsonArray().size() > 0 ? json.getAsJsonArray().get(0) : new JsonObject();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                req.params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            form(text, req.params);
        }
        for (String field : SIGN_FIELDS) {
            String v = req.params.containsKey(field) ? req.params.get(field) : ex.getRequestHeaders().getFirst(field);
            // The app URL-encodes these once more than the transport does.
            if (v != null) req.params.put(field, URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void form(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    private static void multipart(byte[] body, String type, Req req) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
            int head = pos + delim.length + 2;
            int headEnd = indexOf(body, blank, head);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) return;
            String headers = new String(body, head, headEnd - head, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = NAME.matcher(headers), file = FILENAME.matcher(headers);
            String field = name.find() ? name.group(1) : "";
            if (file.find()) req.files.add(new Req.FilePart(field, file.group(1), content));
            else req.params.put(field, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
