/*
 * Checks the image-captcha step that comes before an SMS code is sent from the login screen. A
 * correct answer closes the dialog, sends the code and starts a countdown on the get-code button.
 * A wrong answer keeps the dialog open and leaves the button text as it was. Both tests click the
 * code indicator and type a mobile before asking for a code. They read the captcha the server
 * issued from its captchas map.
 */
package com.dallavan.common;

import static com.dallavan.common.CommonTesting.answerCaptcha;
import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.common.CommonTesting.toast;
import static com.dallavan.common.CommonTesting.type;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.open;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.state;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.account.activity.LoginActivity;
import com.dallavan.common.view.dialog.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GetVerifyCodeHelperTest {


    @Test
    public void sendsTheSmsCodeOnlyForTheRightImageCaptchaThenCountsDown() {
        LoginActivity login = open("/account/LoginActivity", LoginActivity.class);
        // The code indicator is clicked before the get-code button is used.
        click(login.findViewById(R.id.code_indicator_layout));
        type(login, R.id.mobile_edt, "13800000000");
        TextView getCode = login.findViewById(R.id.get_code_tv);
        // Removing any stored code first makes the wait below prove that a fresh code was sent for
        // this request.
        state().smsCodes.remove("13800000000");
        AlertDialog dialog = answerCaptcha(getCode, "13800000000");
        waitUntil(() -> state().smsCodes.containsKey("13800000000"));
        waitUntil(() -> "已成功发送短信".equals(toast()));
        assertFalse(dialog.isShowing());
        // The countdown text is a number followed by s, and while it runs the button is not
        // clickable.
        waitUntil(() -> getCode.getText().toString().matches("\\d+s"));
        assertFalse(getCode.isClickable());
    }

    @Test
    public void aWrongCaptchaIsRefusedAndANewPictureCanBeAskedFor() {
        LoginActivity login = open("/account/LoginActivity", LoginActivity.class);
        click(login.findViewById(R.id.code_indicator_layout));
        type(login, R.id.mobile_edt, "13800000000");
        state().captchas.remove("13800000000");
        click(login.findViewById(R.id.get_code_tv));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> state().captchas.containsKey("13800000000"));
        // The answer typed is built to differ from the real captcha: 1111 when the captcha is
        // 0000, and 0000 otherwise.
        String first = state().captchas.get("13800000000");
        ((EditText) dialog.getView(R.id.verify_code_edt)).setText(first.equals("0000") ? "1111" : "0000");
        click(dialog.getView(R.id.confirm_tv));
        waitUntil(() -> "图形验证码错误".equals(toast()));
        assertTrue(dialog.isShowing());
        assertEquals("获取验证码", ((TextView) login.findViewById(R.id.get_code_tv)).getText().toString());

        // Removing the captcha before the refresh click lets the wait confirm that the server
        // issued a new picture for the mobile.
        state().captchas.remove("13800000000");
        click(dialog.getView(R.id.refresh_tv));
        waitUntil(() -> state().captchas.containsKey("13800000000"));
    }
}
