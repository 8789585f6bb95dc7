/*
 * Drives the triage flow under Robolectric. The patient-info screen is filled from the logged-in
 * user and sends the chosen sex and age to the triage web page as query parameters. A link that
 * page loads opens the department list, and one of its rows leads to a doctor list. Each screen is
 * picked up with AppTest.next after the click on the screen before it, so the steps must run in
 * this order.
 */
package com.dallavan.intelligent;

import static com.dallavan.appoint.Screens.click;
import static com.dallavan.appoint.Screens.row;
import static com.dallavan.appoint.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.Screens;
import com.dallavan.appoint.activity.DocListActivity;
import com.dallavan.intelligent.activity.IntelligentActivity;
import com.dallavan.intelligent.activity.IntelligentPatientInfoActivity;
import com.dallavan.intelligent.activity.IntelligentSelectDeptActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

@RunWith(RobolectricTestRunner.class)
public class TriageTest {

    @Test
    public void sexAndBirthdayGoToTheTriagePageWhoseDepartmentLeadsToItsDoctors() {
        AppTest.loginAs("13800000000");
        IntelligentPatientInfoActivity info = Screens.open(ARouter.getInstance().build("/intelligent/IntelligentPatientInfoActivity"),
                IntelligentPatientInfoActivity.class);
        // filled in from the logged-in user: male, born 1985-03-07
        assertEquals("1985-03-07", ((TextView) info.findViewById(R.id.birthday_tv)).getText().toString());
        // The male marker is visible at the start, so clicking female below is a real change, and
        // the gender parameter shows that it took effect.
        assertEquals(View.VISIBLE, info.findViewById(R.id.male_select_iv).getVisibility());
        click(info.findViewById(R.id.female_iv));
        click(info.findViewById(R.id.confirm_tv));

        IntelligentActivity page = AppTest.next(IntelligentActivity.class);
        Uri url = Uri.parse(page.getIntent().getStringExtra("url"));
        assertEquals("2", url.getQueryParameter("gender"));
        // ageMonth is whole days since birth divided by 30 with integer division, not calendar
        // months: 400 days gives 13.
        long days = ChronoUnit.DAYS.between(LocalDate.of(1985, 3, 7), LocalDate.now());
        assertEquals(String.valueOf(days / 30), url.getQueryParameter("ageMonth"));

        // the page links its result department as bgys://...?ksCode=
        WebView web = page.findViewById(R.id.web_view);
        // Calling the WebViewClient that the shadow recorded plays the page following its link. A
        // true result means the client took over the custom-scheme URL instead of letting the
        // WebView load it, and that handling starts the department screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bgys://department?ksCode=NK&ksName=内科"));
        IntelligentSelectDeptActivity depts = AppTest.next(IntelligentSelectDeptActivity.class);
        // The department row is found by its text inside the RecyclerView and clicked; that click
        // opens the doctor list.
        click(row(depts.findViewById(R.id.recyclerview), "心血管内科"));
        DocListActivity docs = AppTest.next(DocListActivity.class);
        // textIn looks for the doctor's name inside the list, so the department must have led to a
        // doctor list that contains that entry.
        Screens.textIn(Screens.view(docs, R.id.recyclerview), "李建国");
    }
}
