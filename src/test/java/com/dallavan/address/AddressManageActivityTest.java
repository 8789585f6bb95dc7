/*
 * Robolectric tests of the address screens. Before each test the server table is reset so the
 * logged-in user has a single default address. One test adds a new default address through the
 * region picker, picks an address for the calling flow and fetches the default. The other edits
 * and deletes an address when the list is opened from "my". An EventBus subscriber collects the
 * address events the screens post, so the tests can check what was handed on.
 */
package com.dallavan.address;

import static com.dallavan.family.FamilyUi.clickInDialog;
import static com.dallavan.family.FamilyUi.needRow;
import static com.dallavan.family.FamilyUi.text;
import static com.dallavan.family.FamilyUi.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.address.activity.AddressEditActivity;
import com.dallavan.address.activity.AddressManageActivity;
import com.dallavan.address.helper.AddressManager;
import com.dallavan.address.model.AddressVo;
import com.dallavan.baselib.event.Event;
import com.dallavan.family.FamilyUi;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class AddressManageActivityTest {

    /** The address events the screens post. */
    public static class Events {
        /**
         * got keeps events in arrival order, so index 0 is the first address posted.
         */
        final List<Event> got = new ArrayList<>();

        @Subscribe
        public void on(Event event) {
            // Only events carrying an AddressVo are kept, so other events on the bus do not shift
            // the indices the tests read.
            if (event.data instanceof AddressVo) got.add(event);
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() {
        AppTest.loginAs("13800000000");
        // the user's one address of data.json
        AppTest.state().table("addresses").removeIf(a -> ServerState.num(a, "uid") == 1);
        AppTest.state().table("addresses").add(JsonParser.parseString("{\"id\": 1, \"uid\": 1, \"consigneeName\": \"张伟\", "
                + "\"consigneePhone\": \"13800000000\", \"province\": \"江苏省\", \"city\": \"盐城市\", \"county\": \"亭湖区\", "
                + "\"provinceId\": \"2\", \"cityId\": \"21\", \"countyId\": \"211\", \"detailedAddress\": \"健康路1号3栋201室\", \"isDefault\": 1}").getAsJsonObject());
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // EventBus.getDefault is shared across the process, so the subscriber is removed after
        // each test; otherwise it would also collect the next test's events.
        EventBus.getDefault().unregister(events);
    }

    /** Picks a region row in the picker popup: province, city, then area. */
    private static void region(String title) {
        // Waits for the picker popup and for the row before clicking it, with a 1100 ms pause
        // before the click and a 100 ms pause after it.
        AppTest.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppTest.waitUntil(() -> FamilyUi.row(content.findViewById(R.id.recyclerview), title) != null);
        AppTest.settle(1100);
        needRow(content.findViewById(R.id.recyclerview), title).performClick();
        AppTest.settle(100);
    }

    @Test
    public void addsADefaultAddressPicksOneForTheOrderAndFetchesTheDefault() {
        AddressManageActivity manage = AppTest.open("/address/AddressManageActivity", AddressManageActivity.class);
        RecyclerView list = FamilyUi.list(manage);
        // The row text joins province, city, county and detail, so this full string finds address
        // 1.
        needRow(list, "江苏省盐城市亭湖区健康路1号3栋201室");

        manage.findViewById(R.id.add_address_tv).performClick();
        AddressEditActivity edit = AppTest.next(AddressEditActivity.class);
        type(edit, R.id.name_edt, "李娜");
        type(edit, R.id.mobile_edt, "13900000003");
        edit.findViewById(R.id.select_address_layout).performClick();
        region("江苏省");
        region("南京市");
        // Three picks go through province, city and district, and the joined name then shows in
        // province_city_area_tv.
        region("玄武区");
        assertEquals("江苏省南京市玄武区", text(edit, R.id.province_city_area_tv));
        type(edit, R.id.detail_address_edt, "中山路8号");
        edit.findViewById(R.id.default_address_iv).performClick();
        edit.findViewById(R.id.save_tv).performClick();
        AppTest.waitUntil(edit::isFinishing);
        JsonObject added = AppTest.state().find("addresses", "detailedAddress", "中山路8号");
        // The region ids come from the picker: 玄武区 is saved as countyId 221.
        assertEquals("221", ServerState.str(added, "countyId"));
        // one default: the new one, listed first
        assertEquals(0, ServerState.num(AppTest.state().find("addresses", "id", "1"), "isDefault"), 0);
        AppTest.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, needRow(list, "中山路8号").findViewById(R.id.default_address_rtv).getVisibility());

        // picking a row hands the address to the flow that asked and closes
        needRow(list, "健康路1号").performClick();
        AppTest.waitUntil(manage::isFinishing);
        assertEquals("健康路1号3栋201室", ((AddressVo) events.got.get(0).data).detailedAddress);

        // the default address, as the drug delivery asks for it
        AppTest.open("/address/AddressManageActivity", AddressManageActivity.class);
        AddressManager.getInstance().getDefaultAddress();
        AppTest.waitUntil(() -> events.got.size() == 2);
        assertEquals("GetDefaultAddressSuccessEvent", events.got.get(1).action);
        assertEquals("中山路8号", ((AddressVo) events.got.get(1).data).detailedAddress);
    }

    @Test
    public void editsAndDeletesAnAddressFromMy() {
        // isFromMy opens the list for management, where tapping a row does not pick it.
        ARouter.getInstance().build("/address/AddressManageActivity").withBoolean("isFromMy", true).navigation();
        AddressManageActivity manage = AppTest.next(AddressManageActivity.class);
        RecyclerView list = FamilyUi.list(manage);
        needRow(list, "健康路1号").findViewById(R.id.address_edt_iv).performClick();
        AddressEditActivity edit = AppTest.next(AddressEditActivity.class);
        assertEquals("江苏省盐城市亭湖区", text(edit, R.id.province_city_area_tv));
        type(edit, R.id.detail_address_edt, "健康路2号");
        // A seven-digit mobile is refused with a toast, and the screen stays open.
        type(edit, R.id.mobile_edt, "1380000");
        edit.findViewById(R.id.save_tv).performClick();
        AppTest.waitUntil(() -> "请填写正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
        type(edit, R.id.mobile_edt, "13800000000");
        AppTest.settle(1100);
        edit.findViewById(R.id.save_tv).performClick();
        AppTest.waitUntil(edit::isFinishing);
        JsonObject address = AppTest.state().find("addresses", "id", "1");
        assertEquals("健康路2号", ServerState.str(address, "detailedAddress"));
        // Editing keeps address 1 as the default.
        assertEquals(1, ServerState.num(address, "isDefault"), 0);
        AppTest.waitUntil(() -> FamilyUi.row(list, "健康路2号") != null);

        // a tap from "my" does not pick; deleting asks first
        needRow(list, "健康路2号").performClick();
        needRow(list, "健康路2号").findViewById(R.id.address_delete_iv).performClick();
        // Deleting first asks in a dialog, and its positive button confirms.
        clickInDialog(com.dallavan.baselib.R.id.positive_tv);
        AppTest.waitUntil(() -> AppTest.state().find("addresses", "id", "1") == null);
        // The screen stays open after both the row tap and the deletion.
        assertEquals(false, manage.isFinishing());
        // no address left: the empty view takes the list's place
        AppTest.waitUntil(() -> manage.findViewById(R.id.recyclerview) == null);
    }
}
