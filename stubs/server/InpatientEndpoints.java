package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static server.CommonEndpoints.hospital;
import static server.ServerState.num;
import static server.ServerState.str;

/**
 * Endpoints of the inpatient services: com.dallavan.hospitalization (admission bookings on an
 * electronic resident card, "hospitalCertificates" and "hospitalReservations"), blfy (medical-record
 * copy applications, "copyApplies"; a hospital worker reviews them, the seed holds reviewed ones; an
 * application is paid when a paid order of busType 10 carries its id), checkappointment (exam
 * appointments on "checkSources", whose dates count from today; the fee is an outpatient bill,
 * paid when the pay module's orders pay its feeNo), operationsearch ("operations") and dischargemedication
 * (the drugs given at a stay's discharge, "dischargeDrugs").
 */
public class InpatientEndpoints implements Endpoints {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The copy module's pay business type. */
    private static final String BLFY_BUS_TYPE = "10";
    /** How long a reviewed copy application may be paid, and an exam appointment, before it lapses. */
    private static final long COPY_PAY_SECONDS = 24 * 3600, CHECK_PAY_SECONDS = 30 * 60;

    @Override
    public void register(HospitalServer s) {
        ServerState st = s.state();

        // Dictionaries (DictionaryDelegate, blfy): {TITLE, child [{IDX, TITLE, MEMO}]}
        s.on("util/getDictionaryListByDictionaryId", r -> {
            JsonObject d = st.find("dictionaries", "dictionaryId", r.need("dictionaryId"));
            if (d == null) throw new ApiError("字典不存在: " + r.str("dictionaryId"));
            return d;
        });

        // ---- admission booking (hospitalization)
        // {hospitalCode, patientCode}: the patient's booking that is not cancelled, or null
        s.on("auth/hospitalizationReservation/queryHospitalizationReservation", r -> {
            String patientCode = own(st, r, r.need("patientCode")).get("patientcode").getAsString();
            return st.where("hospitalReservations", b -> str(b, "patientCode").equals(patientCode) && !"03".equals(str(b, "status")))
                    .stream().max(Comparator.comparingDouble(b -> num(b, "recordId"))).orElse(null);
        });
        // {hospitalCode, patientCode, patientIdentityCardType, patientIdentityCardNumber}: the e-card, or null
        s.on("auth/hospitalizationReservation/getHospitalizationCertificate", r -> {
            JsonObject patient = own(st, r, r.need("patientCode"));
            return st.where("hospitalCertificates", c -> str(c, "patientCode").equals(str(patient, "patientcode"))
                    && str(c, "patientIdentityCardNumber").equals(r.str("patientIdentityCardNumber"))
                    && st.sameHospital(str(c, "hospitalCode"), hospital(r))).stream().findFirst().orElse(null);
        });
        s.on("auth/hospitalizationReservation/hospitalizationReservationSubmission", r -> {
            JsonObject patient = own(st, r, r.need("patientCode"));
            JsonObject card = st.find("hospitalCertificates", "hospitalProveCode", r.need("hospitalProveCode"));
            if (card == null || !str(card, "patientCode").equals(str(patient, "patientcode"))) throw new ApiError("电子住院证无效");
            JsonObject ward = child(st, "inpatientRoomType", r.need("wardType"));
            if (ward == null) throw new ApiError("房间类型不正确");
            LocalDate expect = LocalDate.parse(r.need("expectDate"));
            if (expect.isBefore(LocalDate.now()) || expect.isAfter(LocalDate.now().plusDays(30))) throw new ApiError("预约日期须在今天起30天内");
            if (!r.need("contactsPhone").matches("1\\d{10}")) throw new ApiError("联系人电话格式不正确");
            JsonObject b;
            if (r.num("recordId") != 0) {
                b = st.find("hospitalReservations", "recordId", String.valueOf((int) r.num("recordId")));
                if (b == null || !str(b, "patientCode").equals(str(patient, "patientcode")) || !"01".equals(str(b, "status"))) {
                    throw new ApiError("该预约不能重新预约");
                }
            } else {
                if (!st.where("hospitalReservations", x -> str(x, "hospitalProveCode").equals(str(card, "hospitalProveCode"))
                        && !"03".equals(str(x, "status"))).isEmpty()) throw new ApiError("该住院证已预约");
                b = new JsonObject();
                b.addProperty("recordId", (int) st.table("hospitalReservations").stream().mapToDouble(x -> num(x, "recordId")).max().orElse(0) + 1);
                b.addProperty("status", "01");
                st.table("hospitalReservations").add(b);
            }
            for (String k : new String[]{"hospitalProveCode", "proveDate", "doctorName", "doctorCode", "deptName", "deptCode", "hospitalCode"}) b.add(k, card.get(k));
            b.addProperty("hospitalName", str(st.find("hospAreas", "code", str(card, "hospitalCode")), "title"));
            b.addProperty("patientCode", str(patient, "patientcode"));
            b.addProperty("personName", str(patient, "realname"));
            b.addProperty("certificateType", str(patient, "cardtype"));
            b.addProperty("certificateTypeText", "1".equals(str(patient, "cardtype")) ? "居民身份证" : "其他证件");
            b.addProperty("certificateNo", str(patient, "idcard"));
            b.addProperty("wardType", str(ward, "IDX"));
            b.addProperty("wardTypeName", str(ward, "TITLE"));
            b.addProperty("expectDate", expect + " 00:00:00");
            b.addProperty("appointmentDate", "");
            for (String k : new String[]{"patientMobile", "relation", "contacts", "contactsPhone"}) b.addProperty(k, r.str(k));
            return Reply.ok(b, "预约成功");
        });
        // {hospitalCode, patientCode, hospitalProveCode, cancelReason, identityCardType, identityCardNumber}
        s.on("auth/hospitalizationReservation/cancelHospitalizationReservation", r -> {
            String patientCode = str(own(st, r, r.need("patientCode")), "patientcode");
            JsonObject b = st.where("hospitalReservations", x -> str(x, "patientCode").equals(patientCode)
                    && str(x, "hospitalProveCode").equals(r.str("hospitalProveCode")) && !"03".equals(str(x, "status"))).stream().findFirst().orElse(null);
            if (b == null) throw new ApiError("预约不存在");
            if (!"01".equals(str(b, "status"))) throw new ApiError("已确认的预约不能取消");
            b.addProperty("status", "03");
            b.addProperty("cancelReason", r.need("cancelReason"));
            return Reply.ok(null, "取消成功");
        });

        // ---- medical-record copies (blfy)
        s.on("upload/copyApply/uploadPicture", r -> {
            if (r.files.isEmpty()) throw new ApiError("未收到图片");
            return Map.of("fileurl", s.baseUrl() + "/file?name=" + st.saveFile(r.files.get(0).name, r.files.get(0).bytes));
        });
        // {hospitalCode, moduleId}: {unitPrice} per page
        s.on("auth/sysBillingRule/getSysBillingRule", r -> st.where("billingRules", b -> str(b, "moduleId").equals(r.str("moduleId"))
                && st.sameHospital(str(b, "hospitalCode"), hospital(r))).stream().findFirst().orElseThrow(() -> new ApiError("未配置收费规则")));
        // {pageNo, pageSize}: the user's applications, newest first
        s.on("auth/copyApply/getList", r -> {
            int size = Math.max(1, (int) r.num("pageSize")), from = (Math.max(1, (int) r.num("pageNo")) - 1) * size;
            return st.where("copyApplies", a -> num(a, "uid") == num(r.user(), "id")).stream()
                    .sorted(Comparator.comparingDouble(a -> -num(a, "applicationDate"))).skip(from).limit(size)
                    .map(a -> copyApply(st, a)).collect(Collectors.toList());
        });
        s.on("auth/copyApply/getDetail", r -> copyApply(st, myApply(st, r)));
        s.on("auth/copyApply/cancel", r -> {
            JsonObject a = myApply(st, r);
            if (num(a, "auditStatus") != 0) throw new ApiError("只能取消待审核的申请");
            a.addProperty("auditStatus", 3);
            return Reply.ok(null, "取消成功");
        });
        s.on("auth/copyApply/submit", r -> {
            JsonObject a = new JsonObject();
            a.addProperty("copyApplyRecordId", PayEndpoints.no("BL"));
            a.addProperty("uid", (int) num(r.user(), "id"));
            fillApply(st, r, a);
            st.table("copyApplies").add(a);
            return Reply.ok(copyApply(st, a), "提交成功");
        });
        // A pending or rejected application is changed and goes back to review
        s.on("auth/copyApply/update", r -> {
            JsonObject a = myApply(st, r);
            if (num(a, "auditStatus") != 0 && num(a, "auditStatus") != 2) throw new ApiError("该申请不能修改");
            fillApply(st, r, a);
            return Reply.ok(copyApply(st, a), "修改成功");
        });

        // ---- exam appointments (checkappointment)
        // {hospitalCode, patientType, patientIdentityCardType, patientIdentityCardNumber, appointmentSign, emergency}
        s.on("auth/checkAppointment/getCheckAppointmentItem", r -> {
            contactByCard(st, r, r.need("patientIdentityCardNumber"));
            return st.where("checkAppointments", a -> str(a, "patientIdentityCardNumber").equals(r.str("patientIdentityCardNumber"))
                    && num(a, "patientType") == r.num("patientType") && num(a, "status") == 1 && st.sameHospital(str(a, "hospitalCode"), hospital(r))).stream()
                    .map(a -> checkAppointment(st, a)).sorted(Comparator.comparing(a -> str(a, "appointmentDateTime")))
                    .collect(Collectors.toList());
        });
        // {hospitalCode, appointmentRecordId}: own number and the number being called for that exam today
        s.on("auth/checkAppointment/getQueueInfo", r -> {
            JsonObject a = myCheck(st, r);
            if (num(a, "signInSign") != 1) throw new ApiError("尚未签到");
            JsonObject q = new JsonObject();
            q.addProperty("serialNumber", str(a, "serialNumber"));
            q.addProperty("currentNumber", String.valueOf((int) queue(st, a).stream().mapToDouble(x -> num(x, "serialNumber")).min().orElse(0)));
            return q;
        });
        s.on("auth/checkAppointment/signIn", r -> {
            JsonObject a = checkAppointment(st, myCheck(st, r));
            if (num(a, "feeStatus") != 1) throw new ApiError("请先缴费");
            if (num(a, "signInSign") == 1) throw new ApiError("已签到");
            if (!str(a, "appointmentDateTime").startsWith(LocalDate.now().toString())) throw new ApiError("仅可在检查当天签到");
            JsonObject row = myCheck(st, r);
            row.addProperty("serialNumber", queue(st, a).size() + 1);
            row.addProperty("signInSign", 1);
            return Reply.ok(null, "签到成功");
        });
        s.on("auth/checkAppointment/cancelAppointment", r -> {
            JsonObject a = myCheck(st, r);
            if (num(a, "signInSign") == 1) throw new ApiError("已签到的预约不能取消");
            a.addProperty("status", 2);
            a.addProperty("cancelReason", r.need("cancelReason"));
            return Reply.ok(checkAppointment(st, a), "取消成功");
        });
        // {hospitalCode, appointmentRecordId}: later times of the same exam with places left
        s.on("auth/checkAppointment/getAppointmentSource", r -> {
            JsonObject a = myCheck(st, r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject src : st.where("checkSources", x -> str(x, "checkItemCode").equals(str(a, "checkItemCode"))
                    && !str(x, "sourceId").equals(str(a, "sourceId")) && start(x).isAfter(LocalDateTime.now()))) {
                int left = remain(st, src);
                if (left <= 0) continue;
                JsonObject o = new JsonObject();
                o.add("sourceId", src.get("sourceId"));
                o.addProperty("timePeriod", period(src));
                o.addProperty("remainNumber", left);
                out.add(o);
            }
            out.sort(Comparator.comparing(o -> str(o, "timePeriod")));
            return out;
        });
        s.on("auth/checkAppointment/changeAppointment", r -> {
            JsonObject a = myCheck(st, r);
            if (num(a, "signInSign") == 1) throw new ApiError("已签到的预约不能更改");
            JsonObject src = st.find("checkSources", "sourceId", r.need("sourceId"));
            if (src == null || !str(src, "checkItemCode").equals(str(a, "checkItemCode"))) throw new ApiError("号源不存在");
            if (remain(st, src) <= 0 || !start(src).isAfter(LocalDateTime.now())) throw new ApiError("该时段已约满");
            a.add("sourceId", src.get("sourceId"));
            return Reply.ok(checkAppointment(st, a), "更改成功");
        });

        // ---- operations (operationsearch)
        // {hospitalCode, queryType 2, patientIdentityCardList [{patientIdentityCardNumber, patientIdentityCardType}]}
        // or {hospitalCode, queryType 4, operationId}
        s.on("auth/operation/listQuery", r -> {
            Set<String> cards = st.where("contacts", c -> num(c, "uid") == num(r.user(), "id")).stream()
                    .map(c -> str(c, "idcard")).collect(Collectors.toSet());
            if ("4".equals(r.str("queryType"))) {
                return st.where("operations", o -> str(o, "operationId").equals(r.need("operationId")) && cards.contains(str(o, "patientIdentityCardNumber")));
            }
            List<String> asked = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(r.need("patientIdentityCardList")).getAsJsonArray()) {
                asked.add(str(e.getAsJsonObject(), "patientIdentityCardNumber"));
            }
            return st.where("operations", o -> asked.contains(str(o, "patientIdentityCardNumber")) && cards.contains(str(o, "patientIdentityCardNumber"))
                    && st.sameHospital(str(o, "hospitalCode"), hospital(r)));
        });

