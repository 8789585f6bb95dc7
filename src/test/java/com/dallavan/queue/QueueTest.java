/*
 * Opens the queue screen the way the router starts it, then checks the user's own queue on the
 * first page and the hospital's queues, with a search, on the second. The screen is built from the
 * Intent the router started, so it gets the same extras, and it is destroyed at the end.
 */
package com.dallavan.queue;

import static com.dallavan.appoint.Screens.click;
import static com.dallavan.appoint.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.Screens;
import com.dallavan.queue.activity.TwoTabQueueActivity;
import com.dallavan.remoteservice.ConsultUi;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;

import org.junit.Test;

import java.util.function.Supplier;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QueueTest {

    @Test
    public void myQueueAndTheHospitalsQueuesBySearch() {
        AppTest.loginAs("13800000000");
        ARouter.getInstance().build("/queue/TwoTabQueueActivity").navigation();
        // setup() runs the activity through create, start and resume with that Intent.
        ActivityController<TwoTabQueueActivity> screen = Robolectric.buildActivity(TwoTabQueueActivity.class, ConsultUi.nextIntent()).setup();
        TwoTabQueueActivity queues = screen.get();
        ViewPager pages = queues.findViewById(R.id.viewpager);
        // The list is reached through a supplier so each look finds the page's current
        // RecyclerView.
        View mine = Screens.rowIn(() -> pages.getChildAt(0).findViewById(R.id.recyclerview), "呼吸内科(示范市第一人民医院（本部院区）)");
        // The row shows the user's number 2, the number being served 1 and the wait 10.
        assertEquals("2", ((TextView) mine.findViewById(R.id.my_num_tv)).getText().toString());
        assertEquals("1", ((TextView) mine.findViewById(R.id.current_num_tv)).getText().toString());
        assertEquals("10", ((TextView) mine.findViewById(R.id.wait_time_tv)).getText().toString());

        // right_tv switches to the hospital tab, whose page is the ViewPager's second child.
        click(queues.findViewById(R.id.right_tv));
        View hospital = pages.getChildAt(1);
        Supplier<View> list = () -> hospital.findViewById(R.id.recyclerview);
        View queue = Screens.rowIn(list, "王芳(下午)");
        assertEquals("1", ((TextView) queue.findViewById(R.id.current_num_tv)).getText().toString());
        Screens.rowIn(list, "心血管内科");

        EditText key = hospital.findViewById(R.id.edt);
        key.setText("呼吸");
        // After the search action the wait holds until the non-matching department is gone and the
        // matching one is listed; a doctor of another department is then absent too.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTest.waitUntil(() -> list.get() != null && Screens.find(list.get(), "心血管内科") == null && Screens.find(list.get(), "呼吸内科") != null);
        assertNull(Screens.find(list.get(), "李建国"));
        // its refresh timer runs on real time, so the screen is closed for the tests after it
        screen.pause().stop().destroy();
    }
}
