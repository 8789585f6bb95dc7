/*
 * Lists the chosen family member's inspection reports one page at a time and opens the detail
 * screen for a tapped row. The inherited load-more base supplies mList, mPageNum and mNetworkTask.
 * queryData posts one page request, and its callbacks return the parsed list through querySuccess,
 * queryFail and queryFinish. A row's click passes the report's identifiers and display fields to
 * InspectDetailActivity as string extras, under the keys that screen reads.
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
import com.dallavan.report.model.InspectVo;

@Route(path = "/report/InspectReportActivity")
public class InspectReportActivity extends BaseLoadMoreActivity<InspectVo> {
    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;
    /**
     * 0 when the caller sent no source extra.
     */
    @Autowired(name = "source")
    int mSource;

    @Override
    protected void initView() {
        initToolbar(getString(R.string.report_inspect_report));
        initLoadMoreAdapter();
    }

    @Override
    protected CommonAdapter<InspectVo> getCommonAdapter() {
        // Rows show only the item name, department and date; the other values are kept for the
        // click lambda. The patient name comes from mFamilyVo, not from the item, and is "" when
        // mFamilyVo is null.
        return new CommonAdapter<InspectVo>(mContext, R.layout.report_item_common, mList) {
            @Override
            protected void convert(ViewHolder holder, InspectVo item, int position) {
                String name = "";
                if (mFamilyVo != null) {
                    String idcard = mFamilyVo.idcard == null ? "" : mFamilyVo.idcard;
                    String realName = mFamilyVo.realname == null ? "" : mFamilyVo.realname;
                    name = realName;
                }
                String barcodeNo = item.barcodeNo == null ? "" : item.barcodeNo;
                String inspectName = item.inspectName == null ? "" : item.inspectName;
                String departmentName = item.departmentName == null ? "" : item.departmentName;
                String inspectTime = item.inspectTime == null ? "" : item.inspectTime;
                String reportTime = item.reportTime == null ? "" : item.reportTime;

                holder.setText(R.id.item_name_tv, inspectName);
                holder.setText(R.id.dept_tv, departmentName);
                holder.setText(R.id.date_tv, item.getInspectDate());
                holder.setVisible(R.id.divider_view, !(position == InspectReportActivity.this.mList.size() - 1));

                String finalBarcodeNo = barcodeNo;
                // name is assigned twice, so the lambda needs this effectively final copy.
                String finalName = name;
                String finalDepartmentName = departmentName;
                String finalInspectName = inspectName;
                String finalInspectTime = inspectTime;
                String finalReportTime = reportTime;
                // sampleNo carries item.inspectId, which the detail screen posts as its sampleNo
                // parameter.
                RxUtil.setOnClickListener(holder.getConvertView(),
                        v -> ARouter.getInstance()
                                .build("/report/InspectDetailActivity")
                                .withString("sampleNo", item.inspectId)
                                .withString("barcodeNo", finalBarcodeNo)
                                .withString("patientName", finalName)
                                .withString("departmentName", finalDepartmentName)
                                .withString("inspectName", finalInspectName)
                                .withString("inspectTime", finalInspectTime)
                                .withString("reportTime", finalReportTime)
                                .navigation());
            }
        };
    }

    @Override
    protected void queryData() {
        // Sends pageNo from mPageNum with a page size of 10. The filters come from the logged-in
        // user's hospital code and from mFamilyVo, so mFamilyVo must be set before any query runs;
        // a source of 0 is sent as "" rather than 0.
        mNetworkTask.setUrl("auth/inspectionreport/getInspectionReport")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("organizationId", LocalData.getLoginUser().getHospitalCode())
                .addParameter("source", mSource == 0 ? "" : mSource)
                .addParameter("patientId", mFamilyVo.patientcode)
                .addParameter("cardType", mFamilyVo.cardtype)
                .addParameter("cardNumber", mFamilyVo.idcard)
                .addParameter("pageNo", mPageNum)
                .addParameter("pageSize", 10)
                .onSuccess((page, json, id) -> {
                    // A null parse result shows the empty state. Otherwise the "list" array is
                    // parsed into InspectVo items, and any exception thrown while parsing or
                    // delivering them is passed to queryFail with its message.
                    JSONObject object = JSON.parseObject(json);
                    if (object == null) {
                        showEmpty();
                    } else {
                        try {
                            querySuccess(JSON.parseArray(object.getString("list"), InspectVo.class));
                        } catch (Exception e) {
                            System.out.println();
                            queryFail(e.getMessage());
                        }
                    }
                })
                .onFail((page, message) -> queryFail(message))
                .onFinish(() -> queryFinish())
                .post(this);
    }
}
