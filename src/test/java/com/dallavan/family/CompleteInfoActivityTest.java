/*
 * Completes the user's own missing ID details. The test blanks the ID number and birth date of the
 * stored login user and opens the completion screen. It waits for the server's detail to fill the
 * fields, then saves after confirming. It checks that the values are stored locally and that
 * certification opens next.
 */
package com.dallavan.family;

import static com.dallavan.family.FamilyUi.clickInDialog;
import static com.dallavan.family.FamilyUi.save;
import static com.dallavan.family.FamilyUi.text;
import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.family.activity.CertificateActivity;
import com.dallavan.family.activity.CompleteInfoActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompleteInfoActivityTest {

    @Before
    public void routes() {
    }

    @Test
    public void completesOwnInfoFromTheServersDetailAndKeepsItLocally() {
        LoginUserVo user = AppTest.loginAs("13800000000");
        // Blanking both fields and storing the user puts the screen in the state it is opened for.
        user.idcard = "";
        user.birthdate = "";
        LocalData.setLoginUser(user);
        // as CheckLoginUtil opens it when the ID number is missing
        ARouter.getInstance().build("/family/CompleteInfoActivity").withBoolean("isCanModify", true).navigation();
        CompleteInfoActivity complete = AppTest.next(CompleteInfoActivity.class);
        // The fields are filled asynchronously from the server, so the test waits for the ID
        // number.
        AppTest.waitUntil(() -> "110101198503074516".equals(text(complete, R.id.certificate_num_edt)));
        assertEquals("1985-03-07", text(complete, R.id.birthday_tv));
        assertEquals("男", text(complete, R.id.sex_tv));

        save(complete);
        // Saving asks for confirmation first. Only after confirming are the ID and birth date
        // written to the local login user.
        clickInDialog(com.dallavan.baselib.R.id.positive_tv);
        assertEquals("110101198503074516", LocalData.getLoginUser().idcard);
        assertEquals("1985-03-07", LocalData.getLoginUser().birthdate);
        // then the own file at the hospital is looked up: it has one, so certification opens
        AppTest.next(CertificateActivity.class);
    }
}
