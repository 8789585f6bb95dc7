/*
 * Exercises helpers of the common package outside their usual screens. Each one runs on a bare
 * HostActivity, built after logging in the seeded user. Tests feed inputs as a screen would and
 * wait through waitUntil for the asynchronous answer. They then check the callback, the views, the
 * EventBus posts collected by Posted, or the rows recorded in the server state. Contacts are read
 * from the server's contacts table and parsed with fastjson into FamilyVo, the model the helpers
 * use.
 */
package com.dallavan.common;

import static com.dallavan.common.CommonTesting.HostActivity;
import static com.dallavan.common.CommonTesting.Posted;
import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.common.CommonTesting.row;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.settle;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.state;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.common.delegate.family.FamilyMatcherDelegate;
import com.dallavan.common.delegate.textconfig.TextConfigDelegate;
import com.dallavan.common.method.AuthenticationMethod;
import com.dallavan.common.method.TyzfMethod;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HisCardVo;
import com.dallavan.common.model.SystemConfigVo;
import com.dallavan.common.model.TextConfigVo;
import com.dallavan.common.model.TyzfBean;
import com.dallavan.common.callback.QuerySystemParamsCallback;
import com.dallavan.common.util.SystemConfigUtil;
import com.dallavan.common.util.UploadPicHelper;
import com.dallavan.common.view.ChangeFamilyLayout;
import com.dallavan.common.view.SelectHisCardDialog;
import com.demo.mytooldemo.allbase.tool.SPTool;
import com.google.gson.JsonObject;
import com.zhihu.matisse.ui.MatisseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The helpers of com.dallavan.common whose host screens are in modules not in the build, driven as those screens do. */
@RunWith(RobolectricTestRunner.class)
public class CommonHelpersTest {
    /**
     * Rebuilt by setUp before every test, so nothing a test does to the screen carries over to the
     * next.
     */
    private HostActivity host;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Login comes before the host is built, so the host starts with a logged-in user.
        loginAs("13800000000");
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /** A contact of the seeded user on the server. */
    private static FamilyVo contact(int id) {
        // The id is matched as a string, and the row's JSON goes through fastjson, so its field
        // names must match FamilyVo's fields.
        JsonObject row = state().find("contacts", "id", String.valueOf(id));
        return JSON.parseObject(row.toString(), FamilyVo.class);
    }

    @Test
    public void changeFamilyLayoutShowsTheCachedPatientAndFollowsAChange() {
        FamilyVo self = contact(1);
        // The cached patient needs a card number, which is copied from the contact's first HIS
        // card before the contact is cached under SelectedFamilyVo.
        self.patientMedicalCardNumber = self.hisBusCardList.get(0).patientMedicalCardNumber;
        SPTool.getInstance().put("SelectedFamilyVo", JSON.toJSONString(self));
        List<FamilyVo> chosen = new ArrayList<>();
        // The callback is set before the layout is attached; by the time setContentView returns,
        // it has already reported the cached patient once.
        ChangeFamilyLayout layout = new ChangeFamilyLayout(host);
        layout.setChangeFamilyCallback(chosen::add);
        host.setContentView(layout);
        TextView name = layout.findViewById(R.id.family_name_tv);
        assertEquals("张伟", name.getText().toString());
        assertEquals("张伟", chosen.get(0).realname);

        // Posting ChangeFamilyEvent with another contact updates the name view and the selection
        // right away, and reports a second time to the callback, hence size 2.
        EventBus.getDefault().post(new Event<>("ChangeFamilyEvent", contact(2)));
        assertEquals("张小雨", name.getText().toString());
        assertEquals("张小雨", layout.getSelectedFamilyVo().realname);
        assertEquals(2, chosen.size());
    }

    @Test
    public void selectHisCardDialogReportsTheCardPicked() {
        List<HisCardVo> cards = Arrays.asList(contact(1).hisBusCardList.get(0), contact(2).hisBusCardList.get(0));
        List<HisCardVo> picked = new ArrayList<>();
        new SelectHisCardDialog(host).setCardList(cards).setOnCardClickListener(picked::add).create().show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        // row measures and lays out the list first so its view holder exists; row 1 is the second
        // card, the one taken from contact 2.
        assertEquals("0001001002", ((TextView) row(list, 1).findViewById(R.id.card_num_tv)).getText().toString());

        click(row(list, 1));
        assertEquals("P0001002", picked.get(0).patientCode);
        // Picking a card also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void uploadPicHelperUploadsThePhotosPickedAndGivesTheirAddresses() throws Exception {
        List<String> urls = new ArrayList<>();
        // The limit and the callback are set before openAlbum, which starts the Matisse picker for
        // a result.
        UploadPicHelper helper = new UploadPicHelper(host).setMaxSelectable(3).setOnPicUploadCallback(urls::addAll);
        helper.openAlbum();
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());

