/*
 * Payment screen for an appointment order. On open it posts a pre-settlement (budget) request,
 * then shows the returned amounts, settlement details and a countdown. The budget result is stored
 * in mBudgetVo, mAmount and mIsBudgetSuccess, and the confirm handler reads them. It sends a zero
 * self-pay insurance case to payYb and everything else to the inherited doPay, then opens the
 * success or failure screen. Views and two tasks must be bound before requests and listeners use
 * them. The refresh menu reruns the budget, and a "PaySuccessEvent" on the EventBus finishes the
 * screen.
 */
package com.dallavan.basepay.activity;

import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.basepay.R;
import com.dallavan.basepay.model.BudgetVo;
import com.dallavan.basepay.model.YYGHBodyVo;
import com.dallavan.basepay.util.CountDownHelper;
import com.dallavan.basepay.view.BottomPayLayout;
import com.dallavan.common.LocalData;
import com.dallavan.common.helper.GuideHelper;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.GetPayUrlBean;
import com.dallavan.common.model.GuideVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.paylib.callback.IBusResultCallback;
import com.dallavan.paylib.model.pay.PayBodyVo;
import com.dallavan.zhenqu.ZhenquConstant;
import com.dallavan.zhenqu.helper.ZhenQuHelper;
import com.demo.mytooldemo.allbase.base_bean.BaseSendReceiveBean;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/basepay/CommonPayActivity")
public class CommonPayActivity extends BasePayActivity {

    @Autowired(name = "isCloud")
    boolean mIsCloud;

    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;

    @Autowired(name = "hisOrderNumber")
    String mHisOrderNumber;

    @Autowired(name = "hospAreaVo")
    HospAreaVo mHospAreaVo;

    /**
     * Sent as regFee in the budget and as totalFee in zeroPay; getPayUrl sends it only when it is
     * positive.
     */
    @Autowired(name = "regFee")
    double mRegFee;

    /**
     * initData may replace this with the hospital area's code or the logged-in user's code.
     */
    @Autowired(name = "hospitalCode")
    String mHospitalCode;
    @Autowired(name = "insuType")
    String insuType;
    @Autowired(name = "diseCode")
    String diseCode;
    @Autowired(name = "diseName")
    String diseName;
    @Autowired(name = "psNo")
    String psNo;
    /**
     * Value "2" turns on the four fee rows and the zero self-pay branch in the confirm handler.
     */
    @Autowired(name = "patientType")//2医保
    String patientType;
    @Autowired(name = "workId")
    String workId;

    private TextView mMinuteTv;
    private TextView mSecondTv;
    private TextView mDetailTv;
    private LinearLayout guide_layout;
    /**
     * Stays null until the guide query calls back; guide clicks are ignored until then.
     */
    private GuideVo mGuideVo;
    /**
     * Parsed from the budget response. getPayBody, the confirm handler and getPayUrl read it
     * without null checks, relying on the mIsBudgetSuccess gate.
     */
    private BudgetVo mBudgetVo;
    private CountDownHelper mCountDownHelper;
    /**
     * Becomes true only after payAmount parses as a double. Every failure path resets it, and the
     * confirm button refuses to pay while it is false.
     */
    private boolean mIsBudgetSuccess;//预结算成功

    private BottomPayLayout mBottomPayLayout;

    /**
     * mPayUrlTask and mpayYbTask are created in initNew; mBudgetTask and mZeroPayTask are created
     * on first use. getPayUrl and checkPayResult share mPayUrlTask.
     */
    private NetworkTask mBudgetTask, mPayUrlTask, mZeroPayTask, mpayYbTask;

    private LinearLayout mLlRootTotal, mLlRootHifpFee, mLlRootAcct, mLlRootZf;
    private TextView mTvTotal, mTvHifpFee, mTvAcct, mTvZf;

    @Override
    protected int getLayoutId() {
        return R.layout.basepay_activity_pay;
    }

    @Override
    protected void initView() {
        // initNew must run first: the budget callbacks and setClick use the views it binds, and
        // payYb and getPayUrl use the tasks it creates.
        initNew();
        init();
        setClick();
    }

    private void init() {
        initEvent();
        initToolbar("在线支付");
        initData();
        queryGuideInfo();
    }

