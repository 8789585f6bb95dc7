/*
 * Shows a patient's hospitalization costs as an expandable list, either for one day or aggregated
 * by cost type. Patient identity and the starting day arrive as routed intent extras, and initData
 * trims the day, sets up the adapter and load view, then runs the by-date query. The first by-date
 * response that is non-null also fills the header and stores the in-hospital record number that
 * the by-type query sends. Both queries rebuild the shared mList and switch the load view between
 * content, empty and error states.
 */
package com.dallavan.inventory.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.utils.TextUtils;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseRvActivity;
import com.dallavan.common.expandable_adapter.RecyclerViewData;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.common.util.StringUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.inventory.R;
import com.dallavan.inventory.adapter.ZyfyAdapter;
import com.dallavan.inventory.model.CostDateVo;
import com.dallavan.inventory.model.CostDetailVo;
import com.dallavan.inventory.model.CostVo;
import com.dallavan.inventory.model.InventoryVo;

import java.util.Calendar;
import java.util.List;

/**
 * 住院费用
 */
@Route(path = "/zyfy/ZyfyHistoryDetailActivity")
public class ZyfyHistoryDetailActivity extends BaseRvActivity<RecyclerViewData<CostVo, CostDetailVo>> {
    /**
     * These three fields are package-visible so the generated injector can assign them from intent
     * extras with the same keys.
     */
    @Autowired(name = "patientIdentityCardType")
    String mPatientIdentityCardType;
    @Autowired(name = "patientIdentityCardNumber")
    String mPatientIdentityCardNumber;
    @Autowired(name = "costDate")
    String mCostDate;

    private TextView mQueryByTypeTv, mQueryByDateTv;
    private ImageView mBeforeIv, mAfterIv, mDateIv;
    private TextView mDateTv, mDailyCostTv;

    /**
     * Starts at 0, matching the by-date query that initData runs first, so the first tap on the
     * by-date tab does nothing.
     */
    private int mQueryMethod;//0-按日期查询， 1-按类型查询
    private ZyfyAdapter mZyfyAdapter;
    /**
     * Set only in fillData from a by-date response; the by-type query sends whatever value it
     * holds at that moment.
     */
    private String mInHospitalRecordNumber;
    /**
     * Keeps the header from being refilled on every day change, since patient and stay details do
     * not vary per day.
     */
    private boolean mIsFillData;//是否已填充补充信息

    @Override
    protected int getLayoutId() {
        return R.layout.zyfy_activity_history_detail;
    }

    @Override
    protected void initView() {
        initToolbar("住院费用");
        recyclerView = findViewById(R.id.recyclerview);
        mQueryByTypeTv = findViewById(R.id.query_by_type_tv);
        mQueryByDateTv = findViewById(R.id.query_by_date_tv);
        mBeforeIv = findViewById(R.id.before_iv);
        mAfterIv = findViewById(R.id.after_iv);
        mDateIv = findViewById(R.id.date_select_iv);
        mDateTv = findViewById(R.id.date_tv);
        mDailyCostTv = findViewById(R.id.day_cost_tv);

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Keeps only the first 10 characters, so a "yyyy-MM-dd HH:mm:ss" timestamp becomes its
        // "yyyy-MM-dd" date part, the form sent as both range ends and shown in mDateTv.
        if (!TextUtils.isEmpty(mCostDate) && mCostDate.length() > 10) {
            mCostDate = mCostDate.substring(0, 10);
        }
        recyclerView.setLayoutManager(getRvLayoutManager());
        mZyfyAdapter = new ZyfyAdapter(mContext, mList);
        recyclerView.setAdapter(mZyfyAdapter);
        // The load view helper must exist before loadData, because the query callbacks call
        // restore, showEmpty or showError on it.
        mLoadViewHelper = new LoadViewHelper(bindLoadView(), R.color.main);
        loadData();
        setClick();
    }

    @Override
    protected void loadData() {
        getDetailByDate();
    }

