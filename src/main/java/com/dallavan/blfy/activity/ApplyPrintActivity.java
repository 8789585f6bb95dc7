/*
 * Runs a five-step wizard for applying to print records. A marker image slides along a row of step
 * circles while one fragment per step is shown in a shared container. The step fragments read and
 * write the application data through this activity's public getters and setters, so the activity
 * holds the state for the whole flow. next(position) and previous() change mCurrentPosition first;
 * startAnimation then moves the marker, and only when the animation ends does it update the title,
 * recolour the steps and swap the fragment. The toolbar back button steps back, or finishes at the
 * first step, and the menu item closes the activity outright.
 */
package com.dallavan.blfy.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.fragment.FillInfoFragment;
import com.dallavan.blfy.fragment.MedicalRecordUseFragment;
import com.dallavan.blfy.fragment.SelectMedicalRecordFragment;
import com.dallavan.blfy.fragment.SubmitFragment;
import com.dallavan.blfy.fragment.UploadPicFragment;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyBillRuleVo;
import com.dallavan.blfy.model.BlfyInHospRecordVo;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.blfy.model.BlfyPicVo;
import com.dallavan.blfy.model.BlfyPrintContentItemVo;
import com.dallavan.blfy.model.BlytItemVo;
import com.dallavan.blfy.util.RxUtil;

import java.util.List;

/**
 * 申请打印的Activity
 */
@Route(path = "/blfy/ApplyPrintActivity")
public class ApplyPrintActivity extends BlfyBaseActivity {
    /**
     * Direction of the last move. LEFT is set by previous() and RIGHT by next(); changeColor and
     * chanColor use it to choose which step to grey out or highlight.
     */
    private enum OrientationEnum {
        LEFT, RIGHT
    }

    /**
     * Toolbar back taps that come within 500 ms of the last accepted tap are ignored, so a quick
     * double tap moves back only one step.
     */
    private long lastTime = 0; // 返回键上次点击时间
    private TextView mTitleTv; // 标题
    private ImageView mProcessIv; // 过程图片
    /**
     * Zero-based step index. The switches below handle 0 to 4 (fill info, upload photos, select
     * record, record use, submit), and the value also multiplies the marker's horizontal offset.
     */
    private int mCurrentPosition; // 当前位置
    private OrientationEnum mOrientation; // 方向

    /**
     * Connector lines on either side of each step circle. The first step has only a right line and
     * the last step has only a left line; chanColor recolours them in pairs together with the
     * circles and labels below.
     */
    private View mFillInfoRightLine;
    private View mUploadPicLeftLine;
    private View mUploadPicRightLine;
    private View mXzblLeftLine;
    private View mXzblRightLine;
    private View mBlytLeftLine;
    private View mBlytRightLine;
    private View mSubmitLeftLine;

    /**
     * Circles and labels for steps 1 to 4 only. The first step's circle is not referenced here, so
     * it is never recoloured.
     */
    private RoundTextView mUploadPicCycle;
    private RoundTextView mXzblCycle;
    private RoundTextView mBlytCycle;
    private RoundTextView mSubmitCycle;
    private TextView mUploadPicTv;
    private TextView mXzblTv;
    private TextView mBlytTv;
    private TextView mSubmitTv;

    /**
     * 申请记录详情
     */
    private BlfyApplyRecordDetailVo mDetailVo;
    /**
     * 是否修改申请记录  false：创建申请   true：修改申请
     */
    private boolean mIsModify;
    /**
     * 是否是自己申请   false:代为申请    true:自己申请
     */
    private boolean mIsSelfApply;
    /**
     * 证件类型
     */
    public int mCertificateType;
    /**
     * 患者信息
     */
    private BlfyPatientVo mPatientVo;
    /**
     * 患者所选病历
     */
    private BlfyInHospRecordVo mInHospRecordVo;
    /**
     * 单据规则
     */
    private BlfyBillRuleVo mBillRuleVo;
    /**
     * 打印内容列表
     */
    private List<BlfyPrintContentItemVo> mPrintContentList;
    /**
     * 打印份数
     */
    private int mPrintNum;
    /**
     * 备注信息
     */
    private String mRemarkInfo;
    /**
     * 自己提供的照片列表
     */
    private List<BlfyPicVo> mSelfPicList;
    /**
     * 他人提供的照片列表
     */
    private List<BlfyPicVo> mOtherPicList;
    /**
     * 病历用途选项集合
     */
    private List<BlytItemVo> mBlytItemList;

