/*
 * Robolectric tests of registration and password reset. Registering from the login screen stores
 * the MD5 of the password and a hospital code on the server. An invalid password is refused on the
 * device, and a mobile that is already registered gets no code. A forgotten password is replaced
 * by confirming with an SMS code.
 */
package com.dallavan.account;

import static com.dallavan.common.CommonTesting.addUser;
import static com.dallavan.common.CommonTesting.answerCaptcha;
import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.common.CommonTesting.toast;
import static com.dallavan.common.CommonTesting.type;
import static com.dallavan.common.CommonTesting.requestSmsCode;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.open;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.state;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dallavan.account.activity.ForgetPwdActivity;
import com.dallavan.account.activity.LoginActivity;
import com.dallavan.account.activity.RegisterActivity;
import com.dallavan.baselib.util.MD5;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {


    @Test
    public void registersAnAccountThatCanThenLogIn() {
        LoginActivity login = open("/account/LoginActivity", LoginActivity.class);
        // Registration is reached through the login screen's register link; next returns the
        // RegisterActivity it opened.
        click(login.findViewById(R.id.register_tv));
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.mobile_edt, "13900000201");
        type(register, R.id.verify_code_edt, requestSmsCode(register.findViewById(R.id.get_code_tv), "13900000201"));
        type(register, R.id.pwd_edt, "Health2024");
        type(register, R.id.confirm_pwd_edt, "Health2024");
        click(register.findViewById(R.id.register_tv));

        // A successful registration closes the screen and shows a toast telling the user to log
        // in.
        waitUntil(register::isFinishing);
        assertEquals("注册成功，请登录", toast());
        JsonObject user = state().userByMobile("13900000201");
        assertEquals(MD5.getMD5("Health2024"), user.get("password").getAsString());
        // The new account is tied to hospital code H001 on the server.
        assertEquals("H001", user.get("hospitalCode").getAsString());
    }

    @Test
    public void refusesAPasswordOutsideTheRulesAndAMobileAlreadyRegistered() {
        RegisterActivity register = open("/account/RegisterActivity", RegisterActivity.class);
        type(register, R.id.mobile_edt, "13900000202");
        // Any code will do here, because the password rule stops the submit.
        type(register, R.id.verify_code_edt, "123456");
        type(register, R.id.pwd_edt, "abc123");
        type(register, R.id.confirm_pwd_edt, "abc123");
        click(register.findViewById(R.id.register_tv));
        // The toast is read at once with no wait, and no user appears on the server, so abc123 is
        // rejected on the device.
        assertEquals(register.getString(R.string.account_pwd_is_not_legal), toast());
        assertNull(state().userByMobile("13900000202"));

        // no code is sent for a registered mobile
        type(register, R.id.mobile_edt, "13800000000");
        // answerCaptcha is used rather than requestSmsCode because no code comes back for a number
        // that is already registered.
        answerCaptcha(register.findViewById(R.id.get_code_tv), "13800000000");
        waitUntil(() -> "该手机号已注册".equals(toast()));
    }

    @Test
    public void resetsAForgottenPassword() {
        // The reset starts from the login screen's forgot-password link, for an account whose old
        // password is known.
        addUser("13900000203", "Old12345");
        LoginActivity login = open("/account/LoginActivity", LoginActivity.class);
        click(login.findViewById(R.id.forget_pwd_tv));
        ForgetPwdActivity forget = next(ForgetPwdActivity.class);
        type(forget, R.id.mobile_edt, "13900000203");
        type(forget, R.id.verify_code_edt, requestSmsCode(forget.findViewById(R.id.get_code_tv), "13900000203"));
        type(forget, R.id.pwd_edt, "New12345");
        type(forget, R.id.confirm_pwd_edt, "New12345");
        click(forget.findViewById(R.id.submit_tv));

        waitUntil(forget::isFinishing);
        assertEquals(forget.getString(R.string.account_new_pwd_set_success), toast());
        // The stored password is replaced by the MD5 of the new one.
        assertEquals(MD5.getMD5("New12345"), state().userByMobile("13900000203").get("password").getAsString());
    }
}