    private void initNew() {
        mBottomPayLayout = findViewById(R.id.pay_bottom_layout);

        mMinuteTv = findViewById(R.id.minute_tv);
        mSecondTv = findViewById(R.id.second_tv);
        mDetailTv = findViewById(R.id.detail_tv);
        guide_layout = findViewById(R.id.guide_layout);
        mLlRootTotal = findViewById(R.id.ll_root_total_fee_basepay_activity_pay);
        mTvTotal = findViewById(R.id.tv_total_fee_fee_basepay_activity_pay);
        mLlRootHifpFee = findViewById(R.id.ll_root_hifp_basepay_activity_pay);
        mTvHifpFee = findViewById(R.id.tv_hifp_basepay_activity_pay);
        mLlRootAcct = findViewById(R.id.ll_root_acct_basepay_activity_pay);
        mTvAcct = findViewById(R.id.tv_acct_basepay_activity_pay);
        mLlRootZf = findViewById(R.id.ll_root_zf_basepay_activity_pay);
        mTvZf = findViewById(R.id.tv_zf_basepay_activity_pay);

        mPayUrlTask = new NetworkTask();
        mpayYbTask = new NetworkTask();
    }

    private void queryGuideInfo() {
        // The layout shows only when the result is non-null and showGuide() is true, but the text
        // is set for any non-null result, even while hidden.
        GuideHelper guideHelper = new GuideHelper(this, false);
        guideHelper.setOnQueryGuideCallback(guideVo -> {
            mGuideVo = guideVo;
            guide_layout.setVisibility(mGuideVo != null && mGuideVo.showGuide() ? View.VISIBLE : View.GONE);
            if (mGuideVo != null) {
                TextView tv = findViewById(R.id.define_tv);
                tv.setText(mGuideVo.parameterValue);
            }
        });
        guideHelper.queryNavigationSetting("004000", ZhenquConstant.GUIDE_CODE_PAY);
    }

    /**
     * Reads mBudgetVo and mFamilyVo without null checks, so it expects a finished budget and the
     * familyVo extra.
     */
    @Override
    protected PayBodyVo getPayBody() {
        YYGHBodyVo body = new YYGHBodyVo();
        body.hisOrderNumber = mHisOrderNumber;
        body.paymentBudgetNumber = mBudgetVo.outOrderNumber;
        body.outpatientType = mIsCloud ? "2" : "1";
        body.patientCode = mFamilyVo.patientcode;

        return body;
    }

