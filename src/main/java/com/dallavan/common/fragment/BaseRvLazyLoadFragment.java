/*
 * Provides a list fragment that loads lazily, built on a RecyclerView with an optional swipe
 * refresh layout. onCreateView inflates getContentViewId and passes the view to initView, and
 * onViewCreated calls initData, which wires the RecyclerView to an adapter built over mList and,
 * if the layout has a swipe refresh layout, creates mLoadViewHelper and a refresh listener that
 * calls loadData. Subclasses report progress through showLoading, showContent, showEmpty and
 * showError. mIsSwipeRefreshed keeps the full loading view hidden during a pull refresh, and
 * hideLoading clears it.
 */
package com.dallavan.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRvLazyLoadFragment<T> extends BaseIncludedByVPLazyLoadFragment {
    /**
     * 数据列表
     */
    protected List<T> mList = new ArrayList<>();
    /**
     * 标识是否是刷新
     */
    protected boolean mIsSwipeRefreshed;
    /**
     * 包裹SwipeRefreshLayout的LoadViewHelper类
     */
    protected LoadViewHelper mLoadViewHelper;
    /**
     * 刷新Listener
     */
    protected SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;
    /**
     * 绑定布局文件的SwipeRefreshLayout
     */
    protected SwipeRefreshLayout mRefreshLayout;
    /**
     * 绑定布局文件的RecyclerView
     */
    protected RecyclerView recyclerView;
    /**
     * 数据适配器
     */
    protected MultiItemTypeAdapter<T> mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getView() returns null until onCreateView has returned, so initView must find its views
        // through the parameter.
        View view = inflater.inflate(getContentViewId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData looks views up with getView(), which is available from onViewCreated on.
        initData(savedInstanceState);
    }

    /**
     * 获取布局文件
     */
    @LayoutRes
    protected abstract int getContentViewId();

    /**
     * 初始化View
     */
    protected void initView(View view) {
    }

    /**
     * 加载数据
     */
    @Override
    public abstract void loadData();

    public void initData(@Nullable Bundle savedInstanceState) {
        // The RecyclerView is used without a null check, so the layout must contain
        // R.id.recyclerview; the swipe refresh layout may be absent.
        mRefreshLayout = getView().findViewById(R.id.swipeRefreshLayout);
        recyclerView = getView().findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(getRvLayoutManager());
        mAdapter = getAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        // Without a swipe refresh layout no LoadViewHelper or refresh listener is created, and the
        // show methods then skip the load views because of their null checks.
        if (mRefreshLayout != null) {
            mLoadViewHelper = new LoadViewHelper(bindLoadView(), R.color.main);
            mRefreshLayout.setColorSchemeResources(R.color.main);
            mLoadViewHelper.bindRefreshLayout(mRefreshLayout);
            // Setting the flag before loadData makes showLoading skip the full loading view while
            // the pull spinner is already shown.
            mOnRefreshListener = () -> {
                mIsSwipeRefreshed = true;
                loadData();
            };
            mRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        }
    }

    protected RecyclerView.LayoutManager getRvLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    /**
     * 绑定CommonLoadView
     */
    protected View bindLoadView() {
        // Subclasses can override this to put the load views around a different view than the
        // swipe refresh layout.
        return mRefreshLayout;
    }

    public abstract MultiItemTypeAdapter<T> getAdapter(List<T> list);

    /**
     * 错误处理
     */
    public void showError() {
        hideLoading();
        if (mLoadViewHelper != null) {
            // The error view's retry calls loadData directly, so mIsSwipeRefreshed stays false and
            // a full loading view can appear.
            mLoadViewHelper.showError(v -> loadData());
        }
    }

    /**
     * 错误处理显示信息
     *
     * @param msg 显示的信息
     */
    public void showError(String msg) {
        hideLoading();
        if (mLoadViewHelper != null) {
            mLoadViewHelper.showError(v -> loadData());
        }
        ToastUtil.showShort(msg);
    }

    /**
     * 显示无数据
     */
    protected void showEmpty() {
        hideLoading();
        if (mLoadViewHelper != null) {
            // The empty view's retry uses the refresh listener, which sets mIsSwipeRefreshed, so
            // that reload runs without the full loading view.
            mLoadViewHelper.showEmpty(mOnRefreshListener);
        }
    }

    /**
     * 恢复视图
     */
    protected void restoreView() {
        if (mLoadViewHelper != null) {
            mLoadViewHelper.restore();
        }
    }

    /**
     * 展示数据
     *
     * @param datas list列表
     */
    public void showContent(List<T> datas) {
        hideLoading();
        if (mAdapter != null) {
            // A null or empty list shows the empty view and leaves mList and the adapter
            // unchanged; nothing happens at all before initData has set mAdapter.
            if (datas == null || datas.size() == 0) {
                showEmpty();
            } else {
                restoreView();
                // The whole list is replaced in place, because the adapter was built over this
                // same mList instance.
                mList.clear();
                mList.addAll(datas);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示加载中
     */
    public void showLoading() {
        // Skipped during a pull refresh, where the swipe spinner already shows progress.
        if (mLoadViewHelper != null && !mIsSwipeRefreshed) {
            mLoadViewHelper.showLoading();
        }
    }

    /**
     * 隐藏加载中
     */
    public void hideLoading() {
        // Clearing the flag means the next load that is not a pull refresh shows the full loading
        // view again.
        mIsSwipeRefreshed = false;
        if (mLoadViewHelper != null) {
            mLoadViewHelper.stopRefreshing();
        }
    }
}
