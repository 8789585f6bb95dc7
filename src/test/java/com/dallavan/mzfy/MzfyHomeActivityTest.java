/*
 * Checks one member's outpatient expenses. The list holds only that member's invoices, newest
 * first, and an invoice row opens its detail, whose fee groups expand into their items.
 */
package com.dallavan.mzfy;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.mzfy.activity.MzfyDetailActivity;
import com.dallavan.mzfy.activity.MzfyHomeActivity;
import com.dallavan.report.RecordsUi;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MzfyHomeActivityTest {

    @Test
    public void listsThePatientsExpensesNewestFirstAndOpensOnesDetail() {
        RecordsUi.loginWithMember("P0001001");
        MzfyHomeActivity home = AppTest.open("/mzfy/MzfyHomeActivity", MzfyHomeActivity.class);
        RecordsUi.text(home, "2024-04-15");
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // only 张伟's two invoices, the newer first; amounts are the sums of their items
        assertEquals(2, list.getAdapter().getItemCount());
        // findViewById returns the first amount view in the tree, which is the newest invoice's
        // row.
        assertEquals("¥81.20", RecordsUi.textOf(home, R.id.amount_tv));

        // The row with the newest date opens its detail, and the detail's amount must match the
        // list row.
        RecordsUi.click(RecordsUi.row(home, "2024-04-15"));
        MzfyDetailActivity detail = AppTest.next(MzfyDetailActivity.class);
        RecordsUi.text(detail, "FP20240415002");
        assertEquals("¥81.20", RecordsUi.textOf(detail, R.id.amount_tv));
        // the fee groups open to their items
        RecordsUi.click(RecordsUi.row(detail, "检验费"));
        // Both items must appear under the expanded 检验费 group.
        RecordsUi.text(detail, "C反应蛋白");
        RecordsUi.text(detail, "血常规");
    }
}
