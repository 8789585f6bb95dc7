/*
 * Fetches the drug prescriptions for one visit and lists them as groups. It reads the same two
 * arguments in onViewCreated and posts them in loadData. The response is parsed into
 * PrescriptionDetailGroupVo items, and each item holds one prescription with its own drug list.
 * Rendering is left to PrescriptionAdapter.
 */
package com.dallavan.healthrecord.fragment.outpatient;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.common.fragment.BaseRvLazyLoadFragment;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.healthrecord.R;
import com.dallavan.healthrecord.adapter.PrescriptionAdapter;
import com.dallavan.healthrecord.model.PrescriptionDetailGroupVo;

import java.util.List;

public class OutPatientPrescriptionDetailFragment extends BaseRvLazyLoadFragment<PrescriptionDetailGroupVo> {
    private String emergencyNumber;
    /**
     * Holds the "hospitalCode" argument, sent with emergencyNumber on every request.
     */
    private String mHospitalCode;
    private NetworkTask mNetworkTask;

    @Override
    protected int getContentViewId() {
        return R.layout.base_fragment_swipe_refresh;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This tints the whole fragment view; the disposal list fragment leaves its background
        // unchanged.
        view.setBackgroundResource(R.color.bg_color);
        emergencyNumber = getArguments().getString("emergencyNumber");
        mHospitalCode = getArguments().getString("hospitalCode");

    }

    @Override
    public void loadData() {
        showLoading();
        if (mNetworkTask == null) {
            // The task is built once and then reused, so a refresh goes through the same
            // NetworkTask instance.
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/outpatient/doc/getDrugPrescriptions")
                .addParameter("hospitalCode", mHospitalCode)
                .addParameter("emergencyNumber", emergencyNumber)
                .onSuccess((code, body, message) -> {
                    // Each array element is one prescription group, and its nested
                    // prescriptionDrugList is parsed into PrescriptionDetailChildVo objects.
                    showContent(JSON.parseArray(body, PrescriptionDetailGroupVo.class));
                }).onFail((code, message) -> {
            showError(message);
        }).post(this);
    }

    @Override
    public MultiItemTypeAdapter<PrescriptionDetailGroupVo> getAdapter(List<PrescriptionDetailGroupVo> mData) {
        // The adapter gets the whole group list and decides the row layouts itself.
        return new PrescriptionAdapter(mContext, mData);
    }
}
