/*
 * Reads the resultStatus and memo entries from Alipay's result map and turns them into a success
 * flag and a message.
 */
package com.dallavan.paylib.inter.api.ali;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果，resultStatus 9000 为成功
 */
public class PayResult {
    private final String mResultStatus;
    private final String mMemo;

    /**
     * A null map leaves both fields null, which reads as failure with the generic text.
     */
    public PayResult(Map<String, String> result) {
        mResultStatus = result == null ? null : result.get("resultStatus");
        mMemo = result == null ? null : result.get("memo");
    }

    public boolean isSucceed() {
        return "9000".equals(mResultStatus);
    }

    /**
     * Status 6001 gives the cancel text. Otherwise it returns memo, or a generic failure text when
     * memo is null or empty.
     */
    public String getErrInfo() {
        if ("6001".equals(mResultStatus)) return "支付已取消";
        return TextUtils.isEmpty(mMemo) ? "支付失败" : mMemo;
    }
}
