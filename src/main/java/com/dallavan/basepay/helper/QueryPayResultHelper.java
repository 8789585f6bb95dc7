/*
 * Confirms a payment by posting the merchant trade number as JSON to auth/agPay/payProcessTrade,
 * the same check PayFailedActivity runs. Any success response counts as paid and yields
 * payResult(1, null, null). A failure passes back the server message and the trade number as
 * payResult(2, message, outTradeNo).
 */
package com.dallavan.basepay.helper;

import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.basepay.helper.listener.OnQueryPayResultListener;
import com.dallavan.common.network.NetworkTask;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 支付结果查询
 */

public class QueryPayResultHelper {
    private NetworkTask mQueryResultTask;
    private OnQueryPayResultListener mOnQueryPayResultListener;

    public QueryPayResultHelper setOnQueryPayResultListener(OnQueryPayResultListener onQueryPayResultListener) {
        mOnQueryPayResultListener = onQueryPayResultListener;
        return this;
    }

    /**
     * 请求业务服务端，确认订单支付结果
     */
    public void queryPayResult(RxAppCompatActivity activity, String outTradeNo) {
        // Created on the first query and reused afterwards; until then cancel does nothing.
        if (mQueryResultTask == null) {
            mQueryResultTask = new NetworkTask();
        }
        mQueryResultTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/agPay/payProcessTrade")
                .addParameter("outTradeNo", outTradeNo)// 这里为商户订单
                .onSuccess((url, body, extra) -> {
                    // The success toast shows even when no listener is set.
                    ToastUtil.showShort("支付成功");
                    // 支付完成
                    if (mOnQueryPayResultListener != null) {
                        mOnQueryPayResultListener.payResult(1, null, null);
                    }
                })
                .onFail((code, message) -> {
                    if (mOnQueryPayResultListener != null) {
                        // Returning outTradeNo lets the caller keep the trade number for another
                        // query.
                        mOnQueryPayResultListener.payResult(2, message, outTradeNo);
                    }
                })
                .post(activity);
    }

    /**
     * 取消网络请求
     */
    public void cancel() {
        if (mQueryResultTask != null) {
            mQueryResultTask.cancel();
        }
    }
}