    private void initData() {
        // Hospital code precedence is the area's code, then the hospitalCode extra, then the
        // logged-in user's code. For example, with no hospAreaVo and no extra, the user's code is
        // used.
        if (mHospAreaVo != null) {
            mHospitalCode = mHospAreaVo.code;
        } else {
            if (mHospitalCode == null)
                mHospitalCode = LocalData.getLoginUser().getHospitalCode();
        }
        // The cancel lambda reads mBudgetTask only when it runs. The task is created on the next
        // line, so even on the first call the field is set before any cancel can happen.
        showLoadingDialog("预结算中...", () -> mBudgetTask.cancel());

        // Kept across refreshes from the options menu.
        if (mBudgetTask == null) mBudgetTask = new NetworkTask();
        String mzlb = null;
        if (mHospAreaVo != null && mHospAreaVo.mzlb != null) mzlb = mHospAreaVo.mzlb;
        // Defaults to an empty string, not null, when there is no family record or it has no
        // idcard.
        String idCard = "";
        if (mFamilyVo != null && mFamilyVo.idcard != null)
            idCard = mFamilyVo.idcard;
        String patientCode = null;
        if (mFamilyVo != null && mFamilyVo.patientcode != null) patientCode = mFamilyVo.patientcode;
        // Posted as a JSON object. The callbacks fill the screen and set mIsBudgetSuccess, and
        // onFinish closes the loading dialog.
        mBudgetTask
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/paymentBudget")
                .addParameter("hospitalCode", mHospitalCode)
                .addParameter("hisOrderNumber", mHisOrderNumber)
                .addParameter("outpatientType", "1")
                .addParameter("regFee", mRegFee)
                .addParameter("insuType", insuType)
                .addParameter("diseCode", diseCode)
                .addParameter("diseName", diseName)
                .addParameter("psNo", psNo)
                .addParameter("patientType", patientType)
                .addParameter("patientIdentityCardNumber", idCard)
                .addParameter("workId", workId)
                .onSuccess((tag, response, extra) -> {
                    // If the parse yields null, the else branch shows the failure toast and clears
                    // the flag.
                    mBudgetVo = JSON.parseObject(response, BudgetVo.class);
                    if (mBudgetVo != null) {
                        String totalFee, hifpFee, acctFee, zfFee;
                        // Each missing fee string is shown as "0".
                        if (mBudgetVo.totalFee == null) {
                            totalFee = "0";
                        } else totalFee = mBudgetVo.totalFee;

                        if (mBudgetVo.hifpPay == null) {
                            hifpFee = "0";
                        } else hifpFee = mBudgetVo.hifpPay;

                        if (mBudgetVo.acctPay == null) {
                            acctFee = "0";
                        } else acctFee = mBudgetVo.acctPay;

                        if (mBudgetVo.payAmount == null) {
                            zfFee = "0";
                        } else zfFee = mBudgetVo.payAmount;
                        // The breakdown rows are made visible only for patientType "2"; otherwise
                        // they keep their layout visibility.
                        if ("2".equals(patientType)) {
                            mLlRootTotal.setVisibility(View.VISIBLE);
                            mTvTotal.setText(totalFee);
                            mLlRootHifpFee.setVisibility(View.VISIBLE);
                            mTvHifpFee.setText(hifpFee);
                            mLlRootAcct.setVisibility(View.VISIBLE);
                            mTvAcct.setText(acctFee);
                            mLlRootZf.setVisibility(View.VISIBLE);
                            mTvZf.setText(zfFee);
                        }
                        if (!TextUtils.isEmpty(mBudgetVo.settlementDetails)) {
                            mDetailTv.setVisibility(View.VISIBLE);
                            // Each comma becomes a line break, e.g. "a,b" shows on two lines. The
                            // replaced text is stored back into mBudgetVo.
                            mBudgetVo.settlementDetails = mBudgetVo.settlementDetails.replace(",", "\n");
                            mDetailTv.setText(mBudgetVo.settlementDetails);
                        } else {
                            mDetailTv.setVisibility(View.GONE);
                        }
                        // Whether payAmount parses decides success: "12.50" sets mAmount to 12.5
                        // and the flag to true. A null or non-numeric value throws, is caught, and
                        // clears the flag, even though its fee row above shows "0".
                        try {
                            mAmount = Double.parseDouble(mBudgetVo.payAmount);
                            mIsBudgetSuccess = true;
                            mBottomPayLayout.refreshAmount(mAmount);
                        } catch (Exception e) {
                            mIsBudgetSuccess = false;
                            ToastUtil.showLong("预结算失败");
                            LogUtil.e("TAG", e.getMessage());
                        }
                        // A value of zero or less starts no countdown. Otherwise the timer views
                        // appear, and the value is divided by 1000 before use, e.g. 900000 becomes
                        // 900.
                        if (mBudgetVo.remainingPaymentTime > 0) {
                            findViewById(R.id.timer_layout).setVisibility(View.VISIBLE);
                            findViewById(R.id.timer_divider).setVisibility(View.VISIBLE);
                            startCountDown(mBudgetVo.remainingPaymentTime / 1000);
                        }
                    } else {
                        ToastUtil.showLong("预结算失败");
                        mIsBudgetSuccess = false;
                    }
                })
                .onFail((code, message) -> {
                    // The server's message is shown, and clearing the flag blocks the confirm
                    // button.
                    ToastUtil.showLong(message);
                    mIsBudgetSuccess = false;
                })
                .onFinish(this::dismissLoadingDialog)
                .postObject(this);
    }

    /**
     * Posts precalId with selfPayAmount "0". Success goes to onPaySuccess; failure goes to
     * onPayFailed with precalId in place of a trade number.
     */
    private void payYb(String precalId) {
        showLoadingDialog("正在使用医保支付,请耐心等待");
        mpayYbTask.setUrl("auth/appointment/appointmentPayYb")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("precalId", precalId)
                .addParameter("selfPayAmount", "0")
                .onSuccess((tag, response, extra) -> {
                    LogTool.i("医保支付成功" + response);
                    onPaySuccess();
                })
                .onFail((code, message) -> {
                    LogTool.i("医保支付失败:" + message);
                    onPayFailed(message, precalId);
                })
                .onFinish(() -> dismissLoadingDialog())
                .postObject(this);
    }

    @Override
    protected String getHospitalCode() {
        return mHospitalCode;
    }

    @Override
    protected String getBusType() {
        // The same "1" also goes into the body map of getPayUrl through this method.
        return "1";
    }

