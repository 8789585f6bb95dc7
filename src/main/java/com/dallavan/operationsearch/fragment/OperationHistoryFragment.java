/*
 * Shows the patient's finished operations, meaning those with status 11, in a refreshable list.
 * loadData sends the same request as the current-operations tab and keeps only status 11 records
 * for the base fragment's content state. On error it shows a toast and the error state instead.
 * getAdapter binds each record to a history row whose tap opens the detail screen, and unlike the
 * current tab, this one does no navigation lookup.
 */
package com.dallavan.operationsearch.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.opbaselib.http.HttpEnginer;
import com.dallavan.opbaselib.http.exception.ApiException;
import com.dallavan.opbaselib.utils.RxUtil;
import com.dallavan.checkcommon.adapter.CommonAdapter;
import com.dallavan.checkcommon.adapter.ViewHolder;
import com.dallavan.opcommon.fragment.MyBaseFragment;
import com.dallavan.opcommon.http.BaseObserver;
import com.dallavan.opcommon.http.ResultConverter;
import com.dallavan.opcommon.utils.ToastUtil;
import com.dallavan.operationsearch.OperationDetailActivity;
import com.dallavan.operationsearch.R;
import com.dallavan.operationsearch.model.OperationVo;
import com.dallavan.operationsearch.model.PatientIdentityCardVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.dallavan.operationsearch.moduleConfig.TypeOfUser;

import java.util.ArrayList;
import java.util.List;

public class OperationHistoryFragment extends MyBaseFragment<OperationVo> {

    @Override
    public void loadData() {
        // Endpoint, header and parameters match OperationCurrentFragment exactly, so the two tabs
        // fetch identical data and differ only in the status filter applied on success.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Method", "getSurgeryInfo")
                .addUrl(OpSearchConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/operation/listQuery" : "*.jsonRequest")
                .addParam("hospitalCode", OpSearchConfig.getOrgCode())
                .addParam("queryType", 2)
                .addParam("patientIdentityCardList", getPatientIdentityCardList())
                .post(new ResultConverter<List<OperationVo>>() {
                })
                .compose(RxUtil.<List<OperationVo>>applyLifecycleLCESchedulers(this, this))
                .subscribe(new BaseObserver<List<OperationVo>>() {
                    @Override
                    protected void onSuccess(List<OperationVo> datas) {
                        // The list starts empty, so a null response, an empty response and a
                        // response with no status 11 records all reach showContent with an empty
                        // list. This tab never calls showEmpty.
                        List<OperationVo> tempDatas = new ArrayList<>();
                        if (datas != null && !datas.isEmpty()) {
                            // Only status 11 entries belong to the history list
                            for (OperationVo item : datas) {
                                if (item.status == 11) {
                                    tempDatas.add(item);
                                }
                            }
                        }
                        showContent(tempDatas);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Shows the ApiException message as a toast, then switches to the base
                        // fragment's error state.
                        ToastUtil.showLength(e.getMessage());
                        showError();
                    }
                });
    }

    /**
     * Builds the same single-card list as the current tab, rebuilt from OpSearchConfig on each
     * load.
     */
    public List<PatientIdentityCardVo> getPatientIdentityCardList() {
        List<PatientIdentityCardVo> cardList = new ArrayList<>();
        PatientIdentityCardVo item = new PatientIdentityCardVo();
        item.patientIdentityCardNumber = OpSearchConfig.getPatientInfoVo().getPatientIdCardNumber();
        item.patientIdentityCardType = OpSearchConfig.getPatientInfoVo().getPatientIdCardType();
        cardList.add(item);
        return cardList;
    }

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.fragment_swipe_refresh;
    }

    @Override
    public CommonAdapter<OperationVo> getAdapter(List<OperationVo> datas) {
        return new CommonAdapter<OperationVo>(mContext, R.layout.recycle_item_operation_history, datas) {
            @Override
            protected void convert(ViewHolder holder, final OperationVo item, int position) {
                // Fields are bound exactly as returned, with no placeholders. operativeTime
                // appears in its raw server form and is not passed through DateUtil as it is in
                // the current tab.
                holder.setText(R.id.operation_department_tv, item.departmentName)
                        .setText(R.id.operation_name_tv, item.operationName)
                        .setText(R.id.operation_state_tv, item.statusStr)
                        .setText(R.id.operation_time_tv, item.operativeTime);
                // A row tap passes the operation id and the full record to OperationDetailActivity
                // as extras.
                holder.getConvertView().setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, OperationDetailActivity.class);
                    intent.putExtra("operationId", item.operationId);
                    intent.putExtra("item", item);
                    startActivity(intent);
                });
            }
        };
    }

    @Override
    public RecyclerView.LayoutManager getRvLayoutManager() {
        return new LinearLayoutManager(mContext);
    }
}
