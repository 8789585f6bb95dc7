/*
 * RecyclerView adapter that picks a layout for each item through ItemViewDelegates keyed by
 * viewType. getItemViewType asks the delegates in ascending key order and returns the key of the
 * first that accepts the item. onCreateViewHolder inflates that delegate's layout and wires the
 * click listeners, and onBindViewHolder passes the item back to the same delegate.
 */
package com.dallavan.baselib.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;

import java.util.List;

/**
 * 多类型item的RecyclerView适配器，每种类型由一个ItemViewDelegate负责
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    /**
     * SparseArray keeps its keys sorted, so the smallest viewType wins when several delegates
     * accept an item.
     */
    private final SparseArray<ItemViewDelegate<T>> mDelegates = new SparseArray<>();
    private OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * 按添加顺序分配viewType：0、1、2...
     */
    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // Automatic keys come from size(), which can equal an explicit key added earlier (for
        // example, explicit key 1 followed by automatic key 1); put then replaces that delegate.
        return addItemViewDelegate(mDelegates.size(), delegate);
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(int viewType, ItemViewDelegate<T> delegate) {
        mDelegates.put(viewType, delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.valueAt(i).isForViewType(item, position)) {
                return mDelegates.keyAt(i);
            }
        }
        // Every item needs a delegate that accepts it, or layout fails with this exception.
        throw new IllegalArgumentException("No ItemViewDelegate matches position " + position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(mDelegates.get(viewType).getItemViewLayoutId(), parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        // Listeners are wired once per holder here, not on each bind.
        setListener(parent, holder, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Uses the type the holder was created with instead of asking the delegates again.
        mDelegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 该类型的item是否响应点击
     */
    protected boolean isEnabled(int viewType) {
        return true;
    }

    /**
     * 给item根布局设置点击/长按监听
     */
    protected void setListener(ViewGroup parent, final ViewHolder holder, int viewType) {
        if (!isEnabled(viewType)) {
            return;
        }
        holder.getConvertView().setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // The position is read at click time because holders are reused; it can be
                // NO_POSITION (-1) after removals that are not yet laid out.
                mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        // Without a listener the long click returns false and is left unconsumed.
        holder.getConvertView().setOnLongClickListener(v -> mOnItemClickListener != null
                && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition()));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
