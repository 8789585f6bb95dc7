package com.dallavan.hospitalization;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.SPTool;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

/** What the inpatient-service tests share: the chosen patient, views by text, clicks, toasts, server rows. */
public final class InpatientUi {

    private InpatientUi() {
    }

    /** The patient the family module keeps as chosen ("SelectedFamilyVo"). */
    public static FamilyVo choosePatient(String patientCode) {
        FamilyVo vo = JSON.parseObject(AppTest.state().find("contacts", "patientcode", patientCode).toString(), FamilyVo.class);
        SPTool.getInstance().put("SelectedFamilyVo", GsonTool.parseObjToJson(vo));
        return vo;
    }

    /** Waits for a shown TextView containing the text. */
    public static View text(View root, String text) {
        View[] found = new View[1];
        AppTest.waitUntil(() -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    /** Waits for a shown TextView whose whole text is the text (a button). */
    public static View button(View root, String text) {
        View[] found = new View[1];
        AppTest.waitUntil(() -> (found[0] = find(root, text, true)) != null);
        return found[0];
    }

    public static View find(View root, String text) {
        return find(root, text, false);
    }

    private static View find(View root, String text, boolean whole) {
        if (root instanceof TextView && root.isShown()) {
            String shown = ((TextView) root).getText().toString();
            if (whole ? shown.equals(text) : shown.contains(text)) {
                return root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text, whole);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Clicks and lets the click through (RxView drops a second click on one view within a second). */
    public static void click(View v) {
        assertNotNull(v);
        v.performClick();
        AppTest.settle(50);
    }

    public static void toast(String text) {
        AppTest.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text));
    }

    /** A server row, read under the server's lock. */
    public static JsonObject row(String table, String key, String value) {
        synchronized (AppTest.state()) {
            return AppTest.state().find(table, key, value);
        }
    }
}
