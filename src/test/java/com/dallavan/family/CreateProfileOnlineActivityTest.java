/*
 * Files a child online from the family list in Robolectric. It logs in, adds an uncertified child
 * through FamilyUi.member, opens the list and taps the child's certificate action. It accepts the
 * dialog offered for a member with no hospital file and fills CreateProfileOnlineActivity through
 * the image-code and SMS steps. It then checks the server state and deletes both rows it caused,
 * because every later test reads the same tables.
 */
package com.dallavan.family;

import static com.dallavan.family.FamilyUi.clickInDialog;
import static com.dallavan.family.FamilyUi.dialogText;
import static com.dallavan.family.FamilyUi.needRow;
import static com.dallavan.family.FamilyUi.smsCode;
import static com.dallavan.family.FamilyUi.text;
import static com.dallavan.family.FamilyUi.type;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.family.activity.CreateProfileOnlineActivity;
import com.dallavan.family.activity.MyFamilyListActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class CreateProfileOnlineActivityTest {

    @Before
    public void routes() {
    }

    @Test
    public void filesAChildUnderSixOnlineWithTheUserAsGuardian() {
        AppTest.loginAs("13800000000");
        // A 2022 birth date keeps the child under six, which is the case this test covers. The
        // character at index 16 of the ID is 3, which is odd, so member stores sexcode 1.
        JsonObject son = FamilyUi.member("张小宝", "110101202205200034", "2022-05-20", "3");
        MyFamilyListActivity list = AppTest.open("/family/MyFamilyListActivity", MyFamilyListActivity.class);
        RecyclerView rv = FamilyUi.list(list);

        // no file at the hospital: filing online is offered
        needRow(rv, "张小宝").findViewById(R.id.certificate_tv).performClick();
        assertEquals("未查询到张小宝在本院的就诊档案，是否在线建档？", dialogText());
        clickInDialog(com.dallavan.baselib.R.id.positive_tv);
        CreateProfileOnlineActivity create = AppTest.next(CreateProfileOnlineActivity.class);
        // For this child the screen must show the guardian block, already filled with the
        // logged-in user's name.
        assertEquals(View.VISIBLE, create.findViewById(R.id.guarder_layout).getVisibility());
        assertEquals("张伟", text(create, R.id.guarder_name_tv));

        // The code button first raises the image-code dialog. smsCode answers it from the server's
        // captcha map and returns the SMS code then sent to that mobile, and that code goes into
        // the form.
        create.findViewById(R.id.get_vertify_code_btn).performClick();
        type(create, R.id.verify_code_edt, smsCode("13800000000"));
        create.findViewById(R.id.confirm_tv).performClick();
        // The activity finishes only once the submission is done, so the server rows are read
        // after this wait.
        AppTest.waitUntil(create::isFinishing);
        JsonObject file = AppTest.state().find("hisPatients", "idcard", "110101202205200034");
        assertEquals("张伟", ServerState.str(file, "guardianName"));
        assertEquals("110101198503074516", ServerState.str(file, "guardianCardNumber"));
        // Filing also marks the seeded contact certified. This is read from the JsonObject that
        // member returned, which is the row in the contacts table.
        assertEquals("1", ServerState.str(son, "certificationValidityPeriod"));
        AppTest.state().table("contacts").remove(son);
        AppTest.state().table("hisPatients").remove(file);
    }
}
