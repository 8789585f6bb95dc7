/*
 * Saves the user's own entry the way online filing opens it: with the user's own FamilyVo,
 * editable, and flagged as coming from create-profile. The test makes the own contact uncertified,
 * changes the name, saves and checks the stored name, relation and birth date. Afterwards it
 * restores the name on the contact and on the user record, and sets the certified flag back,
 * because later tests share this server state.
 */
package com.dallavan.family;

import static com.dallavan.family.FamilyUi.save;
import static com.dallavan.family.FamilyUi.type;
import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.LocalData;
import com.dallavan.family.activity.FamilyInfoActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class FamilyInfoActivityTest {

    @Before
    public void routes() {
    }

    @Test
    public void savesTheUsersOwnEntryOpenedFromOnlineFiling() {
        AppTest.loginAs("13800000000");
        JsonObject self = AppTest.state().find("contacts", "id", "1");
        // An uncertified entry is one the form lets the user save; a certified one is not.
        self.addProperty("certificationValidityPeriod", "0");
        // as CreateProfileOnlineActivity's "补充信息" opens it for the user (no relation row)
        ARouter.getInstance().build("/family/FamilyInfoActivity").withParcelable("familyVo", LocalData.getSelfFamilyVo())
                .withBoolean("isCanModify", true).withBoolean("isFromCreateProfile", true).navigation();
        FamilyInfoActivity info = AppTest.next(FamilyInfoActivity.class);
        // The name contains a space so the check below shows the text is stored exactly as typed.
        type(info, R.id.name_edt, "张 伟");
        save(info);
        AppTest.waitUntil(info::isFinishing);
        assertEquals("张 伟", ServerState.str(self, "realname"));
        // The own entry has no relation row, yet it is stored with relation "0".
        assertEquals("0", ServerState.str(self, "relation"));
        // The form never sets the birth date, yet the row keeps it in the server's date-time form.
        assertEquals("1985-03-07 00:00:00", ServerState.str(self, "birthdate"));
        self.addProperty("realname", "张伟");
        self.addProperty("certificationValidityPeriod", "1");
        AppTest.state().userByMobile("13800000000").addProperty("realname", "张伟");
    }
}
