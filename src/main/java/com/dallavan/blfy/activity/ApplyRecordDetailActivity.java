/*
 * Loads one copy-application record by the id passed in the intent and fills a read-only detail
 * page. The request first shows a loading page. It then switches to the empty page when the
 * response parses to nothing, back to the content when it parses, or to an error page whose tap
 * repeats the whole query. The endpoint and extra service headers depend on isJkcsProject().
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyParamCopyVo;
import com.dallavan.blfy.model.BlfyParamUseVo;
import com.dallavan.blfy.network.NetworkTask;

/**
 * 申请记录详情，extra "key" 为申请记录id
 */
@Route(path = "/blfy/ApplyRecordDetailActivity")
public class ApplyRecordDetailActivity extends BlfyBaseActivity {
    private final NetworkTask mNetworkTask = new NetworkTask();
    private String mCopyApplyRecordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_apply_record_detail);
        initToolbar("申请详情");
        mCopyApplyRecordId = getIntent().getStringExtra("key");
        // The helper swaps the load_layout container, so that container must exist before
        // queryDetail runs.
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.load_layout), R.color.blfy_main);
        queryDetail();
    }

    private void queryDetail() {
        mLoadViewHelper.showLoading();
        mNetworkTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/copyApply/getDetail");
        if (isJkcsProject()) {
            mNetworkTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "getApplyDetailed");
        }
        mNetworkTask.addParameter("copyApplyRecordId", mCopyApplyRecordId)
                .onSuccess((msg, data, extra) -> {
                    BlfyApplyRecordDetailVo vo = JSON.parseObject(data, BlfyApplyRecordDetailVo.class);
                    // A null parse, e.g. empty data, is shown as no data rather than as an error.
                    if (vo == null) {
                        mLoadViewHelper.showEmpty();
                        return;
                    }
                    mLoadViewHelper.restore();
                    setData(vo);
                })
                .onFail((code, msg) -> mLoadViewHelper.showError(v -> queryDetail()))
                .post(this);
    }

    private void setData(BlfyApplyRecordDetailVo vo) {
        TextView statusTv = findViewById(R.id.status_tv);
        // A passed review appends the payment status in full-width brackets; otherwise only the
        // status text shows.
        statusTv.setText(vo.getStatus() + (vo.isCheckPassed() ? "（" + vo.getPayStatusStr() + "）" : ""));
        statusTv.setTextColor(ContextCompat.getColor(mContext, vo.getStatusColor()));
        StringBuilder content = new StringBuilder();
        // Names are joined with the enumeration comma, e.g. items A and B give "A、B"; these loops
        // need both lists to be non-null.
        for (BlfyParamCopyVo copyVo : vo.copyContentList) {
            content.append(content.length() == 0 ? "" : "、").append(copyVo.copyContentName);
        }
        StringBuilder use = new StringBuilder();
        for (BlfyParamUseVo useVo : vo.copyUseList) {
            use.append(use.length() == 0 ? "" : "、").append(useVo.copyUseName);
        }
        setText(R.id.patient_name_tv, vo.patientName + "  " + vo.getPatientVo().getCertificateTypeStr() + " " + vo.patientIdentityCardNumber);
        setText(R.id.hosp_name_tv, vo.hospitalName);
        setText(R.id.dept_tv, vo.visitingDepartmentName + "  住院号" + vo.inHospitalRecordNumber + "\n" + vo.inDate + " 至 " + vo.outDate);
        setText(R.id.applicant_tv, vo.isSelfApply() ? "本人申请" : "他人代办");
        setText(R.id.content_tv, content);
        setText(R.id.use_tv, use);
        setText(R.id.num_tv, vo.copyNumber + "份");
        setText(R.id.remark_tv, vo.remarkInfo);
        // Cost is known only after review, so earlier states show a placeholder.
        setText(R.id.cost_tv, vo.isCheckPassed() ? vo.totalCost + "元" : "审核通过后计费");
        setText(R.id.address_tv, vo.receiverName + " " + vo.receiverMobile + "\n" + vo.receiverAddress);
        setText(R.id.apply_date_tv, DateUtil.getDateTime(DateUtil.format1, vo.applicationDate));
    }

    private void setText(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
