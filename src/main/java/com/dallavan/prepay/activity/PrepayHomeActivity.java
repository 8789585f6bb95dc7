/*
 * Runs the inpatient prepayment top-up screen. At start-up it loads the amount limits, the preset
 * amounts and the guide settings. It then looks up the patient's current hospital stay, either for
 * the chosen family member or for a hospital number plus name typed into a bottom dialog, and
 * shows the fee, balance and remaining amount. The confirm button checks the entered amount
 * against the limits and passes a TyzfBean to TyzfMethod. Payment-result events from EventBus then
 * repeat the last lookup. mAmount, mInHosNumber and mQueryType are the state these steps share.
 */
package com.dallavan.prepay.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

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
import com.dallavan.common.callback.QuerySystemParamsCallback;
import com.dallavan.common.helper.GuideHelper;
import com.dallavan.common.method.TyzfMethod;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.GuideVo;
import com.dallavan.common.model.SystemConfigVo;
import com.dallavan.common.model.TyzfBean;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.common.util.StringUtil;
import com.dallavan.common.util.SystemConfigUtil;
import com.dallavan.common.view.ChangeFamilyLayout;
import com.dallavan.common.view.dialog.AlertDialog;
import com.dallavan.paylib.model.pay.PayBodyVo;
import com.dallavan.paylib.model.pay.ZYYJBodyVo;
import com.dallavan.prepay.R;
import com.dallavan.prepay.model.HistoryCostVo;
import com.dallavan.zhenqu.ZhenquConstant;
import com.dallavan.zhenqu.helper.ZhenQuHelper;
import com.demo.mytooldemo.allbase.base_bean.BaseSendReceiveBean;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值主界面
 */
@Route(path = "/prepay/PrepayHomeActivity")
public class PrepayHomeActivity extends BasePayActivity implements ChangeFamilyCallback {
    /**
     * Created on the first call to queryAccount and reused by later lookups. The loading dialog's
     * cancel action cancels it.
     */
    private NetworkTask mNetworkTask;
    /**
     * Record number of the stay that matched. setEmptyData sets it to "" when no stay is found.
     * While it is empty, confirm refuses to pay and the record link is hidden.
     */
    public String mInHosNumber;
    public String mInHosCode;

    private ChangeFamilyLayout mChangeFamilyLayout;
    //就诊人信息
    private FamilyVo mFamilyVo;
    private TextView mPrepayAmountTv;
    private TextView mConsumptionAmountTv;
    private EditText mAmountEdt;
    private BottomPayLayout mBottomPayLayout;
    /**
     * Keys requested together from the system config. querySuccess stores each returned value in
     * mPrepayConfigMap under its key.
     */
    private String[] prepaySysParamArray = {"HA_pay_upper",
            "HA_pay_floor", "HA_def_amount"};
    private String mPrepayConfigAmount;
    private ArrayMap<String, String> mPrepayConfigMap;
    /**
     * Both bounds stay 0 until the config arrives and parses, so until then no floor applies.
     */
    private double mPrepayUpper;
    private double mPrepayFloor;
    /**
     * Built from remark, value and unit. The matching bound is enforced only while its tip is
     * non-empty.
     */
    private String mPrepayUpperTip;
    private String mPrepayFloorTip;

    //界面布局
    private LinearLayout mInhospitalInfoLayout;
    private TextView mLeftAmount;
    private RoundTextView mViewRecordTv;
    private AlertDialog mAlertDialog;
    private String mDialogHospitalNum;
    private String mDialogPatientName;
    /**
     * Read in queryAccount's onFinish. It is set true for hospital-number lookups and reset to
     * false on a name mismatch, so the dialog stays open for correction.
     */
    public boolean mNeedDismissDialog;
    private String mPatientName;
    private TyzfMethod mTyzfMethod;

    private TextView mZyh02Tv;
    //2：按就诊人查询；4：按住院号查询
    private int mQueryType;
    /**
     * 导航数据
     */
    private LinearLayout guide_layout;
    private GuideVo mGuideVo;

    private NetworkTask mPayUrlTask;

    @Override
    protected int getLayoutId() {
        return R.layout.prepay_activity_home;
    }

