/*
 * Registers request handlers that read and write JSON rows of the shared ServerState tables, so
 * each handler sees rows stored by earlier ones. What is paid is worked out again on each request
 * by scanning the paid payOrders (paidFeeNos, paidOrders); no handler writes a paid mark onto
 * bills, accounts or stays. An outpatient payment goes through three handlers in order. A budget
 * handler stores a budget row. generatePaySignature checks the amount against that budget and adds
 * an unpaid order. Once something outside sets that order paid, payProcessTrade runs settle, which
 * stamps payTime and marks a busType 1 booking paid. Budgets that insurance covers in full skip
 * the channel: insurancePaid stores an order that is already paid, with amount 0.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import static server.CommonEndpoints.hospital;
import static server.ServerState.num;
import static server.ServerState.str;

/**
 * Endpoints of com.dallavan.pay, basepay, paylib, recharge, prepay and dischargesettlement.
 * <p>
 * Every payment is a row of "payOrders" (orderNo, busType, amt, body = the app's pay body, paid).
 * An order is created unpaid; nothing here marks it paid: the channel does (in a test, the test
 * does). What is paid follows from the paid orders: outpatient bills ("outpatientBills") whose
 * feeNo a paid order carries (its feeRecords, or the bills of its drug order) are paid; account
 * recharges (busType 3) add to "hisAccounts"; deposits (busType 4) and discharge payments
 * (busType 5) add to an inpatient stay ("inpatientRecords", "inpatientFees", "inpatientDeposits").
 * Budgets ("budgets") are computed from the stored bills, with "insuranceRates" for insured
 * patients; drug orders of the cloud clinic are "drugOrders".
 */
public class PayEndpoints implements Endpoints {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final AtomicInteger SEQ = new AtomicInteger(1000);

    @Override
    public void register(HospitalServer s) {
        ServerState st = s.state();

        // PayTypeLayout {hospitalCode, busType}: the hospital's channels for that business
        s.on("auth/pay/getPayConfig", r -> st.where("payChannels", c -> st.sameHospital(str(c, "hospitalCode"), hospital(r))
                && Arrays.asList(str(c, "busTypes").split(",")).contains(r.str("busType"))));

        // AggregatePay (payType 2 Alipay, 3 WeChat, other health pay) and web pay (payType 7):
        // {hospitalCode, amt, payType, body, mobile, name, source, appType}, an unpaid order
        s.on("auth/pay/generatePaySignature", r -> {
            double amt = r.num("amt");
            if (amt <= 0) throw new ApiError("支付金额不正确");
            JsonObject body = JsonParser.parseString(r.need("body")).getAsJsonObject();
            JsonObject budget = st.find("budgets", "paymentBudgetNumber", str(body, "paymentBudgetNumber"));
            if (budget != null && Math.abs(num(budget, "payAmount") - amt) > 0.001) throw new ApiError("支付金额与预结算金额不符");
            if ("5".equals(str(body, "busType")) && Math.abs(settlement(st, stay(st, str(body, "inHospitalRecordNumber"))).pending - amt) > 0.001) {
                throw new ApiError("支付金额与待缴金额不符");
            }
            String orderNo = no("PO");
            JsonObject order = new JsonObject();
            order.addProperty("orderNo", orderNo);
            order.addProperty("uid", (int) num(r.user(), "id"));
            for (String k : new String[]{"mobile", "name", "hospitalCode", "payType"}) order.addProperty(k, r.str(k));
            order.addProperty("amt", amt);
            for (String k : new String[]{"busType", "patientCode", "inHospitalRecordNumber"}) order.addProperty(k, str(body, k));
            order.add("body", body);
            order.addProperty("paid", false);
            order.addProperty("createTime", LocalDateTime.now().format(TIME));
            st.table("payOrders").add(order);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("orderNo", orderNo);
            out.put("tradeNo", orderNo);
            String sign = ServerState.randomHex(16);
            switch (r.str("payType")) {
                case "7":
                    out.put("payUrl", s.baseUrl() + "/pay/cashier?orderNo=" + orderNo);
                    break;
                case "2":
                    out.put("tradeInfo", "app_id=" + r.str("hospitalCode") + "&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                            + java.net.URLEncoder.encode("{\"out_trade_no\":\"" + orderNo + "\",\"total_amount\":\"" + String.format("%.2f", amt) + "\"}", StandardCharsets.UTF_8)
                            + "&timestamp=" + LocalDateTime.now().format(TIME).replace(' ', '+') + "&sign=" + sign);
                    break;
                case "3":
                    out.put("tradeInfo", HospitalServer.GSON.toJson(Map.of("appid", "wx" + r.str("hospitalCode"), "partnerid", r.str("hospitalCode"),
                            "prepayid", orderNo, "package", "Sign=WXPay", "noncestr", ServerState.randomHex(8),
                            "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", sign)));
                    break;
                default:
                    out.put("developerId", r.str("hospitalCode"));
                    out.put("appPayUrl", s.baseUrl() + "/hpay/gateway?tradeNo=" + orderNo + "&sign=" + sign);
                    out.put("sign", sign);
                    out.put("encryptData", Base64.getEncoder().encodeToString(("{\"tradeNo\":\"" + orderNo + "\",\"amt\":" + amt + "}").getBytes(StandardCharsets.UTF_8)));
            }
            return out;
        });

        // Health pay gateway (HPayClient posts its XML here): the payment is not made here
        s.on("/hpay/gateway", r -> {
            JsonObject o = st.find("payOrders", "orderNo", r.str("tradeNo"));
            String msg = o == null ? "订单不存在" : o.get("paid").getAsBoolean() ? "订单已支付" : "用户未完成支付";
            return Reply.raw("application/xml;charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Xml><RetCode>2003</RetCode><RetMsg>" + msg
                    + "</RetMsg></Xml>").getBytes(StandardCharsets.UTF_8));
        });

