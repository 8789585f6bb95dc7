/*
 * Tops up a selected patient's hospital account. Choosing a patient in the change-family layout
 * sets mFamilyVo and runs queryAccount, which loads the balance, unpaid amount and amount to pay.
 * Amount entry from the edit text or the preset amount view keeps mAmount and the bottom pay bar
 * in step. Confirm checks the patient and amount, then calls BasePayActivity's doPay with
 * getPayBody and business type "3". On success it posts "RechargeSuccessEvent" for the account
 * query screen and reloads its own figures.
 */
package com.dallavan.recharge.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.basepay.activity.BasePayActivity;
import com.dallavan.basepay.view.BottomPayLayout;
import com.dallavan.basepay.view.SelectAmountView;
import com.dallavan.common.LocalData;
import com.dallavan.common.callback.ChangeFamilyCallback;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.view.ChangeFamilyLayout;
import com.dallavan.paylib.callback.IBusResultCallback;
import com.dallavan.paylib.model.pay.PayBodyVo;
import com.dallavan.paylib.model.pay.ZHCZBodyVo;
import com.dallavan.recharge.R;
import com.dallavan.recharge.model.RechargeVo;
import com.jakewharton.rxbinding2.widget.RxTextView;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/recharge/RechargeHomeActivity")
public class RechargeActivity extends BasePayActivity implements ChangeFamilyCallback {

    private EditText mAmountEdt;

    private TextView mBalanceTv, mUnpaidAmountTv, mToPayAmountTv;

    private RoundTextView mAccountListTv;

    private ChangeFamilyLayout mChangeFamilyLayout;
    private BottomPayLayout mBottomPayLayout;


    /**
     * Set only by onChangeFamilySucceed; until then confirm refuses to pay and the record link
     * passes null.
     */
    private FamilyVo mFamilyVo;
    private RechargeVo mRechargeVo;

    private NetworkTask mQueryTask;

    @Override
    protected int getLayoutId() {
        return R.layout.recharge_activity;
    }

    @Override
    protected void initView() {
        initToolbar(getString(R.string.recharge_account_recharge));

        mChangeFamilyLayout = findViewById(R.id.change_family_layout);
        mBalanceTv = findViewById(R.id.balance_tv);
        mUnpaidAmountTv = findViewById(R.id.unpaid_amount_tv);
        mToPayAmountTv = findViewById(R.id.to_pay_amount_tv);
        mAccountListTv = findViewById(R.id.account_list_tv);
        mAmountEdt = findViewById(R.id.amount_edt);
        mBottomPayLayout = findViewById(R.id.bottom_pay_layout);
        // This activity receives the patient-selection callback that triggers the first account
        // query.
        mChangeFamilyLayout.setChangeFamilyCallback(this);
        setClick();
    }

    @SuppressLint("CheckResult")
    private void setClick() {
        //点击充值记录
        RxUtil.setOnClickListener(mAccountListTv, v -> {
            ARouter.getInstance()
                    .build("/recharge/RechargeRecordActivity")
                    .withParcelable("familyVo", mFamilyVo)
                    .navigation();
        });

        RxTextView.textChanges(mAmountEdt).map(CharSequence::toString).subscribe(s -> {
            try {
                // Empty text counts as 0. Unparsable text such as "1.2.3" shows a toast and clears
                // the field, which fires this observer again with empty text, so mAmount ends at
                // 0.
                mAmount = !TextUtils.isEmpty(s) ? Double.parseDouble(s) : 0;
            } catch (Exception e) {
                ToastUtil.showShort("请输入正确的金额");
                mAmountEdt.setText("");
                mAmount = 0;
            }
            mBottomPayLayout.refreshAmount(mAmount);
        });
        SelectAmountView view = findViewById(R.id.select_amount_view);
        view.setOnAmountClickListener(amount -> {
            // Setting the text also fires the text observer, which parses the same value; the
            // direct assignment keeps mAmount right straight away.
            mAmountEdt.setText(amount + "");
            mAmount = amount;
            mBottomPayLayout.refreshAmount(mAmount);
        }).setData();
        //确定充值
        mBottomPayLayout.setOnConfirmClickListener(() -> {
            KeyboardUtil.hideSoftInput(RechargeActivity.this);
            if (mFamilyVo == null) {
                ToastUtil.showShort("请选择就诊人");
                return;
            }
            // Amounts below one cent are rejected: 0.005 fails, while 0.01 passes.
            if (mAmount < 0.01) {
                ToastUtil.showShort("请输入充值金额");
                KeyboardUtil.showSoftInput(mContext, mAmountEdt);
                return;
            }
            doPay(mAmount, new IBusResultCallback() {
                @Override
                public void onBusSucceed() {
                    // AccountQueryActivity handles this action by querying its balance again.
                    EventBus.getDefault().post(new Event<>("RechargeSuccessEvent"));
                    queryAccount();
                }

                @Override
                public void onBusFailed(String message, String data) {
                    ToastUtil.showLong(message);
                }
            });
        });
    }

    @Override
    protected PayBodyVo getPayBody() {
        ZHCZBodyVo vo = new ZHCZBodyVo();
        vo.patientCode = mFamilyVo.patientcode;
        return vo;
    }

    final void queryAccount() {
        // Cancelling the loading dialog cancels the running query task.
        showLoadingDialog("账户查询中...", () -> {
            mQueryTask.cancel();
        });

        if (mQueryTask == null) {
            mQueryTask = new NetworkTask();
        }
        mQueryTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/hisaccount/unpaidAmount")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("patientCode", mFamilyVo.patientcode)
                .onSuccess((code, json, object) -> {
                    mRechargeVo = JSON.parseObject(json, RechargeVo.class);
                    if (mRechargeVo != null) {
                        mBalanceTv.setText(mRechargeVo.getAccountBalance());
                        // A null formatted value leaves the previous text in place.
                        if (mRechargeVo.geUnpaidAmount(mContext) != null){
                            mUnpaidAmountTv.setText(mRechargeVo.geUnpaidAmount(mContext));
                        }
                        if (mRechargeVo.getPaymentAmount(mContext) != null){
                            mToPayAmountTv.setText(mRechargeVo.getPaymentAmount(mContext));
                        }
                        mAccountListTv.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showShort(getString(R.string.common_account_query_failed));
                        mBalanceTv.setText("");
                        mUnpaidAmountTv.setText("");
                        mToPayAmountTv.setText("");
                        mAccountListTv.setVisibility(View.GONE);
                    }
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                })
                .onFinish(() -> {
                    // Closes the loading dialog opened at the start of this method.
                    dismissLoadingDialog();
                })
                .post(this);
    }

    @Override
    public void onChangeFamilySucceed(FamilyVo familyVo) {
        mFamilyVo = familyVo;
        queryAccount();
    }

    @Override
    protected String getBusType() {
        return "3";
    }
}
