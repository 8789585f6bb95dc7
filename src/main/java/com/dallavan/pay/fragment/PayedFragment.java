/*
 * Shows a patient's paid bills, grouped by medical card, with All, Today and Not-executed filters.
 * One request in onRefresh returns every card, and the first card is selected. changeCard then
 * copies that card's bills into mAllList, and setList derives the today and unexecuted subsets.
 * handleData flattens a chosen list into header and item rows on a worker thread, then publishes
 * them to PayedAdapter on the UI thread. Loading is lazy: onActivityCreated and lazyLoad both
 * require a prepared view, a visible fragment and no data loaded yet, so whichever of the two
 * happens last starts the first load.
 */
package com.dallavan.pay.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseLazyLoadFragment;
import com.dallavan.common.helper.GuideHelper;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.pay.R;
import com.dallavan.pay.adapter.PayedAdapter;
import com.dallavan.pay.helper.QrCodeDialog;
import com.dallavan.pay.model.PayedAdapterVo;
import com.dallavan.pay.model.PayedItemVo;
import com.dallavan.pay.model.PayedParentVo;
import com.dallavan.pay.model.PayedVo;
import com.dallavan.zhenqu.ZhenquConstant;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PayedFragment extends BaseLazyLoadFragment {
    private LinearLayout mFilterLayout;
    /**
     * Loading and empty states over the list only, used when switching cards or filters. The
     * inherited mLoadViewHelper covers the whole refresh layout during the network request.
     */
    private LoadViewHelper mLoadViewHelper02;
    private TextView mAllTv;
    private TextView mTodayTv;
    private TextView mUnExecutedTv;

    private int mType = 0;
    private static final int ALL = 0;
    private static final int TODAY = 1;
    private static final int UN_EXECUTED = 2;
    private RecyclerView mChangeCardRv;
    private CommonAdapter<PayedParentVo> mTitleAdapter;
    private int mSelectedPosition;
    private RecyclerView mRecyclerView;
    private PayedAdapter mAdapter;

    private FamilyVo mFamilyVo;
    private boolean mIsCloud;

    private int mQueryType = 1;
    /**
     * Sent as patientCodelist. It holds at most one code, which is replaced whenever the family
     * member changes.
     */
    private List<String> mPatientCodeList = new ArrayList<>();// 就诊人code

    private List<PayedParentVo> mParentList = new ArrayList<>();//外层就诊卡卡片
    private List<PayedAdapterVo> mAdapterList = new ArrayList<>();//内层列表
    /**
     * Counts calls to handleData. A worker's result is applied only if no newer call has started
     * in the meantime.
     */
    private int mHandleGeneration;
    /**
     * mAllList holds the selected card's bills; mTodayList and mUnExecutedList are subsets that
     * setList rebuilds from it.
     */
    private List<PayedVo> mAllList = new ArrayList<>();
    private List<PayedVo> mTodayList = new ArrayList<>();
    private List<PayedVo> mUnExecutedList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFamilyVo = getArguments().getParcelable("familyVo");
            mIsCloud = getArguments().getBoolean("isCloud", false);
            if (mFamilyVo != null) {
                mPatientCodeList.add(mFamilyVo.patientcode);
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.pay_fragment_payed, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setClick();

        //延迟加载
        mIsViewPrepared = true;
        // Pairs with lazyLoad: whichever comes last, view creation or becoming visible, triggers
        // the first load.
        if (mIsVisible && !mIsDataLoaded) {
            queryGuideInfo();
            initData();
        }
    }

    /**
     * Called with the first load. Guide settings arrive after the list may already be bound, so all
     * rows are rebound to show guide icons.
     */
    private void queryGuideInfo() {
        // Needs mAdapter, so it must run after initView. Both callers check mIsViewPrepared, which
        // is set only after initView.
        GuideHelper guideHelper = new GuideHelper(mActivity);
        guideHelper.setOnQueryGuideCallback(guideVo -> {
            mAdapter.setGuideVo(guideVo);
            mAdapter.notifyDataSetChanged();
        });
        guideHelper.queryNavigationSetting("023000", ZhenquConstant.GUIDE_CODE_DEPT);
    }

    private void initView() {
        mFilterLayout = mMainView.findViewById(R.id.filter_layout);
        mAllTv = mMainView.findViewById(R.id.all_tv);
        mTodayTv = mMainView.findViewById(R.id.today_tv);
        mUnExecutedTv = mMainView.findViewById(R.id.un_executed_tv);

        initTitleAdapter();
        initAdapter();
    }

    private void initTitleAdapter() {
        mTitleAdapter = new CommonAdapter<PayedParentVo>(mContext, R.layout.pay_item_change_card, mParentList) {
            @Override
            protected void convert(ViewHolder holder, PayedParentVo bean, int position) {
                TextView titleTv = holder.getView(R.id.title_tv);
                titleTv.setText(bean.patientMedicalCardNumber);
                titleTv.setTextColor(ContextCompat.getColor(mContext, bean.isSelected ? R.color.main : R.color.text_primary));
                titleTv.setTypeface(Typeface.defaultFromStyle(bean.isSelected ? Typeface.BOLD : Typeface.NORMAL));

                // position is captured at bind time; the notifyDataSetChanged that follows each
                // change rebinds the cards and refreshes it.
                titleTv.setOnClickListener(view -> {
                    mSelectedPosition = position;
                    // Clears every flag so that only the tapped card is highlighted.
                    for (PayedParentVo vo : mParentList) {
                        vo.isSelected = false;
                    }
                    bean.isSelected = true;
                    notifyDataSetChanged();

                    // Covers the list while changeCard rebuilds it. handleData later restores the
                    // list or shows the empty state.
                    mLoadViewHelper02.showLoading();
                    changeCard(bean);
                });
            }
        };

        mChangeCardRv = mMainView.findViewById(R.id.card_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mChangeCardRv.setLayoutManager(linearLayoutManager);
        mChangeCardRv.setAdapter(mTitleAdapter);
    }

    private void changeCard(PayedParentVo vo) {
        // Drops the previous card's filter subsets before switching.
        mAllList.clear();
        mTodayList.clear();
        mUnExecutedList.clear();

        // A new card always opens on the All filter, and the tabs are restyled to match.
        mType = 0;
        setDefault();
        setSelected(mAllTv);

        List<PayedVo> invoiceList = vo.invoiceList;
        // With no invoices the list shows its empty state, and handleData is not run.
        if (invoiceList != null && invoiceList.size() > 0) {
            mAllList.addAll(invoiceList);

            setList();
            handleData(mAllList);
        } else {
            mLoadViewHelper02.showEmpty();
        }
    }

    private void initAdapter() {
        mAdapter = new PayedAdapter(mContext, mAdapterList);
        mAdapter.setOnFeeDetailClickListener((holder, position) -> {
            // handleData sets parentVo only on header rows; the null check skips rows that lack
            // one.
            PayedVo vo = mAdapterList.get(position).parentVo;
            if (vo != null) {
                ARouter.getInstance().build("/mzfy/MzfyDetailActivity")
                        .withString("patientCode", mFamilyVo.patientcode)
                        .withString("invoiceNumber", vo.invoiceNumber)
                        .withString("hospitalCode", vo.hospitalCode)
                        .withBoolean("isCloud", mIsCloud)
                        .navigation();
            }
        });
        mAdapter.setOnQrCodeClickListener((holder, position) -> {
            PayedVo vo = mAdapterList.get(position).parentVo;
            // The QR dialog needs an invoice number; without one, only a toast is shown.
            if (TextUtils.isEmpty(vo.invoiceNumber)) {
                ToastUtil.showShort("发票号码为空");
                return;
            }
            new QrCodeDialog.Builder(mContext)
                    .setInvoiceNumber(vo.invoiceNumber)
                    .create()
                    .show();
        });

        mRecyclerView = mMainView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        SwipeRefreshLayout swipeRefreshLayout = mMainView.findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutUtil.init(swipeRefreshLayout, mOnRefreshListener);
        mLoadViewHelper = new LoadViewHelper(swipeRefreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(swipeRefreshLayout);//快速刷新和点击刷新按钮

        mLoadViewHelper02 = new LoadViewHelper(mRecyclerView, R.color.main);
    }

    private void setClick() {
        // The filter tabs reuse the subsets computed in setList, so switching filters needs no
        // request.
        RxUtil.setOnClickListener(mAllTv, view -> {
            mType = ALL;
            refreshUI(mAllTv, mAllList);
        });

        RxUtil.setOnClickListener(mTodayTv, view -> {
            mType = TODAY;
            refreshUI(mTodayTv, mTodayList);
        });

        RxUtil.setOnClickListener(mUnExecutedTv, view -> {
            mType = UN_EXECUTED;
            refreshUI(mUnExecutedTv, mUnExecutedList);
        });
    }

    private void refreshUI(TextView textView, List<PayedVo> list) {
        // setDefault must come first: it resets all three tabs, and then setSelected highlights
        // one.
        setDefault();
        setSelected(textView);

        mLoadViewHelper02.showLoading();
        handleData(list);
    }

    private void setSelected(TextView textView) {
        // The selected tab gets 14 sp, the main color and bold; setDefault gives the others 12 sp,
        // the secondary color and normal weight.
        textView.setTextSize(14);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.main));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void setDefault() {
        mAllTv.setTextSize(12);
        mTodayTv.setTextSize(12);
        mUnExecutedTv.setTextSize(12);

        mAllTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
        mTodayTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
        mUnExecutedTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));

        mAllTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTodayTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mUnExecutedTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Fetches all cards with their paid bills in one call. A swipe, initData and the
            // empty-state retry all come through here.
            HttpEnginer.newInstance()
                    .addUrl("auth/diagnosisPayment/listPaid")
                    .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                    .addParam("queryType", mQueryType)
                    .addParam("outpatientType", mIsCloud ? 2 : 1)
                    .addParam("patientCodelist", mPatientCodeList)
                    .postAsync(new HttpResultConverter<List<PayedParentVo>>() {
                    })
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .doFinally(() -> {
                        // Runs after both success and error, so mIsDataLoaded becomes true even
                        // after a failed request and lazyLoad will not retry. The error view's
                        // retry calls initData instead.
                        mLoadViewHelper.stopRefreshing();
                        mIsDataLoaded = true;
                    })
                    .subscribe(new BaseObserver<List<PayedParentVo>>() {
                        @Override
                        protected void onSuccess(List<PayedParentVo> data) {
                            if (data != null && data.size() > 0) {
                                mFilterLayout.setVisibility(View.VISIBLE);
                                // The cards are replaced as a whole, and the first card is
                                // selected by default.
                                mParentList.clear();
                                mParentList.addAll(data);
                                mSelectedPosition = 0;
                                PayedParentVo vo = mParentList.get(mSelectedPosition);
                                vo.isSelected = true;
                                mTitleAdapter.notifyDataSetChanged();
                                // With a single card the selector strip is hidden, since there is
                                // nothing to switch to.
                                mChangeCardRv.setVisibility(mParentList.size() == 1 ? View.GONE : View.VISIBLE);
                                // changeCard fills the list asynchronously. The page-level loader
                                // is restored right after, so the list loader shows in the
                                // meantime.
                                mLoadViewHelper02.showLoading();
                                changeCard(vo);
                                mLoadViewHelper.restore();
                            } else {
                                // When no cards come back, the filters are hidden and the
                                // page-level empty view offers the same request as a retry.
                                mFilterLayout.setVisibility(View.GONE);
                                mLoadViewHelper.showEmpty(mOnRefreshListener);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            mFilterLayout.setVisibility(View.GONE);
                            ToastUtil.showLong(e.getMessage());
                            mLoadViewHelper.showError(view -> initData());
                        }
                    });
        }
    };

    @Override
    protected void lazyLoad() {
        if (mIsViewPrepared && !mIsDataLoaded) {
            // Guide settings are queried only with the first load; refreshData reloads the bills
            // without querying them again.
            queryGuideInfo();
            initData();
        }
    }

    private void initData() {
        // Shows the full-page loader first; a swipe pull calls onRefresh directly because its
        // spinner is already showing.
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    // 从全部缴费单中筛选出今日和未执行的缴费单
    private void setList() {
        // Both subsets are rebuilt from mAllList on each call, so they never hold bills from
        // another card.
        mTodayList.clear();
        mUnExecutedList.clear();

        Date d;
        for (PayedVo vo : mAllList) {
            //是否为待处理
            if ((vo.costList != null) && vo.costList.size() > 0) {
                //全都未执行
                if (vo.isUnExecuted()) {
                    // A bill with no cost items never counts as unexecuted, whatever isUnExecuted
                    // would return.
                    mUnExecutedList.add(vo);
                }
            }

            // Bills whose costDate is empty or unparseable are left out of Today. The comparison
            // is against the device's current date.
            d = TextUtils.isEmpty(vo.costDate) ? null : DateUtil.strToDate(vo.costDate);
            if (d != null && DateUtil.isSameDate(d, new Date())) {//当前日期
                mTodayList.add(vo);
            }
        }
    }

    private void handleData(List<PayedVo> list) {
        // The copy is taken on the UI thread, so the worker never sees later clear or addAll calls
        // on the source list.
        List<PayedVo> source = new ArrayList<>(list);
        // Example: tapping Today and then All quickly gives generations 5 and 6. If worker 5
        // finishes last, it sees 5 != 6 and is dropped, so the last tap wins.
        int generation = ++mHandleGeneration;
        new Thread(() -> {
            List<PayedAdapterVo> rows = new ArrayList<>();

            for (PayedVo vo : source) {
                PayedAdapterVo parent = new PayedAdapterVo();
                parent.isParent = true;
                parent.parentVo = vo;
                rows.add(parent);
                // Each bill yields one header row followed by one row per cost item; a bill
                // without items produces a header alone.
                if ((vo.costList != null) && vo.costList.size() > 0) {
                    for (int i = 0; i < vo.costList.size(); i++) {
                        PayedItemVo itemVo = vo.costList.get(i);
                        // Marks each bill's final item: with three items, indexes 0 and 1 get
                        // false and index 2 gets true. This writes to the shared PayedItemVo from
                        // the worker thread.
                        itemVo.isLast = i == vo.costList.size() - 1;
                        PayedAdapterVo child = new PayedAdapterVo();
                        child.isParent = false;
                        child.childVo = itemVo;
                        rows.add(child);
                    }
                }
            }

            // Adapter data is changed only on the UI thread.
            mActivity.runOnUiThread(() -> {
                if (generation != mHandleGeneration) {
                    return;
                }
                // mAdapterList is the list the adapter was built with, so it is refilled in place
                // rather than replaced.
                mAdapterList.clear();
                mAdapterList.addAll(rows);
                if (mAdapterList.size() > 0) {
                    // Scrolls to the top so that a new filter or card starts from its first bill.
                    mRecyclerView.scrollToPosition(0);
                    mAdapter.notifyDataSetChanged();
                    mLoadViewHelper02.restore();
                } else {
                    mLoadViewHelper02.showEmpty();
                }
            });

        }).start();
    }

    public void refreshData(FamilyVo familyVo) {
        // A null familyVo keeps the current patient, but the data may still reload below.
        if (familyVo != null) {
            mFamilyVo = familyVo;
            mPatientCodeList.clear();
            mPatientCodeList.add(mFamilyVo.patientcode);
        }
        // Reloads now if the fragment is visible and prepared, or if it is hidden but already
        // loaded, so the data is fresh when shown. A hidden fragment that has never loaded waits
        // for lazyLoad, which will use the new code.
        if ((mIsVisible && mIsViewPrepared) || (!mIsVisible && mIsDataLoaded)) {
            initData();
        }
    }
}
