/*
 * Single-page list screen. onCreate sets the layout, calls initView, then calls initData, which
 * wires the RecyclerView, the adapter, the load-state helper and the optional SwipeRefreshLayout,
 * then fetches unless onInterceptFirstLoad returns true. loadData is the subclass's request, and
 * it reports back through the LceCallback methods and showContent, which replaces mList wholesale.
 * mIsSwipeRefreshed marks a pull-driven load so the full loading view is skipped, and hideLoading
 * clears it on each result path. setAdapter and fetchData are the hooks the paged subclass
 * overrides.
 */
package com.dallavan.common.activity.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.R;
import com.dallavan.common.callback.LceCallback;
import com.dallavan.common.util.RefreshLayoutUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表
 */
public abstract class BaseRvActivity<T> extends BaseActivity implements LceCallback {

    protected MultiItemTypeAdapter<T> mAdapter;
    protected SwipeRefreshLayout mRefreshLayout;
    protected SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;
    protected LoadViewHelper mLoadViewHelper;
    protected RecyclerView recyclerView;
    /**
     * showContent changes this list in place and then notifies the adapter, so new rows appear
     * only if the adapter from getAdapter reads this same list.
     */
    protected List<T> mList = new ArrayList<>();
    protected boolean mIsSwipeRefreshed;
    /**
     * Stays false until the first fetchData, and while it is false at setup, pull-to-refresh is
     * disabled.
     */
    private boolean mIsLoadedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData(savedInstanceState);
    }

    /**
     * The refresh layout is optional. Without it, the load view wraps the RecyclerView and no
     * refresh listener is installed, so mOnRefreshListener stays null and showEmpty passes that
     * null on as its retry action.
     */
    protected void initData(@Nullable Bundle savedInstanceState) {
        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(getRvLayoutManager());
        mAdapter = getAdapter(mList);
        setAdapter(mAdapter);

        mLoadViewHelper = new LoadViewHelper(bindLoadView(), R.color.main);

        if (mRefreshLayout != null) {
            // When onInterceptFirstLoad returns true, pulling stays disabled until the subclass
            // calls fetchData itself.
            if (!mIsLoadedData) mRefreshLayout.setEnabled(false);
            mOnRefreshListener = () -> {
                mIsSwipeRefreshed = true;
                fetchData();
            };
            RefreshLayoutUtil.init(mRefreshLayout, mOnRefreshListener);
            mLoadViewHelper.bindRefreshLayout(mRefreshLayout);
        }

        if (!onInterceptFirstLoad()) {
            fetchData();
        }
    }

    public void setAdapter(MultiItemTypeAdapter<T> adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * 重新获取数据
     */
    protected void fetchData() {
        // Sets the loaded flag and enables pulling before calling loadData. The retry in showError
        // calls loadData directly and does not go through these steps.
        mIsLoadedData = true;
        if (mRefreshLayout != null && !mRefreshLayout.isEnabled()) {
            mRefreshLayout.setEnabled(true);
        }
        loadData();
    }

    protected RecyclerView.LayoutManager getRvLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    protected View bindLoadView() {
        // The load-state views cover the refresh layout when one exists, and otherwise the
        // RecyclerView.
        return mRefreshLayout == null ? recyclerView : mRefreshLayout;
    }

    @Override
    public void showError(String msg) {
        //下拉刷新情况下隐藏加载状态
        hideLoading();
        //点击刷新重新加载数据
        if (mLoadViewHelper != null)
            mLoadViewHelper.showError(view -> BaseRvActivity.this.loadData());
        ToastUtil.showShort(msg);
    }

    @Override
    public void showLoading() {
        if (mLoadViewHelper == null) return;
        //下拉刷新时不显示加载状态，避免重复显示
        if (!mIsSwipeRefreshed) {
            mLoadViewHelper.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        mIsSwipeRefreshed = false;
        if (mLoadViewHelper != null) {
            mLoadViewHelper.stopRefreshing();
        }
    }

    @Override
    public void showEmpty() {
        //下拉刷新情况下隐藏加载状态
        hideLoading();
        if (mLoadViewHelper != null)
            mLoadViewHelper.showEmpty(mOnRefreshListener);
    }

    protected void restoreView() {
        if (mLoadViewHelper != null) {
            mLoadViewHelper.restore();
        }
    }

    public void showContent(List<T> data) {
        hideLoading();
        if (mAdapter == null) return;
        // Null or empty data shows the empty state without clearing mList, so earlier rows remain
        // in it; non-empty data replaces the list entirely.
        if (data == null || data.isEmpty()) {
            showEmpty();
            return;
        }
        restoreView();
        mList.clear();
        mList.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 是否拦截首次加载，默认false，当该方法返回true时initData不在自动调用获取数据方法，交由子类调用，
     * 适用于异步加载中获取异步数据后再通过异步获取当前界面数据的情况
     */
    protected boolean onInterceptFirstLoad() {
        return false;
    }

    protected int getLayoutId() {
        return R.layout.common_activity_swipe_refresh;
    }

    protected abstract void loadData();

    protected abstract void initView();

    protected abstract MultiItemTypeAdapter<T> getAdapter(List<T> datas);

}
