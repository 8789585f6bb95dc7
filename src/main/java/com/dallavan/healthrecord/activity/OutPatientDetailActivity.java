/*
 * Shows one outpatient visit, passed in as a HealthRecordVo, as a header of patient and visit
 * details above a tabbed pager. onCreate fills the header from healthRecordVo, then posts the
 * hospital code and visit number to fetch medical records. However the request ends, setTablayout
 * builds the fragments and pairs them with the tab titles by index. When records come back, the
 * first record's name becomes an extra leading tab. With two or more records, that tab opens a
 * drop-down that switches which record's web address the record fragment shows. An app bar offset
 * listener shows a pinned copy of the patient name, sex and age only while the bar is fully
 * collapsed.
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
import com.dallavan.healthrecord.fragment.outpatient.OutPatientDisposalRecordFragment;
import com.dallavan.healthrecord.fragment.outpatient.OutPatientPrescriptionDetailFragment;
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
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 门诊详情
 */
@Route(path = "/healthrecord/OutPatientDetailActivity")
public class OutPatientDetailActivity extends BaseActivity {
    // 获取传递过来的数据
    @Autowired(name = "healthRecordVo")
    HealthRecordVo healthRecordVo;

    /**
     * Its titles come from mTitles and its pages from mFragmentList, paired by index in
     * setTablayout.
     */
    private CustomSlidingTabLayout mTitleTablayout;
    private ViewPager mFragmentViewPager;
    // 病历标签重复点击计数，用于切换下拉框的显示
    private int clickCount;

    //内容装载集合
    private ArrayList<Fragment> mFragmentList = new ArrayList<>(5);
    // 病历名称数据
    private List<String> mRecordName = new ArrayList<>();
    //获取病历数据
    private List<PatientMedicalRecordVo> mRecordVos = new ArrayList<>();
    /**
     * Holds the four fixed titles added in initView, plus the first record's name inserted at
     * index 0 when records load, so it has four or five entries.
     */
    private List<String> mTitles = new ArrayList<>();

    /**
     * Created only when at least one record was returned; the drop-down, reachable only with two
     * or more records, casts it to PatientMedicalRecordFragment.
     */
    private Fragment patientMedicalRecordFragment;

    /**
     * Built lazily on the first drop-down request and reused afterwards.
     */
    private DropDownPW pw;

    private AppBarLayout mAppBar;
    /**
     * Last applied app bar phase; it starts null, so the first collapsed or middle callback counts
     * as a change.
     */
    private CollapsingToolbarLayoutState mState;
    /**
     * Pinned strip repeating patient name, sex and age, made visible on entering the collapsed
     * phase.
     */
    private LinearLayout mPinBarLayout;
    private ActionBar mActionBar;

    /**
     * Phases of the app bar, used so the collapsed and middle branches act only when the phase
     * changes.
     */
    public enum CollapsingToolbarLayoutState {
        /**展开的状态*/
        EXPANDED,
        /**折叠的状态*/
        COLLAPSED,
        /**内部的状态*/
        MIDDLE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // healthRecordVo must already be set when initView runs, since initViewData and loadData
        // read its fields without a null check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_record_activity_outpatient_detail);
        // 初始化数据
        initView();
    }

    @SuppressLint("RestrictedApi")
    private void initView() {
        initToolbar("门诊详情");
        // Tab切换
        mTitleTablayout = findViewById(R.id.record_detail_tablayout);
        mFragmentViewPager = findViewById(R.id.record_detail_fragment_vp);
        mPinBarLayout = findViewById(R.id.pin_patient_info_layout);

        // 获取到Appbar
        mAppBar = findViewById(R.id.appbar);
        mActionBar = getSupportActionBar();
        setAppBarListener();


        // The header depends only on healthRecordVo, so it is filled before the request is sent.
        initViewData();

        // These four titles are in the same order as the fragments initFragment appends after the
        // optional record fragment, because the pager pairs titles and pages by index.
        mTitles.add("处方");
        mTitles.add("检验");
        mTitles.add("检查");
        mTitles.add("处置");
        // The fixed titles must exist before loadData, because a successful response inserts the
        // record title in front of them.
        loadData();
    }


