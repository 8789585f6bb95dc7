package com.quadedex.payment.hpaysdk;

import android.content.Context;

import com.quadedex.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;

/**
 * 健康支付接口
 */
public interface HPayApi {
    /**
     * 支付
     */
    void doPay(Context context, String signature, String data, HPayResultListener resultListener);

    /**
     * 校验
     */
    void doVerify(Context context, String signature, String data, HPayResultListener resultListener);

    /**
     * 查询开通的渠道
     */
    void getOpenChannel(Context context, String signature, String data, HPayResultGetChannelListener resultListener);
}