    @Override
    protected void initView() {
        // init registers the event handling before any view or network work starts.
        init();
        initToolbar(getString(R.string.prepay_prepay));

        mZyh02Tv = findViewById(R.id.zyh_02_tv);
        mConsumptionAmountTv = findViewById(R.id.consumption_amount_tv);
        mPrepayAmountTv = findViewById(R.id.prepay_amount_tv);
        mLeftAmount = findViewById(R.id.left_amount_tv);
        mViewRecordTv = findViewById(R.id.view_record_tv);
        mAmountEdt = findViewById(R.id.amount_edt);
        mBottomPayLayout = findViewById(R.id.bottom_pay_layout);

        mPrepayConfigMap = new ArrayMap<>();
        mInhospitalInfoLayout = findViewById(R.id.inhospital_info_layout);

        guide_layout = findViewById(R.id.guide_layout);
        mChangeFamilyLayout = findViewById(R.id.change_family_layout);
        mChangeFamilyLayout.setChangeFamilyCallback(this);//设置点击监听
        setClick();
        // The config request is asynchronous, so the limits and preset amounts are applied later
        // in querySuccess.
        getPrePaySysParams();
        queryGuideInfo();
        // Must exist before onResume runs, which calls mTyzfMethod.onResume.
        mTyzfMethod = new TyzfMethod("住院预缴金充值");
    }

    private void init() {
        initEvent();
    }

    /**
     * 获取充值系统参数
     */
    private void getPrePaySysParams() {
        SystemConfigUtil.getSystemConfigByKeyList(this, Arrays.asList(prepaySysParamArray), new QuerySystemParamsCallback() {
            @Override
            public void querySuccess(SystemConfigVo... systemConfigVos) {
                // Clearing first stops keys from an earlier response from surviving a repeated
                // callback.
                mPrepayConfigMap.clear();
                for (SystemConfigVo systemConfigVo : systemConfigVos) {
                    mPrepayConfigMap.put(systemConfigVo.parameterKey, systemConfigVo.parameterValue);
                    if ("HA_pay_upper".equals(systemConfigVo.parameterKey)) {
                        mPrepayUpperTip = StringUtil.appendStr(systemConfigVo.parameterRemake, systemConfigVo.parameterValue, systemConfigVo.parameterUnit);
                    } else if ("HA_pay_floor".equals(systemConfigVo.parameterKey)) {
                        mPrepayFloorTip = StringUtil.appendStr(systemConfigVo.parameterRemake, systemConfigVo.parameterValue, systemConfigVo.parameterUnit);
                    }
                }
                // Runs after the loop because both helpers read only from the filled map.
                getPrePayUpperAndFloor();
                getConfigAmount();
            }

            // On failure the bounds stay 0, the tips stay null and no preset amounts appear.
            @Override
            public void queryFailed(String s) {

            }
        });
    }

    /**
     * 获取导航栏信息
     */
    private void queryGuideInfo() {
        GuideHelper mGuideHelper = new GuideHelper(this, false);
        mGuideHelper.setOnQueryGuideCallback((GuideVo mGuideVo) -> {
            this.mGuideVo = mGuideVo;
            //显示隐藏导航
            guide_layout.setVisibility(this.mGuideVo != null && this.mGuideVo.showGuide() ? View.VISIBLE : View.GONE);
            if (this.mGuideVo != null) {
                ((TextView) (findViewById(R.id.define_tv))).setText(this.mGuideVo.parameterValue);
            }
        });
        //首先需要获取导航开关状态
        mGuideHelper.queryNavigationSetting("013000", ZhenquConstant.GUIDE_CODE_PAY);
    }


    @Override
    protected PayBodyVo getPayBody() {
        // Called by the base pay activity. It needs mFamilyVo to be non-null, since patientcode is
        // read without a check.
        ZYYJBodyVo zyyjBody = new ZYYJBodyVo();
        zyyjBody.patientCode = mFamilyVo.patientcode;
        zyyjBody.inHospitalRecordNumber = mInHosNumber;
        return zyyjBody;
    }

    /**
     * 设置金额选择
     */
    private void getConfigAmount() {
        if (!TextUtils.isEmpty(mPrepayConfigMap.get("HA_def_amount"))) {
            mPrepayConfigAmount = mPrepayConfigMap.get("HA_def_amount");
            // A value such as "100,500,1000" gives three choices. Picking one sets mAmount and
            // writes the edit text, which also fires the textChanges subscriber below, and that
            // parses the same value again.
            String[] prepayAmount = mPrepayConfigAmount.split(",");
            SelectAmountView selectAmountView = findViewById(R.id.select_amount_view);
            selectAmountView.setConfigAmountList(Arrays.asList(prepayAmount))
                    .setOnAmountClickListener(amount -> {
                                mAmount = amount;
                                mAmountEdt.setText(String.valueOf(mAmount));
                                mBottomPayLayout.refreshAmount(mAmount);
                            }
                    ).setData();
        }
    }

