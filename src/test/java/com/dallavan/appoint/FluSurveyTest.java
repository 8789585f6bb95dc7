/*
 * Covers the survey that stands between choosing a campus and the appointment notice. A campus is
 * picked on the area screen, the survey activity opens, its five radio groups are answered and
 * submitted, and the test checks the server's feverSurveys row. The first test also listens on the
 * default EventBus through its own onEvent method. It then hands the survey's result back to the
 * area screen itself, and the area screen opens the notice with the chosen campus.
 */
package com.dallavan.appoint;

import static com.dallavan.appoint.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.activity.AppointNoticeActivity;
import com.dallavan.appoint.activity.LdbActivity;
import com.dallavan.common.activity.SelectHospAreaActivity;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.demo.mytooldemo.allbase.base_bean.BaseSendReceiveBean;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class FluSurveyTest {

    /**
     * Collects the titles of every BaseSendReceiveBean posted while the test is registered, in
     * order.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(BaseSendReceiveBean bean) {
        events.add(bean.getDistinguishTitle());
    }

    @Test
    public void theSurveyOfTheDayIsFilledBeforeTheNotice() {
        AppTest.loginAs("13800000000");
        Screens.choosePatient("P0001002");
        // Registering before the submit lets the event it posts land in events; the test
        // unregisters after checking them.
        EventBus.getDefault().register(this);
        SelectHospAreaActivity areas = Screens.open(ARouter.getInstance().build("/common/SelectHospAreaActivity")
                .withParcelableArrayList("hospAreaList", new ArrayList<>(Arrays.asList(Screens.area("H001"), Screens.area("H002")))),
                SelectHospAreaActivity.class);
        click(Screens.row(areas.findViewById(R.id.recyclerview), "本部院区"));
        LdbActivity survey = AppTest.next(LdbActivity.class);
        // The intent that started the survey is kept, so it can be handed back to the area screen
        // together with the result.
        Intent request = survey.getIntent();

        click(survey.findViewById(R.id.tv_submit_activity_ldb));
        assertTrue(Screens.toasted("请填写完调查表"));
        for (int id : new int[]{R.id.radio_group_one_activity_ldb, R.id.radio_group_two_activity_ldb, R.id.radio_group_three_activity_ldb,
                R.id.radio_group_four_activity_ldb, R.id.radio_group_five_activity_ldb}) {
            // Group two gets its first answer and the other groups their second; the server row
            // for this mix of answers is expected to hold sumNum 2.
            click(((RadioGroup) survey.findViewById(id)).getChildAt(id == R.id.radio_group_two_activity_ldb ? 0 : 1));
        }
        AppTest.settle(1000);
        click(survey.findViewById(R.id.tv_submit_activity_ldb));
        AppTest.waitUntil(survey::isFinishing);
        assertEquals("2", ServerState.str(AppTest.state().find("feverSurveys", "idCardNo", "110101201506123023"), "sumNum"));
        // Exactly one event was posted during the survey, with this title.
        assertEquals(Arrays.asList("流感调查表流感调查表成功"), events);
        EventBus.getDefault().unregister(this);

        // the area screen gets the result and goes on to the notice with the chosen campus
        assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
        // The shadow delivers the survey's result intent to the area screen, paired with the
        // request that started the survey.
        shadowOf(areas).receiveResult(request, Activity.RESULT_OK, shadowOf(survey).getResultIntent());
        AppointNoticeActivity notice = AppTest.next(AppointNoticeActivity.class);
        assertEquals("H001", ((HospAreaVo) notice.getIntent().getParcelableExtra("hospAreaVo")).code);
    }

    @Test
    public void withNoPatientChosenTheSurveyIsTheLoggedInUsers() {
        AppTest.loginAs("13800000000");
        // No patient is chosen in this test, and only one campus is offered.
        SelectHospAreaActivity areas = Screens.open(ARouter.getInstance().build("/common/SelectHospAreaActivity")
                .withParcelableArrayList("hospAreaList", new ArrayList<>(Arrays.asList(Screens.area("H001")))),
                SelectHospAreaActivity.class);
        click(Screens.row(areas.findViewById(R.id.recyclerview), "本部院区"));
        LdbActivity survey = AppTest.next(LdbActivity.class);
        for (int id : new int[]{R.id.radio_group_one_activity_ldb, R.id.radio_group_two_activity_ldb, R.id.radio_group_three_activity_ldb,
                R.id.radio_group_four_activity_ldb, R.id.radio_group_five_activity_ldb}) {
            click(((RadioGroup) survey.findViewById(id)).getChildAt(1));
        }
        AppTest.settle(1000);
        click(survey.findViewById(R.id.tv_submit_activity_ldb));
        AppTest.waitUntil(survey::isFinishing);
        JsonObject filled = AppTest.state().find("feverSurveys", "idCardNo", "110101198503074516");
        // The row is removed before the assertion, so the shared table loses it even if the name
        // check fails.
        AppTest.state().table("feverSurveys").remove(filled);
        assertEquals("张伟", ServerState.str(filled, "username"));
    }
}