        // ---- discharge medication (dischargemedication)
        // {hospitalCode, patientIdentityCardType, patientIdentityCardNumber}: the drugs of the patient's last discharge, fee = price × number
        s.on("auth/hospitalization/getDischargeMedication", r -> {
            contactByCard(st, r, r.need("patientIdentityCardNumber"));
            String stay = PayEndpoints.stays(st, r).stream().filter(x -> num(x, "status") == 2).max(Comparator.comparing(x -> str(x, "outDate")))
                    .map(x -> str(x, "inHospitalRecordNumber")).orElse("");
            return st.where("dischargeDrugs", d -> str(d, "inHospitalRecordNumber").equals(stay)).stream().map(d -> {
                JsonObject o = d.deepCopy();
                o.addProperty("fee", PayEndpoints.round(num(d, "price") * num(d, "itemNumber")));
                return o;
            }).collect(Collectors.toList());
        });
    }

    /** The user's family member with that patient code. */
    private static JsonObject own(ServerState st, Req r, String patientCode) {
        JsonObject c = st.where("contacts", x -> num(x, "uid") == num(r.user(), "id") && str(x, "patientcode").equals(patientCode))
                .stream().findFirst().orElse(null);
        if (c == null) throw new ApiError("就诊人不存在");
        return c;
    }

    private static JsonObject contactByCard(ServerState st, Req r, String idcard) {
        JsonObject c = st.where("contacts", x -> num(x, "uid") == num(r.user(), "id") && str(x, "idcard").equals(idcard))
                .stream().findFirst().orElse(null);
        if (c == null) throw new ApiError("就诊人不存在");
        return c;
    }

    private static JsonObject child(ServerState st, String dictionaryId, String idx) {
        JsonObject d = st.find("dictionaries", "dictionaryId", dictionaryId);
        if (d == null) return null;
        for (JsonElement e : d.getAsJsonArray("child")) {
            if (str(e.getAsJsonObject(), "IDX").equals(idx)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject myApply(ServerState st, Req r) {
        JsonObject a = st.find("copyApplies", "copyApplyRecordId", r.need("copyApplyRecordId"));
        if (a == null || num(a, "uid") != num(r.user(), "id")) throw new ApiError("申请记录不存在");
        return a;
    }

    /** Checks an application's fields and stores them; the application (again) awaits review. */
    private static void fillApply(ServerState st, Req r, JsonObject a) {
        // The app sends the typed in-hospital number (the record code) as inHospitalRecordNumber.
        String number = r.need("inHospitalRecordNumber");
        JsonObject stay = st.where("inpatientRecords", x -> str(x, "inHospitalRecordNumber").equals(number)
                || str(x, "inHospitalRecordCode").equals(number)).stream().findFirst().orElse(null);
        if (stay == null || !str(stay, "patientName").equals(r.need("patientName"))) throw new ApiError("住院记录与患者不符");
        JsonArray pics = JsonParser.parseString(r.need("copyApplyPictureInfoList")).getAsJsonArray();
        for (JsonElement e : pics) {
            if (str(e.getAsJsonObject(), "identityCardPictureAddress").isEmpty()) throw new ApiError("请上传全部证件照片");
        }
        JsonArray contents = names(st, "copyContentCode", JsonParser.parseString(r.need("copyContentList")).getAsJsonArray(), "copyContentCode", "copyContentName");
        JsonArray uses = names(st, "copyUseCode", JsonParser.parseString(r.need("copyUseList")).getAsJsonArray(), "copyUseCode", "copyUseName");
        if (pics.size() == 0 || contents.size() == 0 || uses.size() == 0) throw new ApiError("申请信息不完整");
        if (r.num("copyNumber") < 1) throw new ApiError("复印份数不正确");
        for (String k : new String[]{"patientName", "patientIdentityCardNumber", "remarkInfo", "receiverName", "receiverMobile", "receiverAddress"}) {
            a.addProperty(k, r.str(k));
        }
        for (String k : new String[]{"inHospitalRecordNumber", "inDate", "outDate"}) a.add(k, stay.get(k));
        if (a.get("receiverAddress").getAsString().isEmpty()) throw new ApiError("请选择邮寄地址");
        a.addProperty("hospitalCode", str(stay, "hospitalCode"));
        a.addProperty("hospitalName", str(stay, "hospitalName"));
        a.addProperty("visitingDepartmentName", str(stay, "departmentName"));
        a.addProperty("patientIdentityCardType", (int) r.num("patientIdentityCardType"));
        a.addProperty("selfApply", Boolean.parseBoolean(r.str("selfApply")));
        a.addProperty("applicantIdentityCardType", (int) r.num("applicantIdentityCardType"));
        a.addProperty("copyNumber", (int) r.num("copyNumber"));
        a.add("copyApplyPictureInfoList", pics);
        a.add("copyContentList", contents);
        a.add("copyUseList", uses);
        a.addProperty("applicationDate", System.currentTimeMillis());
        a.addProperty("auditStatus", 0);
    }

    /** The chosen codes with their dictionary names; unknown codes are refused. */
    private static JsonArray names(ServerState st, String dictionaryId, JsonArray list, String codeKey, String nameKey) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject item = child(st, dictionaryId, str(e.getAsJsonObject(), codeKey));
            if (item == null) throw new ApiError("选项不存在: " + str(e.getAsJsonObject(), codeKey));
            JsonObject o = new JsonObject();
            o.addProperty(codeKey, str(item, "IDX"));
            o.addProperty(nameKey, str(item, "TITLE"));
            out.add(o);
        }
        return out;
    }

    /** An application as the app reads it: paid from the orders, seconds left to pay counted now. */
    private static JsonObject copyApply(ServerState st, JsonObject a) {
        // A seeded review (no auditTime) counts as done when first read.
        if (num(a, "auditStatus") == 1 && !a.has("auditTime")) a.addProperty("auditTime", System.currentTimeMillis());
        JsonObject o = a.deepCopy();
        boolean paid = !st.where("payOrders", p -> p.get("paid").getAsBoolean() && BLFY_BUS_TYPE.equals(str(p, "busType"))
                && str(p.getAsJsonObject("body"), "copyApplyRecordId").equals(str(a, "copyApplyRecordId"))).isEmpty();
        o.addProperty("payStatus", paid ? 1 : 0);
        long left = num(a, "auditStatus") == 1 && !paid ? COPY_PAY_SECONDS - (System.currentTimeMillis() - (long) num(a, "auditTime")) / 1000 : 0;
        o.addProperty("copyApplyPayTimeEnd", Math.max(0, left));
        return o;
    }

    private static JsonObject myCheck(ServerState st, Req r) {
        JsonObject a = st.find("checkAppointments", "appointmentRecordId", r.need("appointmentRecordId"));
        if (a == null || num(a, "status") != 1) throw new ApiError("预约不存在");
        contactByCard(st, r, str(a, "patientIdentityCardNumber"));
        return a;
    }

    /** Seeded source dates count from today (dayOffset). */
    private static LocalDateTime start(JsonObject src) {
        return LocalDate.now().plusDays((long) num(src, "dayOffset")).atTime(LocalTime.parse(str(src, "startTime")));
    }

    private static String period(JsonObject src) {
        return start(src).toLocalDate() + " " + str(src, "startTime") + "-" + str(src, "endTime");
    }

    private static int remain(ServerState st, JsonObject src) {
        return (int) num(src, "capacity") - st.where("checkAppointments", a -> num(a, "status") == 1
                && str(a, "sourceId").equals(str(src, "sourceId"))).size();
    }

    /** The signed-in appointments of the same exam time. */
    private static List<JsonObject> queue(ServerState st, JsonObject a) {
        return st.where("checkAppointments", x -> num(x, "status") == 1 && num(x, "signInSign") == 1 && str(x, "sourceId").equals(str(a, "sourceId")));
    }

    /** An appointment as the app reads it: time from its source, fee from the bill, seconds left to pay. */
    private static JsonObject checkAppointment(ServerState st, JsonObject a) {
        // A seeded booking (no createTime) counts as made when first read.
        if (!a.has("createTime")) a.addProperty("createTime", LocalDateTime.now().format(TIME));
        JsonObject o = a.deepCopy();
        JsonObject src = st.find("checkSources", "sourceId", str(a, "sourceId"));
        o.addProperty("appointmentDateTime", start(src).format(TIME));
        o.addProperty("timePeriod", period(src));
        o.addProperty("checkAddress", str(src, "checkAddress"));
        boolean paid = num(a, "feeStatus") == 1 || PayEndpoints.paidFeeNos(st).contains(str(a, "feeNo"));
        o.addProperty("feeStatus", paid ? 1 : 0);
        LocalDateTime booked = LocalDateTime.parse(str(a, "createTime"), TIME);
        o.addProperty("automaticCancellationRemainingSeconds", paid ? 0 : Math.max(0, CHECK_PAY_SECONDS - ChronoUnit.SECONDS.between(booked, LocalDateTime.now())));
        return o;
    }
}
