/*
 * Final payment screen for a discharge settlement, reached with a patient code and an in-hospital
 * record number injected into the two annotated fields. initView asks the server for the
 * pre-calculated fee of that record, shows it as an RMB amount and stores it in the inherited
 * mAmount. The pay button stays unclickable until that amount parses; a tap then hands mAmount to
 * doPay, while getPayBody and getBusType supply this screen's request fields to the base class.
 * Success and failure each open their own result screen by route.
 */
package com.dallavan.dischargesettlement.activity;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.basepay.activity.BasePayActivity;
import com.dallavan.common.LocalData;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.dischargesettlement.R;
import com.dallavan.dischargesettlement.model.BudgetVo;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.paylib.callback.IBusResultCallback;
import com.dallavan.paylib.model.pay.CYJSBodyVo;
import com.dallavan.paylib.model.pay.PayBodyVo;

@Route(path = "/cyjs/DischargeSettlementPayActivity")
public class DischargeSettlementPayActivity extends BasePayActivity {
    private TextView mAmountTv;
    private RoundTextView mPayBtn;

    /**
     * Filled from the patientCode extra by the generated injector; sent in the pay body.
     */
    @Autowired(name = "patientCode")
    String mPatientCode;

    /**
     * Keys both the fee query and the pay body; null if the caller passed no such extra.
     */
    @Autowired(name = "inHospitalRecordNumber")
    String mInHospitalRecordNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.cyjs_activity_pay;
    }

    @Override
    protected void initView() {
        initToolbar("支付");
        mAmountTv = findViewById(R.id.amount_tv);
        mPayBtn = findViewById(R.id.pay_tv);
        initData();
        // mAmount is read at tap time, so it is the value from the last successful fee query.
        mPayBtn.setOnClickListener(view -> doPay(mAmount, new IBusResultCallback() {
            @Override
            public void onBusSucceed() {
                ARouter.getInstance().build("/cyjs/DischargeSettlementPaySucceedActivity").navigation();
            }

            @Override
            public void onBusFailed(String code, String msg) {
                ARouter.getInstance().build("/cyjs/DischargeSettlementPayFailedActivity").navigation();
            }
        }));
        // Must come after setOnClickListener, which makes a view clickable again; this keeps taps
        // off until the fee has been parsed.
        mPayBtn.setClickable(false);
    }

    private void initData() {
        HttpEnginer.newInstance()
                .addUrl("auth/hospitalization/getInHospitalPrecalFee")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("inHospitalRecordNumber", mInHospitalRecordNumber)
                .postAsync(new HttpResultConverter<BudgetVo>() {
                })
                .doOnSubscribe(disposable -> showLoadingDialog("结算中"))
                .doFinally(() -> dismissLoadingDialog())
                .subscribe(new BaseObserver<BudgetVo>() {
                    @Override
                    protected void onSuccess(BudgetVo bean) {
                        try {
                            // payAmount arrives as text, for example "128.50" becomes 128.5; a
                            // non-numeric value lands in the catch and the button stays disabled.
                            mAmount = Double.valueOf(bean.payAmount);
                            mAmountTv.setText(SpannableUtil.getRMBSpannable(mAmount, 22, 22));
                            mPayBtn.setClickable(true);
                        } catch (NumberFormatException e) {
                            ToastUtil.showLong("预结算金额出错");
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The button stays disabled after an error, since only onSuccess enables
                        // it.
                        ToastUtil.showLong(e.getMessage());
                    }
                });
    }

    @Override
    protected PayBodyVo getPayBody() {
        // Only the two identifiers go into the body; the amount reaches doPay separately.
        CYJSBodyVo bodyVo = new CYJSBodyVo();
        bodyVo.patientCode = mPatientCode;
        bodyVo.inHospitalRecordNumber = mInHospitalRecordNumber;
        return bodyVo;
    }

    @Override
    protected String getBusType() {
        return "5";
    }
}
