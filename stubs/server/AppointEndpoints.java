/*
 * Before it registers its handlers, register turns each seeded appointment that carries dayOffset
 * into a booking dated from today, giving it a workId, a commit time one day back and a pay
 * deadline PAY_MINUTES ahead. Slots and sessions are never stored. numbers and sessions rebuild
 * them on each call from that weekday's schedules rows, and a slot counts as taken when an
 * appointment that holds has its workId. Availability therefore changes with the clock as unpaid
 * bookings expire. Queues and the 10-minute wait estimate likewise come from appointments with
 * orderStatus 4 that share a workId's session prefix.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static server.ServerState.num;
import static server.ServerState.str;

/**
 * Endpoints of com.dallavan.appoint, evaluate, intelligent, sign and queue.
 * <p>
 * Sessions (a doctor's half-day on a date) come from the weekly "schedules" table for the next
 * 7 days; each has "numbers" slots of "slotMinutes" from "beginTime". A slot's workId is
 * W&lt;doctor&gt;&lt;yyyyMMdd&gt;&lt;timeFlag&gt;&lt;serial&gt;. Bookings are rows of "appointments"
 * (orderStatus 1 to visit, 2 cancelled, 3 missed, 4 number taken; payStatus 2 unpaid, 1 paid); a
 * booking holds its slot unless cancelled or left unpaid past endPayTime. Seeded rows give
 * "dayOffset" instead of a date. Queues are the taken bookings of a session by serial; the first
 * one not "visited" is being called. Favourites are "doctorCollects", evaluations "evaluations".
 */
public class AppointEndpoints implements Endpoints {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** Minutes an unpaid booking is kept. */
    static final int PAY_MINUTES = 15;