        // After the channel: {tradeNo} (AggregatePay) or {outTradeNo} (PayFailedActivity), success only if paid
        HospitalServer.Handler confirm = r -> {
            JsonObject o = st.find("payOrders", "orderNo", r.str("tradeNo").isEmpty() ? r.need("outTradeNo") : r.str("tradeNo"));
            if (o == null) throw new ApiError("订单不存在");
            if (!o.get("paid").getAsBoolean()) throw new ApiError("订单未支付");
            settle(st, o);
            return Reply.ok(null, "支付成功");
        };
        s.on("auth/pay/payProcessTrade", confirm);
        s.on("auth/agPay/payProcessTrade", confirm);

        // ---- outpatient bills (pay)
        // ToPayFragment {hospitalCode, queryType, outpatientType, patientCodelist}: unpaid bills by card
        s.on("auth/diagnosisPayment/listPayment", r -> {
            List<String> codes = mine(st, r, r.list("patientCodelist"));
            Set<String> paid = paidFeeNos(st);
            Map<String, JsonObject> cards = new LinkedHashMap<>();
            for (JsonObject b : bills(st, r)) {
                if (!codes.contains(str(b, "patientCode")) || paid.contains(str(b, "feeNo"))) continue;
                JsonObject item = b.deepCopy();
                item.addProperty("mergingSubtotal", subtotal(b));
                item.addProperty("totalFee", subtotal(b));
                // cloud prescriptions are valid through the day they were issued
                item.addProperty("countDown", Duration.between(LocalDateTime.now(), LocalDate.now().atTime(LocalTime.MAX)).getSeconds());
                card(cards, b, "mergingItems").add(item);
            }
            return new ArrayList<>(cards.values());
        });

        // PayedFragment {hospitalCode, queryType, outpatientType, patientCodelist}: one invoice per paid order
        s.on("auth/diagnosisPayment/listPaid", r -> {
            List<String> codes = mine(st, r, r.list("patientCodelist"));
            Map<String, JsonObject> cards = new LinkedHashMap<>();
            List<JsonObject> orders = st.where("payOrders", o -> o.get("paid").getAsBoolean());
            orders.sort(Comparator.comparing(PayEndpoints::payTime).reversed());
            for (JsonObject o : orders) {
                Set<String> fees = orderFeeNos(st, o);
                List<JsonObject> bills = bills(st, r).stream().filter(b -> fees.contains(str(b, "feeNo")) && codes.contains(str(b, "patientCode"))).collect(Collectors.toList());
                if (bills.isEmpty()) continue;
                JsonObject first = bills.get(0);
                JsonObject drugOrder = st.find("drugOrders", "orderId", str(o.getAsJsonObject("body"), "orderId"));
                JsonObject invoice = new JsonObject();
                invoice.addProperty("invoiceNumber", invoiceNumber(st, o));
                invoice.addProperty("takeWay", drugOrder == null ? "" : str(drugOrder, "takeWay"));
                invoice.addProperty("costDate", payTime(o));
                invoice.addProperty("medicalDate", str(first, "feeDate"));
                invoice.addProperty("patientName", str(patient(st, str(first, "patientCode")), "realname"));
                invoice.addProperty("payAmount", num(o, "amt"));
                invoice.addProperty("totalFee", round(bills.stream().mapToDouble(PayEndpoints::subtotal).sum()));
                invoice.addProperty("payStatus", "1");
                invoice.addProperty("hospitalCode", str(first, "hospitalCode"));
                JsonArray costs = new JsonArray();
                for (JsonObject b : bills) {
                    for (JsonElement d : b.getAsJsonArray("detailsItems")) {
                        JsonObject c = new JsonObject();
                        c.addProperty("itemName", str(d.getAsJsonObject(), "itemName"));
                        c.addProperty("mergingName", str(b, "feeTypeName"));
                        c.addProperty("executionStatus", str(b, "executionStatus").isEmpty() ? "1" : str(b, "executionStatus"));
                        c.addProperty("execute", str(b, "departmentName"));
                        c.addProperty("remark", str(b, "remark"));
                        costs.add(c);
                    }
                }
                invoice.add("costList", costs);
                card(cards, first, "invoiceList").add(invoice);
            }
            return new ArrayList<>(cards.values());
        });

