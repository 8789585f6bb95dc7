/*
 * Checks the "my applications" side of record copying against the fake server. It covers the FAQ
 * page, list cards and a detail, modifying a rejected application, and paying one that passed
 * review through a payment the hospital confirms only on a retry. Two more tests open
 * ApplyPrintActivity in modify mode at the picture step. card() climbs from a status text to the
 * RecyclerView's child, and buttons are then looked up inside that card. Tests that rewrite seeded
 * rows write them back in finally, and PayScreens.cleanUp runs after each test.
 */
package com.dallavan.blfy;

import static com.dallavan.hospitalization.InpatientUi.button;
import static com.dallavan.hospitalization.InpatientUi.click;
import static com.dallavan.hospitalization.InpatientUi.text;
import static com.dallavan.hospitalization.InpatientUi.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.blfy.activity.ApplyPrintActivity;
import com.dallavan.blfy.activity.ApplyRecordActivity;
import com.dallavan.blfy.activity.ApplyRecordDetailActivity;
import com.dallavan.blfy.activity.BlfyConfirmPayActivity;
import com.dallavan.blfy.activity.BlfyHomeActivity;
import com.dallavan.blfy.activity.BlfyPayFailedActivity;
import com.dallavan.blfy.activity.BlfyWebActivity;
import com.dallavan.hospitalization.InpatientUi;
import com.dallavan.pay.PayScreens;
import com.dallavan.ycsyhlwyy.pub.helper.BlfyHelper;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ServerState;

