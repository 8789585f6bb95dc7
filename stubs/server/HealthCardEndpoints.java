package server;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import static server.ServerState.num;
import static server.ServerState.str;

/**
 * Endpoints of com.dallavan.mhealthp (the electronic health card, URLs "api/auth/electronicHealthCard/..."):
 * the cards of healthCards, one per certificate, applied for by the user for a family member and
 * issued at once when the identity checks pass; the card's QR code is made from its id and the time.
 */
public class HealthCardEndpoints implements Endpoints {
    /** Nation codes 01..56 (GB 3304), as the app's CardDictionaryCache lists them. */
    private static final String[] NATIONS = ("汉族 蒙古族 回族 藏族 维吾尔族 苗族 彝族 壮族 布依族 朝鲜族 满族 侗族 瑶族 白族 土家族 "
            + "哈尼族 哈萨克族 傣族 黎族 傈僳族 佤族 畲族 高山族 拉祜族 水族 东乡族 纳西族 景颇族 柯尔克孜族 土族 达斡尔族 "
            + "仫佬族 羌族 布朗族 撒拉族 毛南族 仡佬族 锡伯族 阿昌族 普米族 塔吉克族 怒族 乌孜别克族 俄罗斯族 鄂温克族 德昂族 "
            + "保安族 裕固族 京族 塔塔尔族 独龙族 鄂伦春族 赫哲族 门巴族 珞巴族 基诺族").split(" ");

    @Override
    public void register(HospitalServer s) {
        ServerState st = s.state();
        String base = "auth/electronicHealthCard/";

        // HealthCardMainActivity {idType, idNo, patientId}: HealthCardInfoVo, verifyState "0" when none
        s.on(base + "getElectronicHealthCard", r -> {
            String idNo = member(st, r, r.need("idNo"));
            JsonObject card = st.find("healthCards", "idNo", idNo);
            if (card != null) return card;
            JsonObject none = new JsonObject();
            none.addProperty("verifyState", "0");
            none.addProperty("idType", r.str("idType"));
            none.addProperty("idNo", idNo);
            none.addProperty("patientId", r.str("patientId"));
            return none;
        });
        // {eHealthCardId}: CardQrcodeVo{ehealthCode = Base64 PNG}
        s.on(base + "getElectronicHealthCode", r -> {
            JsonObject card = card(st, r);
            if (!"1".equals(str(card, "verifyState"))) throw new ApiError("电子健康卡未通过审核");
            String content = str(card, "ehealthCardId") + ":" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            JsonObject out = new JsonObject();
            out.addProperty("ehealthCode", Base64.getEncoder().encodeToString(qrPng(content)));
            return out;
        });
        // ApplyCardInfoSecondActivity {patientId, idType, idNo, applyType, name, gender, nation, birthday, cellphone, address, unit}
        s.on(base + "registerElectronicHealthCard", r -> {
            String idNo = member(st, r, r.need("idNo"));
            JsonObject card = st.find("healthCards", "idNo", idNo);
            if (card != null && !"3".equals(str(card, "verifyState"))) throw new ApiError("该证件已申领电子健康卡");
            if ("01".equals(r.need("idType")) && !CommonEndpoints.validIdCard(idNo)) throw new ApiError("证件号码校验不通过");
            if (card == null) {
                card = new JsonObject();
                st.table("healthCards").add(card);
            }
            card.addProperty("ehealthCardId", ServerState.randomHex(32).toUpperCase());
            card.addProperty("uid", (int) num(r.user(), "id"));
            for (String k : new String[]{"patientId", "idType", "name"}) card.addProperty(k, r.str(k));
            card.addProperty("idNo", idNo);
            fill(card, r);
            card.addProperty("verifyState", "1");
            return Reply.ok(null, "申领成功");
        });
        // {eHealthCardId, gender, nation, birthday, cellphone, address, unit}
        s.on(base + "updateElectronicHealthCard", r -> {
            JsonObject card = card(st, r);
            member(st, r, str(card, "idNo"));
            fill(card, r);
            return Reply.ok(null, "修改成功");
        });
    }

    /** The ID number of one of the user's family members. */
    private static String member(ServerState st, Req r, String idNo) {
        if (st.where("contacts", c -> num(c, "uid") == num(r.user(), "id") && str(c, "idcard").equalsIgnoreCase(idNo)).isEmpty()) {
            throw new ApiError("就诊人不存在");
        }
        return idNo;
    }

    private static JsonObject card(ServerState st, Req r) {
        JsonObject card = st.find("healthCards", "ehealthCardId", r.need("eHealthCardId"));
        if (card == null) throw new ApiError("电子健康卡不存在");
        return card;
    }

    /** The details a holder can change: gender, nation, birthday (yyyyMMdd), cellphone, address, unit. */
    private static void fill(JsonObject card, Req r) {
        String gender = r.need("gender"), nation = r.need("nation"), phone = r.need("cellphone");
        if (!gender.matches("[12]")) throw new ApiError("性别不正确");
        int n = nation.matches("\\d{2}") ? Integer.parseInt(nation) : 0;
        if (n < 1 || n > NATIONS.length) throw new ApiError("民族不正确");
        if (!phone.matches("1\\d{10}")) throw new ApiError("手机号码格式不正确");
        try {
            LocalDate.parse(r.need("birthday"), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            throw new ApiError("出生日期不正确");
        }
        card.addProperty("gender", gender);
        card.addProperty("nation", nation);
        card.addProperty("nationText", NATIONS[n - 1]);
        card.addProperty("birthday", r.str("birthday"));
        card.addProperty("cellphone", phone);
        card.addProperty("address", r.need("address"));
        card.addProperty("unit", r.need("unit"));
    }

    static byte[] qrPng(String content) throws WriterException, IOException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) img.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
