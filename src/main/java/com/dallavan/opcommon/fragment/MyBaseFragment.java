/*
 * Base pull-to-refresh list fragment. Subclasses supply the layout, a layout manager, an adapter
 * built over the fragment's own list, and loadData. onViewCreated wires the RecyclerView and
 * SwipeRefreshLayout from that layout and then calls loadData once. Results come back through
 * showContent, showEmpty or showError. A refresh gesture, an empty-state retry and an error retry
 * all call loadData again.
 */
package com.dallavan.opcommon.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.opbaselib.framework.callback.LceCallback;
import com.dallavan.opbaselib.framework.mvc.lifecycle.Lifecycleable;
import com.dallavan.checkcommon.adapter.CommonAdapter;
import com.dallavan.operationsearch.R;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新列表Fragment：视图创建后loadData()，结果经showContent/showEmpty/showError显示
 */
public abstract class MyBaseFragment<T> extends RxFragment implements Lifecycleable<FragmentEvent>, LceCallback {
    /**
     * Set in onAttach; it stays null until the fragment is attached.
     */
    protected Context mContext;
    /**
     * This single list instance is given to the adapter, and showContent changes it in place, so
     * it must never be replaced with another list.
     */
    private final List<T> mList = new ArrayList<>();
    private CommonAdapter<T> mAdapter;
    /**
     * Created in onViewCreated, so the show and hide methods must not be called before the view
     * exists.
     */
    private LoadViewHelper mLoadViewHelper;

    public abstract int getContentViewId(@Nullable Bundle savedInstanceState);

    public abstract void loadData();

    public abstract CommonAdapter<T> getAdapter(List<T> datas);

    public abstract RecyclerView.LayoutManager getRvLayoutManager();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getContentViewId(savedInstanceState), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(getRvLayoutManager());
        // The adapter is built over mList, so showContent's in-place updates reach it through
        // notifyDataSetChanged alone.
        mAdapter = getAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.main);
        refreshLayout.setOnRefreshListener(this::loadData);
        mLoadViewHelper = new LoadViewHelper(recyclerView, R.color.main);
        // Binding lets stopRefreshing in hideLoading end the pull-to-refresh spinner.
        mLoadViewHelper.bindRefreshLayout(refreshLayout);
        // The first load runs as soon as the views are wired.
        loadData();
    }

    /**
     * 显示列表，空列表显示空页面
     */
    public void showContent(List<T> datas) {
        // Replaces the rows rather than appending: 20 rows followed by a result of 5 leaves 5.
        // datas must not be null, or addAll throws NullPointerException.
        mList.clear();
        mList.addAll(datas);
        mAdapter.notifyDataSetChanged();
        // The empty state is shown after the adapter has been notified, and its retry calls
        // loadData.
        if (mList.isEmpty()) {
            showEmpty();
        }
    }

    @Override
    public void showLoading() {
        mLoadViewHelper.showLoading();
    }

    @Override
    public void hideLoading() {
        mLoadViewHelper.stopRefreshing();
        mLoadViewHelper.restore();
    }

    @Override
    public void showEmpty() {
        mLoadViewHelper.showEmpty(this::loadData);
    }

    @Override
    public void showError(String retry) {
        mLoadViewHelper.showError(v -> loadData());
    }

    public void showError() {
        showError(null);
    }
}