    private void initViewData(){
        TextView patientNameTv = findViewById(R.id.patient_name_tv);
        TextView patientSexTv = findViewById(R.id.patient_sex_tv);
        TextView patientAgeTv = findViewById(R.id.patient_age_tv);
        TextView patientCostTypeTv = findViewById(R.id.patient_cost_type);


        TextView pinPatientNameTv = findViewById(R.id.pin_patient_name_tv);
        TextView pinPatientSexTv = findViewById(R.id.pin_patient_sex_tv);
        TextView pinPatientAgeTv = findViewById(R.id.pin_patient_age_tv);

        TextView patientDocTv = findViewById(R.id.patient_doc_tv);
        TextView patientDepartmentTv = findViewById(R.id.patient_department_tv);
        TextView patientDateTv = findViewById(R.id.patient_date_tv);
        TextView patientDiagnosisNameTv = findViewById(R.id.patient_diagnosis_name_tv);

        // Name, sex and age each go to both the header and the pinned strip.
        patientNameTv.setText(healthRecordVo.patientName);
        pinPatientNameTv.setText(healthRecordVo.patientName);

        patientSexTv.setText(healthRecordVo.getPatientSex());
        pinPatientSexTv.setText(healthRecordVo.getPatientSex());

        patientAgeTv.setText(healthRecordVo.getPatientAge());
        pinPatientAgeTv.setText(healthRecordVo.getPatientAge());

        patientCostTypeTv.setText(healthRecordVo.patientNature);

        this.setText(R.id.patient_code_tv, healthRecordVo.outpatientNumber);
        // Doctor, diagnosis and department fall back to the placeholder 暂无, because
        // TextUtils.isEmpty is true for both null and empty strings.
        patientDocTv.setText(getString(R.string.health_record_doctor_name, TextUtils.isEmpty(healthRecordVo.doctorName) ? "暂无" : healthRecordVo.doctorName));
        patientDiagnosisNameTv.setText(getString(R.string.health_record_diagnosis_name, TextUtils.isEmpty(healthRecordVo.diagnosisName) ? "暂无" : healthRecordVo.diagnosisName));
        patientDepartmentTv.setText(getString(R.string.health_record_department_name, !TextUtils.isEmpty(healthRecordVo.departmentName) ? healthRecordVo.departmentName : "暂无"));
        // The visit date has no fallback and is formatted by DateUtil.getYMD.
        patientDateTv.setText(getString(R.string.health_record_date, DateUtil.getYMD(healthRecordVo.dateOfConsultation)));
    }

