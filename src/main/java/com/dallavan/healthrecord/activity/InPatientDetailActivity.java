/*
 * Shows one hospital stay: patient header fields from the injected HealthRecordVo, then a tab
 * strip over a ViewPager of fragments. onCreate builds a shared argument Bundle, finds the views,
 * fills the header and starts the admission-note request. Fragments and tabs are created by
 * setTablayout only when that request finishes, whether it succeeds or fails. When notes come
 * back, an extra first tab shows them. If there are several notes, reselecting that tab opens a
 * drop-down that switches which note it shows. An AppBar offset listener shows a pinned patient
 * bar while the header is collapsed.
 */
package com.dallavan.healthrecord.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.popupwindow.DropDownPW;
import com.dallavan.baselib.view.popupwindow.OnPwDismissListener;
import com.dallavan.baselib.view.popupwindow.OnPwItemClickListener;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.healthrecord.R;
import com.dallavan.healthrecord.fragment.PatientMedicalRecordFragment;
import com.dallavan.healthrecord.model.HealthRecordVo;
import com.dallavan.healthrecord.model.PatientMedicalRecordVo;
import com.dallavan.healthrecord.utils.DateUtil;
import com.dallavan.healthrecord.view.CustomSlidingTabLayout;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * func:住院详情
 */
@Route(path = "/healthrecord/InPatientDetailActivity")
public class InPatientDetailActivity extends BaseActivity {

    private CustomSlidingTabLayout mTitleTablayout;
    private ViewPager mFragmentViewPager;

    /**
     * Pages in tab order: entry i pairs with mTitles entry i, so both lists must grow in the same
     * order.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>(4);
    /**
     * Set only when records arrived; the drop-down click handler casts it to
     * PatientMedicalRecordFragment.
     */
    private Fragment inhospitalRecordFragment;
    /**
     * Starts with three report titles; a record title may be inserted at index 0 once the request
     * returns.
     */
    private List<String> mTitles = new ArrayList<>(4);
    /**
     * Parallel to mRecordVos: entry i names record i, so drop-down position i selects
     * mRecordVos.get(i).
     */
    private List<String> mRecordName = new ArrayList<>();
    /**
     * Records from the admission-note response, kept in response order.
     */
    private List<PatientMedicalRecordVo> mRecordVos = new ArrayList<>();

    /**
     * Filled from the intent extra of the same name and read here without null checks, so it must
     * be set before onCreate's body runs.
     */
    @Autowired(name = "healthRecordVo")
    HealthRecordVo healthRecordVo;

    /**
     * Counts taps on tab 0; even values open the drop-down. It is set to 1 when tab 0 is selected
     * and reset to 0 when the drop-down is dismissed.
     */
    private int clickCount;
    /**
     * One instance shared as arguments by the three report fragments.
     */
    private Bundle bundle;
    private AppBarLayout mAppBar;
    private ActionBar mActionBar;
    // 记录界面展开还是缩小状态
    private CollapsingToolbarLayoutState mState;

    // 折叠时显示的患者信息栏
    private LinearLayout mPinBarLayout;
    /**
     * Built on the first showSelectDialog call and reused after that.
     */
    private DropDownPW pw;