    /**
     * 获取最高最低额度
     */
    private void getPrePayUpperAndFloor() {
        if (!TextUtils.isEmpty(mPrepayConfigMap.get("HA_pay_upper"))) {
            try {
                // If parsing fails, the error is logged and mPrepayUpper keeps its earlier value,
                // which is 0 at first.
                mPrepayUpper = Double.parseDouble(mPrepayConfigMap.get("HA_pay_upper"));
            } catch (Exception e) {
                LogUtil.e("TAG", e.getMessage());
            }
        }
        if (!TextUtils.isEmpty(mPrepayConfigMap.get("HA_pay_floor"))) {
            try {
                mPrepayFloor = Double.parseDouble(mPrepayConfigMap.get("HA_pay_floor"));
            } catch (Exception e) {
                LogUtil.e("TAG", e.getMessage());
            }
        }
    }

    @SuppressLint("CheckResult")
    private void setClick() {
        //跳转至导航
        RxUtil.setOnClickListener(guide_layout, (view) -> {
            // The GuideVo arrives asynchronously, so a tap before then does nothing.
            if (mGuideVo == null) {
                return;
            }
            String urlParams = mGuideVo.getUrlParams(null);
            ZhenQuHelper.initWithFrame(mContext, "https://nav.mobile.altetor.com/navigation_HCPort/index.html?" + urlParams);
        });
        //查询充值记录
        RxUtil.setOnClickListener(mViewRecordTv, (view) -> ARouter.getInstance().build("/prepay/PrePayRecordActivity").withParcelable("familyVo", mFamilyVo).withString("inHospNumber", mInHosNumber).withString("inHospCode", mInHosCode).withString("patientName", mPatientName).withInt("queryType", mQueryType).navigation());
        //通过住院号缴费
        RxUtil.setOnClickListener(findViewById(R.id.prepay_by_hospitalnum_layout), (view) -> mAlertDialog = new AlertDialog.Builder(mContext)
                .setContentView(R.layout.prepay_dialog_hospital_num)
                .setCancelable(false)
                .setAnimations(R.style.dialog_from_bottom_anim)
                .setOnClickeListener(R.id.hospital_num_scan_iv, view1 ->
                        //扫一扫
                        ARouter.getInstance().build("/scan/CaptureActivity").navigation()
                )
                .setOnClickeListener(R.id.confirm_tv, view1 -> {
                    //确定
                    mDialogHospitalNum = mAlertDialog.getText(R.id.hospital_num_ed);
                    mDialogPatientName = mAlertDialog.getText(R.id.patient_name_ed);
                    // The number is checked first, then the name. Only when both are present does
                    // the lookup by hospital number start.
                    if (TextUtils.isEmpty(mDialogHospitalNum)) {
                        ToastUtil.showLong("请输入住院号");
                        return;
                    }
                    if (TextUtils.isEmpty(mDialogPatientName)) {
                        ToastUtil.showLong("请输入姓名");
                        return;
                    }
                    queryAccount(true);
                })
                .setOnClickeListener(R.id.cancel_tv, view1 -> {
                    //取消
                    mAlertDialog.dismiss();
                })
                .show());
        //输入框充值金额
        RxTextView.textChanges(mAmountEdt)
                .map(CharSequence::toString)
                .subscribe(
                        amountStr -> {
                            try {
                                // Empty text gives 0. Text that won't parse, such as ".", shows a
                                // toast and clears the field. The cleared field emits "" again,
                                // which resolves to 0.
                                mAmount = !TextUtils.isEmpty(amountStr) ? Double.parseDouble(amountStr) : 0;
                            } catch (Exception e) {
                                ToastUtil.showShort("请输入正确的金额");
                                mAmountEdt.setText("");
                                mAmount = 0;
                            }
                            mBottomPayLayout.refreshAmount(mAmount);
                        }
                );
        //充值操作
        mBottomPayLayout.setOnConfirmClickListener(() -> {
            //隐藏键盘
            KeyboardUtil.hideSoftInput(PrepayHomeActivity.this);
            //未选择
            if (mFamilyVo == null) {
                ToastUtil.showShort("请选择就诊人");
                return;
            }
            //未查询到住院记录
            if (TextUtils.isEmpty(mInHosNumber)) {
                ToastUtil.showShort("该病人暂无住院记录");
                return;
            }
            // Anything under one cent, including the 0 produced by empty or invalid input, is
            // treated as no amount.
            if (mAmount < 0.01) {
                ToastUtil.showShort("请输入充值金额");
                KeyboardUtil.showSoftInput(mContext, mAmountEdt);
                return;
            }
            // A configured upper limit of "0" turns the ceiling off. Otherwise, with an upper
            // limit of 5000, an entry of 6000 shows the upper tip and stops.
            if (!"0".equals(mPrepayConfigMap.get("HA_pay_upper"))) {
                if (mAmount > mPrepayUpper && !TextUtils.isEmpty(mPrepayUpperTip)) {
                    ToastUtil.showLong(mPrepayUpperTip);
                    return;
                }
            }
            // With a floor of 100, an entry of 50 shows the floor tip and stops, as long as that
            // tip is non-empty.
            if (mAmount < mPrepayFloor && !TextUtils.isEmpty(mPrepayFloorTip)) {
                ToastUtil.showLong(mPrepayFloorTip);
                return;
            }
            getPayUrl();
        });
    }

