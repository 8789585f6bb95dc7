/*
 * Shows one patient's inpatient charges for a single day, with earlier and later arrows and a date
 * picker in the header and again in a pinned row that appears when the app bar collapses. Every
 * date change updates mCostDate, echoes it into both date labels through setDate, and then calls
 * queryInHospCost. That method posts one request for that day and fills the grouped adapter list
 * and both copies of the totals. The family member comes from the base activity's mFamilyVo;
 * onCreate and the click handlers check it before querying, and onChangeFamilySuccess reloads
 * after a switch. An offset listener on the app bar swaps the header between its expanded and
 * collapsed looks.
 */
package com.dallavan.inventory.activity;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.StatusBarUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.BaseChangeFamilyActivity;
import com.dallavan.common.expandable_adapter.RecyclerViewData;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.inventory.R;
import com.dallavan.inventory.adapter.ZyfyAdapter;
import com.dallavan.inventory.model.CostDateVo;
import com.dallavan.inventory.model.CostDetailVo;
import com.dallavan.inventory.model.CostVo;
import com.dallavan.inventory.model.InventoryVo;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 住院费用每日清单列表页面
 */
@Route(path = "/zyfy/ZyfyDailyListActivity")
public class ZyfyDailyListActivity extends BaseChangeFamilyActivity {
    private TextView mTitleTv;
    private LinearLayout mFixedLayout;
    private LinearLayout mBarLayout;
    private TextView mTotalCostTv;
    private TextView mBalanceTv;
    private TextView mBarTotalCostTv;
    private TextView mBarBalanceTv;
    private TextView mDateTv;
    private TextView mDayCostTv;
    private ImageView mBeforeIv;
    private ImageView mAfterIv;
    private TextView mFixedDateTv;
    private TextView mFixedDayCostTv;
    private ImageView mFixedBeforeIv;
    private ImageView mFixedAfterIv;
    private TextView mNameTv;
    private TextView mBarNameTv;
    private TextView mInHospNumTv;
    private TextView mInHospDateTv;
    private ActionBar mActionBar;
    /**
     * Holds the last band the app bar offset fell in. setAppBarListener compares against it so
     * that the collapsed and expanded looks are applied once per transition, not on every scroll
     * step.
     */
    private CollapsingToolbarLayoutState mState;

    private ZyfyAdapter mAdapter;
    /**
     * Shared with ZyfyAdapter by reference: queryInHospCost clears and refills this same list and
     * then notifies the adapter, so the list must not be replaced with a new instance.
     */
    private List<RecyclerViewData<CostVo, CostDetailVo>> mList = new ArrayList<>();
    /**
     * Holds the selected day as a yyyy-MM-dd string. It is sent as both costBeginDate and
     * costEndDate, so every query covers exactly that one day.
     */
    private String mCostDate;
    /**
     * Holds the total for the selected day, taken from the first returned date entry. It is set to
     * 0 when no entries come back, and setData shows it in both day-cost labels.
     */
    private double mDailyTotalCost;

