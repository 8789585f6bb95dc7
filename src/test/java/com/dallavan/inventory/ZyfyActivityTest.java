/*
 * Checks the inpatient cost screens for one member against the seeded server state. The daily list
 * covers the current stay and moves between days through a date picker. The history list shows
 * past stays, and each stay's detail splits its costs by day and by charge type. setUp logs in
 * before every test. Every date change goes through the picker dialog that the date text opens, so
 * the dialog is taken as the latest one right after that click.
 */
package com.dallavan.inventory;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.baselib.util.DateUtil;
import com.dallavan.inventory.activity.ZyfyDailyListActivity;
import com.dallavan.inventory.activity.ZyfyHistoryActivity;
import com.dallavan.inventory.activity.ZyfyHistoryDetailActivity;
import com.dallavan.report.RecordsUi;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/**
 * The tall screen lets the RecyclerView lay out more rows at once; rows outside the viewport are
 * not created, and text lookups would miss them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class ZyfyActivityTest {

    @Before
    public void setUp() {
        RecordsUi.loginWithMember("P0001001");
    }

    @Test
    public void dailyListShowsTheCurrentStayAndThePickedDaysCosts() {
        ZyfyDailyListActivity daily = AppTest.open("/zyfy/ZyfyDailyListActivity", ZyfyDailyListActivity.class);
        // yesterday first: the stay is known, that day has no costs
        assertEquals(DateUtil.getBeforeDateStr(new Date()), RecordsUi.textOf(daily, R.id.date_tv));
        RecordsUi.text(daily, "240001");
        // total_cost_tv is non-zero although the shown day has no costs, so it is not that day's
        // sum.
        assertEquals("¥367.00", RecordsUi.textOf(daily, R.id.total_cost_tv));

        RecordsUi.click(daily.findViewById(R.id.date_tv));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is the fifth month. The positive button
        // applies the date, and the screen reloads that day's costs.
        picker.updateDate(2024, 4, 18);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecordsUi.text(daily, "普通病房床位");
        // day_cost_tv holds only the picked day's sum, shown once its charge rows have appeared.
        assertEquals("¥107.00", RecordsUi.textOf(daily, R.id.day_cost_tv));
        RecordsUi.text(daily, "西药费");
    }

    @Test
    public void aDayWithoutCostsAfterADayWithCostsShowsNoDayTotal() {
        ZyfyDailyListActivity daily = AppTest.open("/zyfy/ZyfyDailyListActivity", ZyfyDailyListActivity.class);
        RecordsUi.text(daily, "240001");
        RecordsUi.click(daily.findViewById(R.id.date_tv));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 4, 18);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecordsUi.text(daily, "普通病房床位");
        assertEquals("¥107.00", RecordsUi.textOf(daily, R.id.day_cost_tv));

        // Moving from a day with costs to a day without them must clear the old day's figure.
        RecordsUi.click(daily.findViewById(R.id.date_tv));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 4, 20);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitUntil polls because the reload ends after the click returns. The date is awaited
        // first so that the cost read next belongs to the new day; month 4 shows as 05 in the date
        // text.
        AppTest.waitUntil(() -> "2024-05-20".equals(RecordsUi.textOf(daily, R.id.date_tv)));
        AppTest.waitUntil(() -> "¥0.00".equals(RecordsUi.textOf(daily, R.id.day_cost_tv)));
    }

    @Test
    public void pastStaysOpenTheirCostsByDayAndByCharge() {
        ZyfyHistoryActivity history = AppTest.open("/zyfy/ZyfyHistoryActivity", ZyfyHistoryActivity.class);
        RecordsUi.text(history, "呼吸内科");
        // only the discharged stay is listed
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // Clicking the stay's row starts the detail screen, which AppTest.next picks up.
        RecordsUi.click(RecordsUi.row(history, "呼吸内科"));

        ZyfyHistoryDetailActivity detail = AppTest.next(ZyfyHistoryDetailActivity.class);
        // Clicking a charge-type row expands it into its drug items.
        RecordsUi.click(RecordsUi.row(detail, "西药费"));
        RecordsUi.text(detail, "头孢呋辛钠注射液");
        assertEquals("2023-11-02", RecordsUi.textOf(detail, R.id.date_tv));
        // The day cost covers only the shown day, while the total covers the whole stay, hence
        // ¥819.00 against ¥1259.00.
        assertEquals("¥819.00", RecordsUi.textOf(detail, R.id.day_cost_tv));
        assertEquals("¥1259.00", RecordsUi.textOf(detail, R.id.total_cost_tv));

        // after_iv steps to the next day, whose charges include 检查费. query_by_type_tv then
        // switches to the by-charge view, where 检验费 and 床位费 appear.
        RecordsUi.click(detail.findViewById(R.id.after_iv));
        RecordsUi.text(detail, "检查费");
        RecordsUi.click(detail.findViewById(R.id.query_by_type_tv));
        RecordsUi.text(detail, "检验费");
        RecordsUi.text(detail, "床位费");
    }
}
