/*
 * Adds paging on top of the lazy list fragment. initData wraps the subclass adapter in a
 * LoadMoreWrapper, with the fragment itself as its load-more listener, and the swipe refresh
 * listener resets mPageNum to 1 before calling loadData. showContent replaces the list on page 1
 * and appends on later pages, switching load-more off once a page comes back shorter than
 * PAGE_SIZE or empty.
 */
package com.dallavan.common.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.R;
import com.dallavan.common.util.RefreshLayoutUtil;

import java.util.List;

/**
 * 懒加载BaseRvLazyLoadFragment扩展类（支持多页加载），实现了LoadMoreWrapper.OnLoadMoreListener接口，
 * 用于支持多页加载的实现
 * 实现了通用的初始化加载和显示内容接口
 */

public abstract class BaseRvMulPageLazyLoadFragment<T> extends BaseRvLazyLoadFragment<T> implements LoadMoreWrapper.OnLoadMoreListener {

    /**
     * 当前加载到第几页
     */
    protected int mPageNum = 1;
    /**
     * 每页加载多少条数据
     */
    protected int PAGE_SIZE = 10;
    /**
     * 加载更多适配器
     */
    protected LoadMoreWrapper mLoadMoreAdapter;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Replaces the parent setup entirely: mAdapter is never set and bindLoadView is not
        // consulted, because the LoadViewHelper wraps mRefreshLayout directly.
        mPageNum = 1;
        mLoadMoreAdapter = new LoadMoreWrapper<>(getAdapter(mList));
        mLoadMoreAdapter.setOnLoadMoreListener(this);
        // Load-more starts off and is switched on only when a page 1 result arrives in
        // showContent.
        mLoadMoreAdapter.disable();
        mRefreshLayout = getView().findViewById(R.id.swipeRefreshLayout);
        recyclerView = getView().findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(getRvLayoutManager());
        recyclerView.setAdapter(mLoadMoreAdapter);
        if (mRefreshLayout != null) {
            mOnRefreshListener = () -> {
                mIsSwipeRefreshed = true;
                mPageNum = 1;
                loadData();
            };
            RefreshLayoutUtil.init(mRefreshLayout, mOnRefreshListener);
            mLoadViewHelper = new LoadViewHelper(mRefreshLayout, R.color.main);
            mLoadViewHelper.bindRefreshLayout(mRefreshLayout);
        }
    }

    /**
     * 请求成功，展示内容
     *
     * @param list datas
     */
    @Override
    public void showContent(List<T> list) {
        hideLoading();
        // On page 1 the list is cleared and load-more switched back on, since an earlier run may
        // have switched it off at the last page.
        if (mPageNum == 1) {
            mList.clear();
            mLoadMoreAdapter.notifyDataSetChanged();
            mLoadMoreAdapter.enable();
        }
        restoreView();
        if (list != null && list.size() > 0) {

            mList.addAll(list);
            mLoadMoreAdapter.notifyDataSetChanged();
            // A page shorter than PAGE_SIZE is the last: with the default of 10, a page of 4 items
            // appends them, shows the toast and switches load-more off.
            if (list.size() < PAGE_SIZE) {
                ToastUtil.showShort("已加载全部");
                mLoadMoreAdapter.disable();
            }
        } else {
            if (mPageNum == 1) {
                showEmpty();//如果为第一页，显示无数据
            } else {
                mLoadMoreAdapter.disable();//非第一页，禁用加载更多
                ToastUtil.showShort("已加载全部");
            }
        }
    }

    @Override
    public void showLoading() {
        // Only the first page shows the full loading view; later pages load under the wrapper's
        // load-more footer.
        if (mPageNum == 1) {
            super.showLoading();
        }
    }

    /**
     * 加载更多监听
     */
    @Override
    public void onLoadMoreRequested() {
        // With no items loaded yet there is no page 1 to continue from, so the request is ignored
        // and mPageNum stays unchanged.
        if (mList.size() == 0) {
            return;
        }
        mPageNum++;
        loadData();
    }

    /**
     * 设置每页加载的数据条数
     *
     * @param pageSize 每页加载的数据条数
     */
    protected void setPageSize(int pageSize) {
        // PAGE_SIZE belongs to this instance, so this sets the size for this fragment only.
        PAGE_SIZE = pageSize;
    }
}
