/*
 * Checks picking a family member for the next flow. A certified member with one card is taken at
 * once and cached under SelectedFamilyVo. In guardian mode a member aged 18 or younger is refused.
 * Each test logs in, opens the chooser and taps rows by name.
 */
package com.dallavan.family;

import static com.dallavan.family.FamilyUi.needRow;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.family.activity.ChangeFamilyActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.demo.mytooldemo.allbase.tool.SPTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeFamilyActivityTest {

    @Before
    public void routes() {
    }

    @Test
    public void picksACertifiedMemberWithHisOnlyCardForTheNextFlow() {
        AppTest.loginAs("13800000000");
        // Clears the cached pick, so the check below sees only what this tap writes.
        SPTool.getInstance().put("SelectedFamilyVo", "");
        ChangeFamilyActivity change = AppTest.open("/family/ChangeFamilyActivity", ChangeFamilyActivity.class);
        RecyclerView rv = FamilyUi.list(change);
        needRow(rv, "张伟").findViewById(R.id.family_group_layout).performClick();
        AppTest.waitUntil(change::isFinishing);
        String cached = SPTool.getInstance().getString("SelectedFamilyVo", "");
        // With his only card the pick needs no card dialog: the cache holds his name and card
        // number.
        assertTrue(cached, cached.contains("张伟") && cached.contains("0001001001"));
    }

    @Test
    public void refusesAGuardianOf18OrYounger() {
        AppTest.loginAs("13800000000");
        // The minor is made certified, so the refusal below can only come from her age.
        AppTest.state().find("contacts", "realname", "张小雨").addProperty("certificationValidityPeriod", "1");
        // Guardian mode, without card selection.
        ARouter.getInstance().build("/family/ChangeFamilyActivity").withBoolean("isSelectGuarder", true)
                .withBoolean("isNeedToSelectCard", false).navigation();
        ChangeFamilyActivity change = AppTest.next(ChangeFamilyActivity.class);
        RecyclerView rv = FamilyUi.list(change);
        needRow(rv, "张小雨").findViewById(R.id.family_group_layout).performClick();
        AppTest.waitUntil(() -> ShadowToast.showedToast("监护人需大于18周岁"));
        // After the refusal the chooser stays open, and an adult member is then accepted.
        assertFalse(change.isFinishing());
        needRow(rv, "张伟").findViewById(R.id.family_group_layout).performClick();
        AppTest.waitUntil(change::isFinishing);
    }
}
