/*
 * Checks the order screens for one member against the seeded server state. Drug orders cover the
 * filter tabs, delivery tracking, pickup instructions with a map, and confirming receipt.
 * Inspection orders open a barcode screen, and the barcode screen is also reached directly with an
 * order that has no costs. The source extra passed to the route picks the kind of orders: these
 * tests use 1 for drugs and 2 for inspections.
 */
package com.dallavan.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.map.TextureMapView;
import com.dallavan.order.activity.CheckExpressActivity;
import com.dallavan.order.activity.InstructionsOfTakeActivity;
import com.dallavan.order.activity.OrderActivity;
import com.dallavan.order.activity.ScanCodeExecuteActivity;
import com.dallavan.order.model.OrderVo;
import com.dallavan.report.RecordsUi;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @Before
    public void setUp() {
        RecordsUi.loginWithMember("P0001001");
    }

    @Test
    public void drugOrdersFilterTrackAndShowThePickupPharmacy() {
        // The route is built and navigated here instead of through AppTest.open, so that the
        // source extra can be passed.
        ARouter.getInstance().build("/order/OrderActivity").withInt("source", 1).navigation();
        OrderActivity orders = AppTest.next(OrderActivity.class);
        RecordsUi.text(orders, "2024-05-22 14:30:00");
        // the tips of the first tab show from the start
        assertEquals(orders.getString(R.string.order_tips_of_express), RecordsUi.textOf(orders, R.id.tips_tv));
        // to_take_tv filters the list to orders waiting for pickup, one here. all_tv then restores
        // the full list for the clicks below.
        RecordsUi.click(orders.findViewById(R.id.to_take_tv));
        RecyclerView list = orders.findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        RecordsUi.text(orders, "待取药");
        RecordsUi.click(orders.findViewById(R.id.all_tv));

        // The 查看物流 link opens tracking for the delivered order. The same list then serves the 自取说明
        // link, whose screen shows the pickup pharmacy.
        RecordsUi.click(RecordsUi.text(orders, "查看物流"));
        CheckExpressActivity express = AppTest.next(CheckExpressActivity.class);
        RecordsUi.text(express, "SF1402245581230");
        RecordsUi.text(express, "快件已到达转运中心");

        RecordsUi.click(RecordsUi.text(orders, "自取说明"));
        InstructionsOfTakeActivity take = AppTest.next(InstructionsOfTakeActivity.class);
        RecordsUi.text(take, "示范市第一人民医院门诊药房");
        TextureMapView map = take.findViewById(R.id.map_view);
        // The map must hold exactly one overlay and be centred on that latitude to within 1e-6.
        assertEquals(1, map.getMap().getOverlays().size());
        assertEquals(39.91, map.getMap().getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void confirmingReceiptEndsTheDelivery() {
        ARouter.getInstance().build("/order/OrderActivity").withInt("source", 1).navigation();
        OrderActivity orders = AppTest.next(OrderActivity.class);
        // The receipt button is looked up inside the row that has the tracking link, so the
        // delivered order is the one confirmed. The dialog's positive button then confirms it.
        RecordsUi.click(RecordsUi.row(orders, "查看物流").findViewById(R.id.confirm_receive_rtv));
        ShadowDialog.getLatestDialog().findViewById(com.dallavan.baselib.R.id.positive_tv).performClick();
        RecordsUi.toast("确认收货成功");
        RecordsUi.text(orders, "已收货");
        // The server state is read while holding its monitor, so the read cannot interleave with
        // code that changes it under the same lock.
        synchronized (AppTest.state()) {
            // sendingNumber must be exactly 0 after confirming; the delta of 0 allows no rounding.
            assertEquals(0, ServerState.num(AppTest.state().find("myOrders", "invoiceNumber", "FP20240522001"), "sendingNumber"), 0);
        }
    }

    @Test
    public void inspectionOrdersOpenTheirBarcodeWithoutTheTotalRow() {
        ARouter.getInstance().build("/order/OrderActivity").withInt("source", 2).navigation();
        OrderActivity orders = AppTest.next(OrderActivity.class);
        // The inspection list shows 合计金额 rows, while the barcode screen opened below must show
        // none.
        RecordsUi.text(orders, "合计金额");
        assertEquals(orders.getString(R.string.order_tips_of_inspect_check), RecordsUi.textOf(orders, R.id.tips_tv));
        assertNull(RecordsUi.find(orders.getWindow().getDecorView(), "确认收货"));// nothing is delivered
        // rtv in the 血常规 row opens that order's barcode screen with its two cost items.
        RecordsUi.click(RecordsUi.row(orders, "血常规").findViewById(R.id.rtv));

        ScanCodeExecuteActivity scan = AppTest.next(ScanCodeExecuteActivity.class);
        assertEquals("JY2405210010", RecordsUi.textOf(scan, R.id.qr_code_tv));
        assertEquals("张伟", RecordsUi.textOf(scan, R.id.name_tv));
        RecyclerView items = scan.findViewById(R.id.recyclerview);
        assertEquals(2, items.getAdapter().getItemCount());
        assertTrue(RecordsUi.find(scan.getWindow().getDecorView(), "合计金额") == null);
    }

    @Test
    public void anOrderWithoutCostsStillOpensItsBarcode() {
        // An order with only a barcode and an empty cost list, built here, exercises the screen's
        // empty case.
        OrderVo order = new OrderVo();
        order.barCode = "JC0001";
        order.costList = new java.util.ArrayList<>();
        // The patient parcel is the contact's JSON converted by fastjson into the common FamilyVo,
        // sent along with the order.
        ARouter.getInstance().build("/order/ScanCodeExecuteActivity")
                .withParcelable("familyVo", com.alibaba.fastjson.JSON.parseObject(AppTest.state().find("contacts", "patientcode", "P0001001").toString(), com.dallavan.common.model.FamilyVo.class))
                .withParcelable("orderVo", order).navigation();
        ScanCodeExecuteActivity scan = AppTest.next(ScanCodeExecuteActivity.class);
        assertEquals("JC0001", ((TextView) scan.findViewById(R.id.qr_code_tv)).getText().toString());
        // The empty cost list gives an adapter with zero items, while the barcode still shows.
        assertEquals(0, ((RecyclerView) scan.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
