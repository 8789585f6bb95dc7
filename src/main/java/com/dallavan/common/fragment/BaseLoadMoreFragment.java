/*
 * Provides a paged list fragment without lazy loading. initLoadMoreAdapter wraps the subclass's
 * common adapter in a LoadMoreWrapper tied to the layout's RecyclerView and swipe refresh layout.
 * Pull to refresh sets mPageNum to 1, switches load-more on and calls queryData, and reaching the
 * list end raises mPageNum and calls queryData. The subclass reports each result through
 * querySuccess, queryEmpty or queryFail and then queryFinish, which only stops the spinner.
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

public abstract class BaseLoadMoreFragment<T> extends BaseFragment {
    protected List<T> mList = new ArrayList<>();

    /**
     * Set to 1 only by the refresh listener and raised by the load-more listener;
     * initLoadMoreAdapter leaves it as it is.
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

    protected abstract MultiItemTypeAdapter<T> getCommonAdapter();

    /**
     * Needs mMainView, so it runs only after onCreateView. It creates mLoadViewHelper, which every
     * query callback uses, so it must run before any of them.
     */
    protected void initLoadMoreAdapter() {
        mLoadMoreWrapper = new LoadMoreWrapper<>(getCommonAdapter());
        mLoadMoreWrapper.setOnLoadMoreListener(mLoadMoreListener);
        // Load-more starts off; in this class only the refresh listener switches it back on, and
        // querySuccess never does.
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
        // A page 1 result clears earlier items before the new ones are added, so a refresh
        // replaces the list instead of appending to it.
        if (mPageNum == 1) {
            mList.clear();
            mLoadMoreWrapper.notifyDataSetChanged();
        }
        mLoadViewHelper.restore();
        if (list != null && list.size() > 0) {
            mList.addAll(list);
            mLoadMoreWrapper.notifyDataSetChanged();
            // A page shorter than getPageSize ends paging: with a page size of 20, a page of 12
            // items switches load-more off. The toast is empty on page 1 and says "已加载全部" (all
            // loaded) on later pages.
            if (list.size() < getPageSize()) {
                ToastUtil.showShort(mPageNum == 1 ? "" : "已加载全部");
                mLoadMoreWrapper.disable();
            }
        } else {
            // An empty result goes to queryEmpty, which switches load-more off only for pages
            // after the first.
            queryEmpty();
        }
    }

    /**
     * 查询数据为0的操作
     */
    protected void queryEmpty() {
        // An empty page 1 shows the empty view, whose retry runs the refresh listener and so
        // restarts from page 1. An empty later page keeps what is shown.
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
        // A failed page 1 shows the error view with initData as its retry; a failed later page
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
        // Stops the refresh spinner after every query outcome, whether it succeeded, came back
        // empty or failed.
        mLoadViewHelper.stopRefreshing();
    }

    /**
     * Raises the page before calling queryData, so the subclass builds its request from the new
     * page number.
     */
    private LoadMoreWrapper.OnLoadMoreListener mLoadMoreListener = new LoadMoreWrapper.OnLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            mPageNum += 1;
            queryData();
        }
    };

    /**
     * Switching load-more back on here is the only way it returns after a short or empty page
     * switched it off.
     */
    protected SwipeRefreshLayout.OnRefreshListener mOnRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mPageNum = 1;
                    mLoadMoreWrapper.enable();
                    queryData();
                }
            };
}