        // Two files in the cache directory, one with a non-ASCII name, make up the selection the
        // picker result returns.
        File one = new File(host.getCacheDir(), "a.jpg"), two = new File(host.getCacheDir(), "病历.png");
        Files.write(one.toPath(), "first".getBytes(StandardCharsets.UTF_8));
        Files.write(two.toPath(), "second".getBytes(StandardCharsets.UTF_8));
        Intent result = new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH,
                new ArrayList<>(Arrays.asList(one.getPath(), two.getPath())));
        // the host hands its result to the helper
        helper.onActivityResult(picker.requestCode, Activity.RESULT_OK, result);

        waitUntil(() -> urls.size() == 2);
        List<String> stored = new ArrayList<>();
        // Each returned URL ends with the stored file's key after name=; the 5 skips those five
        // characters, so a URL ending in name=abc gives the key abc into the server's files map.
        for (String url : urls) stored.add(new String(state().files.get(url.substring(url.indexOf("name=") + 5)), StandardCharsets.UTF_8));
        // Uploads can finish in any order, so the stored contents are sorted before they are
        // compared.
        stored.sort(null);
        assertEquals(Arrays.asList("first", "second"), stored);
    }

    @Test
    public void textConfigDelegateGivesTheTextAndTheVersionTheUserSigned() {
        List<TextConfigVo> texts = new ArrayList<>();
        // Asks for the text keyed US_privacy_protect of hospital H001; the callback receives a
        // TextConfigVo carrying its title and the version the user signed.
        new TextConfigDelegate(host, texts::add).getTextConfig("H001", "US_privacy_protect");
        waitUntil(() -> !texts.isEmpty());
        assertEquals("隐私保护政策", texts.get(0).title);
        assertEquals(1.0, texts.get(0).signVersionNo, 0);
    }

    @Test
    public void familyMatcherFindsTheContactWithTheIdCard() {
        List<FamilyVo> found = new ArrayList<>();
        new FamilyMatcherDelegate(host).matchFamilyByIdCard("110101201506123023", found::add);
        waitUntil(() -> !found.isEmpty());
        assertEquals("张小雨", found.get(0).realname);
    }

    @Test
    public void authenticationMethodReportsWhetherTheIdCardPasses() {
        Posted posted = new Posted();
        AuthenticationMethod method = new AuthenticationMethod(host);
        // The distinguish string begins every title posted, so each outcome is read as that prefix
        // followed by a success or a failure suffix.
        method.setDistinguish("添加就诊人认证");
        method.setIdCard("110101201506123023");
        method.getAuthenticationByIccard("正在认证");
        // Waiting for each result before the next request keeps the two titles in the order the
        // requests were made.
        waitUntil(() -> posted.titles.size() == 1);
        method.setIdCard("110101201506123024");
        method.getAuthenticationByIccard("正在认证");
        waitUntil(() -> posted.titles.size() == 2);
        assertEquals(Arrays.asList("添加就诊人认证认证成功", "添加就诊人认证认证失败"), posted.titles);
        method.onDestroy();
    }

    @Test
    public void tyzfMethodFindsTheOrderUnpaidUntilItIsPaid() {
        Posted posted = new Posted();
        TyzfBean bean = new TyzfBean();
        bean.setBusType("4");
        bean.setInHospitalRecordNumber("ZY0001");
        bean.setName("张伟");
        bean.setMobile("13800000000");
        bean.setAmt(500);
        bean.setPayType(7);
        TyzfMethod pay = new TyzfMethod("住院预缴金充值");
        // The table is counted first, so the new orders are found by index whatever rows earlier
        // tests or seed data left.
        int orders = state().table("payOrders").size();
        pay.getPayUrl(bean);
        waitUntil(() -> state().table("payOrders").size() == orders + 1);
        settle(300);// the answer reaches the app, which opens the cashier page
        JsonObject order = state().table("payOrders").get(orders);
        assertEquals("ZY0001", order.get("inHospitalRecordNumber").getAsString());
        assertEquals(500, order.get("amt").getAsDouble(), 0);

        pay.onResume();// back from the cashier without paying
        // The order is still unpaid, so the query that onResume starts posts the failure title.
        waitUntil(() -> posted.titles.contains("住院预缴金充值统一支付失败"));
        pay.getPayUrl(bean);
        waitUntil(() -> state().table("payOrders").size() == orders + 2);
        settle(300);
        state().table("payOrders").get(orders + 1).addProperty("paid", true);// the user paid at the cashier
        pay.onResume();
        waitUntil(() -> posted.titles.contains("住院预缴金充值统一支付成功"));
        // onResume posts the in-progress title before its query result, so it is the first title
        // collected.
        assertEquals("住院预缴金充值统一支会完成正在查询中", posted.titles.get(0));
    }

    @Test
    public void systemConfigUtilReadsAndCachesTheServersSwitches() {
        List<SystemConfigVo> values = new ArrayList<>();
        SystemConfigUtil.getSystemConfigByKeyList(host, "H001", Arrays.asList("OA_pay_type", "CI_IsOnLine"), new QuerySystemParamsCallback() {
            @Override
            public void querySuccess(SystemConfigVo... vos) {
                values.addAll(Arrays.asList(vos));
            }

            @Override
            public void queryFailed(String msg) {
            }
        });
        // getSystemConfigByKey takes no callback; its results land in BaseVariable.keyConfigMap,
        // where a key the server lacks gets the default passed in, as no_such_key shows.
        SystemConfigUtil.getSystemConfigByKey(host, "ol_archivable", "0");
        SystemConfigUtil.getSystemConfigByKey(host, "no_such_key", "default");
        // The callback list and the map entry come from separate requests, so the wait covers
        // both.
        waitUntil(() -> values.size() == 2 && "1".equals(BaseVariable.keyConfigMap.get("ol_archivable").parameterValue));
        assertArrayEquals(new String[]{"1", "1"}, new String[]{values.get(0).parameterValue, values.get(1).parameterValue});
        // The list query fills the cache as well: OA_pay_type is found in keyConfigMap though it
        // was asked for through the callback call.
        assertEquals("1", BaseVariable.keyConfigMap.get("OA_pay_type").parameterValue);
        assertEquals("default", BaseVariable.keyConfigMap.get("no_such_key").parameterValue);
    }
}
