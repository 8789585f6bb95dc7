/*
 * Drives the medical-record copy feature end to end under Robolectric. A logged-in user with a
 * chosen patient opens the copy home, accepts the notice, fills the five steps of
 * ApplyPrintActivity, submits, and cancels the new application from the record list. Assertions
 * are made on the screen, through InpatientUi's text, button and toast lookups, and on the fake
 * server's tables read through AppTest.state(). The second test recreates ApplyPrintActivity and
 * counts the visible step fragments in the container. The private next helper presses the current
 * step's 下一步 and waits, so each step's checks run against the step just shown.
 */
package com.dallavan.blfy;

import static com.dallavan.hospitalization.InpatientUi.button;
import static com.dallavan.hospitalization.InpatientUi.click;
import static com.dallavan.hospitalization.InpatientUi.row;
import static com.dallavan.hospitalization.InpatientUi.text;
import static com.dallavan.hospitalization.InpatientUi.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.dallavan.address.model.AddressVo;
import com.dallavan.blfy.activity.ApplyPrintActivity;
import com.dallavan.blfy.activity.ApplyRecordActivity;
import com.dallavan.blfy.activity.BlfyHomeActivity;
import com.dallavan.blfy.activity.BlfyNoticeActivity;
import com.dallavan.blfy.activity.SelectZyjlActivity;
import com.dallavan.hospitalization.InpatientUi;
import com.dallavan.ycsyhlwyy.pub.helper.BlfyHelper;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The copy home, the notice and the five-step application, then cancelling it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BlfyApplyTest {

    @Before
    public void setUp() {
        // Each test starts logged in with P0001001 chosen; step 1 later expects that member's ID
        // card number on the page.
        AppTest.loginAs("13800000000");
        InpatientUi.choosePatient("P0001001");
        // Storage and camera permissions are granted before any screen opens, so the picture steps
        // do not wait on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // as the in-hospital services' 病历复印 entry
        BlfyHelper.getInstance().init();
    }

    @Test
    public void appliesThroughTheFiveStepsAndCancels() throws IOException {
        BlfyHomeActivity home = AppTest.open("/blfy/BlfyHomeActivity", BlfyHomeActivity.class);
        click(home.findViewById(R.id.duplicate_apply_layout));
        BlfyNoticeActivity notice = AppTest.next(BlfyNoticeActivity.class);
        // 下一步 is clicked once before select_iv is ticked and once after it; only the second click
        // is followed by AppTest.next expecting ApplyPrintActivity.
        click(notice.findViewById(R.id.next_tv));
        AppTest.settle(100);
        click(notice.findViewById(R.id.select_iv));
        click(notice.findViewById(R.id.next_tv));
        ApplyPrintActivity print = AppTest.next(ApplyPrintActivity.class);
        // All five steps swap fragments inside the same activity, so this one content root serves
        // every later text() lookup.
        View page = print.findViewById(android.R.id.content);

        // 1 the patient (the chosen member) and the stay, found by its in-hospital number
        text(page, "110101198503074516");
        ((EditText) print.findViewById(R.id.in_hosp_num__edt)).setText("230107");
        click(print.findViewById(R.id.zyjl_layout));
        SelectZyjlActivity zyjl = AppTest.next(SelectZyjlActivity.class);
        // The department text sits two levels below the clickable row, hence the two getParent
        // calls.
        click((View) text(zyjl.findViewById(android.R.id.content), "呼吸内科").getParent().getParent());
        // Robolectric does not hand a result from one activity to another, so the chooser's result
        // intent is delivered to print by hand, with zyjl's starting intent and result code 6.
        shadowOf(print).receiveResult(zyjl.getIntent(), 6, shadowOf(zyjl).getResultIntent());
        next(print);

        // 2 the patient's ID card pictures, from the album, uploaded
        text(page, "患者手持身份证");
        // Each of the three ID tiles runs the same cycle: tap its pic_iv, choose 从相册选择 in the
        // latest dialog, check that an ACTION_PICK intent was started, answer it with a temporary
        // file and expect 上传成功.
        for (String tile : new String[]{"患者身份证人像面", "患者身份证国徽面", "患者手持身份证"}) {
            // The toast record is cleared for each tile, so the 上传成功 check is not met by the
            // previous tile's toast.
            ShadowToast.reset();
            click(((ViewGroup) text(page, tile).getParent()).findViewById(R.id.pic_iv));
            click((View) text(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview), "从相册选择").getParent());
            Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, album.getAction());
            File picture = File.createTempFile("card", ".jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
            }
            // The album answers RESULT_OK with a file: Uri pointing at the temporary picture.
            shadowOf(print).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            toast("上传成功");
        }
        next(print);

        // 3 the copied content and copies, 4 the use
        text(page, "0.5元/张");
        // The content row's select_iv shares a parent with its label. In step 4 the use row nests
        // one level deeper, so two getParent calls are needed there.
        click(((ViewGroup) text(page, "出院记录").getParent()).findViewById(R.id.select_iv));
        next(print);
        click(((ViewGroup) text(page, "医保报销").getParent().getParent()).findViewById(R.id.select_iv));
        next(print);

        // 5 the summary, the mail address (picked from the address book), submit
        text(page, "出院记录");
        // Submitting before any address is chosen must be refused with 请选择邮寄地址.
        click(button(page, "提交申请"));
        toast("请选择邮寄地址");
        click(print.findViewById(R.id.address_layout));
        // the address book answers through the app (MainTabActivity passes the picked address on)
        assertEquals("com.dallavan.address.activity.AddressManageActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The first row of the addresses table is converted with fastjson into the AddressVo the
        // callback expects.
        AddressVo address = JSON.parseObject(AppTest.state().table("addresses").get(0).toString(), AddressVo.class);
        BlfyHelper.setBlfySelectAddressCallBack(address);
        text(page, address.getAddress());
        // A second of settling lets pending work finish before the second submit.
        AppTest.settle(1000);
        click(button(page, "提交申请"));
        toast("提交成功");
        ApplyRecordActivity records = AppTest.next(ApplyRecordActivity.class);
        // The newest copyApplies row is the last one in the table. Its record number comes from
        // step 1, its three pictures from step 2 and 出院记录 from step 3.
        JsonObject apply = AppTest.state().table("copyApplies").get(AppTest.state().table("copyApplies").size() - 1);
        assertEquals("ZY20230107", apply.get("inHospitalRecordNumber").getAsString());
        assertEquals(3, apply.getAsJsonArray("copyApplyPictureInfoList").size());
        assertEquals("出院记录", apply.getAsJsonArray("copyContentList").get(0).getAsJsonObject().get("copyContentName").getAsString());

        // my applications: the new one waits for review and can be cancelled
        View list = records.findViewById(android.R.id.content);
        // The climb from the 待审核 text stops at the RecyclerView's direct child, the whole card, so
        // 取消申请 is searched only within this application.
        View mine = InpatientUi.text(list, "待审核");
        while (!(mine.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            mine = (View) mine.getParent();
        }
        click(button(mine, "取消申请"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(com.dallavan.baselib.R.id.positive_tv));
        // After the confirmation, the test polls the stored row until its auditStatus is 3, and
        // only then expects the list to show 已取消.
        AppTest.waitUntil(() -> row("copyApplies", "copyApplyRecordId", apply.get("copyApplyRecordId").getAsString()).get("auditStatus").getAsInt() == 3);
        text(list, "已取消");
    }

    @Test
    public void aTurnedScreenShowsTheFirstStepOnce() {
        // The activity is built directly, without the home and notice, and setup() runs it through
        // to resume.
        ActivityController<ApplyPrintActivity> controller = Robolectric.buildActivity(ApplyPrintActivity.class).setup();
        text(controller.get().findViewById(android.R.id.content), "110101198503074516");
        // recreate() goes through a configuration change such as a screen turn. Restored fragments
        // plus any the activity adds again could put two first steps in the container, which the
        // count below would catch.
        controller.recreate();
        ApplyPrintActivity print = controller.get();
        text(print.findViewById(android.R.id.content), "110101198503074516");
        int shown = 0;
        for (Fragment step : print.getSupportFragmentManager().getFragments()) {
            if (step.getId() == R.id.container && step.isVisible()) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    /** The step's 下一步, then the step animation. */
    private static void next(ApplyPrintActivity print) {
        // The lookup is limited to the step container, so only the shown step's 下一步 matches.
        View shown = InpatientUi.button(print.findViewById(R.id.container), "下一步");
        click(shown);
        // 600 ms covers the step animation before the next assertions.
        AppTest.settle(600);
    }
}