    private Fragment mChangeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_record_activity_inpatient_detail);
        // Must be filled before setTablayout runs, since initFragment hands this bundle to each
        // report fragment; the "emergencyNumber" key carries the hospitalization code.
        bundle = new Bundle();
        bundle.putString("emergencyNumber", healthRecordVo.getHospitalzationCode());
        bundle.putString("hospitalCode",healthRecordVo.hospitalCode);
        bundle.putString("inhospitalNumber", healthRecordVo.getHospitalzationNumber());
        bundle.putInt("source", 2);
        // initView must come first: loadData's callbacks use mTitleTablayout and
        // mFragmentViewPager, which initView looks up.
        initView();
        initViewData();
    }

    private void initView() {
        initToolbar("住院详情");
        mTitleTablayout = findViewById(R.id.record_detail_tablayout);
        mFragmentViewPager = findViewById(R.id.record_detail_fragment_vp);
        // With at most four pages, a limit of 4 keeps every page alive while swiping, so fragments
        // are not rebuilt.
        mFragmentViewPager.setOffscreenPageLimit(4);
        mPinBarLayout = (LinearLayout) findViewById(R.id.pin_patient_info_layout);
        mAppBar = findViewById(R.id.appbar);
        mActionBar = getSupportActionBar();
        setAppBarListener();
    }

    private void initViewData() {
        TextView nameView = (TextView) findViewById(R.id.patient_name_tv);
        TextView sexView = (TextView) findViewById(R.id.patient_sex_tv);
        TextView ageView = (TextView) findViewById(R.id.patient_age_tv);
        TextView costTypeView = (TextView) findViewById(R.id.patient_cost_type);
        TextView codeView = (TextView) findViewById(R.id.patient_code_tv);
        TextView pinNameView = (TextView) findViewById(R.id.pin_patient_name_tv);
        TextView pinSexView = (TextView) findViewById(R.id.pin_patient_sex_tv);
        TextView pinAgeView = (TextView) findViewById(R.id.pin_patient_age_tv);
        TextView docView = (TextView) findViewById(R.id.patient_doc_tv);
        TextView departmentView = (TextView) findViewById(R.id.patient_department_tv);
        TextView dateView = (TextView) findViewById(R.id.patient_date_tv);
        TextView diagnosisView = findViewById(R.id.patient_diagnosis_name_tv);

        nameView.setText(healthRecordVo.patientName);
        pinNameView.setText(healthRecordVo.patientName);
        sexView.setText(healthRecordVo.getPatientSex());
        pinSexView.setText(healthRecordVo.getPatientSex());
        ageView.setText(healthRecordVo.getPatientAge());
        pinAgeView.setText(healthRecordVo.getPatientAge());
        costTypeView.setText(healthRecordVo.patientNature);
        codeView.setText(healthRecordVo.getHospitalzationNumber());
        // Doctor, diagnosis and department fall back to the placeholder text when the value is
        // null or empty; TextUtils.isEmpty covers both cases.
        docView.setText(getString(R.string.health_record_doctor_name, TextUtils.isEmpty(healthRecordVo.doctorName) ? "暂无" : healthRecordVo.doctorName));
        diagnosisView.setText(getString(R.string.health_record_diagnosis_name, TextUtils.isEmpty(healthRecordVo.diagnosisName) ? "暂无" : healthRecordVo.diagnosisName));
        departmentView.setText(getString(R.string.health_record_department_name, !TextUtils.isEmpty(healthRecordVo.departmentName) ? healthRecordVo.departmentName : "暂无"));
        dateView.setText(getString(R.string.health_record_date, DateUtil.getYMD(healthRecordVo.dateOfConsultation)));

        // These three titles follow the order in which initFragment adds the inspect, check and
        // cost fragments.
        mTitles.add("检验");
        mTitles.add("检查");
        mTitles.add("费用");

        // Tabs are built only in the request callbacks, so the tab strip and pager stay empty
        // until the request ends.
        loadData();

    }

    @SuppressLint("CheckResult")
    private void loadData() {
        // Posts hospital code and admission number. The work runs on an IO thread and results
        // arrive on the main thread. The subscription is dropped at DESTROY, so no callback
        // reaches a destroyed activity. The loading dialog shows on subscribe and is dismissed in
        // doFinally, after success or error.
        HttpEnginer.newInstance()
                .addUrl("auth/healthRecords/admissionNote")
                .addParam("hospitalCode", healthRecordVo.hospitalCode)
                .addParam("hospitalNumber", healthRecordVo.admissionNumber)
                .post(new HttpResultConverter<List<PatientMedicalRecordVo>>(){})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe((Disposable disposable) ->
                        showLoadingDialog()
                )
                .doFinally(() ->
                        dismissLoadingDialog()
                )
                .subscribe(new BaseObserver<List<PatientMedicalRecordVo>>() {
                    @Override
                    protected void onSuccess(List<PatientMedicalRecordVo> responseBean) {
                        // A null or empty response takes the same path as an error, giving three
                        // tabs and no record tab. With two records, mTitles becomes four entries,
                        // headed by the first record's template class name.
                        if (responseBean != null && !responseBean.isEmpty()) {
                            mTitles.add(0, responseBean.get(0).templateClassName);
                            for (PatientMedicalRecordVo vo : responseBean) {
                                mRecordVos.add(vo);
                                mRecordName.add(vo.templateClassName);
                            }
                            // The record tab first loads the first record's page; the drop-down
                            // can switch it later.
                            setTablayout(responseBean.get(0).webAddress);
                        } else {
                            setTablayout(null);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // On failure mRecordName stays empty, so initFragment adds no record
                        // fragment and titles and pages both number three.
                        setTablayout(null);
                    }
                });
    }

    /**
     * Runs once per loadData, from whichever callback fires; another call would append a second
     * set of fragments to mFragmentList.
     */
    private void setTablayout(String url) {
        initFragment(url);
        String[] titles = new String[mTitles.size()];
        mTitleTablayout.setViewPager(mFragmentViewPager, mTitles.toArray(titles), this, mFragmentList);
        // With zero or one record there is nothing to choose, so the arrow icon is hidden.
        if (mRecordName.size() <= 1)
            mTitleTablayout.hideTabIcon();
        mTitleTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // 住院记录多于1条才会显示筛选按钮、箭头
                if (mRecordName.size() > 1) {
                    // Setting 1 here means the next reselect of tab 0 makes it 2 and opens the
                    // drop-down.
                    if (position == 0) {
                        clickCount = 1;
                        mTitleTablayout.changeTabIcon(R.drawable.arrow_up_green);
                    } else {
                        mTitleTablayout.changeTabIcon(R.drawable.arrow_up_gray);
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {
                if (mRecordName.size() > 1) {
                    if (position == 0) {
                        // Starting from 0 (the initial value, or after a dismiss), one reselect
                        // jumps to 2 and opens the drop-down. After a select sets 1, one reselect
                        // also gives 2. From 2, another reselect gives 3, which is odd, so it only
                        // turns the arrow up.
                        if (clickCount == 0) {
                            clickCount += 2;
                        } else {
                            clickCount++;
                        }
                        if (clickCount % 2 == 0) {
                            showSelectDialog();
                            mTitleTablayout.changeTabIcon(R.drawable.arrow_down_green);
                        } else {
                            mTitleTablayout.changeTabIcon(R.drawable.arrow_up_green);
                        }
                    }
                }
            }
        });
    }

    private void initFragment(String url) {
        // The record fragment is added whenever records came back (its title is at index 0), and
        // it always comes before the report fragments.
        if (!mRecordName.isEmpty()) {
            inhospitalRecordFragment = new PatientMedicalRecordFragment();
            Bundle recordArgs = new Bundle();
            // Records exist on this path, so url is the first record's webAddress rather than
            // null.
            recordArgs.putString("webUrl", url);
            inhospitalRecordFragment.setArguments(recordArgs);
            mFragmentList.add(inhospitalRecordFragment);
        }
        // Report fragments are created by ARouter path on each call and cast to Fragment.
        Fragment inspectReportFragment = (Fragment) ARouter.getInstance().build("/report/InspectReportFragment").navigation();
        Fragment checkReportFragment = (Fragment) ARouter.getInstance().build("/report/CheckReportFragment").navigation();
        Fragment inhospitalExpensesFragment = (Fragment) ARouter.getInstance().build("/zyfy/InPatientCostFragment").navigation();
        checkReportFragment.setArguments(bundle);
        inspectReportFragment.setArguments(bundle);
        inhospitalExpensesFragment.setArguments(bundle);
        // Added after the optional record fragment, in the same order as the three initial titles.
        mFragmentList.add(inspectReportFragment);
        mFragmentList.add(checkReportFragment);
        mFragmentList.add(inhospitalExpensesFragment);
    }

    private void showSelectDialog() {
        // Building the drop-down once keeps its position and settings across openings; mRecordName
        // is complete by the time a reselect can reach here.
        if (pw == null) {
            pw = new DropDownPW(this);
            pw.setList(mRecordName)
                    .setWidth((int) getResources().getDimension(R.dimen.dp_120))
                    .setItemHeight((int) getResources().getDimension(R.dimen.dp_40))
                    .setItemDividerShowable(true)
                    .setBgGrayShowable(true)
                    .setDecorView((ViewGroup) findViewById(R.id.frame_layout))
                    .setSelectedItemTextColor(ContextCompat.getColor(this, R.color.main))
                    .setItemTextColor(ContextCompat.getColor(this, R.color.text_secondary))
                    .setOnPwItemClickListener(new OnPwItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Position indexes mRecordName and mRecordVos alike, because loadData
                            // fills them in the same loop.
                            mTitleTablayout.changeTabTitle(mRecordName.get(position));
                            mTitleTablayout.changeTabIcon(R.drawable.arrow_up_green);
                            // 更换住院记录的fragment
                            ((PatientMedicalRecordFragment) inhospitalRecordFragment).setWebAddress(mRecordVos.get(position).webAddress);
                            ((PatientMedicalRecordFragment) inhospitalRecordFragment).refreshUI();
                        }
                    })
                    .setPwCornerRadius(10)
                    .setOnPwDismissListener(new OnPwDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Resetting to 0 lets the next reselect jump straight to 2 and reopen
                            // the drop-down.
                            clickCount = 0;
                            mTitleTablayout.changeTabIcon(R.drawable.arrow_up_green);
                        }
                    })
                    .setTopView(mTitleTablayout)
                    .setXOffSet(0)
                    .setYOffSet(ResUtil.getDp(R.dimen.dp_1))
                    .create();
        }
        pw.show();
    }

    /**
     * @Decription : 设置监听AppBar状态的方法
     */
    private void setAppBarListener() {
        // Runs on every offset change. mState limits the collapsed and middle branches to the
        // moment those states are entered, while the expanded branch reapplies each time the
        // offset is 0. With a scroll range of 300: an offset of 0 is expanded, -120 is middle, and
        // -300 is collapsed, since its absolute value reaches the range.
        mAppBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            final int totalScrollRange = appBarLayout.getTotalScrollRange();
           if (verticalOffset == 0) {
               // 展开状态
               setExpandStatus();
               mState = CollapsingToolbarLayoutState.EXPANDED;

           } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
               // 折叠状态
               if (mState != CollapsingToolbarLayoutState.COLLAPSED) {
                   setCollapsedStatus();
                   mState = CollapsingToolbarLayoutState.COLLAPSED;
               }
           } else {
               // 中间状态
               if (mState != CollapsingToolbarLayoutState.MIDDLE) {
                   // Scrolling from collapsed back to middle hides the pinned bar again; from
                   // expanded to middle nothing changes, because the bar is already hidden.
                   if (mState == CollapsingToolbarLayoutState.COLLAPSED) {
                       setExpandStatus();
                   }
                   mState = CollapsingToolbarLayoutState.MIDDLE;
               }
           }
        });
    }

    private void setExpandStatus() {
        // The full header is visible when expanded, so the pinned copy of the patient fields is
        // hidden.
        mPinBarLayout.setVisibility(View.GONE);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void setCollapsedStatus() {
        // Once the header is collapsed, its patient fields have scrolled away, so the pinned bar
        // shows name, sex and age instead.
        mPinBarLayout.setVisibility(View.VISIBLE);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * @Decription : 和AppBar状态相关的枚举类
     */
    public enum CollapsingToolbarLayoutState {
        EXPANDED,  // 展开状态
        COLLAPSED, // 折叠状态
        MIDDLE     // 中间状态
    }
}
