/*
 * Registers handlers on the HospitalServer that read and change the shared ServerState tables,
 * such as devices, sessions, the user's signs and healthSigns. Each handler answers with data, a
 * Reply.ok envelope or a Reply.raw body. Rows whose links are rewritten are deepCopy'd first, so
 * the stored path stays relative and is resolved against baseUrl on each request. Pictures and
 * invoice PDFs are made in memory: png paints a 300 by 112 image in one colour taken from the
 * name's hash, and pdf writes a minimal one-page document with its own cross-reference offsets.
 */
package server;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static server.ServerState.num;
import static server.ServerState.str;

/**
 * Endpoints of the app shell (com.dallavan.ycsyhlwyy.pub) and com.dallavan.update: banners and
 * ads, messages, push devices, privacy signing, invoices, the daily health check-in, the version
 * check, medication reminders and QR doctor pages. Seeded picture and file paths starting with "/"
 * are answered as full URLs on this server.
 */
public class AppEndpoints implements Endpoints {
    @Override
    public void register(HospitalServer s) {
        ServerState st = s.state();

        // HomeFragment (bannerType 0) and AdvertisementHelper (1): [BannerVo] of the user's hospital
        s.on("auth/banner/bannerList", r -> st.where("banners", b -> num(b, "bannerState") == 1
                && num(b, "bannerType") == r.num("bannerType") && st.sameHospital(str(b, "hospitalCode"), CommonEndpoints.hospital(r)))
                .stream().map(b -> {
                    JsonObject o = b.deepCopy();
                    o.addProperty("bannerUrl", url(s, str(b, "bannerUrl")));
                    o.addProperty("bannerLinkUrl", url(s, str(b, "bannerLinkUrl")));
                    return o;
                }).collect(Collectors.toList()));
        // seeded pictures: a plain colour per name
        s.on("/pic", r -> Reply.raw("image/png", png(r.need("name"))));

        // HomeFragment rolling notices: the user's unfinished business events, newest first
        s.on("auth/msg/getPendingEventMsgList", r -> messages(st, r, m -> num(m, "msgType") == 2 && num(m, "event") > 0 && num(m, "complete") == 0)
                .stream().map(m -> withUrl(s, m)).collect(Collectors.toList()));
        // Business (msgType 2) / system (1) message categories: latest message and unread count per kinds
        s.on("auth/msg/list", r -> {
            Map<String, JsonObject> byKinds = new LinkedHashMap<>();
            for (JsonObject m : messages(st, r, m -> num(m, "msgType") == r.num("msgType"))) {
                JsonObject vo = byKinds.get(str(m, "kinds"));
                if (vo == null) {
                    vo = new JsonObject();
                    for (String k : new String[]{"kinds", "kindsText", "msgTitle", "content"}) vo.addProperty(k, str(m, k));
                    vo.addProperty("date", str(m, "createDate"));
                    vo.addProperty("count", 0);
                    byKinds.put(str(m, "kinds"), vo);
                }
                if (num(m, "status") == 0) vo.addProperty("count", num(vo, "count") + 1);
            }
            return new ArrayList<>(byKinds.values());
        });
        // MsgDetailActivity {msgType, kinds, pageNo, pageSize}: a page of the category; reading it marks it read
        s.on("auth/msg/detail", r -> {
            List<JsonObject> all = messages(st, r, m -> num(m, "msgType") == r.num("msgType") && str(m, "kinds").equals(r.need("kinds")));
            all.forEach(m -> m.addProperty("status", 1));
            int size = Math.max(1, (int) r.num("pageSize")), from = Math.max(0, ((int) r.num("pageNo") - 1) * size);
            return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())).stream().map(m -> withUrl(s, m)).collect(Collectors.toList());
        });

        // MainTabActivity.submitDevice {channelId, deviceId, type, devicename, devicesysversion}: one row per user and push id
        s.on("auth/device", r -> {
            int uid = (int) num(r.user(), "id");
            String channelId = r.need("channelId");
            st.table("devices").removeIf(d -> num(d, "uid") == uid && str(d, "channelId").equals(channelId));
            JsonObject d = new JsonObject();
            d.addProperty("uid", uid);
            for (String k : new String[]{"deviceId", "channelId", "type", "devicename", "devicesysversion"}) d.addProperty(k, r.str(k));
            st.table("devices").add(d);
            return Reply.ok(null, "提交成功");
        });

        // SettingActivity log out: the session ends
        s.on("auth/ainfo/logout", r -> {
            st.sessions.remove(r.str("token"));
            return Reply.ok(null, "退出成功");
        });

        // PrivacyProtectionFragment {signFlag 1 agree / 0 decline, code, versionNo}: kept in the user's "signs"
        s.on("auth/sysCopywriting/saveSignInformation", r -> {
            sign(r.user(), r.need("code"), "1".equals(r.str("signFlag")) ? r.num("versionNo") : null);
            return Reply.ok(null, "保存成功");
        });
        // SettingActivity {codeList}: [{code, versionNo, authorizationFlag "1"/"0"}], agreed = signed the current version
        s.on("auth/sysCopywriting/getAuthorizationInfo", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (String code : r.list("codeList")) {
                double version = currentVersion(st, r, code);
                JsonObject signs = r.user().getAsJsonObject("signs");
                boolean agreed = signs != null && signs.has(code) && signs.get(code).getAsDouble() >= version;
                out.add(Map.of("code", code, "versionNo", String.valueOf(version), "authorizationFlag", agreed ? "1" : "0"));
            }
            return out;
        });
        // SettingActivity switch {code, authorizationFlag}: on signs the current version, off withdraws it
        s.on("auth/sysCopywriting/updateAuthorization", r -> {
            String code = r.need("code");
            sign(r.user(), code, "1".equals(r.str("authorizationFlag")) ? currentVersion(st, r, code) : null);
            return Reply.ok(null, "设置成功");
        });

        // ElectronicInvoiceActivity {idCard}: [ElectronicInvoiceBean] of that patient, url = the PDF on this server
        s.on("auth/appointment/getInvoiceList", r -> {
            String idCard = r.need("idCard");
            return st.where("invoices", i -> str(i, "idCard").equalsIgnoreCase(idCard)).stream().map(i -> {
                JsonObject o = i.deepCopy();
                o.addProperty("url", s.baseUrl() + "/invoice/pdf?invoiceNumber=" + str(i, "invoiceNumber"));
                return o;
            }).collect(Collectors.toList());
        });
        s.on("/invoice/pdf", r -> {
            JsonObject i = st.find("invoices", "invoiceNumber", r.need("invoiceNumber"));
            if (i == null) throw new ApiError(404, "发票不存在");
            return Reply.raw("application/pdf", pdf("Invoice " + str(i, "invoiceNumber") + "  " + str(i, "payAmount")));
        });

        // JkdkActivity prefill ?userId=: the user's last check-in before today, or null
        s.on("healthSign/getYestInfoByUid", r -> {
            String today = LocalDate.now().toString();
            return st.where("healthSigns", h -> num(h, "uid") == r.num("userId") && str(h, "createTime").compareTo(today) < 0).stream()
                    .max(Comparator.comparing(h -> str(h, "createTime"))).orElse(null);
        });
        // JkdkActivity save: every answer of JkdkBean; one check-in per user and day
        s.on("healthSign/add", r -> {
            for (String k : new String[]{"uid", "username", "idCard", "phone", "isHealthSymptom", "isHealthTemperature", "createTime"}) r.need(k);
            for (String k : new String[]{"sex", "age", "isOut", "healthCode", "tripCode", "isFirstVaccines", "isSecondVaccines", "isNucleicacid", "isEpidemicHis", "isContactHis"}) {
                if (r.str(k).isEmpty() || r.num(k) < 0) throw new ApiError(k + "未填写");
            }
            if (r.num("isOut") == 0 && (r.str("leaveYcDate").isEmpty() || r.str("backYcdate").isEmpty())) throw new ApiError("请填写离盐、回盐时间");
            String day = r.str("createTime").substring(0, Math.min(10, r.str("createTime").length()));
            st.table("healthSigns").removeIf(h -> num(h, "uid") == r.num("uid") && str(h, "createTime").startsWith(day));
            JsonObject h = new JsonObject();
            h.addProperty("id", st.nextId("healthSigns"));
            r.params.forEach((k, v) -> {
                if (!k.matches("sign|timestamp|utype|device|token|sn")) h.addProperty(k, v);
            });
            st.table("healthSigns").add(h);
            return Reply.ok(null, "打卡成功");
        });

        // CheckUpdateHelper {appcode, appversion}: the newest version above the installed one, or no data
        s.on("version", r -> st.where("appVersions", v -> str(v, "appcode").equals(r.need("appcode")) && num(v, "appversion") > r.num("appversion"))
                .stream().max(Comparator.comparingDouble(v -> num(v, "appversion"))).map(v -> {
                    JsonObject o = v.deepCopy();
                    o.addProperty("appurl", s.baseUrl() + "/app/download?appversion=" + (int) num(v, "appversion"));
                    return (Object) o;
                }).orElse(Reply.ok(null, "已是最新版本")));
        s.on("/app/download", r -> {
            JsonObject v = st.find("appVersions", "appversion", r.need("appversion"));
            if (v == null) throw new ApiError(404, "安装包不存在");
            byte[] apk = new byte[(int) num(v, "size")];
            for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
            return Reply.raw("application/vnd.android.package-archive", apk);
        });

        // HomeFragment 互联网医院: the H5 address
        s.on("getUrl", r -> {
            JsonObject link = st.find("appLinks", "key", "hlwyy");
            if (link == null) throw new ApiError("未配置互联网医院地址");
            return Reply.ok(url(s, str(link, "url")), "成功");
        });

        // QrcodeRouthHandler {hospitalCode, doctorId}: which doctor page a scan opens (2 appointment, 1/3 online)
        s.on("auth/QRCode/getFirstShowDoctorHomePage", r -> {
            JsonObject doctor = st.find("doctors", "id", r.need("doctorId"));
            if (doctor == null || !st.sameHospital(str(doctor, "hospitalCode"), r.str("hospitalCode"))) throw new ApiError("未找到该医生");
            JsonObject page = st.find("qrDoctorPages", "doctorId", r.str("doctorId"));
            return page == null ? 2 : (int) num(page, "displayType");
        });

        // NavigationHelper.showMedicalReminderDialog {reminderId}: the user's drugs of those reminders
        s.on("auth/medicationReminder/findByIds", r -> {
            List<String> ids = r.list("reminderId");
            return st.where("medicationReminders", m -> ids.contains(str(m, "reminderId")) && num(m, "userId") == num(r.user(), "id"));
        });
    }

    /** The user's messages matching the filter, newest first. */
    private static List<JsonObject> messages(ServerState st, Req r, java.util.function.Predicate<JsonObject> filter) {
        int uid = (int) num(r.user(), "id");
        List<JsonObject> out = st.where("messages", m -> num(m, "uid") == uid && filter.test(m));
        out.sort(Comparator.comparing((JsonObject m) -> str(m, "createDate")).reversed());
        return out;
    }

    /** A message as the app reads it: its id as messageRecordId, a web link as a full URL. */
    private static JsonObject withUrl(HospitalServer s, JsonObject m) {
        JsonObject o = m.deepCopy();
        o.addProperty("messageRecordId", num(m, "id"));
        if (num(m, "linkType") == 2) o.addProperty("linkTarget", url(s, str(m, "linkTarget")));
        return o;
    }

    private static void sign(JsonObject user, String code, Double versionNo) {
        if (!user.has("signs")) user.add("signs", new JsonObject());
        if (versionNo == null) user.getAsJsonObject("signs").remove(code);
        else user.getAsJsonObject("signs").addProperty(code, versionNo);
    }

    private static double currentVersion(ServerState st, Req r, String code) {
        return st.where("textConfigs", t -> str(t, "code").equals(code) && st.sameHospital(str(t, "hospitalCode"), CommonEndpoints.hospital(r)))
                .stream().mapToDouble(t -> num(t, "versionNo")).max().orElseThrow(() -> new ApiError("未查询到文案配置: " + code));
    }

    private static String url(HospitalServer s, String path) {
        return path.startsWith("/") ? s.baseUrl() + path : path;
    }

    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(300, 112, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.4f, 0.95f)));
        g.fillRect(0, 0, 300, 112);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF showing one line of text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 40 780 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
