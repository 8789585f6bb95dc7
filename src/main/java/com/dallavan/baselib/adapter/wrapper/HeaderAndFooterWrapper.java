/*
 * Wrapper that shows the inner adapter's items and then fixed footer views. Inner positions keep
 * the inner view types; each footer position gets its own type counting up from TYPE_FOOTER, which
 * onCreateViewHolder maps back to an index in mFootViews.
 */
package com.dallavan.baselib.adapter.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在列表末尾添加固定的FootView
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Placed far above typical inner view types so the two ranges do not meet.
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 100;
    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mFootViews = new ArrayList<>();

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public void addFootView(View view) {
        mFootViews.add(view);
    }

    @Override
    public int getItemViewType(int position) {
        int count = mInnerAdapter.getItemCount();
        // For example, with 5 inner items, position 6 gives TYPE_FOOTER + 1, the second footer.
        return position >= count ? TYPE_FOOTER + position - count : mInnerAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + mFootViews.size()) {
            return new RecyclerView.ViewHolder(mFootViews.get(viewType - TYPE_FOOTER)) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer rows are not bound; their views are shown as they were added.
        if (position < mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + mFootViews.size();
    }
}
