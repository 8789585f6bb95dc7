/*
 * Provides a paged list fragment that loads lazily. onActivityCreated runs the subclass's initView
 * and then marks the view prepared, and initLoadMoreAdapter wraps the subclass adapter in a
 * LoadMoreWrapper tied to the layout's RecyclerView and swipe refresh layout. Pull to refresh sets
 * mPageNum to 1 and reaching the list end raises it by one; both then call queryData. The subclass
 * reports each result through querySuccess, queryEmpty or queryFail and then queryFinish, which
 * stops the spinner and sets mIsDataLoaded.
 */
package com.dallavan.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.R;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLazyLoadMoreFragment<T> extends BaseLazyLoadFragment {
    /**
     * Holds the items of every page loaded so far; querySuccess clears it only when a page 1
     * result arrives.
     */
    protected List<T> mList = new ArrayList<>();

    /**
     * Number of the page being requested: initLoadMoreAdapter and the refresh listener set it to
     * 1, and the load-more listener adds one before each further query.
     */
    protected int mPageNum;

    protected LoadMoreWrapper<T> mLoadMoreWrapper;

    protected NetworkTask mNetworkTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkTask = new NetworkTask();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(getLayoutId(), container, false);
        return mMainView;
    }

    /**
     * 初始化相关View
     */
    protected abstract void initView();

    /**
     * 初始化相关Data
     */
    protected abstract void initData();

    protected int getLayoutId() {
        return R.layout.base_fragment_swipe_refresh;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        mIsViewPrepared = true;
    }

    protected abstract MultiItemTypeAdapter<T> getAdapter();

    /**
     * Reads mMainView, so it can only run after onCreateView, for example from initView. It also
     * creates mLoadViewHelper, which every query callback uses, so it must run before any of them.
     */
    protected void initLoadMoreAdapter() {
        mPageNum = 1;
        mLoadMoreWrapper = new LoadMoreWrapper<>(getAdapter());
        mLoadMoreWrapper.setOnLoadMoreListener(mLoadMoreListener);
        // Load-more starts off so no page 2 request can fire before page 1 arrives; querySuccess
        // switches it on once page 1 comes back.
        mLoadMoreWrapper.disable();
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLoadMoreWrapper);
        RefreshLayoutUtil.init(refreshLayout, mOnRefreshListener);
        mLoadViewHelper = new LoadViewHelper(refreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(refreshLayout);
    }

    protected abstract void queryData();

    /**
     * 查询成功的操作
     *
     * @param list 查询到的数据
     */
    protected void querySuccess(List<T> list) {
        // A page 1 result replaces the whole list and switches load-more back on, because an
        // earlier run may have switched it off at the last page.
        if (mPageNum == 1) {
            mList.clear();
            mLoadMoreWrapper.notifyDataSetChanged();
            mLoadMoreWrapper.enable();
        }
        mLoadViewHelper.restore();
        if (list != null && list.size() > 0) {
            mList.addAll(list);
            mLoadMoreWrapper.notifyDataSetChanged();
            // A page shorter than getPageSize means no more pages: with a page size of 10, a page
            // of 7 items turns load-more off. The toast is empty on page 1 and says "已加载全部" (all
            // loaded) on later pages.
            if (list.size() < getPageSize()) {
                ToastUtil.showShort(mPageNum == 1 ? "" : "已加载全部");
                mLoadMoreWrapper.disable();
            }
        } else {
            // An empty result switches load-more off first; queryEmpty then chooses the empty view
            // or a toast by page number.
            mLoadMoreWrapper.disable();
            queryEmpty();
        }
    }

    /**
     * 查询数据为0的操作
     */
    protected void queryEmpty() {
        // An empty page 1 shows the empty view, whose retry runs the same refresh listener as a
        // pull. An empty later page keeps the items already shown.
        if (mPageNum == 1) {
            mLoadViewHelper.showEmpty(mOnRefreshListener);
        } else {
            ToastUtil.showShort("已加载全部");
            mLoadViewHelper.restore();
            mLoadMoreWrapper.disable();
        }
    }

    /**
     * 查询失败的操作
     *
     * @param err_msg 错误信息
     */
    protected void queryFail(String err_msg) {
        ToastUtil.showShort(err_msg);
        // A failed page 1 shows the error view, whose retry calls initData; a failed later page
        // keeps the loaded items and stops further load-more requests.
        if (mPageNum == 1) {
            mLoadViewHelper.showError(v -> initData());
        } else {
            mLoadViewHelper.restore();
            mLoadMoreWrapper.disable();
        }
    }

    protected abstract int getPageSize();


    /**
     * 查询完毕操作
     */
    protected void queryFinish() {
        // Called after each query outcome; setting mIsDataLoaded here lets subclasses tell that at
        // least one query has finished.
        mLoadViewHelper.stopRefreshing();
        mIsDataLoaded = true;
    }

    /**
     * Fired by the wrapper at the list end: moves to the next page before queryData, so queryData
     * sees the new page number.
     */
    private LoadMoreWrapper.OnLoadMoreListener mLoadMoreListener = new LoadMoreWrapper.OnLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            mPageNum += 1;
            queryData();
        }
    };

    /**
     * Shared by the swipe layout and the empty view's retry, so both restart from page 1.
     */
    protected SwipeRefreshLayout.OnRefreshListener mOnRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mPageNum = 1;
                    queryData();
                }
            };
}
