package com.dallavan.pay.helper.drugsend;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.event.Event;
import com.dallavan.pay.model.DrugSendExtraDataVo;

import org.greenrobot.eventbus.EventBus;

public class DrugSendBySelfStartegy implements IDrugSendStrategy {
    private BaseLoadingActivity mActivity;

    public DrugSendBySelfStartegy(BaseLoadingActivity activity) {
        mActivity = activity;
    }

    @Override
    public int getSendType() {
        return 2;
    }

    @Override
    public void showLayout() {
        // Self pickup has no panel and nothing to fill in; posting 0.0 sets the cost panel's extra
        // fee to zero.
        EventBus.getDefault().post(new Event<>("cloudPayExtraCost", 0.0));
    }

    @Override
    public void hideLayout() {

    }

    @Override
    public boolean isDataCompleted() {
        return true;
    }

    @Override
    public DrugSendExtraDataVo getExtraDataVo() {
        return new DrugSendExtraDataVo();
    }
}