/** My applications: the FAQ, the list, a detail, modify, pay, re-query a failed payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BlfyRecordTest {

    @Before
    public void setUp() {
        AppTest.loginAs("13800000000");
        InpatientUi.choosePatient("P0001001");
        BlfyHelper.getInstance().init();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        PayScreens.cleanUp();
    }

    @Test
    public void showsModifiesAndPaysMyApplications() {
        BlfyHomeActivity home = AppTest.open("/blfy/BlfyHomeActivity", BlfyHomeActivity.class);
        click(home.findViewById(R.id.frequently_questions_layout));
        BlfyWebActivity faq = AppTest.next(BlfyWebActivity.class);
        text(faq.findViewById(android.R.id.content), "常见问题");
        // The FAQ address travels in a Bundle extra under "key", as the string "key1", and must
        // point at the local server on 127.0.0.1.
        assertTrue(faq.getIntent().getBundleExtra("key").getString("key1").startsWith("http://127.0.0.1"));

        // The home stays alive under the FAQ page, so its my_apply_layout can still be clicked.
        click(home.findViewById(R.id.my_apply_layout));
        ApplyRecordActivity records = AppTest.next(ApplyRecordActivity.class);
        View list = records.findViewById(android.R.id.content);
        // This card is reused for the detail and then looked up again after each screen returns,
        // because the list may have been redrawn.
        View passed = card(list, "审核通过");
        text(passed, "后关闭）");

        click(passed);
        ApplyRecordDetailActivity detail = AppTest.next(ApplyRecordDetailActivity.class);
        // The detail joins the content names with 、 and shows the fee as 12.5元. The payment sheet
        // later shows the same fee as 12.50.
        text(detail.findViewById(android.R.id.content), "入院记录、出院记录");
        text(detail.findViewById(android.R.id.content), "12.5元");

        // a rejected application is modified from its stored detail
        click(button(card(list, "审核未通过"), "修改申请"));
        ApplyPrintActivity modify = AppTest.next(ApplyPrintActivity.class);
        // isModify() being true together with the prefilled ZY20230107 shows the editor was loaded
        // from the stored rejected application.
        assertTrue(modify.isModify());
        text(modify.findViewById(android.R.id.content), "ZY20230107");

        // pay: the channel takes the money but the hospital has not confirmed it yet
        PayScreens.alipayPays(false);
        click(button(card(list, "审核通过"), "去缴费"));
        BlfyConfirmPayActivity pay = AppTest.next(BlfyConfirmPayActivity.class);
        View sheet = pay.findViewById(android.R.id.content);
        text(sheet, "12.50");
        text(sheet, "支付宝");
        click(pay.findViewById(R.id.confirm_tv));
        BlfyPayFailedActivity failed = AppTest.next(BlfyPayFailedActivity.class);
        // Exactly one payOrders row has busType "10", and its body carries the paid application's
        // id.
        List<JsonObject> orders = AppTest.state().where("payOrders", o -> ServerState.str(o, "busType").equals("10"));
        assertEquals(1, orders.size());
        assertEquals("BL202405001", orders.get(0).getAsJsonObject("body").get("copyApplyRecordId").getAsString());
        // The toast record is cleared, so the first retry's 订单未支付 is the toast checked.
        ShadowToast.reset();
        click(failed.findViewById(R.id.retry_tv));
        toast("订单未支付");
        // The order is marked paid under the same AppTest.state() lock used by the other edits of
        // shared state. After a second of settling, the second retry reports 支付成功.
        synchronized (AppTest.state()) {
            orders.get(0).addProperty("paid", true);
        }
        AppTest.settle(1000);
        click(failed.findViewById(R.id.retry_tv));
        toast("支付成功");
        // A successful retry finishes the failure screen, and the passed card in the list then
        // reads 已支付.
        assertTrue(failed.isFinishing());
        text(card(list, "审核通过"), "已支付");
    }

    @Test
    public void modifyingAnApplicationMadeOnThePatientsBehalfKeepsItsCertificateType() {
        // The seeded rejected application is changed to one made by someone else with certificate
        // type 4. finally writes back true and 1, so later tests see those values.
        JsonObject rejected = InpatientUi.row("copyApplies", "copyApplyRecordId", "BL202404002");
        synchronized (AppTest.state()) {
            rejected.addProperty("selfApply", false);
            rejected.addProperty("applicantIdentityCardType", 4);
        }
        try {
            ApplyPrintActivity modify = modifyTheRejectedApplicationToItsPictures();
            View page = modify.findViewById(android.R.id.content);
            // the household register of the record, and the type can still be changed
            text(page, "上传患者户口本");
            assertTrue(modify.findViewById(R.id.certificate_type_layout).isClickable());
        } finally {
            synchronized (AppTest.state()) {
                rejected.addProperty("selfApply", true);
                rejected.addProperty("applicantIdentityCardType", 1);
            }
        }
    }

    @Test
    public void aPictureFromTheDownloadsWithoutANumericIdIsRefusedWithAMessage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the downloads document provider of recent systems names its documents like "msf:42"
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        downloads.providerInfo.packageName = "com.android.providers.downloads";
        downloads.providerInfo.name = "DownloadStorageProvider";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);

        ApplyPrintActivity modify = modifyTheRejectedApplicationToItsPictures();
        View page = modify.findViewById(android.R.id.content);
        click(((ViewGroup) text(page, "患者手持身份证").getParent()).findViewById(R.id.pic_iv));
        click((View) text(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview), "从相册选择").getParent());
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        ShadowToast.reset();
        // The picked Uri's document id is "msf:42" (the colon encoded as %3A), which is not a
        // number. The step must answer with 获取图片失败.
        shadowOf(modify).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A42")));
        toast("获取图片失败");
    }

    /** The card of an application in the list. */
    private static View card(View list, String status) {
        View v = text(list, status);
        // The climb stops at the RecyclerView's direct child. It never stops at the RecyclerView
        // itself, so the text must sit inside a list item.
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** My applications → 修改申请 on the rejected one → past the record step to the pictures. */
    private static ApplyPrintActivity modifyTheRejectedApplicationToItsPictures() {
        // The list is opened by its route rather than from the home, since only the rejected
        // card's 修改申请 is needed.
        ApplyRecordActivity records = AppTest.open("/blfy/ApplyRecordActivity", ApplyRecordActivity.class);
        click(button(card(records.findViewById(android.R.id.content), "审核未通过"), "修改申请"));
        ApplyPrintActivity modify = AppTest.next(ApplyPrintActivity.class);
        text(modify.findViewById(android.R.id.content), "ZY20230107");
        // One 下一步 with a 600 ms settle moves from the record step to the picture step. Callers
        // then look up picture tiles on the returned activity.
        click(button(modify.findViewById(R.id.container), "下一步"));
        AppTest.settle(600);
        return modify;
    }
}
