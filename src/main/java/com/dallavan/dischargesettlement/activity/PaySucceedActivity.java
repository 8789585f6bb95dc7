/*
 * Screen opened by route after a successful discharge-settlement payment, showing the success
 * layout under a toolbar title. Its back button navigates to the /app/ZyServiceActivity route
 * instead of simply closing this screen, so the user lands there rather than on the pay screens.
 */
package com.dallavan.dischargesettlement.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.util.RxUtil;
import com.dallavan.dischargesettlement.R;

@Route(path = "/cyjs/DischargeSettlementPaySucceedActivity")
public class PaySucceedActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cyjs_activity_pay_succeed);
        initView();
    }

    private void initView() {
        initToolbar("支付成功");
        RxUtil.setOnClickListener(findViewById(R.id.back_tv), view -> {
            ARouter.getInstance().build("/app/ZyServiceActivity").navigation();
        });
    }
}
