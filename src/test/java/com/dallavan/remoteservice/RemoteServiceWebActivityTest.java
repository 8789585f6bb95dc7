package com.dallavan.remoteservice;

import static com.dallavan.remoteservice.ConsultUi.nextIntent;
import static com.dallavan.remoteservice.ConsultUi.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.remoteservice.activity.RemoteServiceHandlerWebActivity;
import com.dallavan.ycsyhlwyy.pub.testing.AppTest;
import com.dallavan.ycsyhlwyy.pub.testing.TestApp;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceWebActivityTest {
    private RemoteServiceHandlerWebActivity page;
    private WebView webView;
    private WebViewClient client;

    /** The online-consultation H5 page, as the home page's entry opens it. */
    @Before
    public void openTheConsultationPage() throws Exception {
        ConsultUi.freshAppLoggedIn();
        // The page URL is the test server's base plus the consultation path.
        String url = TestApp.server().baseUrl() + H5ParamsUtil.getZXZXPath();
        ARouter.getInstance().build("/remoteservice/RemoteServiceWebActivity").withString("url", url).navigation();
        page = AppTest.next(RemoteServiceHandlerWebActivity.class);
        webView = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        client = shadowOf(webView).getWebViewClient();
    }

    @Test
    public void opensThePayPageOfTheConsultTellsTheUnpaidResultAndOpensTheChat() {
        // The pay param is JSON whose body is itself a JSON string with business type 10 and the
        // consult id; Uri.encode keeps its quotes and braces intact in the query.
        String param = "{\"amt\":30,\"name\":\"张伟\",\"mobile\":\"13800000000\",\"hospitalCode\":\"H001\",\"payType\":\"7\",\"body\":\"{\\\"busType\\\":\\\"10\\\",\\\"consultId\\\":\\\"C2001\\\"}\"}";
        // true means the client handled the URL; the app then creates the order on the server and
        // loads the cashier page for it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "app://queryOnlinePay?param=" + Uri.encode(param)));
        ShadowWebView shadow = shadowOf(webView);
        AppTest.waitUntil(() -> shadow.getLastLoadedUrl().contains("/pay/cashier?orderNo="));
        List<JsonObject> orders = AppTest.state().table("payOrders");
        // The newest order is the last row of payOrders, and the cashier URL must end with its
        // number.
        String orderNo = orders.get(orders.size() - 1).get("orderNo").getAsString();
        assertTrue(shadow.getLastLoadedUrl().endsWith(orderNo));

        // the cashier page ends: the trade is checked, and it is unpaid
        assertTrue(client.shouldOverrideUrlLoading(webView, "app://finshpay"));
        // nextIntent returns the started Intent without starting the screen, so only its class and
        // extras are checked.
        Intent failed = nextIntent();
        assertEquals("com.dallavan.basepay.activity.PayFailedActivity", failed.getComponent().getClassName());
        assertEquals(orderNo, failed.getStringExtra("outTradeNo"));
        assertTrue(failed.getBooleanExtra("isCloud", false));

        // Asking for a consult's chat starts the chat screen with the consult id and the logged-in
        // user's chat id.
        assertTrue(client.shouldOverrideUrlLoading(webView, "app://queryOnlineIM?consultId=C2003"));
        Intent chat = nextIntent();
        assertEquals("com.dallavan.remoteservice.activity.RemoteServiceChatActivity", chat.getComponent().getClassName());
        assertEquals("C2003", chat.getStringExtra("consultId"));
        assertEquals("hx_u1", chat.getStringExtra("LoginUserId"));

        // Going to the consultation list also finishes the web page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "app://toQueryOnlineList"));
        assertEquals("com.dallavan.remoteservice.activity.MyConsultationRecordActivity", nextIntent().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aBadPayParamOrConsultIdIsRefusedAndFinishingWithoutAPayPageCloses() {
        // An empty pay param is not handled, while an empty consult id is handled and refused with
        // a toast.
        assertFalse(client.shouldOverrideUrlLoading(webView, "app://queryOnlinePay?param="));
        assertTrue(client.shouldOverrideUrlLoading(webView, "app://queryOnlineIM?consultId="));
        toast("consultId为空");
        // Finishing with no pay page loaded just closes the web page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "app://finshpay"));
        assertTrue(page.isFinishing());
    }
}
