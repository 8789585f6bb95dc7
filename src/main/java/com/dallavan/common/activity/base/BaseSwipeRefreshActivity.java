/*
 * Base screen for a list that refreshes by swipe. onCreate sets the layout from getLayoutId, then
 * calls the subclass's initView and then initData. Subclasses supply the adapter and the refresh
 * listener, and initAdapter binds them to the RecyclerView and SwipeRefreshLayout. initData shows
 * the loading view and starts the first load by calling the listener directly, so initView must
 * call initAdapter before initData runs.
 */
package com.dallavan.common.activity.base;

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

public abstract class BaseSwipeRefreshActivity<T> extends BaseActivity {

    protected NetworkTask mNetworkTask;

    protected MultiItemTypeAdapter<T> mAdapter;

    protected List<T> mList = new ArrayList<>();

    protected SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    /**
     * Subclasses may return another layout, but initAdapter still looks up the swipeRefreshLayout
     * and recyclerview ids in it.
     */
    protected int getLayoutId() {
        return R.layout.common_activity_swipe_refresh;
    }

    protected abstract void initView();

    protected abstract MultiItemTypeAdapter<T> getAdapter();

    protected abstract SwipeRefreshLayout.OnRefreshListener getOnRefreshListener();

    protected void initAdapter() {
        mAdapter = getAdapter();

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerview = findViewById(R.id.recyclerview);

        //设置Adapter和LayoutManager
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(mAdapter);

        //初始化SwipeRefreshLayout
        mOnRefreshListener = getOnRefreshListener();
        RefreshLayoutUtil.init(swipeRefreshLayout, mOnRefreshListener);

        // The loading helper is an inherited field. It covers the refresh layout and is bound to
        // it, and initData calls its showLoading.
        mLoadViewHelper = new LoadViewHelper(swipeRefreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(swipeRefreshLayout);
    }

    protected void initData() {
        mLoadViewHelper.showLoading();

        // A task that a subclass already set in initView is kept; otherwise a new one is created.
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }

        //加载数据
        mOnRefreshListener.onRefresh();
    }
}
