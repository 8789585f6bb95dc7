/*
 * Shows one existing hospital admission reservation and lets the user either start it over or
 * cancel it. onCreateView inflates the layout, then runs findView, fillData and setClick in that
 * order: fillData writes into the views that findView looks up, and the click handlers read the
 * fields that fillData copies from the arguments Bundle. Restarting hands the same patient,
 * hospital, card info and record id to the confirmation activity. Cancelling asks for a reason in
 * a dialog, posts a JSON request, and on success broadcasts a string-tagged event on the EventBus.
 */
package com.dallavan.hospitalization.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.fragment.BaseFragment;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.hospitalization.R;
import com.dallavan.hospitalization.activity.HospitalizationAppointmentConfirmInfoActivity;
import com.dallavan.hospitalization.model.ElectronicResidentCardInfo;
import com.dallavan.hospitalization.model.HospitalizationAppointmentInfo;

import org.greenrobot.eventbus.EventBus;

public class HospitalizationAppointmentReservationFragment extends BaseFragment {

    /**
     * Copied from the arguments in fillData. It stays null when the Bundle lacks the entry, and
     * then every text view keeps its layout default.
     */
    private HospitalizationAppointmentInfo mAppointmentInfo = null;
    private TextView mRestartBtn, mCancelBtn;
    private TextView mUserName, mDeptName, mHospitalName, mRoomType, mAppointmentStatus, mAppointmentDate,
            mCertificateInfo, mInpatientMobile, mLiaisonName, mLiaisonMobile;
    private FamilyVo mFamilyVo;
    private String hospitalCode;
    private String hospitalName;
    private ElectronicResidentCardInfo mCardInfo;
    /**
     * Created on the first cancel request and reused by later ones, so repeated cancels go through
     * the same task object.
     */
    private NetworkTask mTask;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigned before findView runs, because every lookup and the guide click handler go
        // through this root view.
        mainView = inflater.inflate(R.layout.fragment_hospitalization_appointment_reservation, container, false);
        findView();
        fillData();
        setClick();
        return mainView;
    }

    View mainView;

    private void setClick() {
        mRestartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the values this fragment received, plus the shown record's id, so the
                // confirmation screen works on the same patient, hospital and record.
                Intent intent = new Intent();
                intent.setClass(getActivity(), HospitalizationAppointmentConfirmInfoActivity.class);
                intent.putExtra("FamilyVo", mFamilyVo);
                intent.putExtra("hospitalCode", hospitalCode);
                intent.putExtra("hospitalName", hospitalName);
                intent.putExtra("ElectronicResidentCardInfo", mCardInfo);
                intent.putExtra("recordId", mAppointmentInfo.getRecordId());
                getActivity().startActivity(intent);
            }
        });

        // Opens the shared web page route at the base HTTP URL plus a protocol page keyed for the
        // hospitalization guide, titled as the guide.
        mainView.findViewById(R.id.hospitalization_appointment_guide_container).setOnClickListener(v -> ARouter.getInstance().build("/common/WebActivity")
                .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/protocal?key=HZ_guide")
                .withString("title", "住院指南")
                .navigation());

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });

    }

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
        mRestartBtn = mainView.findViewById(R.id.hospitalization_appointment_restart_btn);
        mCancelBtn = mainView.findViewById(R.id.hospitalization_appointment_cancel_btn);
    }

    private void fillData() {
        Bundle b = getArguments();
        if (b != null) {
            // The keys must match the ones used when the arguments were built. The appointment and
            // card info are read as Serializable, and the family member is read as Parcelable.
            mAppointmentInfo = (HospitalizationAppointmentInfo) b.getSerializable("HospitalizationAppointmentInfo");
            mFamilyVo = b.getParcelable("FamilyVo");
            hospitalCode = b.getString("hospitalCode");
            hospitalName = b.getString("hospitalName");
            mCardInfo = (ElectronicResidentCardInfo) b.getSerializable("ElectronicResidentCardInfo");
        }
        if (mAppointmentInfo != null) {
            mUserName.setText(mAppointmentInfo.getPersonName());
            mDeptName.setText(mAppointmentInfo.getDeptName());
            mHospitalName.setText(mAppointmentInfo.getHospitalName());

            // Maps the three known status codes to the labels reserved, confirmed and cancelled.
            if ("01".equals(mAppointmentInfo.getStatus())) {
                mAppointmentStatus.setText("已预约");
            } else if ("02".equals(mAppointmentInfo.getStatus())) {
                mAppointmentStatus.setText("已确认");
            } else if ("03".equals(mAppointmentInfo.getStatus())) {
                mAppointmentStatus.setText("已取消");
            } else {
                // Any other code is shown raw, so an unmapped status still appears instead of a
                // blank field.
                mAppointmentStatus.setText(mAppointmentInfo.getStatus());
            }

            mRoomType.setText(mAppointmentInfo.getWardTypeName());
            // Reformats the expected date to keep only the year-month-day part. getExpectDate
            // returns an empty string rather than null when no date is set.
            String expectDate = DateUtil.formatDateStr(mAppointmentInfo.getExpectDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            mAppointmentDate.setText(expectDate);
            // Shows the certificate type label and number joined by a hyphen, for example an ID
            // card label followed by "-" and the card number.
            mCertificateInfo.setText(mAppointmentInfo.getCertificateTypeText() + "-" + mAppointmentInfo.getCertificateNo());
            mInpatientMobile.setText(mAppointmentInfo.getPatientMobile());
            mLiaisonName.setText(mAppointmentInfo.getContacts());
            mLiaisonMobile.setText(mAppointmentInfo.getContactsPhone());
        }
    }

    private void showCancelDialog() {
        // The dialog is shown before its content view is attached further down, so it is already
        // on screen when setContentView fills it.
        final Dialog builder = new Dialog(getActivity(), R.style.dialog_fullscreen);
        builder.show();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.hospitalization_appointment_cancel_dialog, null);

        final EditText cancelReasonEditText = view.findViewById(R.id.cancel_reason);

        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the reason is checked. An empty reason therefore only
                // shows a toast, and the user must open the dialog again. Because of the trim, a
                // reason made only of spaces also counts as empty.
                builder.dismiss();
                String s = cancelReasonEditText.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showShort("取消原因不能为空");
                    return;
                }
                cancelAppointmentDataTask(s);
            }
        });
        builder.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    private void cancelAppointmentDataTask(String cancelReason) {
        // Lazily creates the task on first use. Later calls reset its URL and parameters through
        // the same builder chain.
        if (mTask == null) {
            mTask = new NetworkTask();
        }
        // Sends the hospital code from the arguments, the patient code and identity card type and
        // number from the family member, and the hospital proof code from the electronic resident
        // card info, all as a JSON body.
        mTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/hospitalizationReservation/cancelHospitalizationReservation")
                .addParameter("hospitalCode", hospitalCode)
                .addParameter("patientCode", mFamilyVo.patientcode)
                .addParameter("hospitalProveCode", mCardInfo.getHospitalProveCode())
                .addParameter("cancelReason", cancelReason)
                .addParameter("identityCardType", mFamilyVo.cardtype)
                .addParameter("identityCardNumber", mFamilyVo.idcard)
                .onSuccess((url, s, datas) -> {
                    ToastUtil.showLong("取消成功");
                    // The event carries only this string tag, spelled as it stands, so any
                    // receiver has to compare against exactly this text.
                    EventBus.getDefault().post(new Event<String>("cancleHospitalzationAppointment"));
                })
                .onFail((code, message) -> ToastUtil.showLong(message))
                .post(this);
    }
}
