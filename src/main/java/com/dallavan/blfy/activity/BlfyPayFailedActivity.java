/*
 * Lets the user re-check a payment reported as failed, using the trade number passed in the "key"
 * extra. Tapping retry shows a loading dialog and posts a JSON body with that trade number to the
 * notifyPayResult call of the payment library's Retrofit client. A 200 code posts
 * BlfyPaySuccessEvent on EventBus and closes the screen. Any other code shows the server's
 * message, and a request error shows a generic retry toast.
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.paylib.http.RetrofitClient;
import com.dallavan.paylib.model.BaseHttpResultVo;
import com.dallavan.paylib.utils.RxUtil;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class BlfyPayFailedActivity extends BlfyBaseActivity {
    private String mOutTradeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_pay_failed);
        // Null when the extra is absent; the value is sent as tradeNo unchanged.
        mOutTradeNo = getIntent().getStringExtra("key");

        initView();
        setClick();
    }

    private void initView() {
        initToolbar("支付失败");
    }

    private void setClick() {
        // Fully qualified because the payment library's RxUtil is imported under the same simple
        // name, for applySchedules.
        com.dallavan.blfy.util.RxUtil.setOnClickListener(findViewById(R.id.retry_tv), view -> {
            showLoadingDialog("支付结果查询中...");
            Map<String, String> header = new HashMap<>();
            // The header names the service method alongside the path given to notifyPayResult.
            header.put("X-Service-Method", "notifyPayResult");
            Map<String, String> map = new HashMap<>();
            map.put("tradeNo", mOutTradeNo);
            String strEntity = JSON.toJSONString(map);
            // A trade number of T1, for example, becomes the body {"tradeNo":"T1"} sent as UTF-8
            // JSON.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
            RetrofitClient.getServiceApi().notifyPayResult(header, "api/auth/pay/payProcessTrade", body)
                    .compose(RxUtil.applySchedules())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object result) {
                            // code 200: the trade is paid, the applications reload; otherwise the reason is shown
                            BaseHttpResultVo vo = (BaseHttpResultVo) result;
                            if (vo.code == 200) {
                                ToastUtil.showShort("支付成功");
                                EventBus.getDefault().post(new Event<>("BlfyPaySuccessEvent"));
                                finish();
                            } else {
                                // Uses msg when present and falls back to message when msg is
                                // null.
                                ToastUtil.showShort(vo.msg != null ? vo.msg : vo.message);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The dialog is closed on both error and completion, so it does not
                            // stay open.
                            dismissLoadingDialog();
                            ToastUtil.showShort("支付结果查询失败，请稍后重试");
                        }

                        @Override
                        public void onComplete() {
                            dismissLoadingDialog();
                        }
                    });
        });
    }
}
