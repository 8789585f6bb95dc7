/*
 * Shows the user's consultation records in five tabs, each a MyConsultationRecordFragment created
 * with its own filter string. Titles and fragments are paired by index in a SlidingTabLayout over
 * a ViewPager. All five fragments reload when the activity receives a new intent or an
 * "EvaluateSuccessEvent" bus event. The unread message count is refreshed on every resume.
 */
package com.dallavan.remoteservice.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.event.Event;
import com.dallavan.chat.helper.MsgUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.remoteservice.R;
import com.dallavan.remoteservice.fragment.MyConsultationRecordFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

@Route(path = "/remoteservice/MyConsultationRecordActivity")
public class MyConsultationRecordActivity extends BaseActivity {
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles pair with mFragments by position, so both must keep the same count and order.
     */
    private String[] mTitles = {"全部", "待支付", "待接诊", "进行中", "待评价"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_service_activity_consultation_record);
        initView();
    }

    private void initView() {
        initToolbar("我的问诊");
        mTabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        initFragmentList();
        mTabLayout.setViewPager(mViewPager, mTitles, this, mFragments);
    }

    private void initFragmentList() {
        // The empty filter goes with the first title, and "0" to "3" go with the next four, by
        // position.
        mFragments.add(MyConsultationRecordFragment.newInstance(""));
        mFragments.add(MyConsultationRecordFragment.newInstance("0"));
        mFragments.add(MyConsultationRecordFragment.newInstance("1"));
        mFragments.add(MyConsultationRecordFragment.newInstance("2"));
        mFragments.add(MyConsultationRecordFragment.newInstance("3"));
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every entry is cast to MyConsultationRecordFragment, so adding any other Fragment type
        // to the list would throw ClassCastException here and in onEventBus.
        for (Fragment fragment :mFragments){
            ((MyConsultationRecordFragment)fragment).loadData();
        }

    }

    @Override
    public void onEventBus(Event event) {
        // Only this action triggers a reload; every other event is ignored.
        if(event.action.equals("EvaluateSuccessEvent")){
            for (Fragment fragment :mFragments){
                ((MyConsultationRecordFragment)fragment).loadData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MsgUtil.refreshUnreadMsgCount(this);
    }
}
