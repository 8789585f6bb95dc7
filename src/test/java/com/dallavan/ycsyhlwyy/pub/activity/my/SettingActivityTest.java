/*
 * Tests the settings page. The reminder switch is checked through LocalData. Withdrawing the
 * privacy authorisation is checked by the missing US_privacy_protect key on the server. Logging
 * out must clear the local login, remove the server session, open LoginActivity and finish the
 * page. setUp keeps a deep copy of the user's signs and tearDown puts it back, because the test
 * withdraws a sign.
 */
package com.dallavan.ycsyhlwyy.pub.activity.my;

import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.open;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.state;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.dallavan.account.activity.LoginActivity;
import com.dallavan.common.LocalData;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.Shell;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Snapshot of the user's signs taken before the test, restored afterwards.
     */
    private JsonObject mSigns;

    @Before
    public void setUp() throws ReflectiveOperationException {
        Shell.freshApp();
        // deepCopy matters because the live signs object is changed in place when the
        // authorisation is withdrawn; a plain reference would restore the changed object.
        mSigns = state().userByMobile("13800000000").getAsJsonObject("signs").deepCopy();
    }

    @After
    public void tearDown() {
        state().userByMobile("13800000000").add("signs", mSigns);
    }

    /** The reminder switch is kept on the phone, the privacy authorisation on the server; logging out ends the session. */
    @Test
    public void switchesRemindersAndPrivacyThenLogsOut() {
        String token = loginAs("13800000000").token;
        SettingActivity setting = open("/app/SettingActivity", SettingActivity.class);
        ImageView privacy = setting.findViewById(R.id.personal_protected_agreement_iv);
        // getCreatedFromResId names the resource the shown drawable came from, so the wait ends
        // once the signed state has been loaded and drawn.
        waitUntil(() -> shadowOf(privacy.getDrawable()).getCreatedFromResId() == R.drawable.app_btn_on);// signed the current version

        click(setting.findViewById(R.id.remind_iv));
        // One click reads false, so reminders start on for this user.
        assertFalse(LocalData.isRemindMsg());

        click(privacy);// withdraw the authorisation
        waitUntil(() -> shadowOf(privacy.getDrawable()).getCreatedFromResId() == R.drawable.app_btn_off);
        // Withdrawing removes the key from the server's signs rather than setting it false.
        assertFalse(state().userByMobile("13800000000").getAsJsonObject("signs").has("US_privacy_protect"));

        click(setting.findViewById(R.id.exit_tv));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive_tv));
        next(LoginActivity.class);
        assertFalse(LocalData.isLogin());
        // The token returned by login must be gone from the server's sessions, not just from the
        // phone.
        assertFalse(state().sessions.containsKey(token));
        assertTrue(setting.isFinishing());
    }
}