    /**
     * Each tab listener acts only when the tab is not already selected, so repeated taps send no
     * duplicate requests.
     */
    private void setClick() {
        mQueryByTypeTv.setOnClickListener(view -> {
            if (mQueryMethod != 1) {
                mQueryMethod = 1;
                // The daily bar with day navigation and daily total is hidden in type mode, since
                // that query is not tied to a day.
                setVisible(R.id.daily_layout, false);
                mQueryByTypeTv.setTextColor(getResources().getColor(R.color.main));
                mQueryByDateTv.setTextColor(getResources().getColor(R.color.text_secondary));
                getDetailByType();
            }
        });
        mQueryByDateTv.setOnClickListener(view -> {
            if (mQueryMethod != 0) {
                mQueryMethod = 0;
                setVisible(R.id.daily_layout, true);
                mQueryByDateTv.setTextColor(getResources().getColor(R.color.main));
                mQueryByTypeTv.setTextColor(getResources().getColor(R.color.text_secondary));
                getDetailByDate();
            }
        });
        mBeforeIv.setOnClickListener(view -> {
            // Steps the current day back by one and requeries; the next-day arrow below does the
            // same forward.
            mCostDate = DateUtil.getBeforeDateStr(mCostDate);
            getDetailByDate();
        });
        mAfterIv.setOnClickListener(view -> {
            mCostDate = DateUtil.getAfterDateStr(mCostDate);
            getDetailByDate();
        });
        mDateIv.setOnClickListener(view -> selectDate());
    }

