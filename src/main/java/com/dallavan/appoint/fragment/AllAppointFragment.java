/*
 * Shows a lazily loaded, paged list of the user's appointment records, with pull-to-refresh, a
 * load-more footer, and per-row actions to open details, cancel, book again or pay. The refresh
 * listener resets to page 1 and calls getData. The load-more callback moves to the next page.
 * getData appends each page to mList, stamps the page's items with the local receive time, and
 * disables load-more once a page comes back short or empty. When the fragment is in cloud mode or
 * the "OA_pay_type" config requires payment, each unpaid row that still has payment time left runs
 * a countdown timer. The timer is stored as the row view's tag and also in a map, so a row can
 * cancel its timer when it is rebound or recycled, and the fragment can cancel all timers on
 * destroy.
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
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseLazyLoadFragment;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.model.SystemConfigVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

public class AllAppointFragment extends BaseLazyLoadFragment implements LoadMoreWrapper.OnLoadMoreListener {
    /**
     * A page with fewer items than this is treated as the last page.
     */
    private final static int PAGE_SIZE = 10;
    /**
     * Read from the "isCloud" argument, defaulting to false. It selects outpatientType 2 instead
     * of 1 and always turns on the payment UI.
     */
    private boolean mIsCloud;
    /**
     * The page number starts at 1. Refresh resets it to 1, and each load-more request increments
     * it before fetching.
     */
    private int mPageNum = 1;
    private List<AppointRecordVo> mList = new ArrayList<>();
    private LoadMoreWrapper<AppointRecordVo> mAdapter;
    private NetworkTask mNetworkTask;
    /**
     * Keyed by the row view's hashCode, so a reused row overwrites its earlier entry. The map is
     * created on the first timer.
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
        // mMainView is the inherited field that initView later searches for the list and refresh
        // views.
        mMainView = inflater.inflate(R.layout.base_fragment_swipe_refresh, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are built before the prepared flag is set, because initData uses
        // mLoadViewHelper and mAdapter. If the fragment is already visible, loading starts here;
        // otherwise lazyLoad handles it later.
        initView();
        mIsViewPrepared = true;
        if (mIsVisible && !mIsDataLoaded) {
            initData();
        }
    }

    private void initView() {
        CommonAdapter<AppointRecordVo> adapter = new CommonAdapter<AppointRecordVo>(mContext, R.layout.appoint_item_record, mList) {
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
                // diff is how long ago this record's page was received. millis is the payment time
                // left in milliseconds. For example, with remainingPaymentTime 900 s and the page
                // received 60 s ago, millis = 900000 − 60000 = 840000.
                long diff = System.currentTimeMillis() - appointRecordVo.localCurrentTime;
                long millis = appointRecordVo.remainingPaymentTime * 1000L - diff;
                // Payment is required when this config's parameterValue is "1"; see
                // appointNeedToPay.
                SystemConfigVo vo = BaseVariable.keyConfigMap.get("OA_pay_type");
                if (mIsCloud) {
                    // In cloud mode, cancelling is offered only for unpaid, to-diagnose records
                    // that still have payment time left. Otherwise the same rule applies only when
                    // payment is required; if it isn't, any to-diagnose record can be cancelled.
                    holder.setVisible(R.id.cancel_appoint_tv, appointRecordVo.isUnPay() && millis > 0 && appointRecordVo.isToDiagnose());
                } else {
                    holder.setVisible(R.id.cancel_appoint_tv, appointNeedToPay(vo) ? appointRecordVo.isUnPay() && millis > 0 && appointRecordVo.isToDiagnose() : appointRecordVo.isToDiagnose());
                }
                // Rows manage the timer and the pay button only when a payment step exists.
                if (mIsCloud || appointNeedToPay(vo)) {
                    if (appointRecordVo.isUnPay() && millis > 0 && appointRecordVo.isToDiagnose()) {
                        holder.setVisible(R.id.timer_tv, true);
                        holder.setVisible(R.id.pay_tv, true);
                    } else {
                        holder.setVisible(R.id.timer_tv, false);
                        holder.setVisible(R.id.pay_tv, false);
                    }

                    // A reused row may still carry the timer from its previous record. That timer
                    // is cancelled before a new one starts, so two timers never write to the same
                    // TextView.
                    CountDownTimer timer = (CountDownTimer) holder.getConvertView().getTag();
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (appointRecordVo.isUnPay() && millis > 0 && appointRecordVo.isToDiagnose()) {
                        // The timer ticks every second, updates timer_tv, and is given the refresh
                        // listener.
                        CountDownTimer countDownTimer = new AppointRecordTimer(millis, 1000L)
                                .setTextView((TextView) holder.getView(R.id.timer_tv))
                                .setOnRefreshListener(mOnRefreshListener);
                        holder.getConvertView().setTag(countDownTimer);
                        countDownTimer.start();
                        if (mCountDownTimerMap == null) {
                            mCountDownTimerMap = new SparseArray<>();
                        }
                        mCountDownTimerMap.put(holder.getConvertView().hashCode(), countDownTimer);

                        // Paying passes the order number and a FamilyVo that carries only the
                        // patient name and an empty mobile number.
                        RxUtil.setOnClickListener(holder.getView(R.id.pay_tv), view -> {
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

                RxUtil.setOnClickListener(holder.getConvertView(), view -> ARouter.getInstance().build("/appoint/AppointRecordDetailActivity")
                        .withParcelable("appointRecordVo", appointRecordVo)
                        .navigation());

                RxUtil.setOnClickListener(holder.getView(R.id.cancel_appoint_tv), view -> ARouter.getInstance().build("/appoint/CancelAppointActivity")
                        .withParcelable("appointRecordVo", appointRecordVo)
                        .withBoolean("isCloud", mIsCloud)
                        .navigation());

                // Booking again opens the doctor page with the same doctor and department, and a
                // HospAreaVo that has only its code set.
                RxUtil.setOnClickListener(holder.getView(R.id.appoint_again_tv), view -> {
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
                super.onViewRecycled(holder);
                // The timer tagged on a recycled row is cancelled whenever rows can carry a
                // payment countdown.
                if (mIsCloud || appointNeedToPay(BaseVariable.keyConfigMap.get("OA_pay_type"))) {
                    CountDownTimer timer = (CountDownTimer) holder.getConvertView().getTag();
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
        };
        // The wrapper adds the load-more footer. It stays disabled until the first refresh enables
        // it.
        mAdapter = new LoadMoreWrapper<>(adapter);
        //设置加载监听事件
        mAdapter.setOnLoadMoreListener(this);
        //初始化不可用
        mAdapter.disable();

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        RefreshLayoutUtil.init(swipeRefreshLayout, mOnRefreshListener);
        mLoadViewHelper = new LoadViewHelper(swipeRefreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(swipeRefreshLayout);
    }

    /**
     * vo must be non-null; payment is required only when parameterValue equals "1".
     */
    private boolean appointNeedToPay(SystemConfigVo vo) {
        return vo.parameterValue.equals("1");
    }

    @Override
    protected void lazyLoad() {
        //视图没准备好或者数据加载过了，就不需要加载数据
        if (!mIsViewPrepared || mIsDataLoaded) {
            return;
        }

        initData();
    }

    /**
     * Shows the loading view, then runs a page-1 refresh.
     */
    public void initData() {
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        mPageNum++;
        getData();
    }

    private void getData() {
        // Queries waiting appointments for the logged-in user's hospital, one page at a time.
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/listAppointmentWait")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("queryType", 1)
                .addParameter("visitStatus", 2)
                .addParameter("outpatientType", mIsCloud ? 2 : 1)
                .addParameter("pageNo", mPageNum)
                .addParameter("pageSize", PAGE_SIZE)
                .onSuccess((code, body, data) -> {
                    // Page 1 replaces the list, so a refresh never leaves stale records behind.
                    if (mPageNum == 1) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    mLoadViewHelper.restore();
                    List<AppointRecordVo> list = JSON.parseArray(body, AppointRecordVo.class);
                    // An empty first page shows the empty view, which offers a refresh. An empty
                    // later page means everything is loaded, so load-more is turned off.
                    if (list == null || list.size() <= 0) {
                        if (mPageNum == 1) {
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        } else {
                            ToastUtil.showShort("已加载全部");
                            mAdapter.disable();
                        }
                        return;
                    }
                    mList.addAll(list);
                    // This timestamp is the base that convert uses to work out how much payment
                    // time has already passed.
                    long currentTime = System.currentTimeMillis();
                    // Only the items of this page are stamped, so items from earlier pages keep
                    // the time of the response they came from.
                    for (AppointRecordVo vo : list) {
                        vo.localCurrentTime = currentTime;
                    }
                    mAdapter.notifyDataSetChanged();
                    // A short page, such as 7 items when the page size is 10, is the last one.
                    if (list.size() < PAGE_SIZE) {
                        ToastUtil.showShort("已加载全部");
                        mAdapter.disable();
                    }
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    // Retrying from the error view starts again at page 1 through initData.
                    mLoadViewHelper.showError(view -> initData());
                })
                .onFinish(() -> {
                    mLoadViewHelper.stopRefreshing();
                    // The loaded flag is set even after a failure, so lazyLoad will not fetch
                    // again, although refreshData still can.
                    mIsDataLoaded = true;
                })
                .post(this);
    }

    /**
     * Refreshing restarts at page 1, re-enables load-more, and fetches.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mPageNum = 1;
            mAdapter.enable();
            getData();
        }
    };

    /**
     * Refreshes only after the first load has finished, so calls made before the list is set up do
     * nothing.
     */
    public void refreshData() {
        if (mIsDataLoaded) {
            mOnRefreshListener.onRefresh();
        }
    }

    /**
     * Cancels every timer recorded in the map; the map itself is left as it is.
     */
    private void clearAllTimers() {
        if (mCountDownTimerMap == null) {
            return;
        }
        for (int i = 0, count = mCountDownTimerMap.size(); i < count; i++) {
            CountDownTimer timer = mCountDownTimerMap.get(mCountDownTimerMap.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearAllTimers();
    }
}
