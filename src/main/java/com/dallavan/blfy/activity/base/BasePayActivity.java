/*
 * Base screen for taking a payment. Subclasses supply the layout, their views, a business type and
 * the pay body. The class reads the chosen channel from the layout's PayTypeLayout, if the layout
 * has one, and hands everything to a newly built AggregatePay. onCreate must run first, because it
 * inflates the layout and binds payTypeLayout; doPay then refuses to pay until a channel has been
 * picked. The two-argument doPay only adds default toast feedback, and onDestroy releases the
 * RxWxPay singleton that onCreate initialized.
 */
package com.dallavan.blfy.activity.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.paylib.callback.IBusResultCallback;
import com.dallavan.paylib.callback.IPayResultCallBack;
import com.dallavan.basepay.pay.AggregatePay;
import com.dallavan.paylib.inter.IPay;
import com.dallavan.paylib.inter.api.RxWxPay;
import com.dallavan.paylib.model.pay.PayBodyVo;
import com.dallavan.paylib.view.PayTypeLayout;

public abstract class BasePayActivity extends BlfyBaseActivity implements IPay {
    protected PayTypeLayout payTypeLayout;
    protected double mAmount;
    private IPay mPay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before initView and initPayChannelLayout so that both can find
        // their views in the subclass layout.
        setContentView(getLayoutId());
        initView();
        RxWxPay.init(getApplication());
        initPayChannelLayout();
    }

    protected void initPayChannelLayout() {
        payTypeLayout = findViewById(R.id.pay_channel_layout);
        // If a subclass layout has no pay_channel_layout, this stays null, getPayType returns null
        // and doPay stops at its selection check.
        if (payTypeLayout != null) {
            payTypeLayout.setData(getHospitalCode(), getBusType());
        }
    }

    private String getPayType() {
        if (payTypeLayout != null) {
            return payTypeLayout.getPayType();
        }
        return null;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract String getBusType();

    protected abstract PayBodyVo getPayBody();

    protected String getHospitalCode() {
        return BlfyConfig.getInstance().getHospitalCode();
    }

    @Override
    public void doPay(double amount, @Nullable IPayResultCallBack payResultCallBack, IBusResultCallback busResultCallback) {
        if (getPayType() == null) {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_LONG).show();
            return;
        }
        // A fresh AggregatePay is built on every call, so hospital, body, user and channel always
        // reflect current values; mPay keeps only the latest one.
        mPay = new AggregatePay.Builder(this)
                .setHospitalCode(getHospitalCode())
                .setPayBody(getPayBody())
                .setMobile(BlfyConfig.getInstance().getLoginUserMobile())
                .setPayType(getPayType())
                .setName(BlfyConfig.getInstance().getLoginUserName())
                .build();
        // In debug builds the amount sent is always 0.01, so an order of 128.50 is charged 0.01;
        // otherwise the given amount passes through unchanged.
        mPay.doPay(BlfyConfig.getInstance().isDebug() ? 0.01 : amount, payResultCallBack, busResultCallback);
    }

    public void doPay(double amount, IBusResultCallback busResultCallback) {
        // The default result callback shows a long toast on success and shows the failure message
        // on failure.
        doPay(amount, new IPayResultCallBack() {
            @Override
            public void onPaySucceed() {
                ToastUtil.showLong("支付成功");
            }

            @Override
            public void onPayFailed(String failMsg) {
                ToastUtil.showLong(failMsg);
            }
        }, busResultCallback);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RxWxPay.getInstance().onDestroy();
    }
}
