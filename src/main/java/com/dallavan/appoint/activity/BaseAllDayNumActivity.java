/*
 * Base for screens that book one half-day number of a doctor. onCreate reads the cloud flag and
 * hospital area from the intent, and builds an area from the logged-in user's hospital when none
 * is passed. A subclass calls getNumber with a schedule, doctor and date. A non-empty reply opens
 * a number dialog, and picking a number routes on with the area, doctor, date, time flag and
 * chosen number.
 */
package com.dallavan.appoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.helper.SelectHalfDayNumDialog;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.DocVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.model.SchedulesVo;
import com.dallavan.common.network.NetworkTask;

import java.util.List;

public abstract class BaseAllDayNumActivity extends BaseActivity {
    protected boolean mIsCloud;
    protected HospAreaVo mHospAreaVo;
    protected String mSelectDate;
    protected NetworkTask mNetworkTask;
    /**
     * Created lazily by getNumber and reused for later number queries.
     */
    protected NetworkTask mQueryNumTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkTask = new NetworkTask();
        Intent intent = getIntent();
        // Defaults to false when the caller did not pass the flag.
        mIsCloud = intent.getBooleanExtra("isCloud", false);
        mHospAreaVo = intent.getParcelableExtra("hospAreaVo");
        // No area passed (a collected doctor, a message link): the login user's hospital.
        if (mHospAreaVo == null) {
            mHospAreaVo = new HospAreaVo();
            mHospAreaVo.code = LocalData.getLoginUser().getHospitalCode();
            mHospAreaVo.title = LocalData.getLoginUser().title;
        }
    }

    /**
     * Posts a listNumber request for one doctor, date and half-day time flag, with the area's code
     * as outpatientType; onFinish dismisses the loading dialog, and a toast reports either a
     * failure message or an empty result.
     */
    protected void getNumber(SchedulesVo schedulesVo, DocVo docVo, String scheduleDate) {
        showLoadingDialog(() -> {
            // The lambda reads the field only when the dialog is cancelled, and by then the next
            // lines have created the task.
            mQueryNumTask.cancel();
        });
        if (mQueryNumTask == null) mQueryNumTask = new NetworkTask();
        String code = "";
        if (mHospAreaVo.mzlb != null) {
            code = mHospAreaVo.mzlb;
        }
        mQueryNumTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/listNumber")
                .addParameter("hospitalCode", "1")
                .addParameter("departmentCode", docVo.departmentCode)
                .addParameter("doctorCode", docVo.doctorCode)
                .addParameter("scheduleDate", scheduleDate)
                .addParameter("doctorType", docVo.doctorType)
                .addParameter("timeFlag", schedulesVo.timeFlag)
                .addParameter("outpatientType", mHospAreaVo.code)
                .onSuccess((url, t, response) -> {
                    List<NumberVo> numberList = JSON.parseArray(t, NumberVo.class);
                    if (numberList != null && numberList.size() > 0) {
                        showSelectHalfDayNumDialog(schedulesVo, scheduleDate, docVo, numberList);
                    } else {
                        ToastUtil.showShort("暂无号源");
                    }
                })
                .onFail((code1, msg) -> {
                    ToastUtil.showLong(msg);
                })
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    private void showSelectHalfDayNumDialog(SchedulesVo schedulesVo, String selectDay, DocVo docVo, List<NumberVo> numberList) {
        new SelectHalfDayNumDialog(mContext)
                .setDeptName(docVo.departmentName)
                .setRegFee(docVo.regFee)
                .setNumberList(numberList)
                .setOnDialogItemClickListener((list, position) -> {
                    // Fills the doctor's visit address from the schedule only when it is empty,
                    // which changes the passed DocVo itself.
                    if (TextUtils.isEmpty(docVo.visitAddress)) {
                        docVo.visitAddress = schedulesVo.visitAddress;
                    }

                    // Cloud visits go to the disease description page first; other visits go
                    // straight to confirmation, and both carry the chosen NumberVo.
                    ARouter.getInstance().build(
                            mIsCloud ? "/appoint/DiseaseDescribeActivity" : "/appoint/AppointConfirmActivity")
                            .withBoolean("isCloud", mIsCloud)
                            .withParcelable("hospAreaVo", mHospAreaVo)
                            .withParcelable("docVo", docVo)
                            .withString("selectDate", selectDay)
                            .withInt("timeFlag", schedulesVo.timeFlag)
                            .withParcelable("numberVo", list.get(position))
                            .navigation();
                })
                .create()
                .show();
    }
}
