/*
 * Lists a patient's inspection and check orders fetched from the server and lets the user switch
 * between all orders and unexecuted ones. Loading starts from onActivityCreated, lazyLoad,
 * refreshData or a pull-to-refresh, and every path runs through mOnRefreshListener, which posts
 * the form request. On success, mAllList is replaced, setList adds a summary cost row to each
 * order and rebuilds mUnExecutedList, and refreshRecyclerView copies the list chosen by mType into
 * the adapter's list. Tab clicks reuse these cached lists without a new request, with mIsLoading
 * and misDataLoadFailed deciding whether the cache may be shown.
 */
package com.dallavan.order.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseLazyLoadFragment;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.order.R;
import com.dallavan.order.model.CostVo;
import com.dallavan.order.model.OrderVo;

import java.util.ArrayList;
import java.util.List;

public class InspectItemListFragment extends BaseLazyLoadFragment {
    /**
     * Values of mType; refreshRecyclerView copies mAllList for ALL and mUnExecutedList otherwise.
     */
    private static final int ALL = 0;
    private static final int UNEXECUTED = 1;
    private int mType = 0;
    private TextView mAllTv;
    private TextView mUnExecuted;
    private RecyclerView mRecyclerView;
    private CommonAdapter<OrderVo> mAdapter;
    /**
     * The adapter holds this exact list, so it is refilled in place and never reassigned.
     */
    private List<OrderVo> mAdapterList = new ArrayList<>();
    private int mSource;
    private FamilyVo mFamilyVo;
    private List<OrderVo> mAllList = new ArrayList<>();
    private List<OrderVo> mUnExecutedList = new ArrayList<>();
    /**
     * True from the start of a request until onFinish; while set, tab clicks only restyle the
     * tabs.
     */
    private boolean mIsLoading;
    /**
     * Set by onFail and cleared by onSuccess; while set, tab clicks show the error view instead of
     * the stale cached lists.
     */
    private boolean misDataLoadFailed;
    private NetworkTask mNetworkTask;
    /**
     * Serves pull-to-refresh and initData, and is also given to showEmpty so the empty view can
     * retry with the same request.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mIsLoading = true;
            // One NetworkTask is created lazily and reused for every later refresh.
            if (mNetworkTask == null) {
                mNetworkTask = new NetworkTask();
            }
            // The login user's hospital code, the patient fields from mFamilyVo and mSource as
            // orderType are sent; mFamilyVo must already be set from arguments or refreshData, or
            // reading its fields throws.
            mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                    .setUrl("auth/myOrders/queryOrderList")
                    .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                    .addParameter("patientMedicalCardType", "")
                    .addParameter("patientMedicalCardNumber", "")
                    .addParameter("patientCode", mFamilyVo.patientcode)
                    .addParameter("patientIdentityCardType", mFamilyVo.cardtype)
                    .addParameter("patientIdentityCardNumber", mFamilyVo.idcard)
                    .addParameter("orderType", mSource)
                    .onSuccess((code, data, msg) -> {
                        misDataLoadFailed = false;
                        List<OrderVo> list = JSON.parseArray(data, OrderVo.class);
                        // A null or empty result clears both caches and shows the empty view, so
                        // no orders from an earlier patient stay cached.
                        if (list != null && list.size() > 0) {
                            mAllList.clear();
                            mAllList.addAll(list);
                            // setList must run first because it rebuilds mUnExecutedList, which
                            // refreshRecyclerView may copy.
                            setList();
                            refreshRecyclerView();
                        } else {
                            mAllList.clear();
                            mUnExecutedList.clear();
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        }
                    })
                    .onFail((code, msg) -> {
                        misDataLoadFailed = true;
                        ToastUtil.showLong(msg);
                        // The retry goes through initData so the loading view shows again before
                        // the request.
                        mLoadViewHelper.showError(view -> initData());
                    })
                    .onFinish(() -> {
                        mLoadViewHelper.stopRefreshing();
                        // Marking the data loaded stops onActivityCreated and lazyLoad from
                        // starting another automatic load.
                        mIsDataLoaded = true;
                        mIsLoading = false;
                    }).post(this);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, mSource stays 0 and mFamilyVo stays null.
            mSource = getArguments().getInt("source");
            mFamilyVo = getArguments().getParcelable("familyVo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored in the inherited mMainView, which initView and initAdapter search for child
        // views.
        mMainView = inflater.inflate(R.layout.order_fragment_inspect_check, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setClick();
        // Set only after initView has created mLoadViewHelper, so lazyLoad, which checks this
        // flag, cannot reach initData before the helper exists.
        mIsViewPrepared = true;
        // Covers the case where the fragment became visible before its view was ready.
        if (mIsVisible && !mIsDataLoaded) {
            initData();
        }
    }

    private void initView() {
        mAllTv = mMainView.findViewById(R.id.all_tv);
        mUnExecuted = mMainView.findViewById(R.id.un_executed_tv);

        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<OrderVo>(mContext, R.layout.order_item_order_common_group, mAdapterList) {
            @Override
            protected void convert(ViewHolder holder, OrderVo vo, int position) {
                holder.setText(R.id.time_tv, vo.costDate);
                holder.setText(R.id.status_tv, vo.getCheckInspectStatus());
                holder.setTextColor(R.id.status_tv, ContextCompat.getColor(mContext, vo.getStatusColor()));
                RoundTextView rtv = holder.getView(R.id.rtv);
                // Executed orders get the report label and unexecuted ones get the scan-to-execute
                // label.
                rtv.setText(vo.isExecutedStatus() ? "查看报告" : "扫码执行");
                RxUtil.setOnClickListener(holder.getView(R.id.rtv), view -> {
                    // The target depends on executed status; source 2, the family and the order go
                    // along as extras.
                    String path = vo.isExecutedStatus()
                            ? "/archives/ArchivesDetailActivity"
                            : "/order/ScanCodeExecuteActivity";
                    ARouter.getInstance().build(path)
                            .withInt("source", 2)
                            .withParcelable("familyVo", mFamilyVo)
                            .withParcelable("orderVo", vo)
                            .navigation();
                });
                rtv.setVisibility(vo.isExecutedStatus() ? View.GONE : View.VISIBLE);
                // A recycled row must not keep the previous order's costs.
                ((RecyclerView) holder.getView(R.id.recyclerview)).setAdapter(null);
                List<CostVo> costList = vo.costList;
                // Orders without costs get no inner adapter; the reset above keeps such rows from
                // showing a recycled list.
                if (costList != null && costList.size() > 0) {
                    CommonAdapter<CostVo> adapter = new CommonAdapter<CostVo>(mContext, R.layout.order_item_order_common_child, costList) {
                        @Override
                        protected void convert(ViewHolder holder, CostVo costVo, int position) {
                            holder.setText(R.id.name_tv, costVo.costName);
                            try {
                                // A cost that fails to parse is logged and not formatted; the name
                                // still shows.
                                double cost = Double.parseDouble(costVo.cost);
                                TextView costTv = holder.getView(R.id.cost_tv);
                                costTv.setText(SpannableUtil.getRMBSpannable(cost, 12, 14));
                            } catch (Exception e) {
                                LogUtil.e("TAG", e.getMessage());
                            }
                            // Hides the divider on the last cost row, which is the summary row
                            // added by setList; with three costs the divider shows at positions 0
                            // and 1 only.
                            holder.setVisible(R.id.divider, position != costList.size() - 1);
                        }
                    };
                    RecyclerView recyclerView = holder.getView(R.id.recyclerview);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    recyclerView.setAdapter(adapter);
                }
            }
        };

        mRecyclerView = mMainView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);

        SwipeRefreshLayout swipeRefreshLayout = mMainView.findViewById(R.id.swipeRefreshLayout);
        // A pull gesture calls mOnRefreshListener directly, without the loading view that initData
        // shows first.
        RefreshLayoutUtil.init(swipeRefreshLayout, mOnRefreshListener);
        mLoadViewHelper = new LoadViewHelper(swipeRefreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(swipeRefreshLayout);
    }

    private void setClick() {
        RxUtil.setOnClickListener(mAllTv, view -> {
            // Switching tabs sets mType and re-renders from the cached lists with no request.
            mType = ALL;
            refreshUI(mAllTv);
        });

        RxUtil.setOnClickListener(mUnExecuted, view -> {
            mType = UNEXECUTED;
            refreshUI(mUnExecuted);
        });
    }

    private void refreshUI(TextView tv) {
        setDefault();
        setSelected(tv);

        // The pending onSuccess will render with the mType just chosen, so nothing more is needed
        // here.
        if (mIsLoading) {
            return;
        }

        if (misDataLoadFailed) {
            mLoadViewHelper.showError(view -> initData());
            return;
        }

        refreshRecyclerView();
    }

    private void setSelected(TextView tv) {
        // Selected style is 14 size, main color and bold, against setDefault's 12, secondary color
        // and normal.
        tv.setTextSize(14);
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.main));
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void setDefault() {
        mAllTv.setTextSize(12);
        mUnExecuted.setTextSize(12);

        mAllTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
        mUnExecuted.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));

        mAllTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mUnExecuted.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    protected void lazyLoad() {
        // Base-class hook; loads only once the view is prepared and only if no load has finished
        // yet.
        if (mIsViewPrepared && !mIsDataLoaded) {
            initData();
        }
    }

    private void initData() {
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    private void setList() {
        // Each order with costs gets one extra CostVo that carries the order amount; orders with
        // no costs get none.
        for (OrderVo orderVo : mAllList) {
            if (orderVo.costList == null || orderVo.costList.size() <= 0) {
                continue;
            }
            CostVo costVo = new CostVo();
            costVo.costName = "合计金额";
            costVo.cost = orderVo.amount;
            orderVo.costList.add(costVo);
        }

        // Rebuilt from mAllList on each success; for example, three orders with one executed leave
        // two here.
        mUnExecutedList.clear();
        for (OrderVo vo : mAllList) {
            if (!vo.isExecutedStatus()) {
                mUnExecutedList.add(vo);
            }
        }
    }

    private void refreshRecyclerView() {
        if (mType == ALL) {
            mAdapterList.clear();
            mAdapterList.addAll(mAllList);
        } else {
            mAdapterList.clear();
            mAdapterList.addAll(mUnExecutedList);
        }

        // Scrolls to the top so a switched or refreshed list starts at its first order; an empty
        // list shows the empty view with a refresh retry.
        if (mAdapterList.size() > 0) {
            mRecyclerView.scrollToPosition(0);
            mAdapter.notifyDataSetChanged();
            mLoadViewHelper.restore();
        } else {
            mLoadViewHelper.showEmpty(mOnRefreshListener);
        }
    }

    public void refreshData(FamilyVo familyVo) {
        mFamilyVo = familyVo;
        // Reloads now if the fragment is visible and ready, or if it is hidden but loaded before;
        // a hidden fragment that never loaded waits for lazyLoad, which will then use the new
        // mFamilyVo.
        if ((mIsVisible && mIsViewPrepared) || (!mIsVisible && mIsDataLoaded)) {
            initData();
        }
    }
}
