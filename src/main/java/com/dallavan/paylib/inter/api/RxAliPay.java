/*
 * Wraps the blocking Alipay payV2 call in an RxJava Observable and turns its result map into a
 * PayResult. with must be called before requestPay, because the lambda reads the stored activity
 * and order string.
 */
package com.dallavan.paylib.inter.api;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.dallavan.paylib.inter.api.ali.PayResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 支付宝支付：PayTask.payV2会阻塞，放到io线程，结果回到主线程
 */
public class RxAliPay {
    private Activity mActivity;
    private String mOrderInfo;

    public RxAliPay with(Activity activity, String orderInfo) {
        mActivity = activity;
        mOrderInfo = orderInfo;
        return this;
    }

    /**
     * The Observable is cold: payV2 runs again for each subscriber, using whatever activity and
     * order string the fields hold at subscription time.
     */
    public Observable<PayResult> requestPay() {
        return Observable.fromCallable(() -> new PayResult(new PayTask(mActivity).payV2(mOrderInfo, true)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
