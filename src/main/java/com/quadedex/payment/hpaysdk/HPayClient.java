/*
 * Talks to a payment server: each public call wraps the caller's data and signature in an XML
 * request with a function code, posts it on a background thread, checks the reply and hands the
 * outcome to a Handler that relays it to a listener. doPay creates a new handler for every call.
 * doVerify and getOpenChannel each reuse one handler held in a field, and each call replaces that
 * handler's context and listener. The handler receives either a PayResult2 that describes a
 * failure or the decrypted reply body.
 */
package com.quadedex.payment.hpaysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quadedex.payment.hpaysdk.common.PayResult2;
import com.quadedex.payment.hpaysdk.common.ResultEnum;
import com.quadedex.payment.hpaysdk.common.util.HttpUtil;
import com.quadedex.payment.hpaysdk.common.util.ParsedResponse;
import com.quadedex.payment.hpaysdk.common.util.ResponseParser;
import com.quadedex.payment.hpaysdk.crypto.CryptoUtil;
import com.quadedex.payment.hpaysdk.handler.ChannelHandler;
import com.quadedex.payment.hpaysdk.handler.PayHandler;
import com.quadedex.payment.hpaysdk.handler.VerifyHandler;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;
import com.quadedex.payment.hpaysdk.model.PaymentRequest;

import java.io.StringReader;

/**
 * 支付客户端
 */
/* package */class HPayClient implements HPayApi{

    /**
     * 商户号
     */
    private String merchantId;
    /**
     * 服务器地址
     */
    private String serverUrl;
    private VerifyHandler verifyHandler = new VerifyHandler();
    private ChannelHandler channelHandler = new ChannelHandler();

    public HPayClient(String merchantId, String serverUrl) {
        this.merchantId = merchantId;
        this.serverUrl = serverUrl;
    }

    /**
     * The timestamp is the current epoch time in milliseconds as decimal text, and the bundle id
     * is the calling app's package name.
     */
    private String buildRequest(Context context, String merchantId, String funcId, String data, String signature){
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.setMerchantNo(merchantId);
        paymentRequest.setFuncId(funcId);
        paymentRequest.setTimestamp(String.valueOf(System.currentTimeMillis()));
        paymentRequest.setSignature(signature);
        paymentRequest.setBundleId(context.getPackageName());
        paymentRequest.setData(data);
        return paymentRequest.toXml();
    }

    /**
     * Runs the round trip off the calling thread and posts exactly one message from the finally
     * block, so the handler hears back after a server error, a bad signature or any thrown
     * exception as well as after success.
     */
    private void sendRequest(final String url, final String reqData, final Handler handler){

        new Thread(){

            @Override
            public void run() {
                Message msg = Message.obtain();
                // what stays -1 on every failure path and becomes 0 only once the signature
                // matches.
                msg.what = -1;
                try {
                    String resData = HttpUtil.post(url, reqData);
                    ParsedResponse parsedResponse = ResponseParser.parse(new StringReader(resData));
                    String retCode = parsedResponse.get("RetCode");
                    String retMsg = parsedResponse.get("RetMsg");
                    // Only RetCode 0000 goes on to signature checking; any other code is passed on
                    // as FAILED with the server's RetMsg.
                    if("0000".equals(retCode)){
                        String data = parsedResponse.get("Data");
                        String key = parsedResponse.get("Key");
                        String timestamp = parsedResponse.get("Timestamp");
                        String signature = parsedResponse.get("Signature");
                        if(verifySign(key, data, timestamp, signature)){
                            msg.what = 0;
                            // Decryption has two stages: Key decrypts to a session key, which then
                            // decrypts Data into the string that becomes msg.obj.
                            String sesKey = CryptoUtil.decrypt(key, "YOUR_KEY_HERE", "utf-8");
                            msg.obj = CryptoUtil.decrypt(data, sesKey, "utf-8");
                        } else {
                            msg.obj = new PayResult2(ResultEnum.VERIFY_FAILED, "验签失败");
                        }
                    } else {
                        msg.obj = new PayResult2(ResultEnum.FAILED, retMsg);
                    }
                }catch (Exception ex){
                    msg.obj = new PayResult2(ResultEnum.FAILED, "网络请求失败");
                }finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 验签
     */
    private boolean verifySign(String key, String data, String timestamp, String expect){
        // The concatenation order timestamp, key, data and the double digest must both match how
        // Signature was produced.
        String actual = CryptoUtil.digest(CryptoUtil.digest(timestamp + key + data));
        // TextUtils.equals accepts null, so a missing Signature field compares without throwing.
        return TextUtils.equals(expect, actual);
    }

    @Override
    public void doPay(Context context, String signature, String data, HPayResultListener resultListener) {
        PayHandler handler = new PayHandler();
        handler.setContext(context);
        handler.setListener(resultListener);
        sendRequest(serverUrl, buildRequest(context, merchantId, "P2003", data, signature), handler);
    }

    @Override
    public void doVerify(Context context, String signature, String data, HPayResultListener resultListener) {

        verifyHandler.setContext(context);
        verifyHandler.setListener(resultListener);
        sendRequest(serverUrl, buildRequest(context, merchantId, "P2010", data, signature), verifyHandler);
    }

    @Override
    public void getOpenChannel(Context context, String signature, String data, HPayResultGetChannelListener resultListener) {

        channelHandler.setListener(resultListener);
        channelHandler.setContext(context);
        sendRequest(serverUrl, buildRequest(context, merchantId, "P2007", data, signature), channelHandler);
    }
}
