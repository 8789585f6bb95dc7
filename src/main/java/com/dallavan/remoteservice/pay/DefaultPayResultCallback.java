/*
 * Answers payment results with long toasts. The failure text is fixed, so the message passed to
 * onPayFailed is not shown.
 */
package com.dallavan.remoteservice.pay;

import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.paylib.callback.IPayResultCallBack;

/**
 * 默认支付结果回调
 */
public class DefaultPayResultCallback implements IPayResultCallBack {
    @Override
    public void onPaySucceed() {
        ToastUtil.showLong("支付成功");
    }

    @Override
    public void onPayFailed(String message) {
        ToastUtil.showLong("支付失败");
    }
}
