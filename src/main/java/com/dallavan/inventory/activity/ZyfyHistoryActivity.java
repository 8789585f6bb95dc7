/*
 * Lists a family member's past inpatient stays with the date, hospital title, department and total
 * fee, and opens a detail page for a stay on tap. The base list activity drives loading through
 * loadData and displays results through showContent, showEmpty and showError. onInterceptFirstLoad
 * returns true, and onChangeFamilySucceed stores mFamilyVo before calling fetchData. loadData and
 * the row clicks both read that mFamilyVo. loadData posts the request and keeps only records whose
 * status is 2.
 */
package com.dallavan.inventory.activity;

import android.text.Spannable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseRvActivity;
import com.dallavan.common.callback.ChangeFamilyCallback;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.common.view.ChangeFamilyLayout;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.inventory.R;
import com.dallavan.inventory.model.ZyfyHistoryCostVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 住院费用历史费用列表页面
 */
@Route(path = "/zyfy/ZyfyHistoryActivity")
public class ZyfyHistoryActivity extends BaseRvActivity<ZyfyHistoryCostVo> implements ChangeFamilyCallback {
    private ChangeFamilyLayout mChangeFamilyLayout;
    /**
     * Assigned only in onChangeFamilySucceed; loadData and each row's click read its card type and
     * number.
     */
    private FamilyVo mFamilyVo;


    @Override
    protected int getLayoutId() {
        return R.layout.zyfy_activity_history;
    }

    @Override
    protected void initView() {
        ToolbarUtil.setImmerse(this);
        initToolbar(getString(R.string.zyfy));
        ToolbarUtil.setNavigationIcon(mToolbar, R.drawable.base_back_white);
        ToolbarUtil.setToolbarPadding(this, mToolbar);

        mChangeFamilyLayout = findViewById(R.id.change_family_layout);
        // Registering this activity as the callback is what routes a member choice to
        // onChangeFamilySucceed.
        mChangeFamilyLayout.setChangeFamilyCallback(this);
    }

    @Override
    protected MultiItemTypeAdapter<ZyfyHistoryCostVo> getAdapter(List<ZyfyHistoryCostVo> list) {
        return new CommonAdapter<ZyfyHistoryCostVo>(mContext, R.layout.zyfy_item_history_list, list) {
            @Override
            protected void convert(ViewHolder holder, ZyfyHistoryCostVo pojo, int position) {
                // The spannable is set directly so the size styling from getRMBSpannable is kept.
                Spannable rmbSpannable = SpannableUtil.getRMBSpannable(pojo.totalFee, 13, 16);
                // The hospital column shows the logged-in user's title rather than a field of the
                // record, and the divider is hidden on the last row of mList. A tap passes the
                // member's card type and number, plus the record's inDate as costDate, to the
                // detail route.
                holder.setText(R.id.date_tv, pojo.inDate)
                        .setText(R.id.hospital_tv, LocalData.getLoginUser().title)
                        .setVisible(R.id.divider_view, position != ZyfyHistoryActivity.this.mList.size() - 1)
                        .setText(R.id.department_tv, pojo.departmentName)
                        .setText(R.id.amount_tv, rmbSpannable);

                // 跳转详情
                holder.getConvertView().setOnClickListener(v ->
                        ARouter.getInstance().build("/zyfy/ZyfyHistoryDetailActivity")
                                .withString("patientIdentityCardType", mFamilyVo.cardtype)
                                .withString("patientIdentityCardNumber", mFamilyVo.idcard)
                                .withString("costDate", pojo.inDate)
                                .navigation());
            }
        };
    }

    @Override
    protected void loadData() {
        // Sends queryType 2 and the logged-in user's hospital code with the member's card type and
        // number; the converter turns the result into a list of records.
        HttpEnginer.newInstance().addUrl("auth/hospitalization/listHospitalizationRecord")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("queryType", 2)
                .addParam("patientIdentityCardType", mFamilyVo.cardtype)
                .addParam("patientIdentityCardNumber", mFamilyVo.idcard)
                .postAsync(new HttpResultConverter<List<ZyfyHistoryCostVo>>() {
                })
                .compose(RxUtil.applySchedulers(this, this))
                .subscribe(new BaseObserver<List<ZyfyHistoryCostVo>>() {
                    @Override
                    protected void onSuccess(List<ZyfyHistoryCostVo> bean) {
                        List<ZyfyHistoryCostVo> list = new ArrayList<>();
                        if (bean != null) {
                            for (ZyfyHistoryCostVo vo : bean) {
                                // Only records with status 2 are kept. A non-null response whose
                                // records all have other statuses still goes to showContent as an
                                // empty list, while a null response goes to showEmpty.
                                if (vo.status == 2) {
                                    list.add(vo);
                                }
                            }
                            ZyfyHistoryActivity.this.showContent(list);
                        } else {
                            ZyfyHistoryActivity.this.showEmpty();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The exception's message is passed to the base error view.
                        ZyfyHistoryActivity.this.showError(e.getMessage());
                    }
                });
    }

    @Override
    protected View bindLoadView() {
        return findViewById(R.id.load_layout);
    }

    @Override
    public void onChangeFamilySucceed(FamilyVo familyVo) {
        mFamilyVo = familyVo;
        fetchData();
    }

    /**
     * Returns true; here a load is started by onChangeFamilySucceed calling fetchData once a
     * member has been set.
     */
    @Override
    protected boolean onInterceptFirstLoad() {
        return true;
    }
}