    @Override
    public void register(HospitalServer s) {
        ServerState st = s.state();
        for (JsonObject a : st.table("appointments")) {
            if (a.has("dayOffset")) {
                LocalDate day = LocalDate.now().plusDays(a.remove("dayOffset").getAsInt());
                a.addProperty("scheduleDate", day + " 00:00:00");
                for (String k : new String[]{"beginTime", "endTime"}) a.addProperty(k, day + " " + str(a, k) + ":00");
                a.addProperty("workId", "W" + str(a, "doctorCode") + day.format(DateTimeFormatter.BASIC_ISO_DATE) + str(a, "timeFlag") + String.format("%02d", serial(a)));
                a.addProperty("commitTime", LocalDateTime.now().minusDays(1).format(TIME));
                a.addProperty("endPayTime", LocalDateTime.now().plusMinutes(PAY_MINUTES).format(TIME));
            }
        }

        // ---- departments, doctors, schedules, numbers

        // DeptListActivity {hospitalCode, outpatientType = campus code}: [GroupDeptVo]
        s.on("auth/appointment/listDepartment", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject g : st.where("departments", d -> str(d, "parentCode").isEmpty() && inArea(st, d, r.str("outpatientType")))) {
                List<JsonObject> kids = st.where("departments", d -> str(d, "parentCode").equals(str(g, "deptCode")));
                if (kids.isEmpty()) kids.add(g);
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("parentDepartmentId", str(g, "deptCode"));
                group.put("parentDepartmentName", str(g, "deptName"));
                group.put("departmentInformation", str(g, "introduce"));
                group.put("departmentList", kids.stream().map(AppointEndpoints::deptVo).collect(Collectors.toList()));
                out.add(group);
            }
            return out;
        });

        // QueryScheduleDateHelper: the 7 bookable days from today, [DateVo]
        s.on("auth/appointment/listScheduleCycle", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                LocalDate day = LocalDate.now().plusDays(i);
                out.add(Map.of("date", day.toString(), "week", day.getDayOfWeek().getValue(),
                        "weekOfDay", i == 0 ? "今日" : WEEK[day.getDayOfWeek().getValue() - 1]));
            }
            return out;
        });

        // DocListActivity, QueryDocsHelper {departmentCode, doctorCode, scheduleDate, outpatientType}: [DocVo]
        s.on("auth/appointment/listDoctor", r -> {
            String dept = r.need("departmentCode"), doc = r.str("doctorCode"), date = r.str("scheduleDate");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : st.where("doctors", d -> str(d, "deptCode").equals(dept) && (doc.isEmpty() || str(d, "doctorCode").equals(doc)))) {
                JsonObject department = st.find("departments", "deptCode", dept);
                if (department != null && !inArea(st, department, r.str("outpatientType"))) continue;
                JsonObject vo = docVo(st, d, r.user());
                JsonArray sessions = new JsonArray();
                String state = "";
                for (JsonObject session : sessions(st, d)) {
                    if (!date.isEmpty() && !str(session, "scheduleDate").startsWith(date.substring(0, Math.min(10, date.length())))) continue;
                    sessions.add(session);
                    String ss = str(session, "sourceState");
                    if (state.isEmpty() || ss.compareTo(state) < 0) state = ss;
                }
                if (sessions.size() == 0) continue;
                vo.add("listSchedule", sessions);
                vo.addProperty("sourceState", state);
                vo.addProperty("regFee", num(st.find("schedules", "doctorCode", str(d, "doctorCode")), "regFee"));
                out.add(vo);
            }
            return out;
        });

        // BaseAllDayNumActivity {doctorCode, scheduleDate, timeFlag}: the slots of one session, [NumberVo]
        s.on("auth/appointment/listNumber", r -> {
            JsonObject doctor = st.find("doctors", "doctorCode", r.need("doctorCode"));
            if (doctor == null) throw new ApiError("医生不存在");
            return numbers(st, doctor, LocalDate.parse(r.need("scheduleDate").substring(0, 10)), (int) r.num("timeFlag"));
        });

        // AppointSearchActivity {hospitalCode, query}: departments and doctors whose name has the key, [SearchVo]
        s.on("auth/appointment/queryDeptAndDoctor", r -> {
            String key = r.need("query"), hosp = CommonEndpoints.hospital(r);
            List<Map<String, String>> out = new ArrayList<>();
            for (JsonObject d : st.where("departments", d -> st.sameHospital(str(d, "hospitalCode"), hosp) && str(d, "deptName").contains(key)
                    && st.where("departments", c -> str(c, "parentCode").equals(str(d, "deptCode"))).isEmpty())) {
                out.add(Map.of("departmentCode", str(d, "deptCode"), "departmentName", str(d, "deptName")));
            }
            for (JsonObject d : st.where("doctors", d -> st.sameHospital(str(d, "hospitalCode"), hosp)
                    && (str(d, "doctorName").contains(key) || str(d, "goodAt").contains(key)))) {
                JsonObject dept = st.find("departments", "deptCode", str(d, "deptCode"));
                out.add(Map.of("doctorCode", str(d, "doctorCode"), "doctorName", str(d, "doctorName"),
                        "departmentCode", str(d, "deptCode"), "departmentName", str(dept, "deptName")));
            }
            return out;
        });

        // AppointConfirmActivity: books the slot of workId for a patient of the user, AppointConfirmVo
        s.on("auth/appointment/confirmAppointment", r -> {
            JsonObject patient = patient(st, r, r.need("patientCode"));
            String workId = r.need("workId");
            JsonObject doctor = st.find("doctors", "doctorCode", r.need("doctorCode"));
            if (doctor == null || !workId.startsWith("W" + str(doctor, "doctorCode"))) throw new ApiError("号源不存在");
            String rest = workId.substring(1 + str(doctor, "doctorCode").length());
            LocalDate day = LocalDate.parse(rest.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE);
            JsonObject slot = numbers(st, doctor, day, Integer.parseInt(rest.substring(8, 9))).stream()
                    .filter(n -> str(n, "workId").equals(workId)).findFirst().orElseThrow(() -> new ApiError("号源不存在"));
            if (num(slot, "leftNumber") < 1) throw new ApiError("该号源已被预约，请选择其他号源");
            String session = workId.substring(0, workId.length() - 2);
            if (!st.where("appointments", a -> holds(a) && str(a, "workId").startsWith(session) && str(a, "patientCode").equals(str(patient, "patientcode"))).isEmpty()) {
                throw new ApiError("该就诊人已预约此时段，请勿重复预约");
            }
            JsonObject dept = st.find("departments", "deptCode", str(doctor, "deptCode"));
            JsonArray cards = patient.getAsJsonArray("hisBusCardList");
            if (cards == null || cards.size() == 0) throw new ApiError("该就诊人未办理就诊卡");
            JsonObject card = cards.get(0).getAsJsonObject();
            JsonObject area = st.find("hospAreas", "code", str(dept, "hospitalCode"));
            JsonObject a = new JsonObject();
            a.addProperty("hisOrderNumber", "GH" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + ServerState.randomHex(2));
            a.addProperty("uid", (int) num(r.user(), "id"));
            for (String k : new String[]{"patientcode:patientCode", "realname:patientName", "idcard:patientIdentityCardNumber"}) {
                a.addProperty(k.split(":")[1], str(patient, k.split(":")[0]));
            }
            a.addProperty("patientMedicalCardNumber", str(card, "patientMedicalCardNumber"));
            a.addProperty("patientMedicalCardType", str(card, "patientMedicalCardType"));
            a.addProperty("hospitalCode", str(area, "code"));
            a.addProperty("hospitalName", str(area, "title"));
            a.addProperty("departmentCode", str(dept, "deptCode"));
            a.addProperty("departmentName", str(dept, "deptName"));
            a.addProperty("departmentLocation", str(dept, "location"));
            a.addProperty("doctorCode", str(doctor, "doctorCode"));
            a.addProperty("doctorName", str(doctor, "doctorName"));
            a.addProperty("doctorLevel", str(doctor, "title"));
            a.addProperty("scheduleDate", day + " 00:00:00");
            a.addProperty("timeFlag", (int) num(slot, "timeFlag"));
            for (String k : new String[]{"beginTime", "endTime", "serialNumber", "workId"}) a.add(k, slot.get(k));
            a.addProperty("regFee", String.format("%.2f", num(slot, "regFee")));
            a.addProperty("visitAddress", str(dept, "location"));
            a.addProperty("orderStatus", 1);
            a.addProperty("payStatus", 2);
            a.addProperty("cloud", "1".equals(r.str("registerType")));
            a.addProperty("diseaseName", r.str("diseaseName"));
            a.addProperty("diseaseDescribe", r.str("diseaseDescribe"));
            a.addProperty("pictureUrl", r.str("pictureUrl"));
            a.addProperty("commitTime", LocalDateTime.now().format(TIME));
            a.addProperty("endPayTime", LocalDateTime.now().plusMinutes(PAY_MINUTES).format(TIME));
            st.table("appointments").add(a);
            Map<String, Object> out = new LinkedHashMap<>();
            for (String k : new String[]{"hisOrderNumber", "hospitalCode", "hospitalName", "workId", "serialNumber", "regFee", "endPayTime", "patientCode", "scheduleDate"}) {
                out.put(k, str(a, k));
            }
            out.put("clinicLocation", str(a, "visitAddress"));
            return Reply.ok(out, "预约成功，请在" + PAY_MINUTES + "分钟内完成支付");
        });

        // AppointConfirmActivity 医保 {patientId}: the patient's insurance (BzXzYbBean)
        s.on("auth/appointment/getPatientInfo", r -> {
            JsonObject patient = patient(st, r, r.need("patientId"));
            JsonObject ins = st.find("insurances", "patientCode", str(patient, "patientcode"));
            if (ins == null) throw new ApiError("未查询到该就诊人的医保信息");
            JsonObject out = ins.deepCopy();
            out.addProperty("brxm", str(patient, "realname"));
            out.addProperty("sfzh", str(patient, "idcard"));
            return out;
        });

        // DiseaseDescribeActivity (cloud) pictures {uid} + files: [PicVo]
        s.on("upload/caseHistory", r -> {
            if (r.files.isEmpty()) throw new ApiError("未收到图片");
            List<Map<String, String>> out = new ArrayList<>();
            for (Req.FilePart f : r.files) out.add(Map.of("fileurl", s.baseUrl() + "/file?name=" + st.saveFile(f.name, f.bytes)));
            return out;
        });

        // ---- records

        // DjzFragment / AllAppointFragment {visitStatus 1 to visit | 2 all, outpatientType 1 | 2 cloud, pageNo, pageSize}
        s.on("auth/appointment/listAppointmentWait", r -> {
            List<String> mine = patientCodes(st, r);
            boolean cloud = r.num("outpatientType") == 2;
            List<JsonObject> list = st.where("appointments", a -> mine.contains(str(a, "patientCode")) && bool(a, "cloud") == cloud
                    && (r.num("visitStatus") != 1 || num(a, "orderStatus") == 1));
            list.sort(Comparator.comparing((JsonObject a) -> str(a, "commitTime")).reversed());
            return page(list, r).stream().map(a -> record(st, a)).collect(Collectors.toList());
        });

        // CancelAppointActivity {hisOrderNumber, refundReason}: the slot is free again
        s.on("auth/appointment/appointmentPayCancel", r -> {
            JsonObject a = own(st, r, r.need("hisOrderNumber"));
            if (num(a, "orderStatus") != 1) throw new ApiError("该预约当前状态不能取消");
            if (r.need("refundReason").isEmpty()) throw new ApiError("请选择取消原因");
            a.addProperty("orderStatus", 2);
            a.addProperty("refundReason", r.str("refundReason"));
            if (num(a, "payStatus") == 1) a.addProperty("refundStatus", 1);
            return Reply.ok(null, "取消成功");
        });

        // DiseaseDescribeActivity {departmentCode, patientCode}: {flag} = an earlier visit in that department
        s.on("auth/appointment/isHaveAMedicalRecord", r -> Map.of("flag", !st.where("appointments",
                a -> str(a, "patientCode").equals(r.need("patientCode")) && str(a, "departmentCode").equals(r.need("departmentCode"))
                        && num(a, "orderStatus") == 4).isEmpty()));

        // ---- favourites

        // DocHomeActivity {doctorCode, departmentCode, departmentName, doctorLevel, doctorName, collectSources}: {collectId}
        s.on("auth/doctorCollect/addDoctorCollect", r -> {
            int uid = (int) num(r.user(), "id");
            JsonObject doctor = st.find("doctors", "doctorCode", r.need("doctorCode"));
            if (doctor == null) throw new ApiError("医生不存在");
            if (collect(st, uid, str(doctor, "doctorCode")) != null) throw new ApiError("已收藏该医生");
            JsonObject c = new JsonObject();
            c.addProperty("collectId", st.table("doctorCollects").stream().mapToInt(o -> (int) num(o, "collectId")).max().orElse(0) + 1);
            c.addProperty("userId", uid);
            for (String k : new String[]{"doctorCode", "departmentCode", "departmentName", "doctorLevel", "doctorName", "collectSources"}) c.addProperty(k, r.str(k));
            c.addProperty("hospitalCode", str(doctor, "hospitalCode"));
            c.addProperty("gmtCreate", LocalDateTime.now().format(TIME));
            st.table("doctorCollects").add(c);
            return Reply.ok(Map.of("collectId", num(c, "collectId")), "收藏成功");
        });
        s.on("auth/doctorCollect/cancelDoctorCollect", r -> {
            int uid = (int) num(r.user(), "id");
            if (!st.table("doctorCollects").removeIf(c -> num(c, "userId") == uid && num(c, "collectId") == r.num("collectId"))) {
                throw new ApiError("收藏记录不存在");
            }
            return Reply.ok(null, "取消收藏成功");
        });
        // MyCollectionActivity: the user's favourite doctors, [CollectedDoctorsVo]; 门诊 when the doctor has a
        // session that isn't stopped, 在线咨询 when the doctor's home page is the online one (QR page 1 or 3)
        s.on("auth/doctorCollect/queryDoctorCollectList", r -> st.where("doctorCollects", c -> num(c, "userId") == num(r.user(), "id")).stream().map(c -> {
            JsonObject o = c.deepCopy();
            JsonObject doctor = st.find("doctors", "doctorCode", str(c, "doctorCode"));
            JsonObject page = st.find("qrDoctorPages", "doctorId", str(doctor, "id"));
            o.addProperty("collectStatus", 1);
            o.addProperty("doctorId", str(doctor, "id"));
            o.addProperty("departmentId", str(st.find("departments", "deptCode", str(c, "departmentCode")), "id"));
            o.addProperty("outpatientFlag", st.where("schedules", t -> str(t, "doctorCode").equals(str(c, "doctorCode")) && !bool(t, "stopped")).isEmpty() ? 0 : 1);
            o.addProperty("onlineInquiryFlag", page != null && num(page, "displayType") != 2 ? 1 : 0);
            return o;
        }).collect(Collectors.toList()));

        // ---- evaluations

        // EvaluateManager {templateId}: EvaluateTemplateVo
        s.on("auth/evaluation/getEvaluationTemplate", r -> evalTemplate(st, r.need("templateId")));

        // EvaluateEditActivity {templateId, correlationId, doctorCode, doctorName, labelList, scoreList, scoreListNew, content}
        s.on("auth/evaluation/addEvaluationDetails", r -> {
            JsonObject t = evalTemplate(st, r.need("templateId"));
            String cid = r.need("correlationId");
            int uid = (int) num(r.user(), "id");
            if (!st.where("evaluations", e -> num(e, "uid") == uid && str(e, "correlationId").equals(cid)).isEmpty()) throw new ApiError("您已评价过");
            double score = r.num("scoreListNew");
            if (score < 1 || score > 10) throw new ApiError("请填写评分");
            JsonObject e = new JsonObject();
            e.addProperty("templateId", (int) num(t, "templateId"));
            e.addProperty("correlationId", cid);
            e.addProperty("uid", uid);
            e.addProperty("patientName", str(r.user(), "realname"));
            e.addProperty("doctorCode", r.str("doctorCode"));
            e.addProperty("doctorName", r.str("doctorName"));
            e.add("labelIds", JsonParser.parseString(r.str("labelList").isEmpty() ? "[]" : r.str("labelList")));
            e.add("scores", JsonParser.parseString(r.str("scoreList").isEmpty() ? "[]" : r.str("scoreList")));
            e.addProperty("score", score);
            e.addProperty("content", r.str("content"));
            e.addProperty("evaluateTime", LocalDateTime.now().format(TIME));
            st.table("evaluations").add(e);
            return Reply.ok(null, "评价成功");
        });

        // EvaluateManager.scanEvaluate {templateId, correlationId}: EvaluateDetailVo
        s.on("auth/evaluation/queryPatientEvaluateDetails", r -> {
            JsonObject e = st.where("evaluations", o -> str(o, "correlationId").equals(r.need("correlationId"))
                    && str(o, "templateId").equals(r.need("templateId"))).stream().findFirst().orElseThrow(() -> new ApiError("未查询到评价内容"));
            JsonObject t = evalTemplate(st, str(e, "templateId"));
            JsonArray scores = new JsonArray();
            for (JsonElement el : e.getAsJsonArray("scores")) {
                JsonObject sc = el.getAsJsonObject().deepCopy();
                sc.addProperty("title", str(find(t.getAsJsonArray("scoreList"), str(sc, "id")), "title"));
                scores.add(sc);
            }
            JsonObject out = new JsonObject();
            out.add("scoreList", scores);
            out.addProperty("content", str(e, "content"));
            out.add("labelList", labels(t, e));
            return out;
        });

        // DocHomeActivity, MoreEvaluateActivity {templateIdArr, doctorCode, pageNo, pageSize}: [EvaluateVo]
        s.on("auth/evaluation/queryPatientEvaluateDetailsList", r -> {
            List<JsonObject> list = doctorEvaluations(st, r);
            list.sort(Comparator.comparing((JsonObject e) -> str(e, "evaluateTime")).reversed());
            return page(list, r).stream().map(e -> {
                JsonObject o = new JsonObject();
                String name = str(e, "patientName");
                o.addProperty("patientName", name.isEmpty() ? "匿名" : name.charAt(0) + "**");
                o.addProperty("evaluateTime", str(e, "evaluateTime"));
                o.addProperty("content", str(e, "content"));
                o.addProperty("score", num(e, "score"));
                o.add("labelList", labels(evalTemplate(st, str(e, "templateId")), e));
                return o;
            }).collect(Collectors.toList());
        });

        // DocHomeActivity {templateIdArr, doctorCode}: the labels given to a doctor with their counts, [EvaluateLabVo]
        s.on("auth/evaluation/queryPatientEvaluateLabelList", r -> {
            Map<String, JsonObject> counts = new LinkedHashMap<>();
            for (JsonObject e : doctorEvaluations(st, r)) {
                for (JsonElement l : labels(evalTemplate(st, str(e, "templateId")), e)) {
                    JsonObject lab = counts.computeIfAbsent(str(l.getAsJsonObject(), "title"), k -> l.getAsJsonObject().deepCopy());
                    lab.addProperty("count", (int) num(lab, "count") + 1);
                }
            }
            return new ArrayList<>(counts.values());
        });

        // ---- smart triage

        // IntelligentActivity {standardDepartmentCode}: the hospital's departments for it, [IntelligentDeptVo]
        s.on("auth/appointment/matchedDepartment", r -> {
            JsonObject m = st.find("standardDepartments", "standardDepartmentCode", r.need("standardDepartmentCode"));
            List<Map<String, String>> out = new ArrayList<>();
            if (m == null) return out;
            for (JsonElement code : m.getAsJsonArray("deptCodes")) {
                JsonObject d = st.find("departments", "deptCode", code.getAsString());
                JsonObject area = st.find("hospAreas", "code", str(d, "hospitalCode"));
                out.add(Map.of("departmentCode", str(d, "deptCode"), "departmentName", str(d, "deptName"),
                        "hospitalCode", str(d, "hospitalCode"), "hospitalName", str(area, "title"), "outpatientTpye", "1"));
            }
            return out;
        });

        // ---- sign-in and registration slip

        // SignHomeActivity {hospitalCode, queryType}: today's bookings of the user's patients, [SignVo]
        s.on("auth/takeNumber/listNumber", r -> {
            List<String> mine = patientCodes(st, r);
            String today = LocalDate.now().toString();
            return st.where("appointments", a -> mine.contains(str(a, "patientCode")) && !bool(a, "cloud")
                    && str(a, "scheduleDate").startsWith(today) && (num(a, "orderStatus") == 1 || num(a, "orderStatus") == 4))
                    .stream().map(a -> record(st, a)).collect(Collectors.toList());
        });

        // SignHomeActivity {hospitalCode, hisOrderNumber}: signs in, the booking joins its queue
        s.on("auth/takeNumber/takeNumber", r -> {
            JsonObject a = own(st, r, r.need("hisOrderNumber"));
            if (!str(a, "scheduleDate").startsWith(LocalDate.now().toString())) throw new ApiError("只能在就诊当日签到取号");
            if (num(a, "orderStatus") != 1) throw new ApiError("该预约已取号或已取消");
            if (num(a, "payStatus") != 1 && "1".equals(str(parameter(st, "OA_pay_type"), "parameterValue"))) throw new ApiError("请先完成支付再签到取号");
            a.addProperty("orderStatus", 4);
            a.addProperty("takeTime", LocalDateTime.now().format(TIME));
            return Reply.ok(null, "签到成功");
        });

        // GhdActivity {hospitalCode, hisOrderNumber}: GhdVo
        s.on("auth/takeNumber/getRegistrationForm", r -> {
            JsonObject a = own(st, r, r.need("hisOrderNumber"));
            JsonObject p = st.find("contacts", "patientcode", str(a, "patientCode"));
            JsonObject out = record(st, a);
            out.addProperty("patientSex", (int) num(p, "sexcode"));
            String birth = str(p, "birthdate");
            out.addProperty("patientAge", birth.length() < 10 ? 0 : java.time.Period.between(LocalDate.parse(birth.substring(0, 10)), LocalDate.now()).getYears());
            out.addProperty("payAmount", str(a, "regFee"));
            out.addProperty("commitTime", str(a, "takeTime"));
            return out;
        });

        // ---- queues

        // MyQueueFragment {hospitalCode, patientIdentityCardNumber}: the queues of that person's taken numbers today, [QueueVo]
        s.on("auth/queues/listQueues", r -> {
            String id = r.need("patientIdentityCardNumber");
            List<String> codes = st.where("contacts", c -> num(c, "uid") == num(r.user(), "id") && str(c, "idcard").equals(id))
                    .stream().map(c -> str(c, "patientcode")).collect(Collectors.toList());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : todayTaken(st)) {
                if (!codes.contains(str(a, "patientCode")) || bool(a, "visited")) continue;
                List<JsonObject> queue = queue(st, a);
                int ahead = (int) queue.stream().filter(q -> serial(q) < serial(a)).count();
                JsonObject q = new JsonObject();
                for (String k : new String[]{"hospitalName", "departmentName", "departmentLocation", "doctorName", "serialNumber", "patientName",
                        "patientMedicalCardNumber", "patientMedicalCardType", "patientCode", "departmentCode"}) q.addProperty(k, str(a, k));
                q.addProperty("currentNumber", str(queue.get(0), "serialNumber"));
                q.addProperty("frontNumber", ahead);
                q.addProperty("waitingNumber", ahead);
                q.addProperty("avgTime", 10);
                q.addProperty("expectTime", LocalTime.now().plusMinutes(10L * ahead).format(DateTimeFormatter.ofPattern("HH:mm")));
                q.addProperty("queuesUpdateTime", LocalDateTime.now().format(TIME));
                out.add(q);
            }
            return out;
        });

        // HospQueueFragment {hospitalCode, query, pageNo, pageSize}: departments with today's queues, [QueueHospGroupVo]
        s.on("auth/queues/listWholeQueues", r -> {
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject a : todayTaken(st)) {
                if (bool(a, "visited") || !str(a, "departmentName").contains(r.str("query"))) continue;
                JsonObject g = groups.computeIfAbsent(str(a, "departmentCode"), k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("departmentName", str(a, "departmentName"));
                    o.addProperty("departmentLocation", str(a, "departmentLocation"));
                    o.add("listQueues", new JsonArray());
                    return o;
                });
                String name = str(a, "doctorName") + (num(a, "timeFlag") == 1 ? "(上午)" : num(a, "timeFlag") == 2 ? "(下午)" : "(晚上)");
                JsonArray queues = g.getAsJsonArray("listQueues");
                if (find(queues, name, "queueName") != null) continue;
                JsonObject q = new JsonObject();
                q.addProperty("queueName", name);
                q.addProperty("currentNumber", str(queue(st, a).get(0), "serialNumber"));
                q.addProperty("doctorType", str(st.find("doctors", "doctorCode", str(a, "doctorCode")), "title").contains("主任") ? 1 : 2);
                queues.add(q);
            }
            return page(new ArrayList<>(groups.values()), r);
        });

        // CloudQueueActivity {type 1 today's cloud visits | 2 the nearest cloud record}: [CloudQueueVo]
        s.on("auth/appointment/cloudWaiting", r -> {
            List<String> mine = patientCodes(st, r);
            String today = LocalDate.now().toString();
            List<JsonObject> cloud = st.where("appointments", a -> mine.contains(str(a, "patientCode")) && bool(a, "cloud") && num(a, "orderStatus") != 2);
            cloud.sort(Comparator.comparing((JsonObject a) -> str(a, "beginTime")).reversed());
            List<JsonObject> list = "1".equals(r.need("type"))
                    ? cloud.stream().filter(a -> str(a, "scheduleDate").startsWith(today) && !bool(a, "visited")).collect(Collectors.toList())
                    : cloud.stream().limit(1).collect(Collectors.toList());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : list) {
                LocalDate day = LocalDate.parse(str(a, "scheduleDate").substring(0, 10));
                List<JsonObject> queue = st.where("appointments", q -> str(q, "workId").startsWith(str(a, "workId").substring(0, str(a, "workId").length() - 2))
                        && holds(q) && !bool(q, "visited"));
                queue.sort(Comparator.comparingInt(AppointEndpoints::serial));
                JsonObject o = new JsonObject();
                o.addProperty("patientName", str(a, "patientName"));
                o.addProperty("patientCode", str(a, "patientCode"));
                o.addProperty("registerDepartmentName", str(a, "departmentName"));
                o.addProperty("doctorName", str(a, "doctorName"));
                o.addProperty("visitToday", day.equals(LocalDate.now()));
                o.addProperty("visitDate", day.toString());
                o.addProperty("weeks", WEEK[day.getDayOfWeek().getValue() - 1]);
                o.addProperty("planStartTime", str(a, "beginTime").substring(11, 16));
                o.addProperty("planEndTime", str(a, "endTime").substring(11, 16));
                o.addProperty("myNumber", str(a, "serialNumber"));
                o.addProperty("currentNumber", queue.isEmpty() ? "" : str(queue.get(0), "serialNumber"));
                o.addProperty("busType", "5");
                o.addProperty("consultId", str(a, "consultId"));
                o.add("odsVideoRecordList", new JsonArray());
                out.add(o);
            }
            return out;
        });
    }

    // ---- sessions and slots

    /** The 7-day sessions of a doctor from the weekly schedule, [SchedulesVo]. */
    static List<JsonObject> sessions(ServerState st, JsonObject doctor) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            for (JsonObject t : template(st, doctor, day)) {
                int flag = (int) num(t, "timeFlag");
                List<JsonObject> slots = numbers(st, doctor, day, flag);
                int left = (int) slots.stream().filter(n -> num(n, "leftNumber") > 0).count();
                JsonObject vo = new JsonObject();
                vo.addProperty("scheduleDate", day + " 00:00:00");
                vo.addProperty("timeFlag", flag);
                vo.addProperty("sourceState", state(t, day, left));
                vo.addProperty("totalNumber", slots.size());
                vo.addProperty("leftNumber", left);
                vo.addProperty("visitAddress", str(t, "visitAddress"));
                vo.addProperty("workId", "W" + str(doctor, "doctorCode") + day.format(DateTimeFormatter.BASIC_ISO_DATE) + flag);
                out.add(vo);
            }
        }
        return out;
    }

    /** The schedule rows of a doctor that apply on a day. */
    static List<JsonObject> template(ServerState st, JsonObject doctor, LocalDate day) {
        return st.where("schedules", t -> str(t, "doctorCode").equals(str(doctor, "doctorCode"))
                && t.getAsJsonArray("weekdays").toString().contains(String.valueOf(day.getDayOfWeek().getValue())));
    }

    /** 1 bookable, 2 full, 3 stopped, 4 over (today, after its last slot). */
    static String state(JsonObject t, LocalDate day, int left) {
        if (t.has("stopped") && t.get("stopped").getAsBoolean()) return "3";
        LocalTime end = LocalTime.parse(str(t, "beginTime")).plusMinutes((long) num(t, "slotMinutes") * (long) num(t, "numbers"));
        if (day.equals(LocalDate.now()) && LocalTime.now().isAfter(end)) return "4";
        return left > 0 ? "1" : "2";
    }

    /** The slots of one session, [NumberVo]; a slot held by a booking has leftNumber 0. */
    static List<JsonObject> numbers(ServerState st, JsonObject doctor, LocalDate day, int flag) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : template(st, doctor, day)) {
            if (num(t, "timeFlag") != flag) continue;
            boolean open = "1".equals(state(t, day, 1));
            int n = (int) num(t, "numbers");
            for (int i = 1; i <= n; i++) {
                String workId = "W" + str(doctor, "doctorCode") + day.format(DateTimeFormatter.BASIC_ISO_DATE) + flag + String.format("%02d", i);
                LocalDateTime begin = day.atTime(LocalTime.parse(str(t, "beginTime"))).plusMinutes((long) num(t, "slotMinutes") * (i - 1));
                boolean taken = !st.where("appointments", a -> holds(a) && str(a, "workId").equals(workId)).isEmpty();
                JsonObject vo = new JsonObject();
                vo.addProperty("totalNumber", n);
                vo.addProperty("serialNumber", String.valueOf(i));
                vo.addProperty("leftNumber", open && !taken ? 1 : 0);
                vo.addProperty("numberStatus", taken ? 1 : 0);
                vo.addProperty("regFee", num(t, "regFee"));
                vo.addProperty("beginTime", begin.format(TIME));
                vo.addProperty("endTime", begin.plusMinutes((long) num(t, "slotMinutes")).format(TIME));
                vo.addProperty("workId", workId);
                vo.addProperty("timeFlag", flag);
                out.add(vo);
            }
        }
        return out;
    }

    /** A booking keeps its slot unless cancelled or left unpaid past its pay time. */
    static boolean holds(JsonObject a) {
        return num(a, "orderStatus") != 2 && !expired(a);
    }

    static boolean expired(JsonObject a) {
        return num(a, "payStatus") == 2 && LocalDateTime.now().isAfter(LocalDateTime.parse(str(a, "endPayTime"), TIME));
    }

    // ---- helpers

    static boolean inArea(ServerState st, JsonObject dept, String areaCode) {
        return st.find("hospAreas", "code", areaCode) == null || str(dept, "hospitalCode").equals(areaCode);
    }

    static Map<String, String> deptVo(JsonObject d) {
        return Map.of("departmentId", str(d, "deptCode"), "departmentName", str(d, "deptName"), "address", str(d, "location"));
    }

    static JsonObject docVo(ServerState st, JsonObject d, JsonObject user) {
        JsonObject dept = st.find("departments", "deptCode", str(d, "deptCode"));
        JsonObject c = collect(st, (int) num(user, "id"), str(d, "doctorCode"));
        JsonObject vo = new JsonObject();
        vo.addProperty("departmentCode", str(d, "deptCode"));
        vo.addProperty("departmentName", str(dept, "deptName"));
        vo.addProperty("doctorCode", str(d, "doctorCode"));
        vo.addProperty("doctorName", str(d, "doctorName"));
        vo.addProperty("doctorSex", num(d, "sexcode") == 1 ? "男" : "女");
        vo.addProperty("doctorLevel", str(d, "title"));
        vo.addProperty("doctorGoodAt", str(d, "goodAt"));
        vo.addProperty("doctorResume", str(d, "introduce"));
        vo.addProperty("doctorType", 1);
        vo.addProperty("doctorCollect", c == null ? 0 : 1);
        vo.addProperty("doctorCollectId", c == null ? 0 : (long) num(c, "collectId"));
        vo.addProperty("visitAddress", str(dept, "location"));
        vo.addProperty("visitingVolume", st.where("appointments", a -> str(a, "doctorCode").equals(str(d, "doctorCode")) && num(a, "orderStatus") == 4).size());
        vo.addProperty("score", st.where("evaluations", e -> str(e, "doctorCode").equals(str(d, "doctorCode")))
                .stream().mapToDouble(e -> num(e, "score") / 2).average().orElse(5));
        return vo;
    }

    static JsonObject collect(ServerState st, int uid, String doctorCode) {
        return st.where("doctorCollects", c -> num(c, "userId") == uid && str(c, "doctorCode").equals(doctorCode)).stream().findFirst().orElse(null);
    }

    /** A patient (contact) of the request's user by patient code. */
    static JsonObject patient(ServerState st, Req r, String code) {
        return st.where("contacts", c -> num(c, "uid") == num(r.user(), "id") && str(c, "patientcode").equals(code))
                .stream().findFirst().orElseThrow(() -> new ApiError("就诊人不存在"));
    }

    static List<String> patientCodes(ServerState st, Req r) {
        return st.where("contacts", c -> num(c, "uid") == num(r.user(), "id")).stream().map(c -> str(c, "patientcode")).collect(Collectors.toList());
    }

    /** A booking of one of the user's patients. */
    static JsonObject own(ServerState st, Req r, String hisOrderNumber) {
        JsonObject a = st.find("appointments", "hisOrderNumber", hisOrderNumber);
        if (a == null || !patientCodes(st, r).contains(str(a, "patientCode"))) throw new ApiError("预约记录不存在");
        return a;
    }

    /** A booking as AppointRecordVo / SignVo: unpaid past its time shows as timed out (payStatus 0). */
    static JsonObject record(ServerState st, JsonObject a) {
        JsonObject o = a.deepCopy();
        if (expired(a)) o.addProperty("payStatus", 0);
        long left = java.time.Duration.between(LocalDateTime.now(), LocalDateTime.parse(str(a, "endPayTime"), TIME)).getSeconds();
        o.addProperty("remainingPaymentTime", num(a, "payStatus") == 2 && left > 0 ? left : 0);
        o.addProperty("currentDate", LocalDateTime.now().format(TIME));
        o.addProperty("isEvaluable", num(a, "orderStatus") == 4 && st.where("evaluations", e -> str(e, "correlationId").equals(str(a, "hisOrderNumber"))).isEmpty() ? 1 : 0);
        return o;
    }

    static List<JsonObject> todayTaken(ServerState st) {
        String today = LocalDate.now().toString();
        return st.where("appointments", a -> !bool(a, "cloud") && num(a, "orderStatus") == 4 && str(a, "scheduleDate").startsWith(today));
    }

    /** The session's taken numbers not yet seen, by serial: the first is being called. */
    static List<JsonObject> queue(ServerState st, JsonObject a) {
        String session = str(a, "workId").substring(0, str(a, "workId").length() - 2);
        List<JsonObject> q = st.where("appointments", o -> num(o, "orderStatus") == 4 && !bool(o, "visited") && str(o, "workId").startsWith(session));
        q.sort(Comparator.comparingInt(AppointEndpoints::serial));
        return q;
    }

    static int serial(JsonObject a) {
        return (int) num(a, "serialNumber");
    }

    static boolean bool(JsonObject o, String key) {
        return "true".equals(str(o, key));
    }

    static List<JsonObject> page(List<JsonObject> list, Req r) {
        int size = r.num("pageSize") > 0 ? (int) r.num("pageSize") : 10, from = Math.max(0, ((int) r.num("pageNo") - 1) * size);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    static JsonObject parameter(ServerState st, String key) {
        return st.find("sysParameters", "parameterKey", key);
    }

    static JsonObject evalTemplate(ServerState st, String templateId) {
        JsonObject t = st.find("evaluateTemplates", "templateId", templateId);
        if (t == null) throw new ApiError("评价模板不存在");
        return t;
    }

    static List<JsonObject> doctorEvaluations(ServerState st, Req r) {
        List<String> ids = r.list("templateIdArr");
        return st.where("evaluations", e -> str(e, "doctorCode").equals(r.need("doctorCode")) && (ids.isEmpty() || ids.contains(str(e, "templateId"))));
    }

    /** The labels of an evaluation as [{id, title}] from its template. */
    static JsonArray labels(JsonObject template, JsonObject e) {
        JsonArray out = new JsonArray();
        for (JsonElement l : e.getAsJsonArray("labelIds")) {
            JsonObject lab = find(template.getAsJsonArray("labelList"), str(l.getAsJsonObject(), "id"));
            if (lab != null) out.add(lab.deepCopy());
        }
        return out;
    }

    static JsonObject find(JsonArray array, String id) {
        return find(array, id, "id");
    }

    static JsonObject find(JsonArray array, String value, String key) {
        for (JsonElement e : array) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }
}
