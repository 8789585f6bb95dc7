/*
 * Asks the server for a payment order string and, for pay type 1, runs the Alipay SDK's payV2 on a
 * background thread. It then maps the resultStatus to a listener call on the thread that received
 * the order string. Pay types 2 and 3 are answered at once with a not-yet-available message, and
 * any other type, including the default 0, gets no callback at all. The listener receives code 1
 * for success and 2 for every failure, and its third argument is always null here.
 */
package com.dallavan.basepay.helper;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.basepay.helper.listener.OnPayResultListener;
import com.dallavan.common.network.NetworkTask;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.Map;

public class OriginalPayHelper {
    private NetworkTask mNetworkTask;
    /**
     * Bound to the activity passed to the constructor, while the request in getPayOrderStr uses
     * its own activity argument.
     */
    private PayTask mPayTask;
    private OnPayResultListener mOnPayResultListener;
    private int mPayType;// 1支付宝2微信3银联
    private double mAmount;// 金额
    private String mBody;// 订单描述
    private String mSubject;// 标题

    public OriginalPayHelper(Activity activity) {
        mPayTask = new PayTask(activity);
        mNetworkTask = new NetworkTask();
    }

    /**
     * hosid is fixed at 1 whatever is set. amount goes out through String.valueOf, so 8 becomes
     * "8.0".
     */
    public void getPayOrderStr(RxAppCompatActivity activity) {
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/hos/getPayOrderStr")
                .addParameter("hosid", 1)
                .addParameter("paytype", mPayType)
                .addParameter("amount", String.valueOf(mAmount))
                .addParameter("body", mBody)
                .addParameter("subject", mSubject)
                .onSuccess((url, body, extra) -> {
                    JSONObject jsonObject = JSONObject.parseObject(body);
                    // orderStr is read from the top level of the response JSON.
                    String orderStr = jsonObject.getString("orderStr");
                    if (TextUtils.isEmpty(orderStr)) {
                        // Only this branch checks for a missing listener; the other paths call it
                        // directly, so it must be set before requesting.
                        if (mOnPayResultListener != null) {
                            mOnPayResultListener.payResult(2, "获取支付信息失败", null);
                        }
                        return;
                    }
                    if (mPayType == 1) {
                        startAliPay(orderStr);
                    } else if (mPayType == 2) {
                        mOnPayResultListener.payResult(2, "暂未开通微信支付", null);
                    } else if (mPayType == 3) {
                        mOnPayResultListener.payResult(2, "暂未开通银联支付", null);
                    }
                })
                .onFail((code, message) -> mOnPayResultListener.payResult(2, message, null))
                .post(activity);
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo 服务端返回的订单信息
     */
    private void startAliPay(String orderInfo) {
        // new Handler() binds to the looper of the thread running this callback, so the result
        // mapping runs there rather than on the payment thread.
        final Handler handler = new Handler();
        Thread payThread = new Thread(() -> {
            // payV2 blocks until the payment UI returns, which is why it runs off the calling
            // thread.
            final Map<String, String> result = mPayTask.payV2(orderInfo, true);
            handler.post(() -> {
                // A null result map is reported the same way as a system error.
                if (result == null) {
                    mOnPayResultListener.payResult(2, "支付错误", null);
                    return;
                }
                String resultStatus = result.get("resultStatus");
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Only success shows a toast here; failures are left to the listener to
                    // present.
                    ToastUtil.showShort("支付成功");
                    mOnPayResultListener.payResult(1, "支付成功", null);
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        mOnPayResultListener.payResult(2, "支付结果确认中", null);
                    } else if (TextUtils.equals(resultStatus, "6001")) {// "6001"代表用户取消支付
                        mOnPayResultListener.payResult(2, "支付取消", null);
                    } else if (TextUtils.equals(resultStatus, "6002")) {// "6002"代表网络连接出错
                        mOnPayResultListener.payResult(2, "网络连接出错", null);
                    } else if (TextUtils.equals(resultStatus, "4000")) {// "4000"代表系统异常
                        mOnPayResultListener.payResult(2, "支付错误", null);
                    } else {
                        // Any status not matched above, including a missing (null) one, ends here
                        // as 支付失败.
                        mOnPayResultListener.payResult(2, "支付失败", null);
                    }
                }
            });
        });
        // start returns at once, and the listener is called later through the handler.
        payThread.start();
    }

    public OriginalPayHelper setOnPayResultListener(OnPayResultListener onPayResultListener) {
        mOnPayResultListener = onPayResultListener;
        return this;
    }

    public OriginalPayHelper setPayType(int payType) {
        mPayType = payType;
        return this;
    }

    public OriginalPayHelper setAmount(double amount) {
        mAmount = amount;
        return this;
    }

    public OriginalPayHelper setBody(String body) {
        mBody = body;
        return this;
    }

    public OriginalPayHelper setSubject(String subject) {
        mSubject = subject;
        return this;
    }

    /**
     * 取消网络请求
     */
    public void cancel() {
        // Stops only the order-string request; a payment thread that has already started keeps
        // running and still reports.
        mNetworkTask.cancel();
    }
}
