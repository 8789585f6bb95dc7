/*
 * Raises the privacy policy's version in the server state above the one the user signed, logs in,
 * and waits for the main screen to show the privacy dialog fragment. The two tests then agree or
 * decline through it. Agreeing must store version 2.0 in the user's server-side signs and remove
 * the dialog. Declining stores nothing and keeps the message tab unreachable while the dialog
 * comes back. tearDown restores version 1.0 and the signs copied before login, because both tests
 * change them.
 */
package com.dallavan.ycsyhlwyy.pub.fragment;

import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.state;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dallavan.common.BaseVariable;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.Shell;
import com.dallavan.ycsyhlwyy.pub.activity.MainTabActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A newer privacy policy than the one the user signed is put to them on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyProtectionFragmentTest {
    /**
     * The policy row of the server state, changed in place so the app reads the newer version.
     */
    private JsonObject mPolicy;
    /**
     * Deep copy of the user's signs taken before any test action, put back in tearDown.
     */
    private JsonObject mSigns;
    private MainTabActivity mMain;
    private PrivacyProtectionFragment mDialog;

    @Before
    public void setUp() throws ReflectiveOperationException {
        Shell.freshApp();
        mPolicy = state().find("textConfigs", "code", "US_privacy_protect");
        mPolicy.addProperty("versionNo", 2.0);// the user signed 1.0
        mSigns = loginSigns();
        loginAs("13800000000");
        mMain = Shell.mainTab();
        // The condition assigns mDialog as it looks the fragment up by tag, so the wait both finds
        // the dialog and keeps it for the tests.
        waitUntil(() -> (mDialog = (PrivacyProtectionFragment) mMain.getSupportFragmentManager().findFragmentByTag("privacyProtectionFragment")) != null);
        assertEquals("隐私政策", ((TextView) mDialog.getView().findViewById(R.id.aggreement_title_tv)).getText().toString());
    }

    @After
    public void tearDown() {
        mPolicy.addProperty("versionNo", 1.0);
        // Gson's add replaces a member of the same name, so the saved copy overwrites whatever
        // agreeing wrote.
        state().userByMobile("13800000000").add("signs", mSigns);
    }

    @Test
    public void agreeingSignsTheNewVersionOnTheServer() {
        click(mDialog.getView().findViewById(R.id.agree_tv));
        waitUntil(() -> BaseVariable.isAgreeNewestPrivacyProtection);
        // Read from a fresh copy of the server's signs, so it passes only if the app sent the
        // agreement, not just set the flag.
        assertEquals(2.0, loginSigns().get("US_privacy_protect").getAsDouble(), 0);
        waitUntil(() -> mMain.getSupportFragmentManager().findFragmentByTag("privacyProtectionFragment") == null);
    }

    /** Declining is saved too; the message tab then stays closed and asks again. */
    @Test
    public void decliningIsSavedAndKeepsTheMessageTabClosed() {
        click(mDialog.getView().findViewById(R.id.disagree_tv));
        waitUntil(() -> BaseVariable.isAgreePrivacyProtectionHandled);
        assertFalse(BaseVariable.isAgreeNewestPrivacyProtection);
        assertFalse(loginSigns().has("US_privacy_protect"));

        CommonTabLayout tabs = mMain.findViewById(R.id.tabLayout);
        // Child 1 of the tab strip's first child is the message tab; the current tab staying at 0
        // shows the switch was refused.
        click(((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1));// 消息
        assertEquals(0, tabs.getCurrentTab());
        waitUntil(() -> mMain.getSupportFragmentManager().findFragmentByTag("privacyProtectionFragment") != null);
        assertTrue(mMain.getSupportFragmentManager().findFragmentByTag("privacyProtectionFragment").isAdded());
    }

    private static JsonObject loginSigns() {
        // deepCopy returns a snapshot, so later changes to the server's live object don't alter
        // what a test compared.
        return state().userByMobile("13800000000").getAsJsonObject("signs").deepCopy();
    }
}
