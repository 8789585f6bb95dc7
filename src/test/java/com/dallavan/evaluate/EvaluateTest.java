/*
 * Walks the evaluation module end to end. The test submits a scored evaluation of a consultation
 * through EvaluateManager.gotoEvaluate and checks the record the fake server stored. It then opens
 * that evaluation through scanEvaluate. Finally it checks how a doctor's evaluations are split
 * between the doctor page and the "more" list. Each step reads the screen that the previous call
 * started through AppTest.next, and the server record is looked up by the consultation id used at
 * the start.
 */
package com.dallavan.evaluate;

import static com.dallavan.appoint.Screens.click;
import static com.dallavan.appoint.Screens.row;
import static com.dallavan.appoint.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.Screens;
import com.dallavan.appoint.activity.AppointRecordActivity;
import com.dallavan.appoint.activity.DocHomeActivity;
import com.dallavan.evaluate.activity.EvaluateDetailActivity;
import com.dallavan.evaluate.activity.EvaluateEditActivity;
import com.dallavan.evaluate.activity.MoreEvaluateActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {

    @Test
    public void evaluatesAConsultationShowsItAndListsADoctorsEvaluations() {
        AppTest.loginAs("13800000000");
        // The appointment-record screen is opened first, and the evaluation screen is launched on
        // top of it.
        Screens.open(ARouter.getInstance().build("/appoint/AppointRecordActivity"), AppointRecordActivity.class);
        // what the consultation list (remoteservice) calls for a consultation to evaluate
        EvaluateManager.getInstance().gotoEvaluate("GH900005", "D1002", "王芳", 1);
        EvaluateEditActivity edit = AppTest.next(EvaluateEditActivity.class);

        RecyclerView scores = edit.findViewById(R.id.score_rv);
        // Submitting before any score is given is refused, with a toast asking for the
        // service-attitude score.
        click(edit.findViewById(R.id.submit_tv));
        assertTrue(Screens.toasted("请对服务态度打分"));
        for (String item : new String[]{"服务态度", "专业水平"}) {
            ViewGroup stars = row(scores, item).findViewById(R.id.star_bar);
            // Index 3 is the fifth child of the star bar.
            click(stars.getChildAt(3));
        }
        ((EditText) edit.findViewById(R.id.evaluate_edt)).setText("解答耐心，用药说明清楚");
        click(text(edit.findViewById(R.id.lab_rv), "耐心细致"));
        // Tapping the overall-rating area opens a dialog listing scores, and "8分" is picked from
        // it.
        click(edit.findViewById(R.id.ll_root_pf_activity_evaluate));
        Dialog score = ShadowDialog.getLatestDialog();
        click(Screens.row(score.findViewById(R.id.recycler_view_acitvity_evaluate_edit), "8分"));
        assertEquals("8分", ((TextView) edit.findViewById(R.id.tv_pf_result_activity_fragment)).getText().toString());
        // Lets 1000 ms of pending work run before the second submit.
        AppTest.settle(1000);
        click(edit.findViewById(R.id.submit_tv));
        AppTest.waitUntil(edit::isFinishing);
        // The stored evaluation is found by its correlationId, which is the consultation id given
        // to gotoEvaluate.
        JsonObject saved = AppTest.state().find("evaluations", "correlationId", "GH900005");
        // Both scored items are stored with a score of 8.0, under ids 1 and 2.
        assertEquals("[{\"id\":1,\"score\":8.0},{\"id\":2,\"score\":8.0}]", ServerState.str(saved, "scores"));
        assertEquals(1, saved.getAsJsonArray("labelIds").size());
        // Only the single chosen label is saved, with id "1".
        assertEquals("1", ServerState.str(saved.getAsJsonArray("labelIds").get(0).getAsJsonObject(), "id"));

        // what a sent evaluation card of the chat calls to show it
        EvaluateManager.getInstance().scanEvaluate("GH900005", 1);
        EvaluateDetailActivity detail = AppTest.next(EvaluateDetailActivity.class);
        assertEquals("解答耐心，用药说明清楚", ((TextView) detail.findViewById(R.id.evaluate_content_tv)).getText().toString());
        assertTrue(Screens.find(detail.findViewById(R.id.flow_layout), "耐心细致") != null);

        // a doctor's evaluations: the cloud doctor page shows two of three, the rest behind "more"
        DocHomeActivity doc = Screens.open(ARouter.getInstance().build("/appoint/DocHomeActivity").withBoolean("isCloud", true)
                .withString("docCode", "D1001").withString("depCode", "1001").withParcelable("hospAreaVo", Screens.area("H001")), DocHomeActivity.class);
        text(doc.findViewById(R.id.doc_tv), "李建国");
        // The label shows with its count, 2.
        text(doc.findViewById(R.id.flow_layout), "医术精湛 2");
        View more = doc.findViewById(R.id.more_evaluate_tv);
        // The "more" link appears asynchronously, so the test waits for it before counting rows.
        AppTest.waitUntil(more::isShown);
        // The doctor page lists 2 evaluations, while the "more" screen lists all 3.
        assertEquals(2, ((RecyclerView) doc.findViewById(R.id.evaluate_rv)).getAdapter().getItemCount());
        click(more);
        MoreEvaluateActivity all = AppTest.next(MoreEvaluateActivity.class);
        Screens.textIn(Screens.view(all, R.id.recyclerview), "医术精湛，值得信赖。");
        assertEquals(3, ((RecyclerView) all.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
