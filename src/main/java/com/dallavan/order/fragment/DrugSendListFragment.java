/*
 * Shows a patient's drug delivery orders in a list that can be filtered into all orders, orders
 * awaiting pickup and orders being delivered. Every load goes through the refresh listener, which
 * posts the patient's fields and mSource, then replaces mAllList with the parsed orders. setList
 * then appends a total-cost row to each order and splits the orders into the pickup and delivery
 * lists. refreshRecyclerView copies the list chosen by mType into the adapter's list, and tab
 * clicks only restyle the tabs and redraw. The first load is lazy, so it runs only once the view
 * is prepared and the fragment is visible, and confirming receipt posts a request and then
 * reloads.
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
import com.dallavan.baselib.view.CustomDialog;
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

/**
 * 药品配送Fragment
 */
public class DrugSendListFragment extends BaseLazyLoadFragment {
    /**
     * Patient whose fields are sent with each query, and refreshData replaces it; it must be
     * non-null before any load because onRefresh reads its fields directly.
     */
    private FamilyVo mFamilyVo;
    //作为orderType参数传给订单查询接口
    private int mSource;
    /**
     * Tab constants that select which list refreshRecyclerView copies into mAdapterList.
     */
    private static final int ALL = 0;
    private static final int TO_TAKE = 1;
    private static final int SENDING = 2;
    //当前类型
    private int mType = ALL;
    /**
     * The three tab labels, which setDefault and setSelected restyle.
     */
    private TextView mAllTv, mToTakeTv, mSendingTv;
    private CommonAdapter<OrderVo> mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * List owned by mAdapter; refreshRecyclerView clears and refills it in place so the adapter
     * keeps the same reference.
     */
    private List<OrderVo> mAdapterList = new ArrayList<>();
    //后台返回的订单列表
    private List<OrderVo> mAllList = new ArrayList<>();
    //筛选后的列表，待取药
    private List<OrderVo> mToTakeList = new ArrayList<>();
    //筛选后的列表，配送中
    private List<OrderVo> mSendingList = new ArrayList<>();
    private NetworkTask mConfirmTask;
    private NetworkTask mQueryOrderTask;
    /**
     * Set true on a failed query and false on a successful one, so refreshUI shows the error view
     * instead of redrawing stale lists.
     */
    private boolean misDataLoadFailed;
    /**
     * 是否正在加载
     */
    private boolean mIsLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional, and without them mSource stays 0 and mFamilyVo stays null.
        if (getArguments() != null) {
            mSource = getArguments().getInt("source");
            mFamilyVo = getArguments().getParcelable("familyVo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.order_fragment_drug_send, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setClick();

        // The view is marked ready before the visibility check, and lazyLoad covers the case where
        // the fragment becomes visible later.
        mIsViewPrepared = true;
        if (mIsVisible && !mIsDataLoaded) {
            initData();
        }
    }

    /**
     * The swipe gesture, initData, the empty-view retry and confirmReceive all reload through this
     * one listener, so they share the same request.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Raised before posting so that refreshUI skips redrawing while the request is in
            // flight.
            mIsLoading = true;
            // The task is created lazily and reused by every reload.
            if (mQueryOrderTask == null) {
                mQueryOrderTask = new NetworkTask();
            }
            mQueryOrderTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                    .setUrl("auth/myOrders/queryOrderList")
                    .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                    .addParameter("patientMedicalCardType", "")
                    .addParameter("patientMedicalCardNumber", "")
                    .addParameter("patientCode", mFamilyVo.patientcode)
                    .addParameter("patientIdentityCardType", mFamilyVo.cardtype)
                    .addParameter("patientIdentityCardNumber", mFamilyVo.idcard)
                    .addParameter("orderType", mSource)
                    .onSuccess((msg, json, extra) -> {
                        misDataLoadFailed = false;
                        List<OrderVo> list = JSON.parseArray(json, OrderVo.class);
                        // A null or empty result clears all three source lists and shows the empty
                        // view, with this listener as the retry.
                        if (list != null && list.size() > 0) {
                            mAllList.clear();
                            mAllList.addAll(list);
                            // setList must run first, because the non-ALL tabs show the lists it
                            // builds.
                            setList();
                            refreshRecyclerView();
                        } else {
                            mAllList.clear();
                            mToTakeList.clear();
                            mSendingList.clear();
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        }
                    })
                    .onFail((code, msg) -> {
                        misDataLoadFailed = true;
                        ToastUtil.showLong(msg);
                        // Retrying goes through initData, so the loading view is shown again
                        // before the request.
                        mLoadViewHelper.showError(v -> initData());
                    })
                    .onFinish(() -> {
                        mLoadViewHelper.stopRefreshing();
                        // The data is marked loaded even after a failure, so lazyLoad does not
                        // retry on visibility and a retry comes only from the error view.
                        mIsDataLoaded = true;
                        mIsLoading = false;
                    })
                    .post(this);
        }
    };

    private void initView() {
        mAllTv = mMainView.findViewById(R.id.all_tv);
        mToTakeTv = mMainView.findViewById(R.id.to_take_tv);
        mSendingTv = mMainView.findViewById(R.id.sending_tv);

        initAdapter();
    }

    private void initAdapter() {
        // Binds mAdapterList by reference, with each row showing one order and a nested list of
        // its costs.
        mAdapter = new CommonAdapter<OrderVo>(mContext, R.layout.order_item_order_common_group, mAdapterList) {
            @Override
            protected void convert(ViewHolder holder, OrderVo vo, int position) {
                holder.setText(R.id.time_tv, vo.costDate);
                holder.setText(R.id.status_tv, vo.getDrugSendStatus());
                holder.setTextColor(R.id.status_tv, ContextCompat.getColor(mContext, vo.getDreugSendStatusColor()));
                holder.setVisible(R.id.type_layout, true);
                holder.setText(R.id.send_type_tv, vo.getSendType());
                // The confirm-receipt button shows only when the order has a delivery quantity
                // above zero.
                holder.setVisible(R.id.confirm_receive_rtv, vo.getSendingNumber() > 0);
                RoundTextView roundTextView = holder.getView(R.id.rtv);
                // Home-delivery orders open the logistics page and the rest open pickup
                // instructions, and both pages receive emergencyNumber and pharmacyId.
                roundTextView.setText(vo.isSendToHome() ? "查看物流" : "自取说明");
                RxUtil.setOnClickListener(roundTextView, v -> {
                    String path = vo.isSendToHome() ? "/order/CheckExpressActivity" : "/order/InstructionsOfTakeActivity";
                    ARouter.getInstance().build(path)
                            .withString("emergencyNumber", vo.emergencyNumber)
                            .withString("pharmacyId", vo.pharmacyId)
                            .navigation();
                });
                //确认收货按钮
                RxUtil.setOnClickListener(holder.getView(R.id.confirm_receive_rtv), v -> {
                    showConfirmDialog(vo);
                });
                // A recycled row must not keep the previous order's costs.
                ((RecyclerView) holder.getView(R.id.recyclerview)).setAdapter(null);
                //处理缴费明细
                List<CostVo> costList = vo.costList;
                if (costList != null && costList.size() > 0) {
                    // A new nested adapter is built on each bind over the order's costList, which
                    // already ends with the total row appended by setList.
                    CommonAdapter costAdapter = new CommonAdapter<CostVo>(mContext, R.layout.order_item_order_common_child, costList) {
                        @Override
                        protected void convert(ViewHolder costHolder, CostVo costVo, int costPosition) {
                            costHolder.setText(R.id.name_tv, costVo.costName);
                            try {
                                // A null or non-numeric cost throws here, and the exception is
                                // only logged, so the cost text is not set for that row.
                                double costDouble = Double.parseDouble(costVo.cost);
                                TextView costTv = costHolder.getView(R.id.cost_tv);
                                costTv.setText(SpannableUtil.getRMBSpannable(costDouble, 12, 14));
                            } catch (Exception e) {
                                LogUtil.e("TAG", e.getMessage());
                            }
                            // The divider is hidden only on the last cost row; with three rows,
                            // positions 0 and 1 show it and position 2 hides it.
                            costHolder.setVisible(R.id.divider, costPosition != costList.size() - 1);
                        }
                    };
                    RecyclerView costRecyclerView = holder.getView(R.id.recyclerview);
                    costRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    costRecyclerView.setAdapter(costAdapter);
                }
            }
        };
        mRecyclerView = mMainView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        SwipeRefreshLayout swipeRefreshLayout = mMainView.findViewById(R.id.swipeRefreshLayout);
        // Pulling to refresh uses the same listener as the programmatic reloads.
        RefreshLayoutUtil.init(swipeRefreshLayout, mOnRefreshListener);
        mLoadViewHelper = new LoadViewHelper(swipeRefreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(swipeRefreshLayout);
    }

    /**
     * Only the positive button goes on to confirmReceive, while the negative one just closes the
     * dialog.
     */
    private void showConfirmDialog(OrderVo vo) {
        CustomDialog dialog = new CustomDialog.Builder(mContext)
                .setContent("请收到货后，再确认收货!否则您可能钱货两空哦")
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setNegativeButton("未收到货", ((dialog1, which) -> {
                    dialog1.dismiss();
                }))
                .setPositiveButton("已收到货", ((dialog1, which) -> {
                    dialog1.dismiss();
                    confirmReceive(vo);
                }))
                .create();
        dialog.show();
    }

    /**
     * 调取确认收货接口
     */
    private void confirmReceive(OrderVo vo) {
        // The cancel callback reads mConfirmTask when it is called, so it cancels the task
        // assigned just below.
        showLoadingDialog(() -> mConfirmTask.cancel());
        if (mConfirmTask == null) {
            mConfirmTask = new NetworkTask();
        }
        mConfirmTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/diagnosisPayment/confirmDrugReceived")
                .addParameter("invoiceNumber", vo.invoiceNumber)
                .addParameter("identificationNumbers", "")
                .onSuccess((msg, json, extra) -> {
                    dismissLoadingDialog();
                    ToastUtil.showShort("确认收货成功");
                    // The list reloads without the full loading view, because this calls onRefresh
                    // directly instead of initData.
                    mOnRefreshListener.onRefresh();
                })
                .onFail((code, msg) -> {
                    dismissLoadingDialog();
                    ToastUtil.showLong(msg);
                })
                .post(this);
    }

    /**
     * Each tab stores its type and then redraws from the cached lists without a network request.
     */
    private void setClick() {
        RxUtil.setOnClickListener(mAllTv, view -> {
            mType = ALL;
            refreshUI(mAllTv);
        });
        RxUtil.setOnClickListener(mToTakeTv, view -> {
            mType = TO_TAKE;
            refreshUI(mToTakeTv);
        });
        RxUtil.setOnClickListener(mSendingTv, view -> {
            mType = SENDING;
            refreshUI(mSendingTv);
        });
    }

    private void refreshUI(TextView textView) {
        setDefault();
        setSelected(textView);
        // While a query is running, only the tab styles change; the success handler later redraws
        // using the mType selected at that point.
        if (mIsLoading) {
            return;
        }
        if (misDataLoadFailed) {
            mLoadViewHelper.showError(v -> initData());
        } else {
            refreshRecyclerView();
        }
    }

    /**
     * The selected tab is drawn at 14sp in the main color and bold, and setDefault returns all
     * three tabs to 12sp, secondary color and normal weight.
     */
    private void setSelected(TextView textView) {
        textView.setTextSize(14);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.main));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void setDefault() {
        mAllTv.setTextSize(12);
        mToTakeTv.setTextSize(12);
        mSendingTv.setTextSize(12);
        mAllTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
        mToTakeTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
        mSendingTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
        mAllTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mToTakeTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mSendingTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    protected void lazyLoad() {
        // Skips the load until the view exists and when data was already loaded once.
        if (!mIsViewPrepared || mIsDataLoaded) {
            return;
        }
        initData();
    }

    private void initData() {
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    /**
     * 为每条带缴费明细的订单添加一条“合计金额”明细，金额为amount的数值；
     * 再筛选出两个待显示的列表：
     * 1、配送到家，且配送中数量（SendingNumber）> 0，放入配送中列表
     * 2、自取，且待取数量（ToTakeNumber）> 0，放入待取药列表
     */
    private void setList() {
        // Each query parses fresh OrderVo objects into mAllList, so each order gets the total row
        // once per load and not again on tab switches.
        for (OrderVo orderVo : mAllList) {
            if (orderVo.costList == null || orderVo.costList.size() <= 0) {
                continue;
            }
            CostVo costVo = new CostVo();
            costVo.costName = "合计金额";
            // The total row uses the amount string as its cost, and the nested adapter parses it
            // like any other cost.
            costVo.cost = orderVo.amount;
            orderVo.costList.add(costVo);
        }

        mToTakeList.clear();
        mSendingList.clear();
        // For example, a home-delivery order with a delivery quantity of 2 goes into mSendingList,
        // while a pickup order with a pickup quantity of 0 goes into neither list but still shows
        // under ALL.
        for (OrderVo orderVo : mAllList) {
            if (orderVo.isSendToHome()) {
                if (orderVo.getSendingNumber() > 0) {
                    mSendingList.add(orderVo);
                }
            } else {
                if (orderVo.getToTakeNumber() > 0) {
                    mToTakeList.add(orderVo);
                }
            }
        }
    }

    private void refreshRecyclerView() {
        mAdapterList.clear();
        // mType only ever holds the three constants set by the tab clicks, so the switch has no
        // default.
        switch (mType) {
            case ALL:
                mAdapterList.addAll(mAllList);
                break;
            case TO_TAKE:
                mAdapterList.addAll(mToTakeList);
                break;
            case SENDING:
                mAdapterList.addAll(mSendingList);
                break;
        }

        // A filtered list can be empty while mAllList is not, for example TO_TAKE when every order
        // is home delivery, and that case also shows the empty view.
        if (mAdapterList.size() > 0) {
            // Scrolling back to the top keeps a previous tab's scroll offset from carrying over
            // into a shorter list.
            mRecyclerView.scrollToPosition(0);
            mAdapter.notifyDataSetChanged();
            mLoadViewHelper.restore();
        } else {
            mLoadViewHelper.showEmpty(mOnRefreshListener);
        }
    }

    /**
     * 更换就诊人需要刷新数据
     */
    public void refreshData(FamilyVo familyVo) {
        mFamilyVo = familyVo;
        // The fragment reloads now when it is visible and its view is ready, or when it is hidden
        // but already showed data for the old patient. When it is hidden and never loaded,
        // lazyLoad later loads with the new patient.
        if ((mIsVisible && mIsViewPrepared) || (!mIsVisible && mIsDataLoaded)) {
            initData();
        }
    }
}
