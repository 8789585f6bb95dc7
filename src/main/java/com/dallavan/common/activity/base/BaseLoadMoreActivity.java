/*
 * Paged list screen built on a LoadMoreWrapper around the subclass's CommonAdapter, with
 * pull-to-refresh and a load-state view. onCreate sets the layout, calls initView, then calls
 * initData, which shows the loading state and fires the refresh listener to fetch page 1. A
 * refresh resets mPageNum to 1 and re-enables load-more, while reaching the list end increments
 * mPageNum; both then call queryData. The subclass reports each result through querySuccess or
 * queryFail, followed by queryFinish. mList accumulates every loaded row and is cleared when page
 * 1 arrives.
 */
package com.dallavan.common.activity.base;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.R;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoadMoreActivity<T> extends BaseActivity {
    protected LoadMoreWrapper<T> mLoadMoreWrapper;
    /**
     * The page length a result is judged against; a shorter page ends loading more.
     */
    protected static final int PAGE_SIZE = 10;
    protected int mPageNum;
    protected NetworkTask mNetworkTask;
    protected List<T> mList = new ArrayList<>();

    /**
     * Each load-more request advances the page before querying, so queryData must read mPageNum to
     * fetch the next page.
     */
    private LoadMoreWrapper.OnLoadMoreListener mLoadMoreListener = new LoadMoreWrapper.OnLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            mPageNum++;
            queryData();
        }
    };

    /**
     * Also serves as the retry action of the empty view. It dereferences mLoadMoreWrapper, so
     * initView must call initLoadMoreAdapter before onCreate reaches initData.
     */
    protected SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mPageNum = 1;
            mLoadMoreWrapper.enable();
            queryData();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    protected int getLayoutId() {
        return R.layout.common_activity_swipe_refresh;
    }

    /**
     * Load-more starts disabled and only a refresh enables it, so no second page is requested
     * before page 1. This method also builds the mLoadViewHelper that initData relies on.
     */
    protected void initLoadMoreAdapter() {
        mLoadMoreWrapper = new LoadMoreWrapper<T>(getCommonAdapter());
        mLoadMoreWrapper.setOnLoadMoreListener(mLoadMoreListener);
        mLoadMoreWrapper.disable();
        SwipeRefreshLayout mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLoadMoreWrapper);
        RefreshLayoutUtil.init(mRefreshLayout, mOnRefreshListener);
        mLoadViewHelper = new LoadViewHelper(mRefreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(mRefreshLayout);
    }

    protected abstract void initView();

    protected abstract CommonAdapter<T> getCommonAdapter();

    protected abstract void queryData();

    /**
     * Reuses an existing mNetworkTask and creates one only when none is set, then starts the first
     * load through the refresh listener at page 1.
     */
    private void initData() {
        mLoadViewHelper.showLoading();
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        mOnRefreshListener.onRefresh();
    }

    protected void showEmpty() {
        if (mLoadViewHelper != null) {
            mLoadViewHelper.showEmpty(mOnRefreshListener);
        }
    }

    /**
     * Example with PAGE_SIZE 10: page 1 returns 10 rows, so the list is replaced and load-more
     * stays on; page 2 returns 3 rows, so they are appended, a toast appears and load-more is
     * disabled. A null or empty page 1 shows the empty view with refresh as retry, while an empty
     * later page only ends loading more.
     */
    protected void querySuccess(List<T> datas) {
        if (mPageNum == 1) {
            mList.clear();
            mLoadMoreWrapper.notifyDataSetChanged();
        }
        mLoadViewHelper.restore();
        if (datas != null && datas.size() > 0) {
            mList.addAll(datas);
            if (datas.size() < PAGE_SIZE) {
                ToastUtil.showShort(mPageNum == 1 ? "" : "已加载全部");
                mLoadMoreWrapper.disable();
            } else {
                mLoadMoreWrapper.notifyDataSetChanged();
            }
        } else {
            if (mPageNum == 1) {
                mLoadViewHelper.showEmpty(mOnRefreshListener);
            } else {
                ToastUtil.showShort("已加载全部");
                mLoadMoreWrapper.disable();
            }
        }
    }

    protected void queryFail(String message) {
        ToastUtil.showShort(message);
        // Retrying from the error view reruns initData, which restarts at page 1 with the loading
        // state.
        mLoadViewHelper.showError(view -> initData());
    }

    /**
     * Stops the refresh spinner; subclasses call it after either success or failure.
     */
    protected void queryFinish() {
        mLoadViewHelper.stopRefreshing();
    }
}
