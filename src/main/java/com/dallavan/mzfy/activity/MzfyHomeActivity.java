/*
 * Shows the selected family member's outpatient expense records as a list and reloads it whenever
 * the member changes. onCreate builds the toolbar and, once a member is present, refreshUI
 * inflates the list area a single time, creates the adapter and posts the expense query. The
 * query's JSON reply replaces mList and drives the loading, empty or error state. A separate guide
 * query stores a GuideVo that each row's status label needs before a tap on it opens a guide page.
 * Row taps route to the detail screen with the record's patient, invoice and hospital codes.
 */
package com.dallavan.mzfy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.BaseChangeFamilyActivity;
import com.dallavan.common.helper.GuideHelper;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.GuideVo;
import com.dallavan.common.model.HisCardVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.mzfy.R;
import com.dallavan.mzfy.model.MzfyVo;
import com.dallavan.zhenqu.ZhenquConstant;
import com.dallavan.zhenqu.helper.ZhenQuHelper;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/mzfy/MzfyHomeActivity")
public class MzfyHomeActivity extends BaseChangeFamilyActivity {
    private TextView mNameTv;
    private RecyclerView mRecyclerView;
    private ViewStub mViewStub;
    private GuideVo mGuideVo;
    private NetworkTask mNetworkTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mzfy_activity_home);
        initView();
        setClick();
        // mFamilyVo comes from the base class; with no member selected, nothing is inflated or
        // queried until onChangeFamilySuccess runs.
        if (mFamilyVo != null) {
            // refreshUI runs first because it creates mAdapter, which the guide callback notifies.
            refreshUI();
            queryGuideInfo();
        }
    }

    private void queryGuideInfo() {
        GuideHelper helper = new GuideHelper(this);
        // Rows read mGuideVo only when the status label is tapped, so taps do nothing until this
        // callback has stored it; the notify rebinds the visible rows.
        helper.setOnQueryGuideCallback(guideVo->{
            this.mGuideVo = guideVo;
            mAdapter.notifyDataSetChanged();
        });
        helper.queryNavigationSetting("007000", ZhenquConstant.GUIDE_CODE_INVOICE);
    }

    private void initView() {
        ToolbarUtil.setImmerse(this);
        initToolbar(getString(R.string.mzfy));
        ToolbarUtil.setNavigationIcon(mToolbar, R.drawable.base_back_white);
        ToolbarUtil.setToolbarPadding(this, mToolbar);
        mNameTv = findViewById(R.id.name_tv);
    }

    private void initViewStub() {
        // Guards the inflation so it happens once, since a ViewStub can be inflated only one time
        // and later member changes reach here again through refreshUI.
        if (mViewStub != null) return;
        mViewStub = findViewById(R.id.view_stub);
        mViewStub.inflate();
        // mLoadViewHelper is the inherited field queryMzCost uses to switch between loading,
        // empty, error and content states, so it must be set before the first query.
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.load_layout), R.color.main);
        initAdapter();
    }

    private List<MzfyVo> mList = new ArrayList<>();
    private CommonAdapter<MzfyVo> mAdapter;

    private void initAdapter() {
        mAdapter = new CommonAdapter<MzfyVo>(mContext, R.layout.mzfy_item_cost_list, mList) {
            @Override
            protected void convert(ViewHolder holder, MzfyVo item, int position) {
                // The divider is hidden only on the last row, the status label shows only for
                // records with unprinted invoices, and the guide icon is always hidden.
                holder
                        .setText(R.id.date_tv, item.getDate())
                        .setText(R.id.hospital_tv, TextUtils.isEmpty(item.hospitalName) ? "" : item.hospitalName)
                        .setVisible(R.id.divider_view, position != mList.size() - 1)
                        .setVisible(R.id.status_tv, item.isUnPrintInvoice())
                        .setVisible(R.id.type_tv, !TextUtils.isEmpty(item.outpatientTypeText))
                        .setText(R.id.type_tv, item.outpatientTypeText)
                        .setVisible(R.id.guide_iv, false)
                        .setText(R.id.department_tv, item.departmentName);

                TextView amountTv = holder.getView(R.id.amount_tv);
                try {
                    // costAmount is a string, e.g. "12.50" is parsed to 12.5. A null or
                    // non-numeric value throws, is logged and clears the amount, so the rest of
                    // the row still binds.
                    amountTv.setText(SpannableUtil.getRMBSpannable(Double.parseDouble(item.costAmount), 13, 16));
                } catch (Exception e) {
                    amountTv.setText("");
                    LogUtil.e("TAG", e.getMessage());
                }

                // Tapping the whole row opens the detail route for this record, with isCloud fixed
                // to false.
                RxUtil.setOnClickListener(holder.getConvertView(), v -> ARouter.getInstance().build("/mzfy/MzfyDetailActivity")
                        .withString("patientCode", item.patientCode)
                        .withString("invoiceNumber", item.invoiceNumber)
                        .withString("hospitalCode", item.hospitalCode)
                        .withBoolean("isCloud",false)
                        .navigation());

                RxUtil.setOnClickListener(holder.getView(R.id.status_tv), v -> {
                    // Until the guide query has returned, tapping the status label does nothing.
                    if(mGuideVo==null) return;
                    ZhenQuHelper.initWithFrame(mContext, "https://nav.mobile.altetor.com/navigation_HCPort/index.html?"+mGuideVo.getUrlParams(item.departmentName));
                });
            }
        };
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.change_family_layout), v -> jumpToChangeFamilyActivity());
    }

    private void queryMzCost() {
        mLoadViewHelper.showLoading("门诊费用查询中...");
        // The task is created lazily and reused by every later query, including retries.
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        String medicalCardNumberStr = "";
        String medicalCardTypeStr = "";
        if (mFamilyVo != null) {
            List<HisCardVo> hisCardVoList = mFamilyVo.getHisBusCardList();
            // Only the first HIS card is used; with no cards, both card values stay empty strings.
            if (hisCardVoList != null && hisCardVoList.size() > 0) {
                HisCardVo hisCardVo = hisCardVoList.get(0);
                medicalCardNumberStr = hisCardVo.patientMedicalCardNumber == null ? "" : hisCardVo.patientMedicalCardNumber;
                // A card type of 0 is sent as an empty string and any other value as its decimal
                // text, e.g. 3 becomes "3".
                medicalCardTypeStr = hisCardVo.patientMedicalCardType == 0 ? "" : hisCardVo.patientMedicalCardType + "";
            }
        }

        // Callers reach this only through refreshUI, which has already read mFamilyVo.
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/outpatient/listOutpatientExpenses")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("patientCode", mFamilyVo.patientcode)
                .addParameter("patientIdentityCardType", mFamilyVo.cardtype)
                .addParameter("patientIdentityCardNumber", mFamilyVo.idcard)
                .addParameter("patientMedicalCardType", medicalCardTypeStr)
                .addParameter("patientMedicalCardNumber", medicalCardNumberStr)
                .onSuccess((code, body, msg) -> {
                    // Only a non-empty reply replaces mList, and the list scrolls back to the top
                    // so a new member's records start from the first row.
                    List<MzfyVo> voList = JSON.parseArray(body, MzfyVo.class);
                    if (voList != null && voList.size() > 0) {
                        mList.clear();
                        mList.addAll(voList);
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.scrollToPosition(0);
                        mLoadViewHelper.restore();
                    } else {
                        // A null or empty parse leaves mList as it was and shows the empty state.
                        mLoadViewHelper.showEmpty();
                    }
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    // The retry action reruns the whole query, rebuilding the card values from the
                    // current member.
                    mLoadViewHelper.showError(v -> {
                        queryMzCost();
                    });
                })
                .post(this);
    }

    @Override
    protected void onChangeFamilySuccess(FamilyVo familyVo) {
        // Reads the inherited mFamilyVo rather than the argument; refreshUI reuses the already
        // inflated list and queries again.
        refreshUI();
        // The guide request takes only fixed codes, so it is fetched again only if no GuideVo has
        // been stored yet.
        if (mGuideVo == null) {
            queryGuideInfo();
        }
    }

    private void refreshUI() {
        mNameTv.setText(mFamilyVo.realname);
        initViewStub();
        queryMzCost();
    }
}
