/*
 * Wrapper that appends one loading row after the inner items while it is enabled and the inner
 * list is not empty. Binding that row posts onLoadMoreRequested to run after layout, and enable
 * and disable switch the row on or off and refresh the whole list. Other positions, types and
 * recycling go to the inner adapter.
 */
package com.dallavan.baselib.adapter.wrapper;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.baselib.R;

/**
 * 加载更多包装：开启时在列表末尾显示"加载中"，滑到末尾时回调onLoadMoreRequested
 * 列表为空时不显示
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Placed near Integer.MAX_VALUE to stay apart from inner view types.
    private static final int TYPE_LOAD_MORE = Integer.MAX_VALUE - 1;
    private final RecyclerView.Adapter mInnerAdapter;
    private boolean mEnabled = true;
    private OnLoadMoreListener mOnLoadMoreListener;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    private boolean showLoadMore() {
        return mEnabled && mInnerAdapter.getItemCount() > 0;
    }

    private boolean isLoadMorePosition(int position) {
        // Once the row is showing, any position at or past the inner count is the loading row.
        return showLoadMore() && position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMorePosition(position) ? TYPE_LOAD_MORE : mInnerAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.base_layout_load_more, parent, false)) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isLoadMorePosition(position)) {
            // 不在布局过程中回调，避免回调里刷新列表
            holder.itemView.post(() -> {
                // Checked again when the post runs, since the wrapper may have been disabled or
                // emptied in between.
                if (mOnLoadMoreListener != null && showLoadMore()) {
                    mOnLoadMoreListener.onLoadMoreRequested();
                }
            });
            // The row is bound again each time it comes back into view, so the request can fire
            // more than once.
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // The loading row's holder was not made by the inner adapter, so it is kept out of the
        // inner adapter's recycling.
        if (holder.getItemViewType() != TYPE_LOAD_MORE) {
            mInnerAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 inner items while enabled give 11, and 0 inner items give 0.
        return mInnerAdapter.getItemCount() + (showLoadMore() ? 1 : 0);
    }

    public void enable() {
        mEnabled = true;
        notifyDataSetChanged();
    }

    /**
     * 关闭加载更多(如已加载全部)，同时刷新列表
     */
    public void disable() {
        mEnabled = false;
        notifyDataSetChanged();
    }

    public LoadMoreWrapper<T> setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
        return this;
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }
}
