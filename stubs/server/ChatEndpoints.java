package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.ServerState.num;
import static server.ServerState.str;

/**
 * Endpoints of online consultation (com.dallavan.chat, remoteservice, video_common, cyvofen):
 * consultations per user with their status and countdowns, cancelling and consulting again, the
 * chat account for the IM login and each consult room's chat records, video meetings and the
 * unified-video login sign.
 */
public class ChatEndpoints implements Endpoints {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Seconds a status lasts (seeded as *RemainingSeconds), kept as deadlines in ms. */
    private static final String[][] DEADLINES = {{"payRemainingSeconds", "payDeadline"},
            {"acceptRemainingSeconds", "acceptDeadline"}, {"endRemainingSeconds", "endDeadline"}};

    @Override
    public void register(HospitalServer s) {
        ServerState st = s.state();
        long now = System.currentTimeMillis();
        for (JsonObject c : st.table("consults")) startDeadlines(c, now);
        // the picture of the seeded case-record card (chatRecords M3001): a blood-pressure reading
        try {
            st.files.put("bp-record.png", CommonEndpoints.captchaPng("15095"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        // MyConsultationRecordFragment {userId, onlineConsultAppointmentRecordStatus ("" = all)}: ConsultationVo
        s.on("auth/consult/list", r -> {
            if (num(r.user(), "id") != r.num("userId")) throw new ApiError("无权查看该用户的问诊");
            String status = r.str("onlineConsultAppointmentRecordStatus");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : st.where("consults", c -> num(c, "uid") == r.num("userId"))) {
                JsonObject vo = view(st, c);
                if (status.isEmpty() || status.equals(str(vo, "onlineConsultAppointmentRecordStatus"))) list.add(vo);
            }
            list.sort(Comparator.comparing((JsonObject c) -> str(c, "createTime")).reversed());
            return Map.of("total", list.size(), "pageNo", 1, "pageSize", list.size(), "pages", 1, "hasNextPage", false, "list", list);
        });

        // BaseChatFragment {consultId}: ChatInfoVo
        s.on("auth/consult/detail", r -> {
            JsonObject vo = view(st, own(st, r, r.need("consultId")));
            JsonObject doctor = new JsonObject(), ask = new JsonObject(), out = new JsonObject();
            doctor.addProperty("id", str(vo, "doctorId"));
            doctor.addProperty("code", str(vo, "doctorCode"));
            doctor.addProperty("name", str(vo, "doctorName"));
            ask.addProperty("departmentId", str(vo, "departmentId"));
            ask.addProperty("busType", (int) num(vo, "busType"));
            ask.addProperty("consultType", str(vo, "consultType"));
            ask.addProperty("personName", str(vo, "personName"));
            out.addProperty("consultId", str(vo, "consultId"));
            out.addProperty("onlineConsultAppointmentRecordStatus", (int) num(vo, "onlineConsultAppointmentRecordStatus"));
            out.addProperty("acceptRemainingSeconds", (long) num(vo, "acceptRemainingSeconds"));
            out.addProperty("endRemainingSeconds", (long) num(vo, "endRemainingSeconds"));
            out.addProperty("createTime", str(vo, "createTime"));
            out.add("doctor", doctor);
            out.add("ask", ask);
            return out;
        });

        // The H5 cancel page (H5ParamsUtil.getCancelRemoteInquiryPath) {consultId}: a waiting consult
        // is cancelled by the patient (5) and refunded
        s.on("auth/consult/cancel", r -> {
            JsonObject c = own(st, r, r.need("consultId"));
            if (!"1".equals(str(view(st, c), "onlineConsultAppointmentRecordStatus"))) throw new ApiError("只有待接诊的问诊可以取消");
            c.addProperty("onlineConsultAppointmentRecordStatus", "5");
            c.addProperty("cancelType", 3);
            return Reply.ok(null, "取消成功");
        });

        // The H5 doctor home page, consulting again {consultId}: a new unpaid consult with the same
        // doctor and patient, 15 minutes to pay
        s.on("auth/consult/consultAgain", r -> {
            JsonObject old = view(st, own(st, r, r.need("consultId")));
            String status = str(old, "onlineConsultAppointmentRecordStatus");
            if (status.compareTo("3") < 0) throw new ApiError("该问诊尚未结束");
            JsonObject c = st.find("consults", "consultId", str(old, "consultId")).deepCopy();
            for (String[] d : DEADLINES) {
                c.remove(d[0]);
                c.remove(d[1]);
            }
            c.remove("cancelType");
            c.remove("payTime");
            c.addProperty("consultId", "C" + (2000 + st.table("consults").size() + 1));
            c.addProperty("onlineConsultAppointmentRecordStatus", "0");
            c.addProperty("createTime", LocalDateTime.now().format(TIME));
            c.addProperty("question", r.str("question").isEmpty() ? str(old, "question") : r.str("question"));
            c.addProperty("prescribeStatus", 0);
            c.addProperty("payRemainingSeconds", 900);
            startDeadlines(c, System.currentTimeMillis());
            st.table("consults").add(c);
            return Map.of("consultId", str(c, "consultId"));
        });

        // LoginIMHelper: the user's chat account {userName, password, nickName, headerUrl}, opened on
        // first use
        s.on("auth/im/getUserInfo", r -> {
            JsonObject user = r.user();
            JsonObject im = st.find("imUsers", "uid", str(user, "id"));
            if (im == null) {
                im = new JsonObject();
                im.addProperty("uid", (int) num(user, "id"));
                im.addProperty("userName", "hx_u" + str(user, "id"));
                im.addProperty("password", ServerState.randomHex(8));
                st.table("imUsers").add(im);
            }
            JsonObject out = im.deepCopy();
            out.addProperty("nickName", str(user, "realname"));
            out.addProperty("headerUrl", str(user, "header"));
            return out;
        });

        // DownloadChatRecordHelper {chatId (= consultId), msgId ("" = newest), pageSize}: the records
        // before msgId, newest first: [{msgId, from, type, content, url, time (ms), ext}]
        s.on("auth/consult/chatRecords", r -> {
            own(st, r, r.need("chatId"));
            List<JsonObject> records = st.where("chatRecords", m -> str(m, "consultId").equals(r.str("chatId")));
            records.sort(Comparator.comparing((JsonObject m) -> str(m, "time")).reversed());
            int from = 0;
            if (!r.str("msgId").isEmpty()) {
                while (from < records.size() && !str(records.get(from), "msgId").equals(r.str("msgId"))) from++;
                from++;
            }
            JsonArray out = new JsonArray();
            int size = r.num("pageSize") > 0 ? (int) r.num("pageSize") : 20;
            for (int i = from; i < records.size() && out.size() < size; i++) {
                JsonObject m = records.get(i).deepCopy();
                m.addProperty("time", LocalDateTime.parse(str(m, "time"), TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
                if (m.has("ext")) m.add("ext", withBase(m.get("ext"), s.baseUrl()));
                out.add(m);
            }
            return out;
        });

        // VideoHelper {uid} (the latest meeting) and VideoInviteActivity / TencentVideoService {uid,
        // meetingId}: MeetingInfoVo plus the TRTC sign-in of the patient (sdkAppId, trtcUserId, userSig)
        s.on("auth/videoMeeting/queryInformation", r -> {
            List<JsonObject> meetings = meetings(st, r);
            if (meetings.isEmpty()) return null;
            JsonObject m = meetings.get(meetings.size() - 1);
            JsonObject trtc = st.table("trtcConfig").get(0);
            String trtcUserId = "patient_" + str(m, "uid");
            JsonObject out = new JsonObject();
            for (String k : new String[]{"meetingId", "doctorName", "patientName"}) out.addProperty(k, str(m, k));
            out.addProperty("userId", str(m, "uid"));
            out.addProperty("connectStatus", (int) num(m, "connectStatus"));
            out.addProperty("sdkAppId", (int) num(trtc, "sdkAppId"));
            out.addProperty("trtcUserId", trtcUserId);
            out.addProperty("userSig", userSig(str(trtc, "secretKey"), str(trtc, "sdkAppId") + trtcUserId));
            return out;
        });

        // VideoInviteActivity / VideoHelper {uid, meetingId, connectStatus 1 accept | 8 refuse}
        s.on("auth/videoMeeting/updateStatus", r -> {
            List<JsonObject> meetings = meetings(st, r);
            if (meetings.isEmpty() || r.str("meetingId").isEmpty()) throw new ApiError("视频会议不存在");
            JsonObject m = meetings.get(0);
            int status = (int) r.num("connectStatus");
            if (status != 1 && status != 8) throw new ApiError("connectStatus不正确");
            if (num(m, "connectStatus") == 9) throw new ApiError("医生已取消视频邀请");
            m.addProperty("connectStatus", status);
            return Reply.ok(null, "操作成功");
        });

        // TYVideoMeetMethod.login {clientType, deviceToken, idCard}: the unified-video login sign
        s.on("loginSign", r -> {
            if (!CommonEndpoints.validIdCard(r.str("idCard"))) throw new ApiError("身份证号码不正确");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] sign = md5.digest((r.str("clientType") + r.str("deviceToken") + r.str("idCard")).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : sign) hex.append(String.format("%02x", b));
            return hex.toString();
        });
    }

    private static void startDeadlines(JsonObject c, long now) {
        for (String[] d : DEADLINES) {
            if (c.has(d[0]) && !c.has(d[1])) c.addProperty(d[1], now + (long) num(c, d[0]) * 1000);
        }
    }

    /**
     * A consult as listed: a paid one waits for the doctor, a status whose time ran out moves on
     * (unpaid 0 closes as 7, waiting 1 is cancelled by the platform as 5, in progress 2 ends as 3),
     * and the remaining seconds count down.
     */
    private static JsonObject view(ServerState st, JsonObject c) {
        long now = System.currentTimeMillis();
        // paid (a paid order whose pay body names the consult): waiting for the doctor, 2 hours
        if ("0".equals(str(c, "onlineConsultAppointmentRecordStatus")) && !st.where("payOrders", o -> o.get("paid").getAsBoolean()
                && o.has("body") && str(o.getAsJsonObject("body"), "consultId").equals(str(c, "consultId"))).isEmpty()) {
            c.addProperty("onlineConsultAppointmentRecordStatus", "1");
            c.addProperty("payTime", LocalDateTime.now().format(TIME));
            c.addProperty("acceptDeadline", now + 7200 * 1000L);
        }
        String[][] moves = {{"0", "payDeadline", "7"}, {"1", "acceptDeadline", "5"}, {"2", "endDeadline", "3"}};
        for (String[] m : moves) {
            if (m[0].equals(str(c, "onlineConsultAppointmentRecordStatus")) && c.has(m[1]) && num(c, m[1]) <= now) {
                c.addProperty("onlineConsultAppointmentRecordStatus", m[2]);
                if ("5".equals(m[2])) c.addProperty("cancelType", 1);
            }
        }
        JsonObject vo = c.deepCopy();
        for (String[] d : DEADLINES) {
            vo.remove(d[1]);
            vo.addProperty(d[0], c.has(d[1]) ? Math.max(0, ((long) num(c, d[1]) - now) / 1000) : 0);
        }
        vo.addProperty("userId", str(c, "uid"));
        return vo;
    }

    /** The user's consult, or an error. */
    private static JsonObject own(ServerState st, Req r, String consultId) {
        JsonObject c = st.find("consults", "consultId", consultId);
        if (c == null || num(c, "uid") != num(r.user(), "id")) throw new ApiError("问诊不存在");
        return c;
    }

    /** The user's meetings (uid must be the user), oldest first, of meetingId when one is given. */
    private static List<JsonObject> meetings(ServerState st, Req r) {
        if (num(r.user(), "id") != r.num("uid")) throw new ApiError("无权查看该视频会议");
        return st.where("videoMeetings", m -> num(m, "uid") == r.num("uid")
                && (r.str("meetingId").isEmpty() || str(m, "meetingId").equals(r.str("meetingId"))));
    }

    /** Page links in chat records are seeded as "{base}/..." (the server's own address). */
    private static JsonElement withBase(JsonElement ext, String base) {
        return JsonParser.parseString(ext.toString().replace("{base}", base));
    }

    /** A TRTC-style user signature: HMAC-SHA256 of sdkAppId + userId with the app's secret key. */
    private static String userSig(String secretKey, String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }
}
