/*
 * Shows the hospitalization-appointment screen for the selected family member, choosing which
 * fragment fills main_container from two server queries. Each successful family change first
 * queries the member's reservation. A record with status "01" or "02" shows the reservation or
 * confirmed fragment. Anything else runs the certificate query, which shows either the
 * electronic-card fragment or the empty fragment. Both requests share one NetworkTask and send the
 * hospitalCode read at setup. A cancellation event on the event bus re-runs the whole query chain.
 */
package com.dallavan.hospitalization.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.BaseChangeFamilyActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.hospitalization.R;
import com.dallavan.hospitalization.fragment.HospitalizationAppointmentConfirmedFragment;
import com.dallavan.hospitalization.fragment.HospitalizationAppointmentElectronicCardFragment;
import com.dallavan.hospitalization.fragment.HospitalizationAppointmentEmptyFragment;
import com.dallavan.hospitalization.fragment.HospitalizationAppointmentReservationFragment;
import com.dallavan.hospitalization.model.ElectronicResidentCardInfo;
import com.dallavan.hospitalization.model.HospitalizationAppointmentInfo;

/**
 * 住院预约
 */
@Route(path = "/hospitalzation/HospitalzationAppointmentMainActivity")
public class HospitalizationAppointmentMainActivity extends BaseChangeFamilyActivity {
    private TextView mHospitalizationAppointmentUserName;
    private TextView mHospitalizationAppointmentIdCard;
    private TextView mHospitalizationAppointmentChangeUser;
    // 请求数据
    private NetworkTask mTask;
    // 医院
    private String hospitalCode;
    /**
     * Read from the login user's title in initView; it is only passed as a fragment argument and
     * never sent as a request parameter.
     */
    private String hospitalName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_appointment_main);
        initView();
        setClick();
        // Runs after initView because it writes into the text views and triggers a request that
        // needs hospitalCode; if the inherited mFamilyVo is null, no query starts and the
        // container stays as laid out.
        onChangeFamilySuccess(mFamilyVo);
    }

    private void initView() {
        initToolbar("住院预约");
        mHospitalizationAppointmentUserName = findViewById(R.id.hospitalization_appointment_user_name);
        mHospitalizationAppointmentIdCard = findViewById(R.id.hospitalization_appointment_id_card);
        mHospitalizationAppointmentChangeUser = findViewById(R.id.hospitalization_appointment_change_user);
        // Both requests send this code, so it must be read before onChangeFamilySuccess starts the
        // first query.
        hospitalCode = LocalData.getLoginUser().getHospitalCode();
        hospitalName = LocalData.getLoginUser().title;
    }

    @Override
    protected void onChangeFamilySuccess(FamilyVo familyVo) {
        // A null member leaves the name, ID card and container untouched.
        if (familyVo != null) {
            mHospitalizationAppointmentUserName.setText(familyVo.realname);
            mHospitalizationAppointmentIdCard.setText(familyVo.idcard);
            // 就诊人切换成功时查询看数据
            getAppointmentDataTask();
        }
    }

    private void setClick() {
        mHospitalizationAppointmentChangeUser.setOnClickListener(v -> jumpToChangeFamilyActivity(false));
    }

    /**
     * 查询预约数据
     */
    private void getAppointmentDataTask() {
        // 第一步 查询当前用户的预存数据
        if (mTask == null) {
            // The task is created once and reused; getElectronicResidentCardInfoTask uses it
            // without a null check, which holds because that method is only called from this
            // request's callbacks.
            mTask = new NetworkTask();
        }
        // Sends the hospital code and the current member's patientcode; the parsed record decides
        // which fragment is shown.
        mTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/hospitalizationReservation/queryHospitalizationReservation")
                .addParameter("hospitalCode", hospitalCode)
                .addParameter("patientCode", mFamilyVo.patientcode)
                .onSuccess((total, data, footer) -> {
                    // 数据解析
                    HospitalizationAppointmentInfo info = JSON.parseObject(data, HospitalizationAppointmentInfo.class);
                    // Routing: a null result or recordId 0 leads to the certificate query; status
                    // "01" shows the reservation fragment, "02" the confirmed fragment, and any
                    // other status, for example "03", also falls back to the certificate query.
                    if (info != null) {
                        // 结果为空
                        if (info.getRecordId() == 0) {
                            // 显示电子住院证页面
                            getElectronicResidentCardInfoTask();
                        } else {
                            if ("01".equals(info.getStatus())) {
                                // 显示预存页面
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                HospitalizationAppointmentReservationFragment fragment = new HospitalizationAppointmentReservationFragment();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("HospitalizationAppointmentInfo", info);
                                bundle.putParcelable("FamilyVo", mFamilyVo);
                                bundle.putString("hospitalCode", hospitalCode);
                                bundle.putString("hospitalName", hospitalName);
                                // Copies the certificate fields out of the reservation so this
                                // fragment gets the same ElectronicResidentCardInfo key that the
                                // electronic-card fragment receives.
                                ElectronicResidentCardInfo cardInfo = new ElectronicResidentCardInfo();
                                cardInfo.setHospitalProveCode(info.getHospitalProveCode());
                                cardInfo.setProveDate(info.getProveDate());
                                cardInfo.setDoctorName(info.getDoctorName());
                                cardInfo.setDoctorCode(info.getDoctorCode());
                                cardInfo.setDeptName(info.getDeptName());
                                cardInfo.setDeptCode(info.getDeptCode());
                                bundle.putSerializable("ElectronicResidentCardInfo", cardInfo);
                                fragment.setArguments(bundle);
                                transaction.replace(R.id.main_container, fragment);
                                // The response arrives asynchronously and may come after the
                                // activity has saved its state, when a plain commit() would throw
                                // IllegalStateException.
                                transaction.commitAllowingStateLoss();
                            } else if ("02".equals(info.getStatus())) {
                                // 显示已确认页面
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                // The confirmed view gets only the reservation record, with no
                                // family member or hospital arguments.
                                HospitalizationAppointmentConfirmedFragment fragment = new HospitalizationAppointmentConfirmedFragment();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("HospitalizationAppointmentInfo", info);
                                fragment.setArguments(bundle);
                                transaction.replace(R.id.main_container, fragment);
                                transaction.commitAllowingStateLoss();
                            } else {
                                // 显示电子住院证页面
                                getElectronicResidentCardInfoTask();
                            }

                        }
                    } else {
                        // 显示电子住院证页面
                        getElectronicResidentCardInfoTask();
                    }
                })
                .onFail((integer, s) -> ToastUtil.showLong(s))
                .post(this);

    }

    /**
     * 获取电子住院证
     */
    private void getElectronicResidentCardInfoTask() {
        // Reuses the task created by getAppointmentDataTask; besides the patient code, it sends
        // the member's card type and ID card number.
        mTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/hospitalizationReservation/getHospitalizationCertificate")
                .addParameter("hospitalCode", hospitalCode)
                .addParameter("patientCode", mFamilyVo.patientcode)
                .addParameter("patientIdentityCardType", mFamilyVo.cardtype)
                .addParameter("patientIdentityCardNumber", mFamilyVo.idcard)
                .onSuccess((total, data, footer) -> {
                    // 数据解析
                    ElectronicResidentCardInfo electronicResidentCardInfo = JSON.parseObject(data, ElectronicResidentCardInfo.class);
                    // 有数据显示电子住院证页面
                    if (electronicResidentCardInfo != null && !TextUtils.isEmpty(electronicResidentCardInfo.getHospitalProveCode())) {
                        // 显示电子住院证页面
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        // Reached only when the response parses and hospitalProveCode is
                        // non-empty; a response with an empty code falls through to the empty
                        // fragment.
                        HospitalizationAppointmentElectronicCardFragment fragment = new HospitalizationAppointmentElectronicCardFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ElectronicResidentCardInfo", electronicResidentCardInfo);
                        bundle.putParcelable("FamilyVo", mFamilyVo);
                        bundle.putString("hospitalCode", hospitalCode);
                        bundle.putString("hospitalName", hospitalName);
                        fragment.setArguments(bundle);
                        transaction.replace(R.id.main_container, fragment);
                        transaction.commitAllowingStateLoss();
                    } else {
                        // 显示空页面
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        // The empty fragment is shown without any arguments.
                        HospitalizationAppointmentEmptyFragment fragment = new HospitalizationAppointmentEmptyFragment();
                        transaction.replace(R.id.main_container, fragment);
                        transaction.commitAllowingStateLoss();
                    }
                }).onFail((integer, s) -> ToastUtil.showLong(s))
                .post(this);
    }

    @Override
    public void onEventBus(Event event) {
        // On a cancellation event, the reservation is queried again so the container switches to
        // whatever the new server state selects.
        if ("cancleHospitalzationAppointment".equals(event.action)) {
            getAppointmentDataTask();
        } else if ("cancleHospitalzationAppointment".equals(event.action)) {
            getAppointmentDataTask();
        }
    }
}
