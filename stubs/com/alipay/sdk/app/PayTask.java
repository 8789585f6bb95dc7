/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android). The served SDK does not
 * run here: under Robolectric it answers every order "5000 重复请求" and cannot be instrumented. This
 * answers as a user who leaves the Alipay cashier without paying (resultStatus 6001). Only a test
 * may answer otherwise, through payHook.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class PayTask {
    /** Test-only: answers payV2 for the channel (e.g. a user who pays). Null in the program. */
    public static Function<String, Map<String, String>> payHook;

    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK; the result map holds resultStatus (9000 paid), memo and result. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        if (payHook != null) {
            return payHook.apply(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
