package com.dallavan.ycsyhlwyy.pub.fragment;

import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dallavan.account.activity.LoginActivity;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.common.activity.SelectHospAreaActivity;
import com.dallavan.common.activity.common.WebActivity;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.remoteservice.activity.MyConsultationRecordActivity;
import com.dallavan.remoteservice.activity.RemoteServiceHomeActivity;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.Shell;
import com.dallavan.ycsyhlwyy.pub.activity.ElectronicInvoiceActivity;
import com.dallavan.ycsyhlwyy.pub.activity.JkdkActivity;
import com.dallavan.ycsyhlwyy.pub.testing.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        Shell.freshApp();
    }

    /** Logged in: the hospital's banners and pending notices show, and the tiles lead to their screens. */
    @Test
    public void showsBannersAndNoticesAndTheTilesOpenTheirScreens() {
        loginAs("13800000000");
        View home = Shell.fragment(Shell.mainTab(), HomeFragment.class).getView();
        assertEquals("示范市第一人民医院", ((TextView) home.findViewById(R.id.hosp_tv)).getText().toString());
        // two published home banners: the carousel
        waitUntil(() -> home.findViewById(R.id.convenientBanner).getVisibility() == View.VISIBLE);
        ViewPager pages = (ViewPager) ((ConvenientBanner<?>) home.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        // the unfinished business event shows in the notice bar; tapping it follows its link
        TextSwitcher notices = home.findViewById(R.id.text_switcher);
        waitUntil(() -> notice(notices, 0).startsWith("您有一笔门诊费用待缴纳") || notice(notices, 1).startsWith("您有一笔门诊费用待缴纳"));
        click(notices);
        assertEquals(TestApp.server().baseUrl() + "/#/about/price", next(WebActivity.class).getIntent().getStringExtra("url"));

        FlowLayout tiles = home.findViewById(R.id.flow_layout);
        click(tiles.getChildAt(0));// 预约挂号: two open campuses to choose from
        assertEquals(2, next(SelectHospAreaActivity.class).getIntent().getParcelableArrayListExtra("hospAreaList").size());
        click(tiles.getChildAt(4));// 价格公示
        assertEquals("价格公示", next(WebActivity.class).getIntent().getStringExtra("title"));
        click(tiles.getChildAt(6));// 电子发票
        next(ElectronicInvoiceActivity.class);
        click(tiles.getChildAt(8));// 健康打卡
        next(JkdkActivity.class);
    }

    /** 云诊室: the remote-service H5 home, in the page that follows its app:// links (here to the consultations). */
    @Test
    public void theCloudClinicTileOpensTheRemoteServiceHome() {
        loginAs("13800000000");
        click(Shell.fragment(Shell.mainTab(), HomeFragment.class).getView().findViewById(R.id.cloud_layout));
        WebView web = next(RemoteServiceHomeActivity.class).findViewById(com.dallavan.remoteservice.R.id.web_view);
        assertEquals(TestApp.server().baseUrl() + H5ParamsUtil.getZXZXPath(), shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://toQueryOnlineList"));
        next(MyConsultationRecordActivity.class);
    }

    /** A text of the notice switcher (the shown one alternates between its two views). */
    private static String notice(TextSwitcher switcher, int child) {
        return ((TextView) switcher.getChildAt(child)).getText().toString();
    }

    /** Logged out: the guarded tiles stop at the login screen, which is told where to go on. */
    @Test
    public void loggedOutTheGuardedTilesLeadToLogin() {
        View home = Shell.fragment(Shell.mainTab(), HomeFragment.class).getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.login_tv).getVisibility());
        FlowLayout tiles = home.findViewById(R.id.flow_layout);

        click(tiles.getChildAt(1));// 门诊缴费: the interceptor stops it
        assertEquals("/pay/PayHomeActivity", next(LoginActivity.class).getIntent().getStringExtra("AROUTER_PATH"));
        click(tiles.getChildAt(6));// 电子发票: its own login check
        next(LoginActivity.class);
    }
}
