/*
 * Shows the selected patient's discharge settlement and leads on to payment, the cost detail
 * screen, the patient picker and indoor navigation. On creation it restores the cached patient,
 * then refreshUI fills the header and initData posts the patient's card type and number to fetch
 * the settlement. setData copies the result into the views, into inhospitalFamilyVo and into
 * mAmount. The pay and detail click handlers read that shared state, so they act only after a
 * successful fetch. A ChangeFamilyEvent swaps the patient and repeats the fetch, while a separate
 * guide query decides whether the tappable guide line is visible.
 */
package com.dallavan.dischargesettlement.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.helper.GuideHelper;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.GuideVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.dischargesettlement.R;
import com.dallavan.dischargesettlement.model.CyjsInfoVo;
import com.dallavan.dischargesettlement.model.InhospitalFamilyVo;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.zhenqu.ZhenquConstant;
import com.dallavan.zhenqu.helper.ZhenQuHelper;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.demo.mytooldemo.allbase.tool.SPTool;

@Route(path = "/cyjs/DischargeSettlementHomeActivity")
public class DischargeSettlementHomeActivity extends BaseActivity {
    /**
     * Patient whose settlement is shown; set from the cache on create and replaced by each
     * ChangeFamilyEvent.
     */
    private FamilyVo mFamilyVo;
    /**
     * Request context handed to the detail screen; its inHospitalRecordNumber is null until a
     * fetch succeeds, which gates the detail click.
     */
    private InhospitalFamilyVo inhospitalFamilyVo;
    /**
     * Pending amount from the last successful fetch, reset to 0 when each fetch starts; 0 makes
     * the pay button show a toast instead of navigating.
     */
    private double mAmount;
    /**
     * Result of the guide query, read when the guide text is tapped; null until the callback
     * delivers one.
     */
    private GuideVo mGuideVo;
    private TextView mGuideTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cyjs_activity_home);
        initView();
    }

    protected void initView() {
        initToolbar("出院结算");
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.root_layout), R.color.main);

        mGuideTv = findViewById(R.id.guide_tv);
        // Created once and overwritten by each fetch, so the detail screen gets the data of the
        // most recent query.
        inhospitalFamilyVo = new InhospitalFamilyVo();
        setClick();
        // getCachedFamilyVo never returns null, so refreshUI and the settlement fetch run on every
        // creation, with an empty FamilyVo when nothing is cached.
        mFamilyVo = getCachedFamilyVo();
        if (mFamilyVo != null) {
            refreshUI();
        }
        // Guide visibility is decided asynchronously; the span below is installed anyway and
        // checks mGuideVo only at tap time.
        queryGuideInfo();
        setSpannableString(this, mGuideTv);
    }

    private void queryGuideInfo() {
        GuideHelper helper = new GuideHelper(this, false);
        // The callback parameter shadows the field, hence the explicit this; the guide line is
        // shown only when a result arrived and its showGuide() is true.
        helper.setOnQueryGuideCallback(mGuideVo -> {
            this.mGuideVo = mGuideVo;
            mGuideTv.setVisibility(this.mGuideVo != null && this.mGuideVo.showGuide() ? View.VISIBLE : View.GONE);
        });
        helper.queryNavigationSetting("043000", ZhenquConstant.GUIDE_CODE_PAY);
    }

    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.change_family_layout), v -> {
            // 点击切换就诊人
            jumpToChangeFamilyActivity();
        });
        RxUtil.setOnClickListener(findViewById(R.id.pay_tv), v -> {
            // 去缴费结算
            if (mAmount == 0) {
                ToastUtil.showLong("无需支付");
                return;
            }
            // Only identifiers are passed; the pay screen queries the amount itself from the
            // record number.
            ARouter.getInstance().build("/cyjs/DischargeSettlementPayActivity")
                    .withString("patientCode", mFamilyVo.patientcode)
                    .withString("inHospitalRecordNumber", inhospitalFamilyVo.inHospitalRecordNumber)
                    .navigation();
        });
        RxUtil.setOnClickListener(findViewById(R.id.cyjs_cost_ll), v -> {
            //缴费详情
            if (inhospitalFamilyVo.inHospitalRecordNumber != null) {
                ARouter.getInstance().build("/cyjs/DischargeSettlementDetailActivity")
                        .withParcelable("inhospitalFamilyVo", inhospitalFamilyVo)
                        .navigation();
            }
        });
    }

    @Override
    public void onEventBus(Event event) {
        // Only the patient-change action is handled; its payload must be a FamilyVo or the cast
        // throws ClassCastException.
        if ("ChangeFamilyEvent".equals(event.action)) {
            mFamilyVo = (FamilyVo) event.data;
            refreshUI();
        }
    }

    private void refreshUI() {
        // The header is filled before the fetch, so name, age and sex show even if the fetch
        // fails.
        setVisible(R.id.info_layout, true);
        setText(R.id.name_tv, mFamilyVo.realname);
        setText(R.id.age_tv, mFamilyVo.getAge());
        setText(R.id.sex_tv, mFamilyVo.getSex());
        initData();
    }

    private void initData() {
        // Card type and number are stored before the request so the detail screen receives the
        // same identity that was queried.
        inhospitalFamilyVo.patientIdentityCardType = mFamilyVo.cardtype;
        inhospitalFamilyVo.patientIdentityCardNumber = mFamilyVo.idcard;
        // Cleared so a previous patient's record number cannot be used while this fetch runs or
        // after it fails.
        inhospitalFamilyVo.inHospitalRecordNumber = null;
        HttpEnginer.newInstance()
                .addUrl("auth/hospitalization/getDischargeSettlementInfo")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("queryType", 2)
                .addParam("patientIdentityCardType", mFamilyVo.cardtype)
                .addParam("patientIdentityCardNumber", mFamilyVo.idcard)
                .postAsync(new HttpResultConverter<CyjsInfoVo>() {
                }).doOnSubscribe(disposable -> {
            // Runs on subscription, before the request: shows the loader and zeroes the amount so
            // the pay button cannot use a previous patient's total.
            mLoadViewHelper.showLoading();
            mAmount = 0;
        }).subscribe(new BaseObserver<CyjsInfoVo>() {
            @Override
            protected void onSuccess(CyjsInfoVo cyjsInfoVo) {
                mLoadViewHelper.restore();
                // A null body counts as no settlement record and shows the empty layout rather
                // than an error.
                if (cyjsInfoVo != null) {
                    setData(cyjsInfoVo);
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onError(ApiException e) {
                setVisible(R.id.card_type_tv, false);
                ToastUtil.showLong(e.getMessage());
                // The retry view reruns the whole fetch with the current mFamilyVo.
                mLoadViewHelper.showError(view -> initData());
            }
        });
    }

    public void jumpToChangeFamilyActivity() {
        ARouter.getInstance().build("/family/ChangeFamilyActivity")
                .withBoolean("isNeedToSelectCard", false)
                .navigation();
    }

    /**
     * Reads the JSON saved under the SelectedFamilyVo key and parses it; an empty or unparsable
     * value is logged and replaced by a blank FamilyVo, so callers always get an object.
     */
    public FamilyVo getCachedFamilyVo() {
        String selectedFamilyVoJson = SPTool.getInstance().getString("SelectedFamilyVo", "");
        if (selectedFamilyVoJson != null && !selectedFamilyVoJson.isEmpty()) {
            FamilyVo familyVo = GsonTool.parseJsonToBean(selectedFamilyVoJson, FamilyVo.class);
            if (familyVo == null) {
                LogTool.i("DischargeSettlementHomeActivity中getCachedFamilyVo方法familyVo空了");
                familyVo = new FamilyVo();
            }
            return familyVo;
        } else {
            LogTool.i("DischargeSettlementHomeActivity中getCachedFamilyVo方法selectedFamilyVoJson空了");
            return new FamilyVo();
        }
    }

    private void showEmpty() {
        setVisible(R.id.card_type_tv, false);
        setVisible(R.id.null_data_layout, true);
    }

    /**
     * Stores the record number first so the detail screen becomes reachable, then swaps the empty
     * layout for the data views.
     */
    private void setData(CyjsInfoVo cyjsInfoVo) {
        inhospitalFamilyVo.inHospitalRecordNumber = cyjsInfoVo.inHospitalRecordNumber;
        setVisible(R.id.null_data_layout, false);
        setVisible(R.id.card_type_tv, true);
        // For costType "01" the pay area appears only when isNeedOwnCost() is true and
        // back_fee_tip is shown; any other cost type hides payment and shows
        // medical_insurance_tips.
        if ("01".equals(cyjsInfoVo.costType)) {
            setVisible(R.id.pay_layout, cyjsInfoVo.isNeedOwnCost());
            setText(R.id.tips_tv, getString(R.string.back_fee_tip));
        } else {
            setVisible(R.id.pay_layout, false);
            setText(R.id.tips_tv, getString(R.string.medical_insurance_tips));
        }
        setText(R.id.card_type_tv, cyjsInfoVo.getCostType());
        setText(R.id.zyhm_tv, cyjsInfoVo.inHospitalRecordNumber);
        setText(R.id.department_tv, cyjsInfoVo.departmentName);
        setText(R.id.ward_number_tv, cyjsInfoVo.getWardNumber());
        setText(R.id.hospital_date_tv, cyjsInfoVo.getHospitalDate());
        setHtmlText(R.id.hospital_days_tv, cyjsInfoVo.getHospitalDays());
        setText(R.id.hospitalized_diagnosis_tv, cyjsInfoVo.hospitalizedDiagnosis);
        setText(R.id.leavehospital_diagnosis_tv, cyjsInfoVo.leaveHospitalDiagnosis);
        setText(R.id.total_cost_tv, cyjsInfoVo.getTotalCost());
        setText(R.id.medical_expenses_cost_tv, cyjsInfoVo.getMedicalExpensesCost());
        setText(R.id.deposit_cost_tv, cyjsInfoVo.getDepositCost());
        // The same isNeedOwnCost() flag picks both the title and the figure: amount due when the
        // patient owes, refund amount otherwise.
        setText(R.id.give_or_back_title_tv, cyjsInfoVo.isNeedOwnCost() ? "待缴金额" : "待退金额");
        setText(R.id.give_or_back_cost_tv, cyjsInfoVo.isNeedOwnCost() ?
                cyjsInfoVo.getPaymentPendingCost() : cyjsInfoVo.getBackCost());
        setText(R.id.pay_cost_tv, cyjsInfoVo.getPaymentPendingCost());
        // The raw number, not the formatted text, so the pay check compares exactly against 0; a
        // pending cost of 0.0 means the button only shows a toast.
        mAmount = cyjsInfoVo.paymentPendingCost;
    }

    /**
     * Makes the six characters 窗口/自助机 (indices 15 up to but excluding 21 of the fixed text)
     * tappable to open indoor navigation built from mGuideVo.
     */
    private void setSpannableString(Context context, TextView tvUri) {
        String text = "当前医院支持线下支付,可在医院窗口/自助机进行缴费结算";
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
        ssBuilder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                ((TextView) view).setHighlightColor(context.getResources().getColor(R.color.transparent));
                if (mGuideVo != null) {
                    // The navigation query string is built from the guide result at tap time.
                    ZhenQuHelper.initWithFrame(DischargeSettlementHomeActivity.this.mContext,
                            "https://nav.mobile.altetor.com/navigation_HCPort/index.html?" + mGuideVo.getUrlParams(null));
                } else {
                    ToastUtil.showLong("未查询到导航信息，无法导航");
                }
            }

        }, 15, 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // A second span over the same range draws it in holo_blue_dark with the underline turned
        // off.
        ssBuilder.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(context.getResources().getColor(android.R.color.holo_blue_dark));
                ds.setUnderlineText(false);
            }

        }, 15, 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        tvUri.setText(ssBuilder);
        // Without LinkMovementMethod the TextView would not dispatch taps to the ClickableSpan.
        tvUri.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
