/*
 * Shows a paged list of check reports for one visit, given by the emergencyNumber argument, and
 * opens a report's detail screen when a row is tapped. onCreate reads the request arguments and
 * onActivityCreated builds the list. initData fetches page 1 once the view is prepared and the
 * fragment is visible, either from onActivityCreated or later from lazyLoad. Further pages come
 * through onLoadMoreRequested, and every response reaches the same onSuccess, which uses mPageNum
 * to decide whether to replace or append rows in mList.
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
import com.dallavan.report.model.CheckVo;
import com.dallavan.report.model.ReportGroupVo;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/report/CheckReportFragment")
public class CheckReportFragment extends BaseLazyLoadFragment
        implements LoadMoreWrapper.OnLoadMoreListener {

    /**
     * Rows requested per page; a shorter page is taken as the last one.
     */
    private static final int PAGE_SIZE = 10;

    private String mEmergencyNumber;
    private String mHospitalCode;
    /**
     * Bundle.getInt yields 0 when the argument is absent, and getData then sends an empty string
     * instead of 0.
     */
    private int mSource;

    private int mPageNum = 1;
    /**
     * Backing list shared with the adapter, so it is changed in place with clear and addAll rather
     * than replaced.
     */
    private List<CheckVo> mList = new ArrayList<>();
    private LoadMoreWrapper mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEmergencyNumber = getArguments().getString("emergencyNumber");
            mSource = getArguments().getInt("source");
            mHospitalCode = getArguments().getString("hospitalCode");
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

        // The flag is set before the visibility check so that lazyLoad can also start the first
        // load if the fragment becomes visible later.
        mIsViewPrepared = true;
        if (mIsVisible && !mIsDataLoaded) {
            initData();
        }
    }

    private void initView() {
        CommonAdapter adapter = new CommonAdapter<CheckVo>(mContext, R.layout.report_item_archives,
                mList) {
            @Override
            protected void convert(ViewHolder holder, CheckVo vo, int position) {
                holder.setText(R.id.name_tv, vo.checkName);
                holder.setText(R.id.time_tv, vo.reportTime);
                holder.setText(R.id.item_type_tv, "检查单号");
                holder.setText(R.id.number_tv, vo.checkId);
                // Hides the divider under the last row only: with 3 items, positions 0 and 1 show
                // it and position 2 does not.
                holder.setVisible(R.id.divider_view, position != mList.size() - 1);

                RxUtil.setOnClickListener(holder.getConvertView(), o -> {
                    ARouter.getInstance()
                            .build("/report/CheckDetailActivity")
                            .withString("checkId", vo.checkId)
                            .navigation();
                });
            }
        };
        mAdapter = new LoadMoreWrapper(adapter);
        mAdapter.setOnLoadMoreListener(this);
        // Stays disabled until initData enables it for the first page.
        mAdapter.disable();

        RecyclerView rv = mMainView.findViewById(R.id.recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(mAdapter);

        mLoadViewHelper = new LoadViewHelper(rv, R.color.main);
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the view exists and no request has finished yet; mIsDataLoaded is set in
        // getData's doFinally.
        if (mIsViewPrepared && !mIsDataLoaded) {
            initData();
        }
    }

    private void initData() {
        mLoadViewHelper.showLoading();
        // Going back to page 1 makes onSuccess clear mList, so a retry from the error view
        // replaces rows instead of appending them.
        mPageNum = 1;
        mAdapter.enable();
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pages advance only while the fragment is visible, and the number is raised before the
        // request so that getData asks for the next page.
        if (mIsVisible) {
            mPageNum++;
            getData();
        }
    }

    private void getData() {
        HttpEnginer.newInstance()
                .addUrl("auth/checkreport/getCheckReport")
                .addParam("hospitalCode", mHospitalCode)
                .addParam("source", mSource == 0 ? "" : mSource)
                .addParam("outpatientOrHospitalizationId", mEmergencyNumber)
                .addParam("pageNo", mPageNum)
                .addParam("pageSize", PAGE_SIZE)
                .postAsync(new HttpResultConverter<ReportGroupVo<CheckVo>>() {
                })
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doFinally(() -> {
                    // Runs after both success and failure, so a failed first load also counts as
                    // loaded and lazyLoad will not repeat it; the error view's retry does instead.
                    mIsDataLoaded = true;
                })
                .subscribe(new BaseObserver<ReportGroupVo<CheckVo>>() {
                    @Override
                    protected void onSuccess(ReportGroupVo<CheckVo> reportGroupVo) {
                        if (reportGroupVo != null) {
                            // On page 1, old rows are cleared before the new ones are added, so a
                            // reload never duplicates entries.
                            if (mPageNum == 1) {
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            mLoadViewHelper.restore();
                            if (reportGroupVo.list != null && reportGroupVo.list.size() > 0) {
                                mList.addAll(reportGroupVo.list);
                                mAdapter.notifyDataSetChanged();
                                // A short page ends paging: with PAGE_SIZE 10, a page of 7 rows is
                                // appended, then the all-loaded toast shows and load-more is
                                // disabled.
                                if (reportGroupVo.list.size() < PAGE_SIZE) {
                                    ToastUtil.showShort("已加载全部");
                                    mAdapter.disable();
                                }
                            } else {
                                // An empty first page shows the empty state, while an empty later
                                // page, which happens when the previous page held exactly 10 rows,
                                // ends paging instead.
                                if (mPageNum == 1) {
                                    mLoadViewHelper.showEmpty();
                                } else {
                                    ToastUtil.showShort("已加载全部");
                                    mAdapter.disable();
                                }
                            }
                        } else {
                            mLoadViewHelper.showEmpty();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showLong(e.getMessage());
                        // The retry restarts from page 1 through initData.
                        mLoadViewHelper.showError(v -> initData());
                    }
                });
    }
}
