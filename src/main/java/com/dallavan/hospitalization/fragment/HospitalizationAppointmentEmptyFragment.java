/*
 * Inflates the empty-state layout and wires only its guide row, which opens the shared WebActivity
 * route with the title 住院指南 and the guide page under the base HTTP URL.
 */
package com.dallavan.hospitalization.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.fragment.BaseFragment;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.hospitalization.R;

public class HospitalizationAppointmentEmptyFragment extends BaseFragment {

    View mainView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_hospitalization_appointment_empty, container, false);
        setClick();
        return mainView;
    }

    private void setClick() {
        // Runs after inflation because it looks the row up in mainView; a layout without that id
        // would throw a NullPointerException here.
        mainView.findViewById(R.id.hospitalization_appointment_guide_container).setOnClickListener(v -> {
            ARouter.getInstance().build("/common/WebActivity")
                    .withString("url", HttpUrlUtil.getBaseHttpUrl()+"/#/protocal?key=HZ_guide")
                    .withString("title", "住院指南").navigation();
        });
    }

}
