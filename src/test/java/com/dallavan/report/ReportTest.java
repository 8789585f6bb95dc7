/*
 * Drives the report screens as a logged-in user whose chosen family member is patient P0001001.
 * From the home screen, the lab list pages and opens a detail, and the imaging list opens a detail
 * and then a web viewer for its images. Screens are started through ARouter or AppTest.open and
 * picked up with AppTest.next, so the steps run in the order a user would tap. The third test adds
 * a changed copy of a seeded lab report to the shared server state and takes it out again, so
 * other tests see the seeded table unchanged.
 */
package com.dallavan.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.activity.common.WebActivity;
import com.dallavan.report.activity.CheckDetailActivity;
import com.dallavan.report.activity.CheckReportActivity;
import com.dallavan.report.activity.InspectDetailActivity;
import com.dallavan.report.activity.InspectReportActivity;
import com.dallavan.report.activity.ReportHomeActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Before
    public void setUp() {
        // Runs before every test, so each screen reads the same user and chosen member from
        // storage.
        RecordsUi.loginWithMember("P0001001");
    }

    @Test
    public void labReportsPageAndOpenTheirDetail() {
        ReportHomeActivity home = AppTest.open("/report/ReportHomeActivity", ReportHomeActivity.class);
        assertEquals("报告查询", RecordsUi.textOf(home, R.id.title_tv));
        assertEquals("张伟", RecordsUi.textOf(home, R.id.name_tv));
        RecordsUi.click(home.findViewById(R.id.inspect_layout));

        InspectReportActivity list = AppTest.next(InspectReportActivity.class);
        // Waits for a known lab item, so the first page is bound before the adapter count is read.
        RecordsUi.text(list, "C反应蛋白");
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // 12 reports of 张伟: a page of 10, the rest when the list reaches its end
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() >= 11);
        // Scrolling to position 10 brings the list to its end, which asks for the next page. The
        // wait below then expects the remaining reports, 12 in all, and the toast that everything
        // is loaded.
        rv.scrollToPosition(10);
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == 12);
        RecordsUi.toast("已加载全部");

        // Back to the top so the row to click is laid out, because rowIn only searches rows the
        // RecyclerView currently holds as children.
        rv.scrollToPosition(0);
        RecordsUi.click(RecordsUi.row(list, "C反应蛋白"));
        InspectDetailActivity detail = AppTest.next(InspectDetailActivity.class);
        RecordsUi.text(detail, "26mg/L ↑");
        assertEquals("参考范围", RecordsUi.textOf(detail, R.id.tv_dx_dl_name_report_layout_inspect_header));
        assertEquals("王芳", RecordsUi.textOf(detail, R.id.tv_sjys_report_activity_detail_inspect));
        assertEquals("赵敏", RecordsUi.textOf(detail, R.id.tv_bgys_report_activity_detail_inspect));
    }

    @Test
    public void imagingReportsOfOutpatientVisitsOpenTheirDetailAndImages() {
        // Starting with source 2 switches the same home screen into its inpatient mode, as the
        // title asserted next shows.
        ARouter.getInstance().build("/report/ReportHomeActivity").withInt("source", 2).navigation();
        ReportHomeActivity home = AppTest.next(ReportHomeActivity.class);
        assertEquals("住院报告", RecordsUi.textOf(home, R.id.title_tv));
        RecordsUi.click(home.findViewById(R.id.check_layout));

        CheckReportActivity list = AppTest.next(CheckReportActivity.class);
        // the inpatient ones only, with their check time to the minute
        RecordsUi.text(list, "2023-11-03 09:30");
        // Only two imaging reports belong to this mode, so the count is exact.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        RecordsUi.click(RecordsUi.row(list, "胸部CT"));

        CheckDetailActivity detail = AppTest.next(CheckDetailActivity.class);
        RecordsUi.text(detail, "右肺下叶炎症");
        assertEquals("孙立", RecordsUi.textOf(detail, R.id.tv_bgys_report_activity_detail_check));
        RecordsUi.click(detail.findViewById(R.id.tv_yyx_report_item_check_detail));
        // WebActivity is checked through the started intent alone, and the url's ending ties the
        // image link to the opened check.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/pacs?checkId=JC230001"));
    }

    @Test
    public void aLabResultWithoutAnAbnormalCodeShowsItsPlainValue() {
        // deepCopy leaves the seeded report untouched; the copy gets a new id and loses the
        // abnormal code of its first item.
        JsonObject report = AppTest.state().find("inspectionReports", "inspectId", "JY000002").deepCopy();
        report.addProperty("inspectId", "JY000099");
        report.getAsJsonArray("inspectionItems").get(0).getAsJsonObject().remove("abnormal");
        // Held under the state's lock while adding, so no other thread using the table sees it
        // half-changed.
        synchronized (AppTest.state()) {
            AppTest.state().table("inspectionReports").add(report);
        }
        try {
            ARouter.getInstance().build("/report/InspectDetailActivity").withString("sampleNo", "JY000099").navigation();
            InspectDetailActivity detail = AppTest.next(InspectDetailActivity.class);
            View content = detail.findViewById(android.R.id.content);
            View[] result = new View[1];
            // Waits for the value to show; the exact equality then proves nothing is appended,
            // unlike the "↑" the first test sees on a flagged result.
            AppTest.waitUntil(() -> (result[0] = RecordsUi.find(content, "26mg/L")) != null);
            assertEquals("26mg/L", ((TextView) result[0]).getText().toString());
        } finally {
            // The removal runs even when an assertion fails, so later tests see only the seeded
            // reports.
            synchronized (AppTest.state()) {
                AppTest.state().table("inspectionReports").remove(report);
            }
        }
    }
}
