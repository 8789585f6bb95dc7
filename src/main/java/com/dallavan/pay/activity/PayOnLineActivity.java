/*
 * Drives the online payment screen for outpatient fees, for either a regular visit or a
 * cloud-clinic order as chosen by mIsCloud. After ARouter injects the intent extras, initView
 * turns the selected fee items into fee records and wires the clicks. For regular visits it also
 * runs a pre-settlement budget request, whose BudgetVo sets mAmount and mIsBudgetSuccess. The
 * confirm button then picks one of three paths: a zero-amount insurance notification, a signed web
 * payment page for cloud orders, or the base class doPay flow. Web payments set openPay so that
 * onResume queries the result on return. Payment outcomes, including WeChat results posted on
 * EventBus, are routed through onPaySuccess or onPayFailed to the result screens.
 */
package com.dallavan.pay.activity;

import android.os.CountDownTimer;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.address.model.AddressVo;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.basepay.activity.BasePayActivity;
import com.dallavan.basepay.view.BottomPayLayout;
import com.dallavan.common.helper.GuideHelper;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.GetPayUrlBean;
import com.dallavan.common.model.GuideVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.common.util.StringUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.pay.R;
import com.dallavan.pay.model.BudgetVo;
import com.dallavan.pay.model.FeeRecordVo;
import com.dallavan.pay.model.OrderSubmitVo;
import com.dallavan.pay.model.ToPayMergingItemVo;
import com.dallavan.pay.model.ZJZFPayBodyVo;
import com.dallavan.paylib.callback.IBusResultCallback;
import com.dallavan.paylib.model.pay.FeeRecord;
import com.dallavan.paylib.model.pay.PayBodyVo;
import com.dallavan.zhenqu.ZhenquConstant;
import com.dallavan.zhenqu.helper.ZhenQuHelper;
import com.demo.mytooldemo.allbase.base_bean.BaseSendReceiveBean;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 门诊缴费 在线支付Activity
 */
@Route(path = "/pay/PayOnLineActivity")
public class PayOnLineActivity extends BasePayActivity {

    /**
     * Decides almost every branch below: the budget parameters, the countdown, the guide query,
     * the payment path, the bus type and which result screen opens.
     */
    @Autowired(name = "isCloud")
    boolean mIsCloud;// 是否为 云门诊流程
    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;// 就诊人

    /**
     * Value 1 means mailing here: it adds the consignee address to the cloud budget request and
     * maps to drugPaySucceedWay 0 on success. It is sent as takeWay only for cloud orders.
     */
    @Autowired(name = "sendType")
    int mSendType;
    @Autowired(name = "storeType")
    int mStoreType;// 取药门店类型： 1-邮寄 2-门店自取
    @Autowired(name = "addressVo")
    AddressVo mAddressVo;// 邮寄to pay订单时寄送地址不为空，其余类型订单不传
    @Autowired(name = "boilSign")
    String mBoilSign;//是否代煎标志 0或空-不代煎 1-代煎
    /**
     * Only forwarded to the cloud success screen in onPaySuccess.
     */
    @Autowired(name = "isCheckList")
    boolean mIsCheckList;
    /**
     * Supplies orderId and remainingTime in cloud flows, and initCloudPayTimeCounter and getPayUrl
     * read it without a null check, so cloud launches need this extra.
     */
    @Autowired(name = "orderSubmitVo")
    OrderSubmitVo mOrderSubmitVo;// 订单信息

    private TextView mCloudPayTipsTv;
    private TextView mCommonPayTipsTv;

    /**
     * Created only for cloud orders with time left, and cancelled in onDestroy.
     */
    private CountDownTimer mCloudPayTimeCounter;// 非常规订单支付时间倒计时

    /**
     * Shown until a budget replaces it with payAmount, and sent as totalFee in every budget
     * request.
     */
    @Autowired(name = "totalFee")
    double totalFee;// 未预结算前的总费用