    private void setClick() {
        mBottomPayLayout.setOnConfirmClickListener(() -> {
            if (!mIsBudgetSuccess) {
                ToastUtil.showShort("预结算失败，无法支付");
                return;
            }
            // For patientType "2", a null or unparsable payAmount counts as 0, since the catch is
            // empty. So "0.00" goes to payYb with precalId, or "" when there is none, while "5"
            // falls through to doPay.
            if ("2".equals(patientType)) {//如果是医保
                String payAmount;
                if (mBudgetVo.payAmount == null) {
                    payAmount = "0";
                } else {
                    payAmount = mBudgetVo.payAmount;
                }
                float fee = 0;
                try {
                    fee = Float.parseFloat(payAmount);
                } catch (Exception e) {
                }
                if (fee == 0) {
                    String precalId;
                    if (mBudgetVo.precalId == null) {
                        precalId = "";
                    } else {
                        precalId = mBudgetVo.precalId;
                    }
                    payYb(precalId);
                    return;
                }
            }
            // Uses mAmount from the budget and maps both outcomes to the same success and failure
            // handlers as payYb.
            doPay(mAmount, new IBusResultCallback() {
                @Override
                public void onBusSucceed() {
                    onPaySuccess();
                }

                @Override
                public void onBusFailed(String message, String outTradeNo) {
                    onPayFailed(message, outTradeNo);
                }
            });
        });

        // Does nothing until the guide query has delivered data.
        RxUtil.setOnClickListener(guide_layout, view -> {
            if (mGuideVo == null) return;
            ZhenQuHelper.initWithFrame(mContext, "https://nav.mobile.altetor.com/navigation_HCPort/index.html?" + mGuideVo.getUrlParams(null));
        });
    }

    private void payTy() {
        // Only whole amounts below 0.01 go to zeroPay: 0.0 and -1.0 do, while 0.005 fails the
        // whole-number test and goes to getPayUrl.
        if (mAmount < 0.01 && mAmount % 1 == 0)
            zeroPay();
        else getPayUrl();
    }

    /**
     * Dereferences mFamilyVo, mHospAreaVo and mBudgetVo, so all three must be non-null.
     */
    private void getPayUrl() {
        mPayUrlTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/pay/generatePaySignature");

        // totalFee is sent only for a positive registration fee.
        if (mRegFee > 0)
            mPayUrlTask.addParameter("totalFee", mRegFee);

        String name = mFamilyVo.realname == null ? "" : mFamilyVo.realname;
        String mobile = mFamilyVo.mobile == null ? "" : mFamilyVo.mobile;
        String patientCode = mFamilyVo.patientcode == null ? "" : mFamilyVo.patientcode;
        String outpatientType = mHospAreaVo.mzlb == null ? "" : mHospAreaVo.mzlb;
        // The map is serialized to one JSON string and sent as the "body" parameter.
        Map<String, String> bodyMap = new HashMap<>();
        String paymentBudgetNumber = (mBudgetVo.outOrderNumber != null) ? mBudgetVo.outOrderNumber : "";
        bodyMap.put("patientCode", patientCode);
        bodyMap.put("busType", getBusType());
        bodyMap.put("outpatientType", outpatientType);
        bodyMap.put("hisOrderNumber", mHisOrderNumber);
        bodyMap.put("paymentBudgetNumber", paymentBudgetNumber);

        mPayUrlTask.addParameter("mobile", mobile)
                .addParameter("name", name)
                .addParameter("hospitalCode", mHospitalCode)
                .addParameter("source", 2)
                .addParameter("amt", String.valueOf(mAmount))
                .addParameter("payType", 7)
                .addParameter("appType", "1")
                .addParameter("body", GsonTool.parseMapToJson(bodyMap))
                .onSuccess((tag, response, extra) -> {
                    GetPayUrlBean bean = GsonTool.parseJsonToBean(response, GetPayUrlBean.class);
                    if (bean == null) {
                        ToastUtil.showShort("打开支付失败,请联系管理员");
                        LogTool.i("支付时的GetPayUrlBean空了");
                        return;
                    }
                    String payUrl = bean.getPayUrl() == null ? "" : bean.getPayUrl();
                    if (payUrl.isEmpty()) {
                        ToastUtil.showShort("打开支付失败,请联系管理员");
                        LogTool.i("支付时的payUrl空了");
                        return;
                    }
                    // The order number is kept for checkPayResult's tradeNo, and openPay is set
                    // before the web payment page opens.
                    mOrderNo = bean.getOrderNo() == null ? "" : bean.getOrderNo();
                    openPay = true;
                    ARouter.getInstance()
                            .build("/remoteservice/RemoteServiceWebActivity")
                            .withString("url", payUrl)
                            .navigation();
                })
                .onFail((code, message) -> ToastUtil.showShort(message))
                .post(this);
    }

