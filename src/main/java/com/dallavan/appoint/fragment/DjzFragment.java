/*
 * Shows the patient's appointment records that are still waiting for a visit, loaded 10 per page
 * from the server and refreshed by swipe or from outside through refreshData. When the fragment
 * becomes both prepared and visible, initData shows the loading view and runs the refresh
 * listener, which resets to page 1 and calls getData; each load-more request advances the page
 * instead. Each row works out how much payment time is left from remainingPaymentTime and the
 * moment its page arrived, and may start a countdown timer. A timer is stored on the row view's
 * tag and in mCountDownTimerMap so it can be cancelled on reuse, on recycle and in onDestroy. The
 * isCloud argument switches the query between in-hospital and referral records and changes when
 * the cancel button shows.
 */
package com.dallavan.appoint.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.R;
import com.dallavan.appoint.helper.AppointRecordTimer;
import com.dallavan.appoint.model.AppointRecordVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseLazyLoadFragment;
import com.dallavan.common.helper.GuideHelper;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.GuideVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.model.SystemConfigVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.zhenqu.ZhenquConstant;
import com.dallavan.zhenqu.helper.ZhenQuHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约记录-待就诊
 */
public class DjzFragment extends BaseLazyLoadFragment implements
        LoadMoreWrapper.OnLoadMoreListener{

    /**
     * Page currently requested; 1 means the next success replaces the list instead of appending to
     * it.
     */
    private int mPageNum = 1;
    private static final int PAGE_SIZE = 10;

    /**
     * Backing list shared by the inner adapter and getData; it is changed only in getData's
     * success callback, which then notifies mAdapter.
     */
    private List<AppointRecordVo> mList = new ArrayList<>();
    private LoadMoreWrapper<AppointRecordVo> mAdapter;

    private NetworkTask mNetworkTask;
    /**
     * Read once from the fragment arguments; false when no arguments or no isCloud key are given.
     */
    private boolean mIsCloud;
    /**
     * Stays null until the guide query answers, and while it is null rows hide the guide icon and
     * ignore taps on the guide area.
     */
    private GuideVo mGuideVo;
    /**
     * Keyed by the row view's hashCode, so a reused row view overwrites its earlier entry; it only
     * exists so onDestroy can cancel running timers.
     */
    private SparseArray<CountDownTimer> mCountDownTimerMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkTask = new NetworkTask();
        if (getArguments() != null) {
            mIsCloud = getArguments().getBoolean("isCloud", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.base_fragment_swipe_refresh, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initView must run before queryGuideInfo, because the guide callback calls
        // notifyDataSetChanged on mAdapter, which initView creates.
        super.onActivityCreated(savedInstanceState);
        initView();
        queryGuideInfo();
        // Set only after initView so that lazyLoad cannot call initData before mLoadViewHelper and
        // mAdapter exist.
        mIsViewPrepared = true;
        if(mIsVisible && !mIsDataLoaded){
            initData();
        }
    }

    /**
     * 查询引导信息
     */
    private void queryGuideInfo(){
        GuideHelper guideHelper = new GuideHelper(mActivity);
        // The callback can arrive after rows are already bound, so the whole adapter is redrawn to
        // update guide icon visibility.
        guideHelper.setOnQueryGuideCallback(guideVo -> {
            mGuideVo = guideVo;
            mAdapter.notifyDataSetChanged();
        });
        guideHelper.queryNavigationSetting("001000", ZhenquConstant.GUIDE_CODE_DEPT);
    }

    private void initView() {
        // The inner adapter binds every row; it is then wrapped by LoadMoreWrapper, which adds the
        // load-more footer.
        CommonAdapter<AppointRecordVo> adapter =
                new CommonAdapter<AppointRecordVo>(mContext, R.layout.appoint_item_record, mList) {
                    @Override
                    protected void convert(ViewHolder holder, AppointRecordVo appointRecordVo, int position) {
                        holder.setText(R.id.name_tv, appointRecordVo.getNameCardStr());
                        holder.setText(R.id.status_tv, appointRecordVo.getOrderStatusStr());
                        holder.setText(R.id.dept_tv, appointRecordVo.departmentName);
                        holder.setText(R.id.doc_tv, appointRecordVo.doctorName);
                        holder.setText(R.id.time_tv, appointRecordVo.getDiagnoseTime());
                        holder.setText(R.id.hosp_area_tv, appointRecordVo.hospitalName);
                        holder.setText(R.id.price_tv, appointRecordVo.regFee + "元");
                        holder.setText(R.id.pay_status_tv, appointRecordVo.getPayStatusStr(mContext));
                        holder.setTextColor(R.id.pay_status_tv, appointRecordVo.getPayStatusColor(mIsCloud, mContext));
                        holder.setVisible(R.id.appoint_again_tv, appointRecordVo.showAppointAgain());
                        holder.setText(R.id.address_tv, appointRecordVo.visitAddress);
                        holder.setVisible(R.id.guide_iv, mGuideVo != null && mGuideVo.showGuide());
                        // Milliseconds since this record's page arrived, because
                        // remainingPaymentTime is counted from the moment of the response.
                        long countDownTime = System.currentTimeMillis() - appointRecordVo.localCurrentTime;
                        // remainingPaymentTime is in seconds. For example, 900 s with the page
                        // fetched 60 s ago gives 900000 − 60000 = 840000 ms left; a negative value
                        // means payment time is over.
                        long surplusTime = appointRecordVo.remainingPaymentTime * 1000L - countDownTime;
                        // The result can change whether rows need payment; appointNeedToPay reads
                        // its parameterValue, so this entry is expected in the map.
                        SystemConfigVo configVo = BaseVariable.keyConfigMap.get("OA_pay_type");
                        // In-hospital rule: without online payment the cancel button follows
                        // isToDiagnose alone; with online payment it also needs an unpaid record
                        // with time left.
                        if (!mIsCloud) {
                            //根据【是否启用线上预约缴费功能】参数决定是否显示取消预约按钮
                            holder.setVisible(R.id.cancel_appoint_tv,
                                    !appointNeedToPay(configVo) ? appointRecordVo.isToDiagnose() : (
                                            appointRecordVo.isUnPay() && surplusTime > 0 && appointRecordVo.isToDiagnose()
                                    ));
                        } else {
                            //转诊记录已过有效期【取消预约】按钮不显示
                            String todayDate = DateUtil.getTodayDate();
                            // Only the date part of scheduleDate is kept, so it can be compared
                            // with today's date. The referral cancel button then needs
                            // isToDiagnose plus either an unpaid record with time left or today
                            // being before the visit day.
                            String diagnoseDate = DateUtil.formatDateStr(appointRecordVo.scheduleDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                            holder.setVisible(R.id.cancel_appoint_tv, appointRecordVo.isToDiagnose()
                                    && (
                                    //待付款,显示取消预约按钮
                                    (appointRecordVo.isUnPay() && surplusTime > 0)
                                            || DateUtil.isDate01BeforeDate02(todayDate, diagnoseDate)
                            ));
                        }
                        //待付款,显示缴费按钮和倒计时
                        if (mIsCloud || appointNeedToPay(configVo)) {
                            // Payment button and countdown appear together, only for unpaid,
                            // waiting records whose time has not yet run out.
                            if (appointRecordVo.isUnPay() && surplusTime > 0 && appointRecordVo.isToDiagnose()) {
                                holder.setVisible(R.id.timer_tv, true);
                                holder.setVisible(R.id.pay_tv, true);
                            } else {
                                holder.setVisible(R.id.timer_tv, false);
                                holder.setVisible(R.id.pay_tv, false);
                            }
                            //每次复用都需要先取消上次的计时器
                            CountDownTimer lastTimer = (CountDownTimer) holder.getConvertView().getTag();
                            // Row views are reused, so a timer started for an earlier record would
                            // otherwise keep writing into this row's timer text.
                            if (lastTimer != null) {
                                lastTimer.cancel();
                            }
                            // Same condition as the visibility check above, so a timer never
                            // starts on a row whose timer view is hidden.
                            if (appointRecordVo.isUnPay() && surplusTime > 0 && appointRecordVo.isToDiagnose()) {
                                //启动计时器
                                AppointRecordTimer timer = new AppointRecordTimer(surplusTime, 1000);
                                timer.setTextView((TextView) holder.getView(R.id.timer_tv));
                                timer.setOnRefreshListener(mOnRefreshListener);
                                // The tag is how the next bind and onViewRecycled find this timer
                                // to cancel it.
                                holder.getConvertView().setTag(timer);
                                timer.start();
                                if (mCountDownTimerMap == null) {
                                    mCountDownTimerMap = new SparseArray<>();
                                }
                                mCountDownTimerMap.put(holder.getConvertView().hashCode(), timer);
                                //点击支付按钮
                                RxUtil.setOnClickListener(holder.getView(R.id.pay_tv), view -> {
                                    // Only the patient's name is known here, so the mobile field
                                    // is left empty for the payment screen.
                                    FamilyVo familyVo = new FamilyVo();
                                    familyVo.realname = appointRecordVo.patientName;
                                    familyVo.mobile = "";
                                    ARouter.getInstance().build("/basepay/CommonPayActivity")
                                            .withBoolean("isCloud", mIsCloud)
                                            .withString("hisOrderNumber", appointRecordVo.hisOrderNumber)
                                            .withParcelable("familyVo", familyVo)
                                            .navigation();
                                });
                            }
                        }
                        //详情
                        RxUtil.setOnClickListener(holder.getConvertView(), view -> ARouter.getInstance()
                                .build("/appoint/AppointRecordDetailActivity")
                                .withParcelable("appointRecordVo", appointRecordVo).navigation());
                        //院内路线导航
                        RxUtil.setOnClickListener(holder.getView(R.id.guide_layout), view -> {
                            // Guide info may not have arrived yet, in which case tapping the guide
                            // area does nothing.
                            if (mGuideVo == null) {
                                return;
                            }
                            // The department name is turned into URL parameters by mGuideVo for
                            // the in-hospital navigation page.
                            ZhenQuHelper.initWithFrame(mContext, "https://nav.mobile.altetor.com/navigation_HCPort/index.html?"
                                    + mGuideVo.getUrlParams(appointRecordVo.departmentName));
                        });
                        //取消预约
                        RxUtil.setOnClickListener(holder.getView(R.id.cancel_appoint_tv), view -> ARouter.getInstance()
                                .build("/appoint/CancelAppointActivity")
                                .withParcelable("appointRecordVo", appointRecordVo)
                                .withBoolean("isCloud", mIsCloud)
                                .navigation());
                        //再次预约
                        RxUtil.setOnClickListener(holder.getView(R.id.appoint_again_tv), view -> {
                            // Only the hospital code is set, which is the hospital area the
                            // doctor's page opens in.
                            HospAreaVo hospAreaVo = new HospAreaVo();
                            hospAreaVo.code = appointRecordVo.hospitalCode;
                            ARouter.getInstance().build("/appoint/DocHomeActivity")
                                    .withString("docCode", appointRecordVo.doctorCode)
                                    .withString("depCode", appointRecordVo.departmentCode)
                                    .withParcelable("hospAreaVo", hospAreaVo)
                                    .withBoolean("isCloud", mIsCloud)
                                    .navigation();
                        });
                    }

                    @Override
                    public void onViewRecycled(@NonNull ViewHolder holder) {
                        // Timers exist only when rows can carry a payment countdown, so the same
                        // condition used in binding guards the cancel here.
                        super.onViewRecycled(holder);
                        // The timer tagged on a recycled row is cancelled here whenever rows can
                        // carry a payment countdown.
                        if (mIsCloud || appointNeedToPay(BaseVariable.keyConfigMap.get("OA_pay_type"))) {
                            // 清除计时器
                            CountDownTimer countDownTimer = (CountDownTimer) holder.getConvertView().getTag();
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        }
                    }
                };
        // The wrapper is the adapter the RecyclerView actually uses, so all notify calls go
        // through mAdapter.
        mAdapter = new LoadMoreWrapper<>(adapter);
        mAdapter.setOnLoadMoreListener(this);
        // Paging stays off until the first refresh, which re-enables it in mOnRefreshListener.
        mAdapter.disable();// 先禁用加载更多
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        //刷新逻辑
        RefreshLayoutUtil.init(swipeRefreshLayout, mOnRefreshListener);
        // Handles the loading, empty and error states over the refresh layout, and stops the
        // refresh spinner through bindRefreshLayout.
        mLoadViewHelper = new LoadViewHelper(swipeRefreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(swipeRefreshLayout);
    }

    /**
     * True only when the online appointment payment parameter equals "1"; any other value means no
     * payment step.
     */
    private boolean appointNeedToPay(SystemConfigVo configVo) {
        //是否启用线上预约缴费功能
        return configVo.parameterValue.equals("1");
    }

    /**
     * Runs when visibility changes; together with onActivityCreated it makes sure the first load
     * happens exactly once, whichever of the two becomes ready last.
     */
    @Override
    protected void lazyLoad() {
        if(mIsViewPrepared && !mIsDataLoaded){
            initData();
        }
    }

    /**
     * Public so the error view can retry; it always restarts from page 1.
     */
    public void initData() {
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request, so a call made while loading page 1 asks for
        // page 2.
        mPageNum++;
        getData();
    }

    private void getData() {
        // The same NetworkTask is reused for every request, with all parameters set again each
        // time.
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/listAppointmentWait")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("queryType", 1)// 查询类型 1：待就诊
                .addParameter("visitStatus", 1)// 就诊状态 1：未就诊
                .addParameter("outpatientType", mIsCloud ? 2 : 1)// 1（院内）、2（转诊）
                .addParameter("pageNo", mPageNum)
                .addParameter("pageSize", PAGE_SIZE)
                .onSuccess((tag, body, headers) -> {
                    // Page 1 replaces the list, so old rows are cleared even if the new page turns
                    // out to be empty.
                    if (mPageNum == 1) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    mLoadViewHelper.restore();
                    // An empty body array gives no data and falls through to the empty or "all
                    // loaded" branch below.
                    List<AppointRecordVo> data = JSON.parseArray(body, AppointRecordVo.class);
                    if (data != null && data.size() > 0) {
                        mList.addAll(data);
                        // Each row of this page gets this response's time as its countdown
                        // reference.
                        long currentTime = System.currentTimeMillis();
                        for (AppointRecordVo item : data) {
                            // Every record of this page gets the same time stamp, which bindings
                            // later subtract from the remaining payment time.
                            item.localCurrentTime = currentTime;
                        }
                        mAdapter.notifyDataSetChanged();
                        // A short page means the server has nothing more; for example, 7 items out
                        // of 10 stops load-more.
                        if (data.size() < PAGE_SIZE) {
                            ToastUtil.showShort("已加载全部");
                            mAdapter.disable();
                        }
                    } else {
                        // An empty first page shows the empty view with a retry, while an empty
                        // later page just ends paging.
                        if (mPageNum == 1) {
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        } else {
                            ToastUtil.showShort("已加载全部");
                            mAdapter.disable();
                        }
                    }
                })
                .onFail((code, msg) -> {
                    // The error view's retry calls initData, so it reloads from page 1 and not
                    // from the page that failed.
                    ToastUtil.showLong(msg);
                    mLoadViewHelper.showError(view -> initData());
                })
                .onFinish(() -> {
                    mLoadViewHelper.stopRefreshing();
                    // Set on failure as well, so lazyLoad will not start another automatic load
                    // and refreshData can work after a failed first load.
                    mIsDataLoaded = true;
                })
                .post(this);
    }

    /**
     * Shared by the swipe gesture, initData, the empty view, the row timers and refreshData.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mPageNum = 1;
            // Load-more may have been disabled after the last page, so each refresh turns it back
            // on.
            mAdapter.enable();//启用加载更多
            getData();
        }
    };

    /**
     * Entry point for outside callers to reload the list from page 1. Ignored until the first load
     * has finished.
     */
    public void refreshData() {
        // Before the first load finishes, initData owns loading, so calls here are ignored.
        if (mIsDataLoaded) {
            mOnRefreshListener.onRefresh();
        }
    }

    /**
     * Only timers started by this fragment's rows are in the map; the loop cancels every stored
     * entry.
     */
    private void clearAllTimers() {
        if (mCountDownTimerMap == null) {
            return;
        }
        int size = mCountDownTimerMap.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer countDownTimer = mCountDownTimerMap.get(mCountDownTimerMap.keyAt(i));
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the views are gone, so timers still counting down in the map stop updating
        // their text views.
        clearAllTimers();
    }
}