        // PayOnLineActivity {hospitalCode, patientCode, takeWay, boilSign, feeRecords, patientType,
        // totalFee, diseCode?, insutype?, outpatientType, orderId?}: BudgetVo from the stored bills
        s.on("auth/diagnosisPayment/paymentBudgetOline", r -> {
            JsonObject drugOrder = r.str("orderId").isEmpty() ? null : drugOrder(st, r, r.str("orderId"));
            List<String> feeNos = new ArrayList<>();
            if (drugOrder != null) {
                drugOrder.getAsJsonArray("feeNoList").forEach(e -> feeNos.add(e.getAsString()));
            } else {
                JsonParser.parseString(r.need("feeRecords")).getAsJsonArray().forEach(e -> feeNos.add(str(e.getAsJsonObject(), "feeNo")));
            }
            List<JsonObject> bills = unpaidBills(st, r, feeNos);
            String patientCode = str(bills.get(0), "patientCode");
            if (!patientCode.equals(r.str("patientCode"))) throw new ApiError("单据与就诊人不符");
            double total = drugOrder != null ? num(drugOrder, "totalFee") : round(bills.stream().mapToDouble(PayEndpoints::subtotal).sum());
            double fund = round(total * rate(st, r.str("patientType"), patientCode, r.str("insutype"), r.str("diseCode")));
            JsonObject budget = budget(st, "2", patientCode, total - fund);
            JsonArray feeArray = new JsonArray();
            feeNos.forEach(feeArray::add);
            budget.add("feeNos", feeArray);
            if (drugOrder != null) budget.addProperty("orderId", str(drugOrder, "orderId"));
            JsonObject out = new JsonObject();
            out.addProperty("amount", total);
            out.addProperty("payAmount", num(budget, "payAmount"));
            out.addProperty("invoiceNumber", str(budget, "invoiceNumber"));
            out.addProperty("paymentBudgetNumber", str(budget, "paymentBudgetNumber"));
            out.addProperty("totalFee", String.format("%.2f", total));
            out.addProperty("displayName", str(patient(st, patientCode), "realname"));
            out.addProperty("insuranceType", fund > 0 ? "医保" : "自费");
            JsonArray items = new JsonArray();
            for (JsonObject b : bills) {
                JsonObject i = new JsonObject();
                i.addProperty("mergingCode", str(b, "feeTypeCode"));
                i.addProperty("mergingName", str(b, "feeTypeName"));
                i.addProperty("mergingSubtotal", String.format("%.2f", subtotal(b)));
                items.add(i);
            }
            out.add("mergingItems", items);
            return out;
        });

        // Insurance only (self-pay part 0) {mdtrtId = paymentBudgetNumber, orderId}
        s.on("auth/diagnosisPayment/JktNotifyPayedYb", r -> {
            JsonObject budget = usableBudget(st, r.need("mdtrtId"));
            JsonObject body = new JsonObject();
            JsonArray records = new JsonArray();
            budget.getAsJsonArray("feeNos").forEach(e -> {
                JsonObject f = new JsonObject();
                f.addProperty("feeNo", e.getAsString());
                records.add(f);
            });
            body.add("feeRecords", records);
            body.addProperty("orderId", str(budget, "orderId"));
            insurancePaid(st, r, budget, body);
            return Reply.ok(null, "医保结算成功");
        });

        // ---- cloud clinic prescriptions
        // RemoteServicePayDetailActivity / ToPayFragment: a drug order for the bills, OrderSubmitVo
        s.on("auth/diagnosisPayment/saveOrder", r -> {
            List<String> feeNos = r.list(r.params.containsKey("feeNoList") ? "feeNoList" : "expenseIdList");
            List<JsonObject> bills = unpaidBills(st, r, feeNos);
            double total = bills.stream().mapToDouble(PayEndpoints::subtotal).sum();
            if ("1".equals(r.str("boilFlag"))) total += num(boilCost(st, bills), "amount");
            total += r.num("expressCost");
            JsonObject area = st.find("hospAreas", "code", str(bills.get(0), "hospitalCode"));
            JsonObject o = new JsonObject();
            o.addProperty("orderId", no("DO"));
            o.addProperty("uid", (int) num(r.user(), "id"));
            o.addProperty("remainingTime", 30);
            o.addProperty("totalFee", round(total));
            o.addProperty("takeWay", r.str("takeWay"));
            o.addProperty("boilFlag", r.str("boilFlag"));
            JsonArray feeArray = new JsonArray();
            feeNos.forEach(feeArray::add);
            o.add("feeNoList", feeArray);
            for (String k : new String[]{"storeCode", "storeName", "storePhone", "storeAddress", "storeLongitude", "storeLatitude", "address", "reciverName", "reciverPhone", "deliveryModeCode"}) {
                o.addProperty(k, r.str(k));
            }
            o.addProperty("hospitalCode", str(area, "code"));
            o.addProperty("hospitalName", str(area, "title"));
            o.addProperty("hospitalPhone", str(area, "telephone"));
            o.addProperty("hospitalAddress", str(area, "address"));
            o.addProperty("hospitalLongitude", num(area, "longitude"));
            o.addProperty("hospitalLatitude", num(area, "latitude"));
            o.addProperty("createTime", LocalDateTime.now().format(TIME));
            st.table("drugOrders").add(o);
            return o;
        });