    /**
     * Each fragment is created on its first visit and afterwards only hidden and shown, so it
     * keeps its own state while the user moves between steps.
     */
    private FillInfoFragment mFillInfoFragment;
    private UploadPicFragment mUploadPicFragment;
    private SelectMedicalRecordFragment mSelectMedicalRecordFragment;
    private MedicalRecordUseFragment mMedicalRecordsUseFragment;
    private SubmitFragment mSubmitFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_apply_print);
        // An optional bundle under "key" carries an existing record detail ("key1") and the modify
        // flag ("key2"). Without the bundle, mDetailVo stays null and mIsModify stays false.
        Bundle bundle = getIntent().getBundleExtra("key");
        if (bundle != null) {
            mDetailVo = bundle.getParcelable("key1");
            mIsModify = bundle.getBoolean("key2", false);
        }
        // initView sets up the toolbar that setClick attaches to, so it must run first. Step 0 is
        // then shown directly, with no animation, and its title comes from initToolbar.
        initView();
        setClick();
        showFillInfoFragment();
    }

    private void initView() {
        initToolbar("填写信息");
        // Each step's title is written here by the callback that runs when startAnimation ends.
        mTitleTv = mToolbar.findViewById(R.id.title_tv);
        mFillInfoRightLine = findViewById(R.id.fill_info_right_line);
        mUploadPicLeftLine = findViewById(R.id.upload_pic_left_line);
        mUploadPicRightLine = findViewById(R.id.upload_pic_right_line);
        mXzblLeftLine = findViewById(R.id.xzbl_left_line);
        mXzblRightLine = findViewById(R.id.xzbl_right_line);
        mBlytLeftLine = findViewById(R.id.blyt_left_line);
        mBlytRightLine = findViewById(R.id.blyt_right_line);
        mSubmitLeftLine = findViewById(R.id.submit_left_line);
        mUploadPicCycle = findViewById(R.id.upload_pic_cycle);
        mXzblCycle = findViewById(R.id.xzbl_cycle);
        mBlytCycle = findViewById(R.id.blyt_cycle);
        mSubmitCycle = findViewById(R.id.submit_cycle);
        mUploadPicTv = findViewById(R.id.upload_pic_tv);
        mXzblTv = findViewById(R.id.xzbl_tv);
        mBlytTv = findViewById(R.id.blyt_tv);
        mSubmitTv = findViewById(R.id.submit_tv);
        mProcessIv = findViewById(R.id.process_iv);
        locateProcessIv();
    }

    /**
     * 定位mProcessIv的位置
     */
    private void locateProcessIv() {
        // Posting defers this until after layout, so getLeft and getTop return laid-out positions
        // instead of zero.
        mProcessIv.post(() -> {
            LinearLayout fillInfoLayout = findViewById(R.id.fill_info_layout);
            int left = fillInfoLayout.getLeft() + ResUtil.getDp(R.dimen.dp_30) + ResUtil.getDp(R.dimen.dp_4);
            int top = fillInfoLayout.getTop() + ResUtil.getDp(R.dimen.dp_4);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProcessIv.getLayoutParams();
            // The margins work out to the layout's left plus 25 dp and its top minus 5 dp (left:
            // +30 +4 −9; top: +4 −9). These margins are the origin that startAnimation's
            // translationX is measured from.
            params.setMargins(left - ResUtil.getDp(R.dimen.dp_9), top - ResUtil.getDp(R.dimen.dp_9), 0, 0);
            mProcessIv.setLayoutParams(params);
        });
    }

    private void setClick() {
        // At step 0 this finishes the activity; at any later step it goes back one step.
        mToolbar.setNavigationOnClickListener(view -> {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTime > 500) {
                lastTime = currentTime;
                if (mCurrentPosition == 0) {
                    finish();
                } else {
                    previous();
                }
            }
        });
    }

    /**
     * 上一步
     */
    public void previous() {
        // There is no lower bound check here. The toolbar calls this only when mCurrentPosition is
        // above 0.
        mCurrentPosition--;
        mOrientation = OrientationEnum.LEFT;
        startAnimation();
    }

    /**
     * 下一步
     */
    public void next(int position) {
        // The position is absolute rather than an increment. changeColor recolours only the step
        // at the new position, so any steps skipped over keep their colours.
        mCurrentPosition = position;
        mOrientation = OrientationEnum.RIGHT;
        startAnimation();
    }

    /**
     * 移动动画
     */
    private void startAnimation() {
        // The offset is 68 dp times the step, measured from the margins that locateProcessIv set;
        // for example, step 3 gives 204 dp. The title, colours and fragment change only in
        // onAnimationEnd, after the 400 ms move has finished.
        mProcessIv.animate().setDuration(400).translationX(ResUtil.getDp(R.dimen.dp_68) * mCurrentPosition).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTitleTv.setText(getCurrentTitle());
                changeColor();
                changeFragment();
            }
        }).start();
    }

    /**
     * 变色
     */
    private void changeColor() {
        // Going back to position p greys the step at p+1 and the lines leading into it; for
        // example, going from 2 to 1 greys the upload right line, the xzbl left line, the xzbl
        // circle and the xzbl label. Going forward to p highlights the step at p instead. Moving
        // back to 4 or forward to 0 matches no case.
        if (mOrientation == OrientationEnum.LEFT) {
            switch (mCurrentPosition) {
                case 0:
                    chanColor(mFillInfoRightLine, mUploadPicLeftLine, mUploadPicCycle, mUploadPicTv);
                    break;
                case 1:
                    chanColor(mUploadPicRightLine, mXzblLeftLine, mXzblCycle, mXzblTv);
                    break;
                case 2:
                    chanColor(mXzblRightLine, mBlytLeftLine, mBlytCycle, mBlytTv);
                    break;
                case 3:
                    chanColor(mBlytRightLine, mSubmitLeftLine, mSubmitCycle, mSubmitTv);
                    break;
            }
        } else {
            switch (mCurrentPosition) {
                case 1:
                    chanColor(mFillInfoRightLine, mUploadPicLeftLine, mUploadPicCycle, mUploadPicTv);
                    break;
                case 2:
                    chanColor(mUploadPicRightLine, mXzblLeftLine, mXzblCycle, mXzblTv);
                    break;
                case 3:
                    chanColor(mXzblRightLine, mBlytLeftLine, mBlytCycle, mBlytTv);
                    break;
                case 4:
                    chanColor(mBlytRightLine, mSubmitLeftLine, mSubmitCycle, mSubmitTv);
                    break;
            }
        }
    }

    private void chanColor(View rightLine, View leftLine, RoundTextView cycle, TextView tv) {
        // Backward moves use grey for the lines and circle and the tips colour for the label;
        // forward moves use the main colour for all four. The circle's colour is set through its
        // delegate, not on the view itself.
        rightLine.setBackgroundColor(ContextCompat.getColor(mContext, mOrientation == OrientationEnum.LEFT ? R.color.blfy_gray : R.color.blfy_main));
        leftLine.setBackgroundColor(ContextCompat.getColor(mContext, mOrientation == OrientationEnum.LEFT ? R.color.blfy_gray : R.color.blfy_main));
        cycle.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, mOrientation == OrientationEnum.LEFT ? R.color.blfy_gray : R.color.blfy_main));
        tv.setTextColor(ContextCompat.getColor(mContext, mOrientation == OrientationEnum.LEFT ? R.color.text_tips : R.color.blfy_main));
    }

    /**
     * Titles follow the step order above; any other position gives an empty title.
     */
    private String getCurrentTitle() {
        switch (mCurrentPosition) {
            case 0:
                return "填写信息";
            case 1:
                return "上传照片";
            case 2:
                return "选择病历";
            case 3:
                return "病历用途";
            case 4:
                return "确认提交";
        }
        return "";
    }

    /**
     * A position outside 0 to 4 leaves the shown fragment unchanged.
     */
    private void changeFragment() {
        switch (mCurrentPosition) {
            case 0:
                showFillInfoFragment();
                break;
            case 1:
                showUploadPicFragment();
                break;
            case 2:
                showSelectMedicalRecordFragment();
                break;
            case 3:
                showMedicalRecordUseFragment();
                break;
            case 4:
                showSubmitFragment();
                break;
        }
    }

    private void showFillInfoFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mFillInfoFragment == null) {
            // Step fragments restored by the fragment manager after recreation are dropped,
            // because the step state held by this activity starts again from the first step.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment.getId() == R.id.container) {
                    ft.remove(fragment);
                }
            }
            // Only this first-step method clears leftovers, because onCreate always calls it
            // before any other step can be shown.
            mFillInfoFragment = new FillInfoFragment();
            ft.add(R.id.container, mFillInfoFragment);
        }
        // hideAllFragment commits its own transaction, which hides every fragment created so far.
        // That commit is queued before ft is committed, so the show in ft runs after the hide and
        // the target fragment ends up visible.
        hideAllFragment();
        ft.show(mFillInfoFragment);
        ft.commit();
    }

    private void showUploadPicFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mUploadPicFragment == null) {
            mUploadPicFragment = new UploadPicFragment();
            ft.add(R.id.container, mUploadPicFragment);
        }
        hideAllFragment();
        ft.show(mUploadPicFragment);
        ft.commit();
    }

    private void showSelectMedicalRecordFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mSelectMedicalRecordFragment == null) {
            mSelectMedicalRecordFragment = new SelectMedicalRecordFragment();
            ft.add(R.id.container, mSelectMedicalRecordFragment);
        }
        hideAllFragment();
        ft.show(mSelectMedicalRecordFragment);
        ft.commit();
    }

    private void showMedicalRecordUseFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mMedicalRecordsUseFragment == null) {
            mMedicalRecordsUseFragment = new MedicalRecordUseFragment();
            ft.add(R.id.container, mMedicalRecordsUseFragment);
        }
        hideAllFragment();
        ft.show(mMedicalRecordsUseFragment);
        ft.commit();
    }

    private void showSubmitFragment() {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mSubmitFragment == null) {
            mSubmitFragment = new SubmitFragment();
            ft.add(R.id.container, mSubmitFragment);
        } else {
            // A reused submit fragment gets setData here, so it reflects values that earlier steps
            // may have changed since it was last shown. A newly created one does not get this
            // call.
            mSubmitFragment.setData();
        }
        hideAllFragment();
        ft.show(mSubmitFragment);
        ft.commit();
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideAllFragment() {
        // This is a separate transaction from the caller's. Fragment fields that are still null
        // are skipped, so steps not yet visited are left alone.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mFillInfoFragment != null) {
            ft.hide(mFillInfoFragment);
        }
        if (mUploadPicFragment != null) {
            ft.hide(mUploadPicFragment);
        }
        if (mSelectMedicalRecordFragment != null) {
            ft.hide(mSelectMedicalRecordFragment);
        }
        if (mMedicalRecordsUseFragment != null) {
            ft.hide(mMedicalRecordsUseFragment);
        }
        if (mSubmitFragment != null) {
            ft.hide(mSubmitFragment);
        }
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 with result 6 goes to the fill-info fragment, which onCreate has already
        // created. Every other result goes to the upload-photo fragment, but only if that fragment
        // has been created.
        if (resultCode == 6 && requestCode == 3) {
            mFillInfoFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            if (mUploadPicFragment != null) {
                mUploadPicFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result goes to the upload-photo fragment, which is non-null only after
        // step 1 has been shown at least once.
        mUploadPicFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 获取详情信息
     */
    public BlfyApplyRecordDetailVo getApplyRecordDetailVo() {
        return mDetailVo;
    }

    /**
     * True only when the launching bundle set "key2" to true.
     */
    public boolean isModify() {
        return mIsModify;
    }

    /**
     * These accessors are the shared store for the flow: fragments set values during their own
     * step, and later steps read them back. Lists and objects are kept by reference as passed in,
     * and every value is null or zero until some step sets it.
     */
    public void setPatientVo(BlfyPatientVo patientVo) {
        mPatientVo = patientVo;
    }

    public BlfyPatientVo getPatientVo() {
        return mPatientVo;
    }

    public void setInHospRecordVo(BlfyInHospRecordVo inHospRecordVo) {
        mInHospRecordVo = inHospRecordVo;
    }

    public BlfyInHospRecordVo getInHospRecordVo() {
        return mInHospRecordVo;
    }

    public void setBillRuleVo(BlfyBillRuleVo billRuleVo) {
        mBillRuleVo = billRuleVo;
    }

    public BlfyBillRuleVo getBillRuleVo() {
        return mBillRuleVo;
    }

    public void setPrintContentList(List<BlfyPrintContentItemVo> printContentList) {
        mPrintContentList = printContentList;
    }

    public List<BlfyPrintContentItemVo> getPrintContentList() {
        return mPrintContentList;
    }

    public void setPrintNum(int printNum) {
        mPrintNum = printNum;
    }

    public int getPrintNum() {
        return mPrintNum;
    }

    public void setRemarkInfo(String remarkInfo) {
        mRemarkInfo = remarkInfo;
    }

    public String getRemarkInfo() {
        return mRemarkInfo;
    }

    public void setSelfApply(boolean isSelfApply) {
        mIsSelfApply = isSelfApply;
    }

    public boolean isSelfApply() {
        return mIsSelfApply;
    }

    /**
     * mCertificateType is also a public field, so it can be read or written directly as well as
     * through this pair.
     */
    public void setCertificateType(int certificateType) {
        mCertificateType = certificateType;
    }

    public int getCertificateType() {
        return mCertificateType;
    }

    public void setSelfPicList(List<BlfyPicVo> selfPicList) {
        mSelfPicList = selfPicList;
    }

    public List<BlfyPicVo> getSelfPicList() {
        return mSelfPicList;
    }

    public void setOtherPicList(List<BlfyPicVo> otherPicList) {
        mOtherPicList = otherPicList;
    }

    public List<BlfyPicVo> getOtherPicList() {
        return mOtherPicList;
    }

    public void setBlytItemList(List<BlytItemVo> blytItemList) {
        mBlytItemList = blytItemList;
    }

    public List<BlytItemVo> getBlytItemList() {
        return mBlytItemList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu item's action view is a TextView labelled "关闭" (close). Tapping it finishes the
        // activity at once from any step, unlike the toolbar back button, which steps back first.
        getMenuInflater().inflate(R.menu.blfy_menu_tv, menu);
        //动态获取menu item，从而设置点击事件
        MenuItem item = menu.findItem(R.id.item_common);
        TextView tv = (TextView) item.getActionView();
        tv.setText("关闭");
        RxUtil.setOnClickListener(tv, v -> finish());
        return super.onCreateOptionsMenu(menu);
    }
}
