/*
 * Robolectric tests of changing the login mobile. The user proves the old number by SMS code, then
 * enters the new number and proves it too; the account moves to the new number and the app logs
 * out. Proving by ID number instead refuses a wrong ID and leaves the account unchanged.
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
import android.widget.EditText;

import com.dallavan.account.activity.LoginActivity;
import com.dallavan.account.activity.ModifyMobileActivity;
import com.dallavan.common.LocalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModifyMobileActivityTest {


    @Test
    public void changesTheLoginMobileInThreeSteps() {
        addUser("13900000401", "Pass1234");
        loginAs("13900000401");
        ModifyMobileActivity modify = open("/account/ModifyMobileActivity", ModifyMobileActivity.class);
        // The same mobile field holds the old number in step 2 and the new number in step 3.
        EditText mobile = modify.findViewById(R.id.mobile_edt);

        // 1: by SMS code to the number on file
        click(modify.findViewById(R.id.verify_by_code_rtv));
        // Choosing code verification shows the step 2 layout, and the test waits for it before
        // reading the field.
        waitUntil(() -> modify.findViewById(R.id.step_layout_02).getVisibility() == View.VISIBLE);
        assertEquals("13900000401", mobile.getText().toString());
        // In step 2 the field is filled with the number on file and cannot be edited.
        assertFalse(mobile.isFocusable());
        // 2: the code proves the old number
        type(modify, R.id.verify_code_edt, requestSmsCode(modify.findViewById(R.id.get_code_tv), "13900000401"));
        click(modify.findViewById(R.id.next_tv));
        // Once the old number is proved, the field is cleared and made editable for the new
        // number.
        waitUntil(() -> mobile.getText().length() == 0 && mobile.isFocusable());
        // 3: the new number with its own code
        mobile.setText("13900000402");
        type(modify, R.id.verify_code_edt, requestSmsCode(modify.findViewById(R.id.get_code_tv), "13900000402"));
        click(modify.findViewById(R.id.next_tv));

        // After the change the app goes to the login screen with a toast and no session.
        next(LoginActivity.class);
        assertEquals("手机号更改成功，请重新登录", toast());
        assertFalse(LocalData.isLogin());
        // The server moved the account: the old number finds nothing, and the new one finds the
        // same record with its realname kept.
        assertNull(state().userByMobile("13900000401"));
        assertEquals("测试用户", state().userByMobile("13900000402").get("realname").getAsString());
    }

    @Test
    public void theNewMobileNeedsTheOldOneProvedFirst() {
        addUser("13900000403", "Pass1234");
        loginAs("13900000403");
        ModifyMobileActivity modify = open("/account/ModifyMobileActivity", ModifyMobileActivity.class);
        // by ID number: a wrong one is refused and the screen stays at step 2
        click(modify.findViewById(R.id.verify_by_certification_rtv));
        waitUntil(() -> modify.findViewById(R.id.step_layout_02).getVisibility() == View.VISIBLE);
        // An 18-digit ID number that does not match this account, typed into the same code field.
        type(modify, R.id.verify_code_edt, "110101199003079999");
        click(modify.findViewById(R.id.next_tv));
        waitUntil(() -> "证件号码与账号不一致".equals(toast()));
        assertEquals("13900000403", ((EditText) modify.findViewById(R.id.mobile_edt)).getText().toString());
        // Gson's get returns null for an absent key, so this asserts that the refused check set no
        // mobileVerified flag on the server.
        assertEquals(null, state().userByMobile("13900000403").get("mobileVerified"));
    }
}
