/*
 * Base activity for payment screens in which subclasses supply the layout, views, pay body and
 * business type. In onCreate it sets the content view, lets the subclass build its views, loads
 * the pay configuration from the logged-in user, initializes the WeChat pay helper and fills the
 * pay channel selector. doPay reads the chosen channel, reloads the configuration and hands the
 * payment to a newly built AggregatePay, while onDestroy releases the WeChat helper and any
 * EventBus registration.
 */
package com.dallavan.basepay.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.basepay.R;
import com.dallavan.basepay.pay.AggregatePay;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.paylib.PayConfig;
import com.dallavan.paylib.UserType;
import com.dallavan.paylib.callback.IBusResultCallback;
import com.dallavan.paylib.callback.IPayResultCallBack;
import com.dallavan.paylib.inter.IPay;
import com.dallavan.paylib.inter.api.RxWxPay;
import com.dallavan.paylib.model.pay.PayBodyVo;
import com.dallavan.paylib.view.PayTypeLayout;
import com.demo.mytooldemo.allbase.tool.LogTool;

import org.greenrobot.eventbus.EventBus;

/**
 * 前段支付页
 */
public abstract class BasePayActivity extends BaseActivity implements IPay {

    protected double mAmount;

    private IPay mPay;
    protected PayTypeLayout payTypeLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView and initPayChannelLayout, since both look up
        // views in it.
        setContentView(getLayoutId());

        initView();
        // The result is ignored here, but a logged-out user still sees the re-login toast.
        initPayConfig();
        RxWxPay.init(getApplication());
        initPayChannelLayout();
    }

    /**
     * Registration only happens when a subclass calls this; the check prevents a
     * duplicate-registration error on repeated calls.
     */
    protected void initEvent() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract PayBodyVo getPayBody();

    protected void initPayChannelLayout() {
        payTypeLayout = findViewById(R.id.pay_channel_layout);
        // Screens without this view get no channel selector, so getPayType returns null and doPay
        // stops at its toast.
        if (payTypeLayout != null) {
            payTypeLayout.setData(getHospitalCode(), getBusType());
        }
    }

    private String getPayType() {
        return payTypeLayout != null ? payTypeLayout.getPayType() : null;
    }

    protected String getHospitalCode() {
        return LocalData.getLoginUser().getHospitalCode();
    }

    protected abstract String getBusType();


    @Override
    public void doPay(double amount, @Nullable IPayResultCallBack iPayCallBack, IBusResultCallback iBusCallBack) {
        /**
         * 获取支付通道
         */
        if (getPayType() == null) {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_LONG).show();
            return;
        }

        // The configuration is reloaded on every payment so the token and sn match the current
        // login; when logged out, nothing is paid and only the re-login toast appears.
        if (initPayConfig()) {
            // A new AggregatePay is built for each call, picking up the current pay body, channel
            // and user.
            mPay = new AggregatePay.Builder(this)
                    .setHospitalCode(getHospitalCode())
                    .setPayBody(getPayBody())
                    .setMobile(LocalData.getLoginMobile())
                    .setPayType(getPayType())
                    .setName(LocalData.getLoginUser().realname)
                    .build();
            mPay.doPay(amount, iPayCallBack, iBusCallBack);
        }
    }

    /**
     * Supplies a default pay callback that logs the outcome and toasts either a success message or
     * the failure text.
     */
    public void doPay(double amount, IBusResultCallback iAccountOpenCallBack) {
        doPay(amount, new IPayResultCallBack() {
            @Override
            public void onPaySucceed() {
                LogTool.i("支付成功");

                ToastUtil.showLong("支付成功");
            }

            @Override
            public void onPayFailed(String failedMsg) {
                LogTool.i("支付失败");
                ToastUtil.showLong(failedMsg);
            }
        }, iAccountOpenCallBack);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WeChat helper is released on every destroy, and unregistering only happens if
        // initEvent registered this activity.
        RxWxPay.getInstance().onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Copies the token, sn and base URL from local login data into PayConfig before initializing
     * it, and returns false when nobody is logged in.
     */
    private boolean initPayConfig() {
        if (LocalData.isLogin()) {
            PayConfig.setToken(LocalData.getLoginUser().token);
            PayConfig.setSn(LocalData.getLoginUser().sn);
            PayConfig.setUserType(UserType.HLWYY);
            PayConfig.setBaseUrl(HttpUrlUtil.getBaseHttpUrl() + "/");
            PayConfig.setDebug(true);
            PayConfig.init(getApplication());

            return true;
        } else {
            ToastUtil.showLong("请重新登录");
        }
        return false;
    }

}
