/*
 * Shows an electronic hospitalization certificate passed in through the fragment arguments and
 * lets the user continue to confirmation. fillElectronicResidentCardInfoData reads four values
 * from the arguments into fields: the certificate, a FamilyVo, and the hospital code and name. The
 * certificate fills the detail views; when it is absent, the empty-state view is shown instead.
 * The next button forwards the four values as intent extras to
 * HospitalizationAppointmentConfirmInfoActivity, and the guide row opens the shared web page.
 * findView must run before the other two steps, which use the views it caches.
 */
package com.dallavan.hospitalization.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.fragment.BaseFragment;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.hospitalization.R;
import com.dallavan.hospitalization.activity.HospitalizationAppointmentConfirmInfoActivity;
import com.dallavan.hospitalization.model.ElectronicResidentCardInfo;

public class HospitalizationAppointmentElectronicCardFragment extends BaseFragment {
    private TextView mHospitalizationAppointmentCertificateNum, mHospitalizationAppointmentDiagnosis, mHospitalizationAppointmentDept,
            mHospitalizationAppointmentCertificateDoctor, mHospitalizationAppointmentCertificateTime, mTvEmpty;
    private RelativeLayout mHospitalizationAppointmentGuideContainer;
    private TextView mHospitalizationAppointmentNextBtn;

    private ElectronicResidentCardInfo mResidentCardInfo;
    private FamilyVo mFamilyVo;
    /**
     * Passed unchanged from the arguments to the next activity, and null when the arguments lack
     * it.
     */
    String hospitalCode;
    String hospitalName;
    View mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_hospitalization_appointment_electronic_card, container, false);
        findView();
        fillElectronicResidentCardInfoData();
        setClick();
        return mainView;
    }

    private void setClick() {
        mHospitalizationAppointmentNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras reuse the argument keys, so the next activity reads the same names
                // this fragment received; a field that is null is forwarded as a null extra.
                Intent intent = new Intent();
                intent.setClass(getActivity(), HospitalizationAppointmentConfirmInfoActivity.class);
                intent.putExtra("FamilyVo", mFamilyVo);
                intent.putExtra("hospitalCode", hospitalCode); //医院代码
                intent.putExtra("hospitalName",hospitalName);       //医院名称
                intent.putExtra("ElectronicResidentCardInfo", mResidentCardInfo);
                getActivity().startActivity(intent);
            }
        });

        // Uses the same guide route as the other hospitalization screens: WebActivity with the
        // title 住院指南 and a page under the base HTTP URL.
        mainView.findViewById(R.id.hospitalization_appointment_guide_container).setOnClickListener(v -> {
            ARouter.getInstance().build("/common/WebActivity")
                    .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/protocal?key=HZ_guide")
                    .withString("title", "住院指南").navigation();
        });
    }

    private void findView() {
        mHospitalizationAppointmentCertificateNum = mainView.findViewById(R.id.hospitalization_appointment_certificate_num);
        mHospitalizationAppointmentDiagnosis = mainView.findViewById(R.id.hospitalization_appointment_diagnosis);
        mHospitalizationAppointmentDept = mainView.findViewById(R.id.hospitalization_appointment_dept);
        mHospitalizationAppointmentCertificateDoctor = mainView.findViewById(R.id.hospitalization_appointment_certificate_doctor);
        mHospitalizationAppointmentCertificateTime = mainView.findViewById(R.id.hospitalization_appointment_certificate_time);
        mTvEmpty = mainView.findViewById(R.id.tv_empty);
        mHospitalizationAppointmentGuideContainer = mainView.findViewById(R.id.hospitalization_appointment_guide_container);
        mHospitalizationAppointmentNextBtn = mainView.findViewById(R.id.hospitalization_appointment_next_btn);
    }

    private void fillElectronicResidentCardInfoData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mResidentCardInfo = (ElectronicResidentCardInfo) arguments.getSerializable("ElectronicResidentCardInfo");
//            mResidentCardInfo中存放了住院证信息
            mFamilyVo = arguments.getParcelable("FamilyVo");
            hospitalCode=arguments.getString("hospitalCode");
            hospitalName=arguments.getString("hospitalName");
        }
        // Only the certificate decides between details and the empty view; the family member and
        // hospital values do not change what is shown.
        if (mResidentCardInfo != null) {
            mTvEmpty.setVisibility(View.GONE);
            mHospitalizationAppointmentCertificateNum.setText(mResidentCardInfo.getHospitalProveCode()
            );
            mHospitalizationAppointmentDiagnosis.setText(mResidentCardInfo.getDiagnosis());
            mHospitalizationAppointmentDept.setText(mResidentCardInfo.getDeptName());
            mHospitalizationAppointmentCertificateDoctor.setText(mResidentCardInfo.getDoctorName());
            // The proof date is displayed exactly as received, without trimming.
            mHospitalizationAppointmentCertificateTime.setText(mResidentCardInfo.getProveDate());
        } else {
            mTvEmpty.setVisibility(View.VISIBLE);
        }

    }
}