    /**
     * Created on the first query and reused afterwards, so each later query reconfigures the same
     * task.
     */
    private NetworkTask mNetworkTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyfy_activity_daily_list);
        // initView must run before setClick, because the click wiring uses the arrow views that
        // initView looks up.
        initView();
        setClick();

        // With no family member yet, the names stay empty and no request is sent until a member is
        // chosen and onChangeFamilySuccess runs.
        if (mFamilyVo != null) {
            mNameTv.setText(mFamilyVo.realname);
            mBarNameTv.setText(mFamilyVo.realname);
            queryInHospCost();
        }
    }

    private void initView() {
        initToolbar("每日清单");
        mFixedLayout = findViewById(R.id.fixed_layout);
        mBarLayout = findViewById(R.id.bar_layout);

        mTitleTv = findViewById(R.id.title_tv);
        mNameTv = findViewById(R.id.name_tv);
        mTotalCostTv = findViewById(R.id.total_cost_tv);
        mBalanceTv = findViewById(R.id.balance_tv);
        mBarTotalCostTv = findViewById(R.id.bar_total_cost_tv);
        mBarBalanceTv = findViewById(R.id.bar_balance_tv);
        mBarNameTv = findViewById(R.id.bar_name_tv);
        mInHospNumTv = findViewById(R.id.in_hosp_num_tv);
        mInHospDateTv = findViewById(R.id.in_hosp_date_tv);
        mDateTv = findViewById(R.id.date_tv);
        mDayCostTv = findViewById(R.id.day_cost_tv);
        mBeforeIv = findViewById(R.id.before_iv);
        mAfterIv = findViewById(R.id.after_iv);
        mFixedDateTv = findViewById(R.id.fixed_date_tv);
        mFixedDayCostTv = findViewById(R.id.fixed_day_cost_tv);
        mFixedBeforeIv = findViewById(R.id.fixed_before_iv);
        mFixedAfterIv = findViewById(R.id.fixed_after_iv);

        // The page opens on the day before the current date, as produced by
        // DateUtil.getBeforeDateStr.
        mCostDate = DateUtil.getBeforeDateStr(new Date());
        setDate();

        mAdapter = new ZyfyAdapter(mContext, mList);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        // Nested scrolling is turned off for the list, so it does not send its own nested scroll
        // events to the parent layout.
        recyclerView.setNestedScrollingEnabled(false);

        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.load_layout), R.color.main);
    }

    private void setClick() {
        // The action bar is fetched here because setExpandStatus and setCollapsedStatus toggle its
        // up button.
        mActionBar = getSupportActionBar();
        setAppBarListener();

        findViewById(R.id.bar_back_iv).setOnClickListener(v -> finish());

        RxUtil.setOnClickListener(findViewById(R.id.change_family_layout), v -> jumpToChangeFamilyActivity());

        // The earlier arrow has no lower limit; it steps mCostDate back one day and queries again.
        mBeforeIv.setOnClickListener(v -> {
            if (mFamilyVo == null) {
                ToastUtil.showShort("请先选择就诊人");
                return;
            }

            mCostDate = DateUtil.getBeforeDateStr(mCostDate);
            setDate();
            queryInHospCost();
        });

        mAfterIv.setOnClickListener(v -> {
            if (mFamilyVo == null) {
                ToastUtil.showShort("请先选择就诊人");
                return;
            }

            // The move is refused only when the next day counts as after today by
            // DateUtil.isAfterToday and is not today's date string. So from yesterday the arrow
            // moves onto today, while from today it stops with a toast.
            String afterDateStr = DateUtil.getAfterDateStr(mCostDate);
            // 不允许查询今天之后的日期
            if (DateUtil.isAfterToday(afterDateStr)
                    && !DateUtil.getTodayDate().equals(afterDateStr)) {
                ToastUtil.showShort("无法查询今日之后的住院费用");
                return;
            }

            mCostDate = afterDateStr;
            setDate();
            queryInHospCost();
        });

        findViewById(R.id.date_tv).setOnClickListener(v -> {
            if (mFamilyVo == null) {
                ToastUtil.showShort("请先选择就诊人");
                return;
            }

            selectDate();
        });


        // The pinned row's arrows and date label repeat the header's handlers so that either copy
        // behaves the same, and a change to one set should be mirrored in the other.
        mFixedBeforeIv.setOnClickListener(v -> {
            if (mFamilyVo == null) {
                ToastUtil.showShort("请先选择就诊人");
                return;
            }

            mCostDate = DateUtil.getBeforeDateStr(mCostDate);
            setDate();
            queryInHospCost();
        });

        mFixedAfterIv.setOnClickListener(v -> {
            if (mFamilyVo == null) {
                ToastUtil.showShort("请先选择就诊人");
                return;
            }

            String afterDateStr = DateUtil.getAfterDateStr(mCostDate);
            // 不允许查询今天之后的日期
            if (DateUtil.isAfterToday(afterDateStr)
                    && !DateUtil.getTodayDate().equals(afterDateStr)) {
                ToastUtil.showShort("无法查询今日之后的住院费用");
                return;
            }

            mCostDate = afterDateStr;
            setDate();
            queryInHospCost();
        });

        findViewById(R.id.fixed_date_tv).setOnClickListener(v -> {
            if (mFamilyVo == null) {
                ToastUtil.showShort("请先选择就诊人");
                return;
            }
            selectDate();
        });
    }

    /**
     * 选择日期
     */
    private void selectDate() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the current date. Its callback builds mCostDate itself and then
        // follows the same setDate and query path as the arrows.
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, R.style.MyDatePickerDialogTheme, (view, year, month, dayOfMonth) -> {
            // DatePicker reports months counting from 0, so one is added before formatting.
            month++;
            // Month and day are zero-padded to two digits, so month 3 and day 7 give "-03-07",
            // matching the yyyy-MM-dd form the other date helpers parse.
            mCostDate = year + "-" + (month < 10 ? "0" + month : month + "") +
                    "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "");
            setDate();
            queryInHospCost();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Days after the day before the current date are disabled in the picker; the limit is
        // parsed back from the same yyyy-MM-dd string form.
        datePickerDialog.getDatePicker().setMaxDate(DateUtil.getDateTime("yyyy-MM-dd", DateUtil.getBeforeDateStr(new Date())).getTime());
        datePickerDialog.show();
    }

    /**
     * Keeps both the header and the pinned date labels in step with mCostDate.
     */
    private void setDate() {
        mDateTv.setText(mCostDate);
        mFixedDateTv.setText(mCostDate);
    }

    /**
     * 查询住院费用
     */
    private void queryInHospCost() {
        // The loading dialog's cancel action cancels the request held in mNetworkTask.
        showLoadingDialog("住院费用查询中...", () -> {
            mNetworkTask.cancel();
        });

        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        // queryType is sent as the fixed value 2, together with the logged-in user's hospital code
        // and the selected member's identity card type and number.
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/hospitalization/listHospitalizationPaymentDate")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("queryType", 2)
                .addParameter("patientIdentityCardType", mFamilyVo.cardtype)
                .addParameter("patientIdentityCardNumber", mFamilyVo.idcard)
                .addParameter("costBeginDate", mCostDate)
                .addParameter("costEndDate", mCostDate)
                .onSuccess((code, json, msg) -> {
                    // A null parse result shows the empty state and blanks every total.
                    InventoryVo inventoryVo = JSON.parseObject(json, InventoryVo.class);
                    if (inventoryVo != null) {
                        List<CostDateVo> costDateList = inventoryVo.costDateList;
                        // Only the first date entry is used, which fits a request whose begin and
                        // end dates are the same day.
                        if (costDateList != null && costDateList.size() > 0) {
                            mDailyTotalCost = costDateList.get(0).totalCost;

                            //处理数据
                            mList.clear();
                            // Each main cost group becomes one expandable row whose children are
                            // its costList. Only the first group is forced open; later groups keep
                            // their own isExpanded value.
                            List<CostVo> mainCostList = costDateList.get(0).mainCostList;
                            for (int j = 0; j < mainCostList.size(); j++) {
                                CostVo recyclerViewData = mainCostList.get(j);
                                if (j == 0) {
                                    recyclerViewData.isExpanded = true;
                                }
                                mList.add(new RecyclerViewData(recyclerViewData, recyclerViewData.costList, recyclerViewData.isExpanded));
                            }

                            // The adapter reads mList, so it is notified only after the list has
                            // been fully rebuilt.
                            mAdapter.notifyRecyclerViewData();

                            mLoadViewHelper.restore();
                        } else {
                            // With no date entries, the daily total is zeroed and the labels are
                            // blanked. setData below still fills the stay-wide totals from the
                            // response, so the day cost shows 0 rather than staying blank.
                            mDailyTotalCost = 0;
                            mLoadViewHelper.showEmpty();
                            clearTotalCost();
                        }
                        setData(inventoryVo);
                    } else {
                        mLoadViewHelper.showEmpty();
                        clearTotalCost();
                    }
                })
                .onFail((code, msg) -> {
                    ToastUtil.showShort(msg);
                    clearTotalCost();
                    // The error view's retry runs the same query again for the current mCostDate.
                    mLoadViewHelper.showError(v -> queryInHospCost());
                })
                .onFinish(() -> {
                    dismissLoadingDialog();
                })
                .post(this);
    }

    /**
     * Blanks both the header and the pinned copies of each total, plus the stay number and
     * admission date, so figures from an earlier day are not left on screen.
     */
    private void clearTotalCost() {
        mTotalCostTv.setText("");
        mBarTotalCostTv.setText("");
        mBalanceTv.setText("");
        mBarBalanceTv.setText("");
        mInHospNumTv.setText("");
        mInHospDateTv.setText("");
        mDayCostTv.setText("");
        mFixedDayCostTv.setText("");
    }

    /**
     * Writes both copies of every figure. Balance is totalBalance minus totalFee, so a balance of
     * 5000 and fees of 3200 give 1800, and the difference goes negative when fees exceed the
     * balance.
     */
    private void setData(InventoryVo inventoryVo) {
        mTotalCostTv.setText(SpannableUtil.formatToRMBStr(inventoryVo.totalFee));
        mBarTotalCostTv.setText(SpannableUtil.formatToRMBStr(inventoryVo.totalFee));
        mBalanceTv.setText(SpannableUtil.formatToRMBStr(inventoryVo.totalBalance - inventoryVo.totalFee));
        mBarBalanceTv.setText(SpannableUtil.formatToRMBStr(inventoryVo.totalBalance - inventoryVo.totalFee));
        mInHospNumTv.setText(inventoryVo.inHospitalRecordCode);
        mInHospDateTv.setText(inventoryVo.inDate);
        // The day cost uses getRMBSpannable with sizes 12 and 16, unlike the plain formatted
        // string used for the totals.
        mDayCostTv.setText(SpannableUtil.getRMBSpannable(mDailyTotalCost, 12, 16));
        mFixedDayCostTv.setText(SpannableUtil.getRMBSpannable(mDailyTotalCost, 12, 16));
    }

    private void setAppBarListener() {
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        // An offset of 0 marks fully expanded, an offset of at least the full scroll range marks
        // collapsed, and anything between falls in the middle band.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> {
            if (verticalOffset == 0) {
                mState = CollapsingToolbarLayoutState.EXPANDED;
            } else if (Math.abs(verticalOffset) >= appBarLayout1.getTotalScrollRange()) {
                // Collapsed styling is applied only on entering COLLAPSED from another state.
                if (mState != CollapsingToolbarLayoutState.COLLAPSED) {
                    setCollapsedStatus();
                    mState = CollapsingToolbarLayoutState.COLLAPSED;
                }
            } else {
                if (mState != CollapsingToolbarLayoutState.MIDDLE) {
                    // Expanded styling is restored only when scrolling out of COLLAPSED into the
                    // middle band; moving between EXPANDED and MIDDLE only updates mState.
                    if (mState == CollapsingToolbarLayoutState.COLLAPSED) {
                        setExpandStatus();
                    }
                    mState = CollapsingToolbarLayoutState.MIDDLE;
                }
            }
        });
    }

    /**
     * Resizes the toolbar through its FrameLayout parameters, converting the given value with
     * ResUtil.getDp.
     */
    private void setToolbarHeight(int dp) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mToolbar.getLayoutParams();
        params.height = ResUtil.getDp(dp);
        mToolbar.setLayoutParams(params);
    }

    /**
     * Sets the header look: title shown, collapsed bar and pinned date row hidden, up button on.
     * Above Lollipop it also sets a white status bar with light-mode icons.
     */
    private void setExpandStatus() {
        mTitleTv.setVisibility(View.VISIBLE);
        mBarLayout.setVisibility(View.GONE);
        mFixedLayout.setVisibility(View.GONE);
        setToolbarHeight(R.dimen.dp_50);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.white));
            StatusBarUtil.setStatusBarLightMode(getWindow());
        }
    }

    /**
     * Sets the collapsed look: title hidden, collapsed bar and pinned date row shown, up button
     * off. Above Lollipop it also sets a main-colour status bar in dark mode.
     */
    private void setCollapsedStatus() {
        mTitleTv.setVisibility(View.GONE);
        mBarLayout.setVisibility(View.VISIBLE);
        mFixedLayout.setVisibility(View.VISIBLE);
        setToolbarHeight(R.dimen.dp_60);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.main));
            StatusBarUtil.StatusBarDarkMode(getWindow());
        }
    }

    /**
     * Refreshes both name labels and reloads the current mCostDate for the member held in
     * mFamilyVo.
     */
    @Override
    protected void onChangeFamilySuccess(FamilyVo familyVo) {
        mNameTv.setText(mFamilyVo.realname);
        mBarNameTv.setText(mFamilyVo.realname);
        queryInHospCost();
    }

    /**
     * Lists the bands of the app bar offset that are tracked in mState.
     */
    public enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        MIDDLE
    }
}
