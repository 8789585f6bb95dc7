/*
 * Robolectric tests of the account settings screens. The settings page shows the logged-in mobile
 * and opens the password and mobile screens. A password change is refused while the old password
 * is wrong and is stored on the server once the old one is right.
 */
package com.dallavan.account;

import static com.dallavan.common.CommonTesting.addUser;
import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.common.CommonTesting.toast;
import static com.dallavan.common.CommonTesting.type;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.open;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.settle;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.state;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.dallavan.account.activity.AccountSettingActivity;
import com.dallavan.account.activity.ModifyMobileActivity;
import com.dallavan.account.activity.ModifyPwdActivity;
import com.dallavan.baselib.util.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingActivityTest {


    @Test
    public void showsTheLoginMobileAndLeadsToThePasswordAndMobileScreens() {
        addUser("13900000301", "Pass1234");
        loginAs("13900000301");
        AccountSettingActivity setting = open("/account/AccountSettingActivity", AccountSettingActivity.class);
        // The mobile shown comes from the login made by loginAs just above.
        assertEquals("13900000301", ((TextView) setting.findViewById(R.id.mobile_tv)).getText().toString());

        click(setting.findViewById(R.id.modify_pwd_layout));
        // next picks up the started ModifyPwdActivity, and the settings page takes the following
        // click because it stays open.
        next(ModifyPwdActivity.class);
        click(setting.findViewById(R.id.modify_mobile_layout));
        next(ModifyMobileActivity.class);
    }

    @Test
    public void changesThePasswordAfterCheckingTheOldOne() {
        addUser("13900000302", "Pass1234");
        loginAs("13900000302");
        ModifyPwdActivity modify = open("/account/ModifyPwdActivity", ModifyPwdActivity.class);
        type(modify, R.id.old_pwd_edt, "Wrong1234");
        type(modify, R.id.new_pwd_edt, "Better2024");
        type(modify, R.id.confirm_pwd_edt, "Better2024");
        click(modify.findViewById(R.id.submit_tv));
        // A wrong old password only shows an error toast and leaves the screen open for a retry.
        waitUntil(() -> "原密码错误".equals(toast()));
        assertFalse(modify.isFinishing());

        // Lets 1100 ms pass before resubmitting, the same pause the other retry paths in these
        // tests use.
        settle(1100);
        // Only the old password is retyped; the new and confirm fields still hold Better2024 from
        // the first try.
        type(modify, R.id.old_pwd_edt, "Pass1234");
        click(modify.findViewById(R.id.submit_tv));
        waitUntil(modify::isFinishing);
        assertEquals("修改成功", toast());
        // The server keeps the MD5 of the password, so the check compares against MD5.getMD5 of
        // the new one.
        assertEquals(MD5.getMD5("Better2024"), state().userByMobile("13900000302").get("password").getAsString());
    }
}
