/*
 * Shows a patient's discharge cost detail. onCreate builds the list view, then asks the server for
 * the detail, sending the login hospital code and three patient fields from inhospitalFamilyVo. A
 * successful response fills the summary text views and rebuilds mList, the list the adapter was
 * given, with one expandable entry per cost group, then tells the adapter to refresh. Errors only
 * show the exception message as a toast. inhospitalFamilyVo must be set before getData runs,
 * because its fields are read without a null check.
 */
package com.dallavan.dischargesettlement.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.expandable_adapter.RecyclerViewData;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.dischargesettlement.R;
import com.dallavan.dischargesettlement.adapter.CyjsDetailCostAdapter;
import com.dallavan.dischargesettlement.model.CyjsDetailCostChildVo;
import com.dallavan.dischargesettlement.model.CyjsDetailCostGroupVo;
import com.dallavan.dischargesettlement.model.CyjsDetailInfoVo;
import com.dallavan.dischargesettlement.model.InhospitalFamilyVo;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/cyjs/DischargeSettlementDetailActivity")
public class DischargeSettlementDetailCostActivity extends BaseActivity {
    /**
     * 出院费用详情
     */

    private CyjsDetailCostAdapter mAdapter;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<RecyclerViewData<CyjsDetailCostGroupVo, CyjsDetailCostChildVo>> mList = new ArrayList<>();

    /**
     * Filled by the ARouter injector from the launch intent extra of this name.
     */
    @Autowired(name = "inhospitalFamilyVo")
    InhospitalFamilyVo inhospitalFamilyVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cyjs_activity_detail);
        initView();
        // Runs after initView, so mAdapter already exists when the response arrives.
        getData();
    }

    protected void initView() {
        initToolbar("出院费用详情");
        mAdapter = new CyjsDetailCostAdapter(mContext, mList);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    protected void getData() {

        // The request runs asynchronously, and the callbacks below update the views once it
        // completes.
        HttpEnginer.newInstance()
                .addUrl("auth/hospitalization/getDischargeCostDetail")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("patientIdentityCardType", inhospitalFamilyVo.patientIdentityCardType)
                .addParam("patientIdentityCardNumber", inhospitalFamilyVo.patientIdentityCardNumber)
                .addParam("inHospitalRecordNumber", inhospitalFamilyVo.inHospitalRecordNumber)

                .postAsync(new HttpResultConverter<CyjsDetailInfoVo>() {
                })
                .subscribe(new BaseObserver<CyjsDetailInfoVo>() {
                    @Override
                    protected void onSuccess(CyjsDetailInfoVo vo) {
                        // A null body is ignored, so the screen keeps what it showed before.
                        if (null != vo) {
                            setData(vo);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showLong(e.getMessage());
                    }
                });

    }

    private void setData(CyjsDetailInfoVo vo) {
        setText(R.id.total_cost_tv, vo.getTotalCost());
        setText(R.id.deposit_cost_tv, vo.getDepositCost());
        setText(R.id.medical_expenses_cost_tv, vo.getMedicalExpensesCost());

        setText(R.id.name_tv, vo.patientName);
        setText(R.id.age_tv, vo.getAge());
        setText(R.id.sex_tv, vo.getSex());
        setText(R.id.zyhm_tv, vo.inHospitalRecordNumber);

        List<CyjsDetailCostGroupVo> costList = vo.mainCostList;
        // A missing or empty cost list leaves the earlier rows in place instead of clearing them.
        if (costList != null && costList.size() > 0) {
            mList.clear();
            for (int i = 0; i < costList.size(); i++) {
                CyjsDetailCostGroupVo groupVo = costList.get(i);
                // Each group's own costList becomes its children, and its isExpanded flag sets
                // whether it starts open.
                mList.add(new RecyclerViewData<>(groupVo, groupVo.costList,
                        groupVo.isExpanded));
            }
            // Called once, after every group has been added.
            mAdapter.notifyRecyclerViewData();
        }

    }
}
