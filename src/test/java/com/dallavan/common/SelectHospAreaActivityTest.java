/*
 * Covers choosing a hospital campus: HospAreaHelper's query of open campuses, and the selection
 * screen fed with that list. It also covers StandardDialogActivity, which the screen opens for a
 * patient who cannot go on. queryCampuses builds its own host screen and returns the first list
 * the helper delivers. Clicks on the standard dialog's buttons come back as EventBus beans whose
 * title starts with the eventDistinguish extra.
 */
package com.dallavan.common;

import static com.dallavan.common.CommonTesting.HostActivity;
import static com.dallavan.common.CommonTesting.Posted;
import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.common.CommonTesting.row;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.activity.SelectHospAreaActivity;
import com.dallavan.common.activity.StandardDialogActivity;
import com.dallavan.common.helper.HospAreaHelper;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.model.LoginUserVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectHospAreaActivityTest {


    /** HospAreaHelper as the home screen calls it: the open campuses, by rank. */
    private static List<HospAreaVo> queryCampuses() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<List<HospAreaVo>> answer = new ArrayList<>();
        // getInstance gives one shared helper, so the listener is set right before each query to
        // send that answer to this call's list.
        HospAreaHelper.getInstance().setOnQueryHospAreaSuccessListener(answer::add).queryHospAreaList(host);
        waitUntil(() -> !answer.isEmpty());
        return answer.get(0);
    }

    @Test
    public void loadsTheOpenCampusesInTheirOrder() {
        List<HospAreaVo> campuses = queryCampuses();
        assertEquals(2, campuses.size());
        assertEquals("H001", campuses.get(0).code);
        assertEquals("示范市第一人民医院（东院区）", campuses.get(1).title);
    }

    @Test
    public void aPatientWithoutAValidIdCardIsToldToRegisterAtTheHospital() {
        // Clearing idcard on the cached login user leaves the patient without a valid id card when
        // a campus is picked.
        LoginUserVo user = loginAs("13800000000");
        user.idcard = "";
        LocalData.setLoginUser(user);
        ARouter.getInstance().build("/common/SelectHospAreaActivity")
                .withParcelableArrayList("hospAreaList", new ArrayList<>(queryCampuses())).navigation();
        SelectHospAreaActivity select = next(SelectHospAreaActivity.class);
        RecyclerView list = select.findViewById(R.id.recyclerview);
        View east = row(list, 1);
        assertEquals("0123-6200180", ((TextView) east.findViewById(R.id.hospital_area_item_phone_tv)).getText().toString());
        // Row 1 is the last of the two campuses, and its divider is hidden.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.divider).getVisibility());

        click(east);
        StandardDialogActivity dialog = next(StandardDialogActivity.class);
        assertEquals("无法填写流感调查表，请前往门诊挂号",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_dialog2)).getText().toString());
        // The dialog screen stays open until one of its buttons is pressed.
        assertTrue(!dialog.isFinishing());
    }

    @Test
    public void theStandardDialogReportsItsButtonAndCloses() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "缴费提示");
        bundle.putString("content", "确定取消该订单吗？");
        bundle.putString("eventDistinguish", "取消订单");
        bundle.putString("dialogType", "标准对话框1");
        Intent intent = new Intent().putExtra("Bundle", bundle);
        // The extras must sit in a Bundle stored under the key Bundle; the views ending in dialog1
        // belong to the layout shown for this dialogType.
        StandardDialogActivity dialog = Robolectric.buildActivity(StandardDialogActivity.class, intent).setup().get();
        // Posted only has to exist before the click, since the post comes from the button and not
        // from setup.
        Posted posted = new Posted();
        assertEquals("缴费提示", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title_dialog1)).getText().toString());

        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_dialog1));
        // The title joins eventDistinguish with a fixed suffix for the confirm button.
        assertEquals("取消订单对话框点击确定按扭", posted.titles.get(0));
        assertTrue(dialog.isFinishing());
    }
}
