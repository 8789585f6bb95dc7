/*
 * Tests the favourite doctors list against two rows that setUp seeds into the server's
 * doctorCollects table and tearDown removes by collectId. The first test checks that the consult
 * button starts nothing for a doctor without online consulting and opens ConsultUi for one with
 * it. It also checks that booking opens DocHomeActivity with the seeded codes. The second test
 * rebinds one row's holder to the other doctor's position, as recycling does, and checks the
 * consult button's look.
 */
package com.dallavan.ycsyhlwyy.pub.activity.my;

import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.open;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.settle;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.appoint.activity.DocHomeActivity;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.remoteservice.ConsultUi;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.Shell;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        Shell.freshApp();
        // Ids 900 and 901 fall in tearDown's collectId >= 900 range; a new seeded row needs an id
        // there to be removed.
        collect(900, "D1001", "李建国", "1001", "心血管内科");
        collect(901, "D1002", "王芳", "1002", "呼吸内科");
    }

    private static void collect(int id, String doctorCode, String doctorName, String departmentCode, String departmentName) {
        JsonObject c = new JsonObject();
        c.addProperty("collectId", id);
        // Both rows belong to userId 1, whose list the tests show after logging in as 13800000000.
        c.addProperty("userId", 1);
        c.addProperty("doctorCode", doctorCode);
        c.addProperty("doctorName", doctorName);
        c.addProperty("departmentCode", departmentCode);
        c.addProperty("departmentName", departmentName);
        c.addProperty("hospitalCode", "H001");
        state().table("doctorCollects").add(c);
    }

    @After
    public void tearDown() {
        state().table("doctorCollects").removeIf(c -> c.get("collectId").getAsInt() >= 900);
    }

    /** Favourite doctors are listed; booking opens the doctor's page, online consulting only for a doctor who offers it. */
    @Test
    public void listsFavouriteDoctorsAndBooksWithOne() {
        loginAs("13800000000");
        MyCollectionActivity collection = open("/app/MyCollectionActivity", MyCollectionActivity.class);
        // Four parent hops lead from the name text to the row view; changing the item layout's
        // depth breaks this lookup.
        View row = (View) Shell.text(collection.getWindow().getDecorView(), "李建国").getParent().getParent().getParent().getParent();

        click(row.findViewById(R.id.collection_zxzx_tv));// not offered by this doctor
        settle(100);
        // No activity started within 100 ms of the tap is the check that consulting is not offered
        // here.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View online = (View) Shell.text(collection.getWindow().getDecorView(), "王芳").getParent().getParent().getParent().getParent();
        click(online.findViewById(R.id.collection_zxzx_tv));// this doctor's home page is the online one
        // The ids in the url are the server's own values for the online home page, not the seeded
        // codes D1002 and 1002.
        assertTrue(ConsultUi.nextIntent().getStringExtra("url").endsWith("&doctorId=2&departmentId=3"));
        click(row.findViewById(R.id.collection_mzyy_tv));
        Intent intent = next(DocHomeActivity.class).getIntent();
        assertEquals("D1001", intent.getStringExtra("docCode"));
        assertEquals("1001", intent.getStringExtra("depCode"));
    }

    /** A row shown before for a doctor without online consulting is shown as open when reused for one who offers it. */
    @Test
    public void showsAReusedRowAsOpenForADoctorWhoConsultsOnline() {
        loginAs("13800000000");
        MyCollectionActivity collection = open("/app/MyCollectionActivity", MyCollectionActivity.class);
        View closed = (View) Shell.text(collection.getWindow().getDecorView(), "李建国").getParent().getParent().getParent().getParent();
        View online = (View) Shell.text(collection.getWindow().getDecorView(), "王芳").getParent().getParent().getParent().getParent();
        RecyclerView list = collection.findViewById(R.id.recyclerview);

        ((MultiItemTypeAdapter<?>) list.getAdapter()).bindViewHolder((ViewHolder) list.getChildViewHolder(closed), list.getChildAdapterPosition(online));
        TextView consult = closed.findViewById(R.id.collection_zxzx_tv);
        assertEquals(collection.getResources().getColor(R.color.main), consult.getCurrentTextColor());
        // Index 0 of getCompoundDrawables is the left drawable; none should remain for an open
        // button.
        assertNull(consult.getCompoundDrawables()[0]);
    }
}
