/*
 * Robolectric tests of the login screen. Most use the account 13800000000, which logs in with
 * password 123456 as 张伟 with id 1, and one adds its own account. The tests cover password login
 * after a refused attempt, SMS code login, going on to the screen a route guard stopped, and the
 * lock after too many wrong passwords.
 */
package com.dallavan.account;

import static com.dallavan.common.CommonTesting.addUser;
import static com.dallavan.common.CommonTesting.requestSmsCode;
import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.common.CommonTesting.type;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.open;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.settle;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.state;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.account.activity.AccountSettingActivity;
import com.dallavan.account.activity.LoginActivity;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.LocalData;
import com.demo.mytooldemo.allbase.tool.SPTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {


    /**
     * Reads the message text of a CustomDialog from its content_tv view.
     */
    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString();
    }

    /** After a login the server knows the user by the token and sn the app keeps. */
    private static int loggedInUserId() {
        // Looks the user up by the token and sn the app stored and returns its id, so 1 means the
        // session belongs to the 13800000000 account.
        return state().userByToken(SPTool.getInstance().getString("token"), SPTool.getInstance().getString("sn")).get("id").getAsInt();
    }

    @Test
    public void logsInWithMobileAndPasswordAndIsRefusedWithAWrongOne() {
        LoginActivity login = open("/account/LoginActivity", LoginActivity.class);
        type(login, R.id.mobile_edt, "13800000000");
        type(login, R.id.pwd_edt, "654321");
        click(login.findViewById(R.id.login_tv));
        // A wrong password shows a CustomDialog rather than a toast, and the test waits for it
        // because the reply arrives later.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).startsWith("密码错误"));
        assertFalse(LocalData.isLogin());

        click(ShadowDialog.getLatestDialog().findViewById(R.id.negative_tv));// 重试
        settle(1100);
        type(login, R.id.pwd_edt, "123456");
        click(login.findViewById(R.id.login_tv));
        // A successful login closes the screen, and the stored user is the one the server knows by
        // id 1.
        waitUntil(login::isFinishing);
        assertTrue(LocalData.isLogin());
        assertEquals("张伟", LocalData.getLoginUser().realname);
        assertEquals(1, loggedInUserId());
    }

    @Test
    public void logsInWithTheSmsCodeSentToTheMobile() {
        LoginActivity login = open("/account/LoginActivity", LoginActivity.class);
        // Switches to code login; the same pwd_edt field then takes the SMS code instead of a
        // password.
        click(login.findViewById(R.id.code_indicator_layout));
        type(login, R.id.mobile_edt, "13800000000");
        String code = requestSmsCode(login.findViewById(R.id.get_code_tv), "13800000000");

        type(login, R.id.pwd_edt, code);
        click(login.findViewById(R.id.login_tv));
        waitUntil(login::isFinishing);
        // Code login stores the mobile it was made with.
        assertEquals("13800000000", LocalData.getLoginMobile());
        assertEquals(1, loggedInUserId());
    }

    @Test
    public void goesOnToTheScreenTheGuardStoppedAfterTheLogin() {
        // The login is opened as a guard would open it, with the blocked path in AROUTER_PATH and
        // its extras in AROUTER_BUNDLE.
        Bundle extras = new Bundle();
        extras.putString("from", "guard");
        ARouter.getInstance().build("/account/LoginActivity")
                .withString("AROUTER_PATH", "/account/AccountSettingActivity")
                .withBundle("AROUTER_BUNDLE", extras)
                .navigation();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.mobile_edt, "13800000000");
        type(login, R.id.pwd_edt, "123456");
        click(login.findViewById(R.id.login_tv));

        // After success the login forwards to the stored path and carries the original extras,
        // here from=guard.
        AccountSettingActivity setting = next(AccountSettingActivity.class);
        assertEquals("guard", setting.getIntent().getStringExtra("from"));
        assertEquals("13800000000", ((TextView) setting.findViewById(R.id.mobile_tv)).getText().toString());
    }

    @Test
    public void tooManyWrongPasswordsLockThePasswordLogin() {
        // Four earlier errors are set on the account beforehand, so the single wrong attempt below
        // is enough to lock password login.
        addUser("13900000101", "Right1234").addProperty("pwdErrors", 4);
        LoginActivity login = open("/account/LoginActivity", LoginActivity.class);
        type(login, R.id.mobile_edt, "13900000101");
        type(login, R.id.pwd_edt, "Wrong1234");
        click(login.findViewById(R.id.login_tv));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.negative_tv));// 验证码登录
        // The pwd_edt hint now asks for a verification code, which shows that the dialog's
        // negative button switched the form to code login.
        assertEquals(login.getString(R.string.common_input_verify_code_please), ((TextView) login.findViewById(R.id.pwd_edt)).getHint().toString());

        // the right password is refused too while locked
        click(login.findViewById(R.id.pwd_indicator_layout));
        settle(1100);
        type(login, R.id.pwd_edt, "Right1234");
        click(login.findViewById(R.id.login_tv));
        // Also waiting for isShowing tells the new lock dialog apart from the earlier
        // CustomDialog, which was already closed.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).startsWith("密码错误次数过多"));
        assertFalse(LocalData.isLogin());
    }
}
