package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * In-memory state of the stand-in server: the tables of data.json (each top-level array becomes a
 * table of JSON rows, which the handlers read and change), plus sessions, SMS codes, captchas and
 * uploaded files. Tests read it through HospitalServer.state().
 */
public class ServerState {
    static final long CODE_TTL = 5 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** token -> session */
    public final Map<String, Session> sessions = new HashMap<>();
    /** Tokens ended by a login of the same user elsewhere (answered -500). */
    public final Set<String> replacedTokens = new HashSet<>();
    /** mobile -> last SMS code sent to it */
    public final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** phoneNo -> image captcha shown for it */
    public final Map<String, String> captchas = new HashMap<>();
    /** stored name -> bytes of an uploaded file */
    public final Map<String, byte[]> files = new HashMap<>();

    public static class Session {
        public final String token, sn;
        public final int userId;
        /** The weak-password reminder (-98) was given in this session. */
        public boolean pwdReminded;

        Session(String token, String sn, int userId) {
            this.token = token;
            this.sn = sn;
            this.userId = userId;
        }
    }

    public static class SmsCode {
        public final String code, moduleType;
        public final long time = System.currentTimeMillis();

        SmsCode(String code, String moduleType) {
            this.code = code;
            this.moduleType = moduleType;
        }
    }

    static ServerState load(Path file) throws IOException {
        ServerState state = new ServerState();
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = state.table(e.getKey());
            for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
        }
        return state;
    }

    /** The rows of a table (created empty on first use). */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> filter) {
        return table(table).stream().filter(filter).collect(Collectors.toList());
    }

    /** First row whose field equals value, or null. */
    public JsonObject find(String table, String key, String value) {
        return table(table).stream().filter(o -> str(o, key).equals(value)).findFirst().orElse(null);
    }

    public int nextId(String table) {
        return table(table).stream().mapToInt(o -> (int) num(o, "id")).max().orElse(0) + 1;
    }

    public JsonObject user(int id) {
        return find("users", "id", String.valueOf(id));
    }

    public JsonObject userByMobile(String mobile) {
        return find("users", "mobile", mobile);
    }

    /**
     * A row's hospitalCode matches the asked code when either is empty, they are equal, or the
     * asked code is a campus (hospAreas.code) of that hospital (its pcode).
     */
    public boolean sameHospital(String rowCode, String askedCode) {
        if (rowCode.isEmpty() || askedCode.isEmpty() || rowCode.equals(askedCode)) return true;
        JsonObject area = find("hospAreas", "code", askedCode);
        return area != null && str(area, "pcode").equals(rowCode);
    }

    /** Opens a session for a user (used by the login endpoints). */
    public Session newSession(JsonObject user) {
        Session s = new Session(randomHex(16), randomHex(8), (int) num(user, "id"));
        sessions.put(s.token, s);
        return s;
    }

    /** A login: the user's other sessions end, their tokens are then answered -500. */
    public Session login(JsonObject user) {
        sessions.values().removeIf(s -> s.userId == (int) num(user, "id") && replacedTokens.add(s.token));
        return newSession(user);
    }

    /** The user of a known token (and matching sn when one is sent), or null. */
    public JsonObject userByToken(String token, String sn) {
        Session s = sessions.get(token);
        if (s == null || (!sn.isEmpty() && !sn.equals(s.sn))) return null;
        return user(s.userId);
    }

    /** Generates a 6-digit SMS code for a mobile and "sends" it to the log. */
    public String sendSms(String mobile, String moduleType) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(mobile, new SmsCode(code, moduleType));
        System.out.println("[server] SMS to " + mobile + ": 验证码 " + code + " (moduleType " + moduleType + ")");
        return code;
    }

    /** True when code is the unexpired last code sent to mobile; the code is then used up. */
    public boolean checkSms(String mobile, String code) {
        SmsCode sms = smsCodes.get(mobile);
        if (sms == null || System.currentTimeMillis() - sms.time > CODE_TTL || !sms.code.equals(code)) return false;
        smsCodes.remove(mobile);
        return true;
    }

    public String lastSmsCode(String mobile) {
        SmsCode sms = smsCodes.get(mobile);
        return sms == null ? null : sms.code;
    }

    String newCaptcha(String phoneNo) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        captchas.put(phoneNo, code);
        System.out.println("[server] captcha for " + phoneNo + ": " + code);
        return code;
    }

    /** A right answer uses the captcha up; a wrong one leaves it for another try. */
    boolean checkCaptcha(String phoneNo, String code) {
        if (!code.equals(captchas.get(phoneNo))) return false;
        captchas.remove(phoneNo);
        return true;
    }

    /** Keeps an uploaded file and returns its stored name. */
    String saveFile(String name, byte[] bytes) {
        int dot = name.lastIndexOf('.');
        String stored = randomHex(8) + (dot >= 0 ? name.substring(dot) : "");
        files.put(stored, bytes);
        return stored;
    }

    static String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", RANDOM.nextInt(256)));
        return sb.toString();
    }

    /** A field as text: "" when missing or null, JSON text for objects and arrays. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static double num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }
}