    /**
     * 按日期查询
     */
    private void getDetailByDate() {
        // The shown day is updated before the request returns, so it reflects the queried day even
        // if that day has no records.
        mDateTv.setText(mCostDate);
        HttpEnginer.newInstance()
                .addUrl("auth/hospitalization/listHospitalizationPaymentDate")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("queryType", "2")
                .addParam("patientIdentityCardType", mPatientIdentityCardType)
                .addParam("patientIdentityCardNumber", mPatientIdentityCardNumber)
                .addParam("costBeginDate", mCostDate)
                .addParam("costEndDate", mCostDate)
                .postAsync(new HttpResultConverter<InventoryVo>() {
                })
                .compose(RxUtil.applySchedulers(this, this))
                .subscribe(new BaseObserver<InventoryVo>() {
                    @Override
                    protected void onSuccess(InventoryVo vo) {
                        // A null body and a body with an empty day list both end in the empty
                        // view, but only a non-null body may fill the header.
                        if (vo != null) {
                            List<CostDateVo> costDateList = vo.costDateList;
                            if (costDateList != null && costDateList.size() > 0) {
                                // Only the first day entry is used, which fits the request asking
                                // for a range that starts and ends on the same day.
                                mDailyCostTv.setText(SpannableUtil.getRMBSpannable(costDateList.get(0).totalCost, 14, 18));
                                mList.clear();
                                // Each main cost item becomes an expandable group whose children
                                // are its own detail list.
                                for (CostVo costVo : costDateList.get(0).mainCostList) {
                                    mList.add(new RecyclerViewData<>(costVo, costVo.costList));
                                }
                                mZyfyAdapter.notifyRecyclerViewData();
                                mLoadViewHelper.restore();
                            } else {
                                ToastUtil.showShort("未查询到住院费用记录");
                                mLoadViewHelper.showEmpty();
                            }
                            // The header is filled at most once, from the first non-null response,
                            // even when that day had no cost entries.
                            if (!mIsFillData) {
                                mIsFillData = true;
                                fillData(vo);
                            }
                        } else {
                            ToastUtil.showShort("未查询到住院费用记录");
                            mLoadViewHelper.showEmpty();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showShort(e.getMessage());
                        // Retrying from the error view repeats the by-date query for the current
                        // mCostDate.
                        mLoadViewHelper.showError(view -> getDetailByDate());
                    }
                });
    }

    /**
     * Fills the patient header; the nature label is hidden when settleType is empty.
     */
    private void fillData(InventoryVo vo) {
        mInHospitalRecordNumber = vo.inHospitalRecordNumber;
        setText(R.id.nature_rtv, vo.settleType);
        setVisible(R.id.nature_rtv, !TextUtils.isEmpty(vo.settleType));
        setText(R.id.patient_name_tv, vo.patientName);
        setText(R.id.hospital_name_tv, LocalData.getLoginUser().title);
        setText(R.id.department_tv, vo.departmentName);
        // The three fee totals are formatted as currency spans the same way, unlike the daily
        // total, which uses a smaller first size.
        setText(R.id.total_cost_tv, SpannableUtil.getRMBSpannable(vo.totalFee, 18, 18));
        setText(R.id.self_cost_tv, SpannableUtil.getRMBSpannable(vo.selfFee, 18, 18));
        setText(R.id.medical_expenses_cost_tv, SpannableUtil.getRMBSpannable(vo.medicalExpensesCost, 18, 18));
        //住院天数
        String inDateStr = null, outDateStr = null;
        // Both stay ends are cut to their 10-character date part, just as mCostDate is in
        // initData.
        if (!TextUtils.isEmpty(vo.inDate)) {
            inDateStr = vo.inDate.length() > 10 ? vo.inDate.substring(0, 10) : vo.inDate;
        }
        if (!TextUtils.isEmpty(vo.outDate)) {
            outDateStr = vo.outDate.length() > 10 ? vo.outDate.substring(0, 10) : vo.outDate;
        }
        // The stay line appears only when both ends are known; a missing discharge date hides it
        // entirely.
        if (!TextUtils.isEmpty(inDateStr) && !TextUtils.isEmpty(outDateStr)) {
            setText(R.id.inhospital_days_num_tv, StringUtil.appendIncludeSpaceObj("住院天数",
                    inDateStr, "—", outDateStr, "共", vo.inDays, "天"));
            setVisible(R.id.inhospital_days_num_tv, true);
        } else {
            setVisible(R.id.inhospital_days_num_tv, false);
        }
    }

    /**
     * 按类型查询
     */
    private void getDetailByType() {
        // Requests per-type totals for the whole stay, keyed by the record number taken from the
        // first by-date response.
        HttpEnginer.newInstance()
                .addUrl("auth/hospitalization/getCostAggregation")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("inHospitalRecordNumber", mInHospitalRecordNumber)
                .postAsync(new HttpResultConverter<InventoryVo>() {
                })
                .compose(RxUtil.applySchedulers(this, this))
                .subscribe(new BaseObserver<InventoryVo>() {
                    @Override
                    protected void onSuccess(InventoryVo vo) {
                        // A missing or empty main cost list shows the empty view and leaves the
                        // previous rows in mList unchanged.
                        if (vo != null && vo.mainCostList != null && !vo.mainCostList.isEmpty()) {
                            mList.clear();
                            for (CostVo costVo : vo.mainCostList) {
                                mList.add(new RecyclerViewData<>(costVo, costVo.costList));
                            }
                            mZyfyAdapter.notifyRecyclerViewData();
                            mLoadViewHelper.restore();
                        } else {
                            ToastUtil.showShort("未查询到住院费用记录");
                            mLoadViewHelper.showEmpty();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showShort(e.getMessage());
                        // Retrying from the error view repeats the by-type query.
                        mLoadViewHelper.showError(view -> getDetailByType());
                    }
                });
    }

    /**
     * 点击“选择日期”
     */
    private void selectDate() {
        // The picker opens on the device's current day, not on the day currently shown.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dlg = new DatePickerDialog(mContext, R.style.MyDatePickerDialogTheme,
                (datePicker, year, month, dayOfMonth) -> {
                    // DatePickerDialog reports zero-based months, so for example 2 becomes 3.
                    month += 1;
                    // Pads month and day to two digits, for example 3 and 7 become "03" and "07",
                    // so mCostDate keeps the "yyyy-MM-dd" shape that the arrows and the request
                    // use.
                    String monthStr = month < 10 ? "0" + month : "" + month;
                    String dayOfMonthStr = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                    mCostDate = year + "-" + monthStr + "-" + dayOfMonthStr;
                    //查询选中日期数据
                    getDetailByDate();
                },
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dlg.show();
    }

    @Override
    protected MultiItemTypeAdapter<RecyclerViewData<CostVo, CostDetailVo>> getAdapter(List<RecyclerViewData<CostVo, CostDetailVo>> list) {
        // Returns null because initData creates and attaches a ZyfyAdapter directly.
        return null;//自定义adapter
    }

}
