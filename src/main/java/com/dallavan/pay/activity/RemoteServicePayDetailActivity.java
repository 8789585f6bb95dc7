/*
 * Shows the items a patient chose to pay for, lets them pick a drug delivery mode and a dispensing
 * unit, and submits the order to be paid either online now or later at the hospital. onCreate
 * builds the item list and total, and selectDrugSendStrategy swaps between cached delivery
 * strategy objects that manage their own layouts. The chosen dispensing unit and extra delivery
 * costs arrive as Event objects in onEventBus. Confirmations from the delivery notice and the flu
 * survey arrive as BaseSendReceiveBean in onEvent via EventBus. Both pay buttons lead into
 * checkDataToSubmitOrder, then checkLastStep (the optional decoction offer), then submitOrder,
 * which posts saveOrder and routes to the next screen.
 */
package com.dallavan.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.address.model.AddressVo;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.baselib.view.popupwindow.BottomPW;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.StandardDialogActivity;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.CheckLdbBean;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.PermissionUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.common.util.StringUtil;
import com.dallavan.common.view.SelectImageView;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.pay.R;
import com.dallavan.pay.helper.BoilDrugDialog;
import com.dallavan.pay.helper.drugsend.DrugSendByExpressStartegy;
import com.dallavan.pay.helper.drugsend.DrugSendBySelfStartegy;
import com.dallavan.pay.helper.drugsend.IDrugSendStrategy;
import com.dallavan.pay.model.BoilDrugCostVo;
import com.dallavan.pay.model.DrugProviderInfoVo;
import com.dallavan.pay.model.OrderSubmitVo;
import com.dallavan.pay.model.ToPayDetailItemVo;
import com.dallavan.pay.model.ToPayMergingItemVo;
import com.demo.mytooldemo.allbase.base_bean.BaseSendReceiveBean;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/pay/RemoteServicePayDetailActivity")
public class RemoteServicePayDetailActivity extends BaseActivity {
    /**
     * The ARouter injector copies Intent extras of the same names into these fields; they are read
     * by the survey request and when submitting and routing the order.
     */
    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;
    @Autowired(name = "insutype")
    String insutype;//医保类型
    @Autowired(name = "opsp_dise_name")
    String opsp_dise_name;
    @Autowired(name = "opsp_dise_code")
    String opsp_dise_code;
    @Autowired(name = "patientType")
    String patientType;

    /**
     * Mirrors the selected delivery position: the 自提 label for position 0, otherwise the 物流配送
     * label. The pay-now button shows the delivery notice only for the latter. It starts at the
     * 物流配送 label because initData selects position 1.
     */
    private String deliveryMode="物流配送";
    private ArrayList<ToPayMergingItemVo> mSelectedToPayItemList;
    private TextView mTotalCostTv;
    /**
     * Running total shown in mTotalCostTv: the sum of item subtotals, plus the decoction amount
     * while it is chosen, plus mExtraCost. It is passed on as totalFee when paying online.
     */
    private double mTotalCost;
    /**
     * Last value received with the cloudPayExtraCost event. It is kept separately so a new value
     * can replace the old one inside mTotalCost. It is sent as expressCost and also decides
     * freightCollect.
     */
    private double mExtraCost;
    private RoundTextView mPayNowTv;
    private RoundTextView mPayToHospTv;
    /**
     * Delivery strategies cached by list position. Each is created on first selection and then
     * reused, so it keeps its own layout and any data entered into it.
     */
    private SparseArray<IDrugSendStrategy> mDrugSendStrategyArray;
    private IDrugSendStrategy mCurrentDrugSendStrategy;
    private TextView mSendTypeTv;
    private LinearLayout mDispatchDrugUnitLayout;
    private TextView mDispatchDrugUnitTv;
    private LinearLayout mDrugContentLayout;
    /**
     * Send type reported by the current strategy. 0 blocks submission. 1 needs a unit name in
     * mDispatchDrugUnitTv and adds a receiver address to the order. 2 needs the store detail card
     * to have replaced the unit row.
     */
    private int mCurrentDrugSendType;
    /**
     * Store picked on the dispensing-unit screen; submitOrder reads its fields whatever the send
     * type.
     */
    private DrugProviderInfoVo.StoreInfoVo mDrugProviderStoreInfoVo;
    private List<String> mTypeList;
    private ViewStub mDrugProviderDetailViewStub;
    /**
     * True when any selected item is Chinese herbal medicine. It triggers the decoction cost
     * lookup and the decoction offer before submitting.
     */
    private boolean mIsShowBoilDrugLayout;
    private BoilDrugCostVo mBoilDrugCostVo;
    private SelectImageView mBoilDrugSelectIv;
    /**
     * Whether decoction was chosen; sent as boilFlag to saveOrder and as boilSign to the online
     * payment screen.
     */
    private boolean isNeedBoil;

