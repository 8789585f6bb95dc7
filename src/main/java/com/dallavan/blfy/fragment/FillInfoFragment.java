/*
 * Collects the patient and inpatient-record details for one step of an application and passes them
 * to the host activity. onActivityCreated binds the views and wires the listeners, then fills the
 * form either from the activity's existing record detail or from the configured default patient.
 * The inpatient record is found by querying the server with the typed number. Only results whose
 * patientName matches the typed name are kept, and SelectZyjlActivity is opened so the user can
 * pick one; the pick comes back through onActivityResult. refreshNextBtn recolors the next button
 * as inputs change, while isAllInfoLegal gates the actual click, with the same checks in the same
 * order.
 */
package com.dallavan.blfy.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.IdCardUtil;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.picker.OptionsPickerView;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.SelectZyjlActivity;
import com.dallavan.blfy.callback.OnSelectPatientCallBack;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.listener.OnChangePatientListener;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyInHospRecordVo;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 填报就诊信息
 */
public class FillInfoFragment extends BlfyBaseFragment {
    /**
     * Request code for SelectZyjlActivity; onActivityResult also requires ZYJL_RESULT_CODE before
     * it reads the picked record.
     */
    public static final int ZYJL_REQUEST_CODE = 3;
    public static final int ZYJL_RESULT_CODE = 6;
    private TextView mZyjlTv, mNextTv;
    EditText mPatientNameEdt, mCertificateNumEdt;
    private EditText mInHospNumEdt;
    TextView mCertificateTypeTv;

    private OptionsPickerView<String> mCertificateTypePickerView;
    private List<String> mCertificateTypeList;
    /**
     * Zero-based index into mCertificateTypeList. Patient identity types are one-based, so type 1
     * maps to position 0, the only position that triggers ID card validation.
     */
    int mCurrentCertificateTypePosition;
    /**
     * The patient being edited. It stays null until a default, stored or switched patient arrives,
     * and is created on the next click if it is still null.
     */
    BlfyPatientVo mPatientVo;
    private BlfyInHospRecordVo mInHospRecordVo;

