/*
 * Shows a static payment-failed screen with its own layout and toolbar title, reached through the
 * "/pay/CloudPayFailedActivity" route.
 */
package com.dallavan.pay.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.pay.R;

/**
 * 支付失败
 */
@Route(path = "/pay/CloudPayFailedActivity")
public class RemoteServicePayFailedActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_pay_failed);
        initToolbar("支付失败");
    }
}
