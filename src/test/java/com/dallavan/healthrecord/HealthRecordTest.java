/*
 * Covers the health record screens for one member who is logged in before each test. The first
 * test opens an outpatient visit from the home list and walks its detail tabs, then follows a
 * report row into InspectDetailActivity. The second test opens the home screen on its inpatient
 * page through the optype extra, opens a stay and checks its tabs and its costs by day. Tabs and
 * rows appear after loading, so the tests wait on tab counts and on text before they act.
 */
package com.dallavan.healthrecord;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.healthrecord.activity.HealthRecordHomeActivity;
import com.dallavan.healthrecord.activity.InPatientDetailActivity;
import com.dallavan.healthrecord.activity.OutPatientDetailActivity;
import com.dallavan.healthrecord.view.CustomSlidingTabLayout;
import com.dallavan.report.RecordsUi;
import com.dallavan.report.activity.InspectDetailActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class HealthRecordTest {

    @Before
    public void setUp() {
        RecordsUi.loginWithMember("P0001001");
    }

    @Test
    public void outpatientVisitShowsItsRecordPrescriptionsReportsAndDisposal() {
        HealthRecordHomeActivity home = AppTest.open("/healthrecord/HealthRecordHomeActivity", HealthRecordHomeActivity.class);
        RecordsUi.text(home, "急性支气管炎");
        RecordsUi.click(RecordsUi.row(home, "急性支气管炎"));

        OutPatientDetailActivity detail = AppTest.next(OutPatientDetailActivity.class);
        CustomSlidingTabLayout tabs = detail.findViewById(R.id.record_detail_tablayout);
        ViewPager pager = detail.findViewById(R.id.record_detail_fragment_vp);
        // The tabs are built after the visit loads, so the test waits until all five are present
        // before reading them.
        AppTest.waitUntil(() -> tabs.getTabCount() == 5);
        // its first record has no page yet: the record tab still heads as many pages as titles
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("门诊病历", tabs.getTitleView(0).getText().toString());

        // Tab 1 holds the prescriptions; both a drug and the herbal prescription title must show.
        tabs.setCurrentTab(1);
        RecordsUi.text(detail, "急支糖浆");
        RecordsUi.text(detail, "中草药处方");
        // Tab 4 holds the disposal and tab 2 the reports. A report row opens
        // InspectDetailActivity, which shows the value with its flag.
        tabs.setCurrentTab(4);
        RecordsUi.text(detail, "雾化吸入");
        tabs.setCurrentTab(2);
        RecordsUi.click(RecordsUi.row(detail, "JY000002"));
        InspectDetailActivity report = AppTest.next(InspectDetailActivity.class);
        RecordsUi.text(report, "26mg/L ↑");
    }

    @Test
    public void inpatientTabOpensAStayWithItsCostsByDay() {
        // Passing optype 3 must open the home screen on pager page 3, which the assert below
        // checks.
        ARouter.getInstance().build("/healthrecord/HealthRecordHomeActivity").withInt("optype", 3).navigation();
        HealthRecordHomeActivity home = AppTest.next(HealthRecordHomeActivity.class);
        RecordsUi.text(home, "高血压病3级");
        ViewPager pages = home.findViewById(R.id.fragment_viewpager);
        assertEquals(3, pages.getCurrentItem());
        RecordsUi.click(RecordsUi.row(home, "高血压病3级"));

        InPatientDetailActivity detail = AppTest.next(InPatientDetailActivity.class);
        CustomSlidingTabLayout tabs = detail.findViewById(R.id.record_detail_tablayout);
        // A stay has four tabs. Tab 3 lists the costs, and tapping a day's row shows that day's
        // items.
        AppTest.waitUntil(() -> tabs.getTabCount() == 4);
        assertEquals("入院记录", tabs.getTitleView(0).getText().toString());
        tabs.setCurrentTab(3);
        RecordsUi.text(detail, "住院总费用");
        RecordsUi.click(RecordsUi.row(detail, "2024-05-18"));
        RecordsUi.text(detail, "普通病房床位");
        // Tab 1 shows the lab results of the stay.
        tabs.setCurrentTab(1);
        RecordsUi.text(detail, "肝功能");
    }
}