    private void getPayUrl() {
        String userName = mFamilyVo.realname;
        String name = userName == null ? "" : mFamilyVo.realname;
        String mobile = mFamilyVo.mobile == null ? "" : mFamilyVo.mobile;
        // The hospital code comes from the logged-in user and becomes "" when absent, so the bean
        // never holds null.
        String hospitalCode = LocalData.getLoginUser().getHospitalCode() == null ? "" : LocalData.getLoginUser().getHospitalCode();

        TyzfBean tyzfBean = new TyzfBean();
        tyzfBean.setAmt(mAmount);
        tyzfBean.setBusType(getBusType());
        // Fixed codes for this top-up flow, together with bus type "4" from getBusType.
        tyzfBean.setOutpatientType(1);
        tyzfBean.setMobile(mobile);
        tyzfBean.setName(name);
        tyzfBean.setHospitalCode(hospitalCode);
        tyzfBean.setAmt(mAmount);
        tyzfBean.setPayType(7);
        tyzfBean.setInHospitalRecordNumber(mInHosNumber);

        // The result comes back through EventBus and is handled in onEvent.
        mTyzfMethod.getPayUrl(tyzfBean);
    }

    @Override
    protected String getBusType() {
        // Passed into the TyzfBean built in getPayUrl.
        return "4";
    }

