/*
 * Shows appointment records on two tabs: DjzFragment on the left and AllAppointFragment on the
 * right. Both fragments get one shared Bundle carrying isCloud. mSource picks the tab that opens
 * first. Cancel, pay and evaluate events refresh both lists, and an AppointSuccessEvent closes the
 * screen.
 */
package com.dallavan.appoint.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.appoint.R;
import com.dallavan.appoint.fragment.AllAppointFragment;
import com.dallavan.appoint.fragment.DjzFragment;
import com.dallavan.baselib.event.Event;
import com.dallavan.common.activity.base.BaseTwoTabActivity;
import com.dallavan.common.util.SystemConfigUtil;

@Route(path = "/appoint/AppointRecordActivity")
public class AppointRecordActivity extends BaseTwoTabActivity {
    @Autowired(name = "isCloud")
    boolean mIsCloud;
    @Autowired(name = "source")
    int mSource;

    private Bundle mBundle;
    private DjzFragment mDjzFragment;
    private AllAppointFragment mAllAppointFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests the OA_pay_type setting; the record detail screen looks this key up in
        // BaseVariable.keyConfigMap.
        SystemConfigUtil.getSystemConfigByKey(this, "OA_pay_type", "1");
        setContentView(R.layout.appoint_activity_record);
        initView();
        setTabClick();
    }

    private void initView() {
        initToolbar(getString(R.string.appoint_record));
        // Must run before initFragment, because getLeftFragment and getRightFragment use the
        // fragments and mBundle created here.
        createFragment();
        initTabView();
        initFragment(getLeftFragment(), getRightFragment());
        // mSource is used as the page index: 0 opens the left tab and 1 the right.
        mViewPager.setCurrentItem(mSource);
    }

    private void createFragment() {
        mBundle = new Bundle();
        // Both fragments receive this same Bundle instance as their arguments.
        mBundle.putBoolean("isCloud", mIsCloud);
        mDjzFragment = new DjzFragment();
        mAllAppointFragment = new AllAppointFragment();
    }

    @Override
    protected String getLeftTabText() {
        return getString(R.string.appoint_djz);
    }

    @Override
    protected String getRightTabText() {
        return getString(R.string.appoint_all_appoint);
    }

    @Override
    protected Fragment getLeftFragment() {
        mDjzFragment.setArguments(mBundle);
        return mDjzFragment;
    }

    @Override
    protected Fragment getRightFragment() {
        mAllAppointFragment.setArguments(mBundle);
        return mAllAppointFragment;
    }

    /**
     * Reloads both tabs so either list shows the changed record.
     */
    private void refreshData() {
        mDjzFragment.refreshData();
        mAllAppointFragment.refreshData();
    }

    @Override
    public void onEventBus(Event event) {
        if ("AppointSuccessEvent".equals(event.action)) {
            finish();
        } else if ("CancelAppointSuccessEvent".equals(event.action)) {
            refreshData();
        } else if ("PaySuccessEvent".equals(event.action)) {
            refreshData();
        } else if ("EvaluateSuccessEvent".equals(event.action)) {
            refreshData();
        }
    }
}