        // ToPayFragment (cloud) {status 1, pageNo, pageSize}: the user's unpaid drug orders
        s.on("auth/orderManage/queryOrderList", r -> {
            Set<String> paid = st.where("payOrders", o -> o.get("paid").getAsBoolean()).stream()
                    .map(o -> str(o.getAsJsonObject("body"), "orderId")).collect(Collectors.toSet());
            return st.where("drugOrders", o -> num(o, "uid") == num(r.user(), "id") && !paid.contains(str(o, "orderId"))).stream().map(o -> {
                JsonObject vo = new JsonObject();
                vo.addProperty("orderId", str(o, "orderId"));
                vo.addProperty("orgId", str(o, "hospitalCode"));
                vo.addProperty("orderFee", num(o, "totalFee"));
                return vo;
            }).collect(Collectors.toList());
        });

        // SelectDispatchDrugUnitActivity {hospitalCode, feeNoList}: the stores and their price for the bills
        s.on("auth/diagnosisPayment/findRecipeSuppliers", r -> {
            double total = unpaidBills(st, r, r.list("feeNoList")).stream().mapToDouble(PayEndpoints::subtotal).sum();
            List<JsonObject> stores = new ArrayList<>();
            for (JsonObject p : st.where("pharmacies", p -> st.sameHospital(str(p, "hospitalCode"), hospital(r)))) {
                JsonObject store = p.deepCopy();
                JsonObject position = new JsonObject();
                position.addProperty("longitude", num(p, "longitude"));
                position.addProperty("latitude", num(p, "latitude"));
                store.add("position", position);
                store.addProperty("totalPrice", round(total * num(p, "priceRate")));
                stores.add(store);
            }
            return Map.of("storesInfo", stores);
        });

        // DrugSendByExpressStartegy {hospitalCode, moduleId, deliveryModeCode}: ExpressPayModeVo
        s.on("auth/diagnosisPayment/getExpressPayMode", r -> expressRule(st, r.need("deliveryModeCode")));
        // {sysBillingRuleList [{deliveryModeCode, piece, ...}]}: first piece plus each further piece
        s.on("auth/sysBillingRule/getExpressCost", r -> {
            JsonArray rules = JsonParser.parseString(r.need("sysBillingRuleList")).getAsJsonArray();
            if (rules.size() == 0) throw new ApiError("没有需要配送的药品");
            JsonObject rule = expressRule(st, str(rules.get(0).getAsJsonObject(), "deliveryModeCode"));
            double pieces = 0;
            for (JsonElement e : rules) pieces += num(e.getAsJsonObject(), "piece");
            double cost = num(rule, "firstCost") + Math.max(0, pieces - num(rule, "firstPiece")) * num(rule, "extraCost");
            return Map.of("expressCost", String.format("%.2f", cost), "estimatedTime", "1-3天");
        });

        // RemoteServicePayDetailActivity {hospitalCode, outpatientType, feeNoList}: boiling the herbs
        s.on("auth/diagnosisPayment/getMachiningChineseHerbalMedicineCost", r -> boilCost(st, unpaidBills(st, r, r.list("feeNoList"))));

