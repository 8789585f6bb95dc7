/*
 * Provides a list fragment without paging, built on NewBaseFragment. onCreate creates the
 * NetworkTask, and initAdapter binds the subclass adapter to the layout's RecyclerView and the
 * subclass refresh listener to the swipe refresh layout, then wraps that layout in a
 * LoadViewHelper.
 */
package com.dallavan.common.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.R;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSwipeRefreshFragment<T> extends NewBaseFragment {
    protected List<T> mList = new ArrayList<>();//数据
    protected MultiItemTypeAdapter<T> mAdapter;//适配器
    protected SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;//刷新
    protected NetworkTask mNetworkTask;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it exists before any view setup or query runs.
        mNetworkTask = new NetworkTask();
    }
    /**
     * 获取相关adapter
     */
    abstract protected MultiItemTypeAdapter<T> getAdapter();

    /**
     * 获取相关刷新监听事件
     */
    abstract protected SwipeRefreshLayout.OnRefreshListener getOnRefreshListener();

    /**
     * 执行adapter操作
     */
    protected void initAdapter() {
        //绑定adapter到相关布局文件
        mAdapter = getAdapter();
        // Reads mMainView, so initAdapter depends on NewBaseFragment having set it before the
        // call.
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        //实现刷新监听事件
        mOnRefreshListener = getOnRefreshListener();
        RefreshLayoutUtil.init(refreshLayout, mOnRefreshListener);
        // mLoadViewHelper exists only after initAdapter, so any code that shows load views must
        // run after it.
        mLoadViewHelper = new LoadViewHelper(refreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(refreshLayout);
    }
    /**
     * 初始化相关View
     */
    protected abstract void initView();

    /**
     * 初始化相关Data
     */
    protected abstract void initData();
}
