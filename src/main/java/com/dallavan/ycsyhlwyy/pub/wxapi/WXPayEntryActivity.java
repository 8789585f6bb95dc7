/*
 * Receives WeChat open SDK callbacks after a payment and turns a payment-type response into an
 * event bus message titled as success or failure, with the error text as content for failures; the
 * screen then closes. onCreate and onNewIntent both hand their intent to the IWXAPI instance,
 * which calls back into onReq or onResp. Requests are ignored.
 */
package com.dallavan.ycsyhlwyy.pub.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.demo.mytooldemo.allbase.tool.EventBusTool;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付后的回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate, which must run before onNewIntent uses it.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent that is about to be handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: 微信支付结果
        if (resp.getType() == 5) {
            // errCode 0 means payment succeeded. Every response then reaches finish().
            if (resp.errCode == 0) {
                LogTool.i("WXPayEntryActivity\u652F\u4ED8\u6210\u529F");
                new EventBusTool.Builder()
                        .setDistinguishTitle("微信支付成功")
                        .send();
            } else {
                // A null errStr becomes an empty string, so the failure log and the event content
                // never carry null.
                String msg = resp.errStr == null ? "" : resp.errStr;
                LogTool.i("WXPayEntryActivity\u652F\u4ED8\u5931\u8D25:" + msg+"\r\n信息:"+ GsonTool.parseObjToJson(resp));
                new EventBusTool.Builder()
                        .setDistinguishTitle("微信支付失败")
                        .setContent(msg)
                        .send();
            }
        }
        finish();
    }
}
