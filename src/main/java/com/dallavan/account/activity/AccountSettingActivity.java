/*
 * Shows the logged-in user's mobile number and routes taps to the password-change and
 * mobile-change screens, with a third entry that only shows a toast.
 */
package com.dallavan.account.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.account.R;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.util.RxUtil;

@Route(path = "/account/AccountSettingActivity")
public class AccountSettingActivity extends BaseActivity {

    private TextView mMobileTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_setting);
        initView();
        setClick();
    }

    private void initView() {
        initToolbar("账号设置");
        mMobileTv = findViewById(R.id.mobile_tv);
        // The number comes from LocalData's stored login user and is set once in onCreate, so it
        // is not refreshed when the user comes back after changing the mobile.
        mMobileTv.setText(LocalData.getLoginUser().mobile);
    }

    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.modify_pwd_layout), view -> {
            ARouter.getInstance().build("/account/ModifyPwdActivity").navigation();
        });
        RxUtil.setOnClickListener(findViewById(R.id.modify_mobile_layout), view -> {
            ARouter.getInstance().build("/account/ModifyMobileActivity").navigation();
        });
        // This entry opens no screen and only shows an in-development toast.
        RxUtil.setOnClickListener(findViewById(R.id.account_apply_layout), view -> {
            ToastUtil.showShort("正在开发中...");
        });
    }
}