    private BottomPayLayout mBottomPayLayout;// 支付方式以及支付按钮视图
    private TextView mPayAmountTv;// 总费用
    /**
     * Value "2" switches the confirm button to the insurance-aware branch in setClick; the raw
     * value is also sent to the budget endpoint.
     */
    @Autowired(name = "patientType")
    String patientType;
    @Autowired(name = "address")
    String mAddress;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_on_line;
    }

    /**
     * Built in initView from the selected items and holding only feeNo and feeTypeCode; it is sent
     * with budget requests and inside the signed payment body.
     */
    private ArrayList<FeeRecordVo> mFeeRecordList;

    private LinearLayout guide_layout;
    private GuideVo mGuideVo;

    /**
     * Read directly from the intent in initView rather than injected. Null leaves the fee records
     * empty and makes getHospitalCode fall back to the base class.
     */
    private ArrayList<ToPayMergingItemVo> mSelectedToPayItemList;

    @Override
    protected void initView() {
        initToolbar("在线支付");
        mBottomPayLayout = (BottomPayLayout) findViewById(R.id.pay_bottom_layout);
        mPayAmountTv = (TextView) findViewById(R.id.pay_amount_tv);
        mPayAmountTv.setText(SpannableUtil.getRMBSpannable(totalFee, 20, 20));

        mCommonPayTipsTv = (TextView) findViewById(R.id.common_pay_tips_tv);
        mCloudPayTipsTv = (TextView) findViewById(R.id.cloud_pay_tips_tv);

        guide_layout = (LinearLayout) findViewById(R.id.guide_layout);

        mLlRootTy = (LinearLayout) findViewById(R.id.ll_root_ty_pay_pub_unified_pay);
        mIvPayTy = (ImageView) findViewById(R.id.iv_ty_pay_pub_unified_pay);
        mIvPayTy.setImageResource(R.drawable.common_icon_unselected);
        mIvPayYb = (ImageView) findViewById(R.id.iv_yb_pay_pub_unified_pay);
        mLlRootYb = (LinearLayout) findViewById(R.id.ll_root_yb_pay_pub_unified_pay);

        mSelectedToPayItemList = getIntent().getParcelableArrayListExtra("selectedToPayItemList");
        mPayUrlTask = new NetworkTask();
        mpayYbTask = new NetworkTask();
        getFeeRecordVoList();
        initEvent();
        setClick();
        queryGuideInfo();
        initCloudPayTimeCounter();
        if (!mIsCloud) {
            initData();
        }
    }

    /**
     * Cloud orders with time left show the unified payment row and count down once per second. A
     * remainingTime of 0 shows the timeout text, hides the pay controls and starts no timer.
     * Regular visits hide the unified payment row.
     */
    private void initCloudPayTimeCounter() {
        if (mIsCloud) {
            if (mOrderSubmitVo.remainingTime == 0) {// 支付超时
                mCloudPayTipsTv.setText("支付超时");
                mBottomPayLayout.setVisible(false);
                return;
            }
            mLlRootTy.setVisibility(View.VISIBLE);
            // remainingTime is in minutes. For example, 15 becomes 900000 ms, with one tick per
            // second.
            mCloudPayTimeCounter = new CountDownTimer(mOrderSubmitVo.remainingTime * 60000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // 剩余毫秒数按时长格式化，不受本地时区影响
                    SimpleDateFormat remainingTimeFormat = new SimpleDateFormat("HH:mm:ss");
                    remainingTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    // Example: 754000 ms left formats as 00:12:34 before it is placed into the
                    // HTML tip string.
                    String remainingTimeStr = remainingTimeFormat.format(millisUntilFinished);
                    mCloudPayTipsTv.setText(
                            Html.fromHtml(getString(R.string.cloud_pay_remaining_time, remainingTimeStr))
                    );
                }

                @Override
                public void onFinish() {
                    mCloudPayTipsTv.setText("支付超时");
                    mBottomPayLayout.setVisible(false);
                }
            };
            mCloudPayTimeCounter.start();
        } else {
            mLlRootTy.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getHospitalCode() {
        // The first selected item's hospitalCode is used for the budget and signature requests; an
        // empty or null list uses the base class value.
        if (CollectionUtils.isNotEmpty(mSelectedToPayItemList)) {
            return mSelectedToPayItemList.get(0).hospitalCode;
        }
        return super.getHospitalCode();
    }

    /**
     * 获取导航设置
     */
    private void queryGuideInfo() {
        // 云门诊不查导航
        if (mIsCloud) {
            return;
        }
        GuideHelper guideHelper = new GuideHelper(this, false);
        guideHelper.setOnQueryGuideCallback(guideVo -> {
            mGuideVo = guideVo;
            guide_layout.setVisibility(mGuideVo != null && mGuideVo.showGuide() ? View.VISIBLE : View.GONE);
            if (mGuideVo != null) {
                TextView definedTv = (TextView) findViewById(R.id.define_tv);
                definedTv.setText(mGuideVo.parameterValue);
            }
        });

        guideHelper.queryNavigationSetting("023000", ZhenquConstant.GUIDE_CODE_PAY);// 在线支付
    }

    /**
     * Rebuilds mFeeRecordList from scratch, one record per selected item in list order. A null
     * selection yields an empty list rather than null.
     */
    private void getFeeRecordVoList() {
        mFeeRecordList = new ArrayList<>();
        if (mSelectedToPayItemList != null) {
            for (ToPayMergingItemVo toPayMergingItemVo : mSelectedToPayItemList) {
                FeeRecordVo feeRecordVo = new FeeRecordVo();
                feeRecordVo.setFeeNo(toPayMergingItemVo.feeNo);
                feeRecordVo.setFeeTypeCode(toPayMergingItemVo.feeTypeCode);
                mFeeRecordList.add(feeRecordVo);
            }
        }

    }

    /**
     * Requests a pre-settlement budget. It is called from initView for regular visits, from both
     * payment-option rows and from the refresh menu item, and each successful call overwrites
     * mBudgetVo and mAmount.
     */
    private void initData() {
        HttpEnginer instance = HttpEnginer.newInstance();
        instance.addUrl("auth/diagnosisPayment/paymentBudgetOline");
        instance.addParam("hospitalCode", getHospitalCode());
        instance.addParam("patientCode", mFamilyVo.patientcode);
        // Regular visits always send takeWay 1 and boilSign "0"; cloud orders send the injected
        // delivery type and decoction flag.
        instance.addParam("takeWay", mIsCloud ? mSendType : 1);
        instance.addParam("boilSign", mIsCloud ? mBoilSign : "0");
        instance.addParam("feeRecords", mFeeRecordList);
        instance.addParam("patientType", patientType);
        instance.addParam("totalFee", totalFee);
        // Disease code, disease name and insurance type are sent only when non-empty, so a null or
        // "" extra leaves the key out.
        if (opsp_dise_code != null && !opsp_dise_code.isEmpty()) {
            instance.addParam("diseCode", opsp_dise_code);
        }
        if (opsp_dise_name != null && !opsp_dise_name.isEmpty()) {
            instance.addParam("diseName", opsp_dise_name);
        }
        if (insutype != null && !insutype.isEmpty()) {
            instance.addParam("insutype", insutype);
        }
        instance.addParam("outpatientType", mIsCloud ? 2 : 1);// 门诊类型: 1-普通门诊 2-云门诊
        if (mIsCloud) {
            // order
            instance.addParam("orderId", mOrderSubmitVo.orderId);
            // Only mailed cloud orders carry the address, joined from province, city, county and
            // detail, plus the consignee name and phone.
            if (mSendType == 1) {
                String province = "", city = "", provinceId = "", cityId = "", county = "", countyId = "";
                if (mAddressVo != null) {
                    if (mAddressVo.province != null)
                        province = mAddressVo.province;
                    if (mAddressVo.city != null)
                        city = mAddressVo.city;
                    if (mAddressVo.provinceId != null)
                        provinceId = mAddressVo.provinceId;
                    if (mAddressVo.cityId != null)
                        cityId = mAddressVo.cityId;
                    if (mAddressVo.county != null)
                        county = mAddressVo.county;
                    if (mAddressVo.countyId != null)
                        countyId = mAddressVo.countyId;
                }
                instance.addParam("detailedAddress", StringUtil.appendStr(mAddressVo.province, mAddressVo.city, mAddressVo.county, mAddressVo.detailedAddress));
                instance.addParam("consigneeName", mAddressVo.consigneeName);
                instance.addParam("consigneePhone", mAddressVo.consigneePhone);
            }
        }
        // The loading dialog appears on subscribe and closes in doFinally on both success and
        // error. bindUntilEvent drops the result if the activity is destroyed first.
        instance.postAsync(new HttpResultConverter<BudgetVo>() {
                })
                .doOnSubscribe(disposable -> showLoadingDialog("预结算中..."))
                .doFinally(this::dismissLoadingDialog)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BudgetVo>() {
                    @Override
                    protected void onSuccess(BudgetVo budgetVo) {
                        // A null budget only stores null and shows a toast. A non-null one
                        // switches the tip views to the current flow and shows payAmount in place
                        // of totalFee.
                        mBudgetVo = budgetVo;
                        if (mBudgetVo != null) {
                            if (mIsCloud) {
                                mCloudPayTipsTv.setVisibility(View.VISIBLE);
                                mCommonPayTipsTv.setVisibility(View.GONE);
                            } else {
                                mCloudPayTipsTv.setVisibility(View.GONE);
                                mCommonPayTipsTv.setVisibility(View.VISIBLE);
                            }
                            mPayAmountTv.setText(SpannableUtil.getRMBSpannable(mBudgetVo.payAmount, 20, 20));
                            try {
                                mAmount = mBudgetVo.payAmount;
                                // mIsBudgetSuccess is set true only here, after a non-null budget;
                                // setClick checks it before any payment starts.
                                mIsBudgetSuccess = true;
                                mBottomPayLayout.refreshAmount(mAmount);
                            } catch (Exception e) {
                                LogUtil.e("TAG", e.getMessage());
                            }
                        } else {
                            ToastUtil.showShort("预结算失败");
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showLong(e.getMessage());
                        // Clearing the flag makes the confirm button show a toast instead of
                        // paying.
                        mIsBudgetSuccess = false;
                    }
                });
    }

    private NetworkTask mPayUrlTask;
    private NetworkTask mpayYbTask;

    /**
     * Used when the budget's payAmount is 0. It sends the budget number as mdtrtId together with
     * the cloud orderId, or "" for regular visits. Success and failure go to the shared result
     * handlers, and the dialog closes in onFinish.
     */
    private void payYbNew(String mdtrtId) {
        String orderId = "";
        if (mOrderSubmitVo != null && mOrderSubmitVo.orderId != null) {
            orderId = mOrderSubmitVo.orderId;
        }
        showLoadingDialog("正在使用医保支付,请耐心等待");
        NetworkTask networkTask = mpayYbTask.setUrl("auth/diagnosisPayment/JktNotifyPayedYb")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("mdtrtId", mdtrtId)
                .addParameter("orderId", orderId)
                .onSuccess((code, body, data) -> {
                    LogTool.i("医保支付成功" + body);
                    onPaySuccess();
                })
                .onFail((code, msg) -> {
                    LogTool.i("医保支付失败:" + msg);
                    onPayFailed(msg, mdtrtId);
                })
                .onFinish(() -> {
                    dismissLoadingDialog();
                });
        networkTask.postObject(PayOnLineActivity.this);
    }

    private void payYb(String mdtrtId) {
        showLoadingDialog("正在使用医保支付,请耐心等待");
        NetworkTask networkTask = mpayYbTask.setUrl("auth/diagnosisPayment/notifyPayedYb")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("mdtrtId", mdtrtId)
                .onSuccess((code, body, data) -> {
                    LogTool.i("医保支付成功" + body);
                    onPaySuccess();
                })
                .onFail((code, msg) -> {
                    LogTool.i("医保支付失败:" + msg);
                    onPayFailed(msg, mdtrtId);
                })
                .onFinish(() -> {
                    dismissLoadingDialog();
                });
        networkTask.postObject(PayOnLineActivity.this);
    }

    private void setClick() {
        // Nothing starts until a budget has succeeded. Patient type "2" with a payAmount of
        // exactly 0 goes to payYbNew. Otherwise cloud orders open the signed web payment and
        // regular visits use the base doPay flow.
        mBottomPayLayout.setOnConfirmClickListener(() -> {
            if (!mIsBudgetSuccess) {
                ToastUtil.showShort("预结算失败，请选择支付方式进行预结算");
            } else {
                if ("2".equals(patientType)) {
                    if (mBudgetVo.payAmount == 0) {
                        payYbNew(mBudgetVo.paymentBudgetNumber == null ? "" : mBudgetVo.paymentBudgetNumber);
                        return;
                    }
                    if (mIsCloud) {
                        getPayUrl();
                    } else {
                        goToPay();
                    }
                    return;
                }
                // Other patient types skip payment only when mAmount is a whole number below 0.01.
                // For example, 0.0 gives 0 < 0.01 and 0 % 1 == 0, so nothing happens, while 0.005
                // leaves a remainder and still pays.
                if (!((mAmount < 0.01) && (mAmount % 1 == 0))) {
                    if (mIsCloud) {
                        getPayUrl();
                    } else {
                        goToPay();
                    }
                }
            }
        });
        // Opens the navigation web page with the guide's URL parameters; the click is ignored for
        // cloud orders and until the guide query has returned a result.
        RxUtil.setOnClickListener(guide_layout, v -> {
            if (mGuideVo == null) return;
            ZhenQuHelper.initWithFrame(mContext,
                    "https://nav.mobile.altetor.com/navigation_HCPort/index.html?" + mGuideVo.getUrlParams(null));
        });

        // Both payment-option rows only toggle their icons and rerun the budget; the chosen option
        // is not passed to initData.
        RxUtil.setOnClickListener(mLlRootTy, v -> {
            mIvPayTy.setImageResource(R.drawable.common_icon_selected);
            mIvPayYb.setImageResource(R.drawable.common_icon_unselected);
            initData();
        });

        RxUtil.setOnClickListener(mLlRootYb, v -> {
            mIvPayTy.setImageResource(R.drawable.common_icon_unselected);
            mIvPayYb.setImageResource(R.drawable.common_icon_selected);
            initData();
        });
    }

    /**
     * Hands mAmount to the base class payment and maps its callbacks onto the shared result
     * handlers, passing outTradeNo on to the failure screen.
     */
    private void goToPay() {
        doPay(mAmount, new IBusResultCallback() {
            @Override
            public void onBusSucceed() {
                onPaySuccess();
            }

            @Override
            public void onBusFailed(String error, String outTradeNo) {
                onPayFailed(error, outTradeNo);
            }
        });
    }

    /**
     * Asks the server for a signed payment page for cloud orders. The nested order data (address,
     * patient, bus type, order id, budget number and fee records) is serialised to a JSON string
     * and sent as the body parameter next to the flat fields.
     */
    private void getPayUrl() {
        showLoadingDialog("正在获取支付信息，请耐性等待");
        String patientCode = mFamilyVo.patientcode == null ? "" : mFamilyVo.patientcode;
        Map<String, Object> map = new HashMap<>();

        String paymentBudgetNumber = mBudgetVo.paymentBudgetNumber == null ? "" : mBudgetVo.paymentBudgetNumber;
        String address = mAddressVo != null ? StringUtil.appendStr(mAddressVo.province, mAddressVo.city, mAddressVo.county, mAddressVo.detailedAddress) : "";
        // Falls back to the injected address text when there is no AddressVo or its parts join to
        // an empty string.
        if (address.isEmpty()) {
            address = mAddress;
        }
        String realname = mFamilyVo.realname == null ? "" : mFamilyVo.realname;
        String orderId = mOrderSubmitVo.orderId == null ? "" : mOrderSubmitVo.orderId;
        map.put("address", address);
        map.put("patientCode", patientCode);
        map.put("busType", getBusType());
        map.put("orderId", orderId);
        map.put("paymentBudgetNumber", paymentBudgetNumber);
        map.put("feeRecords", mFeeRecordList);
        String mobile = mFamilyVo.mobile != null ? mFamilyVo.mobile : "";

        mPayUrlTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/pay/generatePaySignature")
                .addParameter("mobile", mobile)
                .addParameter("payType", 7)
                .addParameter("amt", String.valueOf(mAmount))
                .addParameter("hospitalCode", getHospitalCode())
                .addParameter("name", realname)
                .addParameter("source", 2)
                .addParameter("appType", "1")
                .addParameter("body", GsonTool.parseMapToJson(map))
                .onSuccess((code, body, data) -> {
                    // A missing bean or an empty payUrl stops with a toast and leaves openPay
                    // false, so onResume will not query a result.
                    GetPayUrlBean payUrlBean = GsonTool.parseJsonToBean(body, GetPayUrlBean.class);
                    if (payUrlBean == null) {
                        ToastUtil.showShort("打开支付失败,请联系管理员");
                        LogTool.i("支付时的GetPayUrlBean空了");
                        return;
                    }
                    String payUrl = payUrlBean.getPayUrl() == null ? "" : payUrlBean.getPayUrl();
                    if (payUrl.isEmpty()) {
                        ToastUtil.showShort("打开支付失败,请联系管理员");
                        LogTool.i("支付时的payUrl空了");
                        return;
                    }
                    // The order number and the openPay flag are kept for checkPayResult, which
                    // runs when this screen resumes after the web page closes.
                    mOrderNo = payUrlBean.getOrderNo() == null ? "" : payUrlBean.getOrderNo();
                    openPay = true;
                    ARouter.getInstance()
                            .build("/remoteservice/RemoteServiceWebActivity")
                            .withString("url", payUrl)
                            .navigation();
                })
                .onFail((code, msg) -> {
                    ToastUtil.showShort(msg);
                })
                .onFinish(this::dismissLoadingDialog)
                .post(PayOnLineActivity.this);
    }

    @Override
    protected String getBusType() {
        return mIsCloud ? "9" : "2";
    }

    @Override
    protected PayBodyVo getPayBody() {
        ZJZFPayBodyVo payBodyVo = new ZJZFPayBodyVo();
        if (mIsCloud) {
            if (mStoreType == 1) { //邮寄
                payBodyVo.busType = "7-1";
            } else if (mStoreType == 2) {//到店
                payBodyVo.busType = "7-2";
            } else {
                payBodyVo.busType = "9";
            }
            payBodyVo.orderId = mOrderSubmitVo.orderId;
        }
        payBodyVo.paymentBudgetNumber = mBudgetVo.paymentBudgetNumber;
        payBodyVo.patientCode = mFamilyVo.patientcode;
        payBodyVo.invoiceNumber = mBudgetVo.invoiceNumber;
        List<FeeRecord> feeRecord = new ArrayList<>();
        if (mSelectedToPayItemList != null) {
            for (ToPayMergingItemVo toPayMergingItemVo : mSelectedToPayItemList) {
                FeeRecord temp = new FeeRecord();
                temp.feeNo = toPayMergingItemVo.feeNo;
                temp.feeTypeCode = toPayMergingItemVo.feeTypeCode;
                temp.feeTypeName = toPayMergingItemVo.feeTypeName;
                feeRecord.add(temp);
            }
        }
        payBodyVo.feeRecords = feeRecord;
        return payBodyVo;
    }

    /**
     * 微信支付结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseSendReceiveBean baseSendReceiveBean) {
        // Matches on the event title only. A null title or content becomes "" so equals cannot
        // throw, and any other title is ignored. A failure passes an empty error and an empty
        // trade number.
        String title = baseSendReceiveBean.getDistinguishTitle() == null ? "" : baseSendReceiveBean.getDistinguishTitle();
        String content = baseSendReceiveBean.getContent() == null ? "" : baseSendReceiveBean.getContent();
        if (title.equals("微信支付成功")) {
            onPaySuccess();
        } else if (title.equals("微信支付失败")) {
            onPayFailed("", "");
        }

    }

    @Override
    public void onDestroy() {
        // Stops the countdown so its callbacks do not update a destroyed screen, and cancels the
        // pay-URL task, which checkPayResult also uses. It unregisters from EventBus only if
        // registered.
        super.onDestroy();
        if (mCloudPayTimeCounter != null) {
            mCloudPayTimeCounter.cancel();
        }
        if (mPayUrlTask != null) {
            mPayUrlTask.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void onPaySuccess() {
        // The event is posted on the default EventBus before navigation. Cloud orders go to the
        // cloud success page with drugPaySucceedWay 0 for mailing (sendType 1) and 1 otherwise,
        // and the screen finishes in both cases.
        EventBus.getDefault().post(new Event<>("PaySuccessEvent"));
        if (mIsCloud) {
            ARouter.getInstance().build("/pay/CloudPaySucceedActivity")
                    .withInt("drugPaySucceedWay", mSendType == 1 ? 0 : 1)
                    .withParcelable("orderSubmitVo", mOrderSubmitVo)
                    .withBoolean("isCheckList", mIsCheckList)
                    .navigation();
        } else {
            ARouter.getInstance()
                    .build("/basepay/PaySuccessActivity")
                    .withBoolean("isCloud", mIsCloud)
                    .withParcelable("familyVo", mFamilyVo)
                    .navigation();
        }
        finish();
    }

    protected void onPayFailed(String error, String outTradeNo) {
        // Unlike onPaySuccess this does not finish, so the payment screen stays under the failure
        // page; only the regular-visit failure page receives outTradeNo.
        if (mIsCloud) {
            ARouter.getInstance().build("/pay/CloudPayFailedActivity").navigation();
        } else {
            ARouter.getInstance()
                    .build("/basepay/PayFailedActivity")
                    .withBoolean("isCloud", mIsCloud)
                    .withParcelable("familyVo", mFamilyVo)
                    .withString("outTradeNo", outTradeNo)
                    .navigation();
        }
    }

    /**
     * Set when the web payment page opens and cleared in checkPayResult, so each opened page leads
     * to at most one result query.
     */
    private boolean openPay = false;

    private TextView mRefreshTv;

    // 右上方刷新
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //通过getMenuInflater()方法得到MenuInflater对象，再调用它的inflate()方法就可以给当前活动创建菜单了，
        //第1个参数：用于指定我们通过哪一个资源文件来创建菜单；第2个参数：用于指定我们的菜单项将添加到哪一个Menu对象当中。
        getMenuInflater().inflate(R.menu.common_menu_tv, menu);
        // The menu item's action view is expected to be a TextView; tapping it reruns initData.
        mRefreshTv = (TextView) menu.findItem(R.id.item_common)/*菜单上定义的item中某一项的id*/.getActionView();
        mRefreshTv.setText("刷新");
        RxUtil.setOnClickListener(mRefreshTv, v -> initData());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the web payment page resumes this screen; the flag limits the result
        // query to that case.
        if (openPay) {
            // 重新查询订单接口
            checkPayResult();
        }
    }

    /**
     * Clears openPay before the request so a later resume does not query twice. It reuses
     * mPayUrlTask to ask the server about mOrderNo, treating any success reply as paid and any
     * failure as a failed payment for that number.
     */
    private void checkPayResult() {
        showLoadingDialog("正在查询支付信息,请耐心等待");
        openPay = false;
        mPayUrlTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("agPay/notifyJss")
                .addParameter("tradeNo", mOrderNo)
                .onSuccess((code, body, data) -> {
                    dismissLoadingDialog();
                    LogUtil.i("dataLog", "查询支付接口" + body);
                    onPaySuccess();
                })
                .onFail((code, msg) -> {
                    dismissLoadingDialog();
                    onPayFailed(msg, mOrderNo);
                })
                .postObject(PayOnLineActivity.this);

    }

    private String mOrderNo;

    private ImageView mIvPayTy;// 统一支付
    /**
     * Unified-payment option row, shown only for cloud orders that still have time left.
     */
    private LinearLayout mLlRootTy;
    private ImageView mIvPayYb;// 医保支付
    private LinearLayout mLlRootYb;
    // 预算--------------------------------------------------------------------------------------------
    private BudgetVo mBudgetVo;
    /**
     * True only after a budget request returned a non-null BudgetVo; cleared on a request error.
     */
    private boolean mIsBudgetSuccess;
    /**
     * Optional extras; initData sends them only when non-empty.
     */
    @Autowired(name = "opsp_dise_code")
    String opsp_dise_code;
    @Autowired(name = "opsp_dise_name")
    String opsp_dise_name;
    @Autowired(name = "insutype")
    String insutype;
}
