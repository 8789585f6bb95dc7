/*
 * Swaps a target view in its parent for a loading, empty or error page and back again. It removes
 * whatever view currently holds the target's slot and inserts the replacement at the same child
 * index, using the target's layout params. Each state page is inflated lazily once and then
 * reused, so later calls only update its text, image, listener and visibility. Every show method
 * and restore() go through showView, which keeps mCurrentView in step with the hierarchy.
 * stopRefreshing ends the spinner on both a bound list refresh layout and the empty page.
 */
package com.dallavan.baselib.view.load;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.baselib.R;

/**
 * 加载状态切换：在target的位置上换成加载中/空数据/加载失败页面，restore()换回target
 */
public class LoadViewHelper {
    private final View mTarget;
    private final int mColorRes;
    /**
     * The view that now holds the target's slot; it starts as the target itself and is the only
     * view showView looks up in the parent.
     */
    private View mCurrentView;
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * @param colorRes 进度条及下拉刷新的颜色
     */
    public LoadViewHelper(View target, int colorRes) {
        mTarget = target;
        mCurrentView = target;
        mColorRes = colorRes;
    }

    /**
     * 绑定列表的下拉刷新控件，stopRefreshing时一并停止
     */
    public void bindRefreshLayout(SwipeRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    /**
     * Inflates with no parent, so the page's root layout params are dropped; showView supplies the
     * target's params instead, which gives each page the target's size and position.
     */
    private View inflate(int layoutId) {
        return LayoutInflater.from(mTarget.getContext()).inflate(layoutId, null);
    }

    private void showView(View view) {
        ViewGroup parent = (ViewGroup) mCurrentView.getParent();
        // Does nothing when the view is already shown or when the current view is not attached,
        // e.g. calling showLoading before the target is added to a parent leaves the target in
        // place.
        if (mCurrentView == view || parent == null) {
            return;
        }
        // Reusing the same index keeps sibling order, so in a LinearLayout the page appears
        // exactly where the target was.
        int index = parent.indexOfChild(mCurrentView);
        parent.removeViewAt(index);
        parent.addView(view, index, mTarget.getLayoutParams());
        mCurrentView = view;
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String msg) {
        if (mLoadingView == null) {
            mLoadingView = inflate(R.layout.base_layout_load_loading);
            ((ProgressBar) mLoadingView.findViewById(R.id.progress_bar)).setIndeterminateTintList(
                    ContextCompat.getColorStateList(mTarget.getContext(), mColorRes));
        }
        ((TextView) mLoadingView.findViewById(R.id.msg_tv)).setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
        showView(mLoadingView);
    }

    public void showEmpty() {
        showEmpty(null, null, 0, null);
    }

    /**
     * 空页面可下拉刷新
     */
    public void showEmpty(SwipeRefreshLayout.OnRefreshListener listener) {
        showEmpty(null, null, 0, listener);
    }

    public void showEmpty(String msg, int drawableRes) {
        showEmpty(msg, null, drawableRes, null);
    }

    public void showEmpty(String msg, SwipeRefreshLayout.OnRefreshListener listener) {
        showEmpty(msg, null, 0, listener);
    }

    /**
     * @param tips        msg下方的提示，为空不显示
     * @param drawableRes 图片，0不显示
     * @param listener    下拉刷新回调，null时不可下拉
     */
    public void showEmpty(String msg, String tips, int drawableRes, SwipeRefreshLayout.OnRefreshListener listener) {
        if (mEmptyView == null) {
            mEmptyView = inflate(R.layout.base_layout_load_empty);
            ((SwipeRefreshLayout) mEmptyView).setColorSchemeResources(mColorRes);
        }
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) mEmptyView;
        // Clears any spinner left from an earlier pull and allows pulling only when a listener is
        // given; passing null both disables the gesture and removes the old listener.
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(listener != null);
        refreshLayout.setOnRefreshListener(listener);
        ((TextView) mEmptyView.findViewById(R.id.msg_tv)).setText(TextUtils.isEmpty(msg) ? "暂无数据" : msg);
        TextView tipsTv = mEmptyView.findViewById(R.id.tips_tv);
        tipsTv.setText(tips);
        tipsTv.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        ImageView iv = mEmptyView.findViewById(R.id.empty_iv);
        iv.setImageResource(drawableRes);
        iv.setVisibility(drawableRes == 0 ? View.GONE : View.VISIBLE);
        showView(mEmptyView);
    }

    /**
     * 加载失败页面，点击重试
     */
    public void showError(View.OnClickListener listener) {
        if (mErrorView == null) {
            mErrorView = inflate(R.layout.base_layout_load_error);
        }
        // Tapping anywhere on the error page runs the listener; null removes the previous retry
        // action.
        mErrorView.setOnClickListener(listener);
        showView(mErrorView);
    }

    public void restore() {
        showView(mTarget);
    }

    public void stopRefreshing() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mEmptyView != null) {
            ((SwipeRefreshLayout) mEmptyView).setRefreshing(false);
        }
    }
}
