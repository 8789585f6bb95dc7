/*
 * Base for list fragments whose layout holds a RecyclerView with the id recyclerview.
 * onViewCreated finds that view, wraps it in a LoadViewHelper, optionally registers with EventBus,
 * then calls initData. The first onResume calls loadData. The LceCallback methods swap the list
 * area for loading, empty or error views, and the error view's retry calls loadData again.
 */
package com.dallavan.checkcommon.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.checkappointment.R;
import com.dallavan.common.callback.LceCallback;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 懒加载列表Fragment：首次可见时调用loadData()；加载中/空/失败状态显示在列表的位置上
 */
public abstract class MyBaseLazyLoadFragment extends RxFragment implements LceCallback {
    protected Context mContext;
    protected RecyclerView recyclerView;
    private LoadViewHelper mLoadViewHelper;
    /**
     * Set on the first onResume and never reset, so loadData runs automatically only once per
     * fragment instance, even if the view is recreated.
     */
    private boolean mIsLoaded;

    public abstract int getContentViewId(@Nullable Bundle savedInstanceState);

    protected abstract void loadData();

    public boolean useEventBus() {
        return false;
    }

    /**
     * 视图创建后调用，子类在此初始化列表
     */
    public void initData(@Nullable Bundle savedInstanceState) {
    }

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
        recyclerView = view.findViewById(R.id.recyclerview);
        // The state methods use this helper, so calling them before onViewCreated throws
        // NullPointerException.
        mLoadViewHelper = new LoadViewHelper(recyclerView, R.color.main);
        // Registration here pairs with unregistration in onDestroyView, so useEventBus must return
        // the same value both times.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        initData(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsLoaded) {
            mIsLoaded = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void showLoading() {
        mLoadViewHelper.showLoading();
    }

    @Override
    public void hideLoading() {
        // hideLoading and restoreView do the same thing: they put the list back in place.
        mLoadViewHelper.restore();
    }

    public void restoreView() {
        mLoadViewHelper.restore();
    }

    @Override
    public void showEmpty() {
        mLoadViewHelper.showEmpty();
    }

    @Override
    public void showError(String retry) {
        mLoadViewHelper.showError(v -> loadData());
    }

    public void showError() {
        showError(null);
    }
}
