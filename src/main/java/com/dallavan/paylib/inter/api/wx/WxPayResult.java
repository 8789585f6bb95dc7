/*
 * Holds a WeChat pay error code and text, and derives a success flag and a message from them.
 */
package com.dallavan.paylib.inter.api.wx;

import android.text.TextUtils;

/**
 * 微信支付结果，errCode 0 为成功，-2 为用户取消
 */
public class WxPayResult {
    private final int mErrCode;
    private final String mErrStr;

    public WxPayResult(int errCode, String errStr) {
        mErrCode = errCode;
        mErrStr = errStr;
    }

    public boolean isSucceed() {
        return mErrCode == 0;
    }

    /**
     * Falls back to a generic failure text when errStr is null or empty.
     */
    public String getErrInfo() {
        if (mErrCode == -2) return "支付已取消";
        return TextUtils.isEmpty(mErrStr) ? "支付失败" : mErrStr;
    }
}