    /**
     * A single NetworkTask is reused for every record query and is cancelled from the loading
     * dialog.
     */
    private NetworkTask mNetworkTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied into a java.util.ArrayList because the picker receives this list through a cast
        // to ArrayList, and the fixed-size list from Arrays.asList would fail that cast.
        mCertificateTypeList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.certificate_type_array_02)));
        mNetworkTask = new NetworkTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_fragment_fill_info;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the views must be bound before listeners attach, and the listeners must
        // attach before setData, so that the text set there fires the text-change subscriptions
        // and recolors the next button.
        initView();
        setClick();
        addOnRootLayoutChangeListener();
        setData();
    }

    private void setData() {
        BlfyApplyRecordDetailVo applyRecordDetailVo = mActivity.getApplyRecordDetailVo();
        // With no existing record detail, only the configured default patient, if there is one, is
        // prefilled; its text changes recolor the button.
        if (applyRecordDetailVo == null) {
            BlfyPatientVo defaultPatientVo = BlfyConfig.getInstance().getDefaultPatient();
            if (defaultPatientVo != null) {
                mPatientVo = defaultPatientVo;
                mPatientNameEdt.setText(mPatientVo.patientName);
                mCertificateTypeTv.setText(mPatientVo.getCertificateTypeStr());
                mCertificateNumEdt.setText(mPatientVo.patientIdentityCardNumber);
                mCurrentCertificateTypePosition = mPatientVo.patientIdentityCardType - 1;
            }
        } else {
            // With an existing detail, both the patient and the inpatient record are restored.
            // refreshNextBtn is called explicitly because the department and type text views have
            // no change subscription.
            mPatientVo = applyRecordDetailVo.getPatientVo();
            mInHospRecordVo = applyRecordDetailVo.getInHospRecordVo();
            mCurrentCertificateTypePosition = applyRecordDetailVo.patientIdentityCardType - 1;
            setPatientData();
            setInHospData();
            refreshNextBtn();
        }

    }

    private void setPatientData() {
        if (mPatientVo == null) {
            return;
        }
        mPatientNameEdt.setText(mPatientVo.patientName);
        mCertificateTypeTv.setText(mPatientVo.getCertificateTypeStr());
        mCertificateNumEdt.setText(mPatientVo.patientIdentityCardNumber);
    }

    private void setInHospData() {
        if (mInHospRecordVo == null) {
            return;
        }
        mInHospNumEdt.setText(mInHospRecordVo.inHospitalRecordNumber);
        mZyjlTv.setText(mInHospRecordVo.departmentName);
    }

    /**
     * 当软键盘弹出时，隐藏下一步按钮
     */
    private void addOnRootLayoutChangeListener() {
        LinearLayout rootLayout = mMainView.findViewById(R.id.root_layout);
        rootLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Compares the root's new bottom edge with the old one. Shrinking from 1800 to 1000
            // gives -800 and collapses the button to zero height; growing back gives +800 and
            // restores dp_44; an unchanged bottom leaves the button alone.
            if (bottom - oldBottom < 0) {
                // 键盘弹起
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                mNextTv.setLayoutParams(layoutParams);
            } else if (bottom - oldBottom > 0) {
                // 键盘收起
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.getDp(R.dimen.dp_44));
                mNextTv.setLayoutParams(layoutParams);
            }
        });
    }


    private void initView() {
        mPatientNameEdt = mMainView.findViewById(R.id.patient_name_edt);
        mCertificateTypeTv = mMainView.findViewById(R.id.certificate_type_tv);
        mCertificateNumEdt = mMainView.findViewById(R.id.certificate_num_edt);
        mInHospNumEdt = mMainView.findViewById(R.id.in_hosp_num__edt);
        mZyjlTv = mMainView.findViewById(R.id.zyjl_tv);
        mNextTv = mMainView.findViewById(R.id.next_tv);
    }

    @SuppressLint("CheckResult")
    private void setClick() {
        // Each subscription fires once with the current text, then on every edit. Only these three
        // fields are observed, so type and record changes call refreshNextBtn themselves.
        RxTextView.textChanges(mPatientNameEdt).subscribe(charSequence -> refreshNextBtn());
        RxTextView.textChanges(mCertificateNumEdt).subscribe(charSequence -> refreshNextBtn());
        RxTextView.textChanges(mInHospNumEdt).subscribe(charSequence -> refreshNextBtn());
        //选择证件类型
        RxUtil.setOnClickListener(mMainView.findViewById(R.id.certificate_type_layout), v -> {
            KeyboardUtil.hideSoftInput(mActivity);
            // The picker is created once and reused; its options and current selection are set
            // again each time it is shown.
            if (mCertificateTypePickerView == null) {
                initCertificateTypePickerView();
            }
            mCertificateTypePickerView.setPicker((ArrayList<String>) mCertificateTypeList);
            mCertificateTypePickerView.setCyclic(false);
            mCertificateTypePickerView.setSelectOptions(mCurrentCertificateTypePosition);
            mCertificateTypePickerView.show();
        });
        //点击切换就诊人
        RxUtil.setOnClickListener(mMainView.findViewById(R.id.change_patient_layout), v -> {
            KeyboardUtil.hideSoftInput(mActivity);
            OnChangePatientListener onChangePatientListener = BlfyConfig.getInstance().getOnChangePatientListener();
            // Without a listener registered in BlfyConfig, the tap does nothing. The callback
            // copies the chosen patient into the form and converts its one-based type into the
            // picker position.
            if (onChangePatientListener != null) {
                onChangePatientListener.changePatient(new OnSelectPatientCallBack() {
                    @Override
                    public void selectPatient(@NonNull BlfyPatientVo patientVo) {
                        mPatientVo = patientVo;
                        mPatientNameEdt.setText(mPatientVo.patientName);
                        mCertificateTypeTv.setText(mPatientVo.getCertificateTypeStr());
                        mCertificateNumEdt.setText(mPatientVo.patientIdentityCardNumber);
                        mCurrentCertificateTypePosition = mPatientVo.patientIdentityCardType - 1;
                        refreshNextBtn();
                    }
                });
            }
        });
        //点击选择住院记录
        RxUtil.setOnClickListener(mMainView.findViewById(R.id.zyjl_layout), v -> {
            // Both the name and the number are required before querying, because the query uses
            // the number and the results are filtered by the name.
            if (TextUtils.isEmpty(mPatientNameEdt.getText().toString())) {
                ToastUtil.showShort("请输入患者姓名");
                KeyboardUtil.showSoftInput(mContext, mPatientNameEdt);
                return;
            }
            String inHospNumber = mInHospNumEdt.getText().toString();
            if (TextUtils.isEmpty(inHospNumber)) {
                ToastUtil.showShort("请输入住院号");
                KeyboardUtil.showSoftInput(mContext, mInHospNumEdt);
                return;
            }
            KeyboardUtil.hideSoftInput(mActivity);
            queryZyjl(inHospNumber);
        });
        //点击下一步
        RxUtil.setOnClickListener(mNextTv, v -> {
            if (!isAllInfoLegal()) {
                return;
            }
            mActivity.next(1);
            if (mPatientVo == null) {
                mPatientVo = new BlfyPatientVo();
            }
            // Field values overwrite the stored patient, so edits made after choosing a patient
            // are kept. Position is converted back to type, so position 0 is stored as type 1.
            mPatientVo.patientName = mPatientNameEdt.getText().toString();
            mPatientVo.patientIdentityCardType = mCurrentCertificateTypePosition + 1;
            mPatientVo.patientIdentityCardNumber = mCertificateNumEdt.getText().toString();
            mActivity.setPatientVo(mPatientVo);
            // The record is passed on only if one was picked or restored, with its number replaced
            // by the current field text.
            if (mInHospRecordVo != null) {
                mInHospRecordVo.inHospitalRecordNumber = mInHospNumEdt.getText().toString();
                mActivity.setInHospRecordVo(mInHospRecordVo);
            }
        });
    }

    /**
     * 判断全部信息是否合法
     *
     * @return true, 全部信息合法，false，部分信息不合法
     */
    private boolean isAllInfoLegal() {
        if (TextUtils.isEmpty(mPatientNameEdt.getText().toString())) {
            KeyboardUtil.showSoftInput(mContext, mPatientNameEdt);
            ToastUtil.showShort("请输入患者姓名");
            return false;
        }
        if (TextUtils.isEmpty(mCertificateTypeTv.getText().toString())) {
            ToastUtil.showShort("请选择证件类型");
            return false;
        }
        if (TextUtils.isEmpty(mCertificateNumEdt.getText().toString())) {
            KeyboardUtil.showSoftInput(mContext, mCertificateNumEdt);
            ToastUtil.showShort("请输入证件号码");
            return false;
        }
        //身份证类型，需要校验身份证号
        if (mCurrentCertificateTypePosition == 0 && !IdCardUtil.isIdCardValid(mCertificateNumEdt.getText().toString())) {
            KeyboardUtil.showSoftInput(mContext, mCertificateNumEdt);
            ToastUtil.showShort("请输入正确的身份证号码");
            return false;
        }
        if (TextUtils.isEmpty(mInHospNumEdt.getText().toString())) {
            KeyboardUtil.showSoftInput(mContext, mInHospNumEdt);
            ToastUtil.showShort("请输入住院号");
            return false;
        }
        // The department text is set only from a picked or restored record, so an empty value
        // means no record has been chosen.
        if (TextUtils.isEmpty(mZyjlTv.getText().toString())) {
            ToastUtil.showShort("请选择住院记录");
            return false;
        }
        return true;
    }

    private void initCertificateTypePickerView() {
        mCertificateTypePickerView = new OptionsPickerView<>(mContext);
        mCertificateTypePickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.blfy_main));
        mCertificateTypePickerView.setCancelable(false);
        mCertificateTypePickerView.setTitle("请选择证件类型");
        // Only the first-column index is used. The button is refreshed here because the type text
        // view has no text subscription.
        mCertificateTypePickerView.setOnOptionsSelectListener((options1, option2, options3) -> {
            mCurrentCertificateTypePosition = options1;
            mCertificateTypeTv.setText(mCertificateTypeList.get(options1));
            refreshNextBtn();
        });
    }

    private void queryZyjl(String inHospRecordCode) {
        // Cancelling the loading dialog cancels the pending request; onFinish dismisses the dialog
        // after either success or failure.
        showLoadingDialog("住院记录查询中...", () -> mNetworkTask.cancel());
        // JKCS projects post to a generic endpoint and choose the service and method through
        // headers; other projects call the hospitalization path directly.
        mNetworkTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/hospitalization/listHospitalizationRecord");
        if (isJkcsProject()) {
            mNetworkTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "listHospitalizationRecordAppointMent");
        }
        mNetworkTask.addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .addParameter("queryType", 4)
                .addParameter("inHospitalRecordCode", inHospRecordCode)
                .onSuccess((msg, data, extra) -> {

                    // A null or empty parse result and a list with no name match both show the
                    // same not-found toast.
                    List<BlfyInHospRecordVo> hospRecordVoList = JSON.parseArray(data, BlfyInHospRecordVo.class);
                    if (hospRecordVoList == null || hospRecordVoList.size() == 0) {
                        ToastUtil.showShort("未查询到住院记录");
                        return;
                    }
                    List<BlfyInHospRecordVo> matchHospRecordList = new ArrayList<>();
                    // The typed name is trimmed, but server names are compared as received, using
                    // exact case-sensitive equality.
                    String patientName = mPatientNameEdt.getText().toString().trim();
                    for (BlfyInHospRecordVo hospRecord : hospRecordVoList) {
                        if (patientName.equals(hospRecord.patientName)) {
                            matchHospRecordList.add(hospRecord);
                        }
                    }
                    if (matchHospRecordList.size() == 0) {
                        ToastUtil.showShort("未查询到住院记录");
                    } else {
                        Bundle bundle = new Bundle();
                        // Matching records go to SelectZyjlActivity under the key "key2"; the pick
                        // comes back under "zyjl" with ZYJL_RESULT_CODE.
                        bundle.putParcelableArrayList("key2", (ArrayList<? extends android.os.Parcelable>) matchHospRecordList);
                        ActivityUtil.startActivityForResult(mContext, SelectZyjlActivity.class, ZYJL_REQUEST_CODE, bundle);
                    }

                }).onFail((code, msg) -> ToastUtil.showLong("未查询到住院记录，请检查住院号输入是否正确"))
                .onFinish(() -> dismissLoadingDialog())
                .post(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is checked before the request code; any other result, such as a
        // cancelled pick, leaves the current record untouched.
        if (resultCode == ZYJL_RESULT_CODE) {
            if (requestCode != ZYJL_REQUEST_CODE) {
                return;
            }
            mInHospRecordVo = data.getParcelableExtra("zyjl");
            if (mInHospRecordVo != null) {
                mZyjlTv.setText(mInHospRecordVo.departmentName);
                refreshNextBtn();
            }
        }
    }

    /**
     * 刷新下一步按钮
     */
    final void refreshNextBtn() {
        // Only the color changes, between main and hint; the button stays clickable and
        // isAllInfoLegal decides whether a click proceeds.
        mNextTv.setBackgroundColor(ContextCompat.getColor(mContext, isNextBtnClick() ? R.color.blfy_main : R.color.text_hint));
    }

    /**
     * 下一步按钮是否可点击
     */
    private boolean isNextBtnClick() {
        // Runs the same checks as isAllInfoLegal but shows no toasts and moves no keyboard focus,
        // so the color matches what a click would accept.
        if (TextUtils.isEmpty(mPatientNameEdt.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(mCertificateTypeTv.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(mCertificateNumEdt.getText().toString())) {
            return false;
        }
        //身份证类型，需要校验身份证号
        if (mCurrentCertificateTypePosition == 0 && !IdCardUtil.isIdCardValid(mCertificateNumEdt.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(mInHospNumEdt.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(mZyjlTv.getText().toString())) {
            return false;
        }
        return true;
    }
}
