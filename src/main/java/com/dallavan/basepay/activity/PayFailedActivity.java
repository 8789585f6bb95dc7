/*
 * Shows the payment-failed screen and lets the user ask the server again whether the trade in
 * mOutTradeNo has been paid. A successful answer posts PaySuccessEvent on EventBus, opens
 * PaySuccessActivity with the isCloud, familyVo and isFromAppointPay values this screen received,
 * and closes this screen. A failed answer only shows the server message, so the user can retry.
 */
package com.dallavan.basepay.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.basepay.R;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付失败提示页
 */
@Route(path = "/basepay/PayFailedActivity")
public class PayFailedActivity extends BaseActivity {
    /**
     * Filled from the intent extras named in each annotation by
     * PayFailedActivity$$ARouter$$Autowired; mOutTradeNo is the trade sent with every retry query.
     */
    @Autowired(name = "isCloud")
    boolean mIsCloud;
    @Autowired(name = "outTradeNo")
    String mOutTradeNo;
    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;
    @Autowired(name = "isFromAppointPay")
    boolean mIsFromAppointPay;
    /**
     * Created on the first retry and reused for later ones; the loading dialog's cancel callback
     * also stops it.
     */
    private NetworkTask mQueryResultTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basepay_activity_failed);

        initView();
        setClick();
    }

    private void setClick() {
        View retry_tv = findViewById(R.id.retry_tv);
        RxUtil.setOnClickListener(retry_tv, v -> queryPayResult());
    }

    private void initView() {
        initToolbar("支付失败");
    }

    protected void queryPayResult() {
        // The cancel lambda reads mQueryResultTask only when the dialog is cancelled, and by then
        // the lines below have created it.
        showLoadingDialog("支付结果查询中...", () -> mQueryResultTask.cancel());
        if (mQueryResultTask == null) {
            mQueryResultTask = new NetworkTask();
        }
        // The server decides the outcome: any success response is treated as paid, a failure only
        // toasts the message, and in both cases onFinish closes the loading dialog.
        mQueryResultTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/agPay/payProcessTrade")
                .addParameter("outTradeNo", mOutTradeNo)
                .onSuccess((url, body, extra) -> {
                    ToastUtil.showShort("支付成功");
                    onPaySuccess();
                })
                .onFail((code, message) -> ToastUtil.showLong(message))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * 通知支付成功并跳转到支付成功页
     */
    private void onPaySuccess() {
        EventBus.getDefault().post(new Event<>("PaySuccessEvent"));
        ARouter.getInstance().build("/basepay/PaySuccessActivity")
                .withBoolean("isCloud", mIsCloud)
                .withParcelable("familyVo", mFamilyVo)
                .withBoolean("isFromAppointPay", mIsFromAppointPay)
                .navigation();
        // Finishing keeps this screen from staying beneath the success page.
        finish();
    }

}
