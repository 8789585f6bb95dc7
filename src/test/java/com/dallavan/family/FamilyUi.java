package com.dallavan.family;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import server.ServerState;

/** What the tests of the family, address and health card screens do on them. */
public final class FamilyUi {

    private FamilyUi() {
    }

    /** The latest dialog once it shows and has the view id (loading dialogs come and go). */
    public static Dialog dialog(int id) {
        AppTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the latest dialog (e.g. a CustomDialog's positive_tv). */
    public static void clickInDialog(int id) {
        dialog(id).findViewById(id).performClick();
        AppTest.settle(100);
    }

    /** The message of the CustomDialog that is showing. */
    public static String dialogText() {
        return ((TextView) dialog(com.dallavan.baselib.R.id.content_tv).findViewById(com.dallavan.baselib.R.id.content_tv)).getText().toString();
    }

    /**
     * Answers the image-code dialog of GetVerifyCodeHelper (the code is read from the server, as the
     * user reads the picture) and returns the SMS code the server then sends to mobile.
     */
    public static String smsCode(String mobile) {
        Dialog dialog = dialog(com.dallavan.common.R.id.image);
        AppTest.waitUntil(() -> AppTest.state().captchas.containsKey(mobile));
        ((TextView) dialog.findViewById(com.dallavan.common.R.id.verify_code_edt)).setText(AppTest.state().captchas.get(mobile));
        dialog.findViewById(com.dallavan.common.R.id.confirm_tv).performClick();
        AppTest.waitUntil(() -> AppTest.state().lastSmsCode(mobile) != null && !dialog.isShowing());
        return AppTest.state().lastSmsCode(mobile);
    }

    /** Picks row index of the picker dialog that is showing and confirms it. */
    public static void pick(int index) {
        Dialog dialog = dialog(com.dallavan.baselib.R.id.picker_layout);
        NumberPicker picker = (NumberPicker) ((ViewGroup) dialog.findViewById(com.dallavan.baselib.R.id.picker_layout)).getChildAt(0);
        picker.setValue(index);
        dialog.findViewById(com.dallavan.baselib.R.id.confirm_tv).performClick();
    }

    /** Taps the toolbar's text action (common_menu_tv, "保存"). */
    public static void save(Activity activity) {
        Toolbar toolbar = activity.findViewById(com.dallavan.baselib.R.id.toolbar);
        AppTest.waitUntil(() -> toolbar.getMenu().findItem(R.id.item_common) != null);
        toolbar.getMenu().findItem(R.id.item_common).getActionView().performClick();
    }

    /** A family member of the test user (user 1) in the server's state, uncertified and without cards. */
    public static JsonObject member(String realname, String idcard, String birthdate, String relation) {
        List<JsonObject> contacts = AppTest.state().table("contacts");
        contacts.removeIf(c -> ServerState.str(c, "idcard").equals(idcard));
        JsonObject c = new JsonObject();
        c.addProperty("id", AppTest.state().nextId("contacts"));
        c.addProperty("uid", 1);
        c.addProperty("relation", relation);
        c.addProperty("realname", realname);
        c.addProperty("mobile", "13800000000");
        c.addProperty("sexcode", Integer.parseInt(idcard.substring(16, 17)) % 2 == 1 ? 1 : 2);
        c.addProperty("birthdate", birthdate + " 00:00:00");
        c.addProperty("cardtype", "1");
        c.addProperty("idcard", idcard);
        c.addProperty("patientcode", "");
        c.addProperty("certificationValidityPeriod", "0");
        c.add("hisBusCardList", new JsonArray());
        contacts.add(c);
        return c;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The screen's list once it shows rows (loading and empty views take its place before). */
    public static RecyclerView list(Activity activity) {
        AppTest.waitUntil(() -> {
            RecyclerView list = activity.findViewById(com.dallavan.baselib.R.id.recyclerview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        return activity.findViewById(com.dallavan.baselib.R.id.recyclerview);
    }

    /** The row of a list (laid out first, as a screen would be) whose text contains the given text; null for no list (yet). */
    public static View row(RecyclerView list, String containing) {
        if (list == null) return null;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), containing)) return list.getChildAt(i);
        }
        return null;
    }

    /** Like row, but fails when there is no such row. */
    public static View needRow(RecyclerView list, String containing) {
        View row = row(list, containing);
        assertNotNull("no row with " + containing, row);
        return row;
    }

    private static boolean contains(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
