/*
 * Shows the user's copy-apply records as a paged list with pull-to-refresh and load-more, and lets
 * each row open details, modify, pay or cancel. A refresh sets mPageNum to 1, and queryApplyRecord
 * fetches PAGE_SIZE records per page: page one replaces the list, later pages append, and a short
 * or empty page turns load-more off. Each row that passed check, is unpaid and still has time left
 * runs its own countdown. The row's view tag holds that timer, and mCountDownTimerMap holds it
 * too, so recycling and onDestroy can cancel it. Event bus messages for a cancel or a payment
 * refresh the list, and a modify closes the screen.
 */
package com.dallavan.blfy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyApplyRecordVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.ApplyRecordTimer;
import com.dallavan.blfy.util.CancelApplyHelper;
import com.dallavan.blfy.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * des:申请记录
 */
@Route(path = "/blfy/ApplyRecordActivity")
public class ApplyRecordActivity extends BlfyBaseActivity implements LoadMoreWrapper.OnLoadMoreListener {
    /**
     * 1-based page index: refresh resets it to 1 and each load-more request adds 1 before
     * querying.
     */
    private int mPageNum = 1;
    /**
     * Also the end-of-data test: a page with fewer than 20 records is treated as the last.
     */
    private static final int PAGE_SIZE = 20;
    private List<BlfyApplyRecordVo> mList = new ArrayList<>();
    private LoadMoreWrapper<BlfyApplyRecordVo> mLoadMoreAdapter;
    /**
     * Both tasks are created lazily and reused for every later request of their kind.
     */
    private NetworkTask mQueryRecordTask, mQueryDetailTask;
    // 以列表项视图的hashCode为key保存倒计时
    private SparseArray<CountDownTimer> mCountDownTimerMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_my_apply);
        initView();
        initData();
    }

    private void initView() {
        initToolbar("我的申请");
        initAdapter();
    }

    private void initAdapter() {
        CommonAdapter<BlfyApplyRecordVo> adapter = new CommonAdapter<BlfyApplyRecordVo>(mContext, R.layout.blfy_item_apply_record, mList) {
            @Override
            protected void convert(ViewHolder holder, BlfyApplyRecordVo item, int position) {
                holder.setText(R.id.patient_name_tv, item.patientName);
                holder.setText(R.id.status_tv, item.getStatus());
                holder.setTextColor(R.id.status_tv, ContextCompat.getColor(mContext, item.getStatusColor()));
                holder.setText(R.id.hosp_name_tv, item.hospitalName);
                holder.setText(R.id.dept_tv, item.visitingDepartmentName);
                holder.setText(R.id.apply_date_tv, DateUtil.getDateTime(DateUtil.format1, item.applicationDate));
                holder.setText(R.id.pay_status_tv, item.getPayStatusStr());

                holder.setVisible(R.id.cancel_rtv, item.isUnChecked());
                holder.setVisible(R.id.modify_rtv, item.isUnChecked() || item.isRejected());

                // Time passed since this record's page response was stamped. copyApplyPayTimeEnd
                // is multiplied by 1000, so it is seconds. Example: 900 with 60,000 ms elapsed
                // gives 840,000 ms left, so the pay button and timer show. Once the elapsed time
                // passes the deadline, both are hidden.
                long countLeftTime = System.currentTimeMillis() - item.localCurrentTime;
                long finalLeftTime = item.copyApplyPayTimeEnd * 1000L - countLeftTime;
                holder.setVisible(R.id.pay_rtv, item.isCheckPassed() && item.isUnPay() && finalLeftTime > 0);
                holder.setVisible(R.id.timer_tv, item.isCheckPassed() && item.isUnPay() && finalLeftTime > 0);

                // A recycled row view still carries the timer from its previous binding.
                // Cancelling it stops that countdown from writing into a timer_tv that now belongs
                // to another record.
                CountDownTimer countDownTimer = (CountDownTimer) holder.getConvertView().getTag();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (item.isCheckPassed() && item.isUnPay() && finalLeftTime > 0) {
                    // Ticks every 1000 ms on this row's timer_tv. It is handed mOnRefreshListener,
                    // which reloads from page one when called.
                    countDownTimer = new ApplyRecordTimer(finalLeftTime, 1000).setTextView((TextView) holder.getView(R.id.timer_tv))
                            .setOnRefreshListener(mOnRefreshListener);
                    // Kept in the tag so the next bind of this view, or onViewRecycled, can find
                    // and cancel it.
                    holder.getConvertView().setTag(countDownTimer);
                    countDownTimer.start();

                    if (mCountDownTimerMap == null) {
                        mCountDownTimerMap = new SparseArray<>();
                    }
                    // Keyed by the row view's hash, so rebinding the same view replaces its entry.
                    // The replaced timer was already cancelled through the tag above.
                    mCountDownTimerMap.put(holder.getConvertView().hashCode(), countDownTimer);
                }

                RxUtil.setOnClickListener(holder.getConvertView(), v -> ActivityUtil.startActivity(mContext,
                        ApplyRecordDetailActivity.class, item.copyApplyRecordId));
                //修改
                RxUtil.setOnClickListener(holder.getView(R.id.modify_rtv), v -> queryApplyDetail(item));
                //缴费
                RxUtil.setOnClickListener(holder.getView(R.id.pay_rtv), v -> {
                    // Remaining seconds are recomputed at click time rather than at bind time,
                    // because the countdown has advanced since. Example: 900 s end and 120,000 ms
                    // elapsed gives (900,000 − 120,000) / 1000 = 780.
                    long countLeftTime1 = System.currentTimeMillis() - item.localCurrentTime;
                    item.payLeftTime = (item.copyApplyPayTimeEnd * 1000L - countLeftTime1) / 1000L;

                    Intent intent = new Intent(mContext, BlfyConfirmPayActivity.class);
                    intent.putExtra("key2", item);
                    ApplyRecordActivity.this.startActivity(intent);
                });
                //取消
                RxUtil.setOnClickListener(holder.getView(R.id.cancel_rtv), v -> CancelApplyHelper.cancelApply(ApplyRecordActivity.this, item.copyApplyRecordId));
            }

            // Stops the countdown when a row leaves the screen. The tag is kept, so the next
            // convert on this view cancels it again before binding.
            @Override
            public void onViewRecycled(@NonNull ViewHolder holder) {
                super.onViewRecycled(holder);
                CountDownTimer countDownTimer = (CountDownTimer) holder.getConvertView().getTag();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        };
        // Load-more starts disabled. The first refresh enables it, so it is only triggered once
        // data is being loaded.
        mLoadMoreAdapter = new LoadMoreWrapper<>(adapter);
        mLoadMoreAdapter.setOnLoadMoreListener(this);
        mLoadMoreAdapter.disable();

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLoadMoreAdapter);

        SwipeRefreshLayout mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blfy_main);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        // Shows the loading, empty and error states over the refresh layout, and is bound to it so
        // it can stop the spinner.
        mLoadViewHelper = new LoadViewHelper(mSwipeRefreshLayout, R.color.blfy_main);
        mLoadViewHelper.bindRefreshLayout(mSwipeRefreshLayout);
    }

    /**
     * Also used as the retry action of the error view, so a retry shows loading and starts from
     * page one.
     */
    private void initData() {
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    private final SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Re-enabling is needed because a short or empty earlier page may have disabled
            // load-more.
            mPageNum = 1;
            mLoadMoreAdapter.enable();
            queryApplyRecord();
        }
    };

    @Override
    public void onLoadMoreRequested() {
        mPageNum++;
        queryApplyRecord();
    }

    private void queryApplyRecord() {
        if (mQueryRecordTask == null) {
            mQueryRecordTask = new NetworkTask();
        }
        // The endpoint depends on isJkcsProject(): one generic URL with service id and method
        // headers, or a dedicated path. The same task object is reconfigured on every call.
        mQueryRecordTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/copyApply/getList");
        if (isJkcsProject()) {
            mQueryRecordTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "getApplyRecord");
        }
        mQueryRecordTask.addParameter("pageNo", mPageNum)
                .addParameter("pageSize", PAGE_SIZE)
                .onSuccess((code, response, msg) -> {
                    // Only page one clears the list, so a refresh replaces the records while
                    // load-more appends to them.
                    if (mPageNum == 1) {
                        mList.clear();
                        mLoadMoreAdapter.notifyDataSetChanged();
                    }
                    mLoadViewHelper.restore();
                    List<BlfyApplyRecordVo> applyRecordList = JSON.parseArray(response, BlfyApplyRecordVo.class);
                    if (applyRecordList != null && applyRecordList.size() > 0) {
                        // Only the new page is stamped. Earlier pages keep their own stamp, so
                        // each countdown is measured from when its record arrived.
                        mList.addAll(applyRecordList);

                        // Each item of this page gets the time of this response. The countdown
                        // in convert measures elapsed time from this stamp.
                        long localCurrentTime = System.currentTimeMillis();
                        for (BlfyApplyRecordVo applyRecordVo : applyRecordList) {
                            applyRecordVo.localCurrentTime = localCurrentTime;
                        }

                        mLoadMoreAdapter.notifyDataSetChanged();
                        // Example: a page of 12 records is under 20, so load-more is disabled.
                        // Page one shows an empty-text toast, and later pages say everything has
                        // loaded.
                        if (applyRecordList.size() < PAGE_SIZE) {
                            ToastUtil.showShort(mPageNum == 1 ? "" : "已加载全部");
                            mLoadMoreAdapter.disable();
                        }
                    } else {
                        // An empty first page shows the empty view with refresh as its retry. An
                        // empty later page only ends paging.
                        if (mPageNum == 1) {
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        } else {
                            ToastUtil.showShort("已加载全部");
                            mLoadMoreAdapter.disable();
                        }
                    }
                }).onFail((code, msg) -> {
            // A failure on any page, including a load-more, replaces the content with the error
            // view.
            mLoadViewHelper.showError(v -> initData());
        }).onFinish(() -> {
            // Runs after success or failure, so the refresh spinner always stops.
            mLoadViewHelper.stopRefreshing();
        }).post(this);
    }

    /**
     * Fetches the full record for editing and opens ApplyPrintActivity with the detail under key1
     * and true under key2. If nothing parses, it shows a toast instead.
     */
    private void queryApplyDetail(BlfyApplyRecordVo item) {
        // Cancelling the loading dialog cancels the detail request. The lambda reads the field
        // only when it runs, which is after the task is created below.
        showLoadingDialog(() -> {
            mQueryDetailTask.cancel();
        });
        if (mQueryDetailTask == null) {
            mQueryDetailTask = new NetworkTask();
        }
        mQueryDetailTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/copyApply/getDetail");
        if (isJkcsProject()) {
            mQueryDetailTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "getApplyDetailed");
        }
        mQueryDetailTask.addParameter("copyApplyRecordId", item.copyApplyRecordId)
                .onSuccess((code, response, msg) -> {
                    BlfyApplyRecordDetailVo detailVo = JSON.parseObject(response, BlfyApplyRecordDetailVo.class);
                    if (detailVo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("key1", detailVo);
                        bundle.putBoolean("key2", true);
                        ActivityUtil.startActivity(mContext, ApplyPrintActivity.class, bundle);
                    } else {
                        ToastUtil.showShort("未查询到记录详情");
                    }
                }).onFail((code, msg) -> {
            ToastUtil.showLong(msg);
        }).onFinish(this::dismissLoadingDialog).post(this);
    }

    @Override
    public void onDestroy() {
        // Cancels every countdown still held in the map, so none keeps ticking after the screen is
        // destroyed.
        if (mCountDownTimerMap != null) {
            for (int i = 0; i < mCountDownTimerMap.size(); i++) {
                mCountDownTimerMap.valueAt(i).cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onEventBus(Event event) {
        // A cancel or a payment changes a record's status or buttons, so the list reloads from
        // page one. After a modify, the screen closes instead.
        if ("BlfyCancelApplySuccessEvent".equals(event.action)) {
            mOnRefreshListener.onRefresh();
        } else if ("BlfyModifyApplySuccessEvent".equals(event.action)) {
            finish();
        } else if ("BlfyPaySuccessEvent".equals(event.action)) {
            mOnRefreshListener.onRefresh();
        }
    }


}
