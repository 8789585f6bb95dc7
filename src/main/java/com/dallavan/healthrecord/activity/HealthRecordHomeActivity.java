/*
 * Shows a family member's health records in four tabs, each backed by a HealthRecordHomeFragment
 * given a type code from "0" to "3". The tabs are built once, as soon as a family member is known:
 * at creation if mFamilyVo is already set, or else after the first successful family change. Later
 * changes refresh the existing fragments instead of rebuilding them.
 */
package com.dallavan.healthrecord.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.common.activity.BaseChangeFamilyActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.healthrecord.R;
import com.dallavan.healthrecord.fragment.home.HealthRecordHomeFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

@Route(path = "/healthrecord/HealthRecordHomeActivity")
public class HealthRecordHomeActivity extends BaseChangeFamilyActivity {
    /**
     * Filled in by the generated injector and used as the index of the initially selected tab, so
     * it should be between 0 and 3.
     */
    @Autowired(name = "optype")
    int optype;

    private TextView mPatientNameTv;
    private SlidingTabLayout mTitleTablayout;
    private ViewPager mFragmentViewPager;
    private HealthRecordHomeFragment mAllItemFragment;
    private HealthRecordHomeFragment mOutpatientItemFragment;
    private HealthRecordHomeFragment mRemoteServiceFragment;
    private HealthRecordHomeFragment mInpatientItemFragment;
    /**
     * The order of fragments here must match mTitles, because the tab layout pairs them by
     * position.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>(4);
    private String[] mTitles = {"全部", "门诊", "互联网诊疗", "住院"};
    private boolean isInitedFragmentList;//判断是否已执行initFragmentsList

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_record_actvity_home);
        initView();
        setClick();
    }

    private void setClick() {
        findViewById(R.id.choose_famliy_ll).setOnClickListener(v -> jumpToChangeFamilyActivity());
    }

    private void initView() {
        initToolbar("健康记录");
        mTitleTablayout = (SlidingTabLayout) findViewById(R.id.title_tablayout);
        mFragmentViewPager = (ViewPager) findViewById(R.id.fragment_viewpager);
        mPatientNameTv = (TextView) findViewById(R.id.patient_name_tv);
        // When no family member is known yet, the tabs stay hidden and unbuilt until
        // onChangeFamilySuccess supplies one.
        if (mFamilyVo != null) {
            mPatientNameTv.setText(mFamilyVo.realname);
            initFragmentsList(mFamilyVo);
        }
    }

    /**
     * Must run only once: a second call would append four more fragments to mFragmentList. Each
     * type code equals its tab index.
     */
    private void initFragmentsList(FamilyVo familyVo) {
        mAllItemFragment = HealthRecordHomeFragment.newInstance("0", familyVo);
        mOutpatientItemFragment = HealthRecordHomeFragment.newInstance("1", familyVo);
        mRemoteServiceFragment = HealthRecordHomeFragment.newInstance("2", familyVo);
        mInpatientItemFragment = HealthRecordHomeFragment.newInstance("3", familyVo);

        mFragmentList.add(mAllItemFragment);
        mFragmentList.add(mOutpatientItemFragment);
        mFragmentList.add(mRemoteServiceFragment);
        mFragmentList.add(mInpatientItemFragment);

        mTitleTablayout.setVisibility(View.VISIBLE);
        // A limit of 4 keeps every page alive when it is off screen.
        mFragmentViewPager.setOffscreenPageLimit(4);
        mTitleTablayout.setViewPager(mFragmentViewPager, mTitles, this, mFragmentList);
        // For example, optype 2 opens the third tab, whose fragment was created with code "2".
        mTitleTablayout.setCurrentTab(optype, true);
        isInitedFragmentList = true;
    }

    @Override
    protected void onChangeFamilySuccess(FamilyVo familyVo) {
        mPatientNameTv.setText(familyVo.realname);
        if (!isInitedFragmentList) {
            initFragmentsList(familyVo);
        } else {
            // Here the four fragment fields are already set, so each one reloads its own data in
            // place.
            refreshUI(familyVo);
        }
    }

    private void refreshUI(FamilyVo familyVo) {
        mAllItemFragment.refreshData(familyVo);
        mOutpatientItemFragment.refreshData(familyVo);
        mRemoteServiceFragment.refreshData(familyVo);
        mInpatientItemFragment.refreshData(familyVo);
    }
}
