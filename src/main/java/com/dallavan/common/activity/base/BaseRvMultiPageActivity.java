/*
 * Adds paging to BaseRvActivity by wrapping the adapter in a LoadMoreWrapper and acting as its
 * load-more listener. setAdapter runs during initData and creates the wrapper before fetchData,
 * which needs it. fetchData resets to page 1 and re-enables load-more, while onLoadMoreRequested
 * advances mPageNum and calls loadData, so loadData must send mPageNum and the page size.
 * showContent appends each page and clears the list only for page 1.
 */
package com.dallavan.common.activity.base;

import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.util.ToastUtil;

import java.util.List;

/**
 * 基类:实现列表分页加载功能
 */

public abstract class BaseRvMultiPageActivity<T> extends BaseRvActivity<T> implements
        LoadMoreWrapper.OnLoadMoreListener {

    protected int mPageNum = 1;
    /**
     * Per instance, so a size set through setPageSize applies only to this paged list.
     */
    private int PAGE_SIZE = 10;
    private LoadMoreWrapper mLoadMoreAdapter;

    @Override
    public void setAdapter(MultiItemTypeAdapter<T> adapter) {
        mLoadMoreAdapter = new LoadMoreWrapper<>(adapter);
        mLoadMoreAdapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(mLoadMoreAdapter);
    }

    @Override
    protected void fetchData() {
        //点击下拉刷新重置页码为1，同时恢复到加载状态
        mPageNum = 1;
        mLoadMoreAdapter.enable();
        super.fetchData();
    }

    @Override
    public void showLoading() {
        //只有第一页加载时显示加载状态
        if (mPageNum == 1) super.showLoading();
    }

    @Override
    public void showContent(List<T> data) {
        hideLoading();
        if (mAdapter == null || mLoadMoreAdapter == null) return;
        if (mPageNum == 1) {
            mList.clear();
            mLoadMoreAdapter.notifyDataSetChanged();
        }
        restoreView();
        if (data != null && data.size() > 0) {
            mList.addAll(data);
            if (data.size() < PAGE_SIZE) {
                ToastUtil.showShort("已加载全部");
                mLoadMoreAdapter.disable();
            } else {
                mLoadMoreAdapter.notifyDataSetChanged();
            }
        } else {
            if (mPageNum == 1)
                showEmpty();
            else {
                ToastUtil.showShort("已加载全部");
                mLoadMoreAdapter.disable();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Ignores load-more while nothing is loaded, so an empty first page never asks for page 2.
        if (mList.size() == 0) return;
        mPageNum++;
        loadData();
    }

    /**
     * 设置请求接口分页参数
     */
    protected void setPageSize(int size) {
        // Must match the size the request sends, or a full page may be judged the last one.
        PAGE_SIZE = size;
    }
}
