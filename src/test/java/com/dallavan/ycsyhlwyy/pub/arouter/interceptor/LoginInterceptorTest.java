/*
 * Navigates to /app/ZyServiceActivity three times through ARouter with a "from" argument. Logged
 * out, the navigation ends at LoginActivity with the original path and bundle. Logged in with an
 * empty ID card, it ends at CompleteInfoActivity. Logged in as a complete user, it reaches the
 * hub. go() performs one navigation and returns the intent of the activity it started.
 */
package com.dallavan.ycsyhlwyy.pub.arouter.interceptor;

import static com.dallavan.common.CommonTesting.addUser;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.ycsyhlwyy.pub.Shell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The routes RouterPath lists need a login, then a completed ID; the guard remembers where the user was going. */
@RunWith(RobolectricTestRunner.class)
public class LoginInterceptorTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        Shell.freshApp();
    }

    @Test
    public void guardedRoutesNeedALoginThenACompletedId() {
        Intent login = go();
        assertEquals("com.dallavan.account.activity.LoginActivity", login.getComponent().getClassName());
        assertEquals("/app/ZyServiceActivity", login.getStringExtra("AROUTER_PATH"));
        // The original "from" argument travels in AROUTER_BUNDLE, so the trip can resume with the
        // same arguments after login.
        assertEquals("7", login.getBundleExtra("AROUTER_BUNDLE").getString("from"));

        addUser("13900000412", "Pass1234");
        LoginUserVo user = loginAs("13900000412");
        // Only the locally stored user is blanked, through setLoginUser, and that stored copy is
        // what the guard's ID check sees here.
        user.idcard = "";
        LocalData.setLoginUser(user);
        Intent complete = go();
        assertEquals("com.dallavan.family.activity.CompleteInfoActivity", complete.getComponent().getClassName());
        assertEquals("/app/ZyServiceActivity", complete.getStringExtra("AROUTER_PATH"));

        // Logging in as the seeded user replaces the stored user that has the blank ID card.
        loginAs("13800000000");
        assertEquals("com.dallavan.ycsyhlwyy.pub.activity.ZyServiceActivity", go().getComponent().getClassName());
    }

    /**
     * Builds the guarded route with from=7, navigates through LoginNavCallback, and waits for the
     * started intent, which getNextStartedActivity removes from the queue.
     */
    private static Intent go() {
        ARouter.getInstance().build("/app/ZyServiceActivity").withString("from", "7")
                .navigation(RuntimeEnvironment.getApplication(), new LoginNavCallback());
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }
}
