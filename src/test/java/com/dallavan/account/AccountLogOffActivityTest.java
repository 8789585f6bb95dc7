/*
 * Robolectric test of account deletion. A newly added user logs in and goes through the log-off
 * screen, choosing one of the reasons the server supplies and confirming with an SMS code. The
 * test then checks that the app is logged out, the server has dropped the user and recorded the
 * reason, and the same credentials no longer log in.
 */
package com.dallavan.account;

import static com.dallavan.common.CommonTesting.addUser;
import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.common.CommonTesting.requestSmsCode;
import static com.dallavan.common.CommonTesting.toast;
import static com.dallavan.common.CommonTesting.type;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.open;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.state;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dallavan.account.activity.AccountLogOffActivity;
import com.dallavan.account.activity.LoginActivity;
import com.dallavan.common.LocalData;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountLogOffActivityTest {


    @Test
    public void deletesTheAccountWithTheChosenReasonAndItCanNoLongerLogIn() {
        // Each account test uses its own 139 number, so this user stays apart from the 13800000000
        // account the login tests use.
        addUser("13900000501", "Pass1234");
        loginAs("13900000501");
        AccountLogOffActivity logoff = open("/account/AccountLogoffActivity", AccountLogOffActivity.class);
        View nextBtn = logoff.findViewById(R.id.next_step_btn);
        click(nextBtn);
        // 2: the reasons of the server's dictionary, the next step waits for one
        RadioGroup reasons = logoff.findViewById(R.id.logoff_reason_rg);
        waitUntil(() -> reasons.getChildCount() == 4);
        // After the reasons load, the next button stays unclickable until one of them is chosen.
        assertFalse(nextBtn.isClickable());
        click(reasons.getChildAt(2));
        // Index 2 is the third reason; the server must later store this same text as the
        // cancellation reason.
        assertEquals("担心个人信息安全", ((RadioButton) reasons.getChildAt(2)).getText().toString());
        click(nextBtn);
        // 3: the SMS code sent to the login mobile
        type(logoff, R.id.verify_code_edt, requestSmsCode(logoff.findViewById(R.id.verify_code_btn), "13900000501"));
        click(nextBtn);

        LoginActivity login = next(LoginActivity.class);
        assertEquals("注销成功", toast());
        assertFalse(LocalData.isLogin());
        assertNull(state().userByMobile("13900000501"));
        // The newest row of cancelledAccounts is taken as the record of this deletion.
        JsonObject record = state().table("cancelledAccounts").get(state().table("cancelledAccounts").size() - 1);
        assertEquals("担心个人信息安全", record.get("reason").getAsString());

        type(login, R.id.mobile_edt, "13900000501");
        type(login, R.id.pwd_edt, "Pass1234");
        click(login.findViewById(R.id.login_tv));
        // The password is no longer what fails: the mobile itself is reported as unregistered.
        waitUntil(() -> "该手机号未注册".equals(toast()));
        assertFalse(LocalData.isLogin());
    }
}