    /**
     * 查询住院信息
     */
    private void queryAccount(boolean viaHospitalNum) {
        //加载中
        showLoadingDialog("住院信息查询中...", () -> mNetworkTask.cancel());
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON).setUrl("auth/hospitalization/listHospitalizationRecord");
        if (viaHospitalNum) {//通过住院号查询
            // The mode is stored so that a payment success can repeat the same kind of lookup.
            mQueryType = 4;
            mNeedDismissDialog = true;
            mNetworkTask.addParameter("queryType", 4)
                    .addParameter("inHospitalRecordCode", mDialogHospitalNum);
        } else {//通过人查询
            mQueryType = 2;
            mNetworkTask.addParameter("queryType", 2)
                    .addParameter("patientIdentityCardType", mFamilyVo.cardtype)
                    .addParameter("patientIdentityCardNumber", mFamilyVo.idcard);
        }
        mNetworkTask.addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .onSuccess((url, data, desc) -> {
                    // Only the first record with status 1 is used. A null list, an empty list or
                    // no such record falls through to setEmptyData.
                    List<HistoryCostVo> list = JSON.parseArray(data, HistoryCostVo.class);
                    if (list != null) {
                        HistoryCostVo historyCostVo = null;
                        for (HistoryCostVo vo : list) {
                            if (vo.status == 1) {
                                historyCostVo = vo;
                                break;
                            }
                        }
                        if (historyCostVo != null) {//view visible
                            if (viaHospitalNum) {
                                //住院号和姓名不一致
                                if (!mDialogPatientName.equals(historyCostVo.patientName)) {
                                    ToastUtil.showLong("住院号和姓名不匹配");
                                    //取消弹框消失
                                    mNeedDismissDialog = false;
                                    return;
                                }
                                mPatientName = historyCostVo.patientName;
                                // For hospital-number lookups, the family selector shows the name
                                // found in the record.
                                mChangeFamilyLayout.setFamilyName(mPatientName);
                            }
                            mInhospitalInfoLayout.setVisibility(View.VISIBLE);
                            mInHosNumber = historyCostVo.inHospitalRecordNumber;
                            mInHosCode = historyCostVo.inHospitalRecordCode;
                            mZyh02Tv.setText(mInHosCode);
                            mConsumptionAmountTv.setText(SpannableUtil.getRMBSpannable(historyCostVo.totalFee, 12, 14));
                            mPrepayAmountTv.setText(SpannableUtil.getRMBSpannable(Double.valueOf(historyCostVo.totalBalance), 12, 14));
                            // Remaining amount is balance minus fee; for example, 3000 − 1200 =
                            // 1800.
                            mLeftAmount.setText(SpannableUtil.getRMBSpannable(historyCostVo.totalBalance - historyCostVo.totalFee, 12, 14));
                            return;
                        }
                    }
                    setEmptyData();
                })
                .onFail((code, error) -> {
                    // A failed request also clears the shown stay, so payment can't go on with
                    // stale data.
                    ToastUtil.showLong(error);
                    setEmptyData();
                })
                .onFinish(() -> {
                    // The dialog is dismissed only when the hospital-number lookup did not hit a
                    // name mismatch.
                    if (null != mAlertDialog && mAlertDialog.isShowing() && mNeedDismissDialog) {
                        mAlertDialog.dismiss();
                    }
                    dismissLoadingDialog();
                    // Runs after success or failure, so the record link follows whatever
                    // mInHosNumber holds at the end.
                    mViewRecordTv.setVisibility(TextUtils.isEmpty(mInHosNumber) ? View.INVISIBLE : View.VISIBLE);
                })
                .post(this);
    }

    /**
     * 设置没有查到的时候的值
     */
    private void setEmptyData() {
        mInhospitalInfoLayout.setVisibility(View.GONE);
        ToastUtil.showShort("该病人暂无住院记录");
        // Emptying these fields makes the confirm button stop at the no-record check.
        mInHosNumber = "";
        mInHosCode = "";
        mZyh02Tv.setText("");
        mConsumptionAmountTv.setText("");
        mPrepayAmountTv.setText("");
        mLeftAmount.setText("");
    }

    @Override
    public void onEventBus(Event event) {
        // The scan screen opened from the dialog sends its text back as this event.
        if ("ScanSucceedEvent".equals(event.action)) {
            String content = (String) event.data;
            //通过住院号充值=>扫一扫返回=>编辑框赋值
            //设置住院号
            mAlertDialog.setText(R.id.hospital_num_ed, content);
            // The cursor moves to the end of the scanned number so further typing adds to it.
            String etStr = mAlertDialog.getText(R.id.hospital_num_ed);
            ((EditText) mAlertDialog.getView(R.id.hospital_num_ed)).setSelection(etStr.length());
        }
    }

    @Override
    public void onChangeFamilySucceed(FamilyVo recentFamily) {
        mFamilyVo = recentFamily;
        mPatientName = mFamilyVo.realname;
        // Each change of family member starts a fresh lookup by identity card type and number.
        queryAccount(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseSendReceiveBean event) {
        //先获取事件名
        String eventType = event.getDistinguishTitle() == null ? "" : event.getDistinguishTitle();
        String msgStr = event.getContent() == null ? "" : event.getContent();
        // Payment-progress events are matched by their exact title. Unmatched titles are ignored.
        if (eventType.equals("住院预缴金充值统一支会完成正在查询中")) {
            showLoadingDialog("正在查询缴费情况，请您耐心等待...");
        } else if (eventType.equals("住院预缴金充值统一支付失败")) {
            dismissLoadingDialog();
            ToastUtil.showShort(msgStr);
        } else if (eventType.equals("住院预缴金充值统一支付成功")) {
            dismissLoadingDialog();
            // After a successful payment, the balance is refreshed using the lookup mode of the
            // last query.
            if (mQueryType == 2) {
                queryAccount(false);
            } else {
                queryAccount(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any outstanding request held in mPayUrlTask when the screen is destroyed.
        if (null != mPayUrlTask) {
            mPayUrlTask.cancel();
        }
        // The activity is unregistered only if it is registered, which avoids a second unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the resume on to the payment helper, which relies on the helper created in
        // initView.
        mTyzfMethod.onResume();
    }
}
