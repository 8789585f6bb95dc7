package com.dallavan.appoint;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSON;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HisCardVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.SPTool;

import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

/** What the appointment, sign-in and queue tests share: finding views by their text, the state other modules leave. */
public final class Screens {

    private Screens() {
    }

    /** The view showing the text (its nearest clickable ancestor when the text view itself is not). */
    public static View text(View root, String text) {
        return textIn(() -> root, text);
    }

    /**
     * The view showing the text under the root the supplier gives: it is asked again each time,
     * since a loading or empty state takes a list out of its screen until the data come.
     */
    public static View textIn(Supplier<View> root, String text) {
        View[] found = new View[1];
        try {
            int[] next = new int[1];
            AppTest.waitUntil(() -> {
                View r = root.get();
                found[0] = r == null ? null : find(r, text);
                // a list lays out only the rows on screen: the others are scrolled to in turn
                if (found[0] == null && r instanceof RecyclerView && ((RecyclerView) r).getAdapter() != null) {
                    int count = ((RecyclerView) r).getAdapter().getItemCount();
                    ((RecyclerView) r).scrollToPosition(count == 0 ? 0 : next[0]++ % count);
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + (root.get() == null ? "(not shown)" : texts(root.get(), new StringBuilder())));
        }
        return found[0];
    }

    private static StringBuilder texts(View root, StringBuilder out) {
        if (root instanceof TextView && root.isShown()) {
            out.append('[').append(((TextView) root).getText()).append(']');
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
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

    /** The row (item view of the list) that shows the text. */
    public static View row(View list, String text) {
        return rowIn(() -> list, text);
    }

    public static View rowIn(Supplier<View> list, String text) {
        View v = textIn(list, text);
        while (v.getParent() != list.get()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A view of the screen, asked for anew each time (see text). */
    public static Supplier<View> view(android.app.Activity screen, int id) {
        return () -> screen.findViewById(id);
    }

    public static void click(View v) {
        assertNotNull(v);
        v.performClick();
        AppTest.settle(50);
    }

    /** Whether the toast was shown (others may have followed it). */
    public static boolean toasted(String text) {
        AppTest.settle(50);
        return ShadowToast.showedToast(text);
    }

    /** A campus of the server as the home page hands it on (news/getHosptialInfo). */
    public static HospAreaVo area(String code) {
        return JSON.parseObject(AppTest.state().find("hospAreas", "code", code).toString(), HospAreaVo.class);
    }

    /** The patient the family module keeps as chosen ("SelectedFamilyVo"), with the card picked. */
    public static FamilyVo choosePatient(String patientCode) {
        FamilyVo vo = JSON.parseObject(AppTest.state().find("contacts", "patientcode", patientCode).toString(), FamilyVo.class);
        HisCardVo card = vo.getHisBusCardList().get(0);
        vo.patientMedicalCardNumber = card.patientMedicalCardNumber;
        SPTool.getInstance().put("SelectedFamilyVo", GsonTool.parseObjToJson(vo));
        return vo;
    }

    /** Opens a route with extras as its caller does, and returns the screen. */
    public static <T extends android.app.Activity> T open(Postcard postcard, Class<T> expected) {
        postcard.navigation();
        return AppTest.next(expected);
    }
}
