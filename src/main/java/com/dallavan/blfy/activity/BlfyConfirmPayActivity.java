/*
 * Pay page for an approved copy application. It shows the patient and hospital, counts down the
 * remaining pay time, and hands payment to the BasePayActivity flow with this module's business
 * type and body. A timeout closes the page, and success posts an event and closes it. Failure
 * opens the failed page with the trade number, so the result can be queried again.
 */
package com.dallavan.blfy.activity;

import android.content.Intent;
import android.widget.TextView;

import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BasePayActivity;
import com.dallavan.blfy.model.BlfyApplyRecordVo;
import com.dallavan.blfy.model.BlfyPayBodyVo;
import com.dallavan.blfy.util.CountDownHelper;
import com.dallavan.blfy.view.BottomPayLayout;
import com.dallavan.paylib.callback.IBusResultCallback;
import com.dallavan.paylib.model.pay.PayBodyVo;

import org.greenrobot.eventbus.EventBus;

/**
 * 确认支付：审核通过的申请在截止时间前缴费，extra "key2" 为申请记录；支付失败转到可重新查询的失败页
 */
public class BlfyConfirmPayActivity extends BasePayActivity {
    /**
     * 病历复印的支付业务类型
     */
    private static final String BUS_TYPE = "10";
    private BlfyApplyRecordVo mRecordVo;
    private final CountDownHelper mCountDownHelper = new CountDownHelper();

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_activity_confirm_pay;
    }

    @Override
    protected void initView() {
        initToolbar("确认支付");
        mRecordVo = (BlfyApplyRecordVo) getIntent().getSerializableExtra("key2");
        // mAmount must be set before refreshAmount and doPay below, which both read it.
        mAmount = mRecordVo.totalCost;
        ((TextView) findViewById(R.id.patient_name_tv)).setText(mRecordVo.patientName);
        ((TextView) findViewById(R.id.hosp_name_tv)).setText(mRecordVo.hospitalName + " " + mRecordVo.visitingDepartmentName);
        mCountDownHelper.setHourTv(findViewById(R.id.hour_tv))
                .setMinuteTv(findViewById(R.id.minute_tv))
                .setSecondTv(findViewById(R.id.second_tv))
                .setOnTimeOutListener(() -> {
                    ToastUtil.showShort("支付超时");
                    finish();
                })
                .startCountDown(mRecordVo.payLeftTime);
        BottomPayLayout payLayout = findViewById(R.id.bottom_pay_layout);
        payLayout.refreshAmount(mAmount);
        payLayout.setOnConfirmClickListener(() -> doPay(mAmount, new IBusResultCallback() {
            @Override
            public void onBusSucceed() {
                ToastUtil.showShort("支付成功");
                // Posts a named event to other screens subscribed on EventBus.
                EventBus.getDefault().post(new Event<>("BlfyPaySuccessEvent"));
                finish();
            }

            @Override
            public void onBusFailed(String failMsg, String outTradeNo) {
                ToastUtil.showShort(failMsg);
                // The failed page receives the trade number under "key", and this page stays open
                // underneath.
                startActivity(new Intent(mContext, BlfyPayFailedActivity.class).putExtra("key", outTradeNo));
            }
        }));
    }

    @Override
    protected String getBusType() {
        return BUS_TYPE;
    }

    @Override
    protected PayBodyVo getPayBody() {
        // Uses the same business type as getBusType, so the body and the pay request agree.
        return new BlfyPayBodyVo(BUS_TYPE, mRecordVo.copyApplyRecordId);
    }

    @Override
    public void onDestroy() {
        // Disposes the countdown started in initView before the base teardown.
        mCountDownHelper.dispose();
        super.onDestroy();
    }
}
