/*
 * Shows a paged list of one doctor's patient evaluations, with pull-to-refresh and load-more.
 * onCreate builds the adapter chain before initData, because the refresh listener uses
 * mLoadMoreAdapter and mLoadViewHelper. A refresh resets the page to 1 and re-enables load-more,
 * and a load-more request advances the page. Both then call getData, which posts a form request
 * and appends the parsed rows to the shared mEvaluateList that the wrapped adapter displays.
 * Load-more is switched off when a page comes back empty or shorter than the page size.
 */
package com.dallavan.evaluate.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.evaluate.R;
import com.dallavan.evaluate.adapter.EvaluateAdapter;
import com.dallavan.evaluate.model.EvaluateVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 患者评价
 */
@Route(path = "/evaluate/MoreEvaluateActivity")
public class MoreEvaluateActivity extends BaseActivity {

    /**
     * ARouter injection sets this from the "doctorCode" intent extra, and it is sent unchanged as
     * the doctorCode form parameter.
     */
    @Autowired(name = "doctorCode")
    public String mDoctorCode;

    //患者评价
    private List<EvaluateVo> mEvaluateList = new ArrayList<>();
    /**
     * Wraps the list adapter to raise load-more requests; each refresh enables it, and it is
     * disabled once the last page arrives.
     */
    private LoadMoreWrapper<EvaluateVo> mLoadMoreAdapter;
    /**
     * One-based page number sent as pageNo; a refresh resets it to 1, and it is incremented before
     * each load-more request.
     */
    private int mPageNum = 1;
    /**
     * Rows requested per page; a response with fewer rows than this is treated as the last page.
     */
    private int mPageSize = 20;
    /**
     * Created lazily on the first getData call and reused for every later request.
     */
    private NetworkTask mNetworkTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_refresh_list);
        initToolbar("患者评价");
        // Must run before initData, since onRefresh uses mLoadMoreAdapter and mLoadViewHelper,
        // which are created here.
        initAdapter();
        initData();
    }

    /*
     * 初始化适配器
     * */
    private void initAdapter() {
        // The adapter holds the same list instance that getData clears and appends to, so
        // notifyDataSetChanged on the wrapper shows the new contents.
        EvaluateAdapter adapter = new EvaluateAdapter(mContext, R.layout.evaluate_item_doc_home, mEvaluateList);
        mLoadMoreAdapter = new LoadMoreWrapper<>(adapter);
        mLoadMoreAdapter.setOnLoadMoreListener(mOnLoadMoreListener);
        // Load-more stays off until the first refresh enables it.
        mLoadMoreAdapter.disable();
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLoadMoreAdapter);
        SwipeRefreshLayout mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutUtil.init(mSwipeRefreshLayout, mOnRefreshListener);
        mLoadViewHelper = new LoadViewHelper(mSwipeRefreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(mSwipeRefreshLayout);
    }

    private void initData() {
        mLoadViewHelper.showLoading();
        // The first load goes through the refresh path, so the page and load-more state are reset
        // the same way as on a pull-to-refresh.
        mOnRefreshListener.onRefresh();
    }

    private void getData() {
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/evaluation/queryPatientEvaluateDetailsList")
                .addParameter("templateIdArr", "2")
                .addParameter("doctorCode", mDoctorCode)
                .addParameter("pageNo", mPageNum)
                .addParameter("pageSize", mPageSize)
                .onSuccess((code, data, message) -> {
                    // Old rows are cleared only once page 1 succeeds, so a failed refresh leaves
                    // the previous list in the adapter.
                    if (mPageNum == 1) {
                        mEvaluateList.clear();
                        mLoadMoreAdapter.notifyDataSetChanged();
                    }
                    mLoadViewHelper.restore();
                    List<EvaluateVo> evaluateList = JSON.parseArray(data, EvaluateVo.class);
                    // A null or empty result means there is no data at all on page 1, which shows
                    // the empty view with refresh as its retry, or the end of the list on later
                    // pages.
                    if (evaluateList == null || evaluateList.size() == 0) {
                        if (mPageNum == 1) {
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        } else {
                            ToastUtil.showShort("已加载全部");
                            mLoadMoreAdapter.disable();
                        }
                        return;
                    }
                    mEvaluateList.addAll(evaluateList);
                    mLoadMoreAdapter.notifyDataSetChanged();
                    // With a page size of 20, a page of 13 rows disables load-more; exactly 20
                    // rows leaves it on, and a following empty page then ends paging.
                    if (evaluateList.size() < mPageSize) {
                        ToastUtil.showShort("已加载全部");
                        mLoadMoreAdapter.disable();
                    }
                })
                .onFail((code, message) -> {
                    ToastUtil.showShort(message);
                    // Retrying goes through initData, which restarts from page 1 behind the
                    // loading view.
                    mLoadViewHelper.showError(view -> initData());
                })
                .onFinish(() -> mLoadViewHelper.stopRefreshing())
                .post(this);
    }

    private LoadMoreWrapper.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreWrapper.OnLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // The page advances before the request and is not rolled back on failure; the error
            // retry restarts from page 1 instead.
            mPageNum++;
            getData();
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Re-enables load-more that an earlier last page may have disabled.
            mPageNum = 1;
            mLoadMoreAdapter.enable();
            getData();
        }
    };
}
