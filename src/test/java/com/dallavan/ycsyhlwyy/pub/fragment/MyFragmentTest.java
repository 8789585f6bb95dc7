/*
 * Drives the profile fragment of the main tab screen under Robolectric, with each test starting
 * from Shell.freshApp. A guest tap on the family entry gets a login toast and the login screen.
 * After loginAs, the same fragment shows the user's name and its setting, collection and about
 * entries start their screens in turn. Five taps on the footer open a dialog whose confirm button
 * writes the chosen server address to SPTool.
 */
package com.dallavan.ycsyhlwyy.pub.fragment;

import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.common.CommonTesting.toast;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dallavan.account.activity.LoginActivity;
import com.dallavan.common.view.dialog.AlertDialog;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.Shell;
import com.dallavan.ycsyhlwyy.pub.activity.my.AboutActivity;
import com.dallavan.ycsyhlwyy.pub.activity.my.MyCollectionActivity;
import com.dallavan.ycsyhlwyy.pub.activity.my.SettingActivity;
import com.demo.mytooldemo.allbase.tool.SPTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        Shell.freshApp();
    }

    @Test
    public void theEntriesOpenTheirScreensOnceLoggedIn() {
        // Looked up before any login, so the family entry below goes down the guest path.
        View my = Shell.fragment(Shell.mainTab(), MyFragment.class).getView();
        click(my.findViewById(R.id.my_family_layout));
        assertEquals("请先登录", toast());
        next(LoginActivity.class);

        // loginAs only writes the login state that LocalData and SPTool keep, so the view is
        // looked up again instead of reusing the guest one.
        loginAs("13800000000");
        my = Shell.fragment(Shell.mainTab(), MyFragment.class).getView();
        assertEquals("张伟", ((android.widget.TextView) my.findViewById(R.id.name_tv)).getText().toString());
        click(my.findViewById(R.id.setting_layout));
        // next waits for a started activity of this class and passes over any others, so each
        // click is checked against its own screen in order.
        next(SettingActivity.class);
        click(my.findViewById(R.id.mine_collect_layout));
        next(MyCollectionActivity.class);
        click(my.findViewById(R.id.about_layout));
        next(AboutActivity.class);
    }

    /** Five quick taps on the footer open the server switch, which saves the chosen address. */
    @Test
    public void theHiddenSwitchSavesTheServerAddress() {
        View my = Shell.fragment(Shell.mainTab(), MyFragment.class).getView();
        // Exactly five taps in a row; the dialog they open is then the latest one ShadowDialog
        // recorded.
        for (int i = 0; i < 5; i++) {
            my.findViewById(R.id.switch_http_url_tv).performClick();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getView(R.id.http_url_prod_rb));
        click(dialog.getView(R.id.confirm_tv));
        // TestApp.onCreate had put the local server's address under this key, so a different value
        // here shows that the confirm button wrote it.
        assertEquals("http://api-test.example/base-service", SPTool.getInstance().getString("baseHttpUrl"));
    }
}
