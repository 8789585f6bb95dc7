package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.ServerState.num;
import static server.ServerState.str;

/** Endpoints called by the shared package com.dallavan.common. */
public class CommonEndpoints implements Endpoints {

    @Override
    public void register(HospitalServer s) {
        ServerState st = s.state();

        // GetVerifyCodeHelper.loadPic: GET ?phoneNo=, a PNG of a new 4-digit captcha for that phone
        s.on("securityCodeImage/getCheckCodeImg", r -> Reply.raw("image/png", captchaPng(st.newCaptcha(r.need("phoneNo")))));
        // GetVerifyCodeHelper.getVerifyCode {userType, mobile, verifyCode, moduleType}: the app
        // counts the code as sent only on the message "发送成功".
        s.on("util/phonecode", r -> sendSms(st, r, "101".equals(r.str("moduleType")) ? Boolean.TRUE : null));
        s.on("util/sendsmscode4auth", r -> sendSms(st, r, false));
        s.on("findpsw/mobileisexists", r -> sendSms(st, r, true));

        // HospAreaHelper: data.hosptialInfo = [HospAreaVo], open campuses by rank
        s.on("news/getHosptialInfo", r -> {
            List<JsonObject> areas = st.where("hospAreas", a -> num(a, "flag") == 1
                    && (r.str("hospitalCode").isEmpty() || st.sameHospital(str(a, "pcode"), r.str("hospitalCode"))));
            areas.sort(Comparator.comparingDouble(a -> num(a, "rank")));
            return Map.of("hosptialInfo", areas);
        });

        // SelectHospAreaActivity {idCardNo}: CheckLdbBean{canRegister, idCardNo, canOver, tip}
        s.on("wxFeverSurvey/checkUserAndFeverSurvey", r -> {
            String id = r.str("idCardNo");
            boolean valid = validIdCard(id);
            boolean over = valid && !st.where("feverSurveys", f -> str(f, "idCardNo").equals(id)
                    && str(f, "surveyDate").equals(LocalDate.now().toString())).isEmpty();
            // LdbActivity sends the answers {username, idCardNo, sumNum}: today's survey is kept
            if (valid && !over && !r.str("sumNum").isEmpty()) {
                JsonObject survey = new JsonObject();
                survey.addProperty("idCardNo", id);
                survey.addProperty("username", r.str("username"));
                survey.addProperty("sumNum", (int) r.num("sumNum"));
                survey.addProperty("surveyDate", LocalDate.now().toString());
                st.table("feverSurveys").add(survey);
                over = true;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("canRegister", valid);
            out.put("idCardNo", id);
            out.put("canOver", over);
            out.put("tip", !valid ? "身份证号码有误，无法填写流感调查表" : over ? "今日已填写流感调查表" : "请先填写流感调查表");
            return out;
        });

        // DictionaryDelegate {moduleId, hospitalCode}: [KdBean{deliveryModeName, deliveryModeCode}]
        s.on("auth/sysPayCof/getDeliveryModeCof", r -> st.where("deliveryModes",
                m -> str(m, "moduleId").equals(r.need("moduleId")) && st.sameHospital(str(m, "hospitalCode"), hospital(r))));

        // DictionaryDelegate {dictionaryId}: DictionaryGroupVo{TITLE, child: [DictionaryChildVo{IDX, TITLE, SORT}]}
        s.on("util/getDictionaryListByDictionaryId", r -> {
            JsonObject group = st.find("dictionaries", "dictionaryId", r.need("dictionaryId"));
            if (group == null) throw new ApiError("字典不存在: " + r.str("dictionaryId"));
            return group;
        });

        // TextConfigDelegate {hospitalCode, code}: TextConfigVo, signVersionNo = what this user signed
        s.on("auth/sysCopywriting/getSysCopywriting", r -> {
            String code = r.need("code"), hosp = hospital(r);
            List<JsonObject> found = st.where("textConfigs", t -> str(t, "code").equals(code) && st.sameHospital(str(t, "hospitalCode"), hosp));
            if (found.isEmpty()) throw new ApiError("未查询到文案配置: " + code);
            found.sort(Comparator.comparing(t -> str(t, "hospitalCode").equals(hosp) ? 0 : 1));
            JsonObject out = found.get(0).deepCopy();
            JsonObject signs = r.user().getAsJsonObject("signs");
            out.addProperty("signVersionNo", signs == null || !signs.has(code) ? 0 : signs.get(code).getAsDouble());
            return out;
        });

        // SystemConfigUtil.getSystemConfigByKey {parameterKey[, hospitalCode]}: SystemConfigVo
        s.on("sysParameter/getSysParameter", r -> {
            JsonObject p = parameter(st, r.need("parameterKey"), hospital(r));
            if (p == null) throw new ApiError("未配置参数: " + r.str("parameterKey"));
            return p;
        });
        // SystemConfigUtil.getSystemConfigByKeyList {hospitalCode, parameterKeyList}: [SystemConfigVo]
        s.on("sysParameter/getSysParameterList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String key : r.list("parameterKeyList")) {
                JsonObject p = parameter(st, key, hospital(r));
                if (p != null) out.add(p);
            }
            return out;
        });

        // GuideHelper {hospitalCode, moduleCode, guideCode}: [GuideVo]
        s.on("navigation/queryNavigationSetting", r -> st.where("navigationSettings", g -> str(g, "moduleCode").equals(r.str("moduleCode"))
                && num(g, "guideCode") == r.num("guideCode") && st.sameHospital(str(g, "hospitalCode"), hospital(r))));

