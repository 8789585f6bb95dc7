/*
 * Registers the test on the default EventBus and builds two WXPayEntryActivity instances. Each
 * gets a PayResp directly, then the test checks that both finish and that their posted events
 * arrive in order. onEvent records each BaseSendReceiveBean as title:content, so a null content
 * shows as the text null.
 */
package com.dallavan.ycsyhlwyy.pub.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallavan.ycsyhlwyy.pub.Shell;
import com.demo.mytooldemo.allbase.base_bean.BaseSendReceiveBean;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    /**
     * Filled by onEvent; compared with both expected events once both responses are handled.
     */
    public final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() throws ReflectiveOperationException {
        Shell.freshApp();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(BaseSendReceiveBean bean) {
        mEvents.add(bean.getDistinguishTitle() + ":" + bean.getContent());
    }

    /** WeChat's pay result is posted to the paying screen, and the entry screen closes either way. */
    @Test
    public void postsThePayResultAndCloses() {
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp ok = new PayResp();
        ok.errCode = 0;
        // errCode 0 is the success case; its event carries no content.
        paid.onResp(ok);
        assertTrue(paid.isFinishing());

        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancel = new PayResp();
        // A non-zero code with an errStr; the failure event's content is that errStr.
        cancel.errCode = -2;
        cancel.errStr = "用户取消";
        cancelled.onResp(cancel);
        assertTrue(cancelled.isFinishing());
        assertEquals(List.of("微信支付成功:null", "微信支付失败:用户取消"), mEvents);
    }
}
