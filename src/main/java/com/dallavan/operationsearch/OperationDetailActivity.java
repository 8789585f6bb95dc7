/*
 * Shows the details of a single surgical operation for the current patient. initData and
 * onNewIntent both read the "operationId" and "item" extras and then branch on the configured user
 * type. For TypeOfUser.JKCS the Parcelable OperationVo from the intent is displayed directly;
 * otherwise fetchData asks the server for the record by id. Both paths end in setData, which
 * writes every field into the TextViews found by initView, so initView has to run before any data
 * is shown.
 */
package com.dallavan.operationsearch;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.opbaselib.http.HttpEnginer;
import com.dallavan.opbaselib.http.exception.ApiException;
import com.dallavan.opbaselib.utils.RxUtil;
import com.dallavan.opcommon.activity.BaseActivity;
import com.dallavan.opcommon.http.BaseObserver;
import com.dallavan.opcommon.http.ResultConverter;
import com.dallavan.opcommon.utils.ToastUtil;
import com.dallavan.operationsearch.model.OperationVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.dallavan.operationsearch.moduleConfig.TypeOfUser;

import java.util.List;

/**
 * ARouter path under which other modules can open this screen.
 */
@Route(path = "/operationsearch/DetailActivity")
public class OperationDetailActivity extends BaseActivity {
    /**
     * Read from the intent but passed to fetchData only when the user type is not JKCS.
     */
    private String operationId;
    private OperationVo operationVo;

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_operation_detail;
    }

    private TextView mPatientNameTv;
    private TextView mOperationStateTv;
    private TextView mOperationNameTv;
    private TextView mOperationTimeTv;
    private TextView mOperationRoomTv;
    private TextView mOperationLocationTv;
    private TextView mOperationDepartmentTv;
    private TextView mOperationNumTv;
    private TextView mOperationAnestheticMethodTv;
    private TextView mOperationDoctotTv;
    private TextView mAnesthesiologistTv;
    private TextView mOperationNurseTv;
    private TextView mOperationNoteTv;


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initDefaultToolbar("手术详情");
        // Views are bound before either branch below, because in the JKCS case setData runs
        // immediately.
        initView();
        operationId = getIntent().getStringExtra("operationId");
        operationVo = getIntent().getParcelableExtra("item");
        // JKCS users see the record carried in the intent without a network call; every other type
        // loads it by id.
        if (OpSearchConfig.getTypeOfUser() == TypeOfUser.JKCS) {
            setData(operationVo);
        } else {
            fetchData(operationId);
        }
    }

    private void initView() {
        mPatientNameTv = findViewById(R.id.patient_name_tv);
        mOperationStateTv = findViewById(R.id.operation_state_tv);
        mOperationNameTv = findViewById(R.id.operation_name_tv);
        mOperationTimeTv = findViewById(R.id.operation_time_tv);
        mOperationRoomTv = findViewById(R.id.operation_room_tv);
        mOperationLocationTv = findViewById(R.id.operation_location_tv);
        mOperationDepartmentTv = findViewById(R.id.operation_department_tv);
        mOperationNumTv = findViewById(R.id.operation_num_tv);
        mOperationAnestheticMethodTv = findViewById(R.id.operation_anesthetic_method_tv);
        mOperationDoctotTv = findViewById(R.id.operation_doctor_tv);
        mAnesthesiologistTv = findViewById(R.id.anesthesiologist_tv);
        mOperationNurseTv = findViewById(R.id.operation_nurse_tv);
        mOperationNoteTv = findViewById(R.id.operation_note_tv);
    }

    /**
     * Runs when the activity is reused with a new intent; each branch skips the update when its
     * extra is missing, so the record already on screen stays.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        operationId = intent.getStringExtra("operationId");
        operationVo = intent.getParcelableExtra("item");
        if (OpSearchConfig.getTypeOfUser() == TypeOfUser.JKCS) {
            if (operationVo!=null) {
                setData(operationVo);
            }
        } else {
            if (operationId!=null) {
                fetchData(operationId);
            }
        }
    }

    private void fetchData(String operationId) {
        // Sends queryType 4 together with the operation id; of the returned list, only the first
        // element is shown.
        HttpEnginer.newInstance().addUrl("auth/operation/listQuery")
                .addParam("hospitalCode", OpSearchConfig.getOrgCode())
                .addParam("queryType", 4)
                .addParam("operationId", operationId)
                .post(new ResultConverter<List<OperationVo>>() {
                })
                .compose(RxUtil.applyLifecycleLCESchedulers(this, this))
                .subscribe(new BaseObserver<List<OperationVo>>() {

                    @Override
                    protected void onSuccess(List<OperationVo> data) {
                        // A null or empty list shows a short toast and leaves the views unchanged.
                        if (data == null || data.isEmpty()) {
                            ToastUtil.showShort("返回数据为空");
                            return;
                        }
                        setData(data.get(0));


                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showShort(e.getMessage());
                    }
                });
    }

    private void setData(OperationVo data) {
        // The patient name comes from the patient configured in OpSearchConfig, not from the
        // operation record.
        mPatientNameTv.setText(OpSearchConfig.getPatientInfoVo().getPatientName());

        mOperationStateTv.setText(getStr(data.statusStr));
        mOperationNameTv.setText(getStr(data.operationName));
        mOperationTimeTv.setText(getStr(data.operativeTime));
        mOperationRoomTv.setText(getStr(data.operatingRoom));
        mOperationLocationTv.setText(getStr(data.operativePlace));
        mOperationDepartmentTv.setText(getStr(data.departmentName));
        mOperationNumTv.setText(getStr(data.tableNumber));
        mOperationAnestheticMethodTv.setText(getStr(data.anestheticMethods));
        mOperationDoctotTv.setText(getStr(data.surgeon));
        mAnesthesiologistTv.setText(getStr(data.anesthesiologist));
        mOperationNurseTv.setText(getStr(data.nurse));
        // Missing notes get a readable placeholder sentence instead of the dash that getStr uses
        // for other fields.
        mOperationNoteTv.setText(data.considerations != null ? data.considerations : "暂无注意事项");
    }

    /**
     * Maps null to a dash so missing fields show a visible marker; an empty string is kept as it
     * is and shows blank.
     */
    private String getStr(String s) {
        return s == null ? "——" : s;
    }
}