        // AuthenticationMethod {idNumber}: succeeds for a well-formed ID card number
        s.on("checkUser", r -> {
            if (!validIdCard(r.str("idNumber"))) throw new ApiError("身份证号码校验不通过");
            return Reply.ok(null, "认证成功");
        });

        // FamilyMatcherDelegate (and the family screens): the user's contacts, [FamilyVo]
        s.on("auth/ainfo/contact/list", r -> st.where("contacts", c -> num(c, "uid") == num(r.user(), "id")));

        // BaseLogoutActivity: stop reminding this user to change a weak password
        s.on("auth/ainfo/cancelPwd", r -> {
            r.user().addProperty("pwdRemind", false);
            return Reply.ok(null, "设置成功");
        });

        // UploadPicHelper: multipart parts "images" -> data = [urls]
        s.on("upload/uploadImage", r -> {
            if (r.files.isEmpty()) throw new ApiError("未收到图片");
            List<String> urls = new ArrayList<>();
            for (Req.FilePart f : r.files) urls.add(s.baseUrl() + "/file?name=" + st.saveFile(f.name, f.bytes));
            return urls;
        });
        // MyFragment avatar {uid} + one file -> data = url, kept as the user's header
        s.on("upload", r -> {
            JsonObject user = st.user((int) r.num("uid"));
            if (user == null) throw new ApiError("用户不存在");
            if (r.files.isEmpty()) throw new ApiError("未收到图片");
            String url = s.baseUrl() + "/file?name=" + st.saveFile(r.files.get(0).name, r.files.get(0).bytes);
            user.addProperty("header", url);
            return Reply.ok(url, "上传成功");
        });
        s.on("/file", r -> {
            byte[] bytes = st.files.get(r.need("name"));
            if (bytes == null) throw new ApiError(404, "文件不存在");
            return Reply.raw(r.str("name").endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        });

        s.on("/pay/cashier", r -> {
            JsonObject o = st.find("payOrders", "orderNo", r.str("orderNo"));
            String html = o == null ? "<p>订单不存在</p>" : "<h3>统一支付</h3><p>订单号：" + str(o, "orderNo") + "</p><p>" + str(o, "name")
                    + " 金额：" + String.format("%.2f", num(o, "amt")) + "元</p><p>" + (o.get("paid").getAsBoolean() ? "已支付" : "暂无可用的支付方式，请返回") + "</p>";
            return Reply.raw("text/html;charset=utf-8", ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
        });
        // TyzfMethod step 2 {tradeNo}: success only for an order marked paid (only tests do that)
        s.on("agPay/notifyJss", r -> {
            JsonObject o = st.find("payOrders", "orderNo", r.need("tradeNo"));
            if (o == null) throw new ApiError("订单不存在");
            if (!o.get("paid").getAsBoolean()) throw new ApiError("订单未支付");
            return o;
        });
    }

    /** Sends an SMS code after the captcha check; mustExist: the mobile must (not) be registered. */
    private static Reply sendSms(ServerState st, Req r, Boolean mustExist) {
        String mobile = r.need("mobile");
        if (!mobile.matches("1\\d{10}")) throw new ApiError("手机号码格式不正确");
        boolean exists = st.userByMobile(mobile) != null;
        if (mustExist != null && mustExist != exists) throw new ApiError(exists ? "该手机号已注册" : "该手机号未注册");
        if (!st.checkCaptcha(mobile, r.need("verifyCode"))) throw new ApiError("图形验证码错误");
        st.sendSms(mobile, r.str("moduleType"));
        return Reply.ok(null, "发送成功");
    }

    /** The asked hospital code, else the logged-in user's. */
    static String hospital(Req r) {
        return !r.str("hospitalCode").isEmpty() ? r.str("hospitalCode") : str(r.user, "hospitalCode");
    }

    private static JsonObject parameter(ServerState st, String key, String hosp) {
        return st.where("sysParameters", p -> str(p, "parameterKey").equals(key) && st.sameHospital(str(p, "hospitalCode"), hosp))
                .stream().findFirst().orElse(null);
    }

    /** An 18-digit resident ID number with a real birth date and a right check digit. */
    static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        try {
            LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return Character.toUpperCase(id.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    /** Segments a..g of each digit, as {x1, y1, x2, y2} in (width, half height) units. */
    private static final int[][] SEGMENTS = {{0, 0, 1, 0}, {1, 0, 1, 1}, {1, 1, 1, 2}, {0, 2, 1, 2}, {0, 1, 0, 2}, {0, 0, 0, 1}, {0, 1, 1, 1}};
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /** The captcha as a PNG of seven-segment digits over noise lines (no fonts needed). */
    static byte[] captchaPng(String code) throws IOException {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Random random = new Random();
        g.setColor(new Color(0xF2F4F7));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(150 + random.nextInt(100), 150 + random.nextInt(100), 150 + random.nextInt(100)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setStroke(new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        for (int i = 0; i < code.length(); i++) {
            int x = 12 + i * 22, y = 8 + random.nextInt(4), mask = DIGITS[code.charAt(i) - '0'];
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(160)));
            for (int seg = 0; seg < 7; seg++) {
                int[] p = SEGMENTS[seg];
                if ((mask & (1 << seg)) != 0) g.drawLine(x + p[0] * 12, y + p[1] * 12, x + p[2] * 12, y + p[3] * 12);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
