/*
 * Lists inspection reports for one visit page by page and opens a report's detail screen on tap,
 * optionally showing each report's organization. The arguments read in onCreate go into every
 * request. Once onActivityCreated has built the list and the fragment is visible, initData fetches
 * page 1, either directly or from lazyLoad. Load-more callbacks advance mPageNum and fetch again,
 * and a single onSuccess uses that page number to choose between replacing and appending rows in
 * mList, which the wrapped adapter displays.
 */
package com.dallavan.report.fragemnt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.fragment.BaseLazyLoadFragment;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.util.RxUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.report.R;
import com.dallavan.report.model.InspectVo;
import com.dallavan.report.model.ReportGroupVo;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/report/InspectReportFragment")
public class InspectReportFragment extends BaseLazyLoadFragment
        implements LoadMoreWrapper.OnLoadMoreListener {

    private static final int PAGE_SIZE = 10;

    private String mEmergencyNumber;
    private String mHospitalCode;
    private int mSource;
    /**
     * When true, each row also shows its organizationName; Bundle.getBoolean gives false if the
     * argument is missing.
     */
    private boolean mIsCloud;

    private int mPageNum = 1;
    private List<InspectVo> mList = new ArrayList<>();
    private LoadMoreWrapper mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEmergencyNumber = getArguments().getString("emergencyNumber");
            mHospitalCode = getArguments().getString("hospitalCode");
            mSource = getArguments().getInt("source");
            mIsCloud = getArguments().getBoolean("isCloud");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.base_fragment_list, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();

        // Readiness is recorded before the check so that a later lazyLoad call can start the first
        // load.
        mIsViewPrepared = true;
        if (mIsVisible && !mIsDataLoaded) {
            initData();
        }
    }

    private void initView() {
        CommonAdapter adapter = new CommonAdapter<InspectVo>(mContext, R.layout.report_item_archives,
                mList) {
            @Override
            protected void convert(ViewHolder holder, InspectVo vo, int position) {
                holder.setText(R.id.name_tv, vo.inspectName);
                holder.setText(R.id.time_tv, vo.reportTime);
                holder.setText(R.id.item_type_tv, "检验单号");
                holder.setText(R.id.number_tv, vo.inspectId);
                holder.setText(R.id.hosp_tv, vo.organizationName);

                // The organization label is filled on every row but made visible only when
                // mIsCloud is set.
                holder.setVisible(R.id.hosp_tv, mIsCloud);
                // The row at position mList.size() - 1 gets no divider: with 10 rows, only
                // position 9 hides it.
                holder.setVisible(R.id.divider_view, position != mList.size() - 1);

                // Opens the detail screen through ARouter, passing the row's inspectId under the
                // key sampleNo.
                RxUtil.setOnClickListener(holder.getConvertView(), o -> {
                    ARouter.getInstance()
                            .build("/report/InspectDetailActivity")
                            .withString("sampleNo", vo.inspectId)
                            .navigation();
                });
            }
        };
        mAdapter = new LoadMoreWrapper(adapter);
        mAdapter.setOnLoadMoreListener(this);
        // Disabled here and enabled by initData, so load-more stays off until page 1 is requested.
        mAdapter.disable();

        RecyclerView rv = mMainView.findViewById(R.id.recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(mAdapter);

        mLoadViewHelper = new LoadViewHelper(rv, R.color.main);
    }

    @Override
    protected void lazyLoad() {
        // Requires a built view and no finished request, and the doFinally in getData is what sets
        // mIsDataLoaded.
        if (mIsViewPrepared && !mIsDataLoaded) {
            initData();
        }
    }

    private void initData() {
        mLoadViewHelper.showLoading();
        // Page 1 tells onSuccess to drop existing rows, which matters when initData runs again
        // from the error retry.
        mPageNum = 1;
        mAdapter.enable();
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Ignored while hidden; otherwise the page index goes up before fetching, so page 2
        // follows page 1.
        if (mIsVisible) {
            mPageNum++;
            getData();
        }
    }

    private void getData() {
        // The hospitalCode argument is sent as organizationId, and a source of 0, which is also
        // the value when the argument is absent, is sent as an empty string.
        HttpEnginer.newInstance()
                .addUrl("auth/inspectionreport/getInspectionReport")
                .addParam("organizationId", mHospitalCode)
                .addParam("source", mSource == 0 ? "" : mSource)
                .addParam("outpatientOrHospitalizationId", mEmergencyNumber)
                .addParam("pageNo", mPageNum)
                .addParam("pageSize", PAGE_SIZE)
                .postAsync(new HttpResultConverter<ReportGroupVo<InspectVo>>() {
                })
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doFinally(() -> {
                    // Set after both success and failure, so lazyLoad will not fetch again after
                    // an error and only the error view's retry does.
                    mIsDataLoaded = true;
                })
                .subscribe(new BaseObserver<ReportGroupVo<InspectVo>>() {
                    @Override
                    protected void onSuccess(ReportGroupVo<InspectVo> reportGroupVo) {
                        if (reportGroupVo != null) {
                            // Clearing before appending keeps a reload of page 1 from leaving
                            // older rows behind.
                            if (mPageNum == 1) {
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            mLoadViewHelper.restore();
                            if (reportGroupVo.list != null && reportGroupVo.list.size() > 0) {
                                mList.addAll(reportGroupVo.list);
                                mAdapter.notifyDataSetChanged();
                                // A page of under 10 rows is treated as the last: for example, 4
                                // rows are appended, then paging is disabled with the all-loaded
                                // toast.
                                if (reportGroupVo.list.size() < PAGE_SIZE) {
                                    ToastUtil.showShort("已加载全部");
                                    mAdapter.disable();
                                }
                            } else {
                                // No rows on page 1 means there is nothing to show, and no rows on
                                // a later page means the previous full page was the last.
                                if (mPageNum == 1) {
                                    mLoadViewHelper.showEmpty();
                                } else {
                                    ToastUtil.showShort("已加载全部");
                                    mAdapter.disable();
                                }
                            }
                        } else {
                            // A null response is treated like an empty result, whatever the page.
                            mLoadViewHelper.showEmpty();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showLong(e.getMessage());
                        // The toast shows the message, and the retry restarts from page 1 through
                        // initData.
                        mLoadViewHelper.showError(v -> initData());
                    }
                });
    }
}
