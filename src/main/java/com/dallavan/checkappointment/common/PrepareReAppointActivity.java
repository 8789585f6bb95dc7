package com.dallavan.checkappointment.common;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.event.GoToAppointmentEvent;
import com.dallavan.checkappointment.model.AppointmentSourceVo;
import com.dallavan.checkappointment.model.PatientAppointmentVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.exception.ApiException;
import com.dallavan.checkbaselib.utils.RxUtil;
import com.dallavan.checkcommon.adapter.CommonAdapter;
import com.dallavan.checkcommon.adapter.ViewHolder;
import com.dallavan.checkcommon.http.BaseObserver;
import com.dallavan.checkcommon.http.ResultConverter;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 更改检查预约：列出同一检查项目的其它可约时段，点选即改约，返回列表刷新
 */
public class PrepareReAppointActivity extends BaseActivity {
    private PatientAppointmentVo mAppointmentVo;
    private final List<AppointmentSourceVo> mList = new ArrayList<>();
    private CommonAdapter<AppointmentSourceVo> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_activity_re_appoint);
        initToolbar("更改预约");
        mAppointmentVo = (PatientAppointmentVo) getIntent().getSerializableExtra("appointmentItem");
        ((TextView) findViewById(R.id.appointment_info_tv)).setText(mAppointmentVo.getCheckItemName() + "\n当前：" + mAppointmentVo.getTimePeriod());
        mAdapter = new CommonAdapter<AppointmentSourceVo>(this, R.layout.check_item_appoint_source, mList) {
            @Override
            protected void convert(ViewHolder holder, AppointmentSourceVo vo, int position) {
                holder.setText(R.id.time_period_tv, vo.getTimePeriod())
                        .setText(R.id.remain_tv, "余" + vo.getRemainNumber())
                        .setOnClickListener(R.id.time_period_tv, v -> change(vo));
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        querySources();
    }

    private void querySources() {
        HttpEnginer.newInstance()
                .addUrl("auth/checkAppointment/getAppointmentSource")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("appointmentRecordId", mAppointmentVo.getAppointmentRecordId())
                .post(new ResultConverter<List<AppointmentSourceVo>>() {
                })
                .compose(RxUtil.applyLifecycleSchedulers(this))
                .subscribe(new BaseObserver<List<AppointmentSourceVo>>() {
                    @Override
                    protected void onSuccess(List<AppointmentSourceVo> list) {
                        if (list.isEmpty()) {
                            ToastUtil.showShort("暂无可更改的时段");
                        }
                        mList.clear();
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showShort(e.getMessage());
                    }
                });
    }

    private void change(AppointmentSourceVo sourceVo) {
        showLoadingDialog("更改中...");
        HttpEnginer.newInstance()
                .addUrl("auth/checkAppointment/changeAppointment")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("appointmentRecordId", mAppointmentVo.getAppointmentRecordId())
                .addParam("sourceId", sourceVo.getSourceId())
                .post(new ResultConverter<PatientAppointmentVo>() {
                })
                .compose(RxUtil.applyLifecycleSchedulers(this))
                .subscribe(new BaseObserver<PatientAppointmentVo>() {
                    @Override
                    protected void onSuccess(PatientAppointmentVo vo) {
                        dismissLoadingDialog();
                        ToastUtil.showShort("更改成功");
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
