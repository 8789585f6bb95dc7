/*
 * Static screen opened by route after a failed discharge-settlement payment; it inflates the
 * failure layout and sets the toolbar title, with no data or actions of its own.
 */
package com.dallavan.dischargesettlement.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.dischargesettlement.R;

@Route(path = "/cyjs/DischargeSettlementPayFailedActivity")
public class PayFailedActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cyjs_activity_pay_failed);
        initView();
    }

    private void initView() {
        initToolbar("支付失败");
    }
}
