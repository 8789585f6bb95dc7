/*
 * Sets up a RecyclerView with a single-layout adapter over a list the caller owns. When refresh is
 * enabled, it also wraps the RecyclerView at runtime in a pull-to-refresh container with a centred
 * empty-data view. The caller changes the list, then calls refreshAdapter(), or
 * accessNetworkCompletion() after a load started by pull-to-refresh; these stop the spinner and
 * show the empty view only while the list is empty. Without refresh, the wrapper views are never
 * created and those calls only touch the adapter.
 */
package com.demo.recyclerviewdemo.tool;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.demo.recyclerviewdemo.base_adapter.RecyclerViewSingleAdapter;
import com.demo.recyclerviewdemo.recyclerViewListener.MyRefreshAndLoadMoreListener;

import java.util.List;

/**
 * RecyclerView 工具：单一布局列表，可选下拉刷新和空数据提示
 */
public class RecyclerViewTool {

    /**
     * This is the same instance as the builder's list and the adapter's, so changes the caller
     * makes are seen by both.
     */
    private final List<?> mList;
    private final RecyclerViewSingleAdapter mAdapter;
    /**
     * This and mEmptyLayout stay null unless refresh was enabled.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mEmptyLayout;

    private RecyclerViewTool(Builder builder) {
        mList = builder.list;
        RecyclerView recyclerView = builder.recyclerView;
        // A layout manager set beforehand, for example in XML, is kept.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(builder.context));
        }
        mAdapter = new RecyclerViewSingleAdapter(mList, builder.oneItemLayoutResource, builder.oneAdapterListener);
        recyclerView.setAdapter(mAdapter);
        if (builder.refreshEnable) {
            initRefresh(builder.context, recyclerView, builder.refreshAndLoadMoreListener);
        }
    }

    /**
     * Puts the RecyclerView, in its place, inside a RelativeLayout holding a SwipeRefreshLayout
     * around it and an empty view over it.
     */
    private void initRefresh(Context context, RecyclerView recyclerView, MyRefreshAndLoadMoreListener listener) {
        // The RecyclerView must already be inside a parent; its index and layout params are saved
        // before removal so the wrapper can take exactly its place.
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        int index = parent.indexOfChild(recyclerView);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        parent.removeView(recyclerView);

        RelativeLayout toolRefreshLayout = new RelativeLayout(context);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        // Inside the swipe layout the list fills it; its original size now applies to the outer
        // wrapper.
        mSwipeRefreshLayout.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        toolRefreshLayout.addView(mSwipeRefreshLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mEmptyLayout = new LinearLayout(context);
        mEmptyLayout.setOrientation(LinearLayout.VERTICAL);
        mEmptyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mEmptyLayout.setVisibility(View.GONE);
        ImageView emptyImage = new ImageView(context);
        TextView emptyText = new TextView(context);
        emptyText.setText("暂无数据");
        mEmptyLayout.addView(emptyImage);
        mEmptyLayout.addView(emptyText);
        RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added after the swipe layout so it draws above the list, centred in the wrapper.
        toolRefreshLayout.addView(mEmptyLayout, emptyParams);

        parent.addView(toolRefreshLayout, index, params);
        // With no listener the spinner stops at once; with one, it keeps spinning until
        // accessNetworkCompletion() is called.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (listener != null) {
                listener.refreshing(toolRefreshLayout, mEmptyLayout, emptyText, emptyImage);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 网络请求结束：停止刷新，列表为空时显示空数据提示
     */
    public void accessNetworkCompletion() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        showEmptyIfNeeded();
    }

    /**
     * Only notifies the adapter; the empty view is updated by the next refreshAdapter() or
     * accessNetworkCompletion().
     */
    public void clearList() {
        mList.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshAdapter() {
        // Notifies first, then re-evaluates the empty view against the list's current size.
        mAdapter.notifyDataSetChanged();
        showEmptyIfNeeded();
    }

    private void showEmptyIfNeeded() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * build() dereferences recyclerView, so it must be set; refresh stays off unless enabled.
     */
    public static class Builder {
        private final Context context;
        private RecyclerView recyclerView;
        private List<?> list;
        private int oneItemLayoutResource;
        private RecyclerViewSingleAdapter.FinalAdapterListener oneAdapterListener;
        private boolean refreshEnable;
        private MyRefreshAndLoadMoreListener refreshAndLoadMoreListener;

        /**
         * The context builds the layout manager and, with refresh on, the wrapper views.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        /**
         * The list is kept by reference; change it, then call refreshAdapter().
         */
        public Builder setList(List<?> list) {
            this.list = list;
            return this;
        }

        public Builder setOneItemLayoutResource(int oneItemLayoutResource) {
            this.oneItemLayoutResource = oneItemLayoutResource;
            return this;
        }

        public Builder setOneAdapterListener(RecyclerViewSingleAdapter.FinalAdapterListener oneAdapterListener) {
            this.oneAdapterListener = oneAdapterListener;
            return this;
        }

        /**
         * When enabled, the RecyclerView given to setRecyclerView must have a parent by the time
         * build() runs.
         */
        public Builder setRefreshEnable(boolean refreshEnable) {
            this.refreshEnable = refreshEnable;
            return this;
        }

        public Builder setRefreshAndLoadMoreListener(MyRefreshAndLoadMoreListener refreshAndLoadMoreListener) {
            this.refreshAndLoadMoreListener = refreshAndLoadMoreListener;
            return this;
        }

        public RecyclerViewTool build() {
            return new RecyclerViewTool(this);
        }
    }
}