    /**
     * 获取病历数据
     */
    private void loadData() {
        // The visit's outpatientSeekingNumber is sent under the name emergencyNumber, the same key
        // initFragment passes to the fixed fragments.
        HttpEnginer.newInstance().addUrl("auth/outpatient/doc/getMedicalRecord")
                .addParam("hospitalCode", healthRecordVo.hospitalCode)
                .addParam("emergencyNumber", healthRecordVo.outpatientSeekingNumber)
                .post(new HttpResultConverter<List<PatientMedicalRecordVo>>() {
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(disposable -> {
                    // The loading dialog opens on subscribe, and doFinally closes it on success,
                    // error or disposal. bindUntilEvent disposes the request when the activity is
                    // destroyed, so no tabs are built after that.
                    showLoadingDialog();
                })
                .doFinally(() -> {
                    dismissLoadingDialog();
                })
                .subscribe(new BaseObserver<List<PatientMedicalRecordVo>>() {
                    @Override
                    protected void onSuccess(List<PatientMedicalRecordVo> list) {
                        // A null list and an empty list are handled alike: there is no record tab,
                        // only the four fixed tabs.
                        if (list != null && !list.isEmpty()) {
                            // Only the first record's name becomes the tab title, and only its
                            // address loads at first. For example, records A and B give the titles
                            // A followed by the four fixed ones.
                            mTitles.add(0, list.get(0).templateClassName);
                            for (PatientMedicalRecordVo itemData : list) {
                                // mRecordVos and mRecordName are filled in the same loop, so one
                                // drop-down position indexes both.
                                mRecordVos.add(itemData);
                                mRecordName.add(itemData.templateClassName);
                            }
                            setTablayout(list.get(0).webAddress);
                        } else {
                            setTablayout(null);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A failed request still builds the four fixed tabs.
                        setTablayout(null);
                    }
                });
    }


    private void setTablayout(String webAddress) {
        initFragment(webAddress);
        // The array is sized to mTitles, and its order must match mFragmentList.
        String[] titleArray = new String[mTitles.size()];
        mTitleTablayout.setViewPager(mFragmentViewPager, mTitles.toArray(titleArray), this, mFragmentList);
        // With zero or one record there is nothing to switch between, so hideTabIcon is called.
        if (mRecordName.size() <= 1) {
            mTitleTablayout.hideTabIcon();
        }
        // Called only when a record tab exists.
        if (mRecordName.size() > 0) {
            mTitleTablayout.setTabViewWidth(0);
        }
        mTitleTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //这里是复用 第一个tab作为了病历选择按钮
                if (mRecordName.size() > 1) {
                    // With several records, selecting the first tab sets clickCount to 1 and shows
                    // a green up arrow, while selecting any other tab shows a gray one.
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
                // Reselecting the first tab toggles the drop-down. A count of 0 jumps to 2, so a
                // first tap on the initially selected tab opens it. After onTabSelect sets the
                // count to 1, the next tap makes it 2. Even counts open the drop-down with a down
                // arrow, and odd counts show an up arrow.
                if (mRecordName.size() > 1 && position == 0) {
                    if (clickCount == 0) {
                        //病历options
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
        });
    }


    /**
     * Appends fragments in title order: the optional record fragment first, then prescription,
     * inspect, check and disposal. The list's initial capacity of 5 fits all of them.
     */
    private void initFragment(String webAddress) {
        // The record fragment exists whenever records came back, so it sits under the title
        // inserted at index 0; a null address leaves it blank until another record is picked.
        if(!mRecordName.isEmpty()){
            patientMedicalRecordFragment = new PatientMedicalRecordFragment();
            Bundle b = new Bundle();
            b.putString("webUrl", webAddress);
            patientMedicalRecordFragment.setArguments(b);
            mFragmentList.add(patientMedicalRecordFragment);
        }

        // The cast assumes each of these ARouter paths resolves to a Fragment.
        Fragment mInspectReportFragment = (Fragment) ARouter.getInstance().build("/report/InspectReportFragment").navigation();
        Fragment mCheckReportFragment = (Fragment) ARouter.getInstance().build("/report/CheckReportFragment").navigation();
        Fragment mDisposalRecordFragment = new OutPatientDisposalRecordFragment();
        Fragment mPrescriptionDetailFragment = new OutPatientPrescriptionDetailFragment();
        // The same Bundle object, with source set to 1, is given to all four fixed fragments.
        Bundle bundle = new Bundle();
        bundle.putString("emergencyNumber", healthRecordVo.outpatientSeekingNumber);
        bundle.putString("hospitalCode", healthRecordVo.hospitalCode);
        bundle.putInt("source", 1);
        mCheckReportFragment.setArguments(bundle);
        mInspectReportFragment.setArguments(bundle);
        mDisposalRecordFragment.setArguments(bundle);
        mPrescriptionDetailFragment.setArguments(bundle);
        // This add order must match the fixed titles in initView.
        mFragmentList.add(mPrescriptionDetailFragment);
        mFragmentList.add(mInspectReportFragment);
        mFragmentList.add(mCheckReportFragment);
        mFragmentList.add(mDisposalRecordFragment);
    }

    private void showSelectDialog() {
        // The popup is configured only once, and later calls just show it again.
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
                            //切换病历数据源
                            mTitleTablayout.changeTabTitle(mRecordName.get(position));
                            mTitleTablayout.changeTabIcon(R.drawable.arrow_up_green);
                            ((PatientMedicalRecordFragment) patientMedicalRecordFragment).setWebAddress(mRecordVos.get(position).webAddress);
                            //刷新WebView
                            ((PatientMedicalRecordFragment) patientMedicalRecordFragment).refreshUI();
                        }
                    })
                    .setPwCornerRadius(10)
                    .setOnPwDismissListener(new OnPwDismissListener() {
                        @Override
                        public void onDismiss() {
                            //监听隐藏
                            clickCount = 0;
                            // Dismissal resets clickCount to 0, so the next reselect of the first
                            // tab goes to 2 and reopens the drop-down.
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
     * 监听尺寸变化
     */
    @SuppressLint("RestrictedApi")
    private void setAppBarListener() {
        // 添加偏移监听（当偏移量变化时的回调）
        mAppBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // 获取全部范围
            appBarLayout.getTotalScrollRange();

            // An offset of 0 hides the pinned strip on every such callback, not only on a phase
            // change.
            if (verticalOffset == 0) {
                // 完全展开状态
                setExpandStatus();
                mState = CollapsingToolbarLayoutState.EXPANDED;

            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                // 完全折叠状态
                if (mState != CollapsingToolbarLayoutState.COLLAPSED) {
                    // The bar counts as collapsed once the offset's magnitude reaches the full
                    // range, for example an offset of -300 with a range of 300. The strip is shown
                    // only on entering this phase.
                    setCollapsedStatus();
                    mState = CollapsingToolbarLayoutState.COLLAPSED;
                }

            } else {
                // 中间状态
                if (mState != CollapsingToolbarLayoutState.MIDDLE) {
                    // Moving from collapsed into the middle, for example to an offset of -150 out
                    // of 300, hides the strip again. Entering the middle from expanded changes
                    // nothing visible.
                    if (mState == CollapsingToolbarLayoutState.COLLAPSED) {
                        setExpandStatus();
                    }

                    mState = CollapsingToolbarLayoutState.MIDDLE;
                }
            }
        });
    }

    /**
     * Both phase handlers keep the home-as-up button enabled and differ only in the pinned strip's
     * visibility.
     */
    private void setExpandStatus() {
        // 隐藏浮动部分
        mPinBarLayout.setVisibility(View.GONE);
        // 特别处理一下导航图标
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void setCollapsedStatus() {
        // 显示浮动部分
        mPinBarLayout.setVisibility(View.VISIBLE);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }
}
