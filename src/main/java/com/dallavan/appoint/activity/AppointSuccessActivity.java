/*
 * Shows the booking-success page with its title in the toolbar; its single record button opens the
 * appointment record list and closes this page.
 */
package com.dallavan.appoint.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.R;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.util.RxUtil;

@Route(path = "/appoint/AppointSuccessActivity")
public class AppointSuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_success);
        initView();
        setClick();
    }

    private void initView() {
        initToolbar(getString(R.string.appoint_success));
    }

    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.appoint_record_tv), v -> {
            ARouter.getInstance().build("/appoint/AppointRecordActivity").navigation();
            // Finishing right after navigating means that pressing back from the record list skips
            // this success page instead of returning to it.
            finish();
        });
    }
}