    /**
     * Source-only marker for parameters that take PAY_UNTIL_HOSP or PAY_IMMEDIATELY; it declares
     * no members and lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayWay {
    }

    public static final int PAY_UNTIL_HOSP = 0;
    public static final int PAY_IMMEDIATELY = 1;
    /**
     * Task reused for each flu survey check; created once in initView.
     */
    private NetworkTask mCheckUserAndFeverSurveyTask;
    /**
     * True only on the pay-at-hospital path, where checkDataToSubmitOrder asks for confirmation
     * before going on. Every pay-now path resets it to false.
     */
    private boolean mIsSelectPayToHosp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_confirm);
        // getDrugDetail iterates this list straight away, and getFeeNoList later turns it into the
        // fee numbers sent with requests.
        mSelectedToPayItemList = getIntent().getParcelableArrayListExtra("selectedToPayItemList");

        // Order matters: initData uses the views found in initView, and setClick wires listeners
        // onto those same views.
        initView();
        initData();
        setClick();
        init();
    }

    private void init() {
        initEvent();
    }

    private void initEvent() {
        // The guard keeps a second call from registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void initView() {
        initToolbar("确认支付");
        mSendTypeTv = findViewById(R.id.send_type_tv);
        mDispatchDrugUnitLayout = findViewById(R.id.dispatch_drug_unit_layout);
        mDispatchDrugUnitTv = findViewById(R.id.dispatch_drug_unit_tv);
        mDrugContentLayout = findViewById(R.id.drug_content_layout);
        mPayNowTv = findViewById(R.id.pay_now_tv);
        mPayToHospTv = findViewById(R.id.pay_to_hosp_tv);
        mTotalCostTv = findViewById(R.id.total_cost_tv);


        mCheckUserAndFeverSurveyTask = new NetworkTask();

    }

    private void initData() {
        mDrugSendStrategyArray = new SparseArray<>();
        // Labels for the delivery picker; their positions are the keys selectDrugSendStrategy
        // uses.
        mTypeList = Arrays.asList(getResources().getStringArray(R.array.take_drug_type));
        // Preselects position 1 so a strategy and a send type exist before any user action.
        selectDrugSendStrategy(1);
        getDrugDetail();
    }

    /**
     * Rebuilds the item rows from mSelectedToPayItemList. Every item's mergingSubtotal goes into
     * the total. Non-herbal items get one row per detail, and each herbal item collapses into a
     * single row priced at its subtotal. Example: one item with two drugs plus one herbal item
     * with three herbs gives 3 rows, and the count label reads 共3件.
     */
    private void getDrugDetail() {
        mIsShowBoilDrugLayout = false;
        mDrugContentLayout.removeAllViews();
        double totalFee = 0;
        int itemNum = 0;
        for (ToPayMergingItemVo toPayMergingItemVo : mSelectedToPayItemList) {
            totalFee += toPayMergingItemVo.mergingSubtotal;
            if (toPayMergingItemVo.isChineseHerbalMedicine()) {
                // Set before the empty-details check, so an herbal item still enables the
                // decoction lookup even when it has no rows to show.
                mIsShowBoilDrugLayout = true;
            }
            // Items without details still count toward the total but add no rows and do not raise
            // the count.
            if (!CollectionUtils.isNotEmpty(toPayMergingItemVo.detailsItems)) {
                continue;
            }
            if (!toPayMergingItemVo.isChineseHerbalMedicine()) {
                for (ToPayDetailItemVo toPayDetailItemVo : toPayMergingItemVo.detailsItems) {
                    itemNum++;
                    View view = getLayoutInflater().inflate(R.layout.pay_item_topay_detail, null);
                    TextView medicalInfoTv = view.findViewById(R.id.medical_info_tv);
                    TextView medicalSpecsTv = view.findViewById(R.id.medical_specs_tv);
                    TextView medicalPriceTv = view.findViewById(R.id.medical_price_tv);

                    medicalInfoTv.setText(toPayDetailItemVo.itemName);
                    medicalInfoTv.setTextColor(getResources().getColor(R.color.text_secondary));

                    medicalSpecsTv.setVisibility(View.VISIBLE);
                    medicalSpecsTv.setText(toPayDetailItemVo.specifications);

                    medicalPriceTv.setText(SpannableUtil.getRMBSpannable(toPayDetailItemVo.fee, 14, 14));


                    mDrugContentLayout.addView(view);
                }
            } else {
                itemNum++;
                View view = getLayoutInflater().inflate(R.layout.pay_item_topay_detail, null);
                TextView medicalInfoTv = view.findViewById(R.id.medical_info_tv);
                TextView medicalPriceTv = view.findViewById(R.id.medical_price_tv);

                String medicalName = "";
                for (ToPayDetailItemVo toPayDetailItemVo : toPayMergingItemVo.detailsItems) {
                    // Appends "name quantityunit " for each herb, so the text ends with a trailing
                    // space.
                    medicalName = medicalName + toPayDetailItemVo.itemName + " " + toPayDetailItemVo.itemNumber + toPayDetailItemVo.unit + " ";
                }
                medicalInfoTv.setText(medicalName);
                medicalInfoTv.setTextColor(getResources().getColor(R.color.text_secondary));

                medicalPriceTv.setText(SpannableUtil.getRMBSpannable(toPayMergingItemVo.mergingSubtotal, 14, 14));

                mDrugContentLayout.addView(view);
            }
        }
        setText(R.id.drug_num_tv, StringUtil.appendObj("共", itemNum, "件"));
        setText(R.id.drug_total_fee_tv, SpannableUtil.getRMBSpannable(totalFee, 14, 14));

        // Replaces any earlier total; decoction and extra costs are added on top only after this
        // runs.
        mTotalCost = totalFee;
        refreshTotalCost();

        if (mIsShowBoilDrugLayout) {
            getBoilDrugCost();
        }
    }

    /**
     * Asks the server for the decoction cost of the selected fee numbers at the user's hospital;
     * the request is bound to the activity lifecycle until DESTROY. On success the result is kept
     * for the later decoction dialog and the decoction row is shown. On error only a toast
     * appears, so mBoilDrugSelectIv stays null and checkLastStep skips the offer.
     */
    private void getBoilDrugCost() {
        HttpEnginer.newInstance()
                .addUrl("auth/diagnosisPayment/getMachiningChineseHerbalMedicineCost")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("outpatientType", 2)
                .addParam("feeNoList", getFeeNoList())
                .post(new HttpResultConverter<BoilDrugCostVo>() {
                })
                .compose(RxUtil.applySchedulers(this, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BoilDrugCostVo>() {
                    @Override
                    protected void onSuccess(BoilDrugCostVo boilDrugCostVo) {
                        mBoilDrugCostVo = boilDrugCostVo;
                        inflateBoilDrugLayout(boilDrugCostVo);
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showLong(e.getMessage());
                    }
                });
    }

    /**
     * Inflates the decoction row and ties its selector to the total: selecting adds the amount and
     * deselecting subtracts it. Example: a total of 100 with an amount of 20 becomes 120, then 100
     * again.
     */
    private void inflateBoilDrugLayout(BoilDrugCostVo boilDrugCostVo) {
        ViewStub boilDrugViewStub = findViewById(R.id.boil_drug_view_stub);
        boilDrugViewStub.inflate();
        setText(R.id.boil_drug_price_tv, StringUtil.appendStr("(", boilDrugCostVo.price, boilDrugCostVo.unit, ")"));
        TextView boilDrugCostTv = findViewById(R.id.boil_drug_cost_tv);
        boilDrugCostTv.setText(SpannableUtil.getRMBSpannable(boilDrugCostVo.amount, 16, 16));

        mBoilDrugSelectIv = findViewById(R.id.boil_drug_select_iv);
        mBoilDrugSelectIv.setOnSelectListener(isSelected -> {
            isNeedBoil = isSelected;
            mTotalCost = isSelected ? mTotalCost + boilDrugCostVo.amount : mTotalCost - boilDrugCostVo.amount;
            refreshTotalCost();
        });
    }
    /**
     * Wires the four click targets. Pay now under 物流配送 opens the delivery notice and waits in
     * onEvent for its confirmation. Under 自提 it goes through the flu survey check first. Pay at
     * hospital goes straight to validation with the confirmation dialog enabled.
     */
    private void setClick() {
        //配药方式
        RxUtil.setOnClickListener(mSendTypeTv, view -> new BottomPW(this)
                .setList(mTypeList)
                .setOnPwItemClickListener(position -> selectDrugSendStrategy(position))
                .create()
                .show());

        //配药单位
        RxUtil.setOnClickListener(mDispatchDrugUnitTv, view -> {
            // Send type 0 means no delivery mode is in effect, so the unit picker is not opened.
            if (mCurrentDrugSendType == 0) {
                ToastUtil.showLong("请先选择配药单位");
                return;
            } else {
                gotoSelectDrugProviderUnit();
            }
        });
        //立即支付
        RxUtil.setOnClickListener(mPayNowTv, view -> {
            if (deliveryMode.equals("物流配送")){
                Intent intent=new Intent(this, StandardDialogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "药品配送须知");
                bundle.putString("content", "1、特殊管理药品（毒、麻、精、放、结核、两非）、拆零药品、注射针剂不在配送范围内。" +
                        "\n2、药品封箱前药房会对发放药品拍照确认，无误无损坏并登记药品批号、效期及快递单号，备存留查。" +
                        "\n3、配送员在送达药品时会和下单人联系确认，下单人在收取药品时应当面确认药品品种、规格、数量、包装完好无误后并填写回执单，无特殊情况不得拒收。" +
                        "\n4、处方中有一种药品不可配送时，则整单均不能进行药品配送，“物流配送”选项自动设置为不可选。" +
                        "当日12：00前的处方将在当日寄出药品，12：00后的处方将在次日寄出。");
                bundle.putString("sure", "确定");
                bundle.putString("cancel", "取消支付");
                // Tags this dialog; onEvent resumes with PAY_IMMEDIATELY when the matching
                // confirmation title arrives.
                bundle.putString("eventDistinguish", "互联网物流配送药品需知");
                bundle.putBoolean("cancelable",false);
                bundle.putString("dialogType","标准对话框1");
                bundle.putInt("contentGravity",3);
                intent.putExtra("Bundle",bundle);
                this.startActivity(intent);
            }else {
                getQuestionnaire();
            }
        });

        RxUtil.setOnClickListener(mPayToHospTv, view -> {
            mIsSelectPayToHosp = true;
            checkDataToSubmitOrder(PAY_UNTIL_HOSP);
        });
    }

    /**
     * Checks the patient's flu survey status by ID card number, sending an empty string when
     * idcard is null. A failed parse or request shows a toast. If registering is not allowed, an
     * information dialog opens. If the survey is finished (canOver), submission goes ahead as
     * pay-now. Otherwise the survey screen opens, and onEvent resumes once its success title
     * arrives.
     */
    private void getQuestionnaire() {
        String idCardNo = mFamilyVo.idcard == null ? "" : mFamilyVo.idcard;
        showLoadingDialog("正在获取流感调查表，请耐心等待...");
        mCheckUserAndFeverSurveyTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("wxFeverSurvey/checkUserAndFeverSurvey")
                .addParameter("idCardNo", idCardNo)
                .onSuccess((tag, message, object) -> {
                    dismissLoadingDialog();
                    CheckLdbBean checkLdbBean = GsonTool.parseJsonToBean(message, CheckLdbBean.class);
                    if (checkLdbBean == null) {
                        ToastUtil.showShort("获取调查表失败");
                        return;
                    }
                    boolean canRegister = checkLdbBean.isCanRegister();
                    boolean canOver = checkLdbBean.isCanOver();
                    if (!canRegister) {
                        //不能挂号,提示前往门诊挂号
                        Intent intent=new Intent(this, StandardDialogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "友情提示");
                        bundle.putString("content", "无法填写流感调查表，请前往门诊挂号");
                        bundle.putString("sure", "确定");
                        bundle.putBoolean("cancelable",false);
                        bundle.putString("dialogType","标准对话框2");
                        intent.putExtra("Bundle",bundle);
                        this.startActivity(intent);

                    } else {
                        if (canOver) {
                            mIsSelectPayToHosp = false;
                            checkDataToSubmitOrder(PAY_IMMEDIATELY);
                        } else {//跳转去填写流感调查表
                            // The distinguish text marks this launch; the success title that
                            // onEvent handles begins with the same text.
                            ARouter.getInstance().build("/appoint/LdbActivity")
                                    .withString("distinguish", "门诊费用到院支付前打开流调表")
                                    .navigation();
                        }
                    }

                })
                .onFail((errorCode, message) -> {
                    // On failure the loading dialog is closed and a message is shown.
                    dismissLoadingDialog();
                    ToastUtil.showShort("获取调查表失败");

                })
                .postObject(this);

    }

    /**
     * 选择配药单位
     */
    private void gotoSelectDrugProviderUnit() {
        // The unit picker opens only after location permission is granted, and it receives the
        // current send type and the selected items.
        PermissionUtil.location(new RxPermissions(this), new PermissionUtil.PermissionGrantedCallback() {
            @Override
            public void onPermissionGranted() {
                ARouter.getInstance().build("/pay/SelectDispatchDrugUnitActivity")
                        .withInt("drugSendType", mCurrentDrugSendType)
                        .withParcelableArrayList("toPayMergingItemList", mSelectedToPayItemList)
                        .navigation();
            }
        });
    }

    /**
     * Switching mode resets the unit choice: the unit row shows again with empty text and any
     * store card is hidden, so checkDataToSubmitOrder will ask for a new unit. The previous
     * strategy's layout is hidden. The strategy for this position is created once, cached and
     * shown, and its send type becomes current. Only positions 0 and 1 create a strategy.
     */
    private void selectDrugSendStrategy(int position) {
        mDispatchDrugUnitLayout.setVisibility(View.VISIBLE);
        mDispatchDrugUnitTv.setText("");
        mDispatchDrugUnitTv.setHint("请选择配药单位");
        if (mDrugProviderDetailViewStub != null) {
            mDrugProviderDetailViewStub.setVisibility(View.GONE);
        }
        refreshTotalCost();
        mSendTypeTv.setText(mTypeList.get(position));
        if(position==0){
            deliveryMode="自提";
        }else {
            deliveryMode="物流配送";
        }
        if (mCurrentDrugSendStrategy != null) {
            mCurrentDrugSendStrategy.hideLayout();
        }
        if (mDrugSendStrategyArray.get(position) == null) {
            if (position == 0) {
                DrugSendBySelfStartegy drugSendBySelfStartegy = new DrugSendBySelfStartegy(this);
                mDrugSendStrategyArray.put(position, drugSendBySelfStartegy);
            } else if (position == 1) {
                DrugSendByExpressStartegy drugSendByExpressStartegy = new DrugSendByExpressStartegy(this, mSelectedToPayItemList);
                mDrugSendStrategyArray.put(position, drugSendByExpressStartegy);
            }
        }
        // The pay-at-hospital button is hidden each time a mode is selected.
        mPayToHospTv.setVisibility(View.GONE);
        mCurrentDrugSendStrategy = mDrugSendStrategyArray.get(position);
        mCurrentDrugSendStrategy.showLayout();
        mCurrentDrugSendType = mCurrentDrugSendStrategy.getSendType();
    }

    private void refreshTotalCost() {
        mTotalCostTv.setText(SpannableUtil.getRMBSpannable(mTotalCost, 18, 18));
    }

    /**
     * Handles two actions. drugProviderInfoEvent stores the picked store; for send type 2 it
     * replaces the unit row with the detail card, and for type 1 it shows the store name.
     * cloudPayExtraCost swaps the old extra cost out of the total for the new one.
     */
    @Override
    public void onEventBus(Event event) {
        if ("drugProviderInfoEvent".equals(event.action)) {
            mDrugProviderStoreInfoVo = (DrugProviderInfoVo.StoreInfoVo) event.data;
            if (mCurrentDrugSendType == 2) {
                mDispatchDrugUnitLayout.setVisibility(View.GONE);
                handleDispatchDrugUnitDetailLayout(mDrugProviderStoreInfoVo);
            } else if (mCurrentDrugSendType == 1) {
                mDispatchDrugUnitTv.setText(mDrugProviderStoreInfoVo.storeName);
            }
        } else if ("cloudPayExtraCost".equals(event.action)) {
            // Example: a total of 110 that includes an extra 10, then a new extra of 8: 110 minus
            // 10 is 100, plus 8 gives 108.
            mTotalCost -= mExtraCost;
            mExtraCost = (Double) event.data;
            mTotalCost += mExtraCost;
            refreshTotalCost();
        }
    }

    /**
     * 处理配药单位详情布局
     */
    private void handleDispatchDrugUnitDetailLayout(DrugProviderInfoVo.StoreInfoVo storeInfoVo) {
        // The stub is inflated only once. After inflation, setVisibility on a ViewStub applies to
        // the inflated view, so later calls can show or hide the card.
        if (mDrugProviderDetailViewStub == null) {
            mDrugProviderDetailViewStub = findViewById(R.id.drug_provider_detail_view_stub);
            mDrugProviderDetailViewStub.inflate();
        }
        mDrugProviderDetailViewStub.setVisibility(View.VISIBLE);
        setText(R.id.drug_provider_name_tv, storeInfoVo.storeName);
        setText(R.id.drug_provider_distance_tv, storeInfoVo.distance);
        setText(R.id.drug_provider_address_tv, storeInfoVo.address);
        setText(R.id.drug_provider_phone_tv, storeInfoVo.phone);

        // Tapping the card reopens the unit picker so the store can be changed.
        RxUtil.setOnClickListener(findViewById(R.id.drug_provider_detail_layout), view -> gotoSelectDrugProviderUnit());
    }

    /**
     * Checks the delivery data in order, showing a toast and stopping at the first gap. When the
     * checks pass and the strategy reports its data complete, the pay-at-hospital path asks for
     * confirmation before checkLastStep, and pay-now goes there directly.
     */
    private void checkDataToSubmitOrder(@PayWay int payWay) {
        //配药方式
        if (mCurrentDrugSendType == 0) {
            ToastUtil.showLong("请先选择配药方式");
            return;
        } else if (mCurrentDrugSendType == 1
                && TextUtils.isEmpty(mDispatchDrugUnitTv.getText())) {
            ToastUtil.showLong("请选择配药单位");
            return;
        } else if (mCurrentDrugSendType == 2 &&
                mDispatchDrugUnitLayout.getVisibility() == View.VISIBLE) {
            ToastUtil.showLong("请选择配药单位");
            return;
        } else if (mCurrentDrugSendStrategy.isDataCompleted()) {
            if (mIsSelectPayToHosp) {
                new CustomDialog.Builder(this)
                        .setTitle("确定选择到院支付吗？")
                        .setContent("选择到院支付后，请携带就诊卡到医院窗口或自助机进行缴费，缴费完成后到药房取药.")
                        .setConfirmTextColor(getResources().getColor(R.color.main))
                        .setPositiveButton("确定", (dialog, which) -> {
                            dialog.dismiss();
                            checkLastStep(payWay);
                        })
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .show();
            } else {
                checkLastStep(payWay);
            }
        }
    }

    private void checkLastStep(@PayWay int payWay) {
        // The decoction offer appears only if the decoction row was inflated and is not ticked;
        // otherwise the order is submitted at once.
        if (mIsShowBoilDrugLayout && mBoilDrugSelectIv != null && !mBoilDrugSelectIv.isSelected()) {
            new BoilDrugDialog.Builder(mContext)
                    .setBoilDrugCostVo(mBoilDrugCostVo)
                    .setOnConfirmClickListener(isSelect -> {
                        mBoilDrugSelectIv.setSelected(isSelect);
                        isNeedBoil = isSelect;
                        // Only a yes adds the cost; the row was unticked before, so the amount was
                        // not yet in the total.
                        if (isNeedBoil) {
                            mTotalCost += mBoilDrugCostVo.amount;
                            refreshTotalCost();
                        }
                        submitOrder(payWay);
                    })
                    .create()
                    .show();
        } else {
            submitOrder(payWay);
        }
    }

    /**
     * Posts saveOrder with the store, decoction flag, send type, pay way and fee numbers. Send
     * type 1 also adds the receiver address, extra cost and delivery mode code from the strategy.
     * A loading dialog covers the request. A non-null result posts
     * cloudPaySubmitOrderSucceedEvent, opens the success screen or the online payment screen
     * according to the pay way, and finishes this activity. A null result shows a failure toast.
     */
    private void submitOrder(@PayWay int payWay) {
        HttpEnginer httpEnginer = HttpEnginer.newInstance()
                .addUrl("auth/diagnosisPayment/saveOrder")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("boilFlag", isNeedBoil ? 1 : 0)
                .addParam("takeWay", mCurrentDrugSendType)
                .addParam("payWay", payWay)
                .addParam("storeType", mDrugProviderStoreInfoVo.storeType)
                .addParam("storeCode", mDrugProviderStoreInfoVo.storeCode)
                .addParam("storeName", mDrugProviderStoreInfoVo.storeName)
                .addParam("storePhone", mDrugProviderStoreInfoVo.phone)
                .addParam("storeAddress", mDrugProviderStoreInfoVo.address)
                .addParam("storeLongitude", mDrugProviderStoreInfoVo.position.longitude)
                .addParam("storeLatitude", mDrugProviderStoreInfoVo.position.latitude)
                .addParam("source", 3)
                .addParam("freightCollect", mExtraCost > 0 ? 0 : 1)
                .addParam("feeNoList", getFeeNoList());
        if (mCurrentDrugSendType == 1) {
            AddressVo addressVo = mCurrentDrugSendStrategy.getExtraDataVo().receiverAddressVo;
            httpEnginer.addParam("reciverProvince", addressVo.provinceId)
                    .addParam("reciverCity", addressVo.cityId)
                    .addParam("reciverDistrict", addressVo.countyId)
                    .addParam("reciverStreet", "")
                    .addParam("address", addressVo.detailedAddress)
                    .addParam("expressCost", String.valueOf(mExtraCost))
                    .addParam("reciverName", addressVo.consigneeName)
                    .addParam("reciverPhone", addressVo.consigneePhone)
                    .addParam("deliveryModeCode", mCurrentDrugSendStrategy.getExtraDataVo().deliveryModeCode);
        }
        httpEnginer.post(new HttpResultConverter<OrderSubmitVo>() {
                })
                .compose(RxUtil.applySchedulers(this, ActivityEvent.DESTROY))
                .doOnSubscribe(disposable -> showLoadingDialog("订单提交中..."))
                .doFinally(() -> dismissLoadingDialog())
                .subscribe(new BaseObserver<OrderSubmitVo>() {
                    @Override
                    protected void onSuccess(OrderSubmitVo orderSubmitVo) {
                        if (orderSubmitVo != null) {
                            EventBus.getDefault().post(new Event<>("cloudPaySubmitOrderSucceedEvent"));
                            if (payWay == PAY_UNTIL_HOSP) {
                                ARouter.getInstance().build("/pay/CloudPaySucceedActivity")
                                        .withInt("drugPaySucceedWay", 2)
                                        .withParcelable("orderSubmitVo", orderSubmitVo)
                                        .navigation();
                            } else if (payWay == PAY_IMMEDIATELY) {
                                // Uses the receiver address text when that view exists, otherwise
                                // the store address. If reading the first one throws, it falls
                                // back to the store address.
                                String address = "";
                                try {
                                    address = findViewById(R.id.receiver_address_tv) == null ? ((TextView) findViewById(R.id.drug_provider_address_tv)).getText().toString().trim()
                                            : ((TextView) findViewById(R.id.receiver_address_tv)).getText().toString().trim();
                                }catch (Exception ex){
                                    address = ((TextView) findViewById(R.id.drug_provider_address_tv)).getText().toString().trim();
                                }
                                ARouter.getInstance().build("/pay/PayOnLineActivity")
                                        .withBoolean("isCloud", true)
                                        .withParcelable("familyVo", mFamilyVo)//就诊人信息
                                        .withString("boilSign", isNeedBoil ? "1" : "0")//煎药标识
                                        .withInt("sendType", mCurrentDrugSendType)//取药方式/配送方式
                                        .withDouble("totalFee", mTotalCost)
                                        .withString("address", address)//推荐医院/配送地址
                                        //零售药店的类型
                                        .withInt("storeType", mDrugProviderStoreInfoVo.storeType)
                                        //医保信息
                                        .withString("insutype", insutype)
                                        .withString("opsp_dise_name", opsp_dise_name)
                                        .withString("opsp_dise_code", opsp_dise_code)
                                        .withString("patientType", patientType)
                                        .withParcelable("orderSubmitVo", orderSubmitVo)
                                        .withParcelable("addressVo", mCurrentDrugSendStrategy.getExtraDataVo().receiverAddressVo)
                                        .withParcelableArrayList("selectedToPayItemList", mSelectedToPayItemList)
                                        .navigation();
                            }
                            // Finishes only after a successful submission, so a failure leaves the
                            // user on this screen to retry.
                            finish();
                        } else {
                            ToastUtil.showLong("订单提交失败");
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showLong(e.getMessage());
                    }
                });
    }

    /**
     * Collects feeNo from each selected item in list order; a null or empty selection gives an
     * empty list.
     */
    private List<String> getFeeNoList() {
        List<String> feeNoList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(mSelectedToPayItemList)) {
            for (ToPayMergingItemVo toPayMergingItemVo : mSelectedToPayItemList) {
                feeNoList.add(toPayMergingItemVo.feeNo);
            }
        }
        return feeNoList;
    }

    /**
     * Resumes pay-now submission when either the survey success title or the delivery notice
     * confirmation title arrives. A null title is treated as empty and matches neither.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseSendReceiveBean event) {
        String eventType = event.getDistinguishTitle() == null ? "" : event.getDistinguishTitle();
        if (eventType.equals("门诊费用到院支付前打开流调表流感调查表成功")) {
            mIsSelectPayToHosp = false;
            checkDataToSubmitOrder(PAY_IMMEDIATELY);
        }else if (eventType.equals("互联网物流配送药品需知对话框点击确定按扭")) {
            mIsSelectPayToHosp = false;
            checkDataToSubmitOrder(PAY_IMMEDIATELY);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
