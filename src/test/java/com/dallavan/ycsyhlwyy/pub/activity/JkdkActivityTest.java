/*
 * Tests the health check-in form against the test server's healthSigns table. For a user with
 * history, the form is prefilled from the last check-in and saving adds a row dated today. For a
 * new user, saving is refused with a toast naming the first missing answer until every question,
 * contact history included, is answered. tearDown removes every row created today, so reruns on
 * the same day start from the same table.
 */
package com.dallavan.ycsyhlwyy.pub.activity;

import static com.dallavan.common.CommonTesting.addUser;
import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.common.CommonTesting.toast;
import static com.dallavan.common.CommonTesting.type;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.open;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.settle;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.dallavan.common.activity.StandardDialogActivity;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.Shell;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class JkdkActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        Shell.freshApp();
    }

    @After
    public void tearDown() {
        // Rows match when createTime starts with today's ISO date (yyyy-MM-dd), so any row saved
        // today is removed, not only this test's.
        state().table("healthSigns").removeIf(h -> h.get("createTime").getAsString().startsWith(LocalDate.now().toString()));
    }

    /** The form is filled from the last check-in; saving it records today's. */
    @Test
    public void prefillsFromTheLastCheckInAndSavesToday() {
        loginAs("13800000000");
        JkdkActivity jkdk = open("/app/JkdkActivity", JkdkActivity.class);
        // Gives the request that fills the form 300 ms to land before fields are read.
        settle(300);
        assertEquals("张伟", ((EditText) jkdk.findViewById(R.id.et_name_activity_dzjkk)).getText().toString());
        // The selected image reflects an answer carried over from the previous check-in, not a
        // default.
        assertTrue(jkdk.findViewById(R.id.iv_jcs_w_activity_dzjkk).isSelected());

        click(Shell.text(jkdk.getWindow().getDecorView(), "保存"));
        assertEquals("健康打卡成功", next(StandardDialogActivity.class).getIntent().getBundleExtra("Bundle").getString("content"));
        // get(0) throws if saving created no row for uid 1 today, so this line also checks that
        // the save reached the server.
        JsonObject today = state().where("healthSigns", h -> h.get("uid").getAsInt() == 1
                && h.get("createTime").getAsString().startsWith(LocalDate.now().toString())).get(0);
        // The saved temperature answer is the prefilled one, since the test never touched that
        // question.
        assertEquals("<37.3度", today.get("isHealthTemperature").getAsString());
    }

    /** A first check-in: each question must be answered, the contact question too, before it is saved. */
    @Test
    public void everyQuestionMustBeAnsweredBeforeSaving() {
        JsonObject user = addUser("13900000401", "Pass1234");
        loginAs("13900000401");
        JkdkActivity jkdk = open("/app/JkdkActivity", JkdkActivity.class);
        settle(300);
        View save = Shell.text(jkdk.getWindow().getDecorView(), "保存");
        // With the form empty, the first check hit is the name, so its toast comes first.
        click(save);
        assertEquals("请输入姓名", toast());

        type(jkdk, R.id.et_name_activity_dzjkk, "测试用户");
        type(jkdk, R.id.et_sex_activity_dzjkk, "女");
        type(jkdk, R.id.et_age_activity_dzjkk, "30");
        type(jkdk, R.id.et_idcard_activity_dzjkk, "110101199003071234");
        type(jkdk, R.id.et_phone_activity_dzjkk, "13900000401");
        // One option is clicked for each question except contact history, so that is the only
        // answer left and its toast must follow.
        for (int id : new int[]{R.id.ll_root_zz_w_activity_dzjkk, R.id.ll_root_tw_x37_activity_dzjkk, R.id.ll_root_wc_f_activity_dzjkk,
                R.id.ll_root_jkm_ls_activity_dzjkk, R.id.ll_root_xcm_ls_activity_dzjkk, R.id.ll_root_ym_1_s_activity_dzjkk,
                R.id.ll_root_ym_2_s_activity_dzjkk, R.id.ll_root_hs_s_activity_dzjkk, R.id.ll_root_lxb_w_activity_dzjkk}) {
            click(jkdk.findViewById(id));
        }
        click(save);
        assertEquals("请选择接触史", toast());

        click(jkdk.findViewById(R.id.ll_root_jcs_w_activity_dzjkk));
        click(save);
        assertEquals("健康打卡成功", next(StandardDialogActivity.class).getIntent().getBundleExtra("Bundle").getString("content"));
        // The user is new, so exactly one row proves that the single successful save was recorded
        // once.
        assertEquals(1, state().where("healthSigns", h -> h.get("uid").getAsInt() == user.get("id").getAsInt()).size());
    }
}
