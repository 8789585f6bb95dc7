/*
 * Shows one hospitalization booking read from the fragment arguments under
 * "HospitalizationAppointmentInfo". onCreateView inflates the layout, and then findView caches the
 * text views and hides the next-step button. Next, fillData copies the booking's fields into those
 * views, and setClick wires the guide row. findView has to run before fillData because fillData
 * writes into the views findView caches. With no arguments or no booking, the views keep whatever
 * the layout gives them.
 */
package com.dallavan.hospitalization.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.fragment.BaseFragment;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.hospitalization.R;
import com.dallavan.hospitalization.model.HospitalizationAppointmentInfo;

public class HospitalizationAppointmentConfirmedFragment extends BaseFragment {
    private TextView mUserName, mDeptName, mHospitalName, mAppointmentStatus, mRoomType, mAppointmentDate, mCertificateInfo,
            mInpatientMobile, mLiaisonName, mLiaisonMobile, mHospitalizedDate, mHospitalizedRoomType;

    /**
     * Stays null when the arguments are missing or hold no booking under the key, and then
     * fillData skips every setText.
     */
    private HospitalizationAppointmentInfo mInfo = null;
    View mainView;      //根布局

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_hospitalization_appointment_confirmed, container, false);      //加载预约已确定布局项
        findView();
        fillData();
        setClick();
        return mainView;
    }

    //跳转住院指南
    private void setClick() {
        // The guide row opens the shared WebActivity route with the title 住院指南 and a page under
        // the base HTTP URL, through ARouter.
        mainView.findViewById(R.id.hospitalization_appointment_guide_container).setOnClickListener(v -> {
            ARouter.getInstance().build("/common/WebActivity")
                    .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/protocal?key=HZ_guide")
                    .withString("title", "住院指南").navigation();
        });
    }

//    findView的内容一个个对应预约确定后的界面显示
    private void findView() {
        mUserName = mainView.findViewById(R.id.user_name);
        mDeptName = mainView.findViewById(R.id.dept_name);
        mHospitalName = mainView.findViewById(R.id.hospital_name);
        mAppointmentStatus = mainView.findViewById(R.id.appointment_status);
        mRoomType = mainView.findViewById(R.id.room_type);
        mAppointmentDate = mainView.findViewById(R.id.appointment_date);
        mCertificateInfo = mainView.findViewById(R.id.certificate_info);
        mInpatientMobile = mainView.findViewById(R.id.inpatient_mobile);
        mLiaisonName = mainView.findViewById(R.id.liaison_name);
        mLiaisonMobile = mainView.findViewById(R.id.liaison_mobile);
        mHospitalizedDate = mainView.findViewById(R.id.hospitalized_date);
        mHospitalizedRoomType = mainView.findViewById(R.id.hospitalized_room_type);
//把下一步的按钮设成不可见；
        mainView.findViewById(R.id.hospitalization_appointment_next_btn).setVisibility(View.GONE);
    }
//    填充预约数据
    private void fillData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mInfo = (HospitalizationAppointmentInfo) arguments.getSerializable("HospitalizationAppointmentInfo");
        }
        // This one check covers both a missing bundle and a bundle that lacks the key.
        if (mInfo != null) {
            mUserName.setText(mInfo.getPersonName());
            mDeptName.setText(mInfo.getDeptName());
            mHospitalName.setText(mInfo.getHospitalName());
            //预约状态对应不同名称；
            if ("01".equals(mInfo.getStatus())) {
                mAppointmentStatus.setText("已预约");
            } else if ("02".equals(mInfo.getStatus())) {
                mAppointmentStatus.setText("已确认");
            } else if ("03".equals(mInfo.getStatus())) {
                mAppointmentStatus.setText("已取消");
            } else {
                // Codes other than 01, 02 and 03 appear as the raw code, e.g. a status of "04"
                // displays "04"; a null status leaves the text empty.
                mAppointmentStatus.setText(mInfo.getStatus());
            }
            //房间类型：
            mRoomType.setText(mInfo.getWardTypeName());
            //预约日期：
            mAppointmentDate.setText(mInfo.getExpectDate());
            //住院日期：
            mHospitalizedDate.setText(mInfo.getAppointmentDate());
//            证件和号码放在一起显示：
            mCertificateInfo.setText(mInfo.getCertificateTypeText() + "-" + mInfo.getCertificateNo());
//            病人电话：
            mInpatientMobile.setText(mInfo.getPatientMobile());
            mLiaisonName.setText(mInfo.getContacts());
            mLiaisonMobile.setText(mInfo.getContactsPhone());
            // Filled from getNoticeWardName, a different field from getWardTypeName, which fills
            // mRoomType above.
            mHospitalizedRoomType.setText(mInfo.getNoticeWardName());
        }

    }
}
