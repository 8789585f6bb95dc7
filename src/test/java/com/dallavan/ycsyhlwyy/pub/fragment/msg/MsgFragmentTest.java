/*
 * Seeds twelve unread messages of one system category, logs in, switches the main screen to its
 * message tab and keeps the message fragment. One test finds categories on the business and system
 * pages, opens the long category's detail, pages it in fully, and checks that every message of
 * both opened categories is read on the server. The other matches each tab's title to the type of
 * the page fragment at the same index. tearDown drops the seeded rows and resets every status, so
 * later tests see the messages as the server began.
 */
package com.dallavan.ycsyhlwyy.pub.fragment.msg;

import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.state;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.family.FamilyUi;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.Shell;
import com.dallavan.ycsyhlwyy.pub.activity.MainTabActivity;
import com.dallavan.ycsyhlwyy.pub.activity.msg.MsgDetailActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgFragmentTest {
    private MsgFragment mMsg;

    @Before
    public void setUp() throws ReflectiveOperationException {
        Shell.freshApp();
        // Twelve rows with kinds "8" make two pages at ten per page, 10 then 2, so the detail must
        // load more to show them all.
        for (int i = 1; i <= 12; i++) {// a long system category
            JsonObject m = new JsonObject();
            // Ids above 1000 let tearDown tell these rows from the server's own.
            m.addProperty("id", 1000 + i);
            m.addProperty("uid", 1);
            m.addProperty("msgType", 1);
            m.addProperty("kinds", "8");
            m.addProperty("kindsText", "停诊通知");
            m.addProperty("content", "停诊通知第" + i + "条");
            // %02d zero-pads the day, e.g. i = 3 gives day 03.
            m.addProperty("createDate", String.format("2024-01-%02d 08:00:00", i));
            m.addProperty("status", 0);
            m.addProperty("linkType", 1);
            state().table("messages").add(m);
        }
        loginAs("13800000000");
        MainTabActivity main = Shell.mainTab();
        CommonTabLayout tabs = main.findViewById(R.id.tabLayout);
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));// 消息
        // Confirms the click on the message tab actually switched tabs before the fragment is
        // fetched.
        assertEquals(1, tabs.getCurrentTab());
        mMsg = Shell.fragment(main, MsgFragment.class);
    }

    @After
    public void tearDown() {
        state().table("messages").removeIf(m -> m.get("id").getAsInt() > 1000);
        // Id 1 goes back to status 1 (read) and every other message to 0 (unread).
        state().table("messages").forEach(m -> m.addProperty("status", m.get("id").getAsInt() == 1 ? 1 : 0));
    }

    /** Business and system categories list; a category's detail pages in by ten and is read afterwards. */
    @Test
    public void listsCategoriesAndPagesThroughADetailWhichIsThenRead() {
        View business = page(BusinessMsgFragment.class).getView();
        // Keeps the list row of this business category for the second half of the test.
        View row = row(Shell.text(business, "挂号通知"));
        // Called only for its lookup of a second business category; the result is not used.
        Shell.text(business, "缴费通知");

        View system = page(SystemMsgFragment.class).getView();
        click(row(Shell.text(system, "停诊通知")));
        MsgDetailActivity detail = next(MsgDetailActivity.class);
        RecyclerView list = FamilyUi.list(detail);
        waitUntil(() -> list.getAdapter().getItemCount() >= 10);
        // Scrolling to the last item shows the load-more row; the count must then reach 12 = 10 +
        // 2.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);// the load-more row asks for page 2
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        // No kinds "8" message is left at status 0, so opening the detail marked the whole
        // category read on the server.
        assertEquals(0, state().where("messages", m -> "8".equals(m.get("kinds").getAsString()) && m.get("status").getAsInt() == 0).size());

        // The business row kept from above; its category has one unread message, which the wait
        // below needs to see read.
        click(row);// the business category with one unread message
        next(MsgDetailActivity.class);
        waitUntil(() -> state().where("messages", m -> "1".equals(m.get("kinds").getAsString()) && m.get("status").getAsInt() == 0).isEmpty());
    }

    /** Each tab is titled after the list it shows, with or without the chat module's consultation tab. */
    @Test
    public void tabTitlesMatchTheirLists() {
        TabLayout tabs = mMsg.getView().findViewById(R.id.tab_layout);
        ViewPager pager = mMsg.getView().findViewById(R.id.viewpager);
        // Pages and tabs must be equal in number before they are compared index by index.
        assertEquals(pager.getAdapter().getCount(), tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            String title = ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_tv)).getText().toString();
            // Asks the pager adapter for the page at the same index. A page that is neither
            // business nor system must carry the consultation title.
            Fragment f = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(f instanceof BusinessMsgFragment ? "业务消息" : f instanceof SystemMsgFragment ? "系统消息" : "问诊消息", title);
        }
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Scans the message fragment's child fragments for the first of the type, and fails the
        // test if there is none.
        for (Fragment f : mMsg.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View row(View v) {
        // Climbs parents until reaching the view whose parent is a RecyclerView, which is the list
        // item holding v. v must lie inside a list, or the climb runs off the top of the view
        // tree.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
