/*
 * Provides a list fragment without paging that loads lazily. onActivityCreated runs the subclass's
 * initView and then sets mIsViewPrepared, and initAdapter binds the subclass adapter to the
 * RecyclerView and the subclass refresh listener to the swipe refresh layout. Query results are
 * reported through queryEmpty or queryFail, followed by queryFinish, which stops the spinner and
 * sets mIsDataLoaded.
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
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.R;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：实现了swipeRefresh并且支持懒加载的基础Fragment
 */
public abstract class BaseLazySwipeRefreshFragment<T> extends BaseLazyLoadFragment {
    protected List<T> mList = new ArrayList<>();//数据
    protected MultiItemTypeAdapter<T> mAdapter;//适配器
    protected RecyclerView mRecyclerView;//RecyclerView
    protected SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;//刷新监听事件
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
        // Inflated without attaching to the container, since the fragment returns the view and the
        // host attaches it.
        mMainView = inflater.inflate(getLayoutId(), container, false);
        return mMainView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mIsViewPrepared turns true only after initView returns, so it marks a view whose setup
        // is complete.
        initView();
        mIsViewPrepared = true;
    }
    /**
     * 初始化相关View
     */
    protected abstract void initView();

    /**
     * 初始化相关Data
     */
    protected abstract void initData();

    /**
     * 获取相关布局
     */
    protected int getLayoutId() {
        return R.layout.base_fragment_swipe_refresh;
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
        // Reads mMainView, so initAdapter can only run after onCreateView, for example from
        // initView.
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        //实现刷新监听事件
        mOnRefreshListener = getOnRefreshListener();
        RefreshLayoutUtil.init(refreshLayout, mOnRefreshListener);
        // mLoadViewHelper is created only here, so queryEmpty, queryFail and queryFinish rely on
        // initAdapter having run first.
        mLoadViewHelper = new LoadViewHelper(refreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(refreshLayout);
    }


    /**
     * 查询数据为0的操作
     *
     * @param msg 提示信息
     */
    protected void queryEmpty(String msg) {
        ToastUtil.showShort(msg);
        // The empty view's retry runs the stored refresh listener, the same action as a pull
        // refresh.
        mLoadViewHelper.showEmpty(mOnRefreshListener);
    }

    /**
     * 查询失败的操作
     *
     * @param err_msg 错误信息
     */
    protected void queryFail(String err_msg) {
        ToastUtil.showShort(err_msg);
        // The error view's retry calls initData rather than the refresh listener.
        mLoadViewHelper.showError(v -> initData());
    }

    /**
     * 查询完毕操作
     */
    protected void queryFinish() {
        mLoadViewHelper.stopRefreshing();
        mIsDataLoaded = true;
    }
}
