package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.Period;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.ServerState.num;
import static server.ServerState.str;

/**
 * Endpoints of com.dallavan.family: the user's family members (contacts, at most six, the user's
 * own entry has relation "0"), their files in the hospital's HIS (hisPatients: reserved mobile and
 * medical cards), certification by that mobile's SMS code or by a card, bound cards, online
 * filing, and the e-social-security card signing (siCards) the Ping An SDK stand-in completes.
 */
public class FamilyEndpoints implements Endpoints {
    static final int MAX_CONTACTS = 6;

    @Override
    public void register(HospitalServer s) {
        ServerState st = s.state();

        // MyFamilyList -> AddFamilyActivity {realname, mobile, relation, sexcode, birthdate, cardtype, idcard}: FamilyVo
        s.on("auth/ainfo/contact/add", r -> {
            JsonObject user = r.user();
            List<JsonObject> mine = st.where("contacts", c -> num(c, "uid") == num(user, "id"));
            if (mine.size() >= MAX_CONTACTS) throw new ApiError("最多只能添加" + MAX_CONTACTS + "人");
            String idcard = r.need("idcard");
            if (mine.stream().anyMatch(c -> str(c, "idcard").equalsIgnoreCase(idcard))) throw new ApiError("该就诊人已添加");
            JsonObject c = newContact(st, user, r.need("relation"));
            fillPerson(c, r);
            st.table("contacts").add(c);
            return c;
        });
        // FamilyInfoActivity {id, realname, relation, cardtype, idcard, sexcode, birthdate, mobile}; id 0 is the user
        s.on("auth/ainfo/contact/update", r -> {
            JsonObject c = contact(st, r, r.str("id"));
            if (certified(c)) throw new ApiError("已认证的就诊人不能修改");
            if (!"0".equals(str(c, "relation"))) c.addProperty("relation", r.need("relation"));
            fillPerson(c, r);
            if ("0".equals(str(c, "relation"))) copyToUser(c, r.user());
            return Reply.ok(null, "修改成功");
        });
        s.on("auth/ainfo/contact/del", r -> {
            JsonObject c = contact(st, r, r.need("fid"));
            if ("0".equals(str(c, "relation"))) throw new ApiError("不能删除本人");
            st.table("contacts").remove(c);
            return Reply.ok(null, "删除成功");
        });

        // CompleteInfoActivity {uid}: UserDetailVo, birthdate in milliseconds (0 when not filled in)
        s.on("auth/ainfo/detail", r -> {
            JsonObject user = self(r);
            Map<String, Object> out = new LinkedHashMap<>();
            for (String k : new String[]{"realname", "mobile", "cardtype", "idcard"}) out.put(k, str(user, k));
            out.put("sexcode", (int) num(user, "sexcode"));
            String birth = str(user, "birthdate");
            out.put("birthdate", birth.isEmpty() ? 0 : LocalDate.parse(birth.substring(0, 10)).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            return out;
        });
        // CompleteInfoActivity {mobile, realname, sexcode, birthdate, cardtype, idcard, uid}: the user and
        // their own entry in the family list
        s.on("auth/ainfo/modify", r -> {
            JsonObject user = self(r);
            JsonObject found = st.where("contacts", x -> num(x, "uid") == num(user, "id") && "0".equals(str(x, "relation")))
                    .stream().findFirst().orElse(null);
            if (found != null && certified(found) && !str(found, "idcard").equalsIgnoreCase(r.str("idcard"))) {
                throw new ApiError("已实名认证，证件号码不能修改");
            }
            JsonObject c = found != null ? found : newContact(st, user, "0");
            fillPerson(c, r);
            if (found == null) st.table("contacts").add(c);
            copyToUser(c, user);
            return Reply.ok(null, "保存成功");
        });
        // CompleteInfoActivity: the user's identity and all the family members are removed
        s.on("auth/user/deleteMySelf", r -> {
            JsonObject user = r.user();
            st.table("contacts").removeIf(c -> num(c, "uid") == num(user, "id"));
            for (String k : new String[]{"realname", "birthdate", "cardtype", "idcard"}) user.addProperty(k, "");
            user.addProperty("certificationValidityPeriod", "2");
            return Reply.ok(null, "删除成功");
        });

        // ProfileDelegate (operationType 1): the member's HIS files as [CertificateVo{phone, listMedicalCard}];
        // CreateProfileOnlineActivity (operationType 2, guardian* for children): a new file
        s.on("auth/register/getHisPhone", r -> {
            JsonObject c = contact(st, r, r.str("fid"));
            List<JsonObject> files = hisFiles(st, r, c);
            if ("2".equals(r.str("operationType"))) {
                if (!files.isEmpty()) throw new ApiError("该就诊人已在本院建档");
                if (age(c) < 6 && r.str("guardianName").isEmpty()) throw new ApiError("6岁以下儿童建档须填写监护人信息");
                files.add(newHisFile(st, r, c));
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject f : files) out.add(Map.of("phone", str(f, "phone"), "listMedicalCard", cards(f)));
            return Reply.ok(out, out.isEmpty() ? "未查询到" + str(c, "realname") + "在本院的就诊档案，是否在线建档？" : "查询成功");
        });
        // CertificateActivity, CreateProfileOnlineActivity {hospitalCode, fid, listMedicalCard: [AddCardVo]}
        s.on("auth/ainfo/card/adds", r -> {
            JsonObject c = contact(st, r, r.str("fid"));
            JsonArray list = JsonParser.parseString(r.need("listMedicalCard")).getAsJsonArray();
            if (list.size() == 0) throw new ApiError("请选择就诊卡");
            for (JsonElement e : list) {
                JsonObject want = e.getAsJsonObject();
                JsonObject file = hisFiles(st, r, c).stream().filter(f -> str(f, "patientCode").equals(str(want, "patientCode"))).findFirst()
                        .orElseThrow(() -> new ApiError("就诊卡信息不匹配"));
                JsonObject card = cardOf(file, str(want, "patientMedicalCardNumber"));
                if (card == null) throw new ApiError("就诊卡信息不匹配");
                bind(r, c, file, str(card, "patientMedicalCardType"), str(card, "patientMedicalCardNumber"), str(card, "patientMedicalCardName"));
            }
            return Reply.ok(null, "绑定成功");
        });
        // CertificateActivity: the way "预留手机号" checks the SMS code sent to the reserved mobile
        s.on("util/phonecode/verify", r -> {
            if (!st.checkSms(r.need("mobile"), r.need("code"))) throw new ApiError("验证码错误或已失效");
            return Reply.ok(null, "验证成功");
        });
        // CertificateActivity: [CardTypeVo{cardype, cardtypetitle}] of the hospital
        s.on("auth/hinfo/getCardList", r -> st.where("cardTypes", t -> st.sameHospital(str(t, "hospitalCode"), CommonEndpoints.hospital(r))));
        // CertificateActivity {hospitalCode, fid, cardType, cardNum, signNo, channel_no}: "1" a card of the
        // member's HIS file, "3" a social security card signed through the SDK, "7" the member's
        // e-health card, "10" the ID card (cardNum = ID number)
        s.on("auth/ainfo/card/add", r -> {
            JsonObject c = contact(st, r, r.str("fid"));
            String type = r.need("cardType"), number = r.need("cardNum");
            JsonObject file = hisFiles(st, r, c).stream().findFirst().orElseThrow(() -> new ApiError("未查询到" + str(c, "realname") + "在本院的就诊档案"));
            JsonObject kind = st.find("cardTypes", "cardype", type);
            if (kind == null) throw new ApiError("不支持的卡类型");
            String qrcode = number;
            if ("1".equals(type)) {
                if (cardOf(file, number) == null) throw new ApiError("卡号不正确");
            } else if ("3".equals(type)) {
                JsonObject si = st.find("siCards", "si_no", number);
                if (si == null || !str(si, "idcard").equalsIgnoreCase(str(c, "idcard")) || !"1".equals(str(si, "signFlag"))
                        || !str(si, "signNo").equals(r.str("signNo"))) throw new ApiError("社保卡未签发或签约编号不符");
            } else {
                if (!number.equalsIgnoreCase(str(c, "idcard"))) throw new ApiError("证件号码不正确");
                if ("7".equals(type)) {
                    JsonObject hc = st.find("healthCards", "idNo", number);
                    if (hc == null || !"1".equals(str(hc, "verifyState"))) throw new ApiError("该就诊人尚未领取电子健康卡");
                    qrcode = str(hc, "ehealthCardId");
                }
            }
            bind(r, c, file, type, number, str(kind, "cardtypetitle")).addProperty("patientMedicalCardNumberQRCode", qrcode);
            return Reply.ok(null, "认证成功");
        });
        // CertificateManageActivity {hospitalCode, fid, patientCode, patientMedicalCardType, patientMedicalCardNumber}
        s.on("auth/ainfo/card/del", r -> {
            JsonObject c = contact(st, r, r.str("fid"));
            JsonArray cards = c.getAsJsonArray("hisBusCardList");
            for (int i = 0; i < cards.size(); i++) {
                JsonObject card = cards.get(i).getAsJsonObject();
                if (str(card, "patientMedicalCardNumber").equals(r.str("patientMedicalCardNumber"))
                        && str(card, "patientMedicalCardType").equals(r.str("patientMedicalCardType"))) {
                    cards.remove(i);
                    return Reply.ok(null, "解绑成功");
                }
            }
            throw new ApiError("未找到该就诊卡");
        });

        // CertificateActivity, card type "3" {name, si_no}: SignVo{ecard_list} of that social security card
        s.on("auth/tyrz/query", r -> {
            JsonObject si = st.find("siCards", "si_no", r.need("si_no"));
            if (si == null || !str(si, "name").equals(r.str("name"))) throw new ApiError("未查询到社保卡信息");
            JsonObject card = new JsonObject();
            for (String k : new String[]{"signFlag", "siCardIssueArea", "siCardIssueAreaName", "signNo"}) card.addProperty(k, str(si, k));
            JsonArray list = new JsonArray();
            list.add(card);
            JsonObject out = new JsonObject();
            out.add("ecard_list", list);
            return out;
        });
        // {name, si_no = ID number}: a token for the SDK's signing page; {.., sign_no}: one for its face check
        s.on("auth/tyrz/sign", r -> esscSession(st, r, null));
        s.on("auth/tyrz/auth", r -> esscSession(st, r, r.need("sign_no")));
        // {si_no, channel_no, callback_json}: the SDK's answer, "001" card signed with signNo, "003" unsigned
        s.on("auth/tyrz/upload", r -> {
            JsonObject result = JsonParser.parseString(r.need("callback_json")).getAsJsonObject();
            JsonObject session = st.find("esscSessions", "token", str(result, "token"));
            if (session == null || !str(session, "channel_no").equals(r.str("channel_no"))) throw new ApiError("签约会话无效");
            JsonObject si = st.find("siCards", "si_no", str(session, "si_no"));
            String action = str(result, "actionType");
            if ("001".equals(action)) {
                si.addProperty("signFlag", "1");
                si.addProperty("signNo", str(result, "signNo"));
            } else if ("003".equals(action)) {
                si.addProperty("signFlag", "2");
                si.addProperty("signNo", "");
            }
            return Reply.ok(null, "上传成功");
        });
    }

    /** The user's member: by id, or the user's own entry for "" and "0". */
    static JsonObject contact(ServerState st, Req r, String id) {
        JsonObject user = r.user();
        boolean self = id.isEmpty() || "0".equals(id);
        return st.where("contacts", c -> num(c, "uid") == num(user, "id") && (self ? "0".equals(str(c, "relation")) : str(c, "id").equals(id)))
                .stream().findFirst().orElseThrow(() -> new ApiError(self ? "请先完善个人信息" : "就诊人不存在"));
    }

    /** A new, uncertified member without cards; the caller fills in the person and adds it. */
    private static JsonObject newContact(ServerState st, JsonObject user, String relation) {
        JsonObject c = new JsonObject();
        c.addProperty("id", st.nextId("contacts"));
        c.addProperty("uid", (int) num(user, "id"));
        c.addProperty("relation", relation);
        c.addProperty("patientcode", "");
        c.addProperty("certificationValidityPeriod", "0");
        c.addProperty("activated", 1);
        c.add("hisBusCardList", new JsonArray());
        return c;
    }

    private static JsonObject self(Req r) {
        if (num(r.user(), "id") != r.num("uid")) throw new ApiError("用户不匹配");
        return r.user();
    }

    private static boolean certified(JsonObject c) {
        return "1".equals(str(c, "certificationValidityPeriod"));
    }

    /** The person fields of a form, all checked before any is written (birthdate yyyy-MM-dd, stored with a time as the app reads it). */
    private static void fillPerson(JsonObject c, Req r) {
        String idcard = r.need("idcard"), cardtype = r.need("cardtype"), mobile = r.need("mobile");
        if ("1".equals(cardtype) && !CommonEndpoints.validIdCard(idcard)) throw new ApiError("身份证号码不正确");
        if (!mobile.matches("1\\d{10}")) throw new ApiError("手机号码格式不正确");
        String birth = r.need("birthdate");
        LocalDate date;
        try {
            date = LocalDate.parse(birth.substring(0, Math.min(10, birth.length())));
        } catch (RuntimeException e) {
            throw new ApiError("出生日期格式不正确");
        }
        if (!date.isBefore(LocalDate.now())) throw new ApiError("出生日期须早于今天");
        c.addProperty("realname", r.need("realname"));
        c.addProperty("mobile", mobile);
        c.addProperty("sexcode", (int) r.num("sexcode"));
        c.addProperty("birthdate", date + " 00:00:00");
        c.addProperty("cardtype", cardtype);
        c.addProperty("idcard", idcard);
    }

    private static void copyToUser(JsonObject c, JsonObject user) {
        for (String k : new String[]{"realname", "birthdate", "cardtype", "idcard"}) user.addProperty(k, str(c, k));
        user.addProperty("sexcode", (int) num(c, "sexcode"));
    }

    static int age(JsonObject c) {
        String birth = str(c, "birthdate");
        return birth.length() < 10 ? 0 : Period.between(LocalDate.parse(birth.substring(0, 10)), LocalDate.now()).getYears();
    }

    /** The member's files in the HIS of the asked hospital (same ID number). */
    private static List<JsonObject> hisFiles(ServerState st, Req r, JsonObject c) {
        return st.where("hisPatients", f -> !str(c, "idcard").isEmpty() && str(f, "idcard").equalsIgnoreCase(str(c, "idcard"))
                && st.sameHospital(str(f, "hospitalCode"), CommonEndpoints.hospital(r)));
    }

    /** The cards of a file as [CardVo]. */
    private static List<Map<String, Object>> cards(JsonObject file) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : file.getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            out.add(Map.of("patientCode", str(file, "patientCode"), "patientMedicalCardNumber", str(card, "patientMedicalCardNumber"),
                    "patientMedicalCardType", str(card, "patientMedicalCardType"), "patientMedicalCardName", str(card, "patientMedicalCardName"),
                    "patientNature", str(file, "patientNature")));
        }
        return out;
    }

    private static JsonObject cardOf(JsonObject file, String number) {
        for (JsonElement e : file.getAsJsonArray("cards")) {
            if (str(e.getAsJsonObject(), "patientMedicalCardNumber").equals(number)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Online filing: a new HIS file with a new medical card, reserved mobile = the patient's. */
    private static JsonObject newHisFile(ServerState st, Req r, JsonObject c) {
        int n = st.table("hisPatients").size() + 1;
        JsonObject f = new JsonObject();
        f.addProperty("hospitalCode", CommonEndpoints.hospital(r));
        f.addProperty("patientCode", String.format("P%07d", 1000 + n));
        f.addProperty("patientName", str(c, "realname"));
        f.addProperty("idcard", str(c, "idcard"));
        f.addProperty("cardtype", str(c, "cardtype"));
        f.addProperty("sex", num(c, "sexcode") == 1 ? "男" : "女");
        f.addProperty("birthday", str(c, "birthdate").substring(0, 10));
        f.addProperty("phone", r.need("patientMobile"));
        f.addProperty("patientNature", "自费");
        for (String k : new String[]{"guardianName", "guardianCardType", "guardianCardNumber", "guardianMobile"}) f.addProperty(k, r.str(k));
        f.addProperty("createTime", LocalDateTime.now().toString());
        JsonObject card = new JsonObject();
        card.addProperty("patientMedicalCardNumber", String.format("%010d", 1001000 + n));
        card.addProperty("patientMedicalCardType", "1");
        card.addProperty("patientMedicalCardName", "就诊卡");
        JsonArray cards = new JsonArray();
        cards.add(card);
        f.add("cards", cards);
        st.table("hisPatients").add(f);
        return f;
    }

    /** Binds a card to the member (once), which certifies the member; returns the bound HisCardVo. */
    private static JsonObject bind(Req r, JsonObject c, JsonObject file, String type, String number, String name) {
        c.addProperty("patientcode", str(file, "patientCode"));
        c.addProperty("certificationValidityPeriod", "1");
        if ("0".equals(str(c, "relation"))) r.user().addProperty("certificationValidityPeriod", "1");
        JsonArray list = c.getAsJsonArray("hisBusCardList");
        for (JsonElement e : list) {
            JsonObject card = e.getAsJsonObject();
            if (str(card, "patientMedicalCardNumber").equals(number) && str(card, "patientMedicalCardType").equals(type)) return card;
        }
        JsonObject card = new JsonObject();
        card.addProperty("patientName", str(file, "patientName"));
        card.addProperty("patientCode", str(file, "patientCode"));
        card.addProperty("patientSex", str(file, "sex"));
        card.addProperty("patientBirthday", str(file, "birthday"));
        card.addProperty("patientMobile", str(file, "phone"));
        card.addProperty("patientMedicalCardNumber", number);
        card.addProperty("patientMedicalCardType", Integer.parseInt(type));
        card.addProperty("patientMedicalCardName", name);
        card.addProperty("patientMedicalCardNumberQRCode", number);
        list.add(card);
        return card;
    }

    /** A session for a page of the Ping An SDK: SignVo{channel_no, token}. */
    private static JsonObject esscSession(ServerState st, Req r, String signNo) {
        JsonObject si = st.where("siCards", x -> str(x, "idcard").equalsIgnoreCase(r.need("si_no")) && str(x, "name").equals(r.str("name")))
                .stream().findFirst().orElseThrow(() -> new ApiError("未查询到社保卡信息"));
        if (signNo != null && (!"1".equals(str(si, "signFlag")) || !str(si, "signNo").equals(signNo))) throw new ApiError("社保卡未签发");
        JsonObject session = new JsonObject();
        session.addProperty("token", ServerState.randomHex(16));
        session.addProperty("channel_no", str(si, "siCardIssueArea"));
        session.addProperty("si_no", str(si, "si_no"));
        session.addProperty("time", Instant.now().toString());
        st.table("esscSessions").add(session);
        JsonObject out = new JsonObject();
        out.addProperty("channel_no", str(session, "channel_no"));
        out.addProperty("token", str(session, "token"));
        return out;
    }
}
