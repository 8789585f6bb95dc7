/*
 * Turns a message posted by the payment client into one listener callback. A PayResult2 is
 * forwarded with its own code and message. A decrypted result string is converted to a map, and
 * its extracted code is compared with 9000 to report success or failure.
 */
package com.quadedex.payment.hpaysdk.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quadedex.payment.hpaysdk.common.PayResult2;
import com.quadedex.payment.hpaysdk.common.ResultEnum;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;

import java.util.Map;

/**
 * 结果处理器
 */
public class ResultHandler extends Handler{

    /**
     * Must be set before any message arrives, because handleMessage calls it without a null check.
     */
    private HPayResultListener listener;

    public void setListener(HPayResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // 请求失败时obj为PayResult2，成功时为解密后的结果串
        if (msg.obj instanceof PayResult2) {
            listener.result(((PayResult2) msg.obj).getCode(), ((PayResult2) msg.obj).getMsg());
            return;
        }
        // Any obj that is not a PayResult2 is cast to String here.
        Map resultMap = ResultCodeExtractor.toMap((String) msg.obj);
        // 结果码为9000则代表成功
        if (TextUtils.equals(new ResultCodeExtractor(resultMap).extract(), "9000")) {
            listener.result(ResultEnum.SUCCSS.getCode(), "成功");
        } else {
            listener.result(ResultEnum.FAILED.getCode(), "失败");
        }
    }
}
