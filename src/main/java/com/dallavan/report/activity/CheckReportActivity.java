/*
 * Lists check reports for one family member, page by page, on top of BaseLoadMoreActivity, which
 * supplies the list, the network task, the page number and the query callbacks. queryData posts
 * the patient and page to the report endpoint, parses the response with fastjson and hands the
 * "list" array to querySuccess. Tapping a row serializes its CheckVo with Gson and opens the
 * detail page with its fields as extras; there, checkId is sent back as reportId.
 */
package com.dallavan.report.activity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseLoadMoreActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.report.R;
import com.dallavan.report.model.CheckVo;
import com.demo.mytooldemo.allbase.tool.GsonTool;

import java.util.List;

/**
 * 检查单页
 */
@Route(path = "/report/CheckReportActivity")
public class CheckReportActivity extends BaseLoadMoreActivity<CheckVo> {
    /**
     * 0 means no source; in that case queryData sends an empty string instead of a number.
     */
    @Autowired(name = "source")
    int mSource;
    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;


    @Override
    protected void initView() {
        initToolbar(getString(R.string.report_check_report));
        initLoadMoreAdapter();
    }

    @Override
    protected CommonAdapter<CheckVo> getCommonAdapter() {
        return new CommonAdapter<CheckVo>(mContext, R.layout.report_item_common, mList) {
            @Override
            protected void convert(ViewHolder holder, CheckVo vo, int position) {
                String checkName = vo.checkName == null ? "" : vo.checkName;
                String checkTime = vo.checkTime == null ? "" : vo.checkTime;
                // The patient name comes from the family member, not the row, so every row passes
                // the same name.
                String patientName = mFamilyVo.realname == null ? "" : mFamilyVo.realname;
                String doctorName = vo.doctorName == null ? "" : vo.doctorName;
                String reporter = vo.reporter == null ? "" : vo.reporter;
                String reportTime = vo.reportTime == null ? "" : vo.reportTime;
                holder.setText(R.id.item_name_tv, checkName);
                holder.setText(R.id.dept_tv, vo.departmentName);
                holder.setText(R.id.date_tv, vo.getCheckDate(checkTime));
                // Hides the divider under the last row: with 10 rows, only position 9 has none.
                holder.setVisible(R.id.divider_view, position != mList.size() - 1);
                RxUtil.setOnClickListener(holder.getConvertView(), view -> {
                    // The whole row is passed to the detail page as JSON, in addition to the
                    // single fields.
                    String checkReportJson = GsonTool.parseObjToJson(vo);
                    ARouter.getInstance()
                            .build("/report/CheckDetailActivity")
                            .withString("patientName", patientName)
                            .withString("checkName", checkName)
                            .withString("checkTime", checkTime)
                            .withString("checkId", vo.checkId)
                            .withString("doctorName", doctorName)
                            .withString("reportTime", reportTime)
                            .withString("reporter", reporter)
                            .withString("checkReportJson", checkReportJson)
                            .withInt("source", mSource)
                            .navigation();
                });
            }
        };
    }

    @Override
    protected void queryData() {
        mNetworkTask.setUrl("auth/checkreport/getCheckReport")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("source", mSource == 0 ? "" : mSource)
                .addParameter("patientCode", mFamilyVo.patientcode)
                .addParameter("patientIdentityCardType", mFamilyVo.cardtype)
                .addParameter("patientIdentityCardNumber", mFamilyVo.idcard)
                .addParameter("pageNo", mPageNum)
                .addParameter("pageSize", 10)
                .onSuccess((code, data, extra) -> {
                    JSONObject checkReportVo = JSON.parseObject(data);
                    // fastjson returns null for null or empty text, which shows the empty state
                    // instead of calling querySuccess.
                    if (checkReportVo == null) {
                        showEmpty();
                        return;
                    }
                    // Only the "list" member is read; the paging fields in the same object are
                    // ignored here.
                    List<CheckVo> data1 = JSON.parseArray(checkReportVo.getString("list"), CheckVo.class);
                    querySuccess(data1);
                })
                .onFail((code, message) -> queryFail(message))
                .onFinish(() -> queryFinish())
                .post(this);
    }
}
