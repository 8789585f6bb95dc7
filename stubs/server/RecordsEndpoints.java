package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import static server.CommonEndpoints.hospital;
import static server.ServerState.num;
import static server.ServerState.str;

/**
 * Endpoints of com.dallavan.mzfy, inventory, report, healthrecord and order: what a patient of the
 * user was charged and given. Outpatient expenses with their fee groups ("outpatientExpenses"),
 * the costs of inpatient stays (the stays and fees of PayEndpoints: "inpatientRecords",
 * "inpatientFees"), lab and imaging reports ("inspectionReports", "checkReports"), outpatient
 * visits with their prescriptions and disposals ("outpatientVisits"), medical records shown as
 * pages ("medicalRecords") and orders with their parcels ("myOrders"). Every answer is limited to
 * the family members of the logged-in user.
 */
public class RecordsEndpoints implements Endpoints {
    private static final String[] TYPE_NAMES = {"", "门诊", "互联网诊疗", "住院"};

    @Override
    public void register(HospitalServer s) {
        ServerState st = s.state();

        // ---- mzfy
        // MzfyHomeActivity {hospitalCode, patientCode, card type/number, medical card}: [MzfyVo], newest first
        s.on("auth/outpatient/listOutpatientExpenses", r -> {
            String code = str(member(st, r), "patientcode");
            return newest(st.where("outpatientExpenses", e -> str(e, "patientCode").equals(code)
                    && st.sameHospital(str(e, "hospitalCode"), hospital(r))), "costDate").stream().map(e -> {
                JsonObject o = expense(e);
                o.remove("record");
                o.addProperty("costAmount", String.format("%.2f", num(o, "totalFee")));
                return o;
            }).collect(Collectors.toList());
        });
        // MzfyDetailActivity {hospitalCode, patientCode, invoiceNumber}: CostDetailVo with the fee groups,
        // of an outpatient expense or of the invoice of a paid order (PayedFragment)
        s.on("auth/outpatient/getOutpatientExpensesDetail", r -> {
            JsonObject e = st.find("outpatientExpenses", "invoiceNumber", r.need("invoiceNumber"));
            if (e == null) e = paidExpense(st, r.need("invoiceNumber"));
            if (e == null || !mine(st, r, str(e, "patientCode"))) throw new ApiError("未查询到费用明细");
            JsonObject o = expense(e);
            o.addProperty("medicalDate", str(e, "costDate"));
            o.addProperty("payAmount", num(o, "totalFee"));
            o.addProperty("printStatus", str(e, "invoiceStatus"));
            return o;
        });

        // ---- inventory: costs of a stay by day and by charge
        // ZyfyDailyListActivity, ZyfyHistoryDetailActivity {queryType 2, card, costBeginDate, costEndDate}:
        // the stay holding that day (else the current one), with its costs of those days;
        // HealthRecordCostFragment {queryType 4, inHospitalRecordNumber}: the stay with all its days
        s.on("auth/hospitalization/listHospitalizationPaymentDate", r -> {
            boolean byNumber = "4".equals(r.str("queryType"));
            String from = byNumber ? "" : r.need("costBeginDate"), to = byNumber ? "9" : r.need("costEndDate");
            JsonObject a;
            if (byNumber) {
                a = PayEndpoints.stay(st, r.need("inHospitalRecordNumber"));
            } else {
                List<JsonObject> stays = PayEndpoints.stays(st, r);
                a = stays.stream().filter(x -> day(x, "inDate").compareTo(from) <= 0
                        && (str(x, "outDate").isEmpty() || day(x, "outDate").compareTo(from) >= 0)).findFirst()
                        .orElse(stays.stream().filter(x -> num(x, "status") == 1).findFirst().orElse(null));
            }
            if (a == null || !mine(st, r, str(a, "patientCode"))) throw new ApiError("未查询到住院记录");
            Map<String, List<JsonObject>> days = new TreeMap<>(Comparator.reverseOrder());
            for (JsonObject f : fees(st, a)) {
                if (str(f, "costDate").compareTo(from) >= 0 && str(f, "costDate").compareTo(to) <= 0) {
                    days.computeIfAbsent(str(f, "costDate"), d -> new ArrayList<>()).add(f);
                }
            }
            JsonArray dates = new JsonArray();
            days.forEach((date, list) -> {
                JsonObject d = new JsonObject();
                d.addProperty("costDate", date);
                d.addProperty("totalCost", PayEndpoints.round(list.stream().mapToDouble(PayEndpoints::feeOf).sum()));
                d.add("mainCostList", groups(list));
                dates.add(d);
            });
            JsonObject o = inventory(st, a);
            o.add("costDateList", dates);
            return o;
        });
        // ZyfyHistoryDetailActivity by charge {hospitalCode, inHospitalRecordNumber}: the whole stay
        s.on("auth/hospitalization/getCostAggregation", r -> {
            JsonObject a = PayEndpoints.stay(st, r.need("inHospitalRecordNumber"));
            if (!mine(st, r, str(a, "patientCode"))) throw new ApiError("未查询到住院记录");
            JsonObject o = inventory(st, a);
            o.add("mainCostList", groups(fees(st, a)));
            return o;
        });

        // ---- report: a patient's reports, or those of one visit or stay
        // InspectReportActivity {organizationId, source, patientId, cardType, cardNumber, pageNo, pageSize},
        // InspectReportFragment {organizationId, source, outpatientOrHospitalizationId, pageNo, pageSize}
        s.on("auth/inspectionreport/getInspectionReport", r -> page(r, reports(st, r, "inspectionReports", "organizationId")));
        // InspectDetailActivity {sampleNo, barcodeNo}: InspectVo with its items
        s.on("auth/inspectionreport/getInspectionReportDetail", r -> named(st, report(st, r, "inspectionReports",
                x -> str(x, "inspectId").equals(r.str("sampleNo")) || !r.str("barcodeNo").isEmpty() && str(x, "barcodeNo").equals(r.str("barcodeNo")))));
        // CheckReportActivity {hospitalCode, source, patientCode, card, pageNo, pageSize}, CheckReportFragment
        s.on("auth/checkreport/getCheckReport", r -> page(r, reports(st, r, "checkReports", "hospitalCode")));
        // CheckDetailActivity {reportId}: CheckDeatilBean, url = the image page when there are images
        s.on("auth/checkreport/getCheckReportDetail", r -> {
            JsonObject c = named(st, report(st, r, "checkReports", x -> str(x, "checkId").equals(r.need("reportId"))));
            c.addProperty("url", c.has("images") ? s.baseUrl() + "/pacs?checkId=" + str(c, "checkId") : "");
            JsonObject content = new JsonObject();
            content.addProperty("itemName", "检查所见");
            content.addProperty("itemContent", str(c, "findings") + "\n诊断意见：" + str(c, "advice"));
            c.add("reportContents", content);
            return c;
        });
        s.on("/pacs", r -> {
            JsonObject c = st.find("checkReports", "checkId", r.str("checkId"));
            return html(c == null ? "影像不存在" : "<h3>" + str(c, "checkName") + "</h3><p>" + str(c, "images") + "</p>");
        });

        // ---- healthrecord
        // HealthRecordHomeFragment {hospitalCode, queryType 1, patientCode, type 0 all, 1 门诊, 2 互联网诊疗, 3 住院}
        s.on("auth/healthRecords/healthRecordsList", r -> {
            JsonObject p = member(st, r);
            String code = str(p, "patientcode"), type = r.str("type");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : st.where("outpatientVisits", v -> str(v, "patientCode").equals(code))) {
                JsonObject o = v.deepCopy();
                o.remove("prescriptions");
                o.remove("disposals");
                out.add(o);
            }
            for (JsonObject a : st.where("inpatientRecords", a -> str(a, "patientCode").equals(code))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"hospitalCode", "hospitalName", "departmentCode", "departmentName", "doctorName", "inHospitalRecordNumber", "inHospitalRecordCode"}) {
                    o.addProperty(k, str(a, k));
                }
                o.addProperty("dateOfConsultation", str(a, "inDate"));
                o.addProperty("diagnosisName", str(a, "hospitalizedDiagnosis"));
                o.addProperty("admissionNumber", str(a, "inHospitalRecordNumber"));
                o.addProperty("patientNature", "01".equals(str(a, "costType")) ? "自费" : "医保");
                o.addProperty("type", 3);
                out.add(o);
            }
            return newest(out.stream().filter(o -> (type.isEmpty() || "0".equals(type) || str(o, "type").equals(type))
                    && st.sameHospital(str(o, "hospitalCode"), hospital(r))).peek(o -> {
                o.addProperty("typeName", TYPE_NAMES[(int) num(o, "type")]);
                o.addProperty("patientCode", code);
                o.addProperty("patientName", str(p, "realname"));
                o.addProperty("patientSex", str(p, "sexcode"));
                o.addProperty("patientAge", String.valueOf(Period.between(LocalDate.parse(day(p, "birthdate")), LocalDate.now()).getYears()));
            }).collect(Collectors.toList()), "dateOfConsultation");
        });
        // OutPatientDetailActivity {hospitalCode, emergencyNumber}: the visit's medical records
        s.on("auth/outpatient/doc/getMedicalRecord", r -> medicalRecords(s, "emergencyNumber", str(visit(st, r), "outpatientSeekingNumber")));
        // OutPatientPrescriptionDetailFragment, OutPatientDisposalRecordFragment {hospitalCode, emergencyNumber}
        s.on("auth/outpatient/doc/getDrugPrescriptions", r -> visit(st, r).get("prescriptions"));
        s.on("auth/outpatient/doc/listDisposalRecord", r -> visit(st, r).get("disposals"));
        // InPatientDetailActivity {hospitalCode, hospitalNumber}: the stay's admission records
        s.on("auth/healthRecords/admissionNote", r -> {
            JsonObject a = PayEndpoints.stay(st, r.need("hospitalNumber"));
            if (!mine(st, r, str(a, "patientCode"))) throw new ApiError("未查询到住院记录");
            return medicalRecords(s, "inHospitalRecordNumber", str(a, "inHospitalRecordNumber"));
        });
        // the page a record's webAddress opens
        s.on("/medicalRecord", r -> {
            JsonObject m = st.find("medicalRecords", "medicalRecordId", r.str("id"));
            return html(m == null ? "病历不存在" : "<h3>" + str(m, "medicalRecordName") + "</h3><p>" + str(m, "content") + "</p>");
        });

        // ---- order
        // DrugSendListFragment, InspectItemListFragment, CheckItemListFragment {hospitalCode, patientCode, card,
        // orderType 1 drugs, 2 inspections, 3 checks}: [OrderVo], amount = the sum of its costs
        s.on("auth/myOrders/queryOrderList", r -> {
            String code = str(member(st, r), "patientcode");
            return newest(st.where("myOrders", o -> str(o, "patientCode").equals(code) && str(o, "orderType").equals(r.need("orderType"))
                    && st.sameHospital(str(o, "hospitalCode"), hospital(r))), "costDate").stream().map(o -> {
                JsonObject x = o.deepCopy();
                x.remove("express");
                double amount = 0;
                for (JsonElement c : x.getAsJsonArray("costList")) amount += num(c.getAsJsonObject(), "cost");
                x.addProperty("amount", String.format("%.2f", amount));
                return x;
            }).collect(Collectors.toList());
        });
        // CheckExpressActivity {hospitalCode, emergencyNumber}: [ExpressVo] of that visit's delivered drugs
        s.on("auth/myOrders/queryExpressDetail", r -> st.where("myOrders", o -> str(o, "emergencyNumber").equals(r.need("emergencyNumber"))
                && o.has("express") && mine(st, r, str(o, "patientCode"))).stream().map(o -> o.get("express")).collect(Collectors.toList()));
        // DrugSendListFragment 确认收货 {invoiceNumber, identificationNumbers}: the parcel is signed for
        s.on("auth/diagnosisPayment/confirmDrugReceived", r -> {
            JsonObject o = st.where("myOrders", x -> str(x, "invoiceNumber").equals(r.need("invoiceNumber")) && mine(st, r, str(x, "patientCode")))
                    .stream().findFirst().orElseThrow(() -> new ApiError("订单不存在"));
            if (num(o, "sendingNumber") <= 0 || !o.has("express")) throw new ApiError("该订单没有配送中的药品");
            o.addProperty("sendingNumber", 0);
            JsonObject express = o.getAsJsonObject("express");
            express.addProperty("expressStatusName", "已签收");
            JsonObject route = new JsonObject();
            route.addProperty("acceptTime", LocalDateTime.now().format(PayEndpoints.TIME));
            route.addProperty("remark", "快件已签收，签收人：本人");
            JsonArray routes = new JsonArray();
            routes.add(route);
            routes.addAll(express.getAsJsonArray("expressRouteList"));
            express.add("expressRouteList", routes);
            return Reply.ok(null, "确认收货成功");
        });
        // InstructionsOfTakeActivity {hospitalCode, pharmacyId}: PharmacyVo, the pickup pharmacy ("pharmacies")
        s.on("auth/diagnosisPayment/getPharmacyAddress", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : st.where("pharmacies", p -> str(p, "storeCode").equals(r.need("pharmacyId"))
                    && st.sameHospital(str(p, "hospitalCode"), hospital(r)))) {
                JsonObject o = new JsonObject();
                o.addProperty("pharmacyId", str(p, "storeCode"));
                o.addProperty("pharmacyName", str(p, "storeName"));
                o.addProperty("address", str(p, "address"));
                o.addProperty("telephone", str(p, "phone"));
                o.addProperty("latitude", str(p, "latitude"));
                o.addProperty("longitude", str(p, "longitude"));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("pharmacyInfoList", list);
            return out;
        });
    }

    /** The user's family member asked by patient code (patientCode, patientId) or by ID card number. */
    static JsonObject member(ServerState st, Req r) {
        String code = r.str("patientCode").isEmpty() ? r.str("patientId") : r.str("patientCode");
        String card = r.str("patientIdentityCardNumber").isEmpty() ? r.str("cardNumber") : r.str("patientIdentityCardNumber");
        return st.where("contacts", c -> num(c, "uid") == num(r.user(), "id") && (code.isEmpty()
                ? !card.isEmpty() && str(c, "idcard").equals(card) : str(c, "patientcode").equals(code)))
                .stream().findFirst().orElseThrow(() -> new ApiError("就诊人不存在"));
    }

    /** Whether the patient is a family member of the user. */
    static boolean mine(ServerState st, Req r, String patientCode) {
        return !st.where("contacts", c -> num(c, "uid") == num(r.user(), "id") && str(c, "patientcode").equals(patientCode)).isEmpty();
    }

    private static List<JsonObject> newest(List<JsonObject> rows, String dateKey) {
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, dateKey)).reversed());
        return rows;
    }

    private static String day(JsonObject o, String key) {
        return str(o, key).length() < 10 ? str(o, key) : str(o, key).substring(0, 10);
    }

    private static Reply html(String body) {
        return Reply.raw("text/html;charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** An expense with each item's, each group's and the whole total (price × number). */
    /** The bills of the paid order listed under the invoice, as an expense grouped by fee type. */
    private static JsonObject paidExpense(ServerState st, String invoiceNumber) {
        JsonObject order = st.where("payOrders", o -> o.get("paid").getAsBoolean() && PayEndpoints.invoiceNumber(st, o).equals(invoiceNumber))
                .stream().findFirst().orElse(null);
        if (order == null) return null;
        Set<String> feeNos = PayEndpoints.orderFeeNos(st, order);
        List<JsonObject> bills = st.where("outpatientBills", b -> feeNos.contains(str(b, "feeNo")));
        if (bills.isEmpty()) return null;
        JsonObject first = bills.get(0), e = new JsonObject();
        for (String k : new String[]{"patientCode", "hospitalCode", "hospitalName", "departmentName", "doctorName"}) e.addProperty(k, str(first, k));
        e.addProperty("invoiceNumber", invoiceNumber);
        e.addProperty("costDate", str(first, "feeDate"));
        e.addProperty("patientName", str(PayEndpoints.patient(st, str(first, "patientCode")), "realname"));
        e.addProperty("invoiceStatus", "1");
        e.addProperty("payStatus", "1");
        e.addProperty("payModeText", str(st.find("payChannels", "payType", str(order, "payType")), "payTypeText"));
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject b : bills) {
            for (JsonElement d : b.getAsJsonArray("detailsItems")) {
                JsonObject item = d.getAsJsonObject(), detail = new JsonObject();
                detail.addProperty("itemName", str(item, "itemName"));
                detail.addProperty("specification", str(item, "specifications"));
                detail.addProperty("itemNumber", str(item, "itemNumber"));
                detail.addProperty("dosageUnit", str(item, "unit"));
                detail.addProperty("price", PayEndpoints.round(num(item, "fee") / num(item, "itemNumber")));
                groups.computeIfAbsent(str(b, "feeTypeName"), n -> new JsonArray()).add(detail);
            }
        }
        JsonArray record = new JsonArray();
        groups.forEach((name, details) -> {
            JsonObject g = new JsonObject();
            g.addProperty("feeTypeName", name);
            g.add("details", details);
            record.add(g);
        });
        e.add("record", record);
        return e;
    }

    private static JsonObject expense(JsonObject e) {
        JsonObject o = e.deepCopy();
        double total = 0;
        for (JsonElement g : o.getAsJsonArray("record")) {
            double sum = 0;
            for (JsonElement d : g.getAsJsonObject().getAsJsonArray("details")) {
                double fee = PayEndpoints.round(num(d.getAsJsonObject(), "price") * num(d.getAsJsonObject(), "itemNumber"));
                d.getAsJsonObject().addProperty("totalFee", fee);
                sum += fee;
            }
            g.getAsJsonObject().addProperty("totalFee", PayEndpoints.round(sum));
            total += sum;
        }
        o.addProperty("totalFee", PayEndpoints.round(total));
        return o;
    }

    private static List<JsonObject> fees(ServerState st, JsonObject stay) {
        return st.where("inpatientFees", f -> str(f, "inHospitalRecordNumber").equals(str(stay, "inHospitalRecordNumber")));
    }

    /** Fees grouped by charge: [CostVo{chargeName, amount, costList}]. */
    private static JsonArray groups(List<JsonObject> fees) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject f : fees) {
            JsonObject g = groups.computeIfAbsent(str(f, "chargeName"), n -> {
                JsonObject x = new JsonObject();
                x.addProperty("chargeName", n);
                x.add("costList", new JsonArray());
                return x;
            });
            JsonObject c = f.deepCopy();
            c.addProperty("costSubtotal", PayEndpoints.feeOf(f));
            g.getAsJsonArray("costList").add(c);
            g.addProperty("amount", PayEndpoints.round(num(g, "amount") + PayEndpoints.feeOf(f)));
        }
        JsonArray out = new JsonArray();
        groups.values().forEach(out::add);
        return out;
    }

    /** InventoryVo of a stay: its totals, deposits, insurance share and days. */
    private static JsonObject inventory(ServerState st, JsonObject a) {
        JsonObject o = a.deepCopy();
        PayEndpoints.Settlement m = PayEndpoints.settlement(st, a);
        o.addProperty("totalFee", m.total);
        o.addProperty("totalBalance", m.deposit);
        o.addProperty("balance", m.deposit);
        o.addProperty("selfFee", PayEndpoints.round(m.total - num(a, "medicalExpensesCost")));
        o.addProperty("settleType", "01".equals(str(a, "costType")) ? "自费" : "医保");
        LocalDate out = str(a, "outDate").isEmpty() ? LocalDate.now() : LocalDate.parse(day(a, "outDate"));
        o.addProperty("inDays", ChronoUnit.DAYS.between(LocalDate.parse(day(a, "inDate")), out));
        return o;
    }

    /** The reports of the asked visit or stay (outpatientOrHospitalizationId), else of the asked patient. */
    private static List<JsonObject> reports(ServerState st, Req r, String table, String hospitalKey) {
        String visit = r.str("outpatientOrHospitalizationId");
        String code = visit.isEmpty() ? str(member(st, r), "patientcode") : "";
        return newest(st.where(table, x -> (visit.isEmpty() ? str(x, "patientCode").equals(code)
                        : str(x, "visitNumber").equals(visit) && mine(st, r, str(x, "patientCode")))
                && (r.str("source").isEmpty() || str(x, "source").equals(r.str("source")))
                && st.sameHospital(str(x, "hospitalCode"), r.str(hospitalKey))), "reportTime")
                .stream().map(x -> named(st, x)).collect(Collectors.toList());
    }

    private static JsonObject report(ServerState st, Req r, String table, java.util.function.Predicate<JsonObject> which) {
        return st.where(table, x -> which.test(x) && mine(st, r, str(x, "patientCode"))).stream().findFirst()
                .orElseThrow(() -> new ApiError("未查询到报告"));
    }

    /** A copy with the patient's name. */
    private static JsonObject named(ServerState st, JsonObject x) {
        JsonObject o = x.deepCopy();
        o.addProperty("patientName", str(st.find("contacts", "patientcode", str(x, "patientCode")), "realname"));
        return o;
    }

    /** One page {list, total} by pageNo (from 1) and pageSize. */
    private static Map<String, Object> page(Req r, List<JsonObject> rows) {
        int size = (int) Math.max(1, r.num("pageSize")), from = (int) Math.max(0, r.num("pageNo") - 1) * size;
        return Map.of("list", rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())), "total", rows.size());
    }

    private static JsonObject visit(ServerState st, Req r) {
        JsonObject v = st.find("outpatientVisits", "outpatientSeekingNumber", r.need("emergencyNumber"));
        if (v == null || !mine(st, r, str(v, "patientCode"))) throw new ApiError("未查询到就诊记录");
        return v;
    }

    /** [PatientMedicalRecordVo] of a visit or stay; a record not yet written has no page (webAddress null). */
    private static List<JsonObject> medicalRecords(HospitalServer s, String key, String value) {
        return s.state().where("medicalRecords", m -> str(m, key).equals(value)).stream().map(m -> {
            JsonObject o = m.deepCopy();
            o.remove("content");
            o.addProperty("webAddress", str(m, "content").isEmpty() ? null : s.baseUrl() + "/medicalRecord?id=" + str(m, "medicalRecordId"));
            return o;
        }).collect(Collectors.toList());
    }
}