    private void startCountDown(long minStartTime) {
        // Disposing the earlier helper before restarting stops a refresh from running two
        // countdowns on the same text views.
        if (mCountDownHelper == null) {
            mCountDownHelper = new CountDownHelper();
        } else {
            mCountDownHelper.dispose();
        }
        mCountDownHelper.setMinuteTv(mMinuteTv)
                .setSecondTv(mSecondTv)
                .setOnTimeOutListener(() -> ToastUtil.showShort("支付超时"))
                .startCountDown(minStartTime);
    }

    private void zeroPay() {
        // Same deferred-cancel pattern as the budget dialog. This request is form-encoded, and
        // outpatientType is sent as the integer 2 or 1.
        showLoadingDialog(() -> mZeroPayTask.cancel());
        if (mZeroPayTask == null) mZeroPayTask = new NetworkTask();

        mZeroPayTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/agPay/zeroPaymentForRegister")
                .addParameter("hospitalCode", mHospitalCode)
                .addParameter("hisOrderNumber", mHisOrderNumber)
                .addParameter("outpatientType", mIsCloud ? 2 : 1)
                .addParameter("payAmount", String.valueOf(mAmount))
                .addParameter("totalFee", mRegFee)
                .onSuccess((tag, response, extra) -> onPaySuccess())
                .onFail((code, message) -> ToastUtil.showLong(message))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu_tv, menu);
        TextView tv = (TextView) menu.findItem(R.id.item_common).getActionView();
        tv.setText("刷新");
        // Refresh reruns initData, which posts a new budget, redraws the amounts and restarts the
        // countdown.
        RxUtil.setOnClickListener(tv, view -> {
            initData();
        });

        return super.onCreateOptionsMenu(menu);
    }

    private String mOrderNo = "";

    /**
     * Posts "PaySuccessEvent" before opening the success screen, so other subscribers close too.
     * This activity's own onEventBus also finishes on it.
     */
    protected void onPaySuccess() {
        EventBus.getDefault().post(new Event<>("PaySuccessEvent"));
        ARouter.getInstance().build("/basepay/PaySuccessActivity")
                .withBoolean("isCloud", mIsCloud)
                .withBoolean("isFromAppointPay", true)
                .navigation();
        finish();
    }

    /**
     * Opens the failure screen without finishing, so this screen stays below it.
     */
    protected void onPayFailed(String message, String outTradeNo) {
        ARouter.getInstance().build("/basepay/PayFailedActivity")
                .withBoolean("isCloud", mIsCloud)
                .withParcelable("familyVo", mFamilyVo)
                .withString("outTradeNo", outTradeNo)
                .withBoolean("isFromAppointPay", true)
                .navigation();
    }

    @Override
    public void onEventBus(Event event) {
        // Only "PaySuccessEvent" is handled; other actions are ignored.
        switch (event.action) {
            case "PaySuccessEvent":
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown and cancels any pending pay-URL request when the screen is
        // destroyed.
        if (mCountDownHelper != null)
            mCountDownHelper.dispose();
        if (mPayUrlTask != null)
            mPayUrlTask.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private boolean openPay = false;

    private void checkPayResult() {
        // Clears openPay and queries by mOrderNo on the shared mPayUrlTask. Success goes to
        // onPaySuccess, and failure to onPayFailed with the same order number.
        openPay = false;
        mPayUrlTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("agPay/notifyJss")
                .addParameter("tradeNo", mOrderNo)
                .onSuccess((tag, response, extra) -> {
                    LogUtil.i("dataLog", "查询支付接口" + response);
                    onPaySuccess();
                })
                .onFail((code, message) -> {
                    onPayFailed(message, mOrderNo);
                })
                .postObject(this);
    }

    /**
     * Runs on the main thread. A null title or content becomes "", only the two exact titles act,
     * and any other title is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseSendReceiveBean bean) {
        String title = (bean.getDistinguishTitle() == null) ? "" : bean.getDistinguishTitle();
        String message = (bean.getContent() == null) ? "" : bean.getContent();
        if (title.equals("微信支付失败")) {
            onPayFailed(message, "");
        } else if (title.equals("微信支付成功")) {
            onPaySuccess();
        }
    }
}
