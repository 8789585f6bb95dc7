/*
 * Fetches the disposal records for one visit and lists each one as a row. onViewCreated reads the
 * hospital code and emergency number from the fragment arguments. loadData posts both values as
 * JSON parameters and passes the parsed list to showContent, or passes the failure message to
 * showError. getAdapter supplies the row binding for the list. loadData uses the fields that
 * onViewCreated sets, so if it ran first both parameters would be null.
 */
package com.dallavan.healthrecord.fragment.outpatient;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.common.fragment.BaseRvLazyLoadFragment;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.healthrecord.R;
import com.dallavan.healthrecord.model.DisposalRecordVo;

import java.util.List;

public class OutPatientDisposalRecordFragment extends BaseRvLazyLoadFragment<DisposalRecordVo> {
    /**
     * Set from the "hospitalCode" argument and sent as the "hospitalCode" request parameter.
     */
    private String mHospitalCode;
    private String emergencyNumber;
    /**
     * Created on the first load and reused by each later load.
     */
    private NetworkTask mNetworkTask;

    @Override
    protected int getContentViewId() {
        return R.layout.base_fragment_swipe_refresh;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        emergencyNumber = getArguments().getString("emergencyNumber");
        mHospitalCode = getArguments().getString("hospitalCode");

    }

    @Override
    public void loadData() {
        // The loading state is shown before the request starts, and the success or failure
        // callback then replaces it.
        showLoading();
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/outpatient/doc/listDisposalRecord")
                .addParameter("hospitalCode", mHospitalCode)
                .addParameter("emergencyNumber", emergencyNumber)
                .onSuccess((code, body, message) -> {
                    // The response body is read as a JSON array, and each element becomes one
                    // DisposalRecordVo.
                    showContent(JSON.parseArray(body, DisposalRecordVo.class));
                }).onFail((code, message) -> {
            showError(message);
        }).post(this);
    }

    @Override
    public MultiItemTypeAdapter<DisposalRecordVo> getAdapter(List<DisposalRecordVo> mData) {
        // Binds each row of the mData list to the single item layout health_record_item_disposal.
        return new CommonAdapter<DisposalRecordVo>(mContext, R.layout.health_record_item_disposal, mData) {
            @Override
            protected void convert(ViewHolder holder, DisposalRecordVo item, int position) {
                holder.setText(R.id.disposal_name_tv, item.getProjectName())
                        .setText(R.id.disposal_num_tv, new StringBuilder(item.getProjectAmout()).append(item.getProjectUnit()).toString());
            }
        };
    }
}
