package com.dallavan.ycsyhlwyy.pub.activity.my;

import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.open;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.settle;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dallavan.appoint.activity.DocHomeActivity;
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
        JsonObject c = new JsonObject();
        c.addProperty("collectId", 900);
        c.addProperty("userId", 1);
        c.addProperty("doctorCode", "D1001");
        c.addProperty("doctorName", "李建国");
        c.addProperty("doctorLevel", "主任医师");
        c.addProperty("departmentCode", "1001");
        c.addProperty("departmentName", "心血管内科");
        c.addProperty("hospitalCode", "H001");
        state().table("doctorCollects").add(c);
    }

    @After
    public void tearDown() {
        state().table("doctorCollects").removeIf(c -> c.get("collectId").getAsInt() == 900);
    }

    /** A favourite doctor is listed; booking opens the doctor's page, online consulting is off for them. */
    @Test
    public void listsFavouriteDoctorsAndBooksWithOne() {
        loginAs("13800000000");
        MyCollectionActivity collection = open("/app/MyCollectionActivity", MyCollectionActivity.class);
        View row = (View) Shell.text(collection.getWindow().getDecorView(), "李建国").getParent().getParent().getParent().getParent();

        click(row.findViewById(R.id.collection_zxzx_tv));// not offered by this doctor
        settle(100);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(row.findViewById(R.id.collection_mzyy_tv));
        Intent intent = next(DocHomeActivity.class).getIntent();
        assertEquals("D1001", intent.getStringExtra("docCode"));
        assertEquals("1001", intent.getStringExtra("depCode"));
    }
}
