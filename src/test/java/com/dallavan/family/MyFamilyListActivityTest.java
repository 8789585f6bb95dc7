/*
 * Runs one full pass on the family list: it lists the user's members, adds one, edits him and
 * deletes him. The row count read from the server at the start is the baseline that the tip text
 * and the adapter are checked against at each step. Adding goes through AddFamilyActivity and
 * CertificateActivity, and editing and deleting go through FamilyInfoActivity. Each step is
 * confirmed both on screen and in the server's contacts table, and the list activity stays open
 * behind the others the whole time.
 */
package com.dallavan.family;

import static com.dallavan.family.FamilyUi.clickInDialog;
import static com.dallavan.family.FamilyUi.dialogText;
import static com.dallavan.family.FamilyUi.needRow;
import static com.dallavan.family.FamilyUi.pick;
import static com.dallavan.family.FamilyUi.row;
import static com.dallavan.family.FamilyUi.save;
import static com.dallavan.family.FamilyUi.text;
import static com.dallavan.family.FamilyUi.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.family.activity.AddFamilyActivity;
import com.dallavan.family.activity.CertificateActivity;
import com.dallavan.family.activity.FamilyInfoActivity;
import com.dallavan.family.activity.MyFamilyListActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class MyFamilyListActivityTest {

    @Before
    public void routes() {
    }

    /**
     * Selects contacts with uid 1, the same owner that FamilyUi.member writes.
     */
    static List<JsonObject> contacts() {
        return AppTest.state().where("contacts", c -> ServerState.num(c, "uid") == 1);
    }

    @Test
    public void listsTheMembersAndAddsEditsAndDeletesOne() {
        AppTest.loginAs("13800000000");
        int count = contacts().size();
        MyFamilyListActivity list = AppTest.open("/family/MyFamilyListActivity", MyFamilyListActivity.class);
        RecyclerView rv = FamilyUi.list(list);
        // FamilyUi.list only waits for at least one row, so this waits until the adapter holds
        // every member.
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == count);
        // The tip assumes a limit of six members: with 2 members it reads "已经添加2人，还能添加4人".
        assertEquals("已经添加" + count + "人，还能添加" + (6 - count) + "人", text(list, R.id.tips_tv));
        needRow(rv, "张伟");

        // add: the ID number fills birthday and sex when the field is left
        list.findViewById(R.id.add_family_layout).performClick();
        AddFamilyActivity add = AppTest.next(AddFamilyActivity.class);
        type(add, R.id.name_edt, "张建华");
        add.findViewById(R.id.relation_layout).performClick();
        // Index 0 is the first relation in the picker, and the new row is later expected to carry
        // relation "1".
        pick(0);
        EditText idcard = add.findViewById(R.id.certificate_num_edt);
        idcard.setText("110101195804120017");
        // setText does not move focus, so the focus listener is called directly with false to act
        // as leaving the field, which is when the screen fills birthday and sex.
        idcard.getOnFocusChangeListener().onFocusChange(idcard, false);
        // The expected birthday matches the date digits inside the ID number. The character at
        // index 16 is 1, which is odd, so the sex shows as male.
        assertEquals("1958-04-12", text(add, R.id.birthday_tv));
        assertEquals("男", text(add, R.id.sex_tv));
        type(add, R.id.mobile_edt, "13900000001");
        save(add);
        assertEquals("保存成功", dialogText());
        clickInDialog(com.dallavan.baselib.R.id.positive_tv);
        // he has a file at the hospital, so certification opens; the list shows him
        CertificateActivity certificate = AppTest.next(CertificateActivity.class);
        assertEquals("张建华", text(certificate, R.id.name_tv));
        // The list activity behind reloads, and its adapter grows by exactly one row.
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == count + 1);
        JsonObject added = AppTest.state().find("contacts", "idcard", "110101195804120017");
        assertEquals("1", ServerState.str(added, "relation"));
        assertEquals("1958-04-12 00:00:00", ServerState.str(added, "birthdate"));

        // edit him (not certified yet, so the form can be saved)
        needRow(rv, "张建华").findViewById(R.id.modify_info_tv).performClick();
        FamilyInfoActivity info = AppTest.next(FamilyInfoActivity.class);
        type(info, R.id.mobile_edt, "13900000002");
        save(info);
        AppTest.waitUntil(info::isFinishing);
        assertEquals("13900000002", ServerState.str(added, "mobile"));

        // and delete him
        AppTest.settle(1100);
        needRow(rv, "张建华").findViewById(R.id.modify_info_tv).performClick();
        FamilyInfoActivity again = AppTest.next(FamilyInfoActivity.class);
        // Deleting asks for confirmation, and the positive button confirms it.
        again.findViewById(R.id.delete_family_tv).performClick();
        clickInDialog(com.dallavan.baselib.R.id.positive_tv);
        AppTest.waitUntil(again::isFinishing);
        assertNull(AppTest.state().find("contacts", "idcard", "110101195804120017"));
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == count);
        // row returns null when no visible row contains the text, so this proves the row is gone
        // from the screen.
        assertTrue(row(rv, "张建华") == null);
    }
}
