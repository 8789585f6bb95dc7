/*
 * Shows the details of one outpatient invoice. onCreate sets up the page and a LoadViewHelper over
 * the scroll view. loadData then posts hospitalCode, patientCode and invoiceNumber from the intent
 * as JSON to the detail endpoint. On success, fastjson parses the JSON into CostDetailVo, and
 * showDetail fills the header views and builds an expandable list with one group per fee category.
 * On failure, a toast shows the message and the error view offers a retry of loadData.
 */
package com.dallavan.mzfy.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.expandable_adapter.RecyclerViewData;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.mzfy.R;
import com.dallavan.mzfy.adapter.MzfyCostTypeAdapter;
import com.dallavan.mzfy.model.CostDetailTypeChildVo;
import com.dallavan.mzfy.model.CostDetailTypeGroupVo;
import com.dallavan.mzfy.model.CostDetailVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 门诊费用详情：一张发票的就诊信息及按费用类别分组的明细
 */
@Route(path = "/mzfy/MzfyDetailActivity")
public class MzfyDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mzfy_activity_detail);
        initToolbar("费用详情");
        // mLoadViewHelper is an inherited field; it swaps the scroll view out for the loading and
        // error states.
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.scroll_view), R.color.main);
        loadData();
    }

    private void loadData() {
        mLoadViewHelper.showLoading();
        new NetworkTask().setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/outpatient/getOutpatientExpensesDetail")
                .addParameter("hospitalCode", getIntent().getStringExtra("hospitalCode"))
                .addParameter("patientCode", getIntent().getStringExtra("patientCode"))
                .addParameter("invoiceNumber", getIntent().getStringExtra("invoiceNumber"))
                .onSuccess((code, json, msg) -> {
                    // Restores the real content before filling it, so the views are visible once
                    // showDetail runs.
                    mLoadViewHelper.restore();
                    showDetail(JSON.parseObject(json, CostDetailVo.class));
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    // Retry calls loadData again, which shows the loading state once more and
                    // resends the same intent parameters.
                    mLoadViewHelper.showError(v -> loadData());
                })
                .post(this);
    }

    private void showDetail(CostDetailVo vo) {
        setText(R.id.hospital_tv, vo.hospitalName);
        setText(R.id.department_tv, vo.departmentName + "  " + vo.doctorName);
        setText(R.id.name_tv, vo.patientName);
        setText(R.id.date_tv, vo.medicalDate);
        setText(R.id.invoice_tv, vo.invoiceNumber + "  " + vo.getInvoiceStatusText());
        setText(R.id.pay_mode_tv, vo.payModeText + "  " + vo.getPayStatusText());
        setText(R.id.amount_tv, SpannableUtil.formatToRMBStr(vo.totalFee));
        ((ImageView) findViewById(R.id.status_iv)).setImageResource(vo.getPayStatusBgRes());

        List<RecyclerViewData<CostDetailTypeGroupVo, CostDetailTypeChildVo>> list = new ArrayList<>();
        // A null record leaves the list empty, so the adapter is still set and simply shows no
        // groups.
        if (vo.record != null) {
            for (CostDetailTypeGroupVo group : vo.record) {
                // Each group starts expanded or collapsed according to its own isExpand flag, with
                // its details as children.
                list.add(new RecyclerViewData<>(group, group.details, group.isExpand));
            }
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new MzfyCostTypeAdapter(mContext, list));
    }
}
