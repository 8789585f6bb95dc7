/*
 * Checks what a screen of the common base does when an auth request comes back with an
 * account-conflict verdict or a weak-password flag. Each test seeds an account in the server state
 * and logs in with it. It then opens the dictionary screen to trigger an auth call and waits for
 * the CustomDialog the verdict brings up. It clicks one of the dialog's buttons and checks where
 * the app goes and what it keeps.
 */
package com.dallavan.common;

import static com.dallavan.common.CommonTesting.addUser;
import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.state;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.account.activity.LoginActivity;
import com.dallavan.account.activity.ModifyPwdActivity;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.activity.common.CommonDictionaryActivity;
import com.demo.mytooldemo.allbase.tool.SPTool;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What every screen of the common base does when the server ends the session or finds the password weak. */
@RunWith(RobolectricTestRunner.class)
public class BaseLogoutActivityTest {


    /** A screen that asks an auth/ endpoint (the express companies of the user's hospital). */
    private static CommonDictionaryActivity openAuthScreen() {
        // Navigation goes through ARouter as the app does, and next then takes the activity that
        // was started, so the build call must come first.
        ARouter.getInstance().build("/common/DictionaryActivity").withString("dictionaryId", "expressCompany").navigation();
        return next(CommonDictionaryActivity.class);
    }

    private static Dialog shownDialog() {
        // Polls until the newest dialog is a CustomDialog and is showing, so that a dialog left
        // from an earlier step, or one not yet shown, is never returned.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aLoginElsewhereLogsThisAppOutToTheLoginScreen() {
        JsonObject user = addUser("13900000601", "Pass1234");
        loginAs("13900000601");
        // A second login for the same account makes the token this app holds out of date, and the
        // test expects the conflict message on the next auth call.
        state().login(user);// the same account logs in on another phone
        openAuthScreen();
        Dialog dialog = shownDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_account_conflict),
                ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());

        // After the exit button the app has to land on LoginActivity, with the login state and the
        // stored token both cleared.
        click(dialog.findViewById(R.id.positive_tv));// 退出
        next(LoginActivity.class);
        assertFalse(LocalData.isLogin());
        assertEquals("", SPTool.getInstance().getString("token"));
    }

    @Test
    public void aWeakPasswordIsRemindedUntilTheUserSaysNotAgain() {
        // addUser returns the very row it stored in the users table, so setting pwdRemind here
        // flags the account on the server before login.
        addUser("13900000602", "Pass1234").addProperty("pwdRemind", true);
        loginAs("13900000602");
        openAuthScreen();
        Dialog dialog = shownDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_account_need_modify_password),
                ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
        click(dialog.findViewById(R.id.negative_tv));// 取消: don't remind again
        // The cancel button must reach the server, so the wait is on the stored row's pwdRemind
        // turning false, not merely on the dialog closing.
        waitUntil(() -> !state().userByMobile("13900000602").get("pwdRemind").getAsBoolean());

        // reminded again at a new login: "确定" leads to the password screen
        state().userByMobile("13900000602").addProperty("pwdRemind", true);
        // A fresh loginAs starts a new session, so the reminder set true again on the stored row
        // is shown once more.
        loginAs("13900000602");
        openAuthScreen();
        click(shownDialog().findViewById(R.id.positive_tv));
        next(ModifyPwdActivity.class);
    }
}
