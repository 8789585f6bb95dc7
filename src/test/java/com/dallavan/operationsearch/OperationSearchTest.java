/*
 * Walks the surgery screens for a chosen inpatient: current operations on the home screen, an
 * operating room's map link, the history tab, and one operation's detail. The helper's init starts
 * the home screen itself, so AppTest.next picks it up. The text lookups search from each
 * activity's content view.
 */
package com.dallavan.operationsearch;

import static com.dallavan.hospitalization.InpatientUi.click;
import static com.dallavan.hospitalization.InpatientUi.text;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.hospitalization.InpatientUi;
import com.dallavan.ycsyhlwyy.pub.helper.OperationSearchHelper;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Surgery lookup: current operations, history, an operation's detail. */
@RunWith(RobolectricTestRunner.class)
public class OperationSearchTest {

    @Before
    public void setUp() {
        AppTest.loginAs("13800000000");
    }

    @Test
    public void listsCurrentAndPastOperationsAndShowsOne() {
        // as the in-hospital services' 手术查询 entry opens it
        BaseVariable.source = 3;
        // source is a static field, so it is set before init, and it is already in place when the
        // screens start.
        OperationSearchHelper.init(LocalData.getLoginUser(), InpatientUi.choosePatient("P0001001"), "/operationsearch/HomeActivity");
        HomeActivity home = AppTest.next(HomeActivity.class);
        // android.R.id.content is the root of the activity's own layout, so the text searches
        // cover the whole screen.
        View page = home.findViewById(android.R.id.content);
        text(page, "腹腔镜胆囊切除术");
        text(page, "第3手术间");
        // not yet arranged
        text(page, "左侧腹股沟疝修补术");
        text(page, "待安排");
        text(page, "暂未安排");

        // Clicking the room's name starts a web screen whose url routes to that room by name.
        // getNextStartedActivity reads the recorded intent without launching it.
        click(text(page, "住院部5楼手术室"));
        Intent nav = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(nav.getStringExtra("url").endsWith("index.html?type=routeWithPoiName&poiName=住院部5楼手术室"));

        // Each click goes to the parent of the matched text, the view that takes the click for
        // that tab or row.
        click((View) text(page, "历史手术").getParent());
        click((View) text(page, "阑尾切除术").getParent());
        // The history row opens the detail screen, whose content holds the anaesthesia, the
        // patient name and the notes placeholder.
        OperationDetailActivity detail = AppTest.next(OperationDetailActivity.class);
        View sheet = detail.findViewById(android.R.id.content);
        text(sheet, "椎管内麻醉");
        text(sheet, "张伟");
        text(sheet, "暂无注意事项");
    }
}
