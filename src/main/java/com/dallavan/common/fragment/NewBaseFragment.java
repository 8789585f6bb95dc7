/*
 * Fragment base whose view is the shared swipe-refresh list layout. The view is stored in
 * mMainView, as BaseFragment expects, and returned without attaching it to the container.
 */
package com.dallavan.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallavan.common.R;

/**
 * Fragment基类：mMainView为下拉刷新列表布局(swipeRefreshLayout + recyclerview)
 */
public abstract class NewBaseFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.base_fragment_swipe_refresh, container, false);
        return mMainView;
    }
}