        // ---- registration (basepay CommonPayActivity)
        // {hisOrderNumber, regFee, patientType, insuType, diseCode, ...}: budget of the booking's fee
        s.on("auth/appointment/paymentBudget", r -> {
            JsonObject a = st.find("appointments", "hisOrderNumber", r.need("hisOrderNumber"));
            if (a == null || !mine(st, r, List.of(str(a, "patientCode"))).contains(str(a, "patientCode"))) throw new ApiError("挂号订单不存在");
            if (num(a, "payStatus") == 1) throw new ApiError("该挂号已支付");
            long left = Duration.between(LocalDateTime.now(), LocalDateTime.parse(str(a, "endPayTime"), TIME)).toMillis();
            if (left <= 0) throw new ApiError("支付已超时，请重新预约");
            double total = num(a, "regFee");
            double fund = round(total * rate(st, r.str("patientType"), str(a, "patientCode"), r.str("insuType"), r.str("diseCode")));
            JsonObject budget = budget(st, "1", str(a, "patientCode"), total - fund);
            budget.addProperty("hisOrderNumber", str(a, "hisOrderNumber"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("payAmount", String.format("%.2f", num(budget, "payAmount")));
            out.put("settlementDetails", String.format("挂号费：%.2f元,统筹支付：%.2f元,个人自付：%.2f元", total, fund, num(budget, "payAmount")));
            out.put("outOrderNumber", str(budget, "paymentBudgetNumber"));
            out.put("paymentBudgetNumber", str(budget, "paymentBudgetNumber"));
            out.put("precalId", str(budget, "paymentBudgetNumber"));
            out.put("remainingPaymentTime", left);
            out.put("totalFee", String.format("%.2f", total));
            out.put("hifpPay", String.format("%.2f", fund));
            out.put("acctPay", "0.00");
            return out;
        });
        // {precalId, selfPayAmount "0"}: settles a booking insurance covers in full
        s.on("auth/appointment/appointmentPayYb", r -> {
            JsonObject budget = usableBudget(st, r.need("precalId"));
            JsonObject body = new JsonObject();
            body.addProperty("busType", "1");
            body.addProperty("hisOrderNumber", str(budget, "hisOrderNumber"));
            settle(st, insurancePaid(st, r, budget, body));
            return Reply.ok(null, "医保支付成功");
        });

        // ---- outpatient account (recharge)
        // AccountQueryActivity / RechargeRecordActivity {hospitalCode, source, uid, patientCode}: AccountVo
        s.on("auth/hisaccount/queryAccount", r -> {
            String code = own(st, r, r.need("patientCode"));
            List<JsonObject> records = new ArrayList<>(st.where("accountRecords", a -> str(a, "patientCode").equals(code)));
            for (JsonObject o : paidOrders(st, "3", code)) {
                JsonObject rec = new JsonObject();
                rec.addProperty("itemName", "账户充值");
                rec.addProperty("itemAmount", String.format("%.2f", num(o, "amt")));
                rec.addProperty("itemTime", payTime(o));
                rec.addProperty("tradeNo", str(o, "orderNo"));
                rec.addProperty("payMode", "2".equals(str(o, "payType")) ? 1 : "3".equals(str(o, "payType")) ? 2 : 3);
                records.add(rec);
            }
            records.sort(Comparator.comparing((JsonObject a) -> str(a, "itemTime")).reversed());
            Map<String, JsonObject> months = new LinkedHashMap<>();
            for (JsonObject rec : records) {
                months.computeIfAbsent(str(rec, "itemTime").substring(0, 7), m -> {
                    JsonObject d = new JsonObject();
                    d.addProperty("date", m.replace("-", "年") + "月");
                    d.add("consumptionItems", new JsonArray());
                    return d;
                }).getAsJsonArray("consumptionItems").add(rec);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("accountBalance", String.format("%.2f", balance(st, code)));
            out.put("consumptionDetail", new ArrayList<>(months.values()));
            return out;
        });
        // RechargeActivity {hospitalCode, patientCode}: balance, unpaid outpatient bills, what is still to pay
        s.on("auth/hisaccount/unpaidAmount", r -> {
            String code = own(st, r, r.need("patientCode"));
            Set<String> paid = paidFeeNos(st);
            double unpaid = st.where("outpatientBills", b -> str(b, "patientCode").equals(code) && num(b, "outpatientType") == 1
                    && !paid.contains(str(b, "feeNo"))).stream().mapToDouble(PayEndpoints::subtotal).sum();
            double balance = balance(st, code);
            return Map.of("unpaidAmount", String.format("%.2f", unpaid), "accountBalance", String.format("%.2f", balance),
                    "paymentAmount", String.format("%.2f", Math.max(0, unpaid - balance)));
        });

        // ---- inpatient stays (prepay, dischargesettlement)
        // PrepayHomeActivity {queryType 2 + card type/number | 4 + inHospitalRecordCode, hospitalCode}: HistoryCostVo list
        s.on("auth/hospitalization/listHospitalizationRecord", r -> stays(st, r).stream().map(a -> {
            JsonObject o = a.deepCopy();
            Settlement m = settlement(st, a);
            o.addProperty("totalFee", m.total);
            o.addProperty("totalBalance", m.deposit);
            o.addProperty("balance", round(m.deposit - m.total));
            o.addProperty("selfFee", round(m.total - num(a, "medicalExpensesCost")));
            return o;
        }).collect(Collectors.toList()));
        // PrePayRecordActivity {queryType 4 + inHospitalRecordNumber | 2 + card}: RecordVo list with the deposits
        s.on("auth/hospitalization/listPaymentHistory", r -> {
            List<JsonObject> list = "4".equals(r.str("queryType")) ? List.of(stay(st, r.need("inHospitalRecordNumber"))) : stays(st, r);
            return list.stream().sorted(Comparator.comparingDouble(a -> num(a, "status"))).map(a -> {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"hospitalCode", "hospitalName", "patientName", "inHospitalRecordNumber", "inHospitalRecordCode"}) o.add(k, a.get(k));
                List<JsonObject> deposits = deposits(st, str(a, "inHospitalRecordNumber"));
                o.addProperty("payedAmount", String.format("%.2f", deposits.stream().mapToDouble(d -> num(d, "payAmount")).sum()));
                JsonArray records = new JsonArray();
                deposits.forEach(records::add);
                o.add("paymentRecord", records);
                return o;
            }).collect(Collectors.toList());
        });
        // DischargeSettlementHomeActivity {hospitalCode, queryType 2, card type/number}: the latest discharged stay
        s.on("auth/hospitalization/getDischargeSettlementInfo", r -> {
            JsonObject a = stays(st, r).stream().filter(x -> num(x, "status") == 2).max(Comparator.comparing(x -> str(x, "outDate")))
                    .orElseThrow(() -> new ApiError("未查询到出院结算信息"));
            return settlementInfo(st, a);
        });
        // DischargeSettlementDetailCostActivity {hospitalCode, card type/number, inHospitalRecordNumber}: costs by charge
        s.on("auth/hospitalization/getDischargeCostDetail", r -> {
            JsonObject a = stay(st, r.need("inHospitalRecordNumber"));
            if (!str(a, "patientIdentityCardNumber").equals(r.str("patientIdentityCardNumber"))) throw new ApiError("证件号码与住院记录不符");
            JsonObject out = settlementInfo(st, a);
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject f : st.where("inpatientFees", f -> str(f, "inHospitalRecordNumber").equals(str(a, "inHospitalRecordNumber")))) {
                JsonObject g = groups.computeIfAbsent(str(f, "chargeName"), n -> {
                    JsonObject x = new JsonObject();
                    x.addProperty("chargeName", n);
                    x.addProperty("amount", 0);
                    x.add("costList", new JsonArray());
                    return x;
                });
                JsonObject c = f.deepCopy();
                c.addProperty("costSubtotal", feeOf(f));
                g.getAsJsonArray("costList").add(c);
                g.addProperty("amount", round(num(g, "amount") + feeOf(f)));
            }
            out.add("mainCostList", HospitalServer.GSON.toJsonTree(new ArrayList<>(groups.values())));
            return out;
        });
        // DischargeSettlementPayActivity {hospitalCode, inHospitalRecordNumber}: what is still owed
        s.on("auth/hospitalization/getInHospitalPrecalFee", r -> {
            Settlement m = settlement(st, stay(st, r.need("inHospitalRecordNumber")));
            return Map.of("totalFee", String.format("%.2f", m.total), "payAmount", String.format("%.2f", m.pending),
                    "paymentBudgetNumber", no("CY"));
        });
    }

    // ---- helpers

    static String no(String prefix) {
        return prefix + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + SEQ.incrementAndGet();
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The invoice a paid order's bills are listed under: its budget's, else the order's number. */
    static String invoiceNumber(ServerState st, JsonObject order) {
        JsonObject budget = st.find("budgets", "paymentBudgetNumber", str(order.getAsJsonObject("body"), "paymentBudgetNumber"));
        return budget != null ? str(budget, "invoiceNumber") : str(order, "orderNo");
    }

    static String payTime(JsonObject order) {
        return str(order, "payTime").isEmpty() ? str(order, "createTime") : str(order, "payTime");
    }

    /** The asked patient codes that are the user's patients. */
    static List<String> mine(ServerState st, Req r, List<String> codes) {
        Set<String> own = st.where("contacts", c -> num(c, "uid") == num(r.user(), "id")).stream().map(c -> str(c, "patientcode")).collect(Collectors.toSet());
        return codes.stream().filter(own::contains).collect(Collectors.toList());
    }

    static String own(ServerState st, Req r, String code) {
        if (mine(st, r, List.of(code)).isEmpty()) throw new ApiError("就诊人不存在");
        return code;
    }

    static JsonObject patient(ServerState st, String code) {
        return st.find("contacts", "patientcode", code);
    }

    /** The bills of the asked hospital and outpatient type (1 clinic, 2 cloud clinic). */
    static List<JsonObject> bills(ServerState st, Req r) {
        return st.where("outpatientBills", b -> num(b, "outpatientType") == (r.str("outpatientType").isEmpty() ? 1 : r.num("outpatientType"))
                && st.sameHospital(str(b, "hospitalCode"), hospital(r)));
    }

    static double subtotal(JsonObject bill) {
        double sum = 0;
        for (JsonElement d : bill.getAsJsonArray("detailsItems")) sum += num(d.getAsJsonObject(), "fee");
        return round(sum);
    }

    /** The user's unpaid bills of these numbers, all of them. */
    static List<JsonObject> unpaidBills(ServerState st, Req r, List<String> feeNos) {
        if (feeNos.isEmpty()) throw new ApiError("请选择缴费单据");
        Set<String> paid = paidFeeNos(st);
        List<JsonObject> bills = new ArrayList<>();
        for (String feeNo : feeNos) {
            JsonObject b = st.find("outpatientBills", "feeNo", feeNo);
            if (b == null || mine(st, r, List.of(str(b, "patientCode"))).isEmpty()) throw new ApiError("单据不存在：" + feeNo);
            if (paid.contains(feeNo)) throw new ApiError("单据已支付：" + feeNo);
            bills.add(b);
        }
        return bills;
    }

    static Set<String> orderFeeNos(ServerState st, JsonObject order) {
        Set<String> fees = new HashSet<>();
        JsonObject body = order.getAsJsonObject("body");
        if (body == null) return fees;
        JsonElement records = body.get("feeRecords");
        if (records != null && records.isJsonArray()) records.getAsJsonArray().forEach(e -> fees.add(str(e.getAsJsonObject(), "feeNo")));
        JsonObject drugOrder = st.find("drugOrders", "orderId", str(body, "orderId"));
        if (drugOrder != null) drugOrder.getAsJsonArray("feeNoList").forEach(e -> fees.add(e.getAsString()));
        return fees;
    }

    static Set<String> paidFeeNos(ServerState st) {
        Set<String> fees = new HashSet<>();
        for (JsonObject o : st.where("payOrders", o -> o.get("paid").getAsBoolean())) fees.addAll(orderFeeNos(st, o));
        return fees;
    }

    static List<JsonObject> paidOrders(ServerState st, String busType, String key) {
        return st.where("payOrders", o -> o.get("paid").getAsBoolean() && str(o, "busType").equals(busType)
                && (str(o, "patientCode").equals(key) || str(o, "inHospitalRecordNumber").equals(key)));
    }

    static JsonObject drugOrder(ServerState st, Req r, String orderId) {
        JsonObject o = st.find("drugOrders", "orderId", orderId);
        if (o == null || num(o, "uid") != num(r.user(), "id")) throw new ApiError("订单不存在");
        return o;
    }

    /** Each stored card of these rows, with its list under key. */
    static JsonArray card(Map<String, JsonObject> cards, JsonObject bill, String key) {
        return cards.computeIfAbsent(str(bill, "patientMedicalCardNumber"), n -> {
            JsonObject c = new JsonObject();
            c.addProperty("patientCode", str(bill, "patientCode"));
            c.addProperty("patientMedicalCardNumber", n);
            c.addProperty("patientMedicalCardType", str(bill, "patientMedicalCardType"));
            c.add(key, new JsonArray());
            return c;
        }).getAsJsonArray(key);
    }

    /** The part insurance pays: 0 for self-pay (patientType 1), the patient's rate otherwise. */
    static double rate(ServerState st, String patientType, String patientCode, String insutype, String diseCode) {
        if (!"2".equals(patientType)) return 0;
        JsonObject ins = st.find("insurances", "patientCode", patientCode);
        if (ins == null) throw new ApiError("未查询到医保信息");
        String type = !insutype.isEmpty() ? insutype
                : str(ins.getAsJsonObject("ybData").getAsJsonArray("insuinfo").get(0).getAsJsonObject(), "insutype");
        JsonObject rate = st.find("insuranceRates", "insutype", type);
        if (rate == null) throw new ApiError("不支持的险种：" + type);
        return num(rate, diseCode.isEmpty() ? "ratio" : "diseaseRatio");
    }

    static JsonObject budget(ServerState st, String busType, String patientCode, double payAmount) {
        JsonObject b = new JsonObject();
        b.addProperty("paymentBudgetNumber", no("YS"));
        b.addProperty("invoiceNumber", no("FP"));
        b.addProperty("busType", busType);
        b.addProperty("patientCode", patientCode);
        b.addProperty("payAmount", round(payAmount));
        st.table("budgets").add(b);
        return b;
    }

    static JsonObject usableBudget(ServerState st, String number) {
        JsonObject b = st.find("budgets", "paymentBudgetNumber", number);
        if (b == null || b.has("used")) throw new ApiError("预结算信息不存在，请重新预结算");
        if (num(b, "payAmount") > 0) throw new ApiError("自付金额不为0，请选择支付方式支付");
        return b;
    }

    /** A paid order of amount 0 for what insurance covers in full. */
    static JsonObject insurancePaid(ServerState st, Req r, JsonObject budget, JsonObject body) {
        budget.addProperty("used", true);
        body.addProperty("paymentBudgetNumber", str(budget, "paymentBudgetNumber"));
        body.addProperty("patientCode", str(budget, "patientCode"));
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", no("YB"));
        o.addProperty("uid", (int) num(r.user(), "id"));
        o.addProperty("payType", "yb");
        o.addProperty("amt", 0);
        o.addProperty("busType", str(budget, "busType"));
        o.addProperty("patientCode", str(budget, "patientCode"));
        o.add("body", body);
        o.addProperty("paid", true);
        o.addProperty("createTime", LocalDateTime.now().format(TIME));
        st.table("payOrders").add(o);
        return o;
    }

    /** What follows a confirmed payment outside this module's own tables: the booking is paid. */
    static void settle(ServerState st, JsonObject order) {
        if (!order.has("payTime")) order.addProperty("payTime", LocalDateTime.now().format(TIME));
        JsonObject a = st.find("appointments", "hisOrderNumber", str(order.getAsJsonObject("body"), "hisOrderNumber"));
        if ("1".equals(str(order, "busType")) && a != null) a.addProperty("payStatus", 1);
    }

    static JsonObject boilCost(ServerState st, List<JsonObject> bills) {
        int number = 0;
        for (JsonObject b : bills) {
            if ("3".equals(str(b, "feeTypeCode"))) number += (int) num(b.getAsJsonArray("detailsItems").get(0).getAsJsonObject(), "recipeNumber");
        }
        if (number == 0) throw new ApiError("没有需要代煎的草药");
        JsonObject price = st.find("boilPrices", "hospitalCode", str(bills.get(0), "hospitalCode"));
        if (price == null) throw new ApiError("暂不提供代煎服务");
        JsonObject out = new JsonObject();
        out.addProperty("amount", round(num(price, "price") * number));
        out.addProperty("price", String.format("%.2f", num(price, "price")));
        out.addProperty("unit", "元/" + str(price, "unit"));
        out.addProperty("number", String.valueOf(number));
        return out;
    }

    static JsonObject expressRule(ServerState st, String deliveryModeCode) {
        JsonObject rule = st.find("expressRules", "deliveryModeCode", deliveryModeCode);
        if (rule == null) throw new ApiError("该物流暂不支持配送");
        return rule;
    }

    static double balance(ServerState st, String patientCode) {
        JsonObject account = st.find("hisAccounts", "patientCode", patientCode);
        if (account == null) throw new ApiError("该就诊人未开通门诊账户");
        return round(num(account, "balance") + paidOrders(st, "3", patientCode).stream().mapToDouble(o -> num(o, "amt")).sum());
    }

    static JsonObject stay(ServerState st, String inHospitalRecordNumber) {
        JsonObject a = st.find("inpatientRecords", "inHospitalRecordNumber", inHospitalRecordNumber);
        if (a == null) throw new ApiError("未查询到住院记录");
        return a;
    }

    /** The stays asked by card (queryType 2) or by inpatient number (queryType 4). */
    static List<JsonObject> stays(ServerState st, Req r) {
        if ("4".equals(r.str("queryType"))) {
            return st.where("inpatientRecords", a -> str(a, "inHospitalRecordCode").equals(r.need("inHospitalRecordCode")));
        }
        return st.where("inpatientRecords", a -> str(a, "patientIdentityCardNumber").equals(r.need("patientIdentityCardNumber"))
                && st.sameHospital(str(a, "hospitalCode"), hospital(r)));
    }

    static double feeOf(JsonObject fee) {
        return round(num(fee, "costUnitPrice") * num(fee, "costQuantity"));
    }

    /** Seeded deposits and paid deposit orders (busType 4) of a stay. */
    static List<JsonObject> deposits(ServerState st, String inHospitalRecordNumber) {
        List<JsonObject> list = new ArrayList<>(st.where("inpatientDeposits", d -> str(d, "inHospitalRecordNumber").equals(inHospitalRecordNumber)));
        for (JsonObject o : paidOrders(st, "4", inHospitalRecordNumber)) {
            JsonObject d = new JsonObject();
            d.addProperty("payAmount", num(o, "amt"));
            d.addProperty("payMode", "统一支付");
            d.addProperty("payedTime", payTime(o));
            list.add(d);
        }
        list.sort(Comparator.comparing((JsonObject d) -> str(d, "payedTime")).reversed());
        return list;
    }

    static class Settlement {
        double total, deposit, pending;
    }

    /** Costs, what was paid (deposits and discharge payments) and what is still owed. */
    static Settlement settlement(ServerState st, JsonObject a) {
        String number = str(a, "inHospitalRecordNumber");
        Settlement m = new Settlement();
        m.total = round(st.where("inpatientFees", f -> str(f, "inHospitalRecordNumber").equals(number)).stream().mapToDouble(PayEndpoints::feeOf).sum());
        m.deposit = round(deposits(st, number).stream().mapToDouble(d -> num(d, "payAmount")).sum()
                + paidOrders(st, "5", number).stream().mapToDouble(o -> num(o, "amt")).sum());
        m.pending = round(Math.max(0, m.total - m.deposit - num(a, "medicalExpensesCost")));
        return m;
    }

    static JsonObject settlementInfo(ServerState st, JsonObject a) {
        JsonObject o = a.deepCopy();
        Settlement m = settlement(st, a);
        o.addProperty("hospitalizedDate", str(a, "inDate"));
        o.addProperty("leaveHospitalDate", str(a, "outDate"));
        o.addProperty("days", String.valueOf(Duration.between(LocalDateTime.parse(str(a, "inDate"), TIME).toLocalDate().atStartOfDay(),
                LocalDateTime.parse(str(a, "outDate"), TIME).toLocalDate().atStartOfDay()).toDays()));
        o.addProperty("totalCost", m.total);
        o.addProperty("depositCost", m.deposit);
        o.addProperty("paymentPendingCost", m.pending);
        return o;
    }
}
