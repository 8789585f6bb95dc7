package com.dallavan.pay;

import static org.junit.Assert.assertNotNull;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.dallavan.ycsyhlwyy.pub.testing.TestApp;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.SPTool;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ServerState;

/** What the payment tests share: views by text, clicks, the patient chosen, the server's orders. */
public final class PayScreens {

    private PayScreens() {
    }

    /** The payments of earlier tests are dropped from the server; the seeded user logs in. */
    public static void freshApp() throws ReflectiveOperationException {
        cleanUp();
        AppTest.loginAs("13800000000");
    }

    private static final List<Map.Entry<String, JsonObject>> ADDED = new ArrayList<>();

    /** Adds a row to a table of the server for this test only. */
    public static void add(String table, JsonObject row) {
        synchronized (AppTest.state()) {
            AppTest.state().table(table).add(row);
            ADDED.add(new AbstractMap.SimpleEntry<>(table, row));
        }
    }

    /** Drops the payments and the rows of the test, so later tests see the seeded server. */
    public static void cleanUp() {
        PayTask.payHook = null;
        synchronized (AppTest.state()) {
            for (String table : new String[]{"payOrders", "budgets", "drugOrders"}) AppTest.state().table(table).clear();
            for (Map.Entry<String, JsonObject> added : ADDED) AppTest.state().table(added.getKey()).remove(added.getValue());
            ADDED.clear();
        }
    }

    /**
     * Test-only switch of the Alipay channel (the stand-in's hook): the user pays. When the channel
     * also notifies the hospital, the server's trade is marked paid, as Alipay's notify would.
     */
    public static void alipayPays(boolean notifiesServer) {
        PayTask.payHook = orderInfo -> {
            String bizContent = Uri.parse("alipay://pay?" + orderInfo).getQueryParameter("biz_content");
            String tradeNo = JsonParser.parseString(bizContent).getAsJsonObject().get("out_trade_no").getAsString();
            if (notifiesServer) {
                synchronized (AppTest.state()) {
                    AppTest.state().find("payOrders", "orderNo", tradeNo).addProperty("paid", true);
                }
            }
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            result.put("memo", "");
            return result;
        };
    }

    /** The patient the family module keeps as chosen ("SelectedFamilyVo"), with the first card picked. */
    public static FamilyVo choosePatient(String patientCode) {
        FamilyVo vo = JSON.parseObject(AppTest.state().find("contacts", "patientcode", patientCode).toString(), FamilyVo.class);
        vo.patientMedicalCardNumber = vo.getHisBusCardList().get(0).patientMedicalCardNumber;
        SPTool.getInstance().put("SelectedFamilyVo", GsonTool.parseObjToJson(vo));
        return vo;
    }

    public static View text(View root, String text) {
        View[] found = new View[1];
        AppTest.waitUntil(() -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    public static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The item view of a list (under root) that shows the text. */
    public static View row(View root, String text) {
        View v = text(root, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Clicks and lets the click through (RxView throttles repeated clicks on one view for a second). */
    public static void click(View v) {
        assertNotNull(v);
        v.performClick();
        AppTest.settle(50);
    }

    public static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with the text. */
    public static void toast(String text) {
        AppTest.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text));
    }

    /** The payment orders of the server for a business type (busType of the pay body). */
    public static List<JsonObject> orders(String busType) {
        synchronized (AppTest.state()) {
            return AppTest.state().where("payOrders", o -> ServerState.str(o, "busType").equals(busType));
        }
    }

    /** Marks the last order of a business type paid, as the web cashier's channel would. */
    public static void payLast(String busType) {
        List<JsonObject> list = orders(busType);
        synchronized (AppTest.state()) {
            list.get(list.size() - 1).addProperty("paid", true);
        }
    }
}
