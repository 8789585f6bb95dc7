package com.dallavan.checkappointment.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.event.GoToAppointmentEvent;
import com.dallavan.checkappointment.model.PatientAppointmentVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.exception.ApiException;
import com.dallavan.checkbaselib.utils.RxUtil;
import com.dallavan.checkcommon.http.BaseObserver;
import com.dallavan.checkcommon.http.ResultConverter;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 取消检查预约：填写原因后取消，返回列表刷新
 */
public class CancelAppointActivity extends BaseActivity {
    private PatientAppointmentVo mAppointmentVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_activity_cancel_appoint);
        initToolbar("取消预约");
        mAppointmentVo = (PatientAppointmentVo) getIntent().getSerializableExtra("appointmentItem");
        ((TextView) findViewById(R.id.appointment_info_tv)).setText(mAppointmentVo.getCheckItemName() + "\n" + mAppointmentVo.getTimePeriod());
        EditText reasonEdt = findViewById(R.id.cancel_reason_edt);
        findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            String reason = reasonEdt.getText().toString().trim();
            if (TextUtils.isEmpty(reason)) {
                ToastUtil.showShort("请输入取消原因");
                return;
            }
            cancel(reason);
        });
    }

    private void cancel(String reason) {
        showLoadingDialog("取消中...");
        HttpEnginer.newInstance()
                .addUrl("auth/checkAppointment/cancelAppointment")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("appointmentRecordId", mAppointmentVo.getAppointmentRecordId())
                .addParam("cancelReason", reason)
                .post(new ResultConverter<PatientAppointmentVo>() {
                })
                .compose(RxUtil.applyLifecycleSchedulers(this))
                .subscribe(new BaseObserver<PatientAppointmentVo>() {
                    @Override
                    protected void onSuccess(PatientAppointmentVo vo) {
                        dismissLoadingDialog();
                        ToastUtil.showShort("取消成功");
                        EventBus.getDefault().post(GoToAppointmentEvent.OUTPATIENT);
                        finish();
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissLoadingDialog();
                        ToastUtil.showShort(e.getMessage());
                    }
                });
    }
}
