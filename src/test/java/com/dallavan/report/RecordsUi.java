package com.dallavan.report;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.demo.mytooldemo.allbase.tool.SPTool;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** What the tests of costs, reports, health records and orders do on the screens. */
public final class RecordsUi {

    private RecordsUi() {
    }

    /**
     * Logs the seeded user in and keeps a family member as chosen, as the family picker does. ARouter
     * keeps the application it was first started with; screens are started from this test's one.
     */
    public static void loginWithMember(String patientCode) {
        AppTest.loginAs("13800000000");
        SPTool.getInstance().put("SelectedFamilyVo", AppTest.state().find("contacts", "patientcode", patientCode).toString());
    }

    /** The shown view with the text, once it is there. */
    public static View text(Activity activity, String text) {
        View[] found = new View[1];
        AppTest.waitUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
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

    /** The item of a list (the outermost RecyclerView row) that shows the text. */
    public static View row(Activity activity, String text) {
        View[] found = new View[1];
        AppTest.waitUntil(() -> (found[0] = rowIn(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    private static View rowIn(View v, String text) {
        if (v instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) v).getChildCount(); i++) {
                if (find(((RecyclerView) v).getChildAt(i), text) != null) {
                    return ((RecyclerView) v).getChildAt(i);
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View row = rowIn(((ViewGroup) v).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Clicks and lets the click through (RxView lets one click a second through). */
    public static void click(View v) {
        assertNotNull(v);
        v.performClick();
        AppTest.settle(50);
    }

    public static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void toast(String text) {
        AppTest.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text));
    }
}
