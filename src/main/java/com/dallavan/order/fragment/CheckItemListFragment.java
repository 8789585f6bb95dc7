/*
 * Lists a family member's orders of one source type and toggles between all orders and unexecuted
 * ones. The refresh listener posts the query; on success it replaces mAllList, setList appends a
 * total row to each order's costs and derives mUnExecutedList, then refreshRecyclerView copies the
 * chosen list into mAdapterList, which the adapter holds. Each row nests a RecyclerView of costs
 * and a button routing to a report or the scan screen. Loading is lazy, starting once the view is
 * prepared and the fragment visible.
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

public class CheckItemListFragment extends BaseLazyLoadFragment {

    /**
     * The two values of mType, set by the tabs; anything other than ALL selects the unexecuted
     * list.
     */
    private static final int ALL = 0;
    private static final int UNEXECUTED = 1;
    /**
     * Records the last request's outcome so a later tab switch shows the error view instead of
     * lists from an older load.
     */
    private boolean misDataLoadFailed;
    /**
     * True from onRefresh until onFinish; while set, a tab switch only restyles the tabs.
     */
    private boolean mIsLoading;

    /**
     * Read from the "source" argument and sent as orderType; stays 0 when there are no arguments.
     */
    private int mSource;
    private FamilyVo mFamilyVo;
    private NetworkTask mNetworkTask;
    private int mType = ALL;
    /**
     * The only list handed to mAdapter; it is cleared and refilled in place so the adapter keeps
     * the same reference.
     */
    private List<OrderVo> mAdapterList = new ArrayList<>();
    private List<OrderVo> mAllList = new ArrayList<>();
    private List<OrderVo> mUnExecutedList = new ArrayList<>();
    private CommonAdapter<OrderVo> mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Shared by swipe-to-refresh, initData and the empty view's retry, so each route issues the
     * same request.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mIsLoading = true;
            // One NetworkTask is created on first use and reused for every later refresh.
            if (mNetworkTask == null) {
                mNetworkTask = new NetworkTask();
            }
            mNetworkTask
                    .setMediaTypes(NetworkTask.MediaTypes.FORM)
                    .setUrl("auth/myOrders/queryOrderList")
                    .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                    .addParameter("patientMedicalCardType", "")
                    .addParameter("patientMedicalCardNumber", "")
                    .addParameter("patientCode", mFamilyVo.patientcode)
                    .addParameter("patientIdentityCardType", mFamilyVo.cardtype)
                    .addParameter("patientIdentityCardNumber", mFamilyVo.idcard)
                    .addParameter("orderType", mSource)
                    .onSuccess((statusCode, rs, json) -> {
                        misDataLoadFailed = false;

                        List<OrderVo> list = JSON.parseArray(rs, OrderVo.class);
                        // A null or empty result clears both source lists and shows the empty
                        // view, which offers the same refresh as retry.
                        if (list == null || list.size() <= 0) {
                            mAllList.clear();
                            mUnExecutedList.clear();
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                            return;
                        }

                        mAllList.clear();
                        mAllList.addAll(list);
                        // setList must run before refreshRecyclerView, since it builds the total
                        // rows and the unexecuted list that the copy reads.
                        setList();
                        refreshRecyclerView();
                    })
                    .onFail((errorNo, msg) -> {
                        misDataLoadFailed = true;
                        ToastUtil.showLong(msg);
                        // Retry goes through initData, so the loading view shows before the
                        // request is sent again.
                        mLoadViewHelper.showError(v -> initData());
                    })
                    .onFinish(() -> {
                        mLoadViewHelper.stopRefreshing();
                        mIsDataLoaded = true;
                        mIsLoading = false;
                    })
                    .post(this);
        }
    };
    private TextView mAllTv;
    private TextView mUnExecuted;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mSource stays 0 and mFamilyVo stays null until refreshData supplies
        // one.
        if (getArguments() != null) {
            mSource = getArguments().getInt("source");
            mFamilyVo = getArguments().getParcelable("familyVo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.order_fragment_inspect_check, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setClick();
        // Marking the view prepared only after the views and mLoadViewHelper exist keeps lazyLoad
        // from calling initData earlier; whichever of this method and lazyLoad runs last starts
        // the first load.
        mIsViewPrepared = true;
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
            protected void convert(ViewHolder holder, OrderVo orderVo, int position) {
                holder.setText(R.id.time_tv, orderVo.costDate);
                // Status text and colour both come from the order, so recycled rows never keep an
                // earlier order's status.
                holder.setText(R.id.status_tv, orderVo.getCheckInspectStatus());
                holder.setTextColor(R.id.status_tv, ContextCompat.getColor(mContext, orderVo.getStatusColor()));

                RoundTextView roundTextView = (RoundTextView) holder.getView(R.id.rtv);
                roundTextView.setText(orderVo.isExecutedStatus() ? "查看报告" : "扫码执行");
                RxUtil.setOnClickListener(holder.getView(R.id.rtv), v -> {
                    // Executed orders open the report screen and others the scan screen; both
                    // receive source 3 and the "familyVo" and "orderVo" extras that
                    // ScanCodeExecuteActivity reads.
                    String pathString = orderVo.isExecutedStatus() ? "/archives/ArchivesDetailActivity" : "/order/ScanCodeExecuteActivity";
                    ARouter.getInstance().build(pathString)
                            .withInt("source", 3)
                            .withParcelable("familyVo", mFamilyVo)
                            .withParcelable("orderVo", orderVo)
                            .navigation();
                });
                roundTextView.setVisibility(orderVo.isExecutedStatus() ? View.GONE : View.VISIBLE);

                // A recycled row must not keep the previous order's costs.
                ((RecyclerView) holder.getView(R.id.recyclerview)).setAdapter(null);
                List<CostVo> costList = orderVo.costList;
                // Orders without costs stop here with the nested list left empty by the line
                // above.
                if (costList == null || costList.size() <= 0) return;

                CommonAdapter adapter = new CommonAdapter<CostVo>(mContext, R.layout.order_item_order_common_child, costList) {
                    @Override
                    protected void convert(ViewHolder holder, CostVo costVo, int position) {
                        holder.setText(R.id.name_tv, costVo.costName);
                        try {
                            // A cost string such as "12.5" is parsed and shown as a currency span
                            // with sizes 12 and 14; a null or non-numeric cost only logs, leaving
                            // cost_tv unchanged.
                            double value = Double.parseDouble(costVo.cost);
                            TextView textView = (TextView) holder.getView(R.id.cost_tv);
                            textView.setText(SpannableUtil.getRMBSpannable(value, 12, 14));
                        } catch (Exception e) {
                            LogUtil.e("TAG", e.getMessage());
                        }
                        // The divider is hidden under the last cost, which after setList is the
                        // total row.
                        holder.setVisible(R.id.divider, position != costList.size() - 1);
                    }
                };
                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerview);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setAdapter(adapter);
            }
        };
        mRecyclerView = mMainView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);

        SwipeRefreshLayout refreshLayout = mMainView.findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutUtil.init(refreshLayout, mOnRefreshListener);

        // initData calls showLoading, so this helper must exist before any load; initView runs
        // before mIsViewPrepared is set to ensure that.
        mLoadViewHelper = new LoadViewHelper(refreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(refreshLayout);

    }

    private void setClick() {
        RxUtil.setOnClickListener(mAllTv, view -> {
            mType = ALL;
            refreshUI(mAllTv);
        });
        RxUtil.setOnClickListener(mUnExecuted, view -> {
            mType = UNEXECUTED;
            refreshUI(mUnExecuted);
        });
    }

    private void refreshUI(TextView textView) {
        setDefault();
        setSelected(textView);
        // While loading, the list is left alone; the success callback will build it for the newly
        // chosen mType.
        if (mIsLoading) return;
        if (misDataLoadFailed) {
            mLoadViewHelper.showError(v -> initData());
            return;
        }
        refreshRecyclerView();
    }

    private void setSelected(TextView textView) {
        // The selected tab is 14sp, bold and in the main colour, against setDefault's 12sp normal
        // secondary style, so setDefault must run first.
        textView.setTextSize(14);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.main));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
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
        // Both flags are needed: without a view there is no helper or adapter, and once loaded a
        // visibility change does not reload.
        if (mIsViewPrepared && !mIsDataLoaded) {
            initData();
        }
    }

    private void initData() {
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    private void setList() {
        // Append a total row to every order that has cost items
        for (OrderVo vo : mAllList) {
            if (vo.costList != null && vo.costList.size() > 0) {
                CostVo costVo = new CostVo();
                costVo.costName = "合计金额";
                costVo.cost = vo.amount;
                vo.costList.add(costVo);
            }
        }
        mUnExecutedList.clear();
        // Unexecuted means isExecutedStatus is false; the list is rebuilt from scratch on each
        // load.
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
        // A non-empty list scrolls to the top and restores the content view; an empty one, such as
        // a tab with no unexecuted orders, shows the empty view with a refresh retry.
        if (mAdapterList.size() > 0) {
            mRecyclerView.scrollToPosition(0);
            mAdapter.notifyDataSetChanged();
            mLoadViewHelper.restore();
        } else {
            mLoadViewHelper.showEmpty(mOnRefreshListener);
        }
    }

    public void refreshData(FamilyVo currentFamily) {
        mFamilyVo = currentFamily;
        // Since && binds tighter than ||, this reads (prepared and visible) or (hidden and already
        // loaded): a visible fragment reloads now, a hidden loaded one reloads in the background,
        // and a hidden never-loaded one waits for lazyLoad, which then uses the new family.
        if (mIsViewPrepared && mIsVisible || !mIsVisible && mIsDataLoaded) {
            initData();
        }
    }
}
